/*
 * A callback whose subclasses receive a java.awt.Rectangle of bounds to act on.
 */
package de.cyvelix.framework.modules.gui.misc.thread;

import java.awt.Rectangle;

public abstract class BoundsHandler {
    public abstract void handleBounds(Rectangle bounds);
}
