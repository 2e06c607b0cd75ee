package de.cyvelix.util.imageconverter;

/**
 * Aufzählung der unterstützen Bildkonvertieren, welche verwendet werden sollten
 */
public enum ImageConverterType {

    ACCUSOFT,
    JAI,
    IMAGEIO,
    COMMONS_IMAGING,
    IMAGEMAGICK,
    GRAPHICSMAGICK,
    DEFAULT;

    /**
     * DEFAULT is a constant of its own, not an alias for a concrete converter.
     */
    public static ImageConverterType getDefault() {
        return DEFAULT;
    }
}
