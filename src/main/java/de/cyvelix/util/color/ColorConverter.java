package de.cyvelix.util.color;

import de.cyvelix.util.misc.CharsetCodec;

import java.awt.Color;

/**
 * Textformen von Farben
 */
public class ColorConverter {

    /**
     * Hex-Form "RRGGBB" ohne '#'
     */
    public static String toHexString(Color color) {
        // The conversion is done by CharsetCodec.
        return CharsetCodec.toHexString(color);
    }
}
