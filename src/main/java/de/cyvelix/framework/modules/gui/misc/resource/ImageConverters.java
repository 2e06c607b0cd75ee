package de.cyvelix.framework.modules.gui.misc.resource;

import de.cyvelix.util.imageconverter.ImageConverter;

/**
 * Access to the shared image converter for code outside the resources, see {@link ImageConverterSettings}.
 */
public final class ImageConverters {

    /**
     * Private; static access only.
     */
    private ImageConverters() {
    }

    /**
     * see {@link ImageConverterSettings#getImageConverter()}
     */
    public static ImageConverter getImageConverter() {
        // Nothing is cached here; every call asks ImageConverterSettings again.
        return ImageConverterSettings.getImageConverter();
    }
}
