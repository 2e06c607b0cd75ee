package de.cyvelix.framework.modules.gui.controls.swing.imageview;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JPanel;

/**
 * {@link ImageViewer} dient zum Anzeigen von Bildern
 */
public interface ImageViewer {

    /**
     * Get the viewer as JPanel
     *
     * @return the {@link JPanel}
     */
    JPanel getPanel();

    /**
     * Sets the x,y position Width and height of this viewer
     *
     * @param x      x-Position
     * @param y      y-Position
     * @param width  to set
     * @param height to set
     */
    void setBounds(int x, int y, int width, int height);

    /**
     * Sets the background color for this {@link ImageViewer}
     *
     * @param color to set
     */
    void setBackground(Color color);

    /**
     * Getter for current {@link ImageViewer} height property
     *
     * @return Height
     */
    int getHeight();

    /**
     * Getter for current {@link ImageViewer} width property
     *
     * @return Width
     */
    int getWidth();

    /**
     * Sets the painting state directly
     *
     * @param x      position x to start
     * @param y      position y to start
     * @param width  to paint
     * @param height to paint
     */
    void paintImmediately(int x, int y, int width, int height);

    /**
     * Returns true if an image has been loaded, false otherwise
     *
     * @return image state as boolean
     */
    boolean hasImage();

    /**
     * Get the visible region in image coordinates
     *
     * @return the visible region as a {@link Rectangle}
     */
    Rectangle getVisibleImageRect();

    /**
     * Loads Image into the viewer
     */
    void loadImage();

    /**
     * Get the current Image Size
     *
     * @return the current Image Size
     */
    Dimension getImageSize();

    /**
     * Set the current zoom level
     *
     * @param val the zoom level to set
     */
    void setZoom(double val);

    /**
     * Returns the Fit Scale
     *
     * @return the fit scale as double
     */
    double getFitScale();

    /**
     * Returns the current image scale
     *
     * @return double for the current image scale
     */
    double getScale();

    /**
     * Disable image smoothing.
     *
     * @return true if smoothing was not disabled before, false if smoothing was already disabled.
     */
    boolean disableSmoothing();

    /**
     * Enable image smoothing.
     *
     * @return true if smoothing was not enabled before, false if smoothing was already enabled.
     */
    boolean enableSmoothing();

    /**
     * Returns the horizontalBars visibility state.
     *
     * @return boolean
     */
    boolean isHorizontalBarVisible();

    /**
     * Scroll position in display pixels. ZoomableImagePanel never returns a negative value.
     */
    int getHorizontalScrollPos();

    int getHorizontalBarHeight();

    /**
     * Returns the verticalBars visibility state.
     *
     * @return boolean
     */
    boolean isVerticalBarVisible();

    int getVerticalScrollPos();

    int getVerticalBarWidth();

    /**
     * Adjusts the scroll position so the view centre stays on the same image point after a scale
     * change. Returns false when no image is loaded.
     */
    boolean centerOn(double oldScale, double scale, Point relativeTo);

    /**
     * Offset in display pixels. It is negative while the image is centred in a larger view, and
     * null without an image.
     */
    Point getScrollOffset();

    /**
     * Stored and applied on the next resize or after loading.
     */
    void setPendingZoom(double val);

    /**
     * Rectangle in display coordinates; only its width determines the new scale.
     */
    void zoomToRect(Rectangle r);

    void scrollBy(int xRel, int yRel);

    /**
     * Coordinates in image pixels; centerX and centerY shift the point away from the view centre.
     */
    void scrollRelative(int x, int y, int centerX, int centerY);

    /**
     * Coordinates in image pixels, multiplied by the current scale.
     */
    void scrollAbs(int x, int y);

    /**
     * Refresh the Tile.
     * Discards the current tile and creates it again for the current scale
     */
    void refreshTile();

    void setFitMode(boolean newFitMode);

    boolean isFitMode();

    /**
     * Listeners receive the zoom level relative to the fitted view.
     */
    void addZoomListener(ScaleListener l);

    /**
     * Add a new {@link PaintListener}
     *
     * @param l to add taken from {@link PaintListener}
     */
    void addPaintListener(PaintListener l);

    /**
     * Add {@link ScrollListener} to Viewer
     *
     * @param l {@link ScrollListener}
     */
    void addScrollListener(ScrollListener l);

    /**
     * Add LoadListener to viewer
     *
     * @param l to add
     */
    void addLoadListener(LoadListener l);

}
