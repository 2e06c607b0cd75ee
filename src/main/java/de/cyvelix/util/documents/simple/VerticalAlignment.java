/*
 * Maps each vertical alignment to the iText Element alignment constant that getCode returns, and
 * keeps a matching CSS value.
 */
package de.cyvelix.util.documents.simple;

import com.lowagie.text.Element;

public enum VerticalAlignment {
    TOP(Element.ALIGN_TOP, "top"),
    MIDDLE(Element.ALIGN_MIDDLE, "middle"),
    BOTTOM(Element.ALIGN_BOTTOM, "bottom");

    private int code;
    private String cssValue;

    VerticalAlignment(int code, String cssValue) {
        this.code = code;
        this.cssValue = cssValue;
    }

    int getCode() {
        return code;
    }
}
