/*
 * Provides a modal editor for creating or changing one user property template within a scope, and
 * a static routine that renames a template key together with all properties and assignments stored
 * under it. editProperty builds the editor, whose constructor looks up the template, builds the
 * panel and fills it through fillForm. The wrapper window calls save on OK, which validates the
 * input, writes the template and sends a tracking event, or calls onCancel. Afterwards the caller
 * gets the resulting key back. The controls of the inner panel are the state shared by filling,
 * validating, saving and tracking, and the value control in typeValuePanel is always rebuilt from
 * the selected type.
 */
package de.cyvelix.framework.combimodules.useradmin.config;

import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.useradmin.db.AdminRight;
import de.cyvelix.framework.combimodules.useradmin.db.AttributeFormatter;
import de.cyvelix.framework.combimodules.useradmin.db.PropertyAssignment;
import de.cyvelix.framework.combimodules.useradmin.db.PropertyChangeLevel;
import de.cyvelix.framework.combimodules.useradmin.db.PropertyType;
import de.cyvelix.framework.combimodules.useradmin.db.RightScope;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.db.UserProperty;
import de.cyvelix.framework.combimodules.useradmin.db.UserPropertyTemplate;
import de.cyvelix.framework.combimodules.useradmin.tracking.UserAdminTracker;
import de.cyvelix.framework.combimodules.useradmin.tracking.UserAdministrationEvent;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.ButtonGroup2;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.dialogs.GuiWindowForPanelWrapper;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogButtons;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogIcon;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.TransactionTask;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class UserPropertyEditor {

	/**
	 * Upper bound on the trimmed key length, checked in save and shown while typing by
	 * onKeyChanged.
	 */
	private static final int MAX_KEY_LENGTH = 100;
	/**
	 * Upper bound on the display name length, checked in save only when a name was entered.
	 */
	private static final int MAX_NAME_LENGTH = 100;

	/**
	 * Accepts keys that start with an ASCII letter followed by letters, digits, underscore, hyphen
	 * or dot, e.g. "mail.address_2" matches but "2mail" does not; it is only checked for new or
	 * renamed keys.
	 */
	private final Pattern keyPattern;

	private String userId;
	private String propertyKey;
	private String scopeId;
	/**
	 * Template loaded in the constructor; null means the editor works in creation mode.
	 */
	private UserPropertyTemplate property;
	/**
	 * Derived once from whether the template lookup found something, and used to switch between
	 * creation and edit behaviour everywhere else.
	 */
	private boolean isNew;
	private ConnectionPool connectionPool;
	private ConfigBase config;
	private ConfigurationWindow configWindow;
	/**
	 * Snapshot of the template values taken when an existing template is loaded, sent as the
	 * "before" entry of the edit tracking event.
	 */
	private Map<String, String> trackingBefore;
	private List<PropertyType> propertyTypes;
	/**
	 * Key the editor was opened with, used by save to detect a rename and to restore the key field
	 * when the user declines it.
	 */
	private String originalKey;

	private ButtonGroup2 rolesButtonGroup;

	protected PropertyEditPanel editorPanel;

	/**
	 * Shows the editor modally and returns the key to work with afterwards: null after cancel, the
	 * new key after a successful creation or rename, otherwise the key that was passed in. The
	 * anonymous wrapper routes OK to save, so a failed validation returns false from confirmOk,
	 * and Cancel clears the key.
	 */
	public static String editProperty(String userId, String propertyKey, String scopeId, ConnectionPool connectionPool, ConfigBase config, List<PropertyType> propertyTypes, ConfigurationWindow configWindow) {
		final UserPropertyEditor editor = new UserPropertyEditor(userId, propertyKey, scopeId, connectionPool, propertyTypes, config, configWindow);

		// For an existing key the title uses the template name; if the template was not found in
		// the constructor, the title for a new property is used.
		String title = (editor.property != null) ? Translator.translate("!!Eigenschaft \"%1\" bearbeiten", Translator.translate(editor.property.getName()))
				: "!!Eigenschaft hinzufügen";

		// The editor panel must exist before the wrapper is built; the constructor creates and
		// fills it.
		GuiWindowForPanelWrapper wrapper = new GuiWindowForPanelWrapper(editor.getEditorPanel(), title,
				GuiWindowForPanelWrapper.GuiWindowForPanelWrapperMode.RESIZABLE) {

			@Override
			protected boolean confirmOk() {
				return editor.save();
			}

			@Override
			protected void onCancel() {
				editor.onCancel();
			}
		};
		wrapper.setName("userPropertyEditWindow");
		wrapper.setMinimumWidth(600);
		wrapper.showModal();
		return editor.getPropertyKey();
	}

	/**
	 * The panel is created first because fillForm, reached through initForm, writes into its
	 * controls. If the lookup fails with an SQLException the error is only logged and the editor
	 * continues in creation mode, exactly as when no template with that key exists in the scope.
	 */
	public UserPropertyEditor(String userId, String propertyKey, String scopeId, ConnectionPool connectionPool, List<PropertyType> propertyTypes, ConfigBase config, ConfigurationWindow configWindow) {
		keyPattern = Pattern.compile("^[a-zA-Z][a-zA-Z0-9_\\-.]*$");
		createEditorPanel(null);
		this.propertyTypes = propertyTypes;
		this.configWindow = configWindow;
		this.config = config;
		this.userId = userId;
		this.propertyKey = propertyKey;
		this.scopeId = scopeId;

		originalKey = propertyKey;
		if (propertyKey != null) {
			try {
				property = UserPropertyTemplate.find(connectionPool, null, scopeId, propertyKey);
			} catch (SQLException e) {
				Logger2.getLogger().logException(e);
			}
		}

		isNew = (property == null);
		this.connectionPool = connectionPool;
		initForm();
	}

	/**
	 * Starts with empty key and name; for an existing template these values are ignored because
	 * fillForm reads them from the template.
	 */
	private void initForm() {
		fillForm("", "");
	}

	/**
	 * Repopulates both combo boxes and sets every control for either creation or editing. key and
	 * name are used only in creation mode, so openSelectionTypes can rebuild the form without
	 * losing what the user typed. typeReadOnlyInfo maps each formatter name to whether its type
	 * may be edited: the built-in property types are always editable, while configured selection
	 * types take the flag from their configuration.
	 */
	private void fillForm(String key, String name) {
		Map<String, Boolean> typeReadOnlyInfo = new HashMap<>();
		// Set only for an existing template; when any listener handles the edit alias action for
		// it, the key and the selection type button are locked like a read-only type.
		boolean hasEditAliasRight = false;

		if (!isNew) {
			hasEditAliasRight = UserAdminDatabase2.anyListenerHandles(UserPropertyTemplate.EDIT_ALIAS_ACTION, property);
		}

		try {
			// Events are switched off while the type list is rebuilt so that clearing and adding
			// items does not rebuild the value control each time; the finally block turns them
			// back on even if reading the configuration throws.
			editorPanel.typeComboBox.deactivateEvents();
			editorPanel.typeComboBox.clearItems();
			for (PropertyType propertyType : propertyTypes) {
				AttributeFormatter af = new AttributeFormatter(propertyType);
				editorPanel.typeComboBox.addValueItem(af, Translator.translate(propertyType.getLabelKey()));
				typeReadOnlyInfo.put(af.getName(), false);
			}
			// Selection types come from the configuration node "userAdmin/settings/selectionTypes"
			// and are appended after the built-in types, either translated with a "!!" prefix or
			// shown with their raw alias.
			SelectionTypeConfigs selectionType = new SelectionTypeConfigs();
			selectionType.read(config, "userAdmin/settings/selectionTypes");
			for (SelectionTypeConfig cfg : selectionType.getSettingsList()) {
				AttributeFormatter af = new AttributeFormatter(cfg.getAlias());
				typeReadOnlyInfo.put(af.getName(), cfg.isReadOnlyType());
				if (cfg.isTranslate()) {
					editorPanel.typeComboBox.addValueItem(af, Translator.translate("!!" + cfg.getAlias()));
				} else {
					editorPanel.typeComboBox.addValueItem(af, cfg.getAlias());
				}
			}
		} finally {
			editorPanel.typeComboBox.activateEvents();
		}

		editorPanel.changeLevelComboBox.clearItems();
		for (PropertyChangeLevel propertyChangeLevel : PropertyChangeLevel.values()) {
			editorPanel.changeLevelComboBox.addValueItem(propertyChangeLevel, Translator.translate(propertyChangeLevel.getName()));
		}

		// New templates start as an editable STRING type at USER level with the default value; the
		// type and the selection type button stay enabled so the user can choose.
		if (isNew) {
			editorPanel.keyTextField.setText(key);
			editorPanel.keyTextField.setEnabled(true);
			editorPanel.nameTextField.setText(name);
			editorPanel.typeComboBox.setSelectedValue(new AttributeFormatter(PropertyType.STRING));
			editorPanel.typeComboBox.setEnabled(true);
			editorPanel.newSelectionTypeButton.setEnabled(true);
			editorPanel.changeLevelComboBox.setSelectedValue(PropertyChangeLevel.USER);
			editorPanel.changeLevelComboBox.setEnabled(true);
			updateGlobalLevelOption();
			editorPanel.readOnlyCheckBox.setSelected4(false);
			updateValueControl(null);

		} else {
			// Example: a selection type configured as read-only, or any template whose alias
			// editing is handled by a listener, gets a disabled key field and a disabled selection
			// type button.
			boolean effectivelyReadOnly = typeReadOnlyInfo.get(property.getType().getName()) || hasEditAliasRight;

			editorPanel.keyTextField.setText(property.getKey());
			editorPanel.keyTextField.setEnabled(!effectivelyReadOnly);
			// The stored raw name may carry leading "!" characters as a translation marker; they
			// are stripped for display, and save strips them again if the user types them.
			editorPanel.nameTextField.setText(StringUtil.stripLeading(property.getRawName(), '!'));
			editorPanel.typeComboBox.setSelectedValue(property.getType());
			// The type of an existing template cannot be changed here, so updateValueControl
			// always uses the stored type for it.
			editorPanel.typeComboBox.setEnabled(false);
			editorPanel.newSelectionTypeButton.setEnabled(property.getType().hasSelectionName() && !effectivelyReadOnly);
			editorPanel.changeLevelComboBox.setSelectedValue(property.getChangeLevel());
			editorPanel.changeLevelComboBox.setEnabled(true);
			editorPanel.readOnlyCheckBox.setSelected4(property.isShowReadOnly());
			boolean blobType = (property.getType().getPropertyType() == PropertyType.BLOB);

			// The value control must be rebuilt before the snapshot, because the tracking values
			// read the first child of typeValuePanel.
			updateValueControl(null);
			trackingBefore = UserAdminTracker.createValueParams(propertyKey, editorPanel.nameTextField.getText(), scopeId, editorPanel.typeComboBox.getSelectedValue(),
					AttributeFormatter.readControlValue(editorPanel.typeValuePanel.getChildren().get(0), editorPanel.typeComboBox.getSelectedValue()),
					editorPanel.changeLevelComboBox.getSelectedValue());
			// Called after the level combo is filled and its value selected, because it may remove
			// the GLOBAL entry from the list.
			updateGlobalLevelOption();
		}
	}

	/**
	 * Removes the GLOBAL level from the choice unless the user holds the right globally: the add
	 * right for a new template, the edit right for an existing one. The item is removed by its
	 * translated label, which must match the text added in fillForm.
	 */
	private void updateGlobalLevelOption() {
		AdminRight requiredRight = AdminRight.EDIT_USER_PROPERTY;
		if (isNew) {
			requiredRight = AdminRight.ADD_USER_PROPERTY;
		}
		try {
			// Ohne globales Recht darf der Level GLOBAL nicht gewählt werden
			if (!UserAdminDatabase2.isRightGranted(userId, requiredRight.getAlias(), RightScope.GLOBAL)) {
				editorPanel.changeLevelComboBox.removeItem(Translator.translate(PropertyChangeLevel.GLOBAL.getName()));
			}
		} catch (SQLException e) {
		}

	}

	/**
	 * Replaces the single value control inside typeValuePanel with one that matches the selected
	 * type; save and the tracking code rely on it being child 0. A new template gets the default
	 * value of the selected type, an existing one shows its stored value. The event argument is
	 * not used, so this can also be called directly.
	 */
	private void updateValueControl(ControlEvent c) {
		editorPanel.typeValuePanel.removeAllChildren();
		AbstractGuiControl cValue;
		if (isNew) {
			cValue = AttributeFormatter.createDisplayControl(AttributeFormatter.getDefaultValue(editorPanel.typeComboBox.getSelectedValue()), editorPanel.typeComboBox.getSelectedValue());
		} else {
			cValue = AttributeFormatter.createDisplayControl(property.getValue(), editorPanel.typeComboBox.getSelectedValue());
		}
		cValue.setConstraints(new BorderConstraints("center"));
		cValue.setName("valueControl");
		editorPanel.typeValuePanel.addChild(cValue);
	}

	/**
	 * Opens the selection type configuration dialog and, when it reports a change, rebuilds the
	 * form so the type combo lists the edited types. Key and name are read before the dialog so a
	 * new template keeps what was typed; an existing template is reloaded from the stored
	 * template.
	 */
	private void openSelectionTypes(ControlEvent ce) {
		String key = editorPanel.keyTextField.getText();
		String name = editorPanel.nameTextField.getText();

		SelectionTypesConfig selectionTypesConfig = new SelectionTypesConfig(configWindow, config, "userAdmin/settings/selectionTypes");
		if (selectionTypesConfig.showSelectionDialog(selectionTypesConfig, null, null, 700, 600, true, true,
				"uASelectionTypeWindow", editorPanel.typeComboBox.getSelectedText())) {
			fillForm(key, name);
			// Only in creation mode is the type chosen in the dialog preselected, since the type
			// of an existing template stays fixed.
			if (selectionTypesConfig.getSelected() != null && isNew) {
				editorPanel.typeComboBox.setSelectedValue(new AttributeFormatter(selectionTypesConfig.getSelected().getAlias()));
			}
		}
	}

	public GuiPanel getEditorPanel() {
		return editorPanel;
	}

	/**
	 * Rückgabe des unter Umständen neu eingelesenen Schlüssels
	 *
	 * @return Der zu speichernde Schlüssel
	 */
	private String getPropertyKey() {
		return propertyKey;
	}

	/**
	 * A null key tells the caller of editProperty that nothing was saved.
	 */
	public void onCancel() {
		propertyKey = null;
	}

	/**
	 * Validates the form and writes the template; returns false to keep the dialog open after any
	 * validation error, declined rename or exception, and true after tracking otherwise. Order
	 * matters: length and name checks run first, the pattern and duplicate checks only for new or
	 * renamed keys, and the database write comes last.
	 */
	public boolean save() {
		try {
			String key = editorPanel.keyTextField.getText().trim();
			// The key is trimmed before the comparison, so surrounding spaces alone do not count
			// as a rename.
			boolean keyChanged = !key.equals(originalKey);

			if (key.isEmpty() || (key.length() > MAX_KEY_LENGTH)) {
				MessageDialogs.showError(Translator.translate("!!Der Schlüssel darf nicht leer und nicht länger als %1 Zeichen sein.", String.valueOf(MAX_KEY_LENGTH)));
				return false;
			}

			String name = editorPanel.nameTextField.getText();
			if (name.isEmpty()) {
				// Without a name, the key with its first letter in upper case is used, e.g. key
				// "email" gives the name "Email".
				name = key.replaceFirst(key.substring(0, 1), key.substring(0, 1).toUpperCase());
			} else if (name.length() > MAX_NAME_LENGTH) {
				MessageDialogs.showError(Translator.translate("!!Der Name darf nicht länger als %1 Zeichen sein.", String.valueOf(MAX_NAME_LENGTH)));
				return false;
			} else if (name.startsWith("!")) {
				name = StringUtil.stripLeading(name, '!');
				MessageDialogs.showMessage("!!Führende \"!\" für Translationkeys werden beim Speichern entfernt. Der Eigenschaftenname wird trotzdem als Übersetzungstext behandelt.", MessageDialogIcon.INFORMATION, MessageDialogButtons.OK);
			}

			// An unchanged key of an existing template is neither re-checked against the pattern
			// nor looked up, so stored keys that predate the pattern can still be saved.
			if (isNew || keyChanged) {
				if (!keyPattern.matcher(key).matches()) {
					MessageDialogs.showError("!!Der Schlüssel darf nur aus Buchstaben (a bis z und A bis Z) und ab zweiter Stelle auch aus Zahlen bestehen");
					return false;
				}

				if (UserPropertyTemplate.exists(connectionPool, null, scopeId, key)) {
					MessageDialogs.showError(Translator.translate("!!Der Schlüssel \"%1\" existiert bereits.", key));
					return false;
				}
			}

			// The new key becomes the editor result only when insertTemplate reports success.
			if (isNew) {
				if (UserPropertyTemplate.insertTemplate(connectionPool, null, scopeId, key, name, editorPanel.typeComboBox.getSelectedValue(),
						editorPanel.changeLevelComboBox.getSelectedValue(), editorPanel.readOnlyCheckBox.isSelected(),
						AttributeFormatter.readControlValue(editorPanel.typeValuePanel.getChildren().get(0),
								editorPanel.typeComboBox.getSelectedValue()))) {
					propertyKey = key;
				}
			} else {
				if (!keyChanged) {
					UserPropertyTemplate.updateTemplate(connectionPool, null, scopeId, propertyKey, name, editorPanel.typeComboBox.getSelectedValue(),
							editorPanel.changeLevelComboBox.getSelectedValue(), editorPanel.readOnlyCheckBox.isSelected(),
							AttributeFormatter.readControlValue(editorPanel.typeValuePanel.getChildren().get(0),
									editorPanel.typeComboBox.getSelectedValue()));
				} else {
					// Renaming touches every user and organisation that holds the property, so the
					// user must confirm; on any answer other than YES the key field shows the
					// original key again and the dialog stays open.
					if (MessageDialogs.showQuestion(Translator.translate("!!Möchten Sie den Schlüssel der Eigenschaft \"%1\" wirklich ändern?", propertyKey) + "\n"
							+ Translator.translate("!!Die Eigenschaft wird auch bei allen Benutzern und Organisationen angepasst.")) != ModalResult.YES) {

						editorPanel.keyTextField.setText(originalKey);
						return false;
					}
					// renameKey copies the template without a name, so the name and the other form
					// values are written again under the new key by updateTemplate afterwards.
					UserPropertyEditor.renameKey(connectionPool, null, scopeId, property, propertyKey, key, null, null);
					// Die Änderungen sollen auch in offenen Nodes übernommen werden.
					if (configWindow != null) {
						Map<String, Object> params = new HashMap<>();
						params.put("oldKey", propertyKey);
						params.put("newKey", key);
						configWindow.notifyAllNodes(new UserAdminMessage("templateUserPropertyKeyChanged", "", params));
					}

					// From here on propertyKey holds the new key, which updateTemplate, the
					// tracking event and editProperty then use.
					propertyKey = key;
					UserPropertyTemplate.updateTemplate(connectionPool, null, scopeId, propertyKey, name, editorPanel.typeComboBox.getSelectedValue(),
							editorPanel.changeLevelComboBox.getSelectedValue(), editorPanel.readOnlyCheckBox.isSelected(),
							AttributeFormatter.readControlValue(editorPanel.typeValuePanel.getChildren().get(0),
									editorPanel.typeComboBox.getSelectedValue()));
				}
			}
		} catch (Exception e) {
			Logger2.getLogger().logException(e);
			return false;
		}

		// The "after" snapshot is built from the same controls as trackingBefore, so both maps can
		// be compared in the tracking event.
		Map<String, String> trackingAfter =
				UserAdminTracker.createValueParams(propertyKey, editorPanel.nameTextField.getText(), scopeId, editorPanel.typeComboBox.getSelectedValue(),
						AttributeFormatter.readControlValue(editorPanel.typeValuePanel.getChildren().get(0),
								editorPanel.typeComboBox.getSelectedValue()),
						editorPanel.changeLevelComboBox.getSelectedValue());
		// A creation sends one value map, an edit sends the before and after maps in that order.
		if (isNew) {
			List<Map<String, String>> params = new ArrayList<>();
			params.add(trackingAfter);
			UserAdminTracker.sendEventForLoginUser(UserAdministrationEvent.TEMPLATE_ADD,
					new Object[] { propertyKey, null, null, params });
		} else {
			List<Map<String, String>> params = new ArrayList<>();
			params.add(trackingBefore);
			params.add(trackingAfter);
			UserAdminTracker.sendEventForLoginUser(UserAdministrationEvent.TEMPLATE_EDIT,
					new Object[] { propertyKey, null, null, params });
		}
		return true;
	}

	/**
	 * Gives immediate feedback while typing: the field gets the error background once the text is
	 * longer than MAX_KEY_LENGTH; trimming is only applied later in save.
	 */
	protected void onKeyChanged(ControlEvent ce) {
		if (editorPanel.keyTextField.getText().length() > MAX_KEY_LENGTH) {
			editorPanel.keyTextField.setBackgroundColor(DesignColor.errorBackground.resolveColor());
		} else {
			editorPanel.keyTextField.setBackgroundColor(DesignColor.defaultColor.resolveColor());
		}
	}

	/**
	 * Funktion erstellt ein neues Template und Properties mit modifiziertem Schlüssel der alten Daten kopiert
	 * nachher wird das alte Template gelöscht. <br>
	 * Ist oldValue und newValue gesetzt, werden alle Properties, die diesen Wert besitzen, gleichzeitig geändert. Dabei
	 * wird nicht auf Groß- Kleinschreibung geachtet.
	 *
	 * @param template       - Das alte Template
	 * @param oldKey         - Der alte Schlüssel
	 * @param newKey         - Der neue Schlüssel
	 * @param oldValue       - (optionaler) alter Wert
	 * @param newValue       - (optionaler) neuer Wert
	 * @return "true", wenn alles ok ist. Sonst "false".
	 * @throws SQLException
	 */
	public static boolean renameKey(final ConnectionPool connectionPool, final DbSession session, final String scopeId, final UserPropertyTemplate template, final String oldKey, final String newKey, final String oldValue, final String newValue) throws SQLException {
		// All steps run inside one TransactionTask on the given pool and session, and the result
		// is set to true only after the last step. The new template is inserted first, then every
		// UserProperty with UP_KEY equal to oldKey and every PropertyAssignment with OP_KEY equal
		// to oldKey is copied under newKey and the old row deleted, and finally the old template
		// is deleted. Example for the optional values: with oldValue "Red" and newValue "Blue", a
		// stored value "RED" is written as "Blue", while "Green" is copied unchanged.
		boolean created = new TransactionTask(connectionPool, session, false) {
			@Override
			protected void execute(ConnectionPool connectionPool, DbSession session) throws Exception {
				// The template value is replaced only when oldValue is given and matches ignoring
				// case; otherwise the stored value is copied as it is.
				String reValue = template.getValue();
				if (oldValue != null && oldValue.equalsIgnoreCase(template.getValue())) {
					reValue = newValue;
				}
				UserPropertyTemplate.insertTemplate(connectionPool, session, scopeId, newKey, template.getType(),
						template.getChangeLevel(), template.isShowReadOnly(), reValue);

				// A UserProperty with only UP_KEY set works as the search pattern for findByFields
				// on that column.
				UserProperty up = new UserProperty();
				up.setValue("UP_KEY", oldKey);
				for (UserProperty entry : (List<UserProperty>) (List) up.findByFields(connectionPool, session, false, "UP_KEY")) {
					String rePropValue = entry.getValue();
					if (oldValue != null && oldValue.equalsIgnoreCase(entry.getValue())) {
						rePropValue = newValue;
					}
					UserProperty.insertProperty(connectionPool, session, false, entry.getUserId(), entry.getAppId(), entry.getOrgId(), newKey,
							entry.getType(), rePropValue);
					// Each old row is deleted right after its copy is inserted, so no row is left
					// under the old key once the loop ends.
					entry.deleteByKey(connectionPool, session, false);
				}

				// Organisation assignments are moved the same way, keeping organisation, app, type
				// and inheritance.
				PropertyAssignment pa = new PropertyAssignment();
				pa.setValue("OP_KEY", oldKey);
				for (PropertyAssignment entry : (List<PropertyAssignment>) (List) pa.findByFields(connectionPool, session, false, "OP_KEY")) {
					String rePropValue = entry.getValue();
					if (oldValue != null && oldValue.equalsIgnoreCase(entry.getValue())) {
						rePropValue = newValue;
					}
					PropertyAssignment.insertProperty(connectionPool, session, false, entry.getOrganisationId(), entry.getAppId(), newKey, entry.getType(),
							entry.getInheritance(), rePropValue);
					entry.deleteByKey(connectionPool, session, false);
				}

				// The old template is removed last, after nothing is stored under its key anymore.
				UserPropertyTemplate.deleteTemplate(connectionPool, session, scopeId, oldKey, false, false);

				setResult(true);
			}
		}.getBooleanResult();
		return created;
	}

	/**
	 * Builds the panel with the given translator and a design resolution of 96; the constructor
	 * passes null.
	 */
	protected void createEditorPanel(Translator translator) {
		editorPanel = new PropertyEditPanel(translator);
		editorPanel.setDesignResolution(96);
	}

	/**
	 * Inner panel holding all editor controls; as a non-static inner class it calls the editor's
	 * handlers directly and sets the editor's rolesButtonGroup. The layout is a border panel with
	 * a grid bag panel in its north area, where labels sit in column 0 and inputs in column 1 on
	 * rows 0, 1, 4, 6, 7 and 9.
	 */
	private class PropertyEditPanel extends GuiPanel {

		private GuiPanel northPanel;
		private GuiLabel keyLabel;
		private GuiTextField keyTextField;
		private GuiLabel nameLabel;
		private GuiTextField nameTextField;
		private GuiLabel typeLabel;
		private GuiPanel typePanel;
		private GuiComboBox<AttributeFormatter> typeComboBox;
		private GuiButton newSelectionTypeButton;
		private GuiLabel changeLevelLabel;
		private GuiComboBox<PropertyChangeLevel> changeLevelComboBox;
		private CheckBox readOnlyCheckBox;
		private GuiLabel typeValueLabel;
		private GuiPanel typeValuePanel;

		private PropertyEditPanel(Translator translator) {
			super();
			rolesButtonGroup = new ButtonGroup2();
			rolesButtonGroup.setName("rolesButtonGroup");
			rolesButtonGroup.setDesignResolution(96);
			rolesButtonGroup.applyTranslator(translator);
			rolesButtonGroup.setScaleForResolution(true);
			rolesButtonGroup.setGroupName("rolesButtonGroup");
			applyTranslator(translator);
			setScaleForResolution(true);
			setLayout(new LayoutBorder());
			northPanel = new GuiPanel();
			northPanel.setName("northPanel");
			northPanel.setDesignResolution(96);
			northPanel.applyTranslator(translator);
			northPanel.setScaleForResolution(true);
			LayoutGridBag layoutGridBag1 = new LayoutGridBag();
			northPanel.setLayout(layoutGridBag1);
			keyLabel = new GuiLabel();
			keyLabel.setName("keyLabel");
			keyLabel.setDesignResolution(96);
			keyLabel.applyTranslator(translator);
			keyLabel.setScaleForResolution(true);
			keyLabel.setWidth(1);
			keyLabel.setText("!!Schlüssel:");
			keyLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
			GridBagConstraintsData gridBagConstraintsData3 = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0,
					"e", "n", 4, 4, 4, 0);
			keyLabel.setConstraints(gridBagConstraintsData3);
			northPanel.addChild(keyLabel);
			keyTextField = new GuiTextField();
			keyTextField.setName("keyTextField");
			keyTextField.setDesignResolution(96);
			keyTextField.applyTranslator(translator);
			keyTextField.setScaleForResolution(true);
			keyTextField.setMinimumWidth(300);
			keyTextField.setName("keyTextField");
			// Each text change recolours the key field through onKeyChanged.
			keyTextField.addEventListener(new BaseEventListener("onChangeEvent") {
				@Override
				public void handleEvent(ControlEvent c) {
					onKeyChanged(c);
				}
			});
			GridBagConstraintsData gridBagConstraintsData4 = new GridBagConstraintsData(1, 0, 1, 1, 100.0, 0.0,
					"w", "h", 4, 4, 4, 4);
			keyTextField.setConstraints(gridBagConstraintsData4);
			northPanel.addChild(keyTextField);
			nameLabel = new GuiLabel();
			nameLabel.setName("nameLabel");
			nameLabel.setDesignResolution(96);
			nameLabel.applyTranslator(translator);
			nameLabel.setScaleForResolution(true);
			nameLabel.setText("!!Name:");
			nameLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
			GridBagConstraintsData gridBagConstraintsData5 = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0,
					"e", "n", 4, 4, 4, 0);
			nameLabel.setConstraints(gridBagConstraintsData5);
			northPanel.addChild(nameLabel);
			nameTextField = new GuiTextField();
			nameTextField.setName("nameTextField");
			nameTextField.setDesignResolution(96);
			nameTextField.applyTranslator(translator);
			nameTextField.setScaleForResolution(true);
			nameTextField.setMinimumWidth(300);
			nameTextField.setName("nameTextField");
			GridBagConstraintsData gridBagConstraintsData6 = new GridBagConstraintsData(1, 1, 1, 1, 100.0, 0.0,
					"w", "h", 4, 4, 4, 4);
			nameTextField.setConstraints(gridBagConstraintsData6);
			northPanel.addChild(nameTextField);
			typeLabel = new GuiLabel();
			typeLabel.setName("typeLabel");
			typeLabel.setDesignResolution(96);
			typeLabel.applyTranslator(translator);
			typeLabel.setScaleForResolution(true);
			typeLabel.setText("!!Typ:");
			typeLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
			GridBagConstraintsData gridBagConstraintsData11 = new GridBagConstraintsData(0, 4, 1, 1, 0.0, 0.0,
					"e", "n", 4, 4, 4, 0);
			typeLabel.setConstraints(gridBagConstraintsData11);
			northPanel.addChild(typeLabel);
			typePanel = new GuiPanel();
			typePanel.setName("typePanel");
			typePanel.setDesignResolution(96);
			typePanel.applyTranslator(translator);
			typePanel.setScaleForResolution(true);
			typePanel.setMinimumWidth(10);
			typePanel.setMinimumHeight(10);
			LayoutGridBag layoutGridBag2 = new LayoutGridBag();
			layoutGridBag2.setCentered(false);
			typePanel.setLayout(layoutGridBag2);
			typeComboBox = new GuiComboBox<>();
			typeComboBox.setName("typeComboBox");
			typeComboBox.setDesignResolution(96);
			typeComboBox.applyTranslator(translator);
			typeComboBox.setScaleForResolution(true);
			typeComboBox.setMinimumWidth(10);
			typeComboBox.setMinimumHeight(10);
			typeComboBox.setName("typeComboBox");
			// Changing the type rebuilds the value control so it always fits the selected type;
			// fillForm mutes this listener while refilling the list.
			typeComboBox.addEventListener(new BaseEventListener("onChangeEvent") {
				@Override
				public void handleEvent(ControlEvent c) {
					updateValueControl(c);
				}
			});
			// Inside typePanel the combo takes all extra width, while the button at column 100
			// always stays to the right of it.
			GridBagConstraintsData gridBagConstraintsData12 = new GridBagConstraintsData(1, 0, 1, 1, 100.0, 0.0,
					"c", "h", 0, 0, 0, 0);
			typeComboBox.setConstraints(gridBagConstraintsData12);
			typePanel.addChild(typeComboBox);
			newSelectionTypeButton = new GuiButton();
			newSelectionTypeButton.setName("newSelectionTypeButton");
			newSelectionTypeButton.setDesignResolution(96);
			newSelectionTypeButton.applyTranslator(translator);
			newSelectionTypeButton.setScaleForResolution(true);
			newSelectionTypeButton.setMinimumWidth(100);
			newSelectionTypeButton.setMinimumHeight(10);
			newSelectionTypeButton.setMnemonicEnabled(true);
			newSelectionTypeButton.setName("newSelectionTypebutton");
			newSelectionTypeButton.setText("!!Auswahltypen...");
			// The button opens the selection type dialog; fillForm enables it for existing
			// templates only when their type has a selection name and is not read-only.
			newSelectionTypeButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
				@Override
				public void handleEvent(ControlEvent c) {
					openSelectionTypes(c);
				}
			});
			GridBagConstraintsData gridBagConstraintsData13 = new GridBagConstraintsData(100, 0, 1, 1, 0.0, 0.0,
					"e", "n", 0, 4, 0, 0);
			newSelectionTypeButton.setConstraints(gridBagConstraintsData13);
			typePanel.addChild(newSelectionTypeButton);
			GridBagConstraintsData gridBagConstraintsData14 = new GridBagConstraintsData(1, 4, 1, 1, 100.0, 0.0,
					"w", "h", 4, 4, 4, 4);
			typePanel.setConstraints(gridBagConstraintsData14);
			northPanel.addChild(typePanel);
			changeLevelLabel = new GuiLabel();
			changeLevelLabel.setName("changeLevelLabel");
			changeLevelLabel.setDesignResolution(96);
			changeLevelLabel.applyTranslator(translator);
			changeLevelLabel.setScaleForResolution(true);
			changeLevelLabel.setMinimumWidth(10);
			changeLevelLabel.setMinimumHeight(10);
			changeLevelLabel.setText("!!Level:");
			changeLevelLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
			GridBagConstraintsData changeLevelLabelGridBagConstraintsData15 = new GridBagConstraintsData(0, 6, 1, 1, 0.0, 0.0,
					"e", "n", 4, 4, 4, 0);
			changeLevelLabel.setConstraints(changeLevelLabelGridBagConstraintsData15);
			northPanel.addChild(changeLevelLabel);
			changeLevelComboBox = new GuiComboBox<>();
			changeLevelComboBox.setName("changelLevelCombobox");
			changeLevelComboBox.setDesignResolution(96);
			changeLevelComboBox.applyTranslator(translator);
			changeLevelComboBox.setScaleForResolution(true);
			changeLevelComboBox.setMinimumWidth(10);
			changeLevelComboBox.setMinimumHeight(10);
			changeLevelComboBox.setName("changeLevelComboBox");
			GridBagConstraintsData gridBagConstraintsData173 = new GridBagConstraintsData(1, 6, 1, 1, 100.0, 0.0,
					"w", "h", 4, 4, 4, 4);
			changeLevelComboBox.setConstraints(gridBagConstraintsData173);
			northPanel.addChild(changeLevelComboBox);
			readOnlyCheckBox = new CheckBox();
			readOnlyCheckBox.setName("checkboxShowReadOnlyIndependentOfLevel");
			readOnlyCheckBox.setDesignResolution(96);
			readOnlyCheckBox.applyTranslator(translator);
			readOnlyCheckBox.setScaleForResolution(true);
			readOnlyCheckBox.setMinimumWidth(10);
			readOnlyCheckBox.setMinimumHeight(10);
			readOnlyCheckBox.setText("!!Eigenschaft unabhängig vom Level read-only anzeigen");
			// The checkbox takes row 7 of the input column with no label of its own, its text
			// serving as the label.
			GridBagConstraintsData readOnlyCheckBoxGridBagConstraintsData19 = new GridBagConstraintsData(1, 7, 1, 1, 0.0, 0.0,
					"w", "n", 4, 4, 4, 4);
			readOnlyCheckBox.setConstraints(readOnlyCheckBoxGridBagConstraintsData19);
			northPanel.addChild(readOnlyCheckBox);
			typeValueLabel = new GuiLabel();
			typeValueLabel.setName("typeValueLabel");
			typeValueLabel.setDesignResolution(96);
			typeValueLabel.applyTranslator(translator);
			typeValueLabel.setScaleForResolution(true);
			typeValueLabel.setMinimumWidth(10);
			typeValueLabel.setMinimumHeight(10);
			typeValueLabel.setText("!!Wert:");
			typeValueLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
			GridBagConstraintsData typeValueLabelGridBagConstraintsData19 = new GridBagConstraintsData(0, 9, 1, 1, 0.0, 0.0,
					"e", "n", 4, 4, 4, 0);
			typeValueLabel.setConstraints(typeValueLabelGridBagConstraintsData19);
			northPanel.addChild(typeValueLabel);
			// Holds exactly one value control, replaced by updateValueControl with border layout
			// "center" so it fills the panel width.
			typeValuePanel = new GuiPanel();
			typeValuePanel.setName("typeValuePanel");
			typeValuePanel.setDesignResolution(96);
			typeValuePanel.applyTranslator(translator);
			typeValuePanel.setScaleForResolution(true);
			typeValuePanel.setMinimumWidth(10);
			typeValuePanel.setMinimumHeight(10);
			typeValuePanel.setName("typeValuePanel");
			LayoutBorder layoutBorder9 = new LayoutBorder();
			typeValuePanel.setLayout(layoutBorder9);
			GridBagConstraintsData gridBagConstraintsData20 = new GridBagConstraintsData(1, 9, 1, 1, 100.0, 0.0,
					"w", "h", 4, 4, 4, 4);
			typeValuePanel.setConstraints(gridBagConstraintsData20);
			northPanel.addChild(typeValuePanel);
			BorderConstraints borderConstraints1 = new BorderConstraints();
			borderConstraints1.setPosition("north");
			northPanel.setConstraints(borderConstraints1);
			addChild(northPanel);
		}
	}

}
