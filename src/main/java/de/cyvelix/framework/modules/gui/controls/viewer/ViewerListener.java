package de.cyvelix.framework.modules.gui.controls.viewer;

import de.cyvelix.framework.modules.gui.controls.GuiContainer;

/**
 * Callback for a viewer being attached to a container and closed again.
 */
public interface ViewerListener {

    void onViewerAttached(GuiContainer sender);

    void onViewerClosed();
}
