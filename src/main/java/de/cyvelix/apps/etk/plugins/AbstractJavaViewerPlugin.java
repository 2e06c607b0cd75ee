package de.cyvelix.apps.etk.plugins;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.plugins.AbstractPlugin;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Ein {@link AbstractPlugin} mit Unterstützung für systemweite Plugins.
 *
 */
public abstract class AbstractJavaViewerPlugin extends AbstractPlugin {

    private boolean active;

    /**
     * Liefert, ob das Plugin zurzeit aktiv ist. Nur ein systemweites Plugin kann aktiv sein,
     * und nur, wenn es über {@link #setActive2(boolean)} aktiviert wurde.
     *
     * @return true, wenn aktiv.
     */
    public boolean isActive2() {
        // A plugin that is not system-wide always reports inactive, even after setActive2(true).
        return isSystemPlugin() && active;
    }

    /**
     * Liefert die Konfigurationsgruppe der Plugins.
     *
     * @return
     */
    @Override
    public final String getConfigGroup() {
        return "etk/plugins";
    }

    /**
     * Indicates if the methods from {@link AbstractPlugin}
     * {@link #configurationChanged()} and {@link #setActiveState(boolean)} are supported
     *
     * @return {@code true} if the methods are supported and {@code false} if not
     */
    @Override
    public boolean supportsConfigUpdate() {
        // Config updates work under J2EE always; outside it only for plugins that are not
        // system-wide.
        return AbstractApplication.isJ2EE() || !isSystemPlugin();
    }

    /**
     * Liefert die Option, die zur Aktivierung verwendet werden soll.
     * Wird in {@link #activateIfMatching(String, String, String, String, boolean)} verglichen.
     *
     * @return standardmäßig null
     */
    public String getConfigKey() {
        return null;
    }

    /**
     * Setzt, ob das Plugin zurzeit aktiv ist. Es ist automatisch inaktiv, wenn es nicht systemweit (über die DB) aktiviert ist.
     *
     * @param active
     */
    protected void setActive2(boolean active) {
        this.active = active;
    }

    /**
     * Aktiviert das Plugin, wenn Klasse, Name und Option übereinstimmen und die Plugin-Version ausreicht.
     *
     * @param pluginClassName
     * @param pluginName
     * @param requiredVersion
     * @param activationOption
     * @param isActive
     * @return true, wenn erfolgreich aktiviert.
     */
    public boolean activateIfMatching(String pluginClassName, String pluginName, String requiredVersion, String activationOption, boolean isActive) {
        // All four must match; pluginClassName, pluginName and activationOption must be non-null
        // or equals throws, while a null getConfigKey simply fails the match.
        if (isSystemPlugin()
            && pluginClassName.equals(getClass().getName())
            && pluginName.equals(getInternalPluginName())
            && activationOption.equals(getConfigKey())) {
            if (isAvailable()) {
                try {
                    // Versions are compared as doubles, so "1.10" ranks below "1.9"; a parse
                    // failure is logged and the plugin stays unchanged.
                    if (Utils.stringToDouble(getPluginVersion()) >= Utils.stringToDouble(requiredVersion)) {
                        setActive2(isActive);
                        // True means matched and applied, even when isActive is false and the
                        // plugin was deactivated.
                        return true;
                    }
                } catch (Exception e) {
                    Logger2.log(LogCategory.PLUGINS, LogType.ERROR, e);
                }
            }
        }
        return false;
    }

    /**
     * Liefert das aktuelle EtkProject, {@link EtkProject}
     *
     * @return
     */
    public EtkProject getProject() {
        return ViewerStarter.getInstance().getProject();
    }

    /**
     * Lädt die als Server-Variable "ippsettings/base/dwkPath" konfigurierte DWK-Datei und liefet ihren Inhalt oder null, wenn diese nicht existiert.
     *
     * @return
     */
    public EtkAppConfig loadDwkSettings() {
        // Relative default "Etk.dwk" is resolved against the working directory of DWFile.
        DWFile dwkPath = DWFile.get(getConfig().getResolvedString("ippsettings/base/dwkPath", "Etk.dwk"));
        if (dwkPath.isFile()) {
            XmlConfigContainer container = XmlConfigContainer.openFile(dwkPath, false, true);
            // The in-memory container takes writes, so the DWK file on disk is opened but never
            // modified here.
            XmlConfigContainer memoryContainer = XmlConfigContainer.newInMemoryContainer();

            return new EtkAppConfig(container, memoryContainer);
        }
        return null;
    }

    /**
     * Liefert die Liste enthaltener Sprachen.
     * Versucht die Sprachen über {@link #loadDwkSettings()} zu laden, und defaultet auf {"DE", "EN", "FR"}.
     *
     * @return
     */
    protected List<String> getLanguages() {
        return resolveLanguages(null);
    }

    /**
     * Liest die Sprache aus der DWK-Datei auf dem Server, sofern vorhanden.
     * Ist keine DWK vorhanden, und wurde keine Default-Liste übergeben, wird die Standard-Sprachliste (DE, EN, FR) verwendet.
     *
     * @param defaultLanguages
     * @return
     */
    protected List<String> resolveLanguages(List defaultLanguages) {
        // When a DWK exists its languages win and defaultLanguages is ignored.
        EtkAppConfig removeProjectConfig = loadDwkSettings();
        List languages;
        if (removeProjectConfig != null) {
            languages = removeProjectConfig.getLanguages();
        } else {
            if (defaultLanguages == null) {
                languages = new ArrayList<>(Arrays.asList("DE", "EN", "FR"));
            } else {
                // Copied so callers can change the returned list without touching the passed
                // default.
                languages = new ArrayList<>(defaultLanguages);
            }
        }
        return languages;
    }

    @Override
    public String getRequiredAppVersion() {
        return "7.24.2.13";
    }

    /**
     * Hook for plugins that grant access to the viewer for the given application run. A plugin that does not
     * override it grants no access, so only plugins that really check the access can allow it.
     */
    public boolean checkViewerAccess(String apprunTitle, String varFilename1, String varFilename2, String varFilename3, boolean useSJMode) {
        return false;
    }
}
