package de.cyvelix.util.documents.simple;

/**
 * Text aus mehreren Stücken mit je eigenem Stil, siehe {@link TextElement#TextElement(String[], TextStyle[])}
 */
public class ElementStyledText extends TextElement {

    public ElementStyledText(String[] texts, TextStyle[] styles) {
        // Both arrays are handed to TextElement unchanged.
        super(texts, styles);
    }
}
