package de.cyvelix.framework.modules.plugins.interfaces;

/**
 * Names the session attributes through which a plugin overrides the inactivity timeout per session.
 */
public interface SessionTimeoutProvider {
    /**
     * Get the name of the session attribute holding the timeout in minutes (an Integer) for this
     * session.
     *
     * @return attribute name, <tt>null</tt> or empty if the plugin does not override the timeout
     */
    String getSessionTimeoutAttribute();

    /**
     * Get the name of the session attribute (a Boolean) telling whether the timeout of this session
     * counts from its creation instead of from its last activity.
     *
     * @return attribute name, <tt>null</tt> or empty if the plugin does not override this
     */
    String getTimeoutFromCreationAttribute();
}
