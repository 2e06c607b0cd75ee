package de.cyvelix.framework.modules.gui.misc.resize;

import java.awt.Rectangle;

/**
 * Notified when a control is resized in the browser.
 */
public interface ResizeListener {

    /**
     * @param rect the new bounds of the control
     */
    void onResize(Rectangle rect);
}
