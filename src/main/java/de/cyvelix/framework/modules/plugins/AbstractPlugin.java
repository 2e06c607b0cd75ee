package de.cyvelix.framework.modules.plugins;

import de.cyvelix.framework.combimodules.config_gui.ConfigGuiPanel;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelBase;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.config_gui.PluginConfigPanel;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigReader;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.responsive.base.theme.Theme;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.interappcom.ClusterEventInterface;
import de.cyvelix.util.Utils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.math.Decimal;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.misc.ZipUtils;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Base class for plug-ins. It manages config attachment, stepwise config migration, the active
 * state and resource registration.
 */
public abstract class AbstractPlugin {

    protected ConfigReader pluginConfig;
    protected ConfigBase config;
    protected String configPath;
    /**
     * The in-memory state set through setActiveState. It is separate from the persisted isActive
     * flag read by isActive.
     */
    private boolean active;
    /**
     * Holds the active flag in J2EE_OFFLINE mode, where setActive does not write to the config.
     */
    private boolean offlineActive = true;

    /**
     * Liefert einen zusätzlichen eindeutigen Namen dieses Plug-Ins, welcher bei Config-Zugriffen zusätzlich zum
     * {@link ConfigReader}-Objekt verwendet werden kann, um auf einen Unterknoten in der Config zugreifen zu können.<br><br>
     * <p>
     * Diese Methode kann überschrieben werden, falls ein Alternativname benötigt wird.
     */
    public abstract String getConfigGroup();

    public abstract String getInternalPluginName();

    public abstract String getOfficialPluginName();

    /**
     * Liefert die Version dieses Plug-Ins.
     */
    public abstract String getPluginVersion();

    public boolean isSystemPlugin() {
        return false;
    }

    public ConfigPanelBase createConfigPanel(ConfigurationWindow configurationWindow) {
        ConfigGuiPanel panel = new ConfigGuiPanel(configurationWindow, getConfig(), getConfigPath(), getOfficialPluginName(), false);
        return panel;
    }

    protected ConfigReader getPluginConfig() {
        return pluginConfig;
    }

    /**
     * Checks if the given application name and version is supported by this plugin.
     *
     * @param appInternalName Internal name of the application to check
     * @param appVersion      Application version to check
     * @return {@code true} if the given application name and version is supported by this plugin
     */
    public boolean checkApplication(String appInternalName, String appVersion) {
        // Check if the given app name fits
        if (!appInternalName.equals(getRequiredInternalAppName())) {
            // A different internal app name always rejects, whatever the version.
            return false;
        }

        String requiredAppVersion = getRequiredAppVersion();

        if ((StringUtil.countChar(appVersion, '.') == 3) &&
                (StringUtil.countChar(requiredAppVersion, '.') == 3)) {
            // Both version strings contain three dots: compare the shortened versions
            appVersion = StringUtil.removeLastPart(appVersion, ".", false);
            requiredAppVersion = StringUtil.removeLastPart(requiredAppVersion, ".", false);
            return appVersion.equals(requiredAppVersion);
        }
        else {
            // Use simple equals
            return appVersion.equals(requiredAppVersion);
        }
    }

    /**
     * Check if this plugin is available in given application mode.
     *
     * @param applicationMode The application mode to check
     * @return {@code true} if this plugin is available in given application mode
     */
    public boolean checkApplicationMode(AbstractApplication.ApplicationMode applicationMode) {
        return true;
    }

    /**
     * Check if this plugin is available.
     *
     * @return {@code true} if this plugin is available
     */
    public boolean isAvailable() {
        return true;
    }

    public boolean requiresLicense() {
        return false;
    }

    public void registerResources() {
        // Logger registrieren
        LogCategory[] loggers = getLoggers();
        // A null array means nothing to register. getDesignBindings must not return null, because
        // it is iterated without a check.
        if (loggers != null) {
            for (LogCategory logger : loggers) {
                LogCategory.registerPlugin(getInternalPluginName(), logger);
            }
        }
        // Themen registrieren:
        Theme[] themes = getThemes();
        if (themes != null) {
            for (Theme theme : themes) {
                ThemeManager.registerTheme(theme);
            }
        }
        // Icon-Set registrieren:
        DesignColor[] iconSets = getIconSets();
        if (iconSets != null) {
            for (DesignColor iconSet : iconSets) {
                DesignColor.forPlugin(getInternalPluginName(), iconSet);
            }
        }
        // Icon-Bindings registrieren:
        for (DesignImage imgBinding : getDesignBindings()) {
            DesignImage.registerPluginImage(getInternalPluginName(), imgBinding);
        }
    }

    /**
     * Dieses Plug-In kann nicht gleichzeitig benutzt werden, wenn das angegebene Plug-In geladen ist.
     */
    public Collection<String> getExcludedModules() {
        return Collections.emptyList();
    }

    /**
     * Dieses Plug-In kann nur benutzt werden, wenn das angegebene Plug-In geladen ist.
     */
    public Collection<String> getRequiredModules() {
        return Collections.emptyList();
    }

    /**
     * Config setzen und die Config bei Bedarf auf die Ziel-Version migrieren.
     *
     * @param config     Die Config für dieses Plugin
     * @param configPath Der spezielle Config-Pfad für dieses Plugin
     */
    protected final void initConfig(ConfigBase config, String configPath) {
        this.config = config;
        this.configPath = configPath;
        upgradeConfig();
    }

    public void attachConfig(ConfigBase config) {
        // The config path is the group and the internal name joined by "/". initConfig runs the
        // upgrade before pluginConfig is created.
        initConfig(config, getConfigGroup() + "/" + getInternalPluginName());
        pluginConfig = new ConfigReader(config, getConfigPath());
    }

    /**
     * Setzt den Debug-Modus des Plug-Ins.
     *
     * @param isDebug {@code true} gdw. Debug-Modus aktiviert, sonst {@code false}
     */
    public void setDebugMode(boolean isDebug) {

    }

    public void deactivate() {
        active = false;
        // Passes null, so overrides of onClusterEvent must handle a null event.
        onClusterEvent(null);
    }

    public void onClusterEvent(ClusterEventInterface clusterEvent) {
    }

    public abstract String getRequiredInternalAppName();

    public String getRequiredAppVersion() {
        return "7.24.2.13";
    }

    protected ConfigBase getConfig() {
        return config;
    }

    public String getConfigPath() {
        return configPath;
    }

    public LogCategory[] getLoggers() {
        return null;
    }

    public Theme[] getThemes() {
        return null;
    }

    public DesignColor[] getIconSets() {
        return null;
    }

    public DesignImage[] getDesignBindings() {
        return new DesignImage[0];
    }

    public void onStart() {
    }

    public void onThemeChange(Theme currentTheme) {
    }

    public void configurationChanged() {
    }

    public boolean isActive() {
        // Plug-ins are always inactive when the viewer app name equals the guide designer app
        // name.
        if (AppSettings.viewerAppName.equals(AppSettings.guideDesignerAppName)) {
            return false;
        }
        // Without an attached config a plug-in counts as active, and setActive is a no-op.
        if (config == null) {
            return true;
        }
        // In offline mode only a deactivation is held in memory. When offlineActive is true, the
        // persisted flag is read.
        if (!offlineActive && AbstractApplication.getApplicationMode() == AbstractApplication.ApplicationMode.J2EE_OFFLINE) {
            return offlineActive;
        }

        return config.getBoolean(configPath + "/isActive", true);
    }

    public void setActive(boolean active) {
        if (config == null) {
            return;
        }
        if (AbstractApplication.getApplicationMode() == AbstractApplication.ApplicationMode.J2EE_OFFLINE) {
            offlineActive = active;
            return;
        }
        // The write is transactional, and any failure rolls back and is rethrown unchanged.
        config.beginTransaction();
        try {
            config.setBoolean(configPath + "/isActive", active);
            config.commit();
        } catch (Throwable e) {
            config.rollback();
            throw e;
        }
    }

    /**
     * Setzt den Aktiv-Status.
     *
     * @return {@code true}, wenn sich der Status geändert hat
     */
    public boolean setActiveState(boolean active) {
        // Returns false for no change, so callers can react only to real transitions.
        if (this.active == active) {
            return false;
        }
        this.active = active;
        return true;
    }

    public boolean getActiveState() {
        return active;
    }

    /**
     * Liefert {@code true}, wenn das Plugin Konfigurationen auf neue Versionen updaten kann.
     *
     * @return {@code true}, falls Konfigurationen updatefähig sind, sonst {@code false}
     * @see #getConfigVersion()
     * @see #getTargetConfigVersion
     */
    public boolean supportsConfigUpdate() {
        return true;
    }

    /**
     * Liefert die aktuelle Version der Konfiguration dieses Plugins.
     * Die Config-Version ist unabhängig von einer Sprache und wird daher in einem Leer-String Knoten gespeichert.
     *
     * @return Die aktuelle Konfigurations-Version
     * @see #supportsConfigUpdate()
     * @see #getTargetConfigVersion()
     * @see #setConfigVersion(String)
     */
    public String getConfigVersion() {
        // The version is stored under the empty language, so the read language is switched
        // temporarily and restored even on failure.
        String languageUsedOld = config.getReadLanguage();
        try {
            config.setReadLanguage("");
            // A missing version counts as "0", so with the default target "0" no upgrade step
            // runs.
            return config.getString(configPath + "/configVersion", "0");
        } finally {
            config.setReadLanguage(languageUsedOld);
        }
    }

    /**
     * Setzt die Version der Konfiguration dieses Plugins.<br>
     * Die Config-Version ist unabhängig von einer Sprache und wird daher in einem Leer-String Knoten gespeichert.
     *
     * @param version Die neue Version
     * @see #supportsConfigUpdate()
     * @see #getTargetConfigVersion()
     * @see #getConfigVersion()
     */
    protected void setConfigVersion(String version) {
        // The write language is restored in finally, mirroring getConfigVersion.
        String languageUsedOld = config.getWriteLanguage();
        try {
            config.setWriteLanguage("");
            config.setString(configPath + "/configVersion", version);
        } finally {
            config.setWriteLanguage(languageUsedOld);
        }
    }

    /**
     * Liefert die neue Config-Version.
     * Bitte Methode überschreiben, falls {@link #supportsConfigUpdate()} überschrieben wurde.
     *
     * @return Die neue Config-Version, auf welche nach dem automatischen Update verwiesen werden soll.
     * @see #supportsConfigUpdate()
     * @see #getConfigVersion()
     * @see #setConfigVersion(String)
     */
    public String getTargetConfigVersion() {
        return "0";
    }

    /**
     * Migriert die Konfiguration schrittweise per {@link #upgradeStep()}, bis die Ziel-Version erreicht ist.
     */
    protected void upgradeConfig() {
        // Synchronizes on the shared config so concurrent initConfig calls cannot apply the same
        // step twice.
        synchronized (config) {
            Decimal currentConfigVersion = new Decimal(getConfigVersion());
            Decimal targetConfigVersion = new Decimal(getTargetConfigVersion());
            while (currentConfigVersion.isLessThan(targetConfigVersion)) {
                String languageUsedOld = config.getReadLanguage();
                String emptyLangOld = config.getWriteLanguage();
                // upgradeStep runs once per configured language and then once for the empty
                // language. The list returned by getLanguages is changed in place by the added
                // entry.
                List<String> listOfAllEmptyGroupsAndLanguageUsed = config.getLanguages();
                listOfAllEmptyGroupsAndLanguageUsed.add("");

                try {
                    for (String emptyGroup : listOfAllEmptyGroupsAndLanguageUsed) {
                        config.setReadLanguage(emptyGroup);
                        config.setWriteLanguage(emptyGroup);
                        upgradeStep();
                    }
                    // The version is bumped only after every language succeeds. If a step throws,
                    // the version is left unchanged and the loop exits through the exception.
                    String nextVersion = nextConfigVersion(getConfigVersion());
                    setConfigVersion(nextVersion);
                    // The loop ends once the current version is no longer below the target. For
                    // example, from 0 to a target of 0.3 it steps 0.1, 0.2, 0.3, which is three
                    // rounds.
                    currentConfigVersion = new Decimal(nextVersion);
                } finally {
                    config.setReadLanguage(languageUsedOld);
                    config.setWriteLanguage(emptyLangOld);
                }
            }
        }
    }

    /**
     * Führt <strong>einen</strong> Upgradeschritt ausgehend von der Version {@link #getConfigVersion()} durch.<br>
     * Wird von {@link #upgradeConfig()} für jede Sprache und den Leer-String aufgerufen.
     *
     * @see #upgradeConfig()
     */
    protected void upgradeStep() {

    }

    /**
     * Liefert die nächste Config-Version, auf welche das automatische Update migrieren soll.
     *
     * @param templateSmallestVersion Die niedrigste Version, von welcher migriert wird.
     * @return Die nächste Config-Version
     * @see #upgradeConfig()
     * @see #upgradeStep()
     * @see #getConfigVersion()
     * @see #getTargetConfigVersion()
     * @see #setConfigVersion(String)
     */
    protected String nextConfigVersion(String templateSmallestVersion) {
        // Each step adds 0.1, for example 1.2 becomes 1.3. Targets that are not reachable in 0.1
        // steps stop at the first value not below the target.
        return new Decimal(templateSmallestVersion).add(new Decimal(0.1d)).toString();
    }

    /**
     * Liefert {@code true}, wenn das Plugin auf eine neue Version migriert werden kann.
     *
     * @return {@code true}, wenn das Plugin auf eine neue Version migriert werden kann
     * @see #getTargetConfigVersion()
     */
    protected boolean shouldUpgradeConfig() {
        return true;
    }

    public ConfigPanelBase createPluginConfigPanel(ConfigPanelBase configPanel) {
        return new PluginConfigPanel(this, configPanel);
    }

    public void extractHelpFiles(String fileExtension) {
        // Nach Hilfe-Dateien in RESOURCES/help suchen und ggf. entpacken

        DWFile helpDir = DWFile.getFrameworkDir("RESOURCES").getChild("help");

        // fileExtension is used as a name pattern without case sensitivity.
        List<DWFile> helpFiles = helpDir.getFiles((dir, name) -> StringUtil.matchesPattern(fileExtension, name, false));
        if (!helpFiles.isEmpty()) {
            String fileNames = helpFiles.stream().map(DWFile::getName).collect(Collectors.joining(", "));
            Logger2.log(LogCategory.PLUGINS, LogType.INFO,
                    "Extracting " + helpFiles.size() + " help ZIP files for plug-in \"" + getInternalPluginName() + "\": " + fileNames);

            String target = helpDir.getAbsolutePath();
            for (DWFile helpFile : helpFiles) {
                try {
                    // Archives are unpacked into the help directory itself using the CP850 name
                    // encoding. A file is deleted only after a successful extraction, so a failed
                    // archive stays for a later attempt.
                    ZipUtils.extractFromZip(target, helpFile.getAbsolutePath(), "CP850");
                    helpFile.delete();
                } catch (IOException e) {
                    Logger2.log(LogCategory.PLUGINS, LogType.ERROR,
                            "Error while extracting or deleting help ZIP file \"" + helpFile.getName() + "\" for plug-in \""
                                    + getInternalPluginName() + "\": " + Utils.getStackTraceString(e));
                }
            }
        }
    }
}
