/*
 * Creates one Graphics context on first request, backed by a 1x1 RGB image, and returns that same
 * instance on later calls.
 */
package de.cyvelix.util.graphics;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

public class GraphicsProvider {

    private static transient Graphics sharedGraphics;

    public static Graphics getSharedGraphics() {
        if (sharedGraphics == null) {
            sharedGraphics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics();
        }
        return sharedGraphics;
    }
}
