/*
 * Tries several converters in a ranked chain for each image operation: GraphicsMagick, then
 * ImageMagick (each only when enabled in the constructor), then JAI, then ImageIO. It moves on
 * whenever one throws; setQuality skips the JAI step. createImage2 clears and records the input
 * bytes and image info, and the crop, scale and rotation setters record their arguments. Once a
 * converter fails in convert, applyTransforms rebuilds the image from the stored bytes with the
 * next converter and replays crop, scale and rotation. getImageInformation instead begins with
 * header checks and Commons Imaging, then tries SVG and chunk detection before the external
 * converters. Because of this stored state, one instance handles one image at a time, called in
 * the order createImage2, transforms, convert.
 */
package de.cyvelix.util.imageconverter.fallback;

import com.sun.istack.Nullable;

import de.cyvelix.util.StringUtil;
import de.cyvelix.util.imageconverter.ImageConverter;
import de.cyvelix.util.imageconverter.ImageConverterBase;
import de.cyvelix.util.imageconverter.ImageConverterScaleMode;
import de.cyvelix.util.imageconverter.ImageConverterType;
import de.cyvelix.util.imageconverter.ImageInformation;
import de.cyvelix.util.imageconverter.ConvertibleImage;
import de.cyvelix.util.imageconverter.ImageConverterException;
import de.cyvelix.util.imageconverter.JavaConverter;
import de.cyvelix.util.j2ee.logging.AuthLogger;
import de.cyvelix.util.svg.SvgUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.TimeoutException;

/**
 * Wrapper Klasse, um die Konvertierungsarbeit in Abhaengigkeit der bestehenden Subkonverter unter
 * {@link ImageConverterType} auszufuehren. Rangfolge ist (soweit aktiviert): 1. {@link ImageConverterType#GRAPHICSMAGICK},
 * 2. {@link ImageConverterType#IMAGEMAGICK}, 3. {@link ImageConverterType#JAI}, 4. {@link ImageConverterType#IMAGEIO}.
 */
public class FallbackImageConverter extends ImageConverterBase {
    /**
     * Set by the constructor. convert clears both when the fallback-simulation property is on, and
     * that change stays in effect for later calls on this instance.
     */
    private boolean imageMagickEnabled = false;
    private boolean graphicsMagickEnabled = false;

    /**
     * Input bytes, image info, crop, scale and rotation are kept so applyTransforms can rebuild the
     * image with another converter.
     */
    private ImageInformation imageInformation;
    private byte[] imageBytes;
    /**
     * 1.0, BILINEAR, 0 and null are the reset defaults; applyTransforms skips any step whose value
     * still equals its default, e.g. scaleFactor 1.0 skips scaling.
     */
    private double scaleFactor = 1.0;
    private ImageConverterScaleMode imageConverterScaleMode = ImageConverterScaleMode.BILINEAR;
    /**
     * Degrees from ROTATION_ANGLE.getDegrees(). applyTransforms turns the value back into a
     * constant via values()[degrees / 90], which gives the matching constant only if the enum
     * lists 0, 90, 180 and 270 in that order.
     */
    private int rotationAngle = 0;
    /**
     * Holds x0, y0, width and height in that order, or null when no crop was requested.
     */
    private int[] cropRect = null;

    /**
     * Standard Konstruktor
     *
     * @param imageConverter        ImageConverter
     * @param imageMagickEnabled    Ist ImageMagick aktiviert
     * @param graphicsMagickEnabled Ist GraphicsMagick aktiviert
     * @param logger                Logger
     */
    public FallbackImageConverter(ImageConverter imageConverter, boolean imageMagickEnabled, boolean graphicsMagickEnabled, AuthLogger logger) throws ImageConverterException {
        super(imageConverter, logger);
        this.imageMagickEnabled = imageMagickEnabled;
        this.graphicsMagickEnabled = graphicsMagickEnabled;
    }

    /**
     * Clears the previous image's bytes and transforms so they are not replayed on the next image;
     * createImage2 calls it first.
     */
    private void reset() {
        imageInformation = null;
        imageBytes = null;
        scaleFactor = 1.0;
        imageConverterScaleMode = ImageConverterScaleMode.BILINEAR;
        rotationAngle = 0;
        cropRect = null;
    }

    /**
     * Erstellt das Bild mittels des bevorzugten Converters
     *
     * @param imageBytes     Bild als Bytes
     * @param outputMimeType Bildeigenschaften
     * @param imageInfo      Bildinfo
     * @return Das in einem abstrakten Modell gewrapte Bild
     * @throws ImageConverterException Wenn etwas schiefaeuft
     */
    @Override
    public ConvertibleImage createImage2(byte[] imageBytes, String outputMimeType, ImageInformation imageInfo) throws ImageConverterException {
        // The inputs are stored before any converter is tried, so applyTransforms has them even
        // when every attempt here fails.
        reset();
        this.imageBytes = imageBytes;
        this.imageInformation = imageInfo;

        // Any Throwable from an enabled external converter is printed and the next one is tried.
        // Only the final ImageIO call, reached when JAI fails, can throw to the caller.
        if (graphicsMagickEnabled) {
            try {
                return imageConverter.getConverter(ImageConverterType.GRAPHICSMAGICK).createImage2(imageBytes, outputMimeType, imageInfo);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (imageMagickEnabled) {
            try {
                return imageConverter.getConverter(ImageConverterType.IMAGEMAGICK).createImage2(imageBytes, outputMimeType, imageInfo);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        try {
            return imageConverter.getConverter(ImageConverterType.JAI).createImage2(imageBytes, outputMimeType, imageInfo);
        } catch (Throwable e) {
            e.printStackTrace();

            return imageConverter.getConverter(ImageConverterType.IMAGEIO).createImage2(imageBytes, outputMimeType, imageInfo);
        }
    }

    /**
     * Liest die Infos zum Bild aus
     *
     * @param imageBytes     Bytes des Bildes
     * @param outputMimeType Mimetype des Bildes
     * @param imageInfo      Bestehende Infos zum Bild
     * @return Bekommt die Bildinfos zurueck
     * @throws ImageConverterException Falls etwas schiefaeuft
     */
    @Override
    public ImageInformation getImageInformation(byte[] imageBytes, String outputMimeType, @Nullable ImageInformation imageInfo) throws ImageConverterException {
        // Null or empty input is rejected before the header checks index the first bytes.
        if ((imageBytes == null) || (imageBytes.length == 0)) {
            throw new ImageConverterException("byte array null or empty. Could not fetch information.");
        }

        if (imageInfo == null) {
            imageInfo = new ImageInformation();
        }

        // The header patterns marked ICON and CUR bypass every library and receive fixed values:
        // 16x16 at 24 bits for the icon, 32x32 at 16 bits for the cursor. The real dimensions in
        // the file are not read.
        if ((imageBytes.length >= 4) && (imageBytes[0] == 0x00) && (imageBytes[1] == 0x00) && (imageBytes[2] == 0x01) && (imageBytes[3] == 0x00)) {
            // ICON
            imageInfo.setWidth(16);
            imageInfo.setHeight(16);
            imageInfo.setBitsPerPixel(24);
            imageInfo.setMimeType("image/vnd.microsoft.icon");
            imageInfo.setOriginalWidth(imageInfo.getWidth());
            imageInfo.setOriginalHeight(imageInfo.getHeight());
            return imageInfo;
        } else if ((imageBytes.length >= 4) && (imageBytes[0] == 0x00) && (imageBytes[1] == 0x00) && (imageBytes[2] == 0x02) && (imageBytes[3] == 0x00)) {
            // CUR
            imageInfo.setWidth(32);
            imageInfo.setHeight(32);
            imageInfo.setBitsPerPixel(16);
            imageInfo.setMimeType("image/x-win-bitmap");
            imageInfo.setOriginalWidth(imageInfo.getWidth());
            imageInfo.setOriginalHeight(imageInfo.getHeight());
            return imageInfo;
        } else {
            try {
                // Commons Imaging is tried first. Any Throwable from it leads to the SVG, chunk
                // and external-converter checks below.
                return imageConverter.getConverter(ImageConverterType.COMMONS_IMAGING).getImageInformation(imageBytes, outputMimeType, imageInfo);
            } catch (Throwable t) {
                // The SVG and chunk checks need at least 150 bytes, because the header copy takes
                // exactly that many. Shorter input goes straight to the external converters.
                if (imageBytes.length >= 150) {
                    // ist eine SVG Grafik?
                    byte[] headBytes = new byte[150];
                    System.arraycopy(imageBytes, 0, headBytes, 0, headBytes.length);

                    try {
                        // The head is decoded with the platform default charset, then trimmed and
                        // lowercased, so leading whitespace and upper-case tags still match; "
                        // <SVG xmlns=..." passes the "<svg " test.
                        String headString = new String(headBytes).trim().toLowerCase();
                        if (headString.startsWith("<?xml") && headString.contains("svg")) {
                            imageInfo.setMimeType("image/svg+xml");
                            return imageInfo;
                        } else if (headString.startsWith("<svg ")) {
                            imageInfo.setMimeType("image/svg+xml");
                            return imageInfo;
                        } else {
                            // Kopfbereich der bereinigten SVG-Bytes erneut pruefen
                            System.arraycopy(SvgUtils.cleanSvgBytes(imageBytes), 0, headBytes, 0, headBytes.length);

                            // The cleaned bytes overwrite the same 150-byte buffer. If
                            // cleanSvgBytes returns fewer than 150 bytes, arraycopy throws and the
                            // surrounding catch treats the input as not SVG.
                            headString = new String(headBytes).trim().toLowerCase();
                            if (headString.startsWith("<?xml") && headString.contains("svg")) {
                                imageInfo.setMimeType("image/svg+xml");
                                return imageInfo;
                            } else if (headString.startsWith("<svg ")) {
                                imageInfo.setMimeType("image/svg+xml");
                                return imageInfo;
                            }
                        }

                        // Chunk-Struktur nach einem passenden Chunk-Header durchsuchen
                        final ByteBuffer wrap = ByteBuffer.wrap(imageBytes).order(ByteOrder.LITTLE_ENDIAN);
                        // Walks the bytes as a chain of little-endian records, each with a 12-byte
                        // header of id, type and length. The next record starts length plus 12
                        // bytes later. Any record whose id equals the constant in the loop and
                        // passes the top-byte check marks the input as application/octet-stream.
                        final long max = imageBytes.length;
                        ChunkHeader last = null;
                        ChunkHeader curr = new ChunkHeader();
                        int i = 0;
                        while (i < max) {
                            // Reading the header throws IndexOutOfBoundsException when fewer than
                            // 12 bytes remain at i; the outer catch then falls through to the
                            // external converters.
                            final long word = (long)wrap.getInt(i);
                            final long b = (word >> 24) & 0xFF;
                            curr.pos = i + 12;
                            curr.id = word;
                            curr.type = wrap.getInt(i + 4);
                            curr.length = wrap.getInt(i + 8);
                            if (b != 2 && b != 1 && word == 1953460082L) {
                                // last refers to the same object that is reused as curr on each
                                // pass; afterwards, only whether it is non-null matters.
                                last = curr;
                            }
                            // The sum is computed as long so a large length cannot wrap. next <= i
                            // stops the walk on a length of -12 or less, and next > max stops it
                            // when a record would run past the end. For example, at i = 0 with
                            // length 20, next is 32.
                            final long next = i + (curr.length + 12L);
                            if ((next <= i) || (next > max)) {
                                break;
                            }
                            i = (int)next;
                        }
                        if (last != null) {
                            imageInfo.setMimeType("application/octet-stream");
                            return imageInfo;
                        }
                        // ist keine SVG Grafik
                    } catch (Throwable e) {
                        // assume no svg
                    }
                }
                // A GraphicsMagick failure is only logged, while an ImageMagick failure
                // propagates. When neither converter is enabled, the final exception is thrown.
                if (graphicsMagickEnabled) {
                    logger.logInfo("Fallback to GraphicsMagick");
                    try {
                        return imageConverter.getConverter(ImageConverterType.GRAPHICSMAGICK).getImageInformation(imageBytes, outputMimeType, imageInfo);
                    } catch (Throwable e2) {
                        logger.logInfo("GraphicsMagick could not fetch information");
                        // weiter zu ImageMagick
                    }
                }

                if (imageMagickEnabled) {
                    logger.logInfo("Fallback to ImageMagick");
                    return imageConverter.getConverter(ImageConverterType.IMAGEMAGICK).getImageInformation(imageBytes, outputMimeType, imageInfo);
                }

                // weder ImageMagick, GraphicsMagick oder CommonsImaging konnten Infos lesen -> Fehler
                throw new ImageConverterException("No more image detection libraries available!");
            }
        }
    }

    /**
     * Holds one record header plus pos, the offset where its payload begins. The walk fills all
     * four fields but only tests whether a record matched.
     */
    private static class ChunkHeader {
        public long pos;
        public long id;
        public long type;
        public long length;
    }

    /**
     * Setzt die JPEG-Qualitaet mittels des bevorzugten Converters
     *
     * @param ismc        Bild in einer abstrakten Form
     * @param jpegQuality JPEG-Qualitaet
     * @throws ImageConverterException Error
     */
    @Override
    public void setQuality(ConvertibleImage ismc, int jpegQuality) throws ImageConverterException {
        // Quality has no JAI step and is not recorded, so applyTransforms never replays it.
        // ImageIO is the last resort, and its exceptions propagate.
        if (graphicsMagickEnabled) {
            try {
                imageConverter.getConverter(ImageConverterType.GRAPHICSMAGICK).setQuality(ismc, jpegQuality);
                return;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (imageMagickEnabled) {
            try {
                imageConverter.getConverter(ImageConverterType.IMAGEMAGICK).setQuality(ismc, jpegQuality);
                return;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        imageConverter.getConverter(ImageConverterType.IMAGEIO).setQuality(ismc, jpegQuality);
    }

    /**
     * Definiert den Bildausschnitt
     *
     * @throws ImageConverterException Error
     */
    @Override
    public void setCropRect(ConvertibleImage ismc, int x0, int y0, int width, int height) throws ImageConverterException {
        // Recorded before delegating, so the crop is kept for convert's fallback path even when
        // every converter here fails.
        this.cropRect = new int[] {x0, y0, width, height};

        if (graphicsMagickEnabled) {
            try {
                imageConverter.getConverter(ImageConverterType.GRAPHICSMAGICK).setCropRect(ismc, x0, y0, width, height);
                return;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (imageMagickEnabled) {
            try {
                imageConverter.getConverter(ImageConverterType.IMAGEMAGICK).setCropRect(ismc, x0, y0, width, height);
                return;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        try {
            imageConverter.getConverter(ImageConverterType.JAI).setCropRect(ismc, x0, y0, width, height);
            return;
        } catch (Throwable e) {
            e.printStackTrace();

            imageConverter.getConverter(ImageConverterType.IMAGEIO).setCropRect(ismc, x0, y0, width, height);
        }
    }

    /**
     * Skaliert das Bild; Faktor und Modus werden fuer spaetere Fallbacks gemerkt
     *
     * @param ismc                    Bild in einer abstrakten Form
     * @param imageScaleFactor        Skalierungsfaktor
     * @param imageConverterScaleMode Skalierungsmodus
     * @throws ImageConverterException Error
     */
    @Override
    public void setScale(ConvertibleImage ismc, double imageScaleFactor, ImageConverterScaleMode imageConverterScaleMode) throws ImageConverterException {
        // Stored before delegating, for the same reason as the crop rectangle.
        this.scaleFactor = imageScaleFactor;
        this.imageConverterScaleMode = imageConverterScaleMode;

        if (graphicsMagickEnabled) {
            try {
                imageConverter.getConverter(ImageConverterType.GRAPHICSMAGICK).setScale(ismc, imageScaleFactor, imageConverterScaleMode);
                return;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (imageMagickEnabled) {
            try {
                imageConverter.getConverter(ImageConverterType.IMAGEMAGICK).setScale(ismc, imageScaleFactor, imageConverterScaleMode);
                return;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        try {
            imageConverter.getConverter(ImageConverterType.JAI).setScale(ismc, imageScaleFactor, imageConverterScaleMode);
            return;
        } catch (Throwable e) {
            e.printStackTrace();

            imageConverter.getConverter(ImageConverterType.IMAGEIO).setScale(ismc, imageScaleFactor, imageConverterScaleMode);
        }
    }

    /**
     * Fuehrt eine Rotation des Bildes anhand des gesetzten Winkels durch
     *
     * @param ismc     Bild in einer abstrakten Form
     * @param rotation Konfiguriert den Rotationswinkel des Bildes
     * @throws ImageConverterException Error
     */
    @Override
    public void setRotation(ConvertibleImage ismc, ImageConverter.ROTATION_ANGLE rotation) throws ImageConverterException {
        // Kept in degrees; applyTransforms converts it back into an enum constant.
        this.rotationAngle = rotation.getDegrees();

        if (graphicsMagickEnabled) {
            try {
                imageConverter.getConverter(ImageConverterType.GRAPHICSMAGICK).setRotation(ismc, rotation);
                return;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (imageMagickEnabled) {
            try {
                imageConverter.getConverter(ImageConverterType.IMAGEMAGICK).setRotation(ismc, rotation);
                return;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        try {
            imageConverter.getConverter(ImageConverterType.JAI).setRotation(ismc, rotation);
            return;
        } catch (Throwable e) {
            e.printStackTrace();

            imageConverter.getConverter(ImageConverterType.IMAGEIO).setRotation(ismc, rotation);
        }
    }

    /**
     * Wandelt das Bild in einen Datenstrom um
     *
     * @param ismc           Bild in einer abstrakten Form
     * @param os             {@link OutputStream} in den das Bild gequetscht wird
     * @param outputMimeType Zielformat, das Bild wird in das {@link OutputStream} umgewandelt
     * @throws IOException             Wenn io Probleme auftreten
     * @throws ImageConverterException Falls etwas schiefaeuft
     */
    @Override
    public void convert(ConvertibleImage ismc, OutputStream os, String outputMimeType, String outputMimeSubType, double jpegImageQuality, boolean forceTIFFInMultiPage) throws IOException, ImageConverterException {
        // Becomes true once any converter has failed. From then on, each later converter rebuilds
        // the image itself through applyTransforms instead of working on one produced by a
        // different converter.
        boolean useFallback = false;
        // The simulation is on only when the property exists and StringUtil.isTruthy accepts it.
        // When on, GraphicsMagick and ImageMagick are skipped and the Java converters always
        // replay the transforms.
        boolean withTransforms = (System.getProperty("dw_image_conversion_simulate_java_converter_fallback") != null) && StringUtil.isTruthy(System.getProperty("dw_image_conversion_simulate_java_converter_fallback"));
        boolean useExternalProcess = true;
        boolean useJaiConverter = true;
        if (withTransforms) {
            // Fallback-Simulation: externe Konverter abschalten und Transformationen in jedem Fall neu ausfuehren
            graphicsMagickEnabled = false;
            imageMagickEnabled = false;
            useFallback = true;
            // The ext_process property counts as true when absent and is passed to
            // JavaConverter.setUseSuperCall. When force_image_io is truthy, the JAI step still
            // runs, but on the unchanged image without applyTransforms or setUseSuperCall.
            useExternalProcess = (System.getProperty("dw_image_conversion_simulate_java_converter_fallback_ext_process") == null)
                                 || StringUtil.isTruthy(System.getProperty("dw_image_conversion_simulate_java_converter_fallback_ext_process"));
            System.out.println("CyvelixConverter: Fallback simulation is active with ext. JavaConverter process: " + useExternalProcess);
            useJaiConverter = !((System.getProperty("dw_image_conversion_ext_process_force_image_io_converter") != null)
                                && StringUtil.isTruthy(System.getProperty("dw_image_conversion_ext_process_force_image_io_converter")));
            System.out.println("CyvelixConverter: Use " + (useJaiConverter ? "JAI" : "ImageIo") + " Converter for fallback simulation");
        }
        if (graphicsMagickEnabled) {
            try {
                ImageConverterBase converter = imageConverter.getConverter(ImageConverterType.GRAPHICSMAGICK);
                if (useFallback) {
                    ismc = applyTransforms(ismc, converter);
                }
                converter.convert(ismc, os, outputMimeType, outputMimeSubType, jpegImageQuality, forceTIFFInMultiPage);
                return;
            } catch (ImageConverterException e) {
                // An ImageConverterException caused by InterruptedException is rethrown
                // immediately, without trying further converters. Any other failure sets
                // useFallback and moves on.
                if (e.getCause() instanceof InterruptedException) {
                    throw e;
                }

                // Only this step reports the error through the logger; the later steps print the
                // stack trace.
                logger.logError(e.getMessage(), e);
                useFallback = true;
            } catch (TimeoutException e) {
                // A GraphicsMagick timeout moves on to the next enabled converter.
                useFallback = true;
            } catch (Throwable e) {
                e.printStackTrace();
                useFallback = true;
            }
        }
        if (imageMagickEnabled) {
            try {
                ImageConverterBase converter = imageConverter.getConverter(ImageConverterType.IMAGEMAGICK);
                if (useFallback) {
                    ismc = applyTransforms(ismc, converter);
                }
                converter.convert(ismc, os, outputMimeType, outputMimeSubType, jpegImageQuality, forceTIFFInMultiPage);
                return;
            } catch (ImageConverterException e) {
                if (e.getCause() instanceof InterruptedException) {
                    throw e;
                }
                e.printStackTrace();
                useFallback = true;
            } catch (TimeoutException e) {
                // An ImageMagick timeout moves on to the Java converters.
                useFallback = true;
            } catch (Throwable e) {
                e.printStackTrace();
                useFallback = true;
            }
        }

        // JAI is attempted whatever the enable flags say. The JavaConverter cast throws
        // ClassCastException if the JAI entry is not a JavaConverter, and the Throwable catch then
        // moves on to ImageIO.
        try {
            ImageConverterBase converter = imageConverter.getConverter(ImageConverterType.JAI);
            if (useFallback && useJaiConverter) {
                // Transformationen nur anwenden, wenn nicht der ImageIo-Konverter erzwungen wird
                ismc = applyTransforms(ismc, converter);
                ((JavaConverter)converter).setUseSuperCall(useExternalProcess);
            }
            converter.convert(ismc, os, outputMimeType, outputMimeSubType, jpegImageQuality, forceTIFFInMultiPage);
            return;
        } catch (ImageConverterException e) {
            if (e.getCause() instanceof InterruptedException) {
                throw e;
            }
            e.printStackTrace();
            useFallback = true;
        } catch (Throwable e) {
            e.printStackTrace();
            useFallback = true;
        }

        // ImageIO is the last step; its exceptions reach the caller.
        ImageConverterBase converter = imageConverter.getConverter(ImageConverterType.IMAGEIO);
        // The JAI step either returned or set useFallback, so at this point the flag is always
        // true and ImageIO always rebuilds the image.
        if (useFallback) {
            ismc = applyTransforms(ismc, converter);
            ((JavaConverter)converter).setUseSuperCall(useExternalProcess);
        }
        try {
            converter.convert(ismc, os, outputMimeType, outputMimeSubType, jpegImageQuality, forceTIFFInMultiPage);
        } catch (TimeoutException e) {
            // A timeout here is logged and reported to the caller as a failure.
            logger.logInfo("TimeoutException");
            // Only TimeoutException is wrapped here. IOException and ImageConverterException from
            // ImageIO propagate unchanged.
            throw new ImageConverterException("TimeoutException", e);
        }
    }

    /**
     * Erzeugt das Bild mit dem angegebenen Konverter neu und wendet den gemerkten Ausschnitt, die Skalierung und Rotation an
     */
    private ConvertibleImage applyTransforms(ConvertibleImage ismc, ImageConverterBase converter) throws ImageConverterException {
        // Builds a new image from the bytes stored by createImage2, taking the MIME type from the
        // current image. It then replays crop, scale and rotation in that order. Any exception
        // reaches convert, where it counts as a failure of that converter.
        ConvertibleImage newIsmc = converter.createImage2(imageBytes, ismc.getMimeType(), imageInformation);
        if (cropRect != null) {
            converter.setCropRect(newIsmc, cropRect[0], cropRect[1], cropRect[2], cropRect[3]);
        }
        if (scaleFactor != 1.0) {
            converter.setScale(newIsmc, scaleFactor, imageConverterScaleMode);
        }
        if (rotationAngle != 0) {
            // For example, rotationAngle 270 selects values()[3].
            converter.setRotation(newIsmc, ImageConverter.ROTATION_ANGLE.values()[rotationAngle / 90]);
        }
        return newIsmc;
    }

}
