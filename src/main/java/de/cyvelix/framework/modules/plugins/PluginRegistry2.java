package de.cyvelix.framework.modules.plugins;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.app.LicenseInfo;
import de.cyvelix.framework.modules.gui.app.verification.VerifyError;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.misc.classfinder.ClassFinder;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.theme.Theme;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.interappcom.ClusterEventInterface;
import de.cyvelix.framework.modules.plugins.interfaces.ColorProvider;
import de.cyvelix.util.Utils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.j2ee.WebTextUtils;
import de.cyvelix.util.system.SystemUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Registrierung von Plugins zum Benutzen.
 */
public class PluginRegistry2 {

    private static PluginRegistry2 instance;
    private static boolean classpathExtended = false;
    private static boolean refreshEnabled = true;

    private Set<AbstractPlugin> plugins;
    private volatile List<AbstractPlugin> activePlugins;
    private volatile long activePluginsTimestamp;
    private volatile boolean pluginsInSessionDeactivateable;
    private boolean licenseChecked = false;

    /**
     * Hinzufügen aller vorhandenen JAR-Dateien zum Classpath des SystemClassLoader für <b>dw_exemode</b>.
     */
    public static void initClassLoader() {
        // The flag is set before the exe-mode check, so the classpath is extended at most once per
        // JVM, even when the first call happens outside exe mode.
        if (classpathExtended) {
            return; // already done
        }
        classpathExtended = true;
        if (!StartParameters.getBooleanProperty("dw_exemode", false)) {
            return; // do nothing if we are not in exemode
        }
        DWFile dir = getApplicationDirectory();
        if (dir.isDirectory()) {
            ClassLoader systemClassLoader = ClassLoader.getSystemClassLoader();
            if (systemClassLoader instanceof URLClassLoader) {
                // get jars
                String[] jarNames = dir.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.endsWith(".jar");
                    }
                });
                // add jars
                try {
                    // via reflection, because addURL() of URLClassLoader is not public
                    Method addURL = URLClassLoader.class.getDeclaredMethod("addURL", URL.class);
                    addURL.setAccessible(true);
                    try {
                        // The folder itself is added first so loose classes and resources in it
                        // are found, then each JAR; any exception stops the remaining JARs and is
                        // logged.
                        addURL.invoke(systemClassLoader, dir.toURI().toURL());
                        Logger2.log(LogCategory.PLUGIN_LOADING, LogType.DEBUG,
                                "Folder added to SystemClassLoader: " + dir.getAbsolutePath());
                        // dir.list returns null if the folder cannot be read; the resulting
                        // exception is caught below and logged.
                        for (String jar : jarNames) {
                            DWFile file = DWFile.getChild(dir, jar);
                            addURL.invoke(systemClassLoader, file.toURI().toURL());
                            Logger2.log(LogCategory.PLUGIN_LOADING, LogType.DEBUG,
                                    "JAR added to SystemClassLoader: " + file.getAbsolutePath());
                        }
                    } finally {
                        addURL.setAccessible(false);
                    }
                } catch (Exception e) {
                    Logger2.log(LogCategory.PLUGIN_LOADING, LogType.ERROR, e);
                }
            } else {
                Logger2.log(LogCategory.PLUGIN_LOADING, LogType.DEBUG,
                        "Adding JARs not possible since SystemClassLoader is no URLClassLoader: "
                                + systemClassLoader.getClass().getName());
            }
        }
    }

    public static boolean isPluginActive(String pluginClassName) {
        AbstractPlugin plugin = getInstance().getPluginByClassName(pluginClassName);
        // Inside a session the session-filtered active list decides; without a session only the
        // plug-in's own active flag counts.
        if ((plugin != null) && (Session2.getCurrentSession() != null)) {
            return getInstance().getActivePlugins(true).contains(plugin);
        }
        return (plugin != null) && plugin.isActive();
    }

    private PluginRegistry2() {
        plugins = new LinkedHashSet<AbstractPlugin>();
        initClassLoader();
    }

    public static PluginRegistry2 getInstance() {
        // Lazy creation without synchronization; two threads calling this at the same time could
        // each create an instance.
        if (instance == null) {
            instance = new PluginRegistry2();
        }
        return instance;
    }

    /**
     * Liefert das Anwendungsverzeichnis bzw. das Verzeichnis, in dem JAR-Dateien
     * liegen, zurück.
     */
    public static DWFile getApplicationDirectory() {
        return AbstractApplication.getLibDir();
    }

    /**
     * Liefert das Verzeichnis, in dem die Plugin-JARs liegen; das ist das Anwendungsverzeichnis
     * (siehe {@link #getApplicationDirectory()}).
     */
    public static DWFile getPluginDir() {
        return getApplicationDirectory();
    }

    private static void showErrorMessage(final String errorMessageText) {
        MessageDialogs.showError(errorMessageText);
    }

    /**
     * Lizenzen der Plugins prüfen
     */
    public void checkLicenses() {
        for (AbstractPlugin abstractPlugin : getPlugins()) {
            if (!abstractPlugin.isAvailable()) {
                abstractPlugin.setActiveState(false);
                // The message is logged for every unlicensed plug-in on the first check,
                // afterwards only for plug-ins still flagged active.
                if (abstractPlugin.isActive() || !licenseChecked) {
                    String errorMessageText = Translator.translate("!!Für das Plugin \"%1\" wurde keine gültige Lizenz gefunden.",
                            Translator.translate(abstractPlugin.getOfficialPluginName()));
                    Logger2.log(LogCategory.PLUGINS, LogType.INFO, errorMessageText);
                    abstractPlugin.setActive(false);
                }
            }
        }
        licenseChecked = true;
        refreshActivePlugins();
    }

    /**
     * Erzeugt ggfs. aus dem Parameter "deactivatePlugin" die Liste der für die Session zu entfernenden Plugins und speichert dies im session store.
     * Wird von filterSessionPlugins verwendet um zu entscheiden, welche Plugins in der Session aktiv sind.
     *
     * @param session
     */
    private static Set readPluginsToRemove(Session2 session) {
        Set set = null;
        if (session != null) {
            String deactivatePlugin = session.getStartParameters().getParameter("deactivatePlugin", null);
            if (StringUtil.allNonEmpty(deactivatePlugin)) {
                // Names are upper-cased here and compared with the upper-cased internal plug-in
                // name, so the parameter is case-insensitive.
                set = new HashSet<>(StringUtil.tokenize(deactivatePlugin.toUpperCase(), ",", false, true));
            }
            if (set == null) {
                // An empty set is stored instead of null so the request parameter is parsed only
                // once per session.
                set = Collections.emptySet(); // leere Liste, damit nicht immer wieder nachgefordert wird
            }
            session.setAttribute("pluginsToRemove", set);
        }
        return set;
    }

    /**
     * Lädt das Plugin mit dem übergebenen Klassenamen und registriert es.
     * Wenn das Plugin schon vorher geladen wurde, wird ein Fehler protokolliert.
     *
     * @param pluginClassName
     */
    public synchronized boolean registerPluginByClassName(String pluginClassName) {
        try {
            AbstractPlugin plugin = getPluginByClassName(pluginClassName);
            // A duplicate is only logged; registration still goes on and creates and adds a second
            // instance.
            if (plugin != null) {
                String errorMessageText = Translator.translate("!!Das Plugin \"%1\" darf nicht mehrfach über den Klassennamen \"%2\" registriert werden.",
                        Translator.translate(plugin.getOfficialPluginName()),
                        pluginClassName);
                Logger2.log(LogCategory.PLUGINS, LogType.ERROR, errorMessageText);
            }
            // Any failure, including a class that is no AbstractPlugin, is caught below, shown to
            // the user and reported as false.
            Class<?> clazz = Class.forName(pluginClassName);
            return registerPlugin((AbstractPlugin)clazz.newInstance());
        }
        catch (Throwable t) {
            String libPath = AbstractApplication.isJ2EE() ? "WEB-INF" + SystemUtils.fileSeparatorChar + "lib" : "lib";
            Logger2.log(LogCategory.PLUGINS, LogType.ERROR, t);
            String errorMessageText = Translator.translate("!!Fehler beim Registrieren des Plugins mit dem Klassennamen \"%1\". Siehe Logdatei für Details.",
                    pluginClassName) + "\n"
                    + Translator.translate("!!Möglicherweise passt die Version des Plug-ins nicht zur Version des Programms. Aktualisieren Sie daher bitte die JAR-Datei des Plug-ins im Verzeichnis \"%1\" der Anwendung.",
                    libPath);
            showErrorMessage(errorMessageText);
            return false;
        }
    }

    /**
     * Registriert ein Plugin zum Nutzen von Sonderfunktionen.
     *
     * @param plugin
     */
    public synchronized boolean registerPlugin(AbstractPlugin plugin) {
        // When the viewer and guide designer names are equal, the application-mode and version
        // checks are bypassed.
        final boolean viewer = AppSettings.viewerAppName.equals(AppSettings.guideDesignerAppName);
        if (AppSettings.qfTestEnabled) {
            if (!plugin.shouldUpgradeConfig()) {
                return false;
            }
        }
        if (plugin.checkApplicationMode(AbstractApplication.getApplicationMode()) || viewer) {
            try {
                String path = plugin.getClass().getProtectionDomain().getCodeSource().getLocation().toString();
                try {
                    path = WebTextUtils.getUrlPath(path);
                }
                catch (Exception e) {
                    // Pfad unverändert weiterverwenden
                }
                // A plug-in loaded from a JAR whose own config names a different plug-in class is
                // skipped, so a class found in a foreign JAR is not registered.
                if (path.toLowerCase().endsWith(".jar")) {
                    XmlConfigContainer jarConfigPathXml = LicenseInfo.readPluginInfo(DWFile.fromPath(Utils.stripFileUrlPrefix(path)));
                    if ((jarConfigPathXml != null) && !jarConfigPathXml.getStringOrDefault("PluginClassName", "").equals(plugin.getClass().getName())) {
                        // Zugehörige Konfiguration enthält die Info, dass die Jar zu einem anderen Plugin gehört. Also nicht registrieren
                        return false;
                    }
                }
            }
            catch (Exception e) {
                Logger2.log(LogCategory.CONFIG, LogType.ERROR, e);
            }

            if (!plugin.checkApplication(AppSettings.viewerAppName, "7.24.2.13")
                    && !viewer) {
                String errorMessageText = Translator.translate("!!Das Plugin \"%1\" (Version %2) ist mit der Anwendung \"%3\" (Version %4) nicht kompatibel.",
                        Translator.translate(plugin.getOfficialPluginName()), plugin.getPluginVersion(),
                        AppSettings.catalogueAppName, "7.24.2.13");
                Logger2.log(LogCategory.PLUGINS, LogType.ERROR, errorMessageText);
                showErrorMessage(errorMessageText);
                return false;
            }
            // Adding the same instance again has no effect because plugins is a set.
            plugins.add(plugin);
            plugin.registerResources();
            Logger2.log(LogCategory.PLUGINS, LogType.DEBUG, "Plug-in registered: " + plugin.getClass().getName() + " (" + plugin.getInternalPluginName() + ")");
            return true;
        }
        else {
            return false;
        }
    }


    /**
     * Prüft die geladenen Plugins vor dem Anlegen der ersten Session mit den Prüfungen, die beim Registrieren gelten
     * (siehe {@link #registerPlugin(AbstractPlugin)}): jedes Plugin muss zur Anwendungsart und zur Version der
     * Anwendung passen, und eine JAR-Datei, aus der es geladen wurde, darf nicht zu einem anderen Plugin gehören.
     * Die Lizenzprüfung der Plugins bleibt bei {@link #checkLicenses()}.
     *
     * @param swingOutput true beim Start als Swing-Anwendung (geprüft wird dann gegen
     *                    {@link AbstractApplication.ApplicationMode#SWING})
     * @throws VerifyError für das erste Plugin, das eine Prüfung nicht besteht; der Start wird damit abgebrochen
     */
    public synchronized void verifyPlugins(boolean swingOutput) {
        // Same bypass as in registerPlugin: equal viewer and guide designer names skip the mode and version checks.
        final boolean viewer = AppSettings.viewerAppName.equals(AppSettings.guideDesignerAppName);
        AbstractApplication.ApplicationMode applicationMode = swingOutput ? AbstractApplication.ApplicationMode.SWING
                                                                          : AbstractApplication.getApplicationMode();
        for (AbstractPlugin plugin : plugins) {
            if (!viewer && (!plugin.checkApplicationMode(applicationMode) || !plugin.checkApplication(AppSettings.viewerAppName, "7.24.2.13"))) {
                String errorMessageText = Translator.translate("!!Das Plugin \"%1\" (Version %2) ist mit der Anwendung \"%3\" (Version %4) nicht kompatibel.",
                        Translator.translate(plugin.getOfficialPluginName()), plugin.getPluginVersion(),
                        AppSettings.catalogueAppName, "7.24.2.13");
                Logger2.log(LogCategory.PLUGINS, LogType.ERROR, errorMessageText);
                throw new VerifyError(errorMessageText);
            }
            String path = plugin.getClass().getProtectionDomain().getCodeSource() != null
                          ? plugin.getClass().getProtectionDomain().getCodeSource().getLocation().toString() : "";
            try {
                path = WebTextUtils.getUrlPath(path);
            }
            catch (Exception e) {
                // Pfad unverändert weiterverwenden
            }
            if (path.toLowerCase().endsWith(".jar")) {
                XmlConfigContainer jarConfigPathXml = LicenseInfo.readPluginInfo(DWFile.fromPath(Utils.stripFileUrlPrefix(path)));
                if ((jarConfigPathXml != null) && !jarConfigPathXml.getStringOrDefault("PluginClassName", "").equals(plugin.getClass().getName())) {
                    String errorMessageText = "Plug-in class " + plugin.getClass().getName() + " was loaded from the JAR of another plug-in: " + path;
                    Logger2.log(LogCategory.PLUGINS, LogType.ERROR, errorMessageText);
                    throw new VerifyError(errorMessageText);
                }
            }
        }
    }

    /**
     * Entfernt das übergebene Plugin aus der Liste der registrierten Plugins.
     *
     * @param plugin
     */
    public synchronized void unregisterPlugin(AbstractPlugin plugin) {
        plugins.remove(plugin);
        plugin.deactivate();
    }

    /**
     * Gibt alle Plugins frei: jedes Plugin wird deaktiviert und deregistriert (siehe {@link #unregisterAllPlugins()}).
     */
    public void disposePlugins() {
        unregisterAllPlugins();
    }

    /**
     * Entfernt alle Plugins aus der Liste der registrierten Plugins.
     * <p>
     * Bei jedem Plugin wird zuerst dessen Methode <i>deactivate()</i> aufgerufen.
     * </p>
     */
    public synchronized void unregisterAllPlugins() {
        // A copy is iterated because unregisterPlugin removes from the set; one failing plug-in
        // does not stop the others.
        for (AbstractPlugin plugin : plugins.toArray(new AbstractPlugin[plugins.size()])) {
            try {
                unregisterPlugin(plugin);
            }
            catch (Throwable t) {
                // Fehler beim Deregistrieren eines Plugins loggen und mit den übrigen fortfahren
                Logger2.log(LogCategory.PLUGINS, LogType.ERROR, t);
            }
        }
    }

    /**
     * Findet alle Plugin Klassen die sich im Paket "de.cyvelix.apps" befinden und registriert diese.
     */
    public synchronized void discoverPlugins() {
        List<String> plugins = (new ClassFinder()).findPluginClasses("de.cyvelix.apps", "Plugin", false, AbstractPlugin.class);
        if (!plugins.isEmpty()) {
            Logger2.log(LogCategory.PLUGINS, LogType.DEBUG, "Found plug-ins:");
            for (int ix = 0; ix < plugins.size(); ix++) {
                Logger2.log(LogCategory.PLUGINS, LogType.DEBUG, "  - " + plugins.get(ix));
            }
            for (String plugin : plugins) {
                registerPluginByClassName(plugin);
            }
        }
    }

    /**
     * Lädt die Plugins: alle Plugin-Klassen werden gesucht und registriert, anschließend werden die Plugins entfernt,
     * die von anderen registrierten Plugins ausgeschlossen werden.
     */
    public synchronized void loadPlugins() {
        discoverPlugins();
        unregisterIncompatiblePlugins();
        Logger2.log(LogCategory.PLUGIN_LOADING, LogType.DEBUG, plugins.size() + " plug-in(s) loaded");
    }

    /**
     * Aktiviert die geladenen Plugins. Nur Plugins mit gültiger Lizenz bleiben aktiv (siehe {@link #checkLicenses()}).
     */
    public void activatePlugins() {
        checkLicenses();
    }

    /**
     * Übergibt die Konfiguration an die registrierten Plugins; diese werden vorher nach ihren Abhängigkeiten sortiert
     * (siehe {@link #orderAndInitialize(ConfigBase)}).
     */
    public void setConfiguration(ConfigBase config) {
        orderAndInitialize(config);
    }

    /**
     * Startet die aktiven Plugins (siehe {@link AbstractPlugin#onStart()}).
     */
    public void startPlugins() {
        notifyActivePlugins();
    }

    /**
     * Übergibt allen aktiven Plugins die Design-Einstellungen der vorhandenen Themes.
     */
    public void initDesignSettings() {
        for (Theme theme : ThemeManager.getThemes()) {
            applyTheme(theme);
        }
    }

    /**
     * Liefert alle registrierten Plugins zurück.
     * <p>
     * Diese Liste enthält möglicherweise Plugins, die noch nicht vorbereitet wurden (siehe <i>orderAndInitialize(ConfigBase config)</i>).
     * </p>
     */
    public Collection<AbstractPlugin> getPlugins() {
        return plugins;
    }

    /**
     * liefert Plugin mit übergebenem Klassennamen zurück, falls vorhanden
     */
    public AbstractPlugin getPluginByClassName(String name) {
        for (AbstractPlugin plugin : plugins) {
            if (plugin.getClass().getName().equals(name)) {
                return plugin;
            }
        }
        return null;
    }

    /**
     * Entfernt die Plug-ins, die von anderen registrierten Plug-ins ausgeschlossen wurden.
     *
     * @see AbstractPlugin#getExcludedModules()
     */
    public void unregisterIncompatiblePlugins() {
        List<String> incompatiblePlugins = getIncompatiblePluginNames();
        List<AbstractPlugin> allPlugins = new ArrayList<>(plugins);
        // Names excluded by several plug-ins are handled once; iterating a copy lets
        // unregisterPlugin remove from the set.
        incompatiblePlugins.stream().distinct().forEach(name -> allPlugins.forEach(plugin -> {
            if (plugin.getClass().getName().equals(name)) {
                unregisterPlugin(plugin);
                Logger2.log(LogCategory.PLUGIN_LOADING, LogType.DEBUG, "Unregistering Plug-in '" + name);
            }
        }));
    }

    private List<String> getIncompatiblePluginNames() {
        List<String> incompatiblePluginNames = new ArrayList<String>();
        for (AbstractPlugin plugin : plugins) {
            Collection<String> pluginNames = plugin.getExcludedModules();
            if (!pluginNames.isEmpty()) {
                String source = plugin.getClass().getName();
                incompatiblePluginNames.addAll(pluginNames);
                Logger2.log(LogCategory.PLUGIN_LOADING, LogType.DEBUG, "Plug-in '" + source + "' (" + plugin.getInternalPluginName() + ") "
                        + "is not compatible with the following plug-ins: "
                        + StringUtil.join(pluginNames, ", "));
            }
        }
        return incompatiblePluginNames;
    }


    /**
     * Ermittelt Abhängigkeiten der Plug-ins untereinander und sortiert die Plug-ins entsprechend, so dass benötigte
     * Plug-ins vor den Plug-ins stehen, die sie benötigen. Nach höchstens 100 Durchläufen wird abgebrochen.
     * Anschließend wird jedem Plug-in die übergebene Konfiguration zugewiesen.
     *
     * @param config
     */
    public void orderAndInitialize(ConfigBase config) {
        List<String> pluginClasses = new ArrayList<String>(plugins.size());
        List<AbstractPlugin> orderedPlugins = new ArrayList<AbstractPlugin>(plugins.size());
        for (AbstractPlugin p : plugins) {
            pluginClasses.add(p.getClass().getName());
            orderedPlugins.add(p);
        }
        boolean hasReorder = true;
        int retryCount = 1;
        // Each pass moves a required plug-in directly in front of the plug-in that needs it;
        // passes repeat until one makes no move, at most 100 times. A cycle such as A requires B
        // and B requires A keeps swapping the two forever, so the cap ends the loop and the order
        // of the last pass is used.
        while (hasReorder && retryCount <= 100) {
            hasReorder = false;

            {
                for (AbstractPlugin pluginToInitialize : orderedPlugins.toArray(new AbstractPlugin[orderedPlugins.size()])) {
                    Collection<String> pluginNamesRequired = pluginToInitialize.getRequiredModules();
                    if (!pluginNamesRequired.isEmpty()) {
                        String source = pluginToInitialize.getClass().getName();
                        // Requirements and missing plug-ins are logged only in the first pass, so
                        // later passes do not repeat the same messages.
                        if (retryCount == 1) {
                            Logger2.log(LogCategory.PLUGIN_LOADING, LogType.DEBUG, "Plug-in '" + source + "' (" + pluginToInitialize.getInternalPluginName() + ") "
                                    + "requires the following plug-ins: "
                                    + StringUtil.join(pluginNamesRequired, ", "));
                        }
                        for (String required : pluginNamesRequired) {
                            // Both indexes are looked up again for every required entry because a
                            // move made for an earlier entry shifts positions in the list.
                            int orderIndex = pluginClasses.indexOf(source),
                                    depIndex = pluginClasses.indexOf(required);
                            if (depIndex >= 0) {
                                if (depIndex > orderIndex) {
                                    // Benötigtes Plug-in vor das abhängige Plug-in verschieben
                                    pluginClasses.remove(depIndex);
                                    AbstractPlugin requiredPlugin = orderedPlugins.remove(depIndex);
                                    // Since depIndex is greater than orderIndex, removing depIndex
                                    // does not shift orderIndex, so inserting there puts the
                                    // required plug-in immediately before the dependent one.
                                    // Example: [A, B, C] with A requiring C gives orderIndex 0 and
                                    // depIndex 2, result [C, A, B].
                                    pluginClasses.add(orderIndex, required);
                                    orderedPlugins.add(orderIndex, requiredPlugin);
                                    hasReorder = true;
                                }
                            } else {
                                if (retryCount == 1) {
                                    Logger2.log(LogCategory.PLUGIN_LOADING, LogType.ERROR, "Plug-in '" + required + "' is not registered but required by the plug-in '" + source + "' (" + pluginToInitialize.getInternalPluginName() + ").");
                                }
                            }
                        }
                    }
                }
            }

            retryCount++;
        }
        if (hasReorder) {
            Logger2.log(LogCategory.PLUGIN_LOADING, LogType.ERROR,
                    "No final plug-in order could be achieved after 100 reorder attempts. "
                            + "This could be caused by cyclic dependencies between the plug-ins.");
        }
        // The set is refilled in the computed order; being a LinkedHashSet, it keeps this order
        // for all later iterations such as startup and theme notifications.
        plugins.clear();
        plugins.addAll(orderedPlugins);

        // Configuration is attached only after ordering, so required plug-ins get their config
        // before the plug-ins that depend on them.
        for (AbstractPlugin plugin : plugins.toArray(new AbstractPlugin[plugins.size()])) {
            plugin.attachConfig(config);
        }

        // Only plug-ins with an attached config count as active, so the active list has to be
        // rebuilt after attachConfig.
        refreshActivePlugins();
    }

    /**
     * Gibt den Session bezogenen Modus an alle registrierten Plugins weiter.
     *
     * @param inSession
     */
    public void setInSessionState(boolean inSession) {
        if (AbstractApplication.isDatabaseMigrationMode()) {
            return; // im Datenbank-Migrationsmodus nichts weitergeben
        }
        for (AbstractPlugin plugin : plugins.toArray(new AbstractPlugin[plugins.size()])) {
            plugin.setDebugMode(inSession);
        }
    }

    public void initThemes() {
        notifyActivePlugins();
        for (Theme theme : ThemeManager.getThemes()) {
            applyTheme(theme);
        }
    }

    public void notifyActivePlugins() {
        for (AbstractPlugin plugin : getActivePlugins(false)) {
            plugin.onStart();
        }
    }

    public void applyTheme(Theme theme) {
        for (AbstractPlugin plugin : getActivePlugins(false)) {
            plugin.onThemeChange(theme);
        }
    }

    public void configurationChanged() {
        for (AbstractPlugin plugin : plugins.toArray(new AbstractPlugin[plugins.size()])) {
            plugin.configurationChanged();
        }
        refreshActivePlugins();
    }

    public List<AbstractPlugin> refreshActivePlugins() {
        boolean migrationMode = AbstractApplication.isDatabaseMigrationMode();

        List<AbstractPlugin> activePlugins = new ArrayListEx<>();
        for (AbstractPlugin plugin : plugins.toArray(new AbstractPlugin[plugins.size()])) {
            // A plug-in without config is left out entirely: not listed as active, state
            // unchanged, no onStart.
            if (plugin.getConfig() != null) { // ohne zugewiesene Konfiguration wird das Plugin hier nicht berücksichtigt
                boolean pluginIsActive = plugin.isActive() && plugin.isAvailable();
                if (pluginIsActive) {
                    activePlugins.add(plugin);
                }
                // The previous state is read before it is overwritten, so onStart and theme
                // changes run only on a change from inactive to active, not on every refresh.
                boolean wasActive = plugin.getActiveState();
                // In database migration mode the stored active state stays unchanged, so a plug-in
                // that becomes active here is started again on each refresh.
                if (!migrationMode) {
                    plugin.setActiveState(pluginIsActive);
                }

                if (!wasActive && pluginIsActive) {
                    // Plugin wurde gestartet: Themes anwenden
                    plugin.onStart();
                    for (Theme theme : ThemeManager.getThemes()) {
                        plugin.onThemeChange(theme);
                    }
                }
            }
        }

        activePluginsTimestamp = System.currentTimeMillis();
        // The new list is built completely before it is published through the volatile field, so
        // readers see either the old list or the finished new one, never a partly filled list.
        this.activePlugins = activePlugins;

        // PluginRegistry über die aktiven ColorProvider und Translator informieren
        PluginRegistry.colorsEnabled = !getActivePluginsOfType(ColorProvider.class).isEmpty();
        PluginRegistry.translationsEnabled = !getActivePluginsOfType(de.cyvelix.framework.modules.plugins.interfaces.TranslationFormatter.class).isEmpty();

        AbstractApplication app = AbstractApplication.getCurrentApplication();
        if (app != null) {
            ConfigBase config = app.getConfiguration();
            if (config != null) {
                // The session-deactivation setting is read only on refresh; changes take effect
                // with the next refresh, at most 60 seconds later.
                pluginsInSessionDeactivateable = config.getBoolean("dwsettings/system/pluginsInSessionDeactivateable", false);
            }
        }

        return activePlugins;
    }

    public List<AbstractPlugin> getActivePlugins(boolean forSessionOnly) {
        // The volatile field is read once into a local so that a refresh running in parallel
        // cannot swap the list between the null check, the session filter and the return.
        List<AbstractPlugin> activePlugins = this.activePlugins;
        if (activePlugins == null) {
            activePlugins = refreshActivePlugins();
        } else if (refreshEnabled) {
            if (System.currentTimeMillis() - activePluginsTimestamp > 60000L) {
                // The timestamp is moved forward before the background refresh starts, so other
                // callers inside the same 60000 ms window see a fresh value and do not start a
                // second refresh thread; until that thread finishes, callers keep getting the
                // previous list.
                activePluginsTimestamp = System.currentTimeMillis(); // vorher setzen, damit nur ein Thread gestartet wird
                new ExecutionResult("RefreshActivePluginsThread", 5, new Runnable() {
                    @Override
                    public void run() {
                        refreshActivePlugins();
                    }
                }).startThread();
            }
        }
        if (forSessionOnly && pluginsInSessionDeactivateable) {
            activePlugins = filterSessionPlugins(activePlugins);
        }
        // The returned view is read-only so callers cannot alter the shared cached list.
        return Collections.unmodifiableList(activePlugins);
    }

    /**
     * Liefert die aktiven Plugins, die den übergebenen Typ implementieren (siehe {@link #getActivePluginsOfType(Class)}).
     */
    public List<AbstractPlugin> getPlugins(Class cl) {
        return getActivePluginsOfType(cl);
    }

    /**
     * liefert nur die Plugins, die von dem übergebenen Typ sind
     *
     * @param cl
     */
    public List<AbstractPlugin> getActivePluginsOfType(Class cl) {
        List<AbstractPlugin> activePluginsOfType = new ArrayListEx<>();
        for (AbstractPlugin activePlugin : getActivePlugins(true)) {
            if (cl.isAssignableFrom(activePlugin.getClass())) {
                activePluginsOfType.add(activePlugin);
            }
        }
        return activePluginsOfType;
    }

    /**
     * Entfernt aus der übergebenen Liste die Plugins, die für die aktuelle Session deaktiviert wurden.
     *
     * @param input
     */
    private List<AbstractPlugin> filterSessionPlugins(List<AbstractPlugin> input) {
        Session2 session = Session2.getCurrentSession();
        List<AbstractPlugin> activePlugins = input;

        if (session != null) {
            Set<String> deactivatePlugins = (Set<String>)session.getAttribute("pluginsToRemove");
            if (deactivatePlugins == null) {
                deactivatePlugins = readPluginsToRemove(session);
            }
            // No names to remove: the shared input list is returned unchanged and must not be
            // modified by callers.
            if (!Utils.isNotEmptyCollection(deactivatePlugins)) {
                return activePlugins;
            }
            // Only an explicit Boolean.FALSE attribute allows session deactivation of system
            // plug-ins; a missing attribute keeps them active.
            boolean sessionStartInactiveFalse = session.getAttribute("session_secure_start_inactive") == Boolean.FALSE;
            activePlugins = new ArrayList<AbstractPlugin>(input.size());
            for (AbstractPlugin plugin : input) {
                boolean active = true;
                if (deactivatePlugins.contains(plugin.getInternalPluginName().toUpperCase())) {
                    if (!plugin.isSystemPlugin()) {
                        active = false;
                    } else if (sessionStartInactiveFalse) {
                        active = false;
                    }
                }
                if (active) {
                    activePlugins.add(plugin);
                }
            }
        }
        return activePlugins;
    }

    /**
     * Liefert Liste aktiver Plugins des übergebenen Typs
     *
     * @param cl
     * @param <T>
     */
    public <T> List<T> getActivePluginsOfTypeLinked(Class<T> cl) {
        List<T> activePluginsOfType = new LinkedList<T>();
        for (AbstractPlugin activePlugin : getActivePlugins(true)) {
            if (cl.isAssignableFrom(activePlugin.getClass())) {
                activePluginsOfType.add((T)activePlugin);
            }
        }
        return activePluginsOfType;
    }

    /**
     * Liefert alle registrierten Plugins des übergebenen Typs (unabhängig von der Konfiguration als aktiv).
     *
     * @param cl
     */
    public List<AbstractPlugin> getRegisteredPluginsOfType(Class cl) {
        List<AbstractPlugin> pluginsOfType = new ArrayListEx<>();
        for (AbstractPlugin plugin : getPlugins()) {
            if (cl.isAssignableFrom(plugin.getClass())) {
                pluginsOfType.add(plugin);
            }
        }
        return pluginsOfType;
    }

    /**
     * Leitet ClusterEvent an alle Plugins weiter
     *
     * @param ce
     */
    public void handleClusterEvent(ClusterEventInterface ce) {
        for (AbstractPlugin plugin : getPlugins()) {
            plugin.onClusterEvent(ce);
        }
    }

}
