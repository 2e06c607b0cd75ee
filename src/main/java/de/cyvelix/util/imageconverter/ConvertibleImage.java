/*
 * Wraps an image held as a BufferedImage, a plain java.awt.Image or a RenderedImage, together with
 * its mime type and optional ImageInformation, and answers size, color model and monochrome
 * questions by checking the runtime type on each call. Every new image passes through setImage,
 * which flushes the previous one and blocks until an AWT image has loaded. getBufferedImage and
 * getRenderedImage convert on demand and store the converted image, so later calls return it
 * without converting again.
 */
package de.cyvelix.util.imageconverter;

import de.cyvelix.util.j2ee.logging.AuthLogger;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;

public class ConvertibleImage {

    private ImageInformation imageInformation;
    /**
     * Typed as Object so the isXxx checks decide which cast applies; BufferedImage is tested first
     * because it is also an Image and a RenderedImage.
     */
    private Object image;

    private String mimeType;

    /**
     * Construction blocks inside setImage until an AWT image is fully loaded.
     */
    public ConvertibleImage(Object image, String mimeType, ImageInformation imageInformation) {
        this.imageInformation = imageInformation;
        this.mimeType = mimeType;
        setImage(image);
    }

    /**
     * Flushing first releases the replaced image's resources; waiting afterwards makes the size
     * known, since Image.getWidth(null) answers -1 until it is.
     */
    public void setImage(Object image) {
        flush();
        this.image = image;

        waitForImage();
    }

    private boolean isBufferedImage() {
        return image instanceof BufferedImage;
    }

    private boolean isAwtImage() {
        return image instanceof java.awt.Image;
    }

    private boolean isRenderedImage() {
        return image instanceof RenderedImage;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void flush() {
        if (image == null) {
            return;
        }
        if (isAwtImage()) {
            ((java.awt.Image)image).flush();
        }
    }

    /**
     * Returns -1 when no image is set or its type matches none of the three checks; an AWT image
     * that has not finished loading may also report -1.
     */
    public int getWidth() {
        if (isBufferedImage())
            return ((BufferedImage)image).getWidth();
        else if (isAwtImage()) {
            return ((java.awt.Image)image).getWidth(null);
        } else if (isRenderedImage()) {
            return ((RenderedImage)image).getWidth();
        }
        return -1;
    }

    public int getHeight() {
        if (isBufferedImage())
            return ((BufferedImage)image).getHeight();
        else if (isAwtImage()) {
            return ((java.awt.Image)image).getHeight(null);
        } else if (isRenderedImage()) {
            return ((RenderedImage)image).getHeight();
        }
        return -1;
    }

    /**
     * Plain AWT images yield null here, which makes callers build a standard RGB or one-bit/gray
     * image instead of copying a color model.
     */
    private ColorModel getColorModel2() {
        if (isBufferedImage()) {
            return ((BufferedImage)image).getColorModel();
        } else if (isAwtImage()) {
            return null;
        } else if (isRenderedImage()) {
            return ((RenderedImage)image).getColorModel();
        }
        return null;
    }

    /**
     * The Canvas exists only because MediaTracker needs a component; errors such as an interrupt
     * while waiting are printed and ignored, so the image may stay incomplete.
     */
    private void waitForImage() {
        if (isAwtImage()) {
            java.awt.Canvas con = new Canvas();
            MediaTracker mediaTracker = new MediaTracker(con);
            mediaTracker.addImage((java.awt.Image)image, 0);
            try {
                mediaTracker.waitForAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A held BufferedImage is returned as is; otherwise the result is stored through setImage
     * before returning. A RenderedImage goes through the JAI rescale operation with
     * nearest-neighbour hints. A plain AWT image is drawn onto a new TYPE_BYTE_BINARY image when
     * isMonochrome holds, else onto TYPE_INT_RGB.
     */
    public BufferedImage getBufferedImage(AuthLogger imageLogger) {
        if (isBufferedImage()) {
            return (BufferedImage)image;
        } else if (isRenderedImage()) {
            ParameterBlock pb = new ParameterBlock();
            RenderingHints qualityHints = new RenderingHints(RenderingHints.KEY_INTERPOLATION,
                    RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
            pb.addSource(this.getRenderedImage(imageLogger));
            RenderedOp op = JAI.create("rescale", pb, qualityHints);
            BufferedImage image2 = op.getAsBufferedImage();
            setImage(image2);
            return image2;
        } else {
            if (imageLogger != null) {
                imageLogger.debug("Conversion needed from Image to BufferedImage!");
            }

            ColorModel colorModel = getColorModel2();
            if (colorModel == null) {
                int imageType = isMonochrome() ? BufferedImage.TYPE_BYTE_BINARY : BufferedImage.TYPE_INT_RGB;
                BufferedImage image2 = new BufferedImage(getWidth(), getHeight(), imageType);
                image2.getGraphics().drawImage((java.awt.Image)image, 0, 0, null);
                setImage(image2);
                return image2;
            } else {
                WritableRaster wr = colorModel.createCompatibleWritableRaster(getWidth(), getHeight());
                Hashtable hashtable = new Hashtable();
                String[] propNames = ((RenderedImage)image).getPropertyNames();
                if (propNames != null) {
                    for (String propName : propNames) {
                        hashtable.put(propName, ((RenderedImage)image).getProperty(propName));
                    }
                }
                BufferedImage image2 = new BufferedImage(colorModel, wr, colorModel.isAlphaPremultiplied(), hashtable);
                ((RenderedImage)image).copyData(wr);
                setImage(image2);
                return image2;
            }
        }
    }

    /**
     * Creates an empty image of the requested size; no pixels are copied. With forceNew or no
     * color model it is TYPE_BYTE_GRAY for monochrome sources and TYPE_INT_RGB otherwise.
     * Otherwise it reuses the source color model and properties, e.g. a 100x50 request on a
     * paletted source gives a blank 100x50 image with that palette.
     */
    public BufferedImage createCompatibleImage(int width, int height, boolean forceNew) {
        ColorModel colorModel = getColorModel2();
        if ((colorModel == null) || forceNew) {
            int imageType = isMonochrome() ? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_INT_RGB;
            BufferedImage image2 = new BufferedImage(width, height, imageType);
            return image2;
        } else {
            WritableRaster wr = colorModel.createCompatibleWritableRaster(width, height);
            Hashtable hashtable = new Hashtable();
            String[] propNames = ((RenderedImage)image).getPropertyNames();
            if (propNames != null) {
                for (String propName : propNames) {
                    hashtable.put(propName, ((RenderedImage)image).getProperty(propName));
                }
            }
            BufferedImage image2 = new BufferedImage(colorModel,
                                                     wr, colorModel.isAlphaPremultiplied(),
                                                     hashtable);
            return image2;
        }


    }

    /**
     * An AWT image is converted through getBufferedImage, which also replaces the held image; null
     * is returned when no image is set.
     */
    public RenderedImage getRenderedImage(AuthLogger imageLogger) {
        if (isRenderedImage()) {
            return (RenderedImage) image;
        } else if (isAwtImage()) {
            BufferedImage bufferedImage = getBufferedImage(imageLogger);
            return (RenderedImage) bufferedImage;
        }
        return null;
    }


    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * ImageInformation decides when present; otherwise a RenderedImage counts as monochrome only
     * at one bit per pixel, so 8-bit gray or 24-bit RGB gives false.
     */
    public boolean isMonochrome() {
        if (imageInformation != null) {
            return imageInformation.isMonochrome();
        } else if (isRenderedImage()) {

            return ((RenderedImage)image).getColorModel().getPixelSize() == 1;
        } else if (isBufferedImage()){
           return isTwoColor((BufferedImage)image);
        }
        return false;
    }

    /**
     * Samples only the middle row, then the middle column, into one set of ARGB values and stops
     * at a third distinct value. E.g. a 10x4 image reads row y=2 for x=0..9, then column x=5 for
     * y=0..3.
     */
    private boolean isTwoColor(BufferedImage image) {
        Set<Integer> colors = new HashSet<>();
        boolean[] bool = new boolean[]{true};
        int width = image.getWidth();
        int height = image.getHeight();

        for (int x = 0; x < width; x++) {
            colors.add(image.getRGB(x, height/2));
            if (colors.size() > 2) {
                bool[0] = false;
                break;
            }
        }
        if (bool[0]) {
            for (int y = 0; y < height; y++) {
                colors.add(image.getRGB((width/2), y));
                if (colors.size() > 2) {
                    bool[0] = false;
                    break;
                }
            }
        }
        return bool[0];
    }

}
