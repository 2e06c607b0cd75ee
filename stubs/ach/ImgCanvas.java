/*
 * Stand-in for the image canvas components (ach.*), which no package registry serves. Written from
 * the callers in this project; images are decoded through javax.imageio. A heavyweight (AWT) image surface.
 */
package ach;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * An AWT canvas that shows one image. The image set by drawImage is painted when the canvas is
 * painted.
 */
public class ImgCanvas extends Canvas implements ImgComponentIntf {

    private final ImgPainter painter = new ImgPainter();

    public ImgCanvas() {
        setFocusable(true);
    }

    @Override
    public void checkFocus() {
        Window window = SwingUtilities.getWindowAncestor(this);
        if ((window != null) && window.isActive() && !hasFocus()) {
            requestFocusInWindow();
        }
    }

    @Override
    public void drawImage(Image image, int x, int y) {
        painter.setImage(image, x, y, -1, -1, Image.SCALE_FAST);
        repaint();
    }

    @Override
    public void drawImage(Image image, int x, int y, int width, int height, int quality) {
        painter.setImage(image, x, y, width, height, quality);
        repaint();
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
    public void update(Graphics g) {
        // the painter clears what it needs, so the default clearing would only flicker
        paint(g);
    }

    @Override
    public void paint(Graphics g) {
        painter.paint(this, g, true);
    }
}
