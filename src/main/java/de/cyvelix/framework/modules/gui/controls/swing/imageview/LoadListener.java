package de.cyvelix.framework.modules.gui.controls.swing.imageview;

/**
 * Interface for implementing a loading state-listener
 */
public interface LoadListener {

    /**
     * Events to trigger when the loading process has finished
     */
    void loadingFinished();
}
