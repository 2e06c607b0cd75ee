package de.cyvelix.framework.combimodules.useradmin.db;

import de.cyvelix.framework.modules.config.ConfigBase;

/**
 * Implementations decide from the given configuration whether userName denotes a guest.
 */
public interface GuestUserChecker {

    /**
     * Prueft, ob es sich um einen Gast Benutzer handelt.
     */
    boolean isGuestUser(final ConfigBase config, final String userName);
}
