/*
 * Keeps one loaded image, as content bytes plus their image information, together with the path it
 * was read from. loadFile must succeed before the other instance methods do useful work. Until
 * then, the getters log an error and return fallbacks: 0 for width and height, 300 for resolution,
 * and an empty string for the MIME type. rotateImage and cropImage replace the held image with the
 * converter's result, always passing the original path along. saveImage writes the current image
 * through the converter in a requested MIME type. Converter exceptions are rethrown as unchecked
 * exceptions through the logger.
 */
package de.cyvelix.apps.etk.util.delphi.paswrapper;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageConverterSettings;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.util.file.CloseCheckingOutputStream;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.imageconverter.ImageContent;
import de.cyvelix.util.imageconverter.ImageConverter;
import de.cyvelix.util.imageconverter.ImageConverterType;

import java.io.IOException;

public class ImageHandler {
    /**
     * Null means nothing is loaded, and every accessor tests this first.
     */
    private ImageContent image;
    /**
     * Set only after a successful load; rotate, crop and save pass it to the converter alongside
     * the bytes.
     */
    private String filePath;

    public void loadFile(String Dateiname) {
        ImageConverter ic = ImageConverterSettings.getImageConverter();
        // A missing file clears the image but leaves filePath at its previous value.
        if (DWFile.fromPath(Dateiname).exists()) {
            byte[] bgFrontData = DWFile.fromPath(Dateiname).readBytes();
            try {
                // If reading the image information throws, image and filePath keep their previous
                // values before the exception is rethrown unchecked.
                image = new ImageContent(bgFrontData, ic.getImageInformation(bgFrontData, Dateiname));
                filePath = Dateiname;
            } catch (Exception e) {
                Logger2.getInstance().rethrowUnchecked(e);
            }
        } else {
            image = null;
        }
    }

    public int getImageWidth() {
        if (image != null) {
            return image.getImageInformation().getWidth();
        } else {
            Logger2.log(LogCategory.FRAMEWORK, LogType.ERROR, "Kein Image geladen");
            return 0;
        }
    }

    public int getImageHeight() {
        if (image != null) {
            return image.getImageInformation().getHeight();
        } else {
            Logger2.log(LogCategory.FRAMEWORK, LogType.ERROR, "Kein Image geladen");
            return 0;
        }
    }

    public int getResolutionX() {
        if (image != null) {
            return image.getImageInformation().getResolutionX();
        } else {
            Logger2.log(LogCategory.FRAMEWORK, LogType.ERROR, "Kein Image geladen");
            // With no image loaded, both resolution getters fall back to 300 rather than 0.
            return 300;
        }
    }

    public int getResolutionY() {
        if (image != null) {
            return image.getImageInformation().getResolutionY();
        } else {
            Logger2.log(LogCategory.FRAMEWORK, LogType.ERROR, "Kein Image geladen");
            return 300;
        }
    }

    public static boolean isFormatSupported(String Dateiname) {
        return false;
    }

    public static void clearTempFile(String Dateiname) {
    }

    public boolean isImageLoaded() {
        return image!= null;
    }

    public void rotateImage(int WinkelInGradEinheiten) {
        if (image != null) {
            try {
                ImageConverter ic = ImageConverterSettings.getImageConverter();
                // Starts at ANGLE_0 so that a degree value matching no constant, for example 45
                // when no constant reports 45, silently rotates by zero.
                ImageConverter.ROTATION_ANGLE angle = ImageConverter.ROTATION_ANGLE.ANGLE_0;
                for (ImageConverter.ROTATION_ANGLE curItem : ImageConverter.ROTATION_ANGLE.values()) {
                    if (curItem.getDegrees() == WinkelInGradEinheiten) {
                        angle = curItem;
                        break;
                    }
                }
                // The rotated content replaces the held image in place, so later saves or crops
                // work on the rotated version.
                image = ic.rotateImage(image.getContent(), filePath, angle, image.getImageInformation().getMimeType(), image.getImageInformation().getSubtype(), ImageResource2.defaultScale, false, false);
            } catch (Exception e) {
                Logger2.getInstance().rethrowUnchecked(e);
            }
        } else {
            Logger2.log(LogCategory.FRAMEWORK, LogType.ERROR, "Kein Image zum Konvertieren geladen");
        }
    }

    public String getMimeType3() {
        if (image != null) {
            return image.getImageInformation().getMimeType();
        } else {
            Logger2.log(LogCategory.FRAMEWORK, LogType.ERROR, "Kein Image geladen");
            return "";
        }
    }

    public void saveImage(String Dateiname, String MimeType) {
        if (image != null) {
            CloseCheckingOutputStream out = null;
            boolean converted = false;
            DWFile imageFile = DWFile.fromPath(Dateiname);
            try {
                ImageConverter ic = ImageConverterSettings.getImageConverter();
                // Opening a truncating stream discards any existing content of the target file
                // before conversion starts.
                out = imageFile.newTruncatingOutputStream();
                // Only an exact, case-sensitive "image/tiff" gets a specific subtype: a bit depth
                // of 1 selects "tiff_ccitt_g4" and any other depth selects "tiff_packbits". All
                // other types pass "subtype_unknown".
                String imageSubType = "subtype_unknown";
                if (MimeType.equals("image/tiff")) {
                    if (image.getImageInformation().getBitDepth() == 1) {
                        imageSubType = "tiff_ccitt_g4";
                    } else {
                        imageSubType = "tiff_packbits";
                    }
                }
                ic.convertImage(image.getContent(), filePath, MimeType, out, -1, -1, false, imageSubType, 1.0, image.getImageInformation(), false, false, false, false);
                // Marks success so the finally block knows whether a close failure must be
                // reported.
                converted = true;
            } catch (Exception e) {
                Logger2.getInstance().rethrowUnchecked(e);
            } finally {
                // Runs even when conversion fails. Close errors are swallowed only after a failed
                // conversion, so they cannot replace the exception from the conversion.
                if (out != null) {
                    try {
                        out.flush();
                        out.close();
                    } catch (IOException e) {
                        if (converted) {
                            Logger2.getInstance().rethrowUnchecked(e);
                        }
                        // Sonst ignorieren
                    }
                }
            }
        } else {
            Logger2.log(LogCategory.FRAMEWORK, LogType.ERROR, "Kein Image zum Speichern geladen");
        }
    }

    public void saveImageWithType(String Dateiname) {
        if (image != null) {
            // Uses the loaded image's own MIME type, so a loaded TIFF goes through the same
            // subtype choice as an explicit "image/tiff" save.
            saveImage(Dateiname, image.getImageInformation().getMimeType());
        } else {
            Logger2.log(LogCategory.FRAMEWORK, LogType.ERROR, "Kein Image zum Speichern geladen");
        }
    }

    public void cropImage(Geometry.Rect rect) {
        if (image != null) {
            try {
                // The rectangle is given as left, top, width and height, and the cropped result
                // replaces the held image.
                image = ImageConverterSettings.getImageConverter().cropToRect(ImageConverterType.getDefault(), image.getContent(), filePath, rect.getLeft(), rect.getTop(),
                                                                              rect.getWidth(), rect.getHeight(), image.getImageInformation().getMimeType(),
                                                                              image.getImageInformation().getSubtype(), ImageResource2.defaultScale);
            } catch (Exception e) {
                Logger2.getInstance().rethrowUnchecked(e);
            }
        } else {
            Logger2.log(LogCategory.FRAMEWORK, LogType.ERROR, "Kein Image zum Konvertieren geladen");
        }
    }
}
