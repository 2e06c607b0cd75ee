/*
 * Base class for the user-edit dialog's tabs. It holds the owning dialog and forwards user,
 * settings, configuration and profile id requests to it on every call. As a result, getUser
 * reflects the dialog's current user, which becomes the edited copy after OK. The dialog keeps
 * only tabs whose isShownAsTab is true. It calls refresh on the selected tab with the resolved
 * display variant.
 */
package de.cyvelix.framework.combimodules.useradmin.user.editing.panels;

import de.cyvelix.framework.combimodules.useradmin.user.AdminUser;
import de.cyvelix.framework.combimodules.useradmin.user.UserContext;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.app.DWDisplayVariant;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;

public abstract class UserTabBase {

	private final UserEditDialog context;

	public UserTabBase(UserEditDialog context) {
		this.context = context;
	}

	public abstract GuiPanel getPanel();

	public abstract void refresh(DWDisplayVariant displayVariant);

	public abstract boolean isValid();

	public abstract String getTitle();

	public abstract boolean isShownAsTab();

	public UserContext getUserSettings() {
		return context.getUserSettings();
	}

	public ConfigBase getConfig() {
		return context.getConfig();
	}

	public String getProfileId() {
		return context.getProfileId();
	}

	public AdminUser getUser() {
		return context.getUser();
	}

	public AdminUser getEditableUser() {
		return context.getEditableUser();
	}

}
