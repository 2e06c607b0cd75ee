package de.cyvelix.util.documents.simple;

/**
 * Ein Text im Standardstil, siehe {@link TextElement}
 */
public class TextNode extends TextElement {

    public TextNode(String text) {
        // Passes the text to TextElement without changes.
        super(text);
    }
}
