/*
 * Edits one user-data template: a key, a display name and a type. The constructor loads an
 * existing template by key, builds the panel and fills the controls. The static show method wraps
 * the panel in a resizable modal dialog. Its OK button runs validation and then a create or an
 * update, each followed by a tracking event; Cancel clears the key. The type choices combine the
 * given property types with selection types read from the configuration, and a button opens the
 * selection-type list so types can be added and the combo box refilled.
 */
package de.cyvelix.framework.combimodules.useradmin.config;

import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.useradmin.db.AttributeFormatter;
import de.cyvelix.framework.combimodules.useradmin.db.Property;
import de.cyvelix.framework.combimodules.useradmin.db.PropertyType;
import de.cyvelix.framework.combimodules.useradmin.misc.MailUserInfo;
import de.cyvelix.framework.combimodules.useradmin.tracking.UserAdminTracker;
import de.cyvelix.framework.combimodules.useradmin.tracking.UserAdministrationEvent;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.dialogs.GuiWindowForPanelWrapper;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserDataEditWindow {

	/**
	 * The key must start with an ASCII letter, followed by letters, digits, underscore, hyphen or
	 * dot; "a1_b" matches and "1a" does not.
	 */
	private final Pattern keyPattern = Pattern.compile("^[a-zA-Z][a-zA-Z0-9_\\-.]*$");
	/**
	 * Holds the requested key, is set to the new key after a successful create, is cleared on
	 * cancel, and is what show returns.
	 */
	private String key;
	private final ConnectionPool pool;
	private final List<PropertyType> propertyTypes;
	private final ConfigBase config;
	private final ConfigurationWindow window;
	private final boolean isNew;
	/**
	 * Null means the entry is new; isNew is derived from it once.
	 */
	private Property template;

	private GuiPanel panel;
	private GuiTextField keyField;
	private GuiTextField nameField;
	private GuiComboBox<AttributeFormatter> typeComboBox;

	public UserDataEditWindow(String key, ConnectionPool pool, List<PropertyType> propertyTypes, ConfigBase config, ConfigurationWindow window) {
		this.key = key;
		this.pool = pool;
		this.propertyTypes = propertyTypes;
		this.config = config;
		this.window = window;
		// An empty key skips the lookup. A failed lookup is logged and leaves template null, so
		// the key is then treated as a new entry.
		if (!StringUtil.allEmpty(key)) {
			try {
				template = Property.findByKey(pool, null, key);
			} catch (SQLException e) {
				Logger2.getInstance().handleException(e);
			}
		}
		// Must be set before buildLayout, which uses it to lock the key field for existing
		// entries.
		isNew = template == null;
		buildLayout();
		refresh();
	}

	/**
	 * Returns null after Cancel, the created key after a successful create, and the unchanged key
	 * after an edit.
	 */
	public static String show(String key, ConnectionPool pool, ConfigBase config, List<PropertyType> propertyTypes, ConfigurationWindow window) {
		final UserDataEditWindow editWindow = new UserDataEditWindow(key, pool, propertyTypes, config, window);

		String title;
		if (editWindow.template != null) {
			// A key whose template did not load is edited as new, so it gets the title for a new entry.
			title = translate("!!Benutzerdaten \"%1\" bearbeiten", translate(editWindow.template.getName()));
		} else {
			title = "!!Benutzerdaten hinzufügen";
		}

		GuiWindowForPanelWrapper dlg = new GuiWindowForPanelWrapper(editWindow.getPanel(), title,
				GuiWindowForPanelWrapper.GuiWindowForPanelWrapperMode.RESIZABLE) {

			@Override
			protected boolean confirmOk() {
				// The boolean from saveInput is the dialog's OK confirmation; false means nothing
				// was saved.
				return editWindow.saveInput();
			}

			@Override
			protected void onCancel() {
				editWindow.cancel();
			}
		};
		dlg.setName("userDataEditWindow");
		dlg.setMinimumWidth(600);
		dlg.showModal();

		return editWindow.key;
	}

	private void openSelectionTypes() {
		SelectionTypesConfig list = new SelectionTypesConfig(window, config, "userAdmin/settings/selectionTypes");
		// The current type text is passed as the preselection; the combo box is refilled only when
		// the dialog reports true.
		if (list.showSelectionDialog(list, null, null, 700, 600, true, true, "uASelectionTypeWindow", typeComboBox.getSelectedText())) {
			refresh();
			// Only a new entry takes the type picked in the list; for an existing one, fillFields
			// in refresh has already set the template's type.
			if ((list.getSelected() != null) && isNew) {
				typeComboBox.setSelectedValue(new AttributeFormatter(list.getSelected().getAlias()));
			}
		}
	}

	/**
	 * Tracking params are built from the raw inputs before saving; on failed validation the error
	 * has already been shown.
	 */
	private boolean saveInput() {
		if (validateInput()) {
			Map<String, String> params = UserAdminTracker.createBasicParams(keyField.getText(), nameField.getText(), typeComboBox.getSelectedUserObject());
			if (isNew) {
				return createTemplate(params);
			} else {
				return updateTemplate(params);
			}
		} else {
			return false;
		}

	}

	private boolean updateTemplate(Map<String, String> params) {
		try {
			// The key comes from the field, which is locked for existing entries, so it still
			// matches the loaded template.
			Property.createOrUpdate(pool, null, keyField.getText(), getName(), typeComboBox.getSelectedUserObject());
		} catch (SQLException e) {
			Logger2.getInstance().handleException(e);
			return false;
		}
		List<Map<String, String>> paramsList = new ArrayList<>();
		// Tracking gets the old values from the template first and the new input second.
		paramsList.add(UserAdminTracker.createBasicParams(template.getKey(), template.getName(), template.getPropertyType()));
		paramsList.add(params);
		// Edit is tracked with the same add event as create; a failed update returns false above.
		UserAdminTracker.sendEventForLoginUser(UserAdministrationEvent.TEMPLATE_USER_DATA_ADD, key, null, null, paramsList);
		return true;
	}

	private boolean createTemplate(Map<String, String> params) {
		try {
			if (Property.create(pool, null, keyField.getText(),
					getName(), typeComboBox.getSelectedUserObject())) {
				// Key is only set when create reports success; otherwise an error is shown and
				// the dialog stays open.
				key = keyField.getText();
			} else {
				MessageDialogs.showError("!!Die Benutzerdaten konnten nicht gespeichert werden.");
				return false;
			}
		} catch (SQLException e) {
			Logger2.getInstance().handleException(e);
			return false;
		}
		List<Map<String, String>> paramsList = new ArrayList<>();
		paramsList.add(params);
		UserAdminTracker.sendEventForLoginUser(UserAdministrationEvent.TEMPLATE_USER_DATA_ADD, key, null, null, paramsList);
		return true;
	}

	/**
	 * An empty name falls back to the key with its first letter capitalized, and the result always
	 * carries the !! prefix. For example, key "phone" and no name give "!!Phone", while "!!Phone"
	 * is kept as is.
	 */
	private String getName() {
		String name = nameField.getText();
		if (StringUtil.allEmpty(name)) {
			name = keyField.getText();
			// Runs only after validateInput, which rejects an empty key, so substring(0, 1) has a
			// character to take.
			name = name.substring(0, 1).toUpperCase() + name.substring(1);
		}
		return name.startsWith("!!") ? name : "!!" + name;
	}

	private boolean validateInput() {
		String key = keyField.getText();
		// Both the key and the name are limited to 100 characters.
		if (StringUtil.allEmpty(key) || (key.length() > 100)) {
			MessageDialogs.showError(translate("!!Der Schlüssel darf nicht leer und nicht länger als %1 Zeichnen sein.",
					String.valueOf(100)));
			return false;
		}
		Matcher matcher = keyPattern.matcher(key);
		if (!matcher.matches()) {
			MessageDialogs.showError("!!Der Schlüssel darf nur aus Buchstaben (a bis z und A bis Z) und ab zweiter Stelle auch aus Zahlen bestehen");
			return false;
		}
		String name = nameField.getText();
		if (!StringUtil.allEmpty(name) && (name.length() > 100)) {
			MessageDialogs.showWarning(translate("!!Der Name darf nicht länger als %1 Zeichen sein."),
					String.valueOf(100));
			return false;
		}
		// Uniqueness is checked only for new entries. A key that is already stored or equals a
		// MailUserInfo field name is refused. If the check throws, the error is logged and
		// validation passes.
		if (isNew) {
			try {
				if (Property.existsKey(pool, null, key) || MailUserInfo.allFieldNames.contains(key)) {
					MessageDialogs.showError(translate("!!Der Schlüssel \"%1\" existiert bereits.", key));
					return false;
				}
			} catch (SQLException e) {
				Logger2.getInstance().handleException(e);
			}
		}
		return true;
	}

	private void cancel() {
		// A null key tells the caller of show that nothing was saved.
		key = null;
	}

	public GuiPanel getPanel() {
		return panel;
	}

	private void refresh() {
		fillTypeComboBox();
		fillFields();
	}

	/**
	 * New entries keep empty fields.
	 */
	private void fillFields() {
		if (template != null) {
			keyField.setText(template.getKey());
			// The stored name is shown without its !! prefix; getName adds it back on save, so the
			// stored form survives an edit.
			nameField.setText(stripPrefix(template.getName()));
			typeComboBox.setSelectedValue(template.getPropertyType());
		}
	}

	private String stripPrefix(String name) {
		return ((name != null) && name.startsWith("!!")) ? name.substring(2) : name;
	}

	private void fillTypeComboBox() {
		try {
			// Events are switched off so that clearing and refilling fires no listeners; the
			// finally block turns them back on even after an exception.
			typeComboBox.deactivateEvents();
			// The list is refilled from scratch; the chosen type stays selected.
			AttributeFormatter selected = typeComboBox.getSelectedUserObject();
			typeComboBox.clearItems();
			for (PropertyType type : propertyTypes) {
				AttributeFormatter af = new AttributeFormatter(type);
				typeComboBox.addValueItem(af, translate(type.getLabelKey()));
			}
			// Selection types are read from the configuration on every refill, so types added in
			// the selection dialog show up after refresh.
			SelectionTypeConfigs types = new SelectionTypeConfigs();
			types.read(config, "userAdmin/settings/selectionTypes");
			for (SelectionTypeConfig type : types.getSettingsList()) {
				AttributeFormatter af = new AttributeFormatter(type.getAlias());

				// A translatable type shows the translation of "!!" plus its alias; any other type
				// shows the alias as is.
				if (type.isTranslate()) {
					typeComboBox.addValueItem(af, translate("!!" + type.getAlias()));
				} else {
					typeComboBox.addValueItem(af, type.getAlias());
				}
			}
			if (selected != null) {
				typeComboBox.setSelectedValue(selected);
			}
		} finally {
			typeComboBox.activateEvents();
		}
	}

	private void buildLayout() {
		panel = new GuiPanel(new LayoutGridBag(false));
		GuiLabel key = new GuiLabel("!!Schlüssel:");
		key.setFontStyle(DWFontStyle.BOLD);
		panel.addWithGridSpec(key, 0, 0, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 4, 4);
		panel.addWithGridSpec(new GuiLabel("!!Name:"), 0, 1, 1, 1, 0.0, 0.0, "e", "n", 0, 4, 4, 4);
		panel.addWithGridSpec(new GuiLabel("!!Typ:"), 0, 2, 1, 1, 0.0, 0.0, "e", "n", 0, 4, 4, 4);

		keyField = new GuiTextField();
		keyField.setName("keyTextField");
		// The key identifies the stored template, so it can only be typed for a new entry.
		keyField.setEditable2(isNew);
		keyField.setEnabled(isNew);
		panel.addWithGridSpec(keyField, 1, 0, 1, 1, 100.0, 0.0, "w", "h", 4, 0, 4, 4);
		nameField = new GuiTextField();
		nameField.setName("nameTextField");
		panel.addWithGridSpec(nameField, 1, 1, 1, 1, 0.0, 0.0, "w", "h", 0, 0, 4, 4);
		GuiPanel comboBoxPanel = new GuiPanel(new LayoutGridBag(false));
		typeComboBox = new GuiComboBox<AttributeFormatter>();
		typeComboBox.setName("typeComboBox");
		comboBoxPanel.addWithGridSpec(typeComboBox, 1, 0, 1, 1, 100.0, 0.0, "c", "h", 0, 0, 0, 0);
		GuiButton newDialogButton = new GuiButton("!!Auswahltypen...");
		newDialogButton.setName("newSelectionTypeButton");
		newDialogButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
			@Override
			public void handleEvent(ControlEvent event) {
				openSelectionTypes();
			}
		});
		// Grid column 100 places the button to the right of the combo box in column 1, and only
		// the combo box takes the extra width.
		comboBoxPanel.addWithGridSpec(newDialogButton, 100, 0, 1, 1, 0.0, 0.0, "e", "n", 0, 0, 0, 0);
		panel.addWithGridSpec(comboBoxPanel, 1, 2, 1, 1, 0.0, 0.0, "w", "h", 0, 0, 4, 4);
	}

	private static String translate(String key, String... params) {
		return Translator.translate(key, params);
	}

}
