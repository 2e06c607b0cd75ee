package de.cyvelix.util.documents.simple;

/**
 * Ein Text im Standardstil, siehe {@link TextElement}
 */
public class ElementText extends TextElement {

    public ElementText(String text) {
        // Uses the one-argument TextElement constructor, without a style.
        super(text);
    }
}
