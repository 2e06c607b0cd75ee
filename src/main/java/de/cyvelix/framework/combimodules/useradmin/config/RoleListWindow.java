/*
 * Shows the role list in the user administration configuration. It adds a copy button to the
 * inherited add, edit and delete buttons. updateVisibility removes or enables each button from the
 * logged-in user's rights and right scopes and from the current selection. The button handlers
 * open role dialogs and, after a successful change, reload the table and post UserAdminMessage
 * notifications. Incoming internal messages can select a role or reload the list.
 */
package de.cyvelix.framework.combimodules.useradmin.config;

import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.config_gui.messages.ConfigMessage;
import de.cyvelix.framework.combimodules.useradmin.db.AdminRight;
import de.cyvelix.framework.combimodules.useradmin.db.RightScope;
import de.cyvelix.framework.combimodules.useradmin.db.RoleDbObject;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.tracking.UserAdminTracker;
import de.cyvelix.framework.combimodules.useradmin.tracking.UserAdministrationEvent;
import de.cyvelix.framework.combimodules.useradmin.util.RoleTable;
import de.cyvelix.framework.combimodules.useradmin.util.UserPropertyListBase;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

import java.sql.SQLException;
import java.util.List;

public class RoleListWindow extends UserPropertyListBase {
	/**
	 * Created in the constructor; updateVisibility may remove it from its parent instead of
	 * disabling it when the user has no copy scope.
	 */
	private GuiButton copyButton;
	public RoleListWindow(ConfigurationWindow configurationWindow, String key, String parentKey) {
		super(configurationWindow, UserAdminDatabase2.getConfig4(), UserAdminDatabase2.getInstance(), key,
				"!!Benutzerverwaltung", "!!Rollen", "!!Rolle", 155,
				new RoleTable(false), parentKey);
		// The label fills the translated role word into a translated template; the width 155
		// matches the one passed to the base constructor.
		this.copyButton = createButton(Translator.translate("!!%1 kopieren", Translator.translate("!!Rolle")), DesignImage.UserAdminRoleAdd16.resolveIcon(),
				DesignImage.UserAdminRoleAdd16D.resolveIcon(), 155);
		// A click copies only the first selected role, through onCopyClicked.
		this.copyButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
			@Override
			public void handleEvent(ControlEvent event) {
				onCopyClicked(event);
			}
		});
		this.copyButton.setName("role_copyItem");
		getAddButton().setIcon3(DesignImage.UserAdminRoleAdd16.resolveIcon());
		getAddButton().setDisabledIcon3(DesignImage.UserAdminRoleAdd16D.resolveIcon());
		getEditButton().setIcon3(DesignImage.UserAdminRoleEdit16.resolveIcon());
		getEditButton().setDisabledIcon3(DesignImage.UserAdminRoleEdit16D.resolveIcon());
		getDeleteButton().setIcon3(DesignImage.UserAdminRoleDelete16.resolveIcon());
		getDeleteButton().setDisabledIcon3(DesignImage.UserAdminRoleDelete16D.resolveIcon());

		getRoleTable().setName("Benutzerverwaltung");
	}

	@Override
	protected boolean updateVisibility() {
		// When the base class reports false, the method returns at once and no button is changed.
		if (!super.updateVisibility()) return false;

		try {
			// Without the ADD_ROLE right the add button is removed from the window, not just
			// disabled.
			if (!UserAdminDatabase2.hasRight(getDbPool(), null, getConnectionInfo(), AdminRight.ADD_ROLE.getAlias())) {
				getAddButton().removeFromParent();
			}

			// Button Edit und Copy
			List<RoleDbObject> roles = getSelectedRoles();
			RightScope editScope = UserAdminDatabase2.getRightScopeForUser(getDbPool(), null, getConnectionInfo(), AdminRight.EDIT_ROLE.getAlias());
			// Any scope whose ordinal is at or above USER's keeps the edit button; a lower ordinal
			// removes it.
			if (editScope.ordinal() >= RightScope.USER.ordinal()) {
				RoleDbObject selectedRole = null;
				if (roles.size() == 1) {
					selectedRole = roles.get(0);
				}
				// Edit is enabled only for exactly one selected role that no registered listener
				// claims for EDIT_ROLE_KEY, and a global role also needs the GLOBAL scope. For
				// example, two selected rows leave selectedRole null, so the button is disabled.
				getEditButton().setEnabled(
						(selectedRole != null)
								&& (!UserAdminDatabase2.anyListenerHandles(RoleDbObject.EDIT_ROLE_KEY, selectedRole))
								&& ((!selectedRole.isGlobal()) || (editScope == RightScope.GLOBAL)));

			} else {
				getEditButton().removeFromParent();
			}

			// The copy check mirrors the edit check, but it uses the COPY_ROLE right and asks
			// listeners about ADD_ROLE_KEY, since a copy creates a role.
			List<RoleDbObject> roles2 = getSelectedRoles();
			RightScope copyScope = UserAdminDatabase2.getRightScopeForUser(getDbPool(), null, getConnectionInfo(), AdminRight.COPY_ROLE.getAlias());
			if (copyScope.ordinal() >= RightScope.USER.ordinal()) {
				RoleDbObject selectedRole = null;
				if (roles2.size() == 1) {
					selectedRole = roles2.get(0);
				}
				getCopyButton().setEnabled(
						(selectedRole != null)
								&& (!UserAdminDatabase2.anyListenerHandles(RoleDbObject.ADD_ROLE_KEY, selectedRole))
								&& ((!selectedRole.isGlobal()) || (copyScope == RightScope.GLOBAL)));
			} else {
				getCopyButton().removeFromParent();
			}

			RightScope deleteScope = UserAdminDatabase2.getRightScopeForUser(getDbPool(), null, getConnectionInfo(), AdminRight.DELETE_ROLE.getAlias());
			// Delete uses a plain NONE test rather than the ordinal test, so any other scope keeps
			// the button.
			if (deleteScope != RightScope.NONE) {
				boolean enabled = false;
				// An empty selection leaves delete disabled; otherwise every selected role must
				// pass, and the first one that fails disables the button and ends the loop.
				if (roles.size() > 0) {
					enabled = true;
					for (RoleDbObject role : roles) {
						String id = role.getRoleId();
						// These two fixed role ids can never be deleted from this window.
						if (id.equals("SuperuserAdmin")) {
							enabled = false;
							break;
						} else if (id.equals("RegisteredUser")) {
							enabled = false;
							break;
						} else if (UserAdminDatabase2.anyListenerHandles(RoleDbObject.DELETE_ROLE_KEY, role)) {
							enabled = false;
							break;
						} else if ((role.isGlobal()) && (!(deleteScope == RightScope.GLOBAL))) {
							enabled = false;
							break;
						}
					}
				}
				getDeleteButton().setEnabled(enabled);
			} else {
				getDeleteButton().removeFromParent();
			}
		} catch (SQLException e) {
			Logger2.getInstance().handleException(e);
		}

		return true;
	}

	@Override
	public String defaultPath() {
		return "userAdmin/roleList";
	}

	@Override
	public void handleMessage(ConfigMessage configurationMessage) {
		super.handleMessage(configurationMessage);

		// Only internal user-admin messages are handled, and the cast relies on that type always
		// being a UserAdminMessage.
		if (configurationMessage.getType().equals("__internal_userAdmin")) {
			UserAdminMessage userAdminMessage = (UserAdminMessage) configurationMessage;

			if (userAdminMessage.getPurpose().equals("roleSelected")) {
				getRoleTable().selectRole(userAdminMessage.getId());
			} else if (userAdminMessage.getPurpose().equals("roleListChanged")) {
				loadData();
			}
		}
	}

	public void addRole() {
		editRole(null);
	}

	/**
	 * A null roleId means a new role. The dialog returns the saved id, or null on cancel. The
	 * table is reloaded before the messages go out, so it already holds the role if a roleSelected
	 * message comes back through handleMessage.
	 */
	public void editRole(String roleId) {
		String newRoleId = RoleEditor.showRoleEditDialog(roleId, getAppId(), getDbPool());
		if (newRoleId != null) {
			setChanged(true);
			loadData();
			if (roleId != null) {
				postMessage(new UserAdminMessage("roleEdited", newRoleId));
			} else {
				postMessage(new UserAdminMessage("roleAdded", newRoleId));
			}
			postMessage(new UserAdminMessage("roleSelected", newRoleId));
		}
	}

	/**
	 * A copy is always reported as roleAdded, followed by roleSelected for the new id.
	 */
	public void copyRole(String roleId) {
		String newRoleId = RoleEditor.showCopyRoleDialog(roleId, getAppId(), getDbPool());
		if (newRoleId != null) {
			setChanged(true);
			loadData();
			postMessage(new UserAdminMessage("roleAdded", newRoleId));
			postMessage(new UserAdminMessage("roleSelected", newRoleId));
		}
	}

	/**
	 * The role name is loaded only for the confirmation text; if loading fails, name stays null
	 * and the question is still asked. Only a YES answer deletes.
	 */
	public void confirmDeleteRole(String id) {
		String name = null;
		try {
			RoleDbObject role = RoleDbObject.loadRole(getDbPool(), null, id);
			name = Translator.translate(role.getRoleName());
		} catch (SQLException ex) {
			Logger2.getInstance().handleException(ex);
		}

		if (MessageDialogs.showConfirm(Translator.translate("!!Möchten Sie die Rolle \"%1\" wirklich löschen?", name)
				+ "\n" + Translator.translate("!!Alle Benutzer und Organisationen, die diese Rolle verwenden, verlieren alle dieser Rolle zugewiesenen Rechte.")) == ModalResult.YES) {

			deleteRole(name, id);

		}
	}

	/**
	 * After a successful delete, a ROLE_DELETE tracking event is sent, the window is marked
	 * changed, the table is reloaded and roleDeleted is posted. An SQLException skips all of these
	 * steps.
	 */
	public void deleteRole(String roleName, String roleId) {
		try {
			RoleDbObject.deleteRole(getDbPool(), null, roleId);
			UserAdminTracker.sendEventForLoginUser(UserAdministrationEvent.ROLE_DELETE, Translator.translate(roleName), roleId);
			setChanged(true);
			loadData();
			postMessage(new UserAdminMessage("roleDeleted", roleId));

		} catch (SQLException ex) {
			Logger2.getInstance().handleException(ex);
		}
	}

	public List<RoleDbObject> getSelectedRoles() {
		return getRoleTable().getRoles();
	}

	/**
	 * The cast holds because the constructor hands a RoleTable to the base class.
	 */
	protected RoleTable getRoleTable() {
		return (RoleTable) super.getTable();
	}

	@Override
	protected void onAddItem(final ControlEvent event) {
		addRole();
	}

	@Override
	protected void onEditItem(final ControlEvent event) {
		// Only the first selected role is edited; updateVisibility enables edit just for a single
		// selection.
		List<RoleDbObject> roles = getSelectedRoles();
		if (roles.size() > 0) {
			editRole(roles.get(0).getRoleId());
		}
	}

	@Override
	protected void onDeleteItem(final ControlEvent event) {
		// Each selected role gets its own confirmation dialog, so three selected roles mean three
		// questions.
		List<RoleDbObject> roles = getSelectedRoles();
		for (RoleDbObject role : roles) {
			confirmDeleteRole(role.getRoleId());
		}
	}

	@Override
	protected void loadData() {
		// The SHOW_ROLE right alias is passed to the table's loader along with pool, connection
		// info and app id.
		getRoleTable().loadRoles(getDbPool(), getConnectionInfo(), getAppId(), AdminRight.SHOW_ROLE.getAlias());
	}

	protected void onCopyClicked(final ControlEvent event) {
		List<RoleDbObject> roles = getSelectedRoles();
		if (roles.size() > 0) {
			copyRole(roles.get(0).getRoleId());
		}
	}

	public GuiButton getCopyButton() {
		return copyButton;
	}

	/**
	 * Routes the base class's table access to the same RoleTable instance.
	 */
	@Override
	protected Table getTable() {
		return getRoleTable();
	}
}
