package de.cyvelix.framework.modules.gui.controls.misc.html.elements;

import de.cyvelix.framework.utils.FlaggedDimension;

import java.awt.Font;
import java.awt.Graphics;

/**
 * Die Klasse "Span" besitzt analog zu HTML so gut wie keine Funktionalität. Vielmehr aber hat sie Untertypen, die dann eine Bedeutung besitzen und nicht alle dieselbe.
 *
 */
public class Span extends HtmlElement {

    public Span() {
        super("span", "span");
    }

    public Span(String spanName) {
        super(spanName, "span");
    }

    @Override
    public void paintContent(Graphics currGraphics, int startCol, int startRow, int maxWidth, int height) {
    }

    @Override
    public FlaggedDimension measureSelf(Font currFont) {
        // Zero own size: width and height come entirely from the children.
        return new FlaggedDimension(0, 0, false);
    }

    @Override
    public boolean isLineBreak() {
        return false;
    }

}
