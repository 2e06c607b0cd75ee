/*
 * Stand-in for the image canvas components (ach.*), which no package registry serves. Written from
 * the callers in this project; images are decoded through javax.imageio. What an image surface shows, and how it is painted.
 */
package ach;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Area;

/**
 * The state of an image surface (image, position, size, error text) and its painting; shared by
 * {@link ImgComponent} and {@link ImgCanvas}.
 */
final class ImgPainter {

    private Image image;
    private int x;
    private int y;
    private int width = -1;
    private int height = -1;
    private int quality = Image.SCALE_FAST;
    private String errorText;
    private Rectangle exclusion;

    void setImage(Image image, int x, int y, int width, int height, int quality) {
        this.image = image;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.quality = quality;
        this.errorText = null;
    }

    void setError(String text) {
        this.errorText = text;
        this.image = null;
    }

    void setExclusion(Rectangle exclusion) {
        this.exclusion = exclusion;
    }

    void paint(Component surface, Graphics g, boolean clear) {
        if (clear) {
            Area background = new Area(new Rectangle(0, 0, surface.getWidth(), surface.getHeight()));
            if (exclusion != null) {
                background.subtract(new Area(exclusion));
            }
            Graphics2D g2 = (Graphics2D) g.create();
            try {
                g2.setColor(surface.getBackground());
                g2.fill(background);
            } finally {
                g2.dispose();
            }
        }
        if (errorText != null) {
            g.setColor(Color.red);
            FontMetrics metrics = g.getFontMetrics();
            int line = metrics.getHeight();
            int top = line;
            for (String text : errorText.split("\\r?\\n")) {
                g.drawString(text, 4, top);
                top += line;
            }
        } else if (image != null) {
            if (width < 0) {
                g.drawImage(image, x, y, surface);
            } else {
                Graphics2D g2 = (Graphics2D) g.create();
                try {
                    g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, (quality == Image.SCALE_SMOOTH)
                            ? RenderingHints.VALUE_INTERPOLATION_BILINEAR : RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
                    g2.drawImage(image, x, y, width, height, surface);
                } finally {
                    g2.dispose();
                }
            }
        }
    }
}
