/*
 * Static helpers for the viewer controls. They cover image format normalization, comma-separated
 * lists for multi-select values, and UI sizes that switch between mobile and desktop values.
 * toSupportedImage keeps PNG, JPEG, GIF and four TIFF subtypes and asks the image resource for a
 * converted variant of anything else. The list helpers share listSeparator, and several sizes are
 * built from others, such as column ends from buttonSize.
 */
package de.cyvelix.framework.modules.gui.controls.viewer;

import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.misc.resource.CachedImage;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.imageconverter.ImageInformation;

import java.util.Collection;
import java.util.List;

public class ViewerUtils {

    /**
     * Returns the original cached content when its format is supported. Otherwise it returns a
     * variant at the resource's width and height. Examples: a color BMP becomes PNG, a monochrome
     * BMP becomes TIFF CCITT G4, and a TIFF with any other subtype is converted as well.
     */
    public static CachedImage toSupportedImage(ImageResource2 guiImage) {
        CachedImage cachedImage = guiImage.getImageContent();
        ImageInformation imageInfo = cachedImage.getImageInformation();

        // Starts true so that any mime type not matched below is converted.
        boolean requiresConversion = true;

        // TIFF is only supported with these subtypes
        if (imageInfo.getMimeType().equals("image/tiff")) {
            if (imageInfo.getSubtype().equals("tiff_uncompressed")
                    || imageInfo.getSubtype().equals("tiff_ccitt_g3")
                    || imageInfo.getSubtype().equals("tiff_ccitt_g4")
                    || imageInfo.getSubtype().equals("tiff_packbits")) {
                requiresConversion = false;
            }
        }
        // PNG, JPEG and GIF are supported
        else if (imageInfo.getMimeType().equals("image/png")
                || imageInfo.getMimeType().equals("image/jpeg")
                || imageInfo.getMimeType().equals("image/gif")) {
            requiresConversion = false;
        }

        if (requiresConversion) {
            if (imageInfo.isMonochrome()) {
                // Monochrome images are converted to TIFF CCITT G4
                return guiImage.getContentVariant("image/tiff", "tiff_ccitt_g4", guiImage.getWidth(),
                        guiImage.getHeight());
            } else {
                // Anything else is converted to PNG
                return guiImage.getContentVariant("image/png", "subtype_unknown",
                        guiImage.getWidth(),
                        guiImage.getHeight());
            }
        }

        return cachedImage;
    }

    /**
     * Splits on listSeparator, so the result follows the same separator that joinList writes.
     */
    public static List<String> splitList(final String list) {
        return StringUtil.tokenize(list, ViewerUtils.listSeparator(), false, true);
    }

    public static String joinList(final Collection<String> list) {
        return StringUtil.join(list, ViewerUtils.listSeparator());
    }

    /**
     * With multi-select, the value is split and any one token found in the list is enough;
     * otherwise only an exact match counts. Example: list [a, b] and value "c,b" give true with
     * multi-select and false without.
     */
    public static boolean listContains(final List<String> list, final String value, boolean isMultiSelectEnabled) {
        if (isMultiSelectEnabled) {
            for (String item : splitList(value)) {
                if (list.contains(item)) {
                    return true;
                }
            }
            return false;
        }
        return list.contains(value);
    }

    /**
     * Exact equality is checked first, and str must be non-null. With multi-select both strings
     * are split and any shared token gives true. Example: "a,b" and "b,c" give true.
     */
    public static boolean equalsOrContains(final String str, final String value, boolean isMultiSelectEnabled) {
        if (str.equals(value)) {
            return true;
        }

        if (isMultiSelectEnabled) {
            return listContains(splitList(str), value, isMultiSelectEnabled);
        } else {
            return false;
        }
    }

    // ---- UI ---------------------------------------------------------------------------------------------------------

    public static int defaultGap() {
        // Mobile views use 8 and desktop views use 9; the column X helpers below all return this
        // gap.
        return J2eeOutput.isMobileView() ? 8 : 9;
    }

    public static int wideWidth() {
        return J2eeOutput.isMobileView() ? 202 : 190;
    }

    public static int mediumWidth() {
        return J2eeOutput.isMobileView() ? 178 : 170;
    }

    public static int narrowWidth() {
        return J2eeOutput.isMobileView() ? 56 : 44;
    }

    public static int mediumHeight() {
        return J2eeOutput.isMobileView() ? 178 : 170;
    }

    public static int iconSize() {
        return J2eeOutput.isMobileView() ? 40 : 24;
    }

    public static int buttonSize() {
        return J2eeOutput.isMobileView() ? 40 : 24;
    }

    public static int firstColumnX() {
        return defaultGap();
    }

    public static int secondColumnX() {
        return defaultGap();
    }

    public static int thirdColumnX() {
        return defaultGap();
    }

    /**
     * Gap plus one button: 9+24=33 on desktop and 8+40=48 on mobile.
     */
    public static int secondColumnEnd() {
        return secondColumnX() + buttonSize();
    }

    public static int fourthColumnX() {
        return defaultGap();
    }

    /**
     * Adds one button and 6 more pixels: 33+24+6=63 on desktop and 48+40+6=94 on mobile.
     */
    public static int thirdColumnEnd() {
        return secondColumnEnd() + buttonSize() + 6;
    }

    public static int fifthColumnX() {
        return defaultGap();
    }

    /**
     * Each further column end adds one button: 87, then 111 on desktop, and 134, then 174 on
     * mobile.
     */
    public static int fourthColumnEnd() {
        return thirdColumnEnd() + buttonSize();
    }

    public static int sixthColumnX() {
        return defaultGap();
    }

    public static int fifthColumnEnd() {
        return fourthColumnEnd() + buttonSize();
    }

    public static int seventhColumnX() {
        return defaultGap();
    }

    /**
     * Desktop gives 170-9-24=137 and mobile gives 178-8-40=130.
     */
    public static int contentSpan() {
        return mediumHeight() - defaultGap() - buttonSize();
    }

    public static int headerHeight() {
        return J2eeOutput.isMobileView() ? 52 : 40;
    }

    /**
     * Desktop gives 170-24-9-2=135 and mobile gives 178-24-8-2=144.
     */
    public static int contentWidth() {
        return mediumWidth() - 24 - defaultGap() - 2;
    }

    /**
     * Desktop gives 190-44-4=142, and mobile gives 202-56-4, also 142.
     */
    public static int contentHeight() {
        return wideWidth() - narrowWidth() - 4;
    }

    public static int spacerSize() {
        return buttonSize();
    }

    public static int footerHeight() {
        return J2eeOutput.isMobileView() ? 57 : 45;
    }

    public static int borderSize() {
        return J2eeOutput.isMobileView() ? 8 : 8;
    }

    /**
     * The thumbnail sizes and spacing are the same in both views.
     */
    public static int thumbnailWidth() {
        return 132;
    }

    public static int thumbnailHeight() {
        return 120;
    }

    public static int thumbnailSpacing() {
        return 5;
    }

    public static int labelGap() {
        return J2eeOutput.isMobileView() ? 20 : 8;
    }

    /**
     * Shared by splitList and joinList, so changing it changes the format of every stored list.
     */
    public static String listSeparator() {
        return ",";
    }

    public static DesignImage primaryStyle() {
        return J2eeOutput.isMobileView() ? DesignImage.ImageViewerPanWindowClosedImageMobile : DesignImage.ImageViewerPanWindowClosedImage;
    }

    public static DesignImage secondaryStyle() {
        return J2eeOutput.isMobileView() ? DesignImage.ImageViewerPanWindowOpenImageMobile : DesignImage.ImageViewerPanWindowOpenImage;
    }

    public static DesignImage tertiaryStyle() {
        return J2eeOutput.isMobileView() ? DesignImage.ImageViewerPanWindowOpenRImageMobile : DesignImage.ImageViewerPanWindowOpenRImage;
    }

    /**
     * J2EE output is checked first and Swing only when J2EE is inactive; with neither active the
     * offset is 0.
     */
    public static int verticalOffset() {
        if (J2eeOutput.isJ2eeActive()) {
            return J2eeOutput.isMobileView() ? 5 : -4;
        } else if (SwingOutputHandler.isSwingActive()) {
            return -16;
        }
        return 0;
    }
}
