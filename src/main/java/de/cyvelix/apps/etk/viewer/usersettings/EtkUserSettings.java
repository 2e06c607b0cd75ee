/*
 * Holds the viewer's per-user settings in memory and mirrors them into the app config under
 * USER/UserSettings, falling back to defaults under VIEWER keys. load fills the caches according
 * to a LoadingType. Each store method changes a cache and calls scheduleSave, which, unless
 * loading is in progress, starts a single background thread that waits 500 ms and then runs
 * saveAll. saveAll writes a fixed set of keys plus three sub-settings objects, each under a branch
 * chosen by findOrCreateKey for the current VIEWER/Kennung. Registered listeners and EtkPluginApi
 * are called during both load and saveAll.
 */
package de.cyvelix.apps.etk.viewer.usersettings;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.plugins.interfaces.UserSettingsListener;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionTask;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.UserSettings;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.misc.CharsetCodec;
import de.cyvelix.util.security.SecureString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EtkUserSettings implements UserSettings {

    /**
     * WORKBENCH_CONFIGURED_VALUE reads only VIEWER keys and skips the sub-settings.
     * USER_CONFIGURED_VALUES prefers an existing USER key.
     */
    public enum LoadingType {
        WORKBENCH_CONFIGURED_VALUE, USER_CONFIGURED_VALUES
    }

    /**
     * While true, scheduleSave returns at once, so the stores done inside load do not cause
     * writes.
     */
    boolean loading = false;
    EtkAppConfig config;
    LoadingType loadingType;
    private PartsListSettings cdKeySettings;
    private DisplayFieldSettings displayFieldSettings;
    private UserSettingsLists multiDisplayFieldSettings;

    /**
     * Booleans have no map of their own: they are kept in intValues as 1 or 0.
     */
    protected HashMap<String, String> stringValues = new HashMap<String, String>();
    protected HashMap<String, SecureString> secureValues = new HashMap<String, SecureString>();
    protected HashMap<String, Integer> intValues = new HashMap<String, Integer>();
    protected boolean loaded = false;
    protected List<UserSettingsListener> plugins = new ArrayList<>();


    public EtkUserSettings(EtkAppConfig config) {
        this.config = config;
        cdKeySettings = new PartsListSettings(this, config);
        displayFieldSettings = new DisplayFieldSettings(this, config);
        multiDisplayFieldSettings = new UserSettingsLists(this, config);
    }

    private void clear() {
        cdKeySettings.clear();
        displayFieldSettings.clear();
        multiDisplayFieldSettings.clear();
        stringValues.clear();
        intValues.clear();
    }

    /**
     * Each save method writes the cached value, or its peek default if nothing is cached, to
     * "USER/UserSettings" + name, so names start with "/".
     */
    public void saveInt(String name) {
        config.setInteger("USER/UserSettings" + name, peekInt(name));
    }

    public void saveBoolean(String name) {
        config.setBoolean("USER/UserSettings" + name, peekBoolean(name));
    }

    public void saveString(String name) {
        config.setString("USER/UserSettings" + name, peekString(name));
    }

    public void saveSecureValue(String name) {
        config.setSecureString("USER/UserSettings" + name, peekSecureValue(name));
    }

    /**
     * Here name is a full config path. Cached strings whose key starts with name + "/" are written
     * as Count plus one Settings<i> branch per entry, with the sub key stored in Name and as a
     * child path. Example: name "A" with cached "A/x" = "1" gives Count 1, A/Settings0 Name = "x"
     * and A/Settings0/x = "1". The order follows HashMap iteration.
     */
    public void saveStringMap(String name) {
        Map<String, String> stringHashMap = new HashMap<String, String>();
        String prefix = StringUtil.ensureEndsWith(name, '/');
        for (String key : stringValues.keySet()) {
            if (key.startsWith(prefix)) {
                stringHashMap.put(StringUtil.replace(key, prefix, ""), peekString(key));
            }
        }
        config.startTransaction();
        try {
            config.setIntAttribute(name, "Count", stringHashMap.size());

            int count = 0;
            for (String subKey : stringHashMap.keySet()) {
                String branch = name + "/Settings" + count;
                String value = stringHashMap.get(subKey);
                config.setAttribute(branch, "Name", subKey);
                config.setString(branch + "/" + subKey, value);
                count++;
            }
            config.commitTransaction();
        } catch (Throwable e) {
            config.rollbackTransaction();
            throw e;
        }
    }

    /**
     * Reverses saveStringMap. Entries with an empty name or an empty value are skipped, and each
     * value is stored under name + "/" + subKey.
     */
    public void loadStringMap(String name) {
        int subCount = config.getIntegerAttribute(name, "Count", 0);
        for (int i = 0; i < subCount; i++) {
            String branch = name + "/Settings" + i;
            String subKey = config.getAttribute(branch, "Name", "");
            if (StringUtil.allNotEmpty(subKey)) {
                String value = config.getString(branch + "/" + subKey, "");
                if (StringUtil.allNotEmpty(value)) {
                    storeString(name + "/" + subKey, value);
                }
            }
        }
    }

    /**
     * Everything is written in one transaction. On any Exception it is rolled back and logged but
     * not rethrown, so callers cannot see a failed save. The sub-settings paths are created here
     * if they are missing (create = true).
     */
    public synchronized void saveAll() {
        config.startTransaction();
        try {
            saveInt("/TreeImagePartsListSettings/PixelTree");
            saveInt("/TreeImagePartsListSettings/PercentImageLandscape");
            saveInt("/TreeImagePartsListSettings/PercentImagePortrait");
            saveInt("/RelEmbedInfoLeftSize");
            saveBoolean("/ShowTree");
            saveBoolean("/initialImageVariant3D");
            saveBoolean("/StuecklisteUnten");
            saveBoolean("/ShowRelInfoRight");
            saveInt("/RelInfoRightSize");
            saveInt("/TreeImagePartsListSettings/RelInfoFlyerLeft");
            saveInt("/TreeImagePartsListSettings/RelInfoFlyerTop");
            saveInt("/TreeImagePartsListSettings/RelInfoFlyerWidth");
            saveInt("/TreeImagePartsListSettings/RelInfoFlyerHeight");

            saveBoolean("/UseStructureTree");

            for (UserSettingsListener o : plugins) {
                o.onSettingsLoaded(this);
            }

            EtkPluginApi.onUserSettingsSaved(this);

            String cdKeyPath = cdKeyPath(config, true);
            cdKeySettings.save(cdKeyPath);

            String displayFieldKeyPath = displayFieldKeyPath(config, true);
            displayFieldSettings.saveTo(displayFieldKeyPath);

            String multiDisplayFieldKeyPath = multiDisplayFieldKeyPath(config, true);
            multiDisplayFieldSettings.save(multiDisplayFieldKeyPath);

            config.commitTransaction();
        } catch (Exception e) {
            config.rollbackTransaction();
            Logger2.getLogger().handleException(e);
        }
    }

    /**
     * Non-null while a save thread is pending. Further scheduleSave calls then do nothing, because
     * the pending saveAll reads the caches as they are after its 500 ms wait. It is reset to null
     * once the thread has finished saving.
     */
    private volatile ExecutionResult writingJob = null;

    public void scheduleSave() {
        if (loading) { // ignorieren
            return;
        }

        if (writingJob == null) {
            // Without a current session, no save is scheduled at all.
            Session2 sess = Session2.get();
            if (sess != null) {
                writingJob = sess.startNamedThread("UserSettingsWritingThread", new ExecutionTask() {
                    @Override
                    public void run(ExecutionResult result) {
                        try {
                            CharsetCodec.sleep(500L);
                            saveAll();
                        } catch (Exception e) {
                            Logger2.getLogger().handleException(e);
                        }
                        writingJob = null;
                    }
                });
            }
        }
    }


    /**
     * The USER value is used only if its key exists and the loading type is
     * USER_CONFIGURED_VALUES. Otherwise VIEWER/UserSettings + name is read, with standardValue as
     * the final fallback. Example: "/RelInfoRightSize" in workbench mode reads
     * VIEWER/UserSettings/RelInfoRightSize, defaulting to 200.
     */
    private int readInt(String name, int standardValue) {
        // Bei Workbench geänderten Inhalte haben immer den Dokumentenwert als Vorgabe, wenn man initial lädt
        // Danach woll der User dann aber seine Einstellungen nutzen
        if (config.hasKey("USER/UserSettings" + name) && (loadingType == LoadingType.USER_CONFIGURED_VALUES)) {
            return config.getInteger("USER/UserSettings" + name, standardValue);
        } else {
            return config.getInteger("VIEWER/UserSettings" + name, standardValue);
        }
    }

    /**
     * Takes two full keys because some viewer defaults live outside VIEWER/UserSettings, such as
     * VIEWER/MitTree for ShowTree.
     */
    private boolean readBoolean(String keyFirstPriority, String keySecondPriority, boolean standardValue) {
        if (config.hasKey(keyFirstPriority) && (loadingType == LoadingType.USER_CONFIGURED_VALUES)) {
            return config.getBoolean(keyFirstPriority, standardValue);
        } else {
            return config.getBoolean(keySecondPriority, standardValue);
        }
    }

    private String readString(String name, String standardValue) {
        if (config.hasKey("USER/UserSettings" + name) && (loadingType == LoadingType.USER_CONFIGURED_VALUES)) {
            return config.getString("USER/UserSettings" + name, standardValue);
        } else {
            return config.getString("VIEWER/UserSettings" + name, standardValue);
        }
    }

    private SecureString readSecureValue(String name, SecureString standardValue) {
        if (config.hasKey("USER/UserSettings" + name) && (loadingType == LoadingType.USER_CONFIGURED_VALUES)) {
            return config.getSecureString("USER/UserSettings" + name, standardValue);
        } else {
            return config.getSecureString("VIEWER/UserSettings" + name, standardValue);
        }
    }

    /**
     * The get methods read a value and also cache it. Outside load, a changed value schedules a
     * save.
     */
    public int getInt(String name, int standardValue) {
        int value = readInt(name, standardValue);
        storeInt(name, value);
        return value;
    }

    public boolean getBoolean(String name, boolean standardValue) {
        boolean value;
        if (config.hasKey("USER/UserSettings" + name) && (loadingType == LoadingType.USER_CONFIGURED_VALUES)) {
            value = config.getBoolean("USER/UserSettings" + name, standardValue);
        } else {
            value = config.getBoolean("VIEWER/UserSettings" + name, standardValue);
        }
        storeBoolean(name, value);
        return value;
    }

    public String getString(String name, String standardValue) {
        String value = readString(name, standardValue);
        storeString(name, value);
        return value;
    }

    public SecureString getSecureValue(String name, SecureString standardValue) {
        SecureString value = readSecureValue(name, standardValue);
        storeSecureValue(name, value);
        return value;
    }

    /**
     * clear runs first so values from an earlier load do not survive. The finally block resets
     * loading even if reading throws, but loaded is set only when everything succeeds.
     */
    public synchronized void load(LoadingType loadingType) {
        loading = true;
        try {
            this.loadingType = loadingType;
            clear();

            getInt("/TreeImagePartsListSettings/PixelTree", 230);
            getInt("/TreeImagePartsListSettings/PercentImageLandscape", 80);
            getInt("/TreeImagePartsListSettings/PercentImagePortrait", 60);
            storeBoolean("/StuecklisteUnten", readBoolean("USER/UserSettings/StuecklisteUnten", "VIEWER/StuecklisteUnten", false));
            // ShowRelInfoRight reads the USER key directly, whatever the loading type, with true
            // as the default.
            storeBoolean("/ShowRelInfoRight", config.getBoolean("USER/UserSettings/ShowRelInfoRight", true));

            storeBoolean("/initialImageVariant3D", readBoolean("USER/UserSettings/initialImageVariant3D", "VIEWER/View3D/Initial3D", true));
            getInt("/RelInfoRightSize", 200);
            getInt("/RelEmbedInfoLeftSize", 41);
            getInt("/TreeImagePartsListSettings/RelInfoFlyerLeft", -1);
            getInt("/TreeImagePartsListSettings/RelInfoFlyerTop", -1);
            getInt("/TreeImagePartsListSettings/RelInfoFlyerWidth", 300);
            getInt("/TreeImagePartsListSettings/RelInfoFlyerHeight", 200);

            // In workbench mode ShowTree and UseStructureTree come from the VIEWER keys only.
            if (loadingType == LoadingType.USER_CONFIGURED_VALUES) {
                storeBoolean("/ShowTree", readBoolean("USER/UserSettings/ShowTree", "VIEWER/MitTree", true));
                storeBoolean("/UseStructureTree", readBoolean("USER/UserSettings/UseStructureTree", "VIEWER/NewTreeMatTheme", false));
            } else {
                storeBoolean("/ShowTree", config.getBoolean("VIEWER/MitTree", true));
                storeBoolean("/UseStructureTree", config.getBoolean("VIEWER/NewTreeMatTheme", false));
            }

            if (loadingType == LoadingType.USER_CONFIGURED_VALUES) {
                // create = false, so loading never adds keys. With no entry for the current
                // Kennung, the path points at index Count rather than at an existing entry.
                String cdKeyPath = cdKeyPath(config, false);
                cdKeySettings.load(cdKeyPath);

                String displayFieldKeyPath = displayFieldKeyPath(config, false);
                displayFieldSettings.load(displayFieldKeyPath);

                String multiDisplayFieldKeyPath = multiDisplayFieldKeyPath(config, false);
                multiDisplayFieldSettings.load(multiDisplayFieldKeyPath);

                for (UserSettingsListener o : plugins) {
                    o.onSettingsSaved(this);
                }

                EtkPluginApi.onUserSettingsLoaded(this);
            }

            loaded = true;
        } finally {
            loading = false;
        }
    }


    /**
     * Empties the caches, then deletes the whole USER/UserSettings subtree in one transaction; a
     * failure is rolled back and logged.
     */
    public void reset() {
        clear();
        config.startTransaction();
        try {
            config.deleteKey("USER/UserSettings");
            config.commitTransaction();
        } catch (Exception e) {
            config.rollbackTransaction();
            Logger2.getLogger().handleException(e);
        }

    }

    // Sucht den Schlüssel, dessen Name der VIEWER/Kennung entspricht; sonst wird der nächste freie Schlüssel geliefert
    // (und bei create angelegt)
    private String findOrCreateKey(EtkAppConfig config, String node, boolean create) {
        // Entries are USER/UserSettings<node>/Key0 to Key<Count-1>, each carrying a Name
        // attribute, and the first whose Name equals VIEWER/Kennung wins. Example: with Count 2
        // and no match, Key2 is returned; with create, Count becomes 3 and Key2 gets the Kennung
        // as its Name. If that write fails, it is logged and Key2 is still returned.
        String result = "";
        String kennung = config.getString("VIEWER/Kennung", "");
        String userSettingsPath = "USER/UserSettings" + node;
        int settingsCount = config.getIntegerAttribute(userSettingsPath, "Count", 0);

        for (int i = 0; i < settingsCount; i++) {
            String key = userSettingsPath + "/Key" + Long.toString(i);
            if (config.getAttribute(key, "Name", "").equals(kennung)) {
                return key;
            }
        }

        String key = userSettingsPath + "/Key" + settingsCount;
        if (create) {
            config.startTransaction();
            try {
                config.setIntAttribute(userSettingsPath, "Count", ++settingsCount);
                config.setAttribute(key, "Name", kennung);
                config.commitTransaction();
            } catch (Exception e) {
                config.rollbackTransaction();
                Logger2.getLogger().handleException(e);
            }
        }
        return key;
    }

    private String cdKeyPath(EtkAppConfig config, boolean createIfNotAvailable) {
        return findOrCreateKey(config, "/CDKey", createIfNotAvailable);
    }

    private String displayFieldKeyPath(EtkAppConfig config, boolean createIfNotAvailable) {
        return findOrCreateKey(config, "/DisplayFieldKey", createIfNotAvailable);
    }

    private String multiDisplayFieldKeyPath(EtkAppConfig config, boolean createIfNotAvailable) {
        return findOrCreateKey(config, "/MultiDisplayFieldKey", createIfNotAvailable);
    }

    /**
     * Returns 0 when the key is not cached.
     */
    public int peekInt(String key) {
        Object tmp = intValues.get(key);
        if (tmp == null) {
            return 0;
        } else {
            return ((Integer)tmp).intValue();
        }
    }

    /**
     * A save is scheduled only when the key is new or its value differs, so storing the same value
     * again causes no write.
     */
    public void storeInt(String key, int value) {
        if (!intValues.containsKey(key) || intValues.get(key) != value) {
            intValues.put(key, value);
            scheduleSave();
        }
    }

    /**
     * Any non-zero cached int counts as true; a missing key is false.
     */
    public boolean peekBoolean(String key) {
        if (intValues.containsKey(key)) {
            int value = intValues.get(key);
            return value != 0;
        }
        return false;
    }

    /**
     * A start parameter of the current session with the given name overrides the cached value.
     * Example: cached 1 but parameter false gives false. Without a session the cached value is
     * used.
     */
    public boolean isEnabled(String key, String paramName) {
        boolean enabled = peekBoolean(key);
        Session2 session = Session2.get();
        if (session != null) {
            StartParameters dfkParams = session.getStartParameters();
            if (dfkParams.hasParameter(paramName)) {
                enabled = dfkParams.getParameterBoolean(paramName, false);
            }
        }
        return enabled;
    }

    public void storeBoolean(String key, boolean value) {
        storeInt(key, value ? 1 : 0);
    }

    public String peekString(String key) {
        String value = stringValues.get(key);
        return value == null ? "" : value;
    }

    public SecureString peekSecureValue(String key) {
        SecureString value = secureValues.get(key);
        return value == null ? SecureString.EMPTY : value;
    }

    /**
     * Like storeInt, a save is scheduled only on a new key or a value that differs by equals.
     */
    public void storeString(String key, String value) {
        if (!stringValues.containsKey(key) || !(stringValues.get(key).equals(value))) {
            stringValues.put(key, value);
            scheduleSave();
        }
    }

    public void storeSecureValue(String key, SecureString value) {
        if (!secureValues.containsKey(key) || !(secureValues.get(key).equals(value))) {
            secureValues.put(key, value);
            scheduleSave();
        }
    }

    public PartsListSettings getCdKeySettings() {
        return cdKeySettings;
    }

    public DisplayFieldSettings getDisplayFieldSettings() {
        return displayFieldSettings;
    }

    public UserSettingsLists getMultiDisplayFieldSettings() {
        return multiDisplayFieldSettings;
    }

    /**
     * The new listener is called immediately with this object, not only on the next load or save.
     */
    public synchronized void registerPlugin(UserSettingsListener aPlugin) {
        plugins.add(aPlugin);
        aPlugin.onSettingsSaved(this);
    }


}
