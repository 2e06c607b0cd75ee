package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.events.EtkEvent;
import de.cyvelix.framework.modules.gui.session.Session2;

/**
 * Receives project events inside the event trigger, together with the project and session they
 * belong to.
 */
public interface ProjectEventHandler {

    /**
     * This method is called for this event within the event trigger.
     *
     * @param event          the event
     * @param fireImmediated whether the event is fired immediately
     * @param project        the current project
     * @param session        the current session
     * @return
     */
    boolean handleEvent(EtkEvent event, boolean fireImmediated, EtkProject project, Session2 session);
}
