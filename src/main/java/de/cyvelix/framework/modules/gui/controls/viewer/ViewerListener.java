/*
 * Callbacks for a viewer being attached to an autocompletion sender, and for it being closed.
 */
package de.cyvelix.framework.modules.gui.controls.viewer;

import de.cyvelix.framework.modules.gui.controls.AutoCompletion;

public interface ViewerListener {

    void onViewerAttached(AutoCompletion sender);

    void onViewerClosed();
}
