/*
 * Enumerates the image display modes, each pairing a stored value string with a label text;
 * fromValue turns a stored value back into a mode.
 */
package de.cyvelix.framework.modules.gui.controls.viewer;

public enum ImageDisplayMode {

    useOriginalOnlyPng("original", "!!Originalbild als PNG"),
    useOriginalWithTiff("originalWithTiff", "!!Originalbild als TIFF"),
    tiling("tiling", "!!Kacheln"),
    normal("normal", "!!Server konvertiert in erforderliche Größe (keine Kacheln)");


    private String value;
    private String label;
    ImageDisplayMode(String value, String label) {
        this.value = value;
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Exact, case-sensitive match on the stored value; unknown values and null fall back to
     * tiling.
     */
    public static ImageDisplayMode fromValue(String value) {
        for (ImageDisplayMode mode : values()) {
            if (mode.value.equals(value)) {
                return mode;
            }
        }
        return tiling;
    }
}
