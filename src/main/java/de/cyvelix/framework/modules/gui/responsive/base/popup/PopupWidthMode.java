package de.cyvelix.framework.modules.gui.responsive.base.popup;

/**
 * How the window width is determined
 */
public enum PopupWidthMode {
    /**
     * HoverPopup aligns DESKTOP and DROPDOWN with RIGHT_ALIGN to the owner, and all other modes to
     * the screen edge.
     */
    MOBILE_3_4, // 3/4 of the screen width
    MOBILE_SMALL, // at least half, at most 9/10 of the screen width
    DESKTOP, // content width, at least 250px
    DROPDOWN, // at least the width of the OWNER
    MOBILE_FULL_MINUS_50PX, // full screen width minus 50px
    FULL // full screen width
}
