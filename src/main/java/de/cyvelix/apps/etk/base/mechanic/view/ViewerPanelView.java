/*
 * Exposes a given viewer as a drawing view: getViewer returns it, and getComponent returns the
 * viewer's own component.
 */
package de.cyvelix.apps.etk.base.mechanic.view;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.viewer.LinkableViewer;

/**
 * View, die ein Viewer-Control bereitstellt.
 */
public class ViewerPanelView extends DrawingView {

    private LinkableViewer viewer;

    public ViewerPanelView(LinkableViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public LinkableViewer getViewer() {
        return viewer;
    }

    @Override
    public AbstractGuiControl getComponent() {
        // Requires a non-null viewer, because its component is fetched on each call.
        return getViewer().getComponent();
    }
}
