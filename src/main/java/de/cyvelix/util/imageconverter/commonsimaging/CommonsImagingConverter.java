/*
 * Reads image metadata and pixels through the Commons Imaging library and writes PNG, BMP, TIFF or
 * GIF output, wrapping library failures in ImageConverterException. getImageInformation fills an
 * ImageInformation with size, depth, DPI and MIME type. For TIFF input it also derives a subtype
 * string from the compression. convert maps the same subtype strings back to a numeric COMPRESSION
 * writer parameter, so a TIFF read here can be written back with matching compression.
 * createImage2 wraps the decoded BufferedImage in a ConvertibleImage, which convert later reads
 * back. Scaling, rotation, quality and cropping throw on every call.
 */
package de.cyvelix.util.imageconverter.commonsimaging;

import de.cyvelix.util.StringUtil;
import de.cyvelix.util.imageconverter.ImageConverter;
import de.cyvelix.util.imageconverter.ImageConverterBase;
import de.cyvelix.util.imageconverter.ImageConverterException;
import de.cyvelix.util.imageconverter.ImageConverterScaleMode;
import de.cyvelix.util.imageconverter.ImageInformation;
import de.cyvelix.util.imageconverter.ConvertibleImage;
import de.cyvelix.util.j2ee.logging.AuthLogger;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

import org.apache.commons.imaging.ImageFormat;
import org.apache.commons.imaging.ImageFormats;
import org.apache.commons.imaging.ImageInfo;
import org.apache.commons.imaging.ImageReadException;
import org.apache.commons.imaging.ImageWriteException;
import org.apache.commons.imaging.Imaging;
import org.apache.commons.imaging.common.ImageMetadata;

/**
 * Im- und Exportkonverter mit Hilfe von {@link org.apache.commons.imaging.Imaging}
 */
public class CommonsImagingConverter extends ImageConverterBase {

    /**
     * Text matched against the start of each metadata item's string form. The remainder after it
     * must be a decimal integer; for example, an item reading "Compression: 7" yields code 7. A
     * non-numeric remainder throws NumberFormatException, which neither catch block below handles,
     * so it reaches the caller unwrapped.
     */
    private static String compressionPrefix = "Compression: ";

    /**
     * Standard Konstruktor des {@link CommonsImagingConverter}
     *
     * @param imageConverter Instanz des {@link ImageConverter} an den dieser Subkonverter ankoppelt
     * @param logger         Logger an den alle Infos und Fehler geschickt werden
     * @throws ImageConverterException Falls etwas schiefaeuft
     */
    public CommonsImagingConverter(ImageConverter imageConverter, AuthLogger logger) throws ImageConverterException {
        super(imageConverter, logger);
    }

    /**
     * Liest die Infos zum Bild aus
     *
     * @param imageBytes Bytes des Bildes
     * @param mimeType   Mimetype des Bildes
     * @param imageInfo  Bestehende Infos zum Bild
     * @return Bekommt die Bildinfos zurueck
     * @throws ImageConverterException Falls etwas schiefaeuft
     */
    @Override
    public ImageInformation getImageInformation(byte[] imageBytes, String mimeType, ImageInformation imageInfo) throws ImageConverterException {
        // A null imageInfo is replaced by a new object. Otherwise the caller's object is filled in
        // place and returned, so any field not set below keeps its earlier value.
        if (imageInfo == null) {
            imageInfo = new ImageInformation();
        }
        try {
            // The format is detected from the bytes alone; the mimeType argument only appears in
            // the error messages.
            ImageInfo imageInfos = Imaging.getImageInfo(imageBytes);
            imageInfo.setWidth(imageInfos.getWidth());
            imageInfo.setHeight(imageInfos.getHeight());
            imageInfo.setBitsPerPixel(imageInfos.getBitsPerPixel());
            imageInfo.setPhysicalWidthDpi(imageInfos.getPhysicalWidthDpi());
            imageInfo.setPhysicalHeightDpi(imageInfos.getPhysicalHeightDpi());
            imageInfo.setMimeType(imageInfos.getMimeType());
            // The original size is copied from the values just set, so it keeps the decoded
            // dimensions even after later transforms change width and height.
            imageInfo.setOriginalWidth(imageInfo.getWidth());
            imageInfo.setOriginalHeight(imageInfo.getHeight());
            // Renames the BMP MIME type reported by the library to image/bmp, which is the string
            // convert checks for BMP output.
            if (imageInfo.getMimeType().equals("image/x-ms-bmp")) {
                imageInfo.setMimeType("image/bmp");
            }

            // Only TIFF input gets a subtype. The compression algorithm's display text must match
            // one of the names below exactly; for other formats, subType is left as it was.
            if (imageInfo.getMimeType().equals("image/tiff")) {
                final String imageInformationCompressionAlgorithm = imageInfos.getCompressionAlgorithm().toString();
                if (imageInformationCompressionAlgorithm.equals("CCITT 1D")) {
                    imageInfo.setSubType("tiff_ccitt_1d");
                } else if (imageInformationCompressionAlgorithm.equals("CCITT Group 3 1-Dimensional Modified Huffman run-length encoding.")) {
                    imageInfo.setSubType("tiff_ccitt_g3");
                } else if (imageInformationCompressionAlgorithm.equals("CCITT Group 4")) {
                    imageInfo.setSubType("tiff_ccitt_g4");
                } else if (imageInformationCompressionAlgorithm.equals("LZW")) {
                    imageInfo.setSubType("tiff_lzw");
                } else if (imageInformationCompressionAlgorithm.equals("PackBits")) {
                    imageInfo.setSubType("tiff_packbits");
                } else if (imageInformationCompressionAlgorithm.equals("None")) {
                    imageInfo.setSubType("tiff_uncompressed");
                } else {
                    // Reached for algorithm names not listed above. Every metadata item starting
                    // with the prefix is checked, and a later match overwrites an earlier one.
                    // Codes other than 7, 8, 32590 and 32946 leave the subtype unchanged; both
                    // 32590 and 32946 give tiff_deflate.
                    ImageMetadata metadata = Imaging.getMetadata(imageBytes);
                    // Unbekannter Algorithmusname: den Kompressionscode aus den Metadaten lesen
                    for (int iMData = 0; iMData < metadata.getItems().size(); iMData++) {
                        String compressionInfos = metadata.getItems().get(iMData).toString();
                        if (StringUtil.startsWith(compressionInfos, compressionPrefix, true)) {
                            // The number after the prefix is parsed and its sign dropped before
                            // being compared.
                            int compressionNumber = Math.abs(Integer.parseInt(compressionInfos.substring(compressionPrefix.length())));
                            if (compressionNumber == 7) {
                                imageInfo.setSubType("tiff_jpeg");
                            } else if ((compressionNumber == 32590) || (compressionNumber == 32946)) {
                                imageInfo.setSubType("tiff_deflate");
                            } else if (compressionNumber == 8) {
                                imageInfo.setSubType("tiff_zip");
                            }
                        }
                    }
                }
            }
        } catch (ImageReadException ire) {
            // Read errors are wrapped without logging, whereas IO errors are logged first. Both
            // messages include the caller's mimeType.
            throw new ImageConverterException("Error while extracting the image information of image \"" + mimeType + "\"", ire);
        } catch (IOException ioe) {
            String msg = "Error while extracting the image information of image \"" + mimeType + "\"";
            logger.logError(msg, ioe);
            throw new ImageConverterException(msg, ioe);
        }
        return imageInfo;
    }

    /**
     * Liest das Bild anhand seiner Bytes ein
     *
     * @param imageBytes Bytes des Bildes
     * @param mimeType   Mimetyp des Bildes
     * @param imageInfo  Bildinfo
     * @return Gibt das Bild in einem abstrakten Modell zurueck
     * @throws ImageConverterException Falls etwas schiefaeuft
     */
    @Override
    public ConvertibleImage createImage2(byte[] imageBytes, String mimeType, ImageInformation imageInfo) throws ImageConverterException {
        BufferedImage bufferedImage = null;
        try {
            // Decoding depends only on the bytes. mimeType and imageInfo are passed into the
            // ConvertibleImage unchanged, so a mismatch with the real content is not detected
            // here.
            bufferedImage = Imaging.getBufferedImage(imageBytes);
        } catch (IOException | ImageReadException e) {
            String msg = "Error while reading the image \"" + mimeType + "\"";
            logger.logError(msg, e);
            throw new ImageConverterException(msg, e);
        }
        return new ConvertibleImage(bufferedImage, mimeType, imageInfo);
    }

    /**
     * Skalierung wird von diesem Konverter nicht unterstuetzt
     *
     * @throws ImageConverterException Immer
     */
    @Override
    public void setScale(ConvertibleImage img, double maxWidth, ImageConverterScaleMode imageConverterScaleMode) throws ImageConverterException {
        throw new ImageConverterException("NOT IMPLEMENTED");
    }

    /**
     * Rotation wird von diesem Konverter nicht unterstuetzt
     *
     * @throws ImageConverterException Immer
     */
    @Override
    public void setRotation(ConvertibleImage img, ImageConverter.ROTATION_ANGLE rotation) throws ImageConverterException {
        throw new ImageConverterException("NOT IMPLEMENTED");
    }

    /**
     * Wandelt das Bild in einen Datenstrom um
     *
     * @param os            {@link OutputStream} in den das Bild gequetscht wird
     * @param ouputMimeType Zielformat, das Bild wird in das {@link OutputStream} umgewandelt
     * @throws IOException             Wenn io Probleme auftreten
     * @throws ImageConverterException Falls etwas schiefaeuft
     */
    @Override
    public void convert(ConvertibleImage ismc, OutputStream os, String ouputMimeType, String sub_ouputMimeType, double jpegImageQuality, boolean isTiffMultipage) throws IOException, ImageConverterException {
        // settings stays null when the output type is not PNG, BMP, TIFF or GIF, and that null is
        // still handed to Imaging.writeImage below.
        ImageFormat settings = null;
        // Extra writer parameters; only TIFF output adds an entry.
        Hashtable<String, Object> imagingSettings = new Hashtable<String, Object>();
        if (ouputMimeType.equals("image/png")) {
            settings = ImageFormats.PNG;
        } else if (ouputMimeType.equals("image/bmp")) {
            settings = ImageFormats.BMP;
        } else if (ouputMimeType.equals("image/tiff")) {
            settings = ImageFormats.TIFF;
            // These strings are the ones getImageInformation produces, e.g. tiff_lzw becomes
            // COMPRESSION 5. subtype_unknown and tiff_uncompressed both select 1. A subtype that
            // is not listed adds no COMPRESSION entry. tiff_deflate is always written as 32946,
            // although reading accepts 32590 too.
            if (sub_ouputMimeType.equals("subtype_unknown")) {
                imagingSettings.put("COMPRESSION", 1);
            } else if (sub_ouputMimeType.equals("tiff_uncompressed")) {
                imagingSettings.put("COMPRESSION", 1);
            } else if (sub_ouputMimeType.equals("tiff_lzw")) {
                imagingSettings.put("COMPRESSION", 5);
            } else if (sub_ouputMimeType.equals("tiff_packbits")) {
                imagingSettings.put("COMPRESSION", 32773);
            } else if (sub_ouputMimeType.equals("tiff_jpeg")) {
                imagingSettings.put("COMPRESSION", 7);
            } else if (sub_ouputMimeType.equals("tiff_ccitt_g3")) {
                imagingSettings.put("COMPRESSION", 3);
            } else if (sub_ouputMimeType.equals("tiff_ccitt_g4")) {
                imagingSettings.put("COMPRESSION", 4);
            } else if (sub_ouputMimeType.equals("tiff_zip")) {
                imagingSettings.put("COMPRESSION", 8);
            } else if (sub_ouputMimeType.equals("tiff_ccitt_1d")) {
                imagingSettings.put("COMPRESSION", 2);
            } else if (sub_ouputMimeType.equals("tiff_deflate")) {
                imagingSettings.put("COMPRESSION", 32946);
            }
        } else if (ouputMimeType.equals("image/gif")) {
            settings = ImageFormats.GIF;
        }
        try {
            // Only ImageWriteException is logged and wrapped; an IOException from the stream
            // propagates as declared. jpegImageQuality and isTiffMultipage have no effect in this
            // converter.
            Imaging.writeImage(ismc.getBufferedImage(logger), os, settings, imagingSettings);
        } catch (ImageWriteException e) {
            String msg = "Error while writing the image";
            logger.logError(msg, e);
            throw new ImageConverterException(msg, e);
        }
    }

    @Override
    public void setQuality(ConvertibleImage img, int jpegQuality) throws ImageConverterException {
        throw new ImageConverterException("NOT IMPLEMENTED");
    }

    @Override
    public void setCropRect(ConvertibleImage img, int x0, int y0, int width, int height) throws ImageConverterException {
        throw new ImageConverterException("NOT IMPLEMENTED");
    }

}
