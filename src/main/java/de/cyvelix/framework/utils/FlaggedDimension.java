/*
 * A GuiSize that carries an extra boolean flag, which survives copying because both copy methods
 * build a new FlaggedDimension.
 */
package de.cyvelix.framework.utils;

import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;

/**
 * Eine GuiSize, die zusätzlich einen Boolean-Wert speichert.
 */
public class FlaggedDimension extends GuiSize {

    private boolean flagged;

    public FlaggedDimension(int height, int width, boolean flagged) {
        super(height, width);
        this.flagged = flagged;
    }

    public FlaggedDimension(GuiSize size, boolean flagged) {
        super(size);
        this.flagged = flagged;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public FlaggedDimension copy() {
        return new FlaggedDimension(this, flagged);
    }

    @Override
    public GuiSize copyAsGuiSize() {
        // Returns the subclass copy, so callers that hold only a GuiSize still keep the flag.
        return copy();
    }
}
