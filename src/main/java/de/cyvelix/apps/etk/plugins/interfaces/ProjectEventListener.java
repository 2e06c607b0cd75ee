package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.project.events.EtkEvent;

/**
 * Receives project events.
 */
public interface ProjectEventListener {

    /**
     * Is called when a project event occurred.
     *
     * @param event
     */
    void onProjectEvent(EtkEvent event);

}
