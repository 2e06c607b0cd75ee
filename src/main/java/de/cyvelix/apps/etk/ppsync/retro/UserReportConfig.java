/*
 * Reads and writes userreport.xml in a PP-Sync directory. The UserInfos, LastUpdates, LastOrders
 * and ErrorDirs sections each act as a ring of numbered entries. In each, Current marks the
 * position and MaxCurrent, set to 10 when created here, gives the ring size. Entry keys are built
 * by appending the index to a root key. The constructor creates or completes the sections, the
 * getters resolve the latest entry or walk the whole ring, and save writes through the wrapped
 * config.
 */
package de.cyvelix.apps.etk.ppsync.retro;

import de.cyvelix.apps.etk.ppsync.server.SyncServer;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.file.DWFile;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hilfsklasse zum Zugriff auf die userreport.xml eines PP-Sync-Verzeichnisses
 */
public class UserReportConfig {
    private static final String[] excludedKeys = {"TMSLastConnect"};
    private ConfigBase config;

    public UserReportConfig(SyncServer server, String ppSyncId, boolean readonly) {
        // Resolves the directory for the given PP-Sync id through the server, then delegates to
        // the path-based constructor.
        this(DWFile.wrap(server.getPPSyncDir(ppSyncId)), readonly);
    }

    public UserReportConfig(DWFile ppSyncDir, boolean readonly) {
        this(ppSyncDir.getAbsolutePath(), readonly);
    }

    public UserReportConfig(String ppSyncDir, boolean readonly) {
        DWFile file = DWFile.child(ppSyncDir, "userreport.xml");
        boolean exists = file.exists();
        XmlConfigContainer xmlConfigContainer = XmlConfigContainer.openFile(file, !readonly, readonly);
        this.config = new ConfigBase(xmlConfigContainer);
        // A new file opened writable gets the full default layout. An existing file, or a missing
        // one opened read-only, only gets missing sections added, and fillMissingSections writes
        // nothing when the config is read-only. In both cases the name from extractName(true) on
        // the directory becomes the PPSync user.
        if (!exists)
            if (!readonly) {
                createConfig(DWFile.fromPath(ppSyncDir).extractName(true));
            }
            else {
                fillMissingSections(DWFile.fromPath(ppSyncDir).extractName(true));
            }
        else {
            fillMissingSections(DWFile.fromPath(ppSyncDir).extractName(true));
        }
    }

    /**
     * Liefert das Präfix, mit dem importierte Einträge in der userreport.xml abgelegt sind
     *
     * @return Präfix für importierte Einträge
     */
    public static String getImportPrefix() {
        // Used as the fallback key prefix in getUserInfoValue and for the ServerTime timestamp key
        // in getUserInfos.
        return "imp_";
    }

    private void createConfig(String windowsName) {
        // All defaults are written in one batch. On any exception the batch is aborted and the
        // error is only logged, not rethrown.
        config.beginBatch();
        try {
            config.setInt("PPSyncRetro/LastUpdates/Current", 0);
            config.setInt("PPSyncRetro/LastUpdates/MaxCurrent", 10);
            config.setInt("PPSyncRetro/LastOrders/Current", 0);
            config.setInt("PPSyncRetro/LastOrders/MaxCurrent", 10);
            // The running-session reset is written inside the same batch.
            resetRunningSession();
            config.setStringValue("PPSyncRetro/UserInfos/PPSyncUser", windowsName);
            config.setInt("PPSyncRetro/UserInfos/Current", 0);
            config.setInt("PPSyncRetro/UserInfos/MaxCurrent", 10);

            config.setInt("PPSyncRetro/ErrorDirs/Current", 0);
            config.setInt("PPSyncRetro/ErrorDirs/MaxCurrent", 10);
            config.endBatch();
        } catch (Exception e) {
            config.abortBatch();
            Logger2.getInstance().logException(e);
        }
    }

    /**
     * Für import von altem UserReport Config, wo noch nicht alle Infos enthalten sind.
     *
     * @param windowsName
     */
    private void fillMissingSections(String windowsName) {
        List<String> baseSections = config.getChildNames("PPSyncRetro");
        // Writing happens only if at least one of the four sections is missing; existing sections
        // keep their values.
        boolean needsWriting = !(baseSections.contains("LastUpdates") && baseSections.contains("LastOrders") && baseSections.contains("UserInfos") && baseSections.contains("ErrorDirs"));
        if (needsWriting && !config.isReadOnly()) {
            config.beginBatch();
            try {
                if (!baseSections.contains("LastUpdates")) {
                    config.setInt("PPSyncRetro/LastUpdates/Current", 0);
                    config.setInt("PPSyncRetro/LastUpdates/MaxCurrent", 10);
                }
                if (!baseSections.contains("LastOrders")) {
                    config.setInt("PPSyncRetro/LastOrders/Current", 0);
                    config.setInt("PPSyncRetro/LastOrders/MaxCurrent", 10);
                }
                if (!baseSections.contains("UserInfos")) {
                    config.setStringValue("PPSyncRetro/UserInfos/PPSyncUser", windowsName);
                    config.setInt("PPSyncRetro/UserInfos/Current", 0);
                    config.setInt("PPSyncRetro/UserInfos/MaxCurrent", 10);

                }
                if (!baseSections.contains("ErrorDirs")) {
                    config.setInt("PPSyncRetro/ErrorDirs/Current", 0);
                    config.setInt("PPSyncRetro/ErrorDirs/MaxCurrent", 10);

                }

                config.endBatch();
            } catch (Exception e) {
                config.abortBatch();
                Logger2.getInstance().logException(e);
            }
        }
    }

    /**
     * Erzeugt den Key für Optionen innerhalb von Unterpfaden, z.B. für LastUpdate/current
     *
     * @param current
     * @param index
     * @return Der Schlüssel, an den der Index angehängt ist
     */
    private String buildKey(String current, int index) {
        // Plain concatenation with no separator: ("PPSyncRetro/UserInfos/UserInfo", 3) gives
        // "PPSyncRetro/UserInfos/UserInfo3".
        String nextIndex = current + index;
        return nextIndex;
    }

    /**
     * Setzt Werte für eine laufende Sitzung zurück
     */
    private void resetRunningSession() {
        // Sets empty strings for the date and the id and -1 for the user-info index.
        config.setStringValue("PPSyncRetro/RunningSession/CreationDate", "");
        config.setStringValue("PPSyncRetro/RunningSession/PPSyncId", "");
        config.setInt("PPSyncRetro/RunningSession/UserInfo", -1);
    }

    public String getWindowsName() {
        return getUserInfoValue("WindowsName");
    }

    private String currentUserInfoPath() {
        // LastUpdated, when present, names the entry directly. Otherwise the entry before Current
        // is used, wrapping to the ring's last slot. Example: with no LastUpdated, Current 0 and
        // MaxCurrent 10 give -1, then 9, so UserInfo9; Current 4 gives UserInfo3.
        int current = config.getInt("PPSyncRetro/UserInfos/LastUpdated", -1);
        if (current == -1)
            current = config.getInt("PPSyncRetro/UserInfos/Current", -1) - 1;
        if (current < 0) {
            current = config.getInt("PPSyncRetro/UserInfos/MaxCurrent", -1) - 1;
        }
        return buildKey("PPSyncRetro/UserInfos/UserInfo", current);
    }


    /**
     * Liest den aktuellsten PPSync Wert für den übergebenen Eintrag aus
     *
     * @param key Eintrag, dessen Wert benötigt wird
     * @return Eintrag als String
     */
    public String getUserInfoValue(String key) {
        String currentKey = currentUserInfoPath();
        String value;
        value = config.getStringOrDefault(currentKey + "/" + key, "");
        // An empty value falls back to the same key with the import prefix. When both are empty,
        // the result is an empty string.
        if (value.isEmpty()) value = config.getStringOrDefault(currentKey + "/" + getImportPrefix() + key, "");
        return value;
    }

    private String currentLastUpdatePath() {
        // Same rule as for user infos, but without the LastUpdated override: Current 0 with
        // MaxCurrent 10 resolves to LastUpdate9.
        int current = config.getInt("PPSyncRetro/LastUpdates/Current", -1) - 1;
        if (current < 0) {
            current = config.getInt("PPSyncRetro/LastUpdates/MaxCurrent", -1) - 1;
        }
        return buildKey("PPSyncRetro/LastUpdates/LastUpdate", current);
    }
    /**
     * Liest den Wert des zuletzt geschriebenen Last-Update-Eintrags aus
     *
     * @param key Eintrag, dessen Wert benötigt wird
     * @return Eintrag als String
     */
    public String getLastUpdateValue(String key) {
        String currentKey = currentLastUpdatePath();
        return config.getStringOrDefault(currentKey + "/" + key, "");
    }

    public Map<String, String> getUserInfos() {
        // User-info entries are timestamped by their imported ServerTime value, error directories
        // by their Date value.
        return collectEntries("PPSyncRetro/UserInfos/Current", "PPSyncRetro/UserInfos/MaxCurrent", "/" + getImportPrefix() + "ServerTime", "UserInfos", "PPSyncRetro/UserInfos/UserInfo");
    }

    public Map<String, String> getErrorDirs() {
        return collectEntries("PPSyncRetro/ErrorDirs/Current", "PPSyncRetro/ErrorDirs/MaxCurrent", "/Date", "ErrorDirs", "PPSyncRetro/ErrorDirs/ErrorDir");
    }

    private Map<String, String> collectEntries(String currentKey, String maxKey, String subKeyForTimestamp, String keyPrefix, String rootKey) {
        Map<String, String> result = new LinkedHashMap<>();
        int noOfCurrentEntry = config.getInt(currentKey, -1);
        int maxNoOfCurrentEntries = config.getInt(maxKey, -1);
        // A missing Current key yields an empty map.
        if (noOfCurrentEntry == -1) return result;
        // The walk starts at Current itself and moves backwards, wrapping from 0 to MaxCurrent-1,
        // until it returns to Current. With Current 3 and MaxCurrent 10 it visits 3, 2, 1, 0, 9,
        // 8, 7, 6, 5, 4.
        int idx = noOfCurrentEntry < 0 ? maxNoOfCurrentEntries - 1 : noOfCurrentEntry;
        do {
            String currentKey2 = buildKey(rootKey, idx);
            Map<String, String> currentInfos = config.getAllValues(currentKey2);
            String timeStamp = config.getStringOrDefault(currentKey2 + subKeyForTimestamp, "");
            // Slots without a timestamp are skipped. Every value of the other slots is stored
            // under keyPrefix, a dash, the timestamp and the value key joined directly. Two slots
            // with equal timestamps and keys therefore overwrite one value, which keeps its first
            // position in the LinkedHashMap.
            if (!timeStamp.isEmpty()) {
                for (String key : currentInfos.keySet()) {
                    result.put(keyPrefix + "-" + timeStamp + key, currentInfos.get(key));
                }
            }
            // alle Eintrage durchsuchen
            if (--idx >= 0) continue;
            idx = maxNoOfCurrentEntries - 1;
        } while (idx != noOfCurrentEntry);
        return result;
    }

    public void save() {
        config.save();
    }
}
