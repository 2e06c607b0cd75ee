package de.cyvelix.framework.modules.plugins.interfaces;

import de.cyvelix.framework.combimodules.useradmin.login.callback.LoginCallback;
import de.cyvelix.framework.combimodules.useradmin.login.dialog.AbstractLoginDialog;

/**
 * Interface for providing login mechanisms.
 *
 * @param <T> login callback type
 */
public interface LoginProvider<T extends LoginCallback> {
    /**
     * Create a new login method.
     *
     * @param loginCallback login callback
     * @param loginDirectly login directly flag
     * @return the login method
     */
    AbstractLoginDialog<T> createLogin(T loginCallback, boolean loginDirectly);
}
