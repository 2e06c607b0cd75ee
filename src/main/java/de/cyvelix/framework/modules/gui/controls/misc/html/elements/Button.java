/*
 * A button element with tag "button" that draws nothing, measures as zero size and is no line
 * break. Its box size therefore comes only from its children and padding, through HtmlElement.
 */
package de.cyvelix.framework.modules.gui.controls.misc.html.elements;

import de.cyvelix.framework.utils.FlaggedDimension;

import java.awt.Font;
import java.awt.Graphics;

/**
 * Implementiert das button-Tag
 */
public class Button extends HtmlElement
{

    public Button()
    {
        super("button", "button");
    }


    @Override
    public void paintContent(Graphics currGraphics, int startCol, int startRow, int maxWidth, int height)
    {

    }

    @Override
    public FlaggedDimension measureSelf(Font currFont)
    {
        return new FlaggedDimension(0, 0, false);
    }

    @Override
    public boolean isLineBreak()
    {
        return false;
    }
}
