/*
 * Draws a horizontal line as a LineSeparator chunk inside a paragraph of its own, with
 * configurable thickness, colour, leading and space below.
 */
package de.cyvelix.util.documents.simple;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.draw.LineSeparator;

import java.awt.Color;

public class HorizontalRule extends Element2 {

    private float lineWidth = 1;
    private Color lineColor = Color.BLACK;
    private int leading = 5;
    private int spacingAfter = 5;

    /**
     * A leaf element: adding children throws.
     */
    public HorizontalRule() {
        super(false);
    }

    public HorizontalRule(float lineWidth, Color lineColor) {
        this();
        this.lineWidth = lineWidth;
        this.lineColor = lineColor;
    }

    public HorizontalRule(float lineWidth, Color lineColor, int leading, int spacingAfter) {
        this(lineWidth, lineColor);
        this.leading = leading;
        this.spacingAfter = spacingAfter;
    }

    @Override
    protected void render(PdfDocument pdfDocument, PdfWriter writer, Document document, ContentTarget target) throws RenderException {
        try {
            LineSeparator ls = new LineSeparator();
            ls.setLineColor(lineColor);
            ls.setLineWidth(lineWidth);
            Paragraph paragraph = new Paragraph();
            // The leading is fixed, with a zero multiplier so that it ignores font size. Both
            // values get one point added, so the defaults of 5 give 6 points of leading and 6
            // points of spacing after.
            paragraph.setLeading(leading + 1, 0);
            paragraph.setSpacingAfter(spacingAfter + 1);
            paragraph.add(new Chunk(ls));
            target.add(paragraph);
        } catch (Exception ex) {
            throw new RenderException(ex);
        }
    }
}
