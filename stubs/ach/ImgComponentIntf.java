/*
 * Stand-in for the image canvas components (ach.*), which no package registry serves. Written from
 * the callers in this project; images are decoded through javax.imageio. The drawing surface an image viewer paints on.
 */
package ach;

import java.awt.Image;

/**
 * A surface that shows one image (or an error text). Implemented by the lightweight
 * {@link ImgComponent} and the heavyweight {@link ImgCanvas}.
 */
public interface ImgComponentIntf {

    /**
     * Sets the size of the surface.
     */
    void resize(int width, int height);

    /**
     * Takes the keyboard focus if the window of the surface is active and the focus is elsewhere.
     */
    void checkFocus();

    /**
     * Shows the image unscaled with its top left corner at x, y.
     */
    void drawImage(Image image, int x, int y);

    /**
     * Shows the image scaled to width x height at x, y.
     *
     * @param quality {@link Image#SCALE_SMOOTH} for smooth scaling, else fast scaling
     */
    void drawImage(Image image, int x, int y, int width, int height, int quality);

    /**
     * Sets the area that the background is not cleared in.
     */
    void setBackgroundExclusion(int x, int y, int width, int height);

    /**
     * Shows an error text instead of the image.
     */
    void drawError(String text);
}
