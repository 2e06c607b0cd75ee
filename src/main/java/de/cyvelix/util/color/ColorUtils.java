package de.cyvelix.util.color;

import de.cyvelix.util.misc.CharsetCodec;

import java.awt.Color;

/**
 * Umwandlungen von Farben
 */
public class ColorUtils {

    /**
     * Farbe aus einem RGB-Wert 0xRRGGBB
     */
    public static Color fromRgb(int rgb) {
        // Bits 24 to 31 are ignored and alpha is always 255. Example: 0xFF0000 gives red.
        return new Color(rgb);
    }

    /**
     * Farbe aus "#RRGGBB" oder "#RRGGBBAA"; ein nicht lesbarer Wert ergibt Schwarz
     */
    public static Color parseHexColor(String value) {
        // The parsing is done by CharsetCodec.stringToColor.
        return CharsetCodec.stringToColor(value);
    }
}
