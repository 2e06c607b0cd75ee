/*
 * Stand-in for the image canvas components (ach.*), which no package registry serves. Written from
 * the callers in this project; images are decoded through javax.imageio. A lightweight (Swing) image surface.
 */
package ach;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * A Swing component that shows one image. The image set by drawImage is painted when the
 * component is painted.
 */
public class ImgComponent extends JComponent implements ImgComponentIntf {

    /**
     * Clear the background before the image is painted.
     */
    public boolean clearBeforePaint = false;

    private final Container host;
    private final ImgPainter painter = new ImgPainter();

    /**
     * @param host the container the component is shown in
     */
    public ImgComponent(Container host) {
        this.host = host;
        setFocusable(true);
        setOpaque(false);
    }

    @Override
    public void checkFocus() {
        Window window = SwingUtilities.getWindowAncestor((host != null) ? host : this);
        if ((window != null) && window.isActive() && !hasFocus()) {
            requestFocusInWindow();
        }
    }

    @Override
    public void drawImage(Image image, int x, int y) {
        painter.setImage(image, x, y, -1, -1, Image.SCALE_FAST);
    }

    @Override
    public void drawImage(Image image, int x, int y, int width, int height, int quality) {
        painter.setImage(image, x, y, width, height, quality);
    }

    @Override
    public void setBackgroundExclusion(int x, int y, int width, int height) {
        painter.setExclusion(new Rectangle(x, y, width, height));
    }

    @Override
    public void drawError(String text) {
        painter.setError(text);
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        painter.paint(this, g, clearBeforePaint);
    }
}
