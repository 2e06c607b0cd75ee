/*
 * Abstract subtype of ObserverEvent that declares no members of its own.
 */
package de.cyvelix.framework.combimodules.useradmin.db;

import de.cyvelix.util.misc.observer.ObserverEvent;

public abstract class UserAdminBase extends ObserverEvent {
}
