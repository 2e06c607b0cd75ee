/*
 * Stand-in for the ImageGear imaging library (accusoft.ig), a commercial library that no package
 * registry serves. The licensed library is not part of this build: IG_Utils.AllocateInstance
 * refuses every licence, so the converter built on it reports that it cannot start. The page
 * functions do their work through javax.imageio. A page: the image data one load works on.
 */
package accusoft.ig;

import java.awt.image.BufferedImage;

/**
 * An image page: the encoded data it was opened from, the detected format and the decoded pixels.
 */
public class Gear_Page {

    byte[] encoded;
    String formatName;
    int width;
    int height;
    BufferedImage pixels;
    /**
     * The thread holding access to the page, or null if it is free.
     */
    Thread owner;

    Gear_Page() {
    }
}
