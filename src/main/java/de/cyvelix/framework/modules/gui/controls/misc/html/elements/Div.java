/*
 * A div element with no drawable content of its own. Its content size is normally its children's
 * size, but pixel values in the width or height styles replace the matching dimension. Both of
 * these fixed values together skip measuring the children altogether.
 */
package de.cyvelix.framework.modules.gui.controls.misc.html.elements;

import de.cyvelix.framework.utils.FlaggedDimension;

import java.awt.Font;
import java.awt.Graphics;

/**
 * Implementiert das div-Tag
 */
public class Div extends HtmlElement {

    public Div() {
        super("div", "div");
    }

    /**
     * Keeps the given name but always writes a div tag.
     */
    public Div(String divName) {
        super(divName, "div");
    }

    @Override
    public void paintContent(Graphics currGraphics, int startCol, int startRow, int maxWidth, int height) {
    }

    @Override
    public boolean isLineBreak() {
        return false;
    }

    @Override
    public FlaggedDimension measureSelf(Font currFont) {
        return new FlaggedDimension(0, 0, false);
    }

    @Override
    public FlaggedDimension getContentSize(Font currFont) {
        // feste Breite/Höhe aus den Styles haben Vorrang vor der Größe der Kinder
        Integer divHeight = parsePixels(getStyle("height"));
        // A missing style comes back as an empty string, so parsePixels returns null for it, just
        // as it does for non-pixel values like "50%".
        Integer divWidth = parsePixels(getStyle("width"));
        if ((divHeight != null) && (divWidth != null)) {
            // With both sizes fixed the wrapping flag is always false.
            return new FlaggedDimension(divWidth, divHeight, false);
        }
        // Only one size is fixed, so the other dimension and the flag come from the children. For
        // example, width:120px over children measuring 80x30 gives 120x30.
        FlaggedDimension superDimension = super.getContentSize(currFont);
        if (divWidth != null) {
            return new FlaggedDimension(divWidth, superDimension.getHeight(), superDimension.isFlagged());
        } else if (divHeight != null) {
            return new FlaggedDimension(superDimension.getWidth(), divHeight, superDimension.isFlagged());
        }
        return superDimension;
    }

    private Integer parsePixels(String value) {  // return value in pixels or null if the value is not given in px
        if (value != null) {
            value = value.trim();
            if (value.toLowerCase().endsWith("px")) {
                String parsedValue = value.substring(0, value.length() - 2);
                try {
                    // A fractional value is truncated, so "12.7px" gives 12. Text such as "abcpx"
                    // fails to parse and gives null. The "px" suffix is matched in any case.
                    return (int)Double.parseDouble(parsedValue);  // may abort with NumberFormatException exception
                } catch (Throwable e) {
                    // ignore error
                    return null;
                }
            }
        }
        return null;
    }
}
