package de.cyvelix.util.documents.simple;

/**
 * Ein Text eines Dokuments, wahlweise in einer eigenen Schrift
 */
public class DocumentText extends TextElement {

    public DocumentText(String text) {
        super(text);
    }

    public DocumentText(String text, DocumentFont font) {
        // Text with its own font; the one-argument form leaves the font to TextElement.
        super(text, font);
    }
}
