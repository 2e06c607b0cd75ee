/*
 * Reads images with the ImageGear library into a java.awt BufferedImage wrapped as a
 * ConvertibleImage. The constructor allocates one library instance, one error stack and one page,
 * and all calls share them; it also logs the readable codecs. createImage2 is the only operation
 * that does work: it waits for access to the shared page, loads the bytes (or a blank 1x1 image
 * for empty input), draws the page into a BufferedImage, and resets the page access in a finally
 * block. Each other operation, getImageInformation included, throws ImageConverterException.
 */
package de.cyvelix.util.imageconverter.imagegear;

import accusoft.ig.Gear_Page;
import accusoft.ig.IG_IError;
import accusoft.ig.IG_Instance;
import accusoft.ig.IG_PageAccess;
import accusoft.ig.IG_PageDisplay;
import accusoft.ig.IG_PageLoad;
import accusoft.ig.IG_Utils;

import de.cyvelix.util.misc.CharsetCodec;
import de.cyvelix.util.imageconverter.ConvertibleImage;
import de.cyvelix.util.imageconverter.ImageConverter;
import de.cyvelix.util.imageconverter.ImageConverterBase;
import de.cyvelix.util.imageconverter.ImageConverterException;
import de.cyvelix.util.imageconverter.ImageConverterScaleMode;
import de.cyvelix.util.imageconverter.ImageInformation;
import de.cyvelix.util.j2ee.logging.AuthLogger;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

public class ImageGearConverter extends ImageConverterBase {

    /**
     * The instance, page and error stack are created once per converter and reused by every
     * createImage2 call, so every load goes through the same page.
     */
    private IG_Instance imageGearInstance;
    private Gear_Page gearPage;
    private IG_IError errorStack;

    public ImageGearConverter(final ImageConverter imageConverter, AuthLogger logger) throws ImageConverterException {
        super(imageConverter, logger);
        // Each allocation below is checked for null, and any failure aborts construction with an
        // ImageGearException.
        imageGearInstance = IG_Utils.AllocateInstance(null, "LICENSE_NAME_PLACEHOLDER", "LICENSE_KEY_PLACEHOLDER");
        if (null == imageGearInstance) {
            throw new ImageGearException("accusoft crashed on creating instance");
        }
        errorStack = IG_Utils.AllocateErrorStack(imageGearInstance);
        if (null == errorStack) {
            throw new ImageGearException("accusoft crashed on creating error stack");
        }
        gearPage = IG_PageAccess.Create(imageGearInstance, errorStack);
        if (null == gearPage) {
            throw new ImageGearException("gear page construction crashed");
        }
        // The page starts with access set to 0; createImage2 changes it to 2 and resets it to 0
        // when done.
        if (!IG_PageAccess.SetAccess(gearPage, null, 0, errorStack)) {
            throw new ImageGearException("gear page access close crashed");
        }
        // The codec names are joined with ", " only so they can be logged.
        StringBuffer codecs = new StringBuffer();
        final String[] readableCodecList = IG_Utils.GetCompressionList(imageGearInstance);
        for (final String codec : readableCodecList) {
            if (codecs.length() > 0) {
                codecs.append(", ");
            }
            codecs.append(codec);
        }
        logger.info("Converter ImageGear read codecs: " + codecs);
    }

    @Override
    public ImageInformation getImageInformation(final byte[] inputImage, final String inputFormat,
                                                final ImageInformation inImageInfo)
            throws ImageConverterException {
        throw new ImageConverterException("NOT IMPLEMENTED");
    }

    /**
     * There is no limit on the access attempts: SetAccess is called repeatedly until it returns
     * true.
     */
    @Override
    public ConvertibleImage createImage2(final byte[] inputImage, final String inputFormat,
                                         final ImageInformation inImageInfo)
            throws ImageConverterException {
        // wait until the page grants access
        while (!IG_PageAccess.SetAccess(gearPage, null, 2, errorStack)) ;
        // The finally block resets access to 0 even when a load step throws, so a later call's
        // access loop can succeed.
        try {

        // An empty byte array is not passed to the loader; a blank one-pixel image is imported
        // into the page instead.
        if (0 == inputImage.length) {
            final BufferedImage epmtyImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
            importImage(epmtyImage, gearPage);
            epmtyImage.flush();
        } else {
            // Open, Detect, LoadHeader and LoadPixels run in sequence; each returns 0 on success,
            // and the first nonzero code becomes an ImageGearException carrying the error stack
            // details.
            final int openResult = IG_PageLoad.Open(inputImage, gearPage, 0, 0, errorStack);
            if (0 != openResult) {
                throw new ImageGearException("open gear page for byte array crashed", openResult, errorStack);
            }
            final int detectResult = IG_PageLoad.Detect(gearPage, errorStack);
            if (0 != detectResult) {
                throw new ImageGearException("image format detection crashed", detectResult, errorStack);
            }
            final String formatName = IG_PageLoad.GetFormatName(gearPage, null, errorStack);
            logger.info("image format: " + formatName);
            final int headerResult = IG_PageLoad.LoadHeader(gearPage, errorStack);
            if (0 != headerResult) {
                throw new ImageGearException("header loading crashed", headerResult, errorStack);
            }
            final int pixelResult = IG_PageLoad.LoadPixels(gearPage, errorStack);
            if (0 != pixelResult) {
                throw new ImageGearException("pixel loading crashed", pixelResult, errorStack);
            }
        }

        // inImageInfo must be non-null, since toBufferedImage calls isMonochrome on it.
        final BufferedImage inputAsBufferedImage = toBufferedImage(inImageInfo, gearPage, errorStack);

        // The result carries the caller's format and ImageInformation, not values read from the
        // page.
        return new ConvertibleImage(inputAsBufferedImage, inputFormat, inImageInfo);
        } finally {
            IG_PageAccess.SetAccess(gearPage, null, 0, errorStack);
        }
    }

    @Override
    public void setScale(final ConvertibleImage image, final double scale, final ImageConverterScaleMode scaleMode)
            throws ImageConverterException {
        throw new ImageConverterException("NOT IMPLEMENTED");
    }

    @Override
    public void setRotation(final ConvertibleImage image, final ImageConverter.ROTATION_ANGLE rotation) throws ImageConverterException {
        throw new ImageConverterException("NOT IMPLEMENTED");
    }

    @Override
    public void convert(final ConvertibleImage generationImage, final OutputStream os, final String outputFormat,
                        final String outputSubtype, final double quality, final boolean assureNonEmpty)
            throws IOException, ImageConverterException {
        throw new ImageConverterException("NOT IMPLEMENTED");
    }

    private void importImage(final Image image, final Gear_Page gearPage) throws ImageConverterException {
        // Passing null as the observer works here because the callers supply a BufferedImage,
        // whose size is known at once.
        final int width = image.getWidth(null);
        final int height = image.getHeight(null);
        final Rectangle fullRect = new Rectangle(0, 0, width, height);
        // A nonzero import result is thrown with the same message text as a failed Open.
        final int importResult = IG_PageLoad.Import(gearPage, fullRect, image, errorStack);
        if (0 != importResult) {
            throw new ImageGearException("open gear page for byte array crashed", importResult, errorStack);
        }
    }

    private BufferedImage toBufferedImage(final ImageInformation image, final Gear_Page gearPage, final IG_IError errorStack) {
        logger.info("Conversion needed from ImageGearImage to BufferedImage!");
        // A monochrome source gets a 1-bit binary raster; every other image is drawn as packed
        // RGB.
        int type = BufferedImage.TYPE_INT_RGB;
        if (image.isMonochrome()) {
            type = BufferedImage.TYPE_BYTE_BINARY;
        }

        // The Canvas only serves as the component Display draws against, sized to the page's image
        // rectangle.
        final Canvas imageObserver = new Canvas();
        final Rectangle rect = IG_PageDisplay.GetImageRect(gearPage, null, errorStack);
        imageObserver.setSize(rect.width, rect.height);
        final BufferedImage inputAsBufferedImage = new BufferedImage(rect.width, rect.height, type);
        // This polls until the page reports valid, pausing between checks, with no timeout.
        while (!IG_PageAccess.IsValid(gearPage, errorStack)) {
            CharsetCodec.sleep(10L);
        }
        final Graphics g = inputAsBufferedImage.getGraphics();
        // Errors from drawing and from DeleteDib are only logged, so the possibly incomplete image
        // is still returned.
        final int i = IG_PageDisplay.Display(gearPage, null, imageObserver, g, errorStack);
        if (0 != i) {
            logger.error("IG Error Nr: " + i);
            logger.error("IG Error: " + errorStack.GetName(i));
            logger.error("IG Description: " + errorStack.GetExtraInfo(i));
        }
        final int j = IG_PageLoad.DeleteDib(gearPage, errorStack);
        if (0 != j) {
            logger.error("IG Error Nr: " + j);
        }
        return inputAsBufferedImage;
    }

    @Override
    public void setQuality(final ConvertibleImage image, final int quality) throws ImageConverterException {
        throw new ImageConverterException("NOT IMPLEMENTED");
    }

    @Override
    public void setCropRect(final ConvertibleImage image, final int x, final int y, final int width, final int height)
            throws ImageConverterException {
        throw new ImageConverterException("NOT IMPLEMENTED");
    }

}
