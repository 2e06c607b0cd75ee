/*
 * Draws a clickable triangular arrow from the given point arrays. When pressed, it passes its
 * anchor point to the parent OverviewPanel's setSide. Mouse enter and exit toggle the hover flag,
 * which picks the fill colour on the next paint.
 */
package de.cyvelix.framework.modules.gui.controls.viewer.overview;

import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/**
 * Arrow to move the overview panel to one corner of the image window
 */
public class ArrowButton extends JLabel {

    //hovering
    private boolean hovered;

    //draw arrow pointing to moving direction
    private int[] xPoints;
    private int[] yPoints;

    /**
     * Create arrow with given points
     */
    public ArrowButton(final OverviewPanel parent, final Point anchor, int[] xPoints, int[] yPoints) {
        super();
        this.xPoints = xPoints;
        this.yPoints = yPoints;
        // The arrow stays invisible until setVisible(true) is called on it.
        setVisible(false);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                hovered = true;
                // Repainting on each hover change makes the colour switch as soon as the pointer
                // crosses the label.
                repaint();
            }
            @Override
            public void mouseExited(MouseEvent e) {
                hovered = false;
                repaint();
            }
            @Override
            public void mousePressed(MouseEvent e) {
                parent.setSide(anchor);
            }
        });
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (hovered) {
            g.setColor(DesignColor.highLight2.resolveColor());
        } else {
            g.setColor(DesignColor.threeDDkShadow.resolveColor());
        }
        // Only the first three entries of each array are read, so both arrays need at least three
        // points.
        g.fillPolygon(xPoints, yPoints, 3);
    }

}
