package de.cyvelix.framework.modules.gui.controls.viewer.swing;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * Transparent layer above the image that shows the rectangle spanned for "zoom to rectangle"
 * (dotted red border on a grey, half transparent area, like the HTML view).
 * It has no mouse listeners of its own, so mouse events reach the {@link HotspotLayer} below; that layer drives it.
 */
public class ZoomRectLayer extends JComponent {

    /**
     * Fill colour of the spanned area, painted at 40% alpha.
     */
    public static final Color fillColor = new Color(0xC0, 0xC0, 0xC0);

    //corner where the drag started, null while no rectangle is spanned
    private Point origin;

    //current rectangle in view coordinates
    private Rectangle rect;

    public ZoomRectLayer() {
        super();
        setOpaque(false);
    }

    /**
     * Start a new rectangle at the given view position
     */
    public void start(Point point) {
        origin = new Point(point);
        rect = new Rectangle(point.x, point.y, 0, 0);
        repaint();
    }

    /**
     * Move the free corner of the rectangle to the given view position
     */
    public void update(Point point) {
        if (origin == null) {
            return;
        }
        // Only the free corner is clamped to the layer: in a 200x200 layer, (-5, 300) becomes (0,
        // 200).
        int x = Math.max(0, Math.min(point.x, getWidth()));
        int y = Math.max(0, Math.min(point.y, getHeight()));
        // Normalised so width and height are never negative, whichever direction the drag went.
        rect = new Rectangle(Math.min(origin.x, x), Math.min(origin.y, y), Math.abs(x - origin.x), Math.abs(y - origin.y));
        repaint();
    }

    /**
     * End the drag and remove the rectangle
     *
     * @return the spanned rectangle in view coordinates, null if none was spanned
     */
    public Rectangle finish() {
        // The rectangle is taken before clear() drops it.
        Rectangle result = rect;
        clear();
        return result;
    }

    /**
     * Remove the rectangle
     */
    public void clear() {
        origin = null;
        rect = null;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        // A rectangle with a zero side, e.g. right after start, paints nothing.
        if ((rect == null) || (rect.width == 0) || (rect.height == 0)) {
            return;
        }
        Graphics2D g2 = (Graphics2D)g.create();
        try {
            Composite old = g2.getComposite();
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f));
            g2.setColor(fillColor);
            g2.fillRect(rect.x, rect.y, rect.width, rect.height);
            // The old composite is restored so the border is painted fully opaque.
            g2.setComposite(old);
            g2.setColor(Color.RED);
            // Dash pattern of 1 pixel on and 2 pixels off.
            g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, new float[]{1f, 2f}, 0f));
            // drawRect covers width + 1 pixels, so subtracting 1 keeps the border inside the
            // filled area.
            g2.drawRect(rect.x, rect.y, rect.width - 1, rect.height - 1);
        } finally {
            g2.dispose();
        }
    }
}
