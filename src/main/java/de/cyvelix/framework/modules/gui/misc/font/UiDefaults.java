package de.cyvelix.framework.modules.gui.misc.font;

import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;

import java.awt.Font;

/**
 * Process-wide default font. The getters read the static fields, so an instance created before
 * configure() also reports the new values.
 */
public class UiDefaults extends Font {

    /**
     * Style and size of the default font before configure() is called
     */
    public static final int DEFAULT_FONT_STYLE = Font.PLAIN;
    public static final int DEFAULT_FONT_SIZE = 11;

    // Default font settings; they can be replaced via configure()
    public static String fontName = "Arial";
    public static int fontStyle = DEFAULT_FONT_STYLE;
    public static int fontSize = DEFAULT_FONT_SIZE;
    /**
     * Style and size of the current default font; configure() keeps them equal to fontStyle and fontSize
     */
    public static int defaultFontStyle = DEFAULT_FONT_STYLE;
    public static int defaultFontSize = DEFAULT_FONT_SIZE;
    private static UiDefaults instance;

    private UiDefaults() {
        super(fontName, fontStyle, fontSize);
    }

    /**
     * Replaces the shared instance, so getInstance afterwards returns a font built from the new
     * settings.
     */
    public static void configure(Font f) {
        fontName = f.getName();
        fontStyle = f.getStyle();
        fontSize = f.getSize();
        defaultFontStyle = fontStyle;
        defaultFontSize = fontSize;
        instance = new UiDefaults();
    }

    /**
     * see {@link #configure(Font)}
     */
    public static void setFont(Font f) {
        configure(f);
    }

    /**
     * The current default font, see {@link #getInstance()}
     */
    public static UiDefaults getDefaultFont() {
        return getInstance();
    }

    public static UiDefaults getInstance() {
        if (instance == null) {
            instance = new UiDefaults();
        }
        return instance;
    }

    @Override
    public String getName() {
        return fontName;
    }

    @Override
    public int getStyle() {
        return fontStyle;
    }

    @Override
    public int getSize() {
        return fontSize;
    }

    /**
     * Derives the font with the given size. In J2EE mode the current font of the browser session
     * is used as base, otherwise this font.
     *
     * @param size absolute size of the font after derivation
     *
     * @return the derived font
     */
    @Override
    public Font deriveFont(float size) {
        if (J2eeOutput.isJ2eeActive()) {
            try {
                // Bases the derived font on the browser session's font instead of these defaults.
                return BrowserInfo.currentInstance().getCurrentFont().deriveFont(size);
            } catch (Throwable t) {
                // fall back
            }
        }
        return super.deriveFont(size);
    }

    /**
     * Derives the font with the given style. In J2EE mode the current font of the browser session
     * is used as base, otherwise this font.
     *
     * @param style the new style for the derived font
     *
     * @return the derived font
     */
    @Override
    public Font deriveFont(int style) {
        if (J2eeOutput.isJ2eeActive()) {
            try {
                return BrowserInfo.currentInstance().getCurrentFont().deriveFont(style);
            } catch (Throwable t) {
                // fall back
            }
        }
        return super.deriveFont(style);
    }
}
