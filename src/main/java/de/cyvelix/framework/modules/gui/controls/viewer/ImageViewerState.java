/*
 * Holds one image's viewer state: whether it is active, the menu controls attached to it, and the
 * image index it belongs to.
 */
package de.cyvelix.framework.modules.gui.controls.viewer;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;

import java.util.ArrayList;
import java.util.List;

public class ImageViewerState {

    protected boolean active;
    protected List<AbstractGuiControl> menuItems;
    protected int imageIndex;

    /**
     * Starts inactive with a new, empty menu list.
     */
    public ImageViewerState(int imageIndex) {
        this(false, new ArrayList<AbstractGuiControl>(), imageIndex);
    }

    public ImageViewerState(boolean active, List<AbstractGuiControl> menuItems, int imageIndex) {
        this.active = active;
        this.menuItems = menuItems;
        this.imageIndex = imageIndex;
    }

    /**
     * Returns the stored list itself, so callers adding controls change this state.
     */
    public List<AbstractGuiControl> getMenuItems() {
        return menuItems;
    }

    public boolean isActive() {
        return active;
    }

}
