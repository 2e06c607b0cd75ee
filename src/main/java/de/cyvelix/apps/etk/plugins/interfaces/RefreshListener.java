package de.cyvelix.apps.etk.plugins.interfaces;

/**
 * Notified when the display should refresh itself.
 */
public interface RefreshListener {

    /**
     * Is called when the display should refresh itself.
     */
    void onRefresh();

}
