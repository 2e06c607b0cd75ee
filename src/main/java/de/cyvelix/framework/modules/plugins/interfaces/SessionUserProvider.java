package de.cyvelix.framework.modules.plugins.interfaces;

/**
 * Provides the user name a plugin has stored for a session (e.g. from its own login).
 */
public interface SessionUserProvider {
    /**
     * Get the user name for the session.
     *
     * @param sessionId id of the session
     * @return user name, <tt>null</tt> or empty if the plugin knows no user for this session
     */
    String getUserName(String sessionId);
}
