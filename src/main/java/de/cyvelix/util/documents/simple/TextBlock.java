/*
 * A SpacedBlock variant with 10 points of space above by default. It renders one paragraph holding
 * its children or, when built as a page break, a paragraph holding only a next-page chunk. Every
 * constructor chains through the no-argument one, so the default spacing applies to each of them.
 */
package de.cyvelix.util.documents.simple;

import com.lowagie.text.Chunk;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

/**
 * Eine Textzeile
 */
public class TextBlock extends SpacedBlock {

    /**
     * When true, render emits only a page break.
     */
    private boolean pageBreak;


    /**
     * Konstruktor
     */
    public TextBlock() {
        super(HorizontalAlignment.LEFT);
        spacingBefore = 10;
    }

    /**
     * Konstruktor
     */
    public TextBlock(Element2 text) {
        this();
        addChild(text);
    }

    /**
     * Konstruktor
     */
    public TextBlock(HorizontalAlignment alignment) {
        this();
        // Replaces the left alignment set by the no-argument constructor.
        setAlignment(alignment);
    }

    /**
     * Konstruktor
     */
    public TextBlock(boolean pageBreak) {
        this();
        this.pageBreak = pageBreak;
    }

    /**
     * Konstruktor
     */
    public TextBlock(String text, HorizontalAlignment alignment) {
        this(alignment);
        addChild(new TextElement(text));
    }

    /**
     * Konstruktor
     */
    public TextBlock(Element2 text, HorizontalAlignment alignment) {
        this(text);
        setAlignment(alignment);
    }

    /**
     * Konstruktor
     */
    public TextBlock(String text) {
        this(new TextElement(text));
    }

    @Override
    protected void render(PdfDocument pdfDocument, PdfWriter writer, com.lowagie.text.Document document, ContentTarget target) throws RenderException {
        try {
            Paragraph paragraph = new Paragraph();
            paragraph.setAlignment(alignment.getCode());

            // A page-break block ignores spacing, leading and children.
            if (pageBreak) {
                paragraph.add(Chunk.NEXTPAGE);
            } else {
                paragraph.setSpacingBefore(spacingBefore);
                paragraph.setSpacingAfter(spacingAfter);

                if (leading >= 0) {
                    paragraph.setLeading(leading);
                }

                if (multipliedLeading >= 0) {
                    paragraph.setMultipliedLeading(multipliedLeading);
                }
                // An empty block still adds a blank line, so it takes up one line of height.
                if (children.size() == 0) {
                    paragraph.add(Chunk.NEWLINE);
                } else {
                    renderChildren(pdfDocument, writer, document, new ContentTarget(paragraph));
                }
            }
            target.add(paragraph);
        } catch (Exception ex) {
            throw new RenderException(ex);
        }
    }
}
