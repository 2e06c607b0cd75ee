/*
 * Opens a new page when rendered, first switching the page size if one was given; it holds no
 * children.
 */
package de.cyvelix.util.documents.simple;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;

/**
 * Ein Block von Seiten, der ein eigenes Seitenformat haben kann
 */
public class PageSection extends Element2 {

    private Rectangle pageSize = null;

    /**
     * Konstruktor
     */
    public PageSection() {
        super(false);
    }

    /**
     * Konstruktor
     *
     * @param pageSize Seitenformat
     */
    public PageSection(Rectangle pageSize) {
        super(false);
        this.pageSize = pageSize;
    }

    @Override
    protected void render(PdfDocument pdfDocument, PdfWriter writer, com.lowagie.text.Document document, ContentTarget target) throws RenderException {
        try {
            if (pageSize != null) {
                // The size is set before newPage so that the page being opened uses it; without a
                // size, the current format carries on.
                document.setPageSize(pageSize);
            }
            document.newPage();
        } catch (Exception ex) {
            throw new RenderException(ex);
        }
    }
}
