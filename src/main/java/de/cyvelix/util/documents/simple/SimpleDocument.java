package de.cyvelix.util.documents.simple;

import java.util.List;

/**
 * Ein PDF-Dokument, dessen Inhalt nacheinander angehängt wird; es ist zugleich ein Knoten, der in anderen Dokumenten
 * als Element dient. Ohne Angaben A4 hoch ohne Autor und Titel.
 */
public class SimpleDocument extends PdfDocument implements DocumentNode {

    public SimpleDocument() {
        // Default page setup, with an empty author and an empty title.
        this(PageSetup.DEFAULT, "", "");
    }

    public SimpleDocument(PageSetup pageSetup, String author, String title) {
        super(pageSetup, author, title);
    }

    /**
     * Hängt ein Element an den Inhalt an; jedes DocumentElement ist ein {@link Element2}
     */
    public void add(DocumentElement element) {
        // The cast throws ClassCastException for an element that is not an Element2.
        addBody((Element2)element);
    }

    /**
     * Das Dokument als PDF
     */
    public byte[] getPdfBytes() throws RenderException {
        return toBytes();
    }

    @Override
    public List<? extends DocumentElement> getChildren() {
        // The body elements serve as the children of this node.
        return getBodyElements();
    }
}
