package de.cyvelix.framework.modules.gui.misc.listener;

import java.awt.Rectangle;

/**
 * Notified when the bounds of a control change in the browser.
 */
public interface BoundsListener {

    /**
     * @param bounds the new bounds; empty when the control is no longer shown
     */
    void onBoundsChanged(Rectangle bounds);
}
