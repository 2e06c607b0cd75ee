/*
 * Configuration page listing the scheduled imports, backed by a CronjobConfig list. That list is
 * shared by a SettingsEditor and the CronJobEditor dialog the editor uses for single entries.
 * loadSettings reads the list from config at the page path and refreshes the editor's list.
 * saveSettings first commits the entry being edited, then writes the list and, when a scheduler is
 * available, asks it to reload.
 */
package de.cyvelix.framework.combimodules.useradmin.imports.gui;

import de.cyvelix.framework.combimodules.config_gui.ConfigPanelBase;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelModel;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.config_gui.multiconfig.SettingsEditor;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.imports.CronJobScheduler;
import de.cyvelix.framework.combimodules.useradmin.imports.config.CronjobConfig;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

public class CronJobPage extends ConfigPanelBase {

    private CronjobConfig cronJobSettings;
    private SettingsEditor settingsEditor;
    protected CronJobPage.CronJobPanel panel;

    public CronJobPage(ConfigurationWindow configWindow, ConfigBase config) {
        super(configWindow, config, "userAdmin/settings/imports/cronjobs", "!!Automatisierte Importe", true);
        // Must precede buildUi, which adds the settings editor to panel.
        createLayout(null);
        buildUi();
    }

    private void buildUi() {
        cronJobSettings = new CronjobConfig();
        // The dialog, the SettingsEditor and this page all work on the same cronJobSettings
        // object, so edits made through the editor are what write persists.
        CronJobEditor settingsDialog = new CronJobEditor(window, config, cronJobSettings);
        settingsEditor = new SettingsEditor(title, settingsDialog, cronJobSettings);
        panel.addCenter(settingsEditor.getPanel());
    }

    @Override
    public ConfigPanelModel createRootNode() {
        return new ConfigPanelModel(this, "", false, title);
    }

    @Override
    public String defaultPath() {
        return "userAdmin/settings/imports/cronjobs";
    }

    @Override
    protected GuiPanel createContent() {
        return panel;
    }

    @Override
    protected void loadSettings() {
        cronJobSettings.read(config, path);
        settingsEditor.refreshList();

    }

    @Override
    protected void saveSettings() {
        // Must come before write. Otherwise changes to the entry open in the editor would be left
        // out of the stored config.
        settingsEditor.saveCurrentSetting();
        cronJobSettings.write(config, path);
        // When no scheduler is available, only the config is written and no reload happens.
        CronJobScheduler importer = UserAdminDatabase2.getImporter();
        if (importer != null) {
            importer.reload();
        }
    }

    @Override
    public ConfigPanelBase createSubPanel(String path) {
        // This page has no sub-pages.
        return null;
    }

    @Override
    protected void createLayout(Translator m_trans) {
        this.panel = new CronJobPage.CronJobPanel(m_trans);
        panel.setDesignResolution(96);
    }

    private class CronJobPanel extends GuiPanel {

        private CronJobPanel(Translator m_trans) {
            this.setTranslator(m_trans);
            this.setScaleForResolution(true);
            // Border layout, so the settings editor added in buildUi fills the center.
            this.setLayout(new LayoutBorder());
        }
    }
}
