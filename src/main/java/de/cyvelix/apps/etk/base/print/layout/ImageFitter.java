/*
 * Reads an image file's pixel size and resolution once, at construction. It then tests the pixel
 * area against a minimum and derives a whole-number scale factor that brings the resolution-based
 * area up to a target.
 */
package de.cyvelix.apps.etk.base.print.layout;

import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.util.Utils;
import de.cyvelix.util.imageconverter.ImageInformation;

import java.io.FileInputStream;
import java.io.IOException;

public class ImageFitter {

    private ImageInformation image;
    private int minArea;
    private int targetArea;

    public ImageFitter(String fileName, int minArea, int targetArea) throws IOException {
        this.minArea = minArea;
        this.targetArea = targetArea;
        image = ImageResource2.fromBytes(Utils.readStreamBytes(new FileInputStream(fileName), true), null, null, false, false).getImageData().getImageInformation();
    }

    public boolean isBelowMinArea() {
        // Width is cast to float before the multiplication, so a large image cannot overflow int
        // here.
        return ((float) image.getWidth() * image.getHeight()) < minArea;
    }

    public int computeScaleFactor() {
        float widthRatio = ((float) image.getWidth()) / image.getResolutionX();
        float heightRatio = ((float) image.getHeight()) / image.getResolutionY();
        // Example: 1000 x 500 pixels at resolution 100 on both axes gives 10 x 5 = 50; a target of
        // 5000 gives sqrt(100) = 10. The int cast truncates, so a root of 9.9 becomes 9.
        return (int) Math.sqrt(targetArea / (widthRatio * heightRatio));
    }

}
