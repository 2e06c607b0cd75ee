package de.cyvelix.framework.modules.gui.misc.bounds;

import java.awt.Rectangle;

/**
 * Receives the bounds of a control once the browser has reported them.
 */
@FunctionalInterface
public interface BoundsCallback {

    /**
     * @param bounds the bounds of the control; empty if they could not be determined
     */
    void accept(Rectangle bounds);
}
