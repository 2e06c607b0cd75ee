package de.cyvelix.framework.modules.gui.responsive.base.popup;

import java.util.EnumSet;

/**
 * Special styles for a popup
 */
public enum PopupStyle {
    RIGHT_ALIGN, // align to the right screen edge (for DESKTOP and DROPDOWN to the right edge of the owner)
    IGNORE_SELECTION_COLOR;

    /**
     * Returns a new empty, mutable set on each call, so callers may add to it.
     */
    public static EnumSet<PopupStyle> emptyStyles() {
        return EnumSet.noneOf(PopupStyle.class);
    }

    /**
     * Die Standard-Styles eines Popups: keine besonderen Styles; wie {@link #emptyStyles()}.
     */
    public static EnumSet<PopupStyle> defaultStyles() {
        return emptyStyles();
    }

    /**
     * Wie {@link #defaultStyles()}.
     */
    public static EnumSet<PopupStyle> getDefaultStyle() {
        return emptyStyles();
    }
}
