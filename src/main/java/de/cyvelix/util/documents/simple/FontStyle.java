/*
 * Maps each text style to the iText Font style constant that getCode returns, together with
 * matching CSS font-style, font-weight and text-decoration values.
 */
package de.cyvelix.util.documents.simple;

import com.lowagie.text.Font;

public enum FontStyle {
    PLAIN(Font.NORMAL, "normal", "normal", "none"),
    BOLD(Font.BOLD, "normal", "bold", "none"),
    /**
     * Underline keeps normal style and weight and sets only the decoration.
     */
    UNDERLINE(Font.UNDERLINE, "normal", "normal", "underline"),
    ITALIC(Font.ITALIC, "italic", "normal", "none"),
    BOLD_ITALIC(Font.BOLDITALIC, "italic", "bold", "none");

    private int code;
    private String cssStyle;
    private String cssWeight;
    private String cssDecoration;

    FontStyle(int code, String cssStyle, String cssWeight, String cssDecoration) {
        this.code = code;
        this.cssStyle = cssStyle;
        this.cssWeight = cssWeight;
        this.cssDecoration = cssDecoration;
    }

    public int getCode() {
        return code;
    }
}
