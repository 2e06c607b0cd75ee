/*
 * Configuration panel with one combo box choosing whether user data is kept per session or
 * persistently in the database. loadSettings fills the combo with each mode's display text and
 * selects the value stored under path + "/mode", and saveSettings writes the selected text back,
 * so the configuration holds the display text rather than the enum name. The static
 * isUserDataPersistent reads the same key at the fixed default path, lets web-app mode and active
 * user administration force persistence, and lets a session attribute override the stored choice.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.usersettings;

import de.cyvelix.framework.combimodules.config_gui.ConfigPanelBase;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelModel;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;

/**
 * Einstellungen zur Speicherung der Benutzerdaten
 */
public class UserSettingsConfigPanel extends ConfigPanelBase {

    /**
     * Each mode carries the text shown in the combo box; that text is also the value stored in and
     * compared against the configuration.
     */
    public enum USER_SETTINGS_MODE {
        MODE_SESSION("!!Pro Session"),
        MODE_PERSISTENT("!!Persistent in der Datenbank");

        private String text;

        USER_SETTINGS_MODE(String text) {
            this.text = text;

        }

        public String getText() {
            return text;
        }
    }

    /**
     * createLayout builds the ModePanel here with a null translator; createContent returns that
     * field, so it stays null until this line has run.
     */
    public UserSettingsConfigPanel(ConfigurationWindow configurationWindow, ConfigBase config, String path) {
        super(configurationWindow, config, path, Translator.translate("!!Benutzerdaten"), true);
        createLayout((Translator) null);
        initComponents();
    }

    protected ModePanel panel;

    @Override
    public GuiPanel createContent() {
        return panel;
    }

    @Override
    public String defaultPath() {
        return "dwsettings/userSettings";
    }

    /**
     * Creates a panel of the same kind for another path, sharing this panel's window and
     * configuration; createPanelForPath delegates here.
     */
    public UserSettingsConfigPanel createSubPanel(String subPath) {
        return new UserSettingsConfigPanel(getWindow(), getConfig(), subPath);
    }

    @Override
    protected void loadSettings() {
        // Cleared first so that loading again does not add the mode texts twice.
        panel.modeComboBox.clearItems();
        for (USER_SETTINGS_MODE mode : USER_SETTINGS_MODE.values()) {
            panel.modeComboBox.addTextItem(mode.getText());
        }
        // Used when the key is missing, so a fresh configuration shows persistent; e.g. with path
        // dwsettings/userSettings the key read is dwsettings/userSettings/mode.
        String modeName = USER_SETTINGS_MODE.MODE_PERSISTENT.getText();
        modeName = config.getString(path + "/mode", modeName);
        panel.modeComboBox.setSelectedValue(modeName);
    }

    @Override
    protected void saveSettings() {
        // Writes the display text of the chosen mode, the same form loadSettings selects by and
        // isUserDataPersistent compares against.
        config.setString(path + "/mode", panel.modeComboBox.getSelectedItem().toString());
    }

    @Override
    public ConfigPanelModel createRootNode() {
        return new ConfigPanelModel(this, "", true, title);
    }

    /**
     * Als Web-App oder bei aktiver Benutzerverwaltung immer persistent; ein Session-Attribut überschreibt die Einstellung.
     */
    public static boolean isUserDataPersistent(ConfigBase config) {
        // Web app and active user administration return true before configuration or session are
        // read, so the session attribute cannot switch persistence off in those cases.
        if (AbstractApplication.isWebApp()) {
            return true;
        }
        if (UserAdminDatabase2.isActive()) {
            return true;
        }
        // Reads the fixed default key regardless of any sub-panel path; a missing key falls back
        // to session mode, so this is true only when the stored text equals the persistent mode's
        // text exactly.
        boolean result = config.getString("dwsettings/userSettings/mode", USER_SETTINGS_MODE.MODE_SESSION.getText())
                .equals(USER_SETTINGS_MODE.MODE_PERSISTENT.getText());
        Session2 session = Session2.getCurrent();
        // A present session attribute wins over the configuration; e.g. configuration persistent
        // but attribute false yields false.
        if ((session != null) && (session.hasAttribute("saveUserDataPersistent"))) {
            result = session.getAttributeOrDefault("saveUserDataPersistent", false);
        }
        return result;
    }

    private void initComponents() {
    }

    @Override
    protected void createLayout(Translator translator) {
        // Receives the constructor's null translator and gets the same design resolution of 96
        // that each child control uses.
        panel = new ModePanel(translator);
        panel.setDesignResolution(96);
    }

    public ConfigPanelBase createPanelForPath(String subPath) {
        return createSubPanel(subPath);
    }

    private class ModePanel extends GuiPanel {

        private GuiLabel modeLabel;
        private GuiComboBox<Object> modeComboBox;
        private GuiLabel hintLabel;

        private ModePanel(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);
            LayoutGridBag layoutGridBag = new LayoutGridBag();
            layoutGridBag.setCentered(false);
            setLayout(layoutGridBag);

            modeLabel = new GuiLabel();
            modeLabel.setName("labelMode");
            modeLabel.setDesignResolution(96);
            modeLabel.applyTranslator(translator);
            modeLabel.setScaleForResolution(true);
            modeLabel.setText("!!Benutzerdaten speichern:");
            modeLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData modeLabelGridBagCons = new GridBagConstraintsData(0, 10, 1, 1, 0.0, 0.0, "e", "n",
                    8, 0, 0, 4);
            modeLabel.setConstraints(modeLabelGridBagCons);
            addChild2(modeLabel);

            modeComboBox = new GuiComboBox<Object>();
            modeComboBox.setName("comboboxMode");
            modeComboBox.setDesignResolution(96);
            modeComboBox.applyTranslator(translator);
            modeComboBox.setScaleForResolution(true);
            GridBagConstraintsData modeComboBoxGridBagCons = new GridBagConstraintsData(1, 10, 1, 1, 0.0, 0.0, "w",
                    "n", 8, 8, 0, 0);
            modeComboBox.setConstraints(modeComboBoxGridBagCons);
            addChild2(modeComboBox);

            hintLabel = new GuiLabel();
            hintLabel.setName("labelHintText");
            hintLabel.setDesignResolution(96);
            hintLabel.applyTranslator(translator);
            hintLabel.setScaleForResolution(true);
            hintLabel.setForegroundColor(new NamedColor("clDesignTextFieldDisabledForeground"));
            // The hint matches isUserDataPersistent, where active user administration returns true
            // before this setting is read.
            hintLabel.setText("!!Hinweis: Die Einstellung wirkt nur bei deaktivierter Benutzerverwaltung!");
            hintLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData hintLabelGridBagCons = new GridBagConstraintsData(2, 10, 1, 1, 0.0, 0.0, "e", "n",
                    8, 8, 0, 4);
            hintLabel.setConstraints(hintLabelGridBagCons);
            addChild2(hintLabel);
        }

    }


}
