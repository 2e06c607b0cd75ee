/*
 * Edits a SamlMappingSettings object in a grid form: load copies the settings into the controls,
 * and save writes them back. Besides fixed fields for name, email, organisations and roles, a
 * checkbox combo lists the property template keys for the session application. Each checked key
 * gets its own label and text field, and these are rebuilt whenever the checked set changes.
 * Property values live in a map shared with the settings, which the per-key fields update as the
 * user types.
 */
package de.cyvelix.framework.combimodules.useradmin.login.autologin.saml;

import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.db.UserPropertyTemplate;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiComboBoxMode;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SamlMappingPanel extends GuiPanel {

    private final SamlMappingSettings settings;
    /**
     * After load this is the settings object's own map, so edits made through it land directly in
     * the settings.
     */
    private Map<String, String> properties;
    private Map<String, GuiTextField> propertyFields;
    private List<GuiLabel> propertyLabels;
    private CheckBox updateExistingCheckBox;
    private GuiTextField firstNameField;
    private GuiTextField lastNameField;
    private GuiTextField emailField;
    private GuiTextField rolesField;
    private GuiTextField defaultRoleField;
    private GuiTextField organisationsField;
    private GuiTextField defaultOrganisationField;
    private GuiComboBox<String> propertyList;


    public SamlMappingPanel(SamlMappingSettings settings) {
        super(new LayoutGridBag(false));
        this.setName("SAMLAttributeMapping");
        this.settings = settings;
        initComponents();
    }

    private void initComponents() {
        // Controls are created, then placed in the grid, then filled by load, which also builds
        // the property rows that need the controls to exist.
        createControls();
        addLabelledFields();
        load();
    }

    public void save() {
        settings.setUpdateExistingUsers(updateExistingCheckBox.isSelected());
        settings.setFirstname(firstNameField.getText());
        settings.setLastname(lastNameField.getText());
        settings.setEmail(emailField.getText());
        settings.setOrg(organisationsField.getText());
        settings.setDefOrg(defaultOrganisationField.getText());
        settings.setRoles(rolesField.getText());
        settings.setDefRoles(defaultRoleField.getText());
        // collectProperties rebuilds the shared map in place before it is handed back, keeping
        // only checked keys, so a value typed for a key that was later unchecked is dropped here.
        collectProperties();
        settings.setProperties(properties);
    }

    private void collectProperties() {
        properties.clear();
        // Each checked key has a field, because rebuildPropertyFields creates one per checked text
        // whenever the check state changes or load runs.
        for (String selectedProperty : propertyList.getSelectedTexts()) {
            properties.put(selectedProperty, propertyFields.get(selectedProperty).getText());
        }
    }

    private void load() {
        updateExistingCheckBox.setSelected4(settings.isUpdateExistingUsers());

        firstNameField.setText(settings.getFirstname());
        lastNameField.setText(settings.getLastname());
        emailField.setText(settings.getEmail());

        organisationsField.setText(settings.getOrg());
        defaultOrganisationField.setText(settings.getDefOrg());

        rolesField.setText(settings.getRoles());
        defaultRoleField.setText(settings.getDefRoles());

        properties = settings.getProperties();
        try {
            // Events are suspended while the check state is set from code and restored in finally
            // even if that throws; the fields are then built once by the explicit rebuild below.
            propertyList.deactivateEvents();
            propertyList.setSelectedTexts(properties.keySet().toArray(new String[]{}));
        } finally {
            propertyList.activateEvents();
        }
        rebuildPropertyFields();
    }

    private void addLabelledFields() {
        // Rows run checkbox 1, header 2, first name 3, last name 4, email 5, organisations 6,
        // roles 7 and property combo 8; the per-property rows start at 10.
        int row = 1;

        addLabel(new GuiLabel("!!Bestehende Benutzer aktualisieren"), row);
        addField(updateExistingCheckBox, row);
        row += 1;

        addHeader("!!Attribute f\u00fcr:", row);
        row += 1;

        addLabel(new GuiLabel("!!Vorname"), row);
        addField(firstNameField, row);
        row += 1;

        addLabel(new GuiLabel("!!Nachname"), row);
        addField(lastNameField, row);
        row += 1;

        addLabel(new GuiLabel("!!E-Mail-Adresse"), row);
        addField(emailField, row);
        row += 1;

        addLabel(new GuiLabel("!!Organisationen"), row);
        addField(organisationsField, row);
        row += 1;

        addLabel(new GuiLabel("!!Rollen"), row);
        addField(rolesField, row);
        row += 1;

        addLabel(new GuiLabel("!!Eigenschaften"), row);
        addField(propertyList, row);

        // Jumping to row 98 keeps the default section below the per-property rows, which fill row
        // 10 upwards, one per checked key.
        row = 98;
        addHeader("!!Default Werte:", row);
        row += 1;

        addLabel(new GuiLabel("!!Default Organisation"), row);
        addField(defaultOrganisationField, row);
        row += 1;

        addLabel(new GuiLabel("!!Default Rolle"), row);
        addField(defaultRoleField, row);
    }

    private void createControls() {
        updateExistingCheckBox = new CheckBox();
        firstNameField = new GuiTextField();
        lastNameField = new GuiTextField();
        emailField = new GuiTextField();
        organisationsField = new GuiTextField();
        defaultOrganisationField = new GuiTextField();
        rolesField = new GuiTextField();
        defaultRoleField = new GuiTextField();
        propertyList = new GuiComboBox<>(GuiComboBoxMode.Mode.CHECKBOX);
        try {
            // The combo items are the property template keys for the session application; if
            // reading them throws, the combo is left without items.
            UserPropertyTemplate.listKeysForApp(UserAdminDatabase2.getInstance().getConnection(false), null, UserAdminDatabase2.getSessionAppId())
                    .forEach(key -> {
                        propertyList.addTextItem(key);
                    });
        } catch (Exception e) {
        }

        // Any change of the checked set redraws the property rows so they match the new selection.
        propertyList.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                rebuildPropertyFields();
            }
        });
    }

    /**
     * Removes every label and field added by the previous build from the panel before adding new
     * ones, so rows 10 and up never hold old controls; on the first call the collections are
     * created instead.
     */
    private void rebuildPropertyFields() {
        if (propertyFields == null) {
            propertyFields = new HashMap<>();
        } else {
            propertyFields.values().forEach(AbstractGuiControl::removeFromParent);
            propertyFields.clear();
        }

        if (propertyLabels == null) {
            propertyLabels = new ArrayList<>();
        } else {
            propertyLabels.forEach(AbstractGuiControl::removeFromParent);
            propertyLabels.clear();
        }

        int i = 0;
        for (String property : propertyList.getSelectedTexts()) {
            addPropertyField(property, i);
            i++;
        }
    }

    private void addPropertyField(final String propertyName, int i) {
        // The i-th checked key goes to row 10 + i, for example the third key, with i = 2, to row
        // 12.
        int row = 10 + i;
        GuiLabel label = new GuiLabel(propertyName);
        propertyLabels.add(label);
        addLabel(label, row);

        GuiTextField field = new GuiTextField();
        // A value already in the map is shown again, so unchecking and rechecking a key, or
        // checking another one, keeps what was typed.
        if (properties.get(propertyName) != null) {
            field.setText(properties.get(propertyName));
        }
        field.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Writes on every change, which is what carries the typed value across rebuilds
                // before save runs.
                properties.put(propertyName, field.getText());
            }
        });
        propertyFields.put(propertyName, field);
        addField(field, row);
    }


    /**
     * Labels sit in the first grid column and fields in the second column of the same row; headers
     * span both.
     */
    private void addLabel(AbstractGuiControl ctrl, int row) {
        addWithGridSpec(ctrl, 0, row, 1, 1, 0.0, 0.0, "nw", "h", 4, 4, 0, 0);
    }

    private void addField(AbstractGuiControl ctrl, int row) {
        addWithGridSpec(ctrl, 1, row, 1, 1, 0.0, 0.0, "nw", "h", 4, 4, 0, 4);
    }

    private void addHeader(String text, int row) {
        GuiLabel ctrl = new GuiLabel(text);
        ctrl.setFontStyle(DWFontStyle.BOLD);
        ctrl.setFontSize(14);
        ctrl.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.LEFT);
        addWithGridSpec(ctrl, 0, row, 2, 1, 1.0, 0.0, "nw", "h", 8, 8, 8, 8);
    }
}
