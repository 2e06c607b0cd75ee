/*
 * Edits the base settings of one environment variant in a configuration tree: the DWK project
 * file, licence file, frame name, database alias, basket type, DWK variant and several hidden or
 * migration options. The constructor builds the form through createLayout, then initControls sets
 * up file fields, visibility and the DWK variant list, and finally the basket type validator is
 * attached. loadSettings copies config values under this panel's path into the controls, and
 * saveSettings writes them back inside one config transaction, mapping placeholder entries to
 * empty strings. The static helpers switch the shared config's active path to a given variant
 * while holding the config's lock, so callers elsewhere can read that variant's DWK file,
 * migration log directory and migration alias. Changing the basket type enables or disables
 * related panels in the same tree and toggles OCI groups of data-edit plugins, and handleMessage
 * answers other panels' questions about the current basket type.
 */
package de.cyvelix.apps.etk.viewer.webapp.deploytool.forms;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.extnav.OciConfigPanel;
import de.cyvelix.apps.etk.base.order.BasketSettings;
import de.cyvelix.apps.etk.base.order.BasketTypeEnum;
import de.cyvelix.apps.etk.plugins.interfaces.DataEditHandler;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelBase;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelModel;
import de.cyvelix.framework.combimodules.config_gui.PluginConfigPanel;
import de.cyvelix.framework.combimodules.config_gui.ConfigGuiPanel;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.sqltools.DatabaseConnectionPanel;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.environment.EnvironmentVariantPanel;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.upgrade.UpgradePanelMessage;
import de.cyvelix.framework.combimodules.config_gui.messages.ConfigBooleanValueMessage;
import de.cyvelix.framework.combimodules.config_gui.messages.ConfigMessage;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSettingConfig;
import de.cyvelix.framework.modules.config.license.LicenseInfo;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileChooserPurpose;
import de.cyvelix.framework.modules.gui.controls.filechooser.GuiFileChooserTextfield;
import de.cyvelix.framework.modules.gui.controls.filechooser.filefilter.DWFileFilterEnum;
import de.cyvelix.framework.modules.gui.controls.tree.TreeNode;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.validator.Validator;
import de.cyvelix.framework.modules.gui.misc.validator.ValidationState;
import de.cyvelix.framework.modules.plugins.AbstractPlugin;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.StringUtil;

import javax.swing.JFileChooser;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Einstellungen Grundeinstellungen
 */
public class BaseSettingsPanel extends ConfigPanelBase {

    /**
     * Static, so one value governs every instance of this panel. initControls applies it to the
     * migration separator and migration panel while each panel is constructed, so a change to it
     * only affects panels built afterwards; loadSettings and saveSettings still read and write the
     * migration values whether or not the controls are shown.
     */
    private static boolean dbMigrationVisible = false;

    /**
     * Holds every control of this panel. createLayout creates it, and the constructor calls
     * createLayout before initControls and before attaching the validator, because all of these,
     * and every later method, dereference it without a null check.
     */
    protected SettingsForm form;

    /**
     * Construction order matters: createLayout must create the form first, initControls then
     * configures the controls it holds and fills the DWK variant list, and only then is the basket
     * validator attached to a combo that already exists.
     */
    public BaseSettingsPanel(ConfigurationWindow parentFrame, ConfigBase config, String path) {
        super(parentFrame, config, path, Translator.c("!!Grundeinstellungen"), true);
        // Passes no translator to the form; the visible texts used in this class are translated
        // separately through Translator.c.
        createLayout((Translator)null);
        initControls();
        // Reports the basket type as invalid only when the shop basket is selected and
        // isFramesOptionDenied returns true. Because of short-circuit evaluation the frame-option
        // broadcast is only sent when the shop type is selected. Example: SHOP with the deny
        // option set gives an error, INTERN with it set is valid, and SHOP without it is valid.
        form.basketTypeCombo.setValidator(new Validator() {
            @Override
            public ValidationState validate(AbstractGuiControl caller) {
                // Shop Warenkorb und unterbundene Darstellung in Frames schließen sich aus
                if (!form.basketTypeCombo.getSelectedUserObject().equals(BasketTypeEnum.BASKET_TYPE_SHOP) || !isFramesOptionDenied()) {
                    return new ValidationState(true);
                } else {
                    // The failing state names the calling control, so the message can be attached
                    // to the basket combo itself.
                    return new ValidationState(false, caller,
                                               Translator.c("!!Wenn der Shop Warenkorb verwendet wird, darf nicht gleichzeitig die eingebettete Darstellung "
                                                            + "in Frames unterbunden werden (siehe Systemeinstellungen)."));
                }
            }
        });
    }

    /**
     * Builds a sibling panel on the same window and config but for another path; createSubPanel
     * uses this to create child panels.
     */
    public BaseSettingsPanel newInstance(String path) {
        return new BaseSettingsPanel(getWindow(), getConfig(), path);
    }

    @Override
    public String defaultPath() {
        // The static helpers below read their keys under this same fixed prefix and the variant
        // they are given, not under an instance's own path value.
        return "ippsettings/base";
    }

    @Override
    public ConfigPanelModel createRootNode() {
        // Wrapper-Knoten erstellen
        rootNode = new ConfigPanelModel(this, "", true, title);
        return rootNode;
    }

    private void initControls() {

        // Each filter entry is a pair of translated description and file pattern; the DWK field
        // gets exactly one entry, so the chooser offers only that file type.
        List<String[]> extList = new ArrayList<String[]>();
        extList.add(new String[]{ Translator.c(DWFileFilterEnum.DWKFILES.getDescription()), DWFileFilterEnum.DWKFILES.getPatternString() });
        form.dwkFileField.setFilterList(extList);
        form.dwkFileField.setPurpose(FileChooserPurpose.OPEN);
        // The chooser starts from the application's config base directories, matching the hint
        // that paths may be relative to the configuration file.
        form.dwkFileField.setRootFiles(ApplicationDirs.getConfigBaseDirs());
        // The validator only warns, and only for the active environment variant; see
        // createFileValidator for the exact cases.
        form.dwkFileField.setValidator(createFileValidator(form.dwkFileField, Translator.c("!!Keine gültige DWK-Datei für die aktive Umgebungsvariante angegeben.")));

        // Transfer buttons for both file fields are added only in offline mode and only when admin
        // protection is off. isAdminProtectionDisabled returns true when the start parameter is
        // absent, so an offline start without that parameter shows the buttons.
        if (!AbstractApplication.isOnline() && isAdminProtectionDisabled()) {
            form.dwkFileField.setTransferButtons("!!DWK Projektdatei");
            form.licenceFileField.setTransferButtons("!!Lizenzdatei");
        }

        // A fresh list is built for the licence field instead of adding to the one already handed
        // to the DWK field, so the DWK filter never gains the licence entry, whatever the field
        // does with the list it received.
        extList = new ArrayList<String[]>();
        extList.add(new String[]{ Translator.c(DWFileFilterEnum.LICFILES.getDescription()), DWFileFilterEnum.LICFILES.getPatternString() });
        form.licenceFileField.setFilterList(extList);
        form.licenceFileField.setPurpose(FileChooserPurpose.OPEN);
        form.licenceFileField.setRootFiles(ApplicationDirs.getConfigBaseDirs());
        // Without a licence check the licence path is never validated, and the licence controls
        // are hidden a few lines below as well.
        if (AbstractApplication.isLicenceCheckEnabled()) {
            form.licenceFileField.setValidator(createFileValidator(form.licenceFileField, Translator.c("!!Keine gültige Lizenzdatei für die aktive Umgebungsvariante angegeben.")));
        }


        // The stored value of each entry is its untranslated key, which saveSettings writes to the
        // config and onEnvDetectMethodChanged compares against "!!System"; only the shown text is
        // translated, so these keys must stay unchanged for existing configurations to load.
        form.envDetectCombo.addValueItem("!!Keine", Translator.c("!!Keine"));
        form.envDetectCombo.addValueItem("!!Host", Translator.c("!!Host"));
        form.envDetectCombo.addValueItem("!!System", Translator.c("!!System"));

        // Basket and licence controls are shown together only when the licence check is on.
        // loadSettings likewise offers the shop basket type only under the licence check, so
        // without it the basket combo is hidden and holds only NONE and INTERN.
        if (AbstractApplication.isLicenceCheckEnabled()) {
            form.basketTypeLabel.setVisible(true);
            form.basketTypeCombo.setVisible(true);
            form.licenceLabel.setVisible(true);
            form.licenceFileField.setVisible(true);
        } else {
            form.basketTypeLabel.setVisible(false);
            form.basketTypeCombo.setVisible(false);
            form.licenceLabel.setVisible(false);
            form.licenceFileField.setVisible(false);
        }

        // migrationPanel: Sichtbarkeit nur über einen internen Parameter (aktuell immer false)
        form.migrateLogsField.setPurpose(FileChooserPurpose.SAVE);
        form.migrateLogsField.setRootFiles(ApplicationDirs.getConfigBaseDirs());
        form.migrationSeparator.setVisible(dbMigrationVisible);
        form.migratePanel.setVisible(dbMigrationVisible);

        // Runs last, after the controls are configured; it loads the DWK file configured for this
        // panel's variant and fills the variant combo once per panel instance.
        fillDwkVariants();
    }

    private boolean isAdminProtectionDisabled() {
        // The start parameter defaults to false, so protection counts as disabled unless the
        // parameter is explicitly set to true.
        return !StartParameters.getBooleanProperty("dw_admin_prot_mode", false);
    }

    /**
     * Returns a validator that checks the given file field only when the globally active
     * environment variant equals this panel's variant; for any other variant it always reports
     * valid. In the active variant a missing or non-regular file yields a WARNING rather than a
     * hard failure. Example: editing variant B while A is active, an empty field passes; editing
     * A, a path to a directory produces the warning with the given message.
     */
    private Validator createFileValidator(GuiFileChooserTextfield fileField, String message) {
        return new Validator() {
            @Override
            public ValidationState validate(AbstractGuiControl caller) {
                DWFile selectedFile = fileField.getSelectedFile();
                // Compares the config's active environment variant with the variant of the panel
                // that created this validator, reached through the outer instance.
                if (!EnvironmentVariantPanel.getVariant(config).equals(BaseSettingsPanel.this.getVariant())) {
                    return new ValidationState(true);
                }
                if ((selectedFile == null) || (!selectedFile.isFile())) {
                    return new ValidationState(ValidationState.State.WARNING, fileField, message);
                }
                return new ValidationState(true);
            }
        };
    }

    /**
     * Liefert die Varianten der DWK Projektdatei, die unter der angegebenen Umgebungsvariante konfiguriert ist,
     * oder null, wenn keine gültige DWK Projektdatei vorhanden ist
     *
     * @param config Referenz der ConfigBase
     * @param variant Nodename, unter dem die DWK Projektdatei hängt (bei zu bearbeitender Umgebungsvariante)
     */
    public static List<String> loadDwkEntries(ConfigBase config, String variant) {
        // Returns null both when no DWK file exists at the configured path and whenever
        // loadDwkConfig returns null; fillDwkVariants relies on this null to keep the variant
        // combo editable.
        EtkAppConfig dwkConfig = loadDwkConfig(config, variant);
        if (dwkConfig != null) {
            return dwkConfig.getVariantNames();
        } else {
            return null;
        }
    }

    /**
     * Bereits für diesen Zweig angelegte DWK-Projektdatei als Konfiguration öffnen
     */
    public static EtkAppConfig loadDwkConfig(ConfigBase config, String variant) {
        // Locks the config because its active path is shared state: the method switches it to the
        // given variant, reads the DWK path there, and restores the old path in the finally block,
        // so the early return at the missing-file check and any exception from opening the file
        // both leave the config as they found it.
        EtkAppConfig result = null;
        synchronized (config) {
            String oldPath = config.getActivePath();
            config.setActivePath(variant);
            try {
                // Reads the DWK path under the fixed base prefix of the switched variant, falling
                // back to "Etk.dwk" when the key is absent.
                DWFile lastDwkFile = DWFile.get(config.getPath("ippsettings/base/dwkPath", "Etk.dwk"));
                if (!lastDwkFile.isFile()) {
                    return null;
                }
                // The opened DWK container is paired with a new in-memory container as the second
                // argument of EtkAppConfig; nothing is read from a file for that second container.
                XmlConfigContainer dwkContainer = XmlConfigContainer.openFile(lastDwkFile, false, true);
                XmlConfigContainer usrContainer = XmlConfigContainer.newInMemoryContainer();
                result = new EtkAppConfig(dwkContainer, usrContainer);
            } finally {
                config.setActivePath(oldPath);
            }
        }
        return result;
    }

    /**
     * Bereits für diesen Zweig angelegte DWK-Projektdatei holen
     */
    public static DWFile getDwkFile(ConfigBase config, String variant) {
        // Same locking and active-path restore as loadDwkConfig, but it only resolves the file: it
        // returns the DWK file when it exists as a regular file and null otherwise, without
        // opening it.
        synchronized (config) {
            String oldPath = config.getActivePath();
            config.setActivePath(variant);
            try {
                String dwkPath = config.getPath("ippsettings/base/dwkPath", "Etk.dwk");
                DWFile dwkFile = DWFile.get(dwkPath);
                if (dwkFile.isFile()) {
                    return dwkFile;
                } else {
                    return null;
                }
            } finally {
                config.setActivePath(oldPath);
            }
        }
    }

    /**
     * Datenbank Migrations dir holen
     */
    public static DWFile getMigrateLogsDir(ConfigBase config, String variant) {
        // Returns null when the configured value is not a valid string or does not denote a valid
        // directory, otherwise the directory. The default "dbMigrateLogs" matches the default
        // shown by loadSettings, and the active path is restored in the finally block on every
        // exit.
        synchronized (config) {
            String oldPath = config.getActivePath();
            config.setActivePath(variant);
            try {
                String migrateLogsDir = config.getPath("ippsettings/base/dbMigrateLogsDir", "dbMigrateLogs");
                if (!StringUtil.isValid(migrateLogsDir)) {
                    return null;
                }
                DWFile migrateLogsDirFile = DWFile.get(migrateLogsDir);
                if (!migrateLogsDirFile.isValidDirectory()) {
                    return null;
                }
                return migrateLogsDirFile;
            } finally {
                config.setActivePath(oldPath);
            }
        }
    }

    /**
     * Gib den Datenbank Alias der Datenbank zurück, in die gemigriert werden soll.
     * Das kann explizit konfiguriert sein oder es wird der "normale" Datenbank Alias zurück gegeben.
     * Wenn auch kein "normaler" Datenbank Alias gesetzt ist, wir ein leerer String zurück gegeben
     */
    public static String getMigrateDbAlias(ConfigBase config, String variant) {
        // Falls back from the migration alias to the normal alias. Example: migration alias "" and
        // normal alias "MAIN" gives "MAIN"; both empty gives "". This matches saveSettings, which
        // stores an empty migration alias whenever the placeholder is selected.
        synchronized (config) {
            String oldPath = config.getActivePath();
            config.setActivePath(variant);
            try {
                String dbAlias = config.getString("ippsettings/base/dbMigrateDBAlias", "");
                if (StringUtil.isEmpty(dbAlias)) {
                    dbAlias = config.getString("ippsettings/base/dbAlias", "");
                }
                return dbAlias;
            } finally {
                config.setActivePath(oldPath);
            }
        }
    }

    /**
     * DWK Varianten in Combobox laden
     */
    private void fillDwkVariants() {
        // The leading empty item lets the combo show that no variant is chosen. The combo stays
        // editable, as the form creates it, unless the DWK file could be loaded; then only the
        // listed variants can be picked. Items are added here only, so the list reflects the DWK
        // file as it was when the panel was constructed.
        form.dwkVariantCombo.addTextItem("");
        List<String> dwkVariants = BaseSettingsPanel.loadDwkEntries(getConfig(), getVariant());
        if (dwkVariants != null) {
            form.dwkVariantCombo.setEditable(false);
            for (String entry : dwkVariants) {
                form.dwkVariantCombo.addTextItem(entry);
            }
        }
    }

    @Override
    public void loadSettings() {
        // Path defaults match the static helpers ("Etk.dwk") so panel and helpers agree when the
        // key is absent; the licence path defaults to empty.
        form.dwkFileField.setPath(config.getPath(path + "/dwkPath", "Etk.dwk"));
        form.licenceFileField.setPath(config.getPath(path + "/licencePath", ""));
        // The frame controls are hidden in the form, yet the value is still loaded here with
        // default "_top" and saved back unchanged by saveSettings.
        form.frameField.setText(config.getString(path + "/frame", "_top"));

        // Datenbank Konfiguration
        String aliasValue = config.getString(path + "/dbAlias", "");
        if (StringUtil.isEmpty(aliasValue)) {
            aliasValue = getDwkAliasPlaceholder();
        }
        fillComboBox(form.dbAliasCombo, aliasValue, getDwkAliasPlaceholder(),
                     new DBConnectionSettingConfig(), "dwsettings/dbconnections");

        // Events are switched off while the combo is cleared and refilled so the intermediate
        // states do not trigger onBasketTypeChanged; they are on again before the stored type is
        // selected below, so that selection is not muted.
        form.basketTypeCombo.deactivateEvents();
        form.basketTypeCombo.clearItems();
        form.basketTypeCombo.addValueItem(BasketTypeEnum.BASKET_TYPE_NONE, Translator.c(BasketTypeEnum.BASKET_TYPE_NONE.displayName));
        form.basketTypeCombo.addValueItem(BasketTypeEnum.BASKET_TYPE_INTERN, Translator.c(BasketTypeEnum.BASKET_TYPE_INTERN.displayName));
        // The shop entry is offered only when the licence check is on and the licence contains the
        // option tested by isSapInternetConfigured.
        if (AbstractApplication.isLicenceCheckEnabled() && isSapInternetConfigured()) {
            form.basketTypeCombo.addValueItem(BasketTypeEnum.BASKET_TYPE_SHOP, Translator.c(BasketTypeEnum.BASKET_TYPE_SHOP.displayName));
        }
        form.basketTypeCombo.activateEvents();
        // Reads the basket type through BasketSettings from this panel's config rather than
        // directly from a key under path.
        BasketTypeEnum typeEnum = BasketSettings.getBasketType(getConfig());
        // Shop Warenkorb ohne passende Lizenz nicht vorbelegen
        if (typeEnum.equals(BasketTypeEnum.BASKET_TYPE_SHOP) && AbstractApplication.isLicenceCheckEnabled() && !isSapInternetConfigured()) {
            // Example: stored SHOP, licence check on and licence option missing gives NONE,
            // because the shop entry was not added above and could not be selected.
            typeEnum = BasketTypeEnum.BASKET_TYPE_NONE;
        }
        form.basketTypeCombo.setSelectedValue(typeEnum);

        String value = config.getString(path + "/dwkVariant", "");
        // Selection is by text, so a stored variant that is not in the list can still appear while
        // the combo is editable.
        form.dwkVariantCombo.setSelectedText(value);
        form.dwkVariantUrlCheckbox.setSelected4(config.getBoolean(path + "/dwkVariantByUrlAllowed", false));

        // Defaults to true when absent, matching the form, which creates this hidden checkbox
        // already selected.
        form.filterChangeCheckbox.setSelected4(config.getBoolean(path + "/filterConfigChangeAllowed", true));

        // The stored value is one of the untranslated keys added in initControls; the default
        // "!!Keine" selects the first entry.
        form.envDetectCombo.setSelectedValue(config.getString(path + "/envDetectMethod", "!!Keine"));
        form.envSysVarField.setText(config.getString(path + "/envSystemVar", ""));

        // Migrate Options
        form.migrateLogsField.setPath(config.getPath(path + "/dbMigrateLogsDir", "dbMigrateLogs"));
        // Same placeholder scheme as the main alias: empty means use the normal database
        // configuration, as getMigrateDbAlias resolves it.
        String migrateDbAlias = config.getString(path + "/dbMigrateDBAlias", "");
        if (StringUtil.isEmpty(migrateDbAlias)) {
            migrateDbAlias = getMigrateAliasPlaceholder();
        }
        fillComboBox(form.migrateDbAliasCombo, migrateDbAlias, getMigrateAliasPlaceholder(),
                     new DBConnectionSettingConfig(), "dwsettings/dbconnections");
        form.migrateExecuteCheckbox.setSelected4(config.getBoolean(path + "/dbMigrateExecuteOnStart", false));
    }

    @Override
    public void saveSettings() {
        // All writes happen in one transaction. Any Throwable, checked or not, rolls it back and
        // is rethrown unchanged, so a failure part way through leaves none of the earlier writes
        // committed.
        config.beginTransaction();
        try {
            // Paths are stored in the relative form the file fields produce, matching how
            // loadSettings reads them back through getPath.
            config.setPath(path + "/dwkPath", form.dwkFileField.getRelativePath());
            config.setPath(path + "/licencePath", form.licenceFileField.getRelativePath());
            config.setString(path + "/frame", form.frameField.getText());

            String dbAlias = form.dbAliasCombo.getSelectedText();
            // The placeholder is translated at call time, so this comparison works only while the
            // same language is used for loading and saving; a match stores "" rather than the
            // display text.
            if (dbAlias.equals(getDwkAliasPlaceholder())) {
                dbAlias = "";
            }
            config.setString(path + "/dbAlias", dbAlias);

            // Writes the basket type through BasketSettings under this panel's path, the
            // counterpart of the BasketSettings read in loadSettings.
            BasketSettings.setBasketType(config, path, form.basketTypeCombo.getSelectedUserObject());

            config.setString(path + "/dwkVariant", form.dwkVariantCombo.getSelectedText());
            config.setBoolean(path + "/dwkVariantByUrlAllowed", form.dwkVariantUrlCheckbox.isSelected());

            config.setBoolean(path + "/filterConfigChangeAllowed", form.filterChangeCheckbox.isSelected());

            // Stores the untranslated key such as "!!System", never the shown text, via the
            // combo's user object.
            config.setString(path + "/envDetectMethod", form.envDetectCombo.getSelectedUserObject().toString());
            config.setString(path + "/envSystemVar", form.envSysVarField.getText());

            // Migrate Optios
            config.setPath(path + "/dbMigrateLogsDir", form.migrateLogsField.getRelativePath());
            String migrateDbAlias = form.migrateDbAliasCombo.getSelectedText();
            // Storing "" lets getMigrateDbAlias fall back to the normal alias at run time instead
            // of freezing today's value.
            if (migrateDbAlias.equals(getMigrateAliasPlaceholder())) {
                migrateDbAlias = "";
            }
            config.setString(path + "/dbMigrateDBAlias", migrateDbAlias);
            config.setBoolean(path + "/dbMigrateExecuteOnStart", form.migrateExecuteCheckbox.isSelected());
            // Committed only after every value has been written, so a failure in any earlier step
            // reaches the rollback below.
            config.commitTransaction();
        } catch (Throwable e) {
            config.rollbackTransaction();
            throw e;
        }

    }

    private String getDwkAliasPlaceholder() {
        // Translated on each call; load and save both call it so the placeholder written into the
        // combo and the one compared in saveSettings are the same string.
        return Translator.c("!![ Aus DWK Projektdatei übernehmen ]");
    }

    private String getMigrateAliasPlaceholder() {
        // Shown in the migration alias combo when no separate migration database is set;
        // saveSettings maps it back to "".
        return Translator.c("!![ Wie normale Datenbank Konfiguration ]");
    }

    @Override
    protected GuiPanel createContent() {
        // Returns the form created by createLayout, so createLayout must run before the framework
        // asks for the content.
        return form;
    }

    private void onEnvDetectMethodChanged(ControlEvent event) {
        // Enables the system-variable field only for the "!!System" key. A null selection is
        // treated as "", which disables the field instead of failing on equals.
        String envMethod = form.envDetectCombo.getSelectedUserObject();
        if (envMethod == null) {
            envMethod = "";
        }
        form.envSysVarField.setEnabled(envMethod.equals("!!System"));
    }

    /**
     * Setze Editierbarkeit von Warenkorb abhängigen Einstellungen
     */
    private void onBasketTypeChanged(ControlEvent event) {
        // Change events can fire before createRootNode has set rootNode; without this guard the
        // tree lookups below would fail on null.
        if (rootNode != null) {
            // Looks up sibling panels by their path of untranslated captions under the application
            // node; the cast assumes the node found under that path holds a ShopBasketConfigPanel.
            // The shop panel is enabled only for SHOP.
            ConfigPanelModel node = ViewerConfigurationPanels.findTreeNode(rootNode,
                                                                           "!!Anwendung",
                                                                           "!!Warenkorb / Shop",
                                                                           "!!Shop System");
            if (node != null) {
                ShopBasketConfigPanel panel = (ShopBasketConfigPanel)node.getPanel();
                boolean enable = form.basketTypeCombo.getSelectedUserObject().equals(BasketTypeEnum.BASKET_TYPE_SHOP);
                panel.getContentPanel().setEnabled(enable);
            }

            node = ViewerConfigurationPanels.findTreeNode(rootNode,
                                                          "!!Anwendung",
                                                          "!!Warenkorb / Shop",
                                                          "!!Interner Warenkorb");
            if (node != null) {
                ShoppingBasketInternalForm panel = (ShoppingBasketInternalForm)node.getPanel();
                // The internal basket panel is enabled only for INTERN. Example: INTERN enables
                // this panel, disables the shop panel, and enables the add-to-basket panel below.
                boolean enable = form.basketTypeCombo.getSelectedUserObject().equals(BasketTypeEnum.BASKET_TYPE_INTERN);
                panel.getContentPanel().setEnabled(enable);
            }
            node = ViewerConfigurationPanels.findTreeNode(rootNode,
                                                          "!!Anwendung",
                                                          "!!Warenkorb / Shop",
                                                          "!!Hinzufügen zu Warenkorb");
            if (node != null) {
                AddToBasketSettings panel = (AddToBasketSettings)node.getPanel();
                // The add-to-basket settings apply to any basket, so they are enabled for every
                // type except NONE.
                boolean enable = !form.basketTypeCombo.getSelectedUserObject().equals(BasketTypeEnum.BASKET_TYPE_NONE);
                panel.getContentPanel().setEnabled(enable);
            }

            // OCI Panels setzen
            Set<String> dataEditPlugins = new HashSet<String>();
            // Takes the second root node of the tree as the plugin branch and collects the
            // official names of plugins that implement DataEditHandler; children that are not
            // config panel models, or whose panel is not a plugin panel, are skipped.
            TreeNode plugins = rootNode.getTree().getRootNodes().get(1);
            if (plugins != null && plugins.getChildren() != null) {
                for (TreeNode plugin : plugins.getChildren()) {
                    if (plugin instanceof ConfigPanelModel) {
                        ConfigPanelBase pluginPanel = ((ConfigPanelModel)plugin).getPanel();
                        if (pluginPanel instanceof PluginConfigPanel) {
                            AbstractPlugin abstractPlugin = ((PluginConfigPanel)pluginPanel).getPlugin();
                            if (abstractPlugin instanceof DataEditHandler) {
                                dataEditPlugins.add(abstractPlugin.getOfficialPluginName());
                            }
                        }
                    }
                }

            }

            // OCI groups are shown only for the shop basket type. Each collected plugin is looked
            // up under the "!!Plugins2" branch with an empty middle segment, and only
            // OciConfigPanel nodes wrapping a ConfigGuiPanel are touched.
            boolean enable = form.basketTypeCombo.getSelectedUserObject().equals(BasketTypeEnum.BASKET_TYPE_SHOP);
            for (String pluginName : dataEditPlugins) {
                ConfigPanelModel pluginNode = ViewerConfigurationPanels.findTreeNode(rootNode, "!!Plugins2", "", pluginName);
                if (pluginNode != null && pluginNode.getPanel() instanceof OciConfigPanel) {
                    OciConfigPanel pluginPanel = (OciConfigPanel)pluginNode.getPanel();
                    ConfigPanelBase configPanel = pluginPanel.getConfigPanel();
                    if (configPanel instanceof ConfigGuiPanel) {
                        GuiPanel group = ((ConfigGuiPanel)configPanel).getGroup("!!OCI Konfiguration");
                        if (group != null) {
                            group.setVisible(enable);
                        }
                        // Marked loaded even when the group was not found, as long as the inner
                        // panel is a ConfigGuiPanel.
                        pluginPanel.setLoaded(true);
                    }
                }
            }
        }
    }

    /**
     * Getter für Warenkorbtyp
     */
    public BasketTypeEnum getBasketType() {
        // Returns the current, possibly unsaved selection of the combo, not the value stored in
        // the config; handleMessage answers other panels from this.
        return form.basketTypeCombo.getSelectedUserObject();
    }

    @Override
    protected void createLayout(Translator translator) {
        // Builds all controls through the form's constructor; the same design resolution of 96 is
        // set here and on each control inside it.
        form = new SettingsForm(translator);
        form.setDesignResolution(96);
    }

    @Override
    public ConfigPanelBase createSubPanel(String childName) {
        // Child panels are plain instances of this class for the child's name used as path.
        return newInstance(childName);
    }

    /**
     * Lays out label and control pairs in a grid bag: labels use column 0 and controls column 1
     * with the same row value, for example 0,20 and 1,20 for the DWK file, so each label sits
     * beside its control. Rows are ordered by their values, not by the order of addChild2 calls,
     * which is why the DWK variant combo added late still appears at row 60. The separators span
     * two columns, and the migration panel has its own grid with rows 10 to 30.
     */
    private class SettingsForm extends GuiPanel {

        private final GuiLabel dwkLabel;
        private final GuiFileChooserTextfield dwkFileField;
        private final GuiLabel dwkHintLabel;
        private final GuiLabel licenceLabel;
        private final GuiFileChooserTextfield licenceFileField;
        private final GuiLabel licenceHintLabel;
        private final GuiLabel frameLabel;
        private final GuiTextField frameField;
        private final GuiLabel dbAliasLabel;
        private final GuiPanel dbAliasPanel;
        private final GuiComboBox<String> dbAliasCombo;
        private final GuiButton dbAliasEditButton;
        private final GuiLabel basketTypeLabel;
        private final GuiComboBox<BasketTypeEnum> basketTypeCombo;
        private final GuiSeparator variantsSeparator;
        private final GuiLabel dwkVariantLabel;
        private final GuiLabel dwkVariantHintLabel;
        private final GuiLabel dwkVariantUrlLabel;
        private final CheckBox dwkVariantUrlCheckbox;
        private final GuiSeparator filterSeparator;
        private final GuiLabel filterChangeLabel;
        private final CheckBox filterChangeCheckbox;
        private final GuiLabel envDetectLabel;
        private final GuiComboBox<String> envDetectCombo;
        private final GuiLabel envSysVarLabel;
        private final GuiTextField envSysVarField;
        private final GuiComboBox<Object> dwkVariantCombo;
        private final GuiSeparator migrationSeparator;
        private final GuiPanel migratePanel;
        private final GuiLabel migrateLogsLabel;
        private final GuiFileChooserTextfield migrateLogsField;
        private final GuiLabel migrateLogsHintLabel;
        private final GuiLabel migrateDbAliasLabel;
        private final GuiPanel migrateDbAliasPanel;
        private final GuiButton migrateDbAliasEditButton;
        private final GuiComboBox<String> migrateDbAliasCombo;
        private final GuiLabel migrateExecuteLabel;
        private final CheckBox migrateExecuteCheckbox;

        /**
         * Every field is final, so each control is created exactly once here. Hint labels are
         * never added as children; they serve only as tooltip controls of the field they describe.
         * Frame, filter and environment controls are hidden here and initControls does not show
         * them again, yet loadSettings and saveSettings still carry their values.
         */
        private SettingsForm(Translator __dwLang) {
            super();
            this.applyTranslator(__dwLang);
            this.setScaleForResolution(true);
            LayoutGridBag internalLayout = new LayoutGridBag();
            internalLayout.setCentered(false);
            this.setLayout(internalLayout);

            this.dwkLabel = new GuiLabel();
            this.dwkLabel.setName("dwkLabel");
            this.dwkLabel.setDesignResolution(96);
            this.dwkLabel.applyTranslator(__dwLang);
            this.dwkLabel.setScaleForResolution(true);
            this.dwkLabel.setText("!!DWK Projektdatei:");
            this.dwkLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData dwkLabelConstraints = new GridBagConstraintsData(0, 20, 1,
                                                                                    1, 0.0D, 0.0D, "e", "n", 8, 0,
                                                                                    0, 4);
            this.dwkLabel.setConstraints(dwkLabelConstraints);
            this.addChild2(this.dwkLabel);
            this.dwkFileField = new GuiFileChooserTextfield();
            this.dwkFileField.setName("dwkTextfield");
            this.dwkFileField.setDesignResolution(96);
            this.dwkFileField.applyTranslator(__dwLang);
            this.dwkFileField.setScaleForResolution(true);
            this.dwkFileField.setMinimumWidth(200);
            this.dwkFileField.setMinimumHeight(21);
            this.dwkFileField.setMaximumWidth(400);
            this.dwkHintLabel = new GuiLabel();
            this.dwkHintLabel.setName("DWH132707");
            this.dwkHintLabel.setDesignResolution(96);
            this.dwkHintLabel.applyTranslator(__dwLang);
            this.dwkHintLabel.setScaleForResolution(true);
            this.dwkHintLabel.setText("!!Relativ zur Konfigurationsdatei oder absolut");
            // The hint label becomes the tooltip of the file field instead of a visible row of its
            // own.
            this.dwkFileField.setTooltipControl(this.dwkHintLabel);
            this.dwkFileField.setApproveButtonText("!!Auswählen");
            GridBagConstraintsData dwkFieldConstraints = new GridBagConstraintsData(1, 20, 1,
                                                                                    1, 0.0D, 0.0D, "w", "h", 8, 0,
                                                                                    0, 0);
            this.dwkFileField.setConstraints(dwkFieldConstraints);
            this.addChild2(this.dwkFileField);
            this.licenceLabel = new GuiLabel();
            this.licenceLabel.setName("labelLicence");
            this.licenceLabel.setDesignResolution(96);
            this.licenceLabel.applyTranslator(__dwLang);
            this.licenceLabel.setScaleForResolution(true);
            this.licenceLabel.setText("!!Lizenzdatei:");
            this.licenceLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData licenceLabelConstraints = new GridBagConstraintsData(0, 30, 1,
                                                                                        1, 0.0D, 0.0D, "e", "n", 4, 0,
                                                                                        0, 4);
            this.licenceLabel.setConstraints(licenceLabelConstraints);
            this.addChild2(this.licenceLabel);
            this.licenceFileField = new GuiFileChooserTextfield();
            this.licenceFileField.setName("licenceTextfield");
            this.licenceFileField.setDesignResolution(96);
            this.licenceFileField.applyTranslator(__dwLang);
            this.licenceFileField.setScaleForResolution(true);
            this.licenceFileField.setMinimumWidth(200);
            this.licenceFileField.setMinimumHeight(21);
            this.licenceFileField.setMaximumWidth(400);
            this.licenceHintLabel = new GuiLabel();
            this.licenceHintLabel.setName("YKU132734");
            this.licenceHintLabel.setDesignResolution(96);
            this.licenceHintLabel.applyTranslator(__dwLang);
            this.licenceHintLabel.setScaleForResolution(true);
            this.licenceHintLabel.setText("!!Relativ zur Konfigurationsdatei oder absolut");
            this.licenceFileField.setTooltipControl(this.licenceHintLabel);
            this.licenceFileField.setApproveButtonText("!!Auswählen");
            GridBagConstraintsData licenceFieldConstraints = new GridBagConstraintsData(1, 30, 1,
                                                                                        1, 0.0D, 0.0D, "w", "h", 4, 0,
                                                                                        0, 0);
            this.licenceFileField.setConstraints(licenceFieldConstraints);
            this.addChild2(this.licenceFileField);
            this.frameLabel = new GuiLabel();
            this.frameLabel.setName("labelFrame");
            this.frameLabel.setDesignResolution(96);
            this.frameLabel.applyTranslator(__dwLang);
            this.frameLabel.setScaleForResolution(true);
            this.frameLabel.setVisible(false);
            this.frameLabel.setText("!!Frame in dem Viewer läuft:");
            this.frameLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData frameLabelConstraints = new GridBagConstraintsData(0, 40, 1,
                                                                                      1, 0.0D, 0.0D, "e", "n", 4, 0,
                                                                                      0, 4);
            this.frameLabel.setConstraints(frameLabelConstraints);
            this.addChild2(this.frameLabel);
            this.frameField = new GuiTextField();
            this.frameField.setName("textfieldFrame");
            this.frameField.setDesignResolution(96);
            this.frameField.applyTranslator(__dwLang);
            this.frameField.setScaleForResolution(true);
            this.frameField.setMinimumWidth(200);
            this.frameField.setMaximumWidth(400);
            this.frameField.setVisible(false);
            GridBagConstraintsData frameFieldConstraints = new GridBagConstraintsData(1, 40, 1,
                                                                                      1, 0.0D, 0.0D, "w", "h", 4, 0,
                                                                                      0, 0);
            this.frameField.setConstraints(frameFieldConstraints);
            this.addChild2(this.frameField);
            this.dbAliasLabel = new GuiLabel();
            this.dbAliasLabel.setName("labelDbAlias");
            this.dbAliasLabel.setDesignResolution(96);
            this.dbAliasLabel.applyTranslator(__dwLang);
            this.dbAliasLabel.setScaleForResolution(true);
            this.dbAliasLabel.setText("!!Datenbank Konfiguration:");
            this.dbAliasLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData dbAliasLabelConstraints = new GridBagConstraintsData(0, 45, 1,
                                                                                        1, 0.0D, 0.0D, "e", "n", 4, 0,
                                                                                        0, 4);
            this.dbAliasLabel.setConstraints(dbAliasLabelConstraints);
            this.addChild2(this.dbAliasLabel);
            this.dbAliasPanel = new GuiPanel();
            this.dbAliasPanel.setName("panelDbAlias");
            this.dbAliasPanel.setDesignResolution(96);
            this.dbAliasPanel.applyTranslator(__dwLang);
            this.dbAliasPanel.setScaleForResolution(true);
            this.dbAliasPanel.setMinimumWidth(10);
            this.dbAliasPanel.setMinimumHeight(10);
            this.dbAliasPanel.setMaximumWidth(400);
            LayoutBorder dbAliasPanelLayout = new LayoutBorder();
            this.dbAliasPanel.setLayout(dbAliasPanelLayout);
            this.dbAliasCombo = new GuiComboBox<>();
            this.dbAliasCombo.setName("comboboxDbAlias");
            this.dbAliasCombo.setDesignResolution(96);
            this.dbAliasCombo.applyTranslator(__dwLang);
            this.dbAliasCombo.setScaleForResolution(true);
            BorderConstraints dbAliasComboConstraints = new BorderConstraints();
            this.dbAliasCombo.setConstraints(dbAliasComboConstraints);
            this.dbAliasPanel.addChild2(this.dbAliasCombo);
            this.dbAliasEditButton = new GuiButton();
            this.dbAliasEditButton.setName("etkDbButton");
            this.dbAliasEditButton.setDesignResolution(96);
            this.dbAliasEditButton.applyTranslator(__dwLang);
            this.dbAliasEditButton.setScaleForResolution(true);
            this.dbAliasEditButton.setMaximumWidth(21);
            this.dbAliasEditButton.setMaximumHeight(21);
            this.dbAliasEditButton.setMnemonicEnabled(true);
            this.dbAliasEditButton.setIcon3(new ImageResource("imgDesignConfigPreferences"));
            // Routes the button's action to the outer panel's handler, which opens the database
            // connection selection for the main alias combo.
            this.dbAliasEditButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent __dwEvent) {
                    BaseSettingsPanel.this.onDbAliasEditClick(__dwEvent);
                }
            });
            BorderConstraints dbAliasButtonConstraints = new BorderConstraints();
            dbAliasButtonConstraints.setPosition("east");
            this.dbAliasEditButton.setConstraints(dbAliasButtonConstraints);
            this.dbAliasPanel.addChild2(this.dbAliasEditButton);
            GridBagConstraintsData dbAliasPanelConstraints = new GridBagConstraintsData(1, 45, 1,
                                                                                        1, 0.0D, 0.0D, "w", "h", 4, 0,
                                                                                        0, 0);
            this.dbAliasPanel.setConstraints(dbAliasPanelConstraints);
            this.addChild2(this.dbAliasPanel);
            this.basketTypeLabel = new GuiLabel();
            this.basketTypeLabel.setName("labelBasketType");
            this.basketTypeLabel.setDesignResolution(96);
            this.basketTypeLabel.applyTranslator(__dwLang);
            this.basketTypeLabel.setScaleForResolution(true);
            this.basketTypeLabel.setText("!!Art des Warenkorbs:");
            this.basketTypeLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData basketTypeLabelConstraints = new GridBagConstraintsData(0, 50, 1,
                                                                                           1, 0.0D, 0.0D, "e", "n", 4,
                                                                                           0, 0, 4);
            this.basketTypeLabel.setConstraints(basketTypeLabelConstraints);
            this.addChild2(this.basketTypeLabel);
            this.basketTypeCombo = new GuiComboBox<>();
            this.basketTypeCombo.setName("comboboxBasketType");
            this.basketTypeCombo.setDesignResolution(96);
            this.basketTypeCombo.applyTranslator(__dwLang);
            this.basketTypeCombo.setScaleForResolution(true);
            this.basketTypeCombo.setMinimumWidth(200);
            this.basketTypeCombo.setMaximumWidth(400);
            // Every change of the basket type reaches onBasketTypeChanged except while
            // loadSettings has events deactivated.
            this.basketTypeCombo.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {

                @Override
                public void handleEvent(ControlEvent __dwEvent) {
                    BaseSettingsPanel.this.onBasketTypeChanged(__dwEvent);
                }
            });
            GridBagConstraintsData basketTypeComboConstraints = new GridBagConstraintsData(1, 50, 1,
                                                                                           1, 0.0D, 0.0D, "w", "h", 4,
                                                                                           0, 0, 0);
            this.basketTypeCombo.setConstraints(basketTypeComboConstraints);
            this.addChild2(this.basketTypeCombo);
            this.variantsSeparator = new GuiSeparator();
            this.variantsSeparator.setName("separatorVariants");
            this.variantsSeparator.setDesignResolution(96);
            this.variantsSeparator.applyTranslator(__dwLang);
            this.variantsSeparator.setScaleForResolution(true);
            GridBagConstraintsData variantsSeparatorConstraints = new GridBagConstraintsData(0, 55, 2,
                                                                                             1, 0.0D, 0.0D, "c", "h", 8,
                                                                                             0, 0, 0);
            this.variantsSeparator.setConstraints(variantsSeparatorConstraints);
            this.addChild2(this.variantsSeparator);
            this.dwkVariantLabel = new GuiLabel();
            this.dwkVariantLabel.setName("labelDwkVariant");
            this.dwkVariantLabel.setDesignResolution(96);
            this.dwkVariantLabel.applyTranslator(__dwLang);
            this.dwkVariantLabel.setScaleForResolution(true);
            this.dwkVariantHintLabel = new GuiLabel();
            this.dwkVariantHintLabel.setName("OGG132737");
            this.dwkVariantHintLabel.setDesignResolution(96);
            this.dwkVariantHintLabel.applyTranslator(__dwLang);
            this.dwkVariantHintLabel.setScaleForResolution(true);
            this.dwkVariantHintLabel.setText("!!Entspricht dem Startparameter \"variant\"");
            this.dwkVariantLabel.setTooltipControl(this.dwkVariantHintLabel);
            this.dwkVariantLabel.setText("!!DWK Variante:");
            this.dwkVariantLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData dwkVariantLabelConstraints = new GridBagConstraintsData(0, 60, 1,
                                                                                           1, 0.0D, 0.0D, "e", "n", 8,
                                                                                           0, 0, 4);
            this.dwkVariantLabel.setConstraints(dwkVariantLabelConstraints);
            this.addChild2(this.dwkVariantLabel);
            this.dwkVariantUrlLabel = new GuiLabel();
            this.dwkVariantUrlLabel.setName("labelDwkVariantUrlAllowed");
            this.dwkVariantUrlLabel.setDesignResolution(96);
            this.dwkVariantUrlLabel.applyTranslator(__dwLang);
            this.dwkVariantUrlLabel.setScaleForResolution(true);
            this.dwkVariantUrlLabel.setText("!!DWK Variante per Startparameter erlaubt:");
            this.dwkVariantUrlLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData dwkVariantUrlLabelConstraints = new GridBagConstraintsData(0, 70, 1,
                                                                                              1, 0.0D, 0.0D, "e", "n",
                                                                                              4, 0, 0, 4);
            this.dwkVariantUrlLabel.setConstraints(dwkVariantUrlLabelConstraints);
            this.addChild2(this.dwkVariantUrlLabel);
            this.dwkVariantUrlCheckbox = new CheckBox();
            this.dwkVariantUrlCheckbox.setName("checkboxDwkVariantUrlAllowed");
            this.dwkVariantUrlCheckbox.setDesignResolution(96);
            this.dwkVariantUrlCheckbox.applyTranslator(__dwLang);
            this.dwkVariantUrlCheckbox.setScaleForResolution(true);
            GridBagConstraintsData dwkVariantUrlCheckboxConstraints = new GridBagConstraintsData(1, 70, 1,
                                                                                                 1, 0.0D, 0.0D, "w", "n",
                                                                                                 4, 0, 0, 0);
            this.dwkVariantUrlCheckbox.setConstraints(dwkVariantUrlCheckboxConstraints);
            this.addChild2(this.dwkVariantUrlCheckbox);
            this.filterSeparator = new GuiSeparator();
            this.filterSeparator.setName("separatorFilter");
            this.filterSeparator.setDesignResolution(96);
            this.filterSeparator.applyTranslator(__dwLang);
            this.filterSeparator.setScaleForResolution(true);
            this.filterSeparator.setVisible(false);
            GridBagConstraintsData filterSeparatorConstraints = new GridBagConstraintsData(0, 75, 2,
                                                                                           1, 0.0D, 0.0D, "c", "h", 8,
                                                                                           0, 0, 0);
            this.filterSeparator.setConstraints(filterSeparatorConstraints);
            this.addChild2(this.filterSeparator);
            this.filterChangeLabel = new GuiLabel();
            this.filterChangeLabel.setName("labelFilterConfigChangeAllowed");
            this.filterChangeLabel.setDesignResolution(96);
            this.filterChangeLabel.applyTranslator(__dwLang);
            this.filterChangeLabel.setScaleForResolution(true);
            this.filterChangeLabel.setVisible(false);
            this.filterChangeLabel.setText("!!Filteränderungen erlaubt:");
            this.filterChangeLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData filterChangeLabelConstraints = new GridBagConstraintsData(0, 80, 1,
                                                                                             1, 0.0D, 0.0D, "e", "n",
                                                                                             8, 0, 0, 4);
            this.filterChangeLabel.setConstraints(filterChangeLabelConstraints);
            this.addChild2(this.filterChangeLabel);
            this.filterChangeCheckbox = new CheckBox();
            this.filterChangeCheckbox.setName("checkboxFilterConfigChangeAllowed");
            this.filterChangeCheckbox.setDesignResolution(96);
            this.filterChangeCheckbox.applyTranslator(__dwLang);
            this.filterChangeCheckbox.setScaleForResolution(true);
            this.filterChangeCheckbox.setVisible(false);
            // Preselected to match the default of true that loadSettings uses when the key is
            // absent.
            this.filterChangeCheckbox.setSelected4(true);
            GridBagConstraintsData filterChangeCheckboxConstraints = new GridBagConstraintsData(1, 80, 1,
                                                                                                1, 0.0D, 0.0D, "w", "n",
                                                                                                8, 0, 0, 0);
            this.filterChangeCheckbox.setConstraints(filterChangeCheckboxConstraints);
            this.addChild2(this.filterChangeCheckbox);
            this.envDetectLabel = new GuiLabel();
            this.envDetectLabel.setName("labelEnDetectMethod");
            this.envDetectLabel.setDesignResolution(96);
            this.envDetectLabel.applyTranslator(__dwLang);
            this.envDetectLabel.setScaleForResolution(true);
            this.envDetectLabel.setVisible(false);
            this.envDetectLabel.setText("!!Methode für Ermittlung Systemumgebung:");
            this.envDetectLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData envDetectLabelConstraints = new GridBagConstraintsData(0, 90, 1,
                                                                                          1, 0.0D, 0.0D, "e", "n", 4, 0,
                                                                                          0, 4);
            this.envDetectLabel.setConstraints(envDetectLabelConstraints);
            this.addChild2(this.envDetectLabel);
            this.envDetectCombo = new GuiComboBox<>();
            this.envDetectCombo.setName("comboboxEnvDetectMethod");
            this.envDetectCombo.setDesignResolution(96);
            this.envDetectCombo.applyTranslator(__dwLang);
            this.envDetectCombo.setScaleForResolution(true);
            this.envDetectCombo.setMinimumWidth(200);
            this.envDetectCombo.setMaximumWidth(400);
            this.envDetectCombo.setVisible(false);
            this.envDetectCombo.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {

                @Override
                public void handleEvent(ControlEvent __dwEvent) {
                    BaseSettingsPanel.this.onEnvDetectMethodChanged(__dwEvent);
                }
            });
            GridBagConstraintsData envDetectComboConstraints = new GridBagConstraintsData(1, 90, 1,
                                                                                          1, 0.0D, 0.0D, "w", "h", 4, 0,
                                                                                          0, 0);
            this.envDetectCombo.setConstraints(envDetectComboConstraints);
            this.addChild2(this.envDetectCombo);
            this.envSysVarLabel = new GuiLabel();
            this.envSysVarLabel.setName("labelEnvSystemProperty");
            this.envSysVarLabel.setDesignResolution(96);
            this.envSysVarLabel.applyTranslator(__dwLang);
            this.envSysVarLabel.setScaleForResolution(true);
            this.envSysVarLabel.setVisible(false);
            this.envSysVarLabel.setText("!!Umgebungsvariable für Systemumgebung:");
            this.envSysVarLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData envSysVarLabelConstraints = new GridBagConstraintsData(0, 100, 1,
                                                                                          1, 0.0D, 0.0D, "e", "n", 4, 0,
                                                                                          0, 4);
            this.envSysVarLabel.setConstraints(envSysVarLabelConstraints);
            this.addChild2(this.envSysVarLabel);
            this.envSysVarField = new GuiTextField();
            this.envSysVarField.setName("textfieldEnvSystemProperty");
            this.envSysVarField.setDesignResolution(96);
            this.envSysVarField.applyTranslator(__dwLang);
            this.envSysVarField.setScaleForResolution(true);
            this.envSysVarField.setMinimumWidth(200);
            this.envSysVarField.setMaximumWidth(400);
            this.envSysVarField.setVisible(false);
            GridBagConstraintsData envSysVarFieldConstraints = new GridBagConstraintsData(1, 100, 1,
                                                                                          1, 0.0D, 0.0D, "w", "h", 4, 0,
                                                                                          0, 0);
            this.envSysVarField.setConstraints(envSysVarFieldConstraints);
            this.addChild2(this.envSysVarField);
            this.dwkVariantCombo = new GuiComboBox<>();
            this.dwkVariantCombo.setName("comboboxDwkVariant");
            this.dwkVariantCombo.setDesignResolution(96);
            this.dwkVariantCombo.applyTranslator(__dwLang);
            this.dwkVariantCombo.setScaleForResolution(true);
            this.dwkVariantCombo.setMinimumWidth(10);
            this.dwkVariantCombo.setMinimumHeight(10);
            // Starts editable so a variant name can be typed; fillDwkVariants turns this off once
            // a DWK file supplies the list.
            this.dwkVariantCombo.setEditable(true);
            GridBagConstraintsData dwkVariantComboConstraints = new GridBagConstraintsData(1, 60, 1,
                                                                                           1, 0.0D, 0.0D, "w", "h", 4,
                                                                                           0, 0, 0);
            this.dwkVariantCombo.setConstraints(dwkVariantComboConstraints);
            this.addChild2(this.dwkVariantCombo);
            this.migrationSeparator = new GuiSeparator();
            this.migrationSeparator.setName("separatorDBMigration");
            this.migrationSeparator.setDesignResolution(96);
            this.migrationSeparator.applyTranslator(__dwLang);
            this.migrationSeparator.setScaleForResolution(true);
            GridBagConstraintsData migrationSeparatorConstraints = new GridBagConstraintsData(0, 200, 2,
                                                                                              1, 0.0D, 0.0D, "c", "h",
                                                                                              8, 0, 0, 0);
            this.migrationSeparator.setConstraints(migrationSeparatorConstraints);
            this.addChild2(this.migrationSeparator);
            this.migratePanel = new GuiPanel();
            this.migratePanel.setName("panelDbMigrate");
            this.migratePanel.setDesignResolution(96);
            this.migratePanel.applyTranslator(__dwLang);
            this.migratePanel.setScaleForResolution(true);
            this.migratePanel.setMinimumWidth(10);
            this.migratePanel.setMinimumHeight(10);
            this.migratePanel.setPaddingLeft(4);
            this.migratePanel.setPaddingRight(4);
            this.migratePanel.setPaddingBottom(4);
            this.migratePanel.setTitle("!!Automatische Datenbank-Migration");
            LayoutGridBag migratePanelLayout = new LayoutGridBag();
            this.migratePanel.setLayout(migratePanelLayout);
            this.migrateLogsLabel = new GuiLabel();
            this.migrateLogsLabel.setName("labelDbMigrateLogsDir");
            this.migrateLogsLabel.setDesignResolution(96);
            this.migrateLogsLabel.applyTranslator(__dwLang);
            this.migrateLogsLabel.setScaleForResolution(true);
            this.migrateLogsLabel.setText("!!Verzeichnis für Log-Dateien:");
            this.migrateLogsLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData migrateLogsLabelConstraints = new GridBagConstraintsData(0, 10, 1,
                                                                                            1, 0.0D, 0.0D, "e", "n", 4,
                                                                                            0, 0, 4);
            this.migrateLogsLabel.setConstraints(migrateLogsLabelConstraints);
            this.migratePanel.addChild2(this.migrateLogsLabel);
            this.migrateLogsField = new GuiFileChooserTextfield();
            this.migrateLogsField.setName("textfieldDbMigrateLogsDir");
            this.migrateLogsField.setDesignResolution(96);
            this.migrateLogsField.applyTranslator(__dwLang);
            this.migrateLogsField.setScaleForResolution(true);
            this.migrateLogsField.setMinimumWidth(200);
            this.migrateLogsField.setMinimumHeight(21);
            this.migrateLogsField.setMaximumWidth(400);
            this.migrateLogsHintLabel = new GuiLabel();
            this.migrateLogsHintLabel.setName("PMU132763");
            this.migrateLogsHintLabel.setDesignResolution(96);
            this.migrateLogsHintLabel.applyTranslator(__dwLang);
            this.migrateLogsHintLabel.setScaleForResolution(true);
            this.migrateLogsHintLabel.setText("!!Relativ zur Konfigurationsdatei oder absolut");
            this.migrateLogsField.setTooltipControl(this.migrateLogsHintLabel);
            // Restricts the chooser to directories, which matches getMigrateLogsDir accepting only
            // a valid directory.
            this.migrateLogsField.setFileMode(JFileChooser.DIRECTORIES_ONLY);
            this.migrateLogsField.setApproveButtonText("!!Auswählen");
            GridBagConstraintsData migrateLogsFieldConstraints = new GridBagConstraintsData(1, 10, 1,
                                                                                            1, 100.0D, 0.0D, "w", "h", 4,
                                                                                            0, 0, 0);
            this.migrateLogsField.setConstraints(migrateLogsFieldConstraints);
            this.migratePanel.addChild2(this.migrateLogsField);
            this.migrateDbAliasLabel = new GuiLabel();
            this.migrateDbAliasLabel.setName("labelDbMigrateDbAlias");
            this.migrateDbAliasLabel.setDesignResolution(96);
            this.migrateDbAliasLabel.applyTranslator(__dwLang);
            this.migrateDbAliasLabel.setScaleForResolution(true);
            this.migrateDbAliasLabel.setText("!!Datenbank Konfiguration:");
            this.migrateDbAliasLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData migrateDbAliasLabelConstraints = new GridBagConstraintsData(0, 20, 1,
                                                                                               1, 0.0D, 0.0D, "e", "n",
                                                                                               4, 0, 0, 4);
            this.migrateDbAliasLabel.setConstraints(migrateDbAliasLabelConstraints);
            this.migratePanel.addChild2(this.migrateDbAliasLabel);
            this.migrateDbAliasPanel = new GuiPanel();
            this.migrateDbAliasPanel.setName("panelDbMigrateDbAlias");
            this.migrateDbAliasPanel.setDesignResolution(96);
            this.migrateDbAliasPanel.applyTranslator(__dwLang);
            this.migrateDbAliasPanel.setScaleForResolution(true);
            this.migrateDbAliasPanel.setMinimumWidth(10);
            this.migrateDbAliasPanel.setMinimumHeight(10);
            this.migrateDbAliasPanel.setMaximumWidth(400);
            LayoutBorder migrateDbAliasPanelLayout = new LayoutBorder();
            this.migrateDbAliasPanel.setLayout(migrateDbAliasPanelLayout);
            this.migrateDbAliasEditButton = new GuiButton();
            this.migrateDbAliasEditButton.setName("etkDbMigrateDbButton");
            this.migrateDbAliasEditButton.setDesignResolution(96);
            this.migrateDbAliasEditButton.applyTranslator(__dwLang);
            this.migrateDbAliasEditButton.setScaleForResolution(true);
            this.migrateDbAliasEditButton.setMaximumWidth(21);
            this.migrateDbAliasEditButton.setMaximumHeight(21);
            this.migrateDbAliasEditButton.setMnemonicEnabled(true);
            this.migrateDbAliasEditButton.setIcon3(new ImageResource("imgDesignConfigPreferences"));
            this.migrateDbAliasEditButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent __dwEvent) {
                    // Routes the button's action to the handler that opens the selection dialog
                    // for the migration alias combo.
                    BaseSettingsPanel.this.onMigrateDbAliasEditClick(__dwEvent);
                }
            });
            BorderConstraints migrateDbAliasButtonConstraints = new BorderConstraints();
            migrateDbAliasButtonConstraints.setPosition("east");
            this.migrateDbAliasEditButton.setConstraints(migrateDbAliasButtonConstraints);
            this.migrateDbAliasPanel.addChild2(this.migrateDbAliasEditButton);
            this.migrateDbAliasCombo = new GuiComboBox<>();
            this.migrateDbAliasCombo.setName("comboboxDbMigrateDbAlias");
            this.migrateDbAliasCombo.setDesignResolution(96);
            this.migrateDbAliasCombo.applyTranslator(__dwLang);
            this.migrateDbAliasCombo.setScaleForResolution(true);
            BorderConstraints migrateDbAliasComboConstraints = new BorderConstraints();
            this.migrateDbAliasCombo.setConstraints(migrateDbAliasComboConstraints);
            this.migrateDbAliasPanel.addChild2(this.migrateDbAliasCombo);
            GridBagConstraintsData migrateDbAliasPanelConstraints = new GridBagConstraintsData(1, 20, 1,
                                                                                               1, 0.0D, 0.0D, "w", "h", 4,
                                                                                               0, 0, 0);
            this.migrateDbAliasPanel.setConstraints(migrateDbAliasPanelConstraints);
            this.migratePanel.addChild2(this.migrateDbAliasPanel);
            this.migrateExecuteLabel = new GuiLabel();
            this.migrateExecuteLabel.setName("labelDbMigrateExecuteOnStart");
            this.migrateExecuteLabel.setDesignResolution(96);
            this.migrateExecuteLabel.applyTranslator(__dwLang);
            this.migrateExecuteLabel.setScaleForResolution(true);
            this.migrateExecuteLabel.setText("!!Beim Start der Anwendung ausführen:");
            this.migrateExecuteLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData migrateExecuteLabelConstraints = new GridBagConstraintsData(0, 30, 1,
                                                                                               1, 0.0D, 0.0D, "e", "n",
                                                                                               4, 0, 0, 4);
            this.migrateExecuteLabel.setConstraints(migrateExecuteLabelConstraints);
            this.migratePanel.addChild2(this.migrateExecuteLabel);
            this.migrateExecuteCheckbox = new CheckBox();
            this.migrateExecuteCheckbox.setName("checkboxDbMigrateExecuteOnStart");
            this.migrateExecuteCheckbox.setDesignResolution(96);
            this.migrateExecuteCheckbox.applyTranslator(__dwLang);
            this.migrateExecuteCheckbox.setScaleForResolution(true);
            GridBagConstraintsData migrateExecuteCheckboxConstraints = new GridBagConstraintsData(1, 30, 1,
                                                                                                  1, 0.0D, 0.0D, "w", "n",
                                                                                                  4, 0, 0, 0);
            this.migrateExecuteCheckbox.setConstraints(migrateExecuteCheckboxConstraints);
            this.migratePanel.addChild2(this.migrateExecuteCheckbox);
            // Spans both columns at row 210, below the migration separator at row 200.
            GridBagConstraintsData migratePanelConstraints = new GridBagConstraintsData(0, 210, 2,
                                                                                        1, 0.0D, 0.0D, "c", "b", 4, 0,
                                                                                        0, 0);
            this.migratePanel.setConstraints(migratePanelConstraints);
            this.addChild2(this.migratePanel);
        }

    }

    @Override
    public void handleMessage(ConfigMessage message) {
        // Answers two boolean queries about the current basket selection, matched against the
        // variant of this panel's root node; the cast assumes such messages are
        // ConfigBooleanValueMessage instances. A migration validation request for this panel's
        // variant is answered by broadcasting a start-migration message that carries the same
        // button and listener to all nodes.
        if (message.matchesKey("__internal_getConfigBooleanValue", "getBooleanValueIsBasketTypeShop", rootNode.getVariant())) {
            ((ConfigBooleanValueMessage)message).setValue(getBasketType().equals(BasketTypeEnum.BASKET_TYPE_SHOP));
        } else if (message.matchesKey("__internal_getConfigBooleanValue", "getBooleanValueIsBasketTypeIntern", rootNode.getVariant())) {
            ((ConfigBooleanValueMessage)message).setValue(getBasketType().equals(BasketTypeEnum.BASKET_TYPE_INTERN));
        } else if (message.matchesKey("upgradePanelMessage", UpgradePanelMessage.UpgradePanelMessagePurpose.VALIDATE_FOR_MIGRATION.name(), getVariant())) {
            window.notifyAllNodes(new UpgradePanelMessage(UpgradePanelMessage.UpgradePanelMessagePurpose.START_MIGRATION, ((UpgradePanelMessage)message).getButton(), ((UpgradePanelMessage)message).getListener()));
        }
    }

    /**
     * Ist der frames Optionen unterbinden gesetzt?
     */
    private boolean isFramesOptionDenied() {
        // Asks the other nodes synchronously: the message is broadcast to every node, and
        // whichever panel recognises the key sets its value before getValue reads it.
        ConfigBooleanValueMessage msg = new ConfigBooleanValueMessage("getBooleanValueXFramesOptionsDeny", rootNode.getVariant());
        window.notifyAllNodes(msg);
        return msg.getValue();
    }

    /**
     * Edit-Button für die Datenbank Connection
     */
    public void onDbAliasEditClick(ControlEvent event) {
        // Opens the connection selection for the main alias combo, with the placeholder passed as
        // an additional entry so it can still be chosen, in a 580 by 580 dialog.
        new DatabaseConnectionPanel(window, config, "dwsettings/dbconnections", true).showSelectionDialog(this, form.dbAliasCombo,
                                                                                                   Arrays.asList(getDwkAliasPlaceholder()),
                                                                                                   580, 580, true);
    }

    /**
     * Edit-Button für die Migration Datenbank Connection
     */
    public void onMigrateDbAliasEditClick(ControlEvent event) {
        // Same dialog as for the main alias, but filling the migration alias combo and offering
        // the migration placeholder instead.
        new DatabaseConnectionPanel(window, config, "dwsettings/dbconnections", true).showSelectionDialog(this, form.migrateDbAliasCombo,
                                                                                                   Arrays.asList(getMigrateAliasPlaceholder()),
                                                                                                   580, 580, true);
    }

    /**
     * Prüft, ob die Lizenz die Option für den SAP Shop enthält
     */
    private boolean isSapInternetConfigured() {
        // Returns false when no licence info is available, checking the singleton for null before
        // asking for the option.
        return (LicenseInfo.getInstance() != null)
               && LicenseInfo.getInstance().hasOption("Internet-SAP");
    }

}
