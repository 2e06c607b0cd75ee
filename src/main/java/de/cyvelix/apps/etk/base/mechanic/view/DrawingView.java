package de.cyvelix.apps.etk.base.mechanic.view;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.viewer.LinkableViewer;

/**
 * Baseklasse, über die genau ein Viewer-Control mit zusätzlichen Informationen wie {@link ItemSelectionListener}s bereitgestellt
 * wird.
 *
 */
public abstract class DrawingView {

    private ItemSelectionListener listener;
    private ViewSettings settings;

    /**
     * Delegates with a null listener; callers must set one via setListener before relying on
     * getListener.
     */
    public DrawingView() {
        this (null);
    }

    public DrawingView(ItemSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Liefert den verwendeten Viewer zurück oder {@code null}, wenn keiner zur Verfügung steht.
     */
    public abstract LinkableViewer getViewer();

    /**
     * The control to embed for this view; implementations may return a control that is not a
     * viewer's.
     */
    public abstract AbstractGuiControl getComponent();

    public ItemSelectionListener getListener() {
        return listener;
    }

    public void setListener(ItemSelectionListener listener) {
        this.listener = listener;
    }

    public ViewSettings getSettings() {
        return settings;
    }

    public void setSettings(ViewSettings settings) {
        this.settings = settings;
    }

}
