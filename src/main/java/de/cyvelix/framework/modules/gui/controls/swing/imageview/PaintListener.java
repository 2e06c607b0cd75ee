package de.cyvelix.framework.modules.gui.controls.swing.imageview;

import java.awt.Graphics;

/**
 * Listener that may paint over the displayed image
 */
public interface PaintListener {

    /**
     * Called after the image has been painted
     *
     * @param g the {@link Graphics} object
     */
    void paint(Graphics g);
}
