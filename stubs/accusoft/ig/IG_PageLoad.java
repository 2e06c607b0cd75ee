/*
 * Stand-in for the ImageGear imaging library (accusoft.ig), a commercial library that no package
 * registry serves. The licensed library is not part of this build: IG_Utils.AllocateInstance
 * refuses every licence, so the converter built on it reports that it cannot start. The page
 * functions do their work through javax.imageio. Loading a page from encoded image data.
 */
package accusoft.ig;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Loads pages from encoded image data. Every function returns 0 on success, otherwise the number
 * of the error record it pushed.
 */
public final class IG_PageLoad {

    private IG_PageLoad() {
    }

    /**
     * Opens encoded image data for the page.
     */
    public static int Open(byte[] data, Gear_Page page, int offset, int pageNumber, IG_IError errorStack) {
        if ((data == null) || (offset < 0) || (offset > data.length)) {
            return errorStack.push(1, "IG_PageLoad", "invalid data", null);
        }
        page.encoded = java.util.Arrays.copyOfRange(data, offset, data.length);
        page.formatName = null;
        page.pixels = null;
        return 0;
    }

    /**
     * Detects the format of the opened data.
     */
    public static int Detect(Gear_Page page, IG_IError errorStack) {
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(page.encoded))) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (!readers.hasNext()) {
                return errorStack.push(2, "IG_PageLoad", "unknown image format", null);
            }
            page.formatName = readers.next().getFormatName();
            return 0;
        } catch (IOException e) {
            return errorStack.push(2, "IG_PageLoad", "format detection failed", e);
        }
    }

    /**
     * @return the name of the detected format
     */
    public static String GetFormatName(Gear_Page page, Object formatInfo, IG_IError errorStack) {
        return (page.formatName == null) ? "unknown" : page.formatName;
    }

    /**
     * Reads the size of the image.
     */
    public static int LoadHeader(Gear_Page page, IG_IError errorStack) {
        return read(page, errorStack, false);
    }

    /**
     * Decodes the pixels of the image.
     */
    public static int LoadPixels(Gear_Page page, IG_IError errorStack) {
        return read(page, errorStack, true);
    }

    private static int read(Gear_Page page, IG_IError errorStack, boolean pixels) {
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(page.encoded))) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (!readers.hasNext()) {
                return errorStack.push(3, "IG_PageLoad", "unknown image format", null);
            }
            ImageReader reader = readers.next();
            try {
                reader.setInput(in);
                page.width = reader.getWidth(0);
                page.height = reader.getHeight(0);
                if (pixels) {
                    page.pixels = reader.read(0);
                }
            } finally {
                reader.dispose();
            }
            return 0;
        } catch (IOException | RuntimeException e) {
            return errorStack.push(3, "IG_PageLoad", pixels ? "pixel loading failed" : "header loading failed", e);
        }
    }

    /**
     * Takes the pixels of an image into the page.
     */
    public static int Import(Gear_Page page, Rectangle region, Image image, IG_IError errorStack) {
        BufferedImage copy = new BufferedImage(Math.max(1, region.width), Math.max(1, region.height), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = copy.createGraphics();
        try {
            g.drawImage(image, -region.x, -region.y, null);
        } finally {
            g.dispose();
        }
        page.width = region.width;
        page.height = region.height;
        page.pixels = copy;
        return 0;
    }

    /**
     * Drops the decoded pixels of the page.
     */
    public static int DeleteDib(Gear_Page page, IG_IError errorStack) {
        if (page.pixels == null) {
            return errorStack.push(4, "IG_PageLoad", "page holds no pixels", null);
        }
        page.pixels.flush();
        page.pixels = null;
        return 0;
    }
}
