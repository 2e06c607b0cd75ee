/*
 * Observer event that carries a configuration window and a user-admin message; both are set once
 * in the constructor and exposed through getters.
 */
package de.cyvelix.framework.combimodules.useradmin.db;

import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.useradmin.config.UserAdminMessage;
import de.cyvelix.util.misc.observer.ObserverEvent;

public class UserAdminConfigContext extends ObserverEvent {

	private ConfigurationWindow configWindow;
	private UserAdminMessage configContext;

	public UserAdminConfigContext(ConfigurationWindow configWindow, UserAdminMessage configContext) {
		this.configWindow = configWindow;
		this.configContext = configContext;
	}

	public ConfigurationWindow getConfigWindow() {
		return configWindow;
	}

	public UserAdminMessage getConfigContext() {
		return configContext;
	}

}
