/*
 * Lists user-data templates (Property objects) in a PropertyTable. Add, edit and delete are
 * offered only to users with the EDIT_USER_DATA_CONFIG right. Add and edit go through the
 * UserDataEditWindow dialog. Each selected template is confirmed separately before deletion. After
 * a successful change the table is reloaded and UserAdminMessage notifications are posted, and
 * deletions are also tracked.
 */
package de.cyvelix.framework.combimodules.useradmin.config;

import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.useradmin.db.AdminRight;
import de.cyvelix.framework.combimodules.useradmin.db.Property;
import de.cyvelix.framework.combimodules.useradmin.db.PropertyType;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.tracking.UserAdminTracker;
import de.cyvelix.framework.combimodules.useradmin.tracking.UserAdministrationEvent;
import de.cyvelix.framework.combimodules.useradmin.util.PropertyTable;
import de.cyvelix.framework.combimodules.useradmin.util.UserPropertyListBase;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserDataPropertiesWindow extends UserPropertyListBase {
	/**
	 * Handed to the table for display and to the edit dialog for its type choices.
	 */
	private final List<PropertyType> propertyTypes;

	public UserDataPropertiesWindow(ConfigurationWindow configurationWindow, String key, String parentKey, List<PropertyType> propertyTypes) {
		super(configurationWindow, UserAdminDatabase2.getConfig4(), UserAdminDatabase2.getInstance(), key,
				"!!Benutzerverwaltung", "!!Benutzerdaten", "!!Benutzerdaten", 155,
				new PropertyTable(propertyTypes), parentKey);
		this.propertyTypes = propertyTypes;
		getAddButton().setIcon3(DesignImage.UserAdminUserAdd16.resolveIcon());
		getAddButton().setDisabledIcon3(DesignImage.UserAdminUserAdd16D.resolveIcon());
		getEditButton().setIcon3(DesignImage.UserAdminUserEdit16.resolveIcon());
		getEditButton().setDisabledIcon3(DesignImage.UserAdminUserEdit16D.resolveIcon());
		getDeleteButton().setIcon3(DesignImage.UserAdminUserDelete16.resolveIcon());
		getDeleteButton().setDisabledIcon3(DesignImage.UserAdminUserDelete16D.resolveIcon());

		getTable().setName("Benutzerverwaltung");
	}

	/**
	 * Without the right, all three buttons are removed and false is returned. A database error is
	 * logged and the method returns true, leaving the buttons in place.
	 */
	private boolean canEditUserData() {
		try {
			if (!UserAdminDatabase2.hasRight(getDbPool(), null, getConnectionInfo(),
					AdminRight.EDIT_USER_DATA_CONFIG.getAlias())) {
				getAddButton().removeFromParent();
				getEditButton().removeFromParent();
				getDeleteButton().removeFromParent();
				return false;
			}
		} catch (SQLException e) {
			Logger2.getInstance().handleException(e);
		}
		return true;
	}
	
	@Override
	protected boolean updateVisibility() {
		// Does not call the base updateVisibility. Edit and delete are enabled for any non-empty
		// selection, even several rows; edit then acts on the first one.
		if (canEditUserData()) {
			boolean hasSelection = getTemplates().size() > 0;

			getEditButton().setEnabled(hasSelection);
			getDeleteButton().setEnabled(hasSelection);
		}

		return true;
	}

	@Override
	public String defaultPath() {
		return "userAdmin/userDataPropertiesList";
	}

	@Override
	protected void onAddItem(ControlEvent event) {
		editTemplate(null);
	}

	@Override
	protected void onEditItem(ControlEvent event) {
		List<Property> templates = getTemplates();
		if (templates.size() > 0) {
			editTemplate(templates.get(0).getKey());
		}
	}

	private void editTemplate(String id) {
		String newId = UserDataEditWindow.show(id, getDbPool(), config, propertyTypes, window);
		// Null means the dialog was cancelled, and nothing is reloaded or posted.
		if (newId != null) {
			setChanged(false);
			loadData();
			if (id != null) {
				postMessage(new UserAdminMessage("templateUserDataEdited", newId));
			} else {
				postMessage(new UserAdminMessage("templateUserDataAdded", newId));
			}
			postMessage(new UserAdminMessage("templateUserDataSelected", newId));
		}
	}

	@Override
	protected void onDeleteItem(ControlEvent event) {
		List<Property> templates = getTemplates();
		for (Property template : templates) {
			confirmDeleteTemplate(template);
		}
	}

	private void confirmDeleteTemplate(Property template) {
		String name = Translator.translate(template.getName());
		
		// The params are captured from the template before confirmation, so the tracking event
		// describes it as it was before deletion.
		Map<String, String> params = UserAdminTracker.createSimpleParams(template);
		
		if (MessageDialogs.showConfirm(Translator.translate("!!Möchten Sie Benutzerdaten-Template \"%1\" wirklich löschen?", name)
				+ "\n" + Translator.translate("!!Die Daten bei den Benutzern werden auch gelöscht.")) == ModalResult.YES) {
			
			deleteTemplate(template, params);
		}
	}

	private void deleteTemplate(Property template, Map<String, String> params) {
		try {
			// An SQLException here skips the tracking event, the reload and the message.
			Property.deleteByKey(getDbPool(), null, template.getKey());
			List<Map<String, String>> paramList = new ArrayList<>();
			paramList.add(params);
			UserAdminTracker.sendEventForLoginUser(UserAdministrationEvent.TEMPLATE_USER_DATA_DELETE, template.getKey(), null, null, paramList);
			setChanged(false);
			loadData();
			postMessage(new UserAdminMessage("templateUserDataDeleted", template.getKey()));
		} catch (SQLException e) {
			Logger2.getInstance().handleException(e);
		}
	}

	@Override
	protected void loadData() {
		((PropertyTable) getTable()).loadProperties(getDbPool(), getConnectionInfo());
	}

	private List<Property> getTemplates() {
		return ((PropertyTable) getTable()).getProperties();
	}
}
