package de.cyvelix.framework.modules.plugins.interfaces;

import de.cyvelix.framework.modules.gui.session.Session2;

/**
 * Interface for providing hooks for a session.
 */
public interface SessionHook {
    /**
     * Perform any action that should be called when the session starts.
     *
     * @param session current session
     * @return result of the hook
     */
    boolean onSessionStart(Session2 session);

    /**
     * Perform any action that should be called when the session ends.
     *
     * @param session current session
     */
    void onSessionEnd(Session2 session);

    /**
     * Perform a custom handling for a thrown exception.
     *
     * @param e exception to handle
     * @return <tt>true</tt> if exception was handled by the plugin, <tt>false</tt> otherwise.
     */
    boolean handleError(Throwable e);
}
