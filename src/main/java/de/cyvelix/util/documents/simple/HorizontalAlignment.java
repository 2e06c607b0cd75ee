/*
 * Maps three horizontal alignments to iText's Element alignment codes, which getCode exposes only
 * within the package. Each constant also stores a CSS keyword.
 */
package de.cyvelix.util.documents.simple;

import com.lowagie.text.Element;

public enum HorizontalAlignment {
    LEFT(Element.ALIGN_LEFT, "left"),
    CENTER(Element.ALIGN_CENTER, "center"),
    RIGHT(Element.ALIGN_RIGHT, "right");

    private int code;
    private String cssValue;

    HorizontalAlignment(int code, String cssValue) {
        this.code = code;
        this.cssValue = cssValue;
    }

    int getCode() {
        return code;
    }
}
