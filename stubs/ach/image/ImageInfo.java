/*
 * Stand-in for the image canvas components (ach.*), which no package registry serves. Written from
 * the callers in this project; images are decoded through javax.imageio. The description of an image and of how to load it.
 */
package ach.image;

import ach.types.Rational;

import java.awt.image.ColorModel;
import java.net.URL;

/**
 * Describes an image: where it comes from (name, URL or file contents), its format, its TIFF
 * properties and its pixels. Running it loads the image.
 */
public abstract class ImageInfo implements Runnable {

    /** File name or URL text of the image. */
    public String imgName = "";
    public URL imgURL = null;
    /** The file contents, if the image is loaded from memory. */
    public byte[] imgFileBA = null;
    /** Format code: 1 GIF, 2 JPEG, 3 BMP, 4 TIFF, 5 PNG; 0 unknown. */
    public int imgFormat = 0;
    public int subFormat = 0;
    public boolean hasChanged = false;
    public String errorMsg = null;

    public int width = 0;
    public int height = 0;
    public Rational xResolution = new Rational(96, 1);
    public Rational yResolution = new Rational(96, 1);
    public int maxGrayLevel = 1;
    public int bytesPerRow = 0;
    public int bitsPerSample = 1;
    public int samplesPerPixel = 1;
    public int samplePlanes = 1;
    public int compression = 1;
    public int predictor = 1;
    public int photometricInt = 1;
    public int planarConfig = 1;
    public int grayRespUnit = 3;
    public String artist = "";
    public String software = "";
    public String imageDescription = "";
    public String annotations = "";
    public int orientation = 1;

    public ColorModel colorModel = null;
    public byte[] bytePixels = null;
    public int[] intPixels = null;
    public byte[] packedPixels = null;

    /** Current page (1-based) and number of pages. */
    public int page = 1;
    public int numPages = 1;

    /**
     * Loads the image described.
     */
    @Override
    public abstract void run();
}
