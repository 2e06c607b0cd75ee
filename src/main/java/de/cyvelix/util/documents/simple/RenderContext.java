package de.cyvelix.util.documents.simple;

/**
 * Das PDF-Dokument, für das ein Element erzeugt bzw. ausgegeben wird (Seitengröße usw.), siehe {@link PdfDocument}
 */
public class RenderContext extends PdfDocument {

    /**
     * Passes page setup, author and title to PdfDocument without changes.
     */
    public RenderContext(PageSetup pageSetup, String author, String title) {
        super(pageSetup, author, title);
    }
}
