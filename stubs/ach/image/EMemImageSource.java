/*
 * Stand-in for the image canvas components (ach.*), which no package registry serves. Written from
 * the callers in this project; images are decoded through javax.imageio. An image held in memory that can produce itself and regions of itself.
 */
package ach.image;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * An image held in memory (one page of a possibly multi-page file). It produces the whole image
 * or scaled or unscaled regions of it.
 */
public class EMemImageSource implements ImageProducer {

    public volatile int width = 0;
    public volatile int height = 0;
    /** The page held (1-based) and the number of pages of the file. */
    public int page = 1;
    public int numPages = 1;
    /** Set when loading failed or was aborted. */
    public volatile String errorMsg = null;

    private volatile BufferedImage image;
    private volatile boolean initialized;
    private volatile boolean complete;
    private volatile PixelGrabber grabber;
    private ImageProducer source;

    /**
     * Holds a decoded page.
     */
    public EMemImageSource(BufferedImage image, int page, int numPages) {
        this.page = page;
        this.numPages = numPages;
        setImage(image);
    }

    /**
     * Takes the pixels of another producer.
     *
     * @param asynchronous take them in a background thread; the caller then waits for
     *                     {@link #isComplete()} or {@link #errorMsg}
     */
    public EMemImageSource(final ImageProducer producer, boolean asynchronous) {
        if (asynchronous) {
            Thread thread = new Thread(() -> grab(producer), "EMemImageSource");
            thread.setDaemon(true);
            thread.start();
        } else {
            grab(producer);
        }
    }

    /**
     * Decodes a page of an image file with whatever javax.imageio reader recognises it.
     *
     * @param in   the file contents
     * @param page the page to decode (1-based); a page past the end gives the last page
     * @return the decoded page
     * @throws IOException if the contents cannot be decoded
     */
    public static EMemImageSource decode(InputStream in, int page) throws IOException {
        try (ImageInputStream stream = ImageIO.createImageInputStream(in)) {
            if (stream == null) {
                throw new IOException("Image data cannot be read");
            }
            Iterator<ImageReader> readers = ImageIO.getImageReaders(stream);
            if (!readers.hasNext()) {
                throw new IOException("Unknown image format");
            }
            ImageReader reader = readers.next();
            try {
                reader.setInput(stream, false, true);
                int pages = Math.max(1, reader.getNumImages(true));
                int pageToRead = Math.max(1, Math.min(page, pages));
                return new EMemImageSource(reader.read(pageToRead - 1), pageToRead, pages);
            } finally {
                reader.dispose();
            }
        }
    }

    private void grab(ImageProducer producer) {
        PixelGrabber pixelGrabber = new PixelGrabber(Toolkit.getDefaultToolkit().createImage(producer), 0, 0, -1, -1, true);
        grabber = pixelGrabber;
        try {
            if (!pixelGrabber.grabPixels()) {
                errorMsg = "Image loading aborted";
                return;
            }
            if ((pixelGrabber.getStatus() & (ImageObserver.ABORT | ImageObserver.ERROR)) != 0) {
                errorMsg = "Image loading failed";
                return;
            }
            int w = pixelGrabber.getWidth();
            int h = pixelGrabber.getHeight();
            BufferedImage grabbed = new BufferedImage(Math.max(w, 1), Math.max(h, 1), BufferedImage.TYPE_INT_ARGB);
            if ((w > 0) && (h > 0)) {
                grabbed.setRGB(0, 0, w, h, (int[]) pixelGrabber.getPixels(), 0, w);
            }
            width = w;
            height = h;
            image = grabbed;
            initialized = true;
            complete = true;
        } catch (InterruptedException e) {
            errorMsg = "Image loading interrupted";
            Thread.currentThread().interrupt();
        } catch (RuntimeException | OutOfMemoryError e) {
            errorMsg = e.toString();
        }
    }

    private void setImage(BufferedImage decoded) {
        image = decoded;
        width = decoded.getWidth();
        height = decoded.getHeight();
        initialized = true;
        complete = true;
    }

    /**
     * @return true once the size of the image is known
     */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * @return true once all pixels are held
     */
    public boolean isComplete() {
        return complete;
    }

    /**
     * Stops loading.
     */
    public void abort() {
        PixelGrabber pixelGrabber = grabber;
        if (pixelGrabber != null) {
            pixelGrabber.abortGrabbing();
        }
        if (!complete && (errorMsg == null)) {
            errorMsg = "Image loading aborted";
        }
    }

    /**
     * @return bits per pixel: for a palette the bits its size needs, else the color model's size
     */
    public int calcPixelSize() {
        BufferedImage current = image;
        if (current == null) {
            return 0;
        }
        if (current.getColorModel() instanceof IndexColorModel) {
            int mapSize = ((IndexColorModel) current.getColorModel()).getMapSize();
            int pixelSize = 0;
            while (mapSize > 1) {
                ++pixelSize;
                mapSize /= 2;
            }
            return pixelSize;
        }
        return current.getColorModel().getPixelSize();
    }

    /**
     * @return a producer of the given region, unscaled; the region is clipped to the image
     */
    public ImageProducer extractMemImgRegion(int x, int y, int w, int h) {
        BufferedImage current = requireImage();
        int x0 = clamp(x, 0, current.getWidth() - 1);
        int y0 = clamp(y, 0, current.getHeight() - 1);
        int w0 = clamp(w, 1, current.getWidth() - x0);
        int h0 = clamp(h, 1, current.getHeight() - y0);
        return current.getSubimage(x0, y0, w0, h0).getSource();
    }

    /**
     * @return a producer of the given region scaled to destWidth x destHeight
     */
    public ImageProducer extractMemImgRegion(int x, int y, int w, int h, int destWidth, int destHeight) {
        BufferedImage current = requireImage();
        int x0 = clamp(x, 0, current.getWidth() - 1);
        int y0 = clamp(y, 0, current.getHeight() - 1);
        int w0 = clamp(w, 1, current.getWidth() - x0);
        int h0 = clamp(h, 1, current.getHeight() - y0);
        BufferedImage scaled = new BufferedImage(Math.max(destWidth, 1), Math.max(destHeight, 1),
                current.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = scaled.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(current, 0, 0, scaled.getWidth(), scaled.getHeight(), x0, y0, x0 + w0, y0 + h0, null);
        } finally {
            g.dispose();
        }
        return scaled.getSource();
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, Math.max(min, max)));
    }

    private BufferedImage requireImage() {
        BufferedImage current = image;
        if (current == null) {
            throw new IllegalStateException((errorMsg != null) ? errorMsg : "Image not loaded yet");
        }
        return current;
    }

    private synchronized ImageProducer source() {
        if (source == null) {
            source = requireImage().getSource();
        }
        return source;
    }

    @Override
    public void addConsumer(ImageConsumer consumer) {
        source().addConsumer(consumer);
    }

    @Override
    public boolean isConsumer(ImageConsumer consumer) {
        return (image != null) && source().isConsumer(consumer);
    }

    @Override
    public void removeConsumer(ImageConsumer consumer) {
        if (image != null) {
            source().removeConsumer(consumer);
        }
    }

    @Override
    public void startProduction(ImageConsumer consumer) {
        source().startProduction(consumer);
    }

    @Override
    public void requestTopDownLeftRightResend(ImageConsumer consumer) {
        source().requestTopDownLeftRightResend(consumer);
    }
}
