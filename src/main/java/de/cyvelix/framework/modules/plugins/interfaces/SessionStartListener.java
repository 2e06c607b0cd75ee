package de.cyvelix.framework.modules.plugins.interfaces;

import de.cyvelix.framework.modules.gui.session.Session2;

/**
 * Interface for plugins that want to know when the start of a session has been completed.
 */
public interface SessionStartListener {
    /**
     * Called after the application has started the session (start parameters are read and logged).
     *
     * @param session the started session
     */
    void onSessionStarted(Session2 session);
}
