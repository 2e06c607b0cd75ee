package de.cyvelix.framework.modules.gui.misc.theme;

import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;

/**
 * The design colors that controls take from the current theme for text and background.
 */
public final class ThemeColors {

    /**
     * Transparent background, see {@link DesignColor#transparent}
     */
    public static final DesignColor transparent = DesignColor.transparent;
    /**
     * Text color of enabled controls, see {@link DesignColor#foreground}
     */
    public static final DesignColor foreground = DesignColor.foreground;
    /**
     * Text color of disabled controls, see {@link DesignColor#disabledForeground}
     */
    public static final DesignColor disabledForeground = DesignColor.disabledForeground;

    /**
     * Private; each constant is the same object as in DesignColor, so == comparisons hold under
     * either name.
     */
    private ThemeColors() {
    }
}
