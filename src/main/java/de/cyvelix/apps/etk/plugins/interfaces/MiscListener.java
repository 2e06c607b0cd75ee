package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.misc.MainMenuBuilder;

/**
 * Called with the main menu builder.
 */
public interface MiscListener {

    void onEvent(MainMenuBuilder builder);

    /**
     * Called after the plugins have been started.
     */
    void onStart();

    /**
     * Called before the plugins are stopped.
     */
    void onStop();
}
