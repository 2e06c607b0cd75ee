package de.cyvelix.util.documents.simple;

/**
 * Das PDF-Dokument, für das ein Element erzeugt bzw. ausgegeben wird (Seitengröße usw.), siehe {@link PdfDocument}
 */
public class ExportContext extends PdfDocument {

    public ExportContext(PageSetup pageSetup, String author, String title) {
        super(pageSetup, author, title);
    }
}
