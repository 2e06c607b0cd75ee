/*
 * Wraps its children in one aligned paragraph with spacing above and below and adjustable line
 * spacing, then adds that paragraph to the caller's target. Inside a table cell, a block holding
 * just one image hands off to the image's cell drawing. measure adds the vertical spacing to the
 * size of the children.
 */
package de.cyvelix.util.documents.simple;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

/**
 * Ein horizontal ausgerichteter Block mit vertikalem Abstand zu Elementen davor und danach
 */
public class SpacedBlock extends AlignedElement {

    protected float spacingBefore = 0;
    protected float spacingAfter = 0;
    protected float leading = 0;
    /**
     * Line spacing relative to font size; a negative value, like a negative leading, leaves the
     * paragraph's own setting alone.
     */
    protected float multipliedLeading = 1f;


    public SpacedBlock(HorizontalAlignment alignment) {
        super(alignment, true);
    }

    public SpacedBlock() {
        this(HorizontalAlignment.LEFT);
    }

    public SpacedBlock(Element2 text) {
        this();
        addChild(text);
    }

    public SpacedBlock(Element2 text, HorizontalAlignment alignment) {
        this(alignment);
        addChild(text);
    }

    @Override
    protected void render(PdfDocument pdfDocument, PdfWriter writer, Document document, ContentTarget target) throws RenderException {
        try {
            Paragraph paragraph = new Paragraph();
            paragraph.setAlignment(alignment.getCode());

            paragraph.setSpacingBefore(spacingBefore);
            paragraph.setSpacingAfter(spacingAfter);

            if (leading >= 0) {
                paragraph.setLeading(leading);
            }

            // This runs after the fixed leading, so when both are set, the multiplied value is the
            // last one passed to the paragraph.
            if (multipliedLeading >= 0) {
                paragraph.setMultipliedLeading(multipliedLeading);
            }

            // Children render into the paragraph first, so the paragraph is complete when it is
            // added to the target.
            renderChildren(pdfDocument, writer, document, new ContentTarget(paragraph));
            target.add(paragraph);

        } catch (Exception ex) {
            throw new RenderException(ex);
        }
    }

    @Override
    protected void renderCell(PdfDocument pdfDocument, PdfWriter writer, Document document, ContentTarget target) throws RenderException {
        if (hasSingleImage()) {
            ((ElementImage)children.get(0)).renderCell(pdfDocument, writer, document, target);
        } else {
            super.renderCell(pdfDocument, writer, document, target);
        }
    }

    protected boolean hasSingleImage() {
        return children.size() == 1 && (children.get(0) instanceof ElementImage);
    }

    @Override
    protected float[] measure() throws RenderException {
        float[] measure = super.measure();
        // Children 12 high, a leading of 0, and spacing of 10 before and 0 after give a height of
        // 22.
        measure[1] += leading;
        measure[1] += spacingBefore + spacingAfter;
        return measure;
    }
}
