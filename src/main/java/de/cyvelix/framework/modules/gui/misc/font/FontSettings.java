package de.cyvelix.framework.modules.gui.misc.font;

/**
 * The font settings of the user interface, see {@link UiDefaults}.
 */
public final class FontSettings {

    /**
     * Holds only static methods and is never instantiated.
     */
    private FontSettings() {
    }

    /**
     * The name of the current default font, see {@link UiDefaults#getDefaultFont()}
     */
    public static String getDefaultFontName() {
        return UiDefaults.getDefaultFont().getName();
    }
}
