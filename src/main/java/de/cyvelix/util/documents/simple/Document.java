package de.cyvelix.util.documents.simple;

/**
 * Ein PDF-Dokument mit Kopf-, Fuß- und Inhaltselementen, siehe {@link SimpleDocument}
 */
public class Document extends SimpleDocument {

    public Document(PageSetup pageSetup, String author, String title) {
        super(pageSetup, author, title);
    }

    public void addElement(DocumentElement element) {
        // Public alias for add; the element is passed through unchanged.
        add(element);
    }
}
