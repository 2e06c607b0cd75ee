/*
 * The br element draws nothing and measures zero. Parents recognize it by its "br" tag name and
 * use it to close the current line when painting, computing line heights and measuring widths.
 */
package de.cyvelix.framework.modules.gui.controls.misc.html.elements;

import de.cyvelix.framework.utils.FlaggedDimension;

import java.awt.Font;
import java.awt.Graphics;

/**
 * Implementiert das br-Tag
 */
public class LineBreak extends HtmlElement {

    public LineBreak() {
        super("br", "br");
    }

    @Override
    public void paintContent(Graphics currGraphics, int startCol, int startRow, int maxWidth, int height) {
    }

    @Override
    public FlaggedDimension measureSelf(Font currFont) {
        return new FlaggedDimension(0, 0, false);
    }

    /**
     * Hat Auswirkungen auf Breiten/Höhen-Berechnungen
     */
    @Override
    public boolean isLineBreak() {
        return true;
    }
}
