package de.cyvelix.framework.modules.gui.responsive.base.theme;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.system.SystemSettings;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.app.DWLayoutMode;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.design.DesignRegistry;
import de.cyvelix.framework.modules.gui.output.j2ee.webresources.IconCreator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.plugins.PluginRegistry2;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.DWFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Allows access to all theme instances that have been registered to the runtime and
 * stores the currently selected theme in the session.
 */
public class ThemeManager {

    /**
     * Keys are lower-cased theme names, and insertion order is kept. Null until the first load.
     */
    private static volatile LinkedHashMap<String, Theme> themesByName = null;

    /**
     * The map being built by loadThemes. Only used by the thread that holds the lock while loading.
     */
    private static LinkedHashMap<String, Theme> loadingThemes = null;

    private static Map<String, Theme> customThemes = new HashMap<>();

    private static final Object lock = new Object();

    private static final ThemeManager instance = new ThemeManager();

    /**
     * Die Instanz, über die Controls mit dem aktuellen Theme der Session gestaltet werden.
     */
    public static ThemeManager getInstance() {
        return instance;
    }

    /**
     * Wendet die Regeln des aktuellen Themes der Session auf das Control und alle seine Kinder an.
     */
    public void applyTheme(AbstractGuiControl control) {
        getCurrentTheme().applyTo(control);
    }

    /**
     * Wie {@link #applyTheme(AbstractGuiControl)}.
     */
    public void applyTo(AbstractGuiControl control) {
        applyTheme(control);
    }

    /**
     * Wie {@link #applyTheme(AbstractGuiControl)}.
     */
    public void applyStyles(AbstractGuiControl control) {
        applyTheme(control);
    }

    /**
     * Nimmt ein Control auf, nachdem sein Inhalt gesetzt ist: es wird mit dem aktuellen Theme gestaltet.
     */
    public void addComponent(AbstractGuiControl control) {
        applyTheme(control);
    }

    /**
     * Wie {@link #addComponent}.
     */
    public void register(AbstractGuiControl control) {
        applyTheme(control);
    }

    /**
     * Wie {@link #addComponent}.
     */
    public void registerPanel(AbstractGuiControl control) {
        applyTheme(control);
    }

    /**
     * Gestaltet ein Control nach einer Änderung erneut mit dem aktuellen Theme.
     */
    public void refreshStyles(AbstractGuiControl control) {
        applyTheme(control);
    }

    /**
     * Wie {@link #refreshStyles}.
     */
    public void refreshComponent(AbstractGuiControl control) {
        applyTheme(control);
    }

    /**
     * Wie {@link #refreshStyles}.
     */
    public void refreshControl(AbstractGuiControl control) {
        applyTheme(control);
    }

    /**
     * Wie {@link #refreshStyles}.
     */
    public void resetStyles(AbstractGuiControl control) {
        applyTheme(control);
    }

    /**
     * Der Name des aktuellen Themes der Session.
     */
    public String getName() {
        return getCurrentTheme().getName();
    }

    /**
     * Der Layout-Modus des aktuellen Themes der Session.
     */
    public DWLayoutMode getLayoutMode() {
        return getCurrentTheme().getLayoutMode();
    }

    /**
     * Loads lazily on first access. The second null check under the lock keeps two threads from
     * loading twice.
     */
    private static HashMap<String, Theme> getThemeMap() {
        if (Thread.holdsLock(lock) && loadingThemes != null) {
            return loadingThemes;
        }
        if (themesByName == null) {
            synchronized (lock) {
                if (themesByName == null) {
                    loadThemes();
                }
            }
        }
        return themesByName;
    }

    private static void putTheme(HashMap<String, Theme> themesByName, Theme theme) {
        themesByName.put(theme.getName().toLowerCase(), theme);
    }

    private static boolean removeTheme(HashMap<String, Theme> themesByName, Theme theme) {
        return themesByName.remove(theme.getName().toLowerCase()) != null;
    }

    /**
     * Falls back to the legacy theme when there is no session, no stored name, or a name that is
     * not registered. The lookup ignores case.
     */
    public static Theme getCurrentTheme() {
        Session2 session = Session2.getCurrent();
        if (session != null) {
            String currentlySelectedThemeName = (String) session.getAttribute("session_current_theme");
            if (StringUtil.allNonEmpty(currentlySelectedThemeName)) {
                String currentName = currentlySelectedThemeName.toLowerCase();
                Theme currentTheme = getThemeMap().get(currentName);
                if (currentTheme != null) {
                    return currentTheme;
                }
            }
        }

        // fallback
        return getLegacyTheme();
    }

    /**
     * Built in a new map. Registration order decides overrides, because a later theme with the
     * same lower-cased name replaces an earlier one.
     */
    public static void loadThemes() {
        synchronized (lock) {
            LinkedHashMap<String, Theme> themesByName = new LinkedHashMap<>();
            
            putTheme(themesByName, new LegacyTheme());
            putTheme(themesByName, new MaterialTheme());
            addCustomThemes(themesByName);
            // While loading, registerTheme and getThemeMap use this map for the loading thread, so
            // loadTheme finds base themes without calling loadThemes again, and other threads keep
            // the previous map until the new one is complete.
            loadingThemes = themesByName;
            try {
                // load additional Themes from disk after the direct registrations, as they may override them
                registerDiscovered();
            } finally {
                loadingThemes = null;
            }
            ThemeManager.themesByName = themesByName;

            initResources();
        }
    }

    /**
     * Writes icons for every registered theme, and only when a current application exists.
     */
    public static void initResources() {
        if (AbstractApplication.getCurrentApplication() != null) {
            themesByName.values().forEach(IconCreator::writeIcons);
        }
    }

    /**
     * Custom themes are re-added on every load, so they survive a reload.
     */
    private static void addCustomThemes(LinkedHashMap<String, Theme> themesByName) {
        for (String name : customThemes.keySet()) {
            putTheme(themesByName, customThemes.get(name));
        }
    }

    private static void registerDiscovered() {
        for (Theme theme : discoverThemes()) {
            registerTheme(theme);
        }
    }

    /**
     * Registers a theme with the currently loaded themes under its lower-cased name.
     * Themes added via {@link #addCustomTheme} are also kept when the themes are reloaded.
     * */
    public static void registerTheme(Theme theme) {
        // Writes to the loaded map directly, so the themes must already be loaded. The same holds
        // for unregisterTheme and addCustomTheme.
        synchronized (lock) {
            putTheme(loadingThemes != null ? loadingThemes : themesByName, theme);
        }
    }

    public static void unregisterTheme(Theme theme) {
        synchronized (lock) {
            removeTheme(themesByName, theme);
        }
    }

    public static void addCustomTheme(Theme theme) {
        synchronized (lock) {
            customThemes.put(theme.getName().toLowerCase(), theme);
            putTheme(themesByName, theme);
        }
    }

    /**
     * Stores the name as given; getCurrentTheme lower-cases it when reading. Without a session
     * nothing is stored.
     */
    public static void saveTheme(String value) {
        Session2 session = Session2.getCurrent();
        if (session == null) {
            return;
        }
        session.setAttribute("session_current_theme", value);
    }

    /**
     * Wie {@link #saveTheme}: macht das Theme mit dem Namen zum aktuellen Theme der Session.
     */
    public static void activateTheme(String themeName) {
        saveTheme(themeName);
    }

    /**
     * Wie {@link #getCurrentTheme()}.
     */
    public static Theme getActiveTheme() {
        return getCurrentTheme();
    }

    /**
     * Wie {@link #findTheme}.
     */
    public static Theme getTheme(String themeName) {
        return findTheme(themeName);
    }

    /**
     * Wie {@link #findTheme}.
     */
    public static Theme findThemeByKey(String themeKey) {
        return findTheme(themeKey);
    }

    /**
     * Wie {@link #getAllThemes()}.
     */
    public static Collection<Theme> getThemes() {
        return getAllThemes();
    }

    /**
     * Wie {@link #applyTheme(Theme)}: löscht den Ordner des Themes und meldet es ab.
     *
     * @return true, wenn der Ordner gelöscht wurde
     */
    public static boolean deleteTheme(Theme theme) {
        return applyTheme(theme);
    }

    /**
     * Wie {@link #loadThemes()}.
     */
    public static void init() {
        loadThemes();
    }

    /**
     * Wie {@link #loadThemes()}.
     */
    public static void initialize() {
        loadThemes();
    }

    /**
     * Lädt alle Themes neu; wie {@link #loadThemes()}.
     */
    public static void reload() {
        loadThemes();
    }

    public static Theme getMaterialTheme() {
        return getThemeMap().get("Material".toLowerCase());
    }

    public static Theme getLegacyTheme() {
        return getThemeMap().get("legacy".toLowerCase());
    }

    /**
     * Das Kontrast-Theme, d.h. das unter dem Namen des Kontrast-Designs ({@link DesignRegistry#CONTRAST_DESIGN_NAME})
     * registrierte Theme; <code>null</code>, wenn keines registriert ist.
     */
    public static Theme getContrastTheme() {
        return findTheme(DesignRegistry.CONTRAST_DESIGN_NAME);
    }

    public static Collection<Theme> getAllThemes() {
        return getThemeMap().values();
    }

    /**
     * Die registrierten Themes ohne das Material-, das Legacy-Theme und die über {@link #addCustomTheme} eingetragenen
     * Themes, also die aus dem Theme-Ordner geladenen bzw. über {@link #registerTheme} registrierten Kopien.
     */
    public static List<Theme> getBuiltInThemes() {
        Theme materialTheme = getMaterialTheme();
        Theme legacyTheme = getLegacyTheme();
        List<Theme> ret = new ArrayList<>();
        for (Map.Entry<String, Theme> entry : getThemeMap().entrySet()) {
            Theme theme = entry.getValue();
            if ((theme != materialTheme) && (theme != legacyTheme) && !customThemes.containsKey(entry.getKey())) {
                ret.add(theme);
            }
        }
        return ret;
    }

    public static Theme findTheme(String designName) {
        if (designName != null) {
            return getThemeMap().get(designName.toLowerCase());
        } else {
            return null;
        }
    }

    /**
     * Returns null when the definition cannot be loaded, names no base theme, or its base is not
     * registered. Inside loadThemes only built-in and custom themes are registered at this point,
     * so a folder cannot build on another folder's theme.
     */
    private static Theme loadTheme(String themeName) {
        ThemeDefinition setting = ThemeDefinition.fromPath(themeName);
        if (setting == null) {
            return null;
        }

        String parentThemeName = setting.getBaseTheme();
        if (!StringUtil.allNonEmpty(parentThemeName)) {
            return null;
        }

        Theme baseTheme = findTheme(parentThemeName);
        if (baseTheme == null) {
            return null;
        }

        Theme theme = baseTheme.withSetting(setting);

        PluginRegistry2.getInstance().applyTheme(theme);
        return theme;
    }

    public static List<Theme> discoverThemes() {
        List<Theme> ret = new ArrayList<>();
        DWFile themesDir = ApplicationDirs.getThemesDirectoryStatic();
        // Each child folder's name is taken as the theme name.
        for (DWFile child : themesDir.listChildren()) {
            Theme theme = loadTheme(child.getName());
            if (theme != null) {
                ret.add(theme);
            }
        }
        return ret;
    }

    /**
     * Deletes the theme folder; on success the theme is unregistered and its design removed
     * @param theme the theme that should be deleted
     * @return true if the theme folder was deleted
     */
    public static boolean applyTheme(Theme theme) {
        boolean deleted = ApplicationDirs.getThemeDirectory(theme.getName()).deleteRecursively();
        if (deleted) {
            unregisterTheme(theme);
            DesignRegistry.removeDesign(theme.getDesign());
        }

        return deleted;
    }

    /**
     * True only when a custom theme name is configured and that theme is missing or legacy. An
     * absent setting counts as empty.
     */
    public static boolean hasCustomTheme(ConfigBase config) {
        String customThemeName = config.getStringValue("dwsettings/custom/theme", "");
        if (StringUtil.allEmpty(customThemeName)) {
            return false;
        } else {
            return isMissingOrLegacy(customThemeName);
        }
    }

    /**
     * Either the theme is missing or it is a legacy theme
     * @param themeName the name of the theme to look up
     * @return true if the theme is either missing or legacy
     */
    private static boolean isMissingOrLegacy(String themeName) {
        Theme theme = findTheme(themeName);
        return theme == null || theme.isLegacy();
    }

    /**
     * Determine if an active theme needs to be switched off. <br>
     * This is the case if:<ul>
     *  <li>the system settings allow switching between legacy and material theme</li>
     *  <li>or no missing or legacy custom theme is configured and the current theme is neither missing nor legacy</li>
     * </ul>
     * @param configuration The config containing the theme settings
     * @param currentThemeName The name of the theme currently active
     * @return True if there is an imminent need to switch the current theme, else false
     */
    public static boolean needsSwitchOff(ConfigBase configuration, String currentThemeName) {
        return isSwitchAllowedBySettings(configuration) || (!hasCustomTheme(configuration) && !isMissingOrLegacy(currentThemeName));
    }

    public static boolean isSwitchAllowed(ConfigBase configuration) {
        return isSwitchAllowedBySettings(configuration) || hasCustomTheme(configuration);
    }

    /**
     * Darf ein Design per Startparameter gewählt werden? Designs gelten nur für das Legacy-Theme, also nur
     * wenn der Wechsel zum Legacy-Theme erlaubt ist (siehe {@link #isSwitchAllowed}).
     */
    public static boolean isDesignAllowed(ConfigBase configuration) {
        return isSwitchAllowed(configuration);
    }

    /**
     * Darf das Theme per Startparameter gewählt werden? Ja, wenn die Systemeinstellungen den Wechsel
     * zwischen Legacy- und Material-Theme erlauben, sonst nur ein vorhandenes Nicht-Legacy-Theme, solange
     * kein Legacy-Theme konfiguriert ist.
     */
    public static boolean isThemeAllowed(ConfigBase configuration, String themeName) {
        if (isSwitchAllowedBySettings(configuration)) {
            return true;
        }
        return !hasCustomTheme(configuration) && !isMissingOrLegacy(themeName);
    }

    /**
     * A current application must exist. Returns false when it has no configuration; otherwise the
     * flag is read from the passed configuration under dwsettings/system.
     */
    private static boolean isSwitchAllowedBySettings(ConfigBase configuration) {
        SystemSettings settings = new SystemSettings();
        if (AbstractApplication.getCurrentApplication().getConfiguration() == null) {
            return false;
        }
        settings.read(configuration, "dwsettings/system");
        return settings.isAllowSwitchBetweenLegacyAndMaterialTheme();
    }
}
