package de.cyvelix.framework.modules.gui.controls.swing.imageview;

/**
 * Interface for ScrollListener on {@link ImageViewer}
 * <p>
 * Informs if current {@link ImageViewer} is scrolling
 */
public interface ScrollListener {

    /**
     * Execute certain actions on scroll
     */
    void onScrollChanged();
}
