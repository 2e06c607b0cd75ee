package de.cyvelix.framework.combimodules.config_gui;

import de.cyvelix.framework.modules.gui.session.Session2;

/**
 * Lets ConfigSessionManager ask for an external lock state and, for the message, the name of the
 * locking user.
 */
public interface ConfigLockChecker {

    /**
     * Liefert true, wenn die Konfiguration im Moment zur Bearbeitung gesperrt ist
     *
     * @return Konfiguration gesperrt
     */
    boolean isLocked();

    /**
     * Kann optional den Usernamen des sperrenden Benutzers liefern
     *
     * @param lockingSession Session, durch die die Konfiguration im Moment gesperrt ist
     * @return Username oder leer
     */
    String getLockingUser(Session2 lockingSession);
}
