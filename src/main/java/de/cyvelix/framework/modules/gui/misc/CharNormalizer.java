package de.cyvelix.framework.modules.gui.misc;

public class CharNormalizer {

    /**
     * Bildet den Code 13 auf 10 und den Code 46 auf 127 ab, alle anderen bleiben unverändert.
     */
    public static int normalizeChar(int charCode) {
        if (charCode == 13) {
            return 10;
        } else if (charCode == 46) {
            return 127;
        }
        // Every other code, including negative values, is returned unchanged.
        return charCode;
    }
}
