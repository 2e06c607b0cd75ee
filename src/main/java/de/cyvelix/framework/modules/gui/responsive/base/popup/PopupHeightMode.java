package de.cyvelix.framework.modules.gui.responsive.base.popup;

/**
 * How the window height is determined
 */
public enum PopupHeightMode {
    FULL, // open below the owner down to the bottom of the screen
    CONTENT_DEPENDENT, // content height, opened below or above the owner
    /**
     * HoverPopup checks only for FULL, so DROPDOWN is sized like CONTENT_DEPENDENT.
     */
    DROPDOWN
}
