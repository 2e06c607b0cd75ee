/*
 * Holds a database's enum tables in memory. Names from ENUM map to EnumEntryMap objects of token
 * entries with multilingual texts and icons, and ENUMLINK rows map field keys to values. The
 * constructor preloads both tables through loadEnums, but skips ENUM when it has more rows than
 * maxCacheSize. getEntryMap then loads missing names from the database on demand and remembers
 * names that have no rows. Text lookups go through getEntryMap, and getLinkedValue reads the link
 * map with the plugin key mapping as fallback.
 */
package de.cyvelix.apps.etk.base.config.db.enumcache;

import de.cyvelix.util.sql.SqlNameUtils;
import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordList;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cache für die Enumtabellen.
 */
public class EnumCache {

    /**
     * Stored in entryMaps for a name that has no ENUM rows, since a ConcurrentHashMap cannot hold
     * null; getEntryMap turns it back into null so the name is not queried again.
     */
    private static final EnumEntryMap NULL_ENTRY_MAP = new EnumEntryMap();  // Beispiel für NullObject-Pattern

    private Map<String, EnumEntryMap> entryMaps; // Key: E_NAME / Value: EnumEntryMap
    /**
     * Filled only in loadEnums; for a repeated E_FELD the last row read wins.
     */
    private Map<String, String> linkTokens; // Key: E_FELD; Value: E_VALUE


    /**
     * Hilfsmethode um den Text aus der Enumcache-Tabelle zu holen
     */
    public static String getEntryText(String tableName, String token, EtkProject project) {
        // Falls back to the token itself when there is no project, no config item of that name or
        // no entry; otherwise uses the database language or the nearest fallback language.
        if (project != null) {
            EnumEntryMap map = project.getDatabase2().getConfigItem(tableName);
            if (map != null) {
                EnumEntry entry = map.get(token);
                if (entry != null) {
                    return entry.getTexts().getTextByNearestLanguage(project.getDatabaseLanguage(), project.getFallbackLanguages());
                }
            }
        }
        return token;
    }

    public EnumCache(CachedEtkDb database, int maxCacheSize) {
        entryMaps = new ConcurrentHashMap<>();
        linkTokens = new ConcurrentHashMap<>();
        // A null database gives an empty cache; getEntryMap can still load names later when given
        // a database.
        if (database != null) {
            loadEnums(database, maxCacheSize);
        }
    }

    private void loadEnums(CachedEtkDb database, int maxCacheSize) {
        // Clearing first makes a reload replace earlier contents instead of merging with them.
        clear();
        try {
            if (database.tableExists("ENUMLINK")) {
                // Link in den Cache einlesen
                EtkRecordList links = database.loadAllRecords("ENUMLINK");
                // Rows are gathered locally and copied in one step, so an exception while reading
                // leaves no partial table contents in the shared map.
                HashMap<String, String> tempLinkTokens = new HashMap<>();
                for (EtkRecord linkRecord : links) {
                    String key = linkRecord.getField("E_FELD").getAsString();
                    tempLinkTokens.put(key, linkRecord.getField("E_VALUE").getAsString());
                }
                linkTokens.putAll(tempLinkTokens);
            }
            if (!database.tableExists("ENUM")) {
                return;
            }

            int enumCount = database.countRecords("ENUM");
            // Example: with maxCacheSize 1000 and 1500 ENUM rows nothing is preloaded, and each
            // name is loaded by getEntryMap when first asked for.
            if (enumCount <= maxCacheSize) {
                EtkRecordList allEnums = database.getEnumRecords();
                HashMap<String, EnumEntryMap> tempEntryMaps = new HashMap<>();
                for (EtkRecord enumRecord : allEnums) {
                    String name = enumRecord.getField("E_NAME").getAsString();
                    EnumEntryMap map = tempEntryMaps.get(name);
                    if (map == null) {
                        map = new EnumEntryMap(name);
                        tempEntryMaps.put(map.getName(), map);
                    }
                    loadEntry(map, enumRecord, database);
                }
                entryMaps.putAll(tempEntryMaps);
            }
        } catch (Exception e) {
            // Either way the exception ends loading, and whatever was already copied into the maps
            // stays.
            if (Thread.currentThread().isInterrupted()) {
                Logger2.log(LogCategory.CACHE, LogType.DEBUG, "Enums cache creation for \"" + database.getConnectionId() + "\" was interrupted");
            } else {
                Logger2.getInstance().logException(e);
            }
        }
    }

    /**
     * When the token is already in the map, its text object is taken and the row's language is
     * written into it in place. Joined rows with one language each therefore build up one
     * multilingual entry, while its icon and flag stay those of the first row.
     */
    private void loadEntry(EnumEntryMap map, EtkRecord enumRecord, CachedEtkDb database) {
        EtkMultiSprache langValues;
        String token = enumRecord.getField("E_TOKEN").getAsString();
        EnumEntry enumEntry = map.get(token);
        if (enumEntry != null) {
            langValues = enumEntry.getTexts();
        } else {
            langValues = new EtkMultiSprache();
        }
        String textId = enumRecord.getField("E_TEXT").getAsString();
        if (enumRecord.fieldExists("S_SPRACH") && enumRecord.fieldExists("S_BENENN")) { // natürliche Sprache kommt direkt gejoint aus der ENUM da muss nicht extra euch noch auf SPRACHE zugegriffen werden
            langValues.setText(enumRecord.getField("S_SPRACH").getAsString(), database.getDescription(enumRecord));
            if (enumRecord.fieldExists(SqlNameUtils.join("SPRACHE", "S_TEXTID"))) {
                langValues.setTextId(enumRecord.getField(SqlNameUtils.join("SPRACHE", "S_TEXTID")).getAsString());
            }
        } else {
            // This replaces, rather than adds to, a text object taken from an existing entry.
            langValues = database.getMultiLanguageText(SqlNameUtils.join("ENUM", "E_TEXT"), textId);
        }
        if (!map.containsToken(token)) { // Enumeinträge mit gleichen Token wurden nicht überschrieben!
            try {
                String showIconFlag = enumRecord.getField("E_SHOWICON").getAsString();
                byte[] defaultIcon;
                // The icon bytes come from the row if the query selected them, otherwise from a
                // blob read by enum name and token.
                if (enumRecord.fieldExists("E_ICONDATA")) {
                    defaultIcon = enumRecord.getField("E_ICONDATA").getAsBytes();
                } else {
                    defaultIcon = database.readBlob("ENUM", "E_ICONDATA", new String[]{ "E_NAME", "E_TOKEN" }, new String[]{ map.getName(), token });
                }
                EnumEntry newEntry = new EnumEntry(token, langValues, showIconFlag, defaultIcon);
                map.addEntry(newEntry);
            } catch (Exception e) {
                Logger2.log(LogCategory.ENUMS, LogType.ERROR, e);
            }
        }
    }

    /**
     * A cache hit is returned directly and the sentinel gives null. A miss without a database, or
     * without an ENUM table, returns null and caches nothing.
     */
    public EnumEntryMap getEntryMap(String mapName, CachedEtkDb db) {
        EnumEntryMap entryMap = entryMaps.get(mapName);
        if (entryMap != null) {
            if (entryMap == NULL_ENTRY_MAP) {
                return null;
            }
            return entryMap;
        }
        if ((db != null) && db.tableExists("ENUM")) {
            // With a null database this call only re-reads the cache and cannot reach the query
            // below.
            entryMap = getEntryMap(mapName, null);
            if (entryMap != null) {
                return entryMap;
            }
            // Aus der Datenbank holen
            EtkRecordList records = db.queryRecords("ENUM", new String[]{ "E_NAME" }, new String[]{ mapName });
            if (!records.isEmpty()) {
                EnumEntryMap openCloseMap = new EnumEntryMap(mapName);
                for (EtkRecord record : records) {
                    loadEntry(openCloseMap, record, db);
                }
                addEntryMap(openCloseMap);
                return openCloseMap;
            } else {
                entryMaps.put(mapName, NULL_ENTRY_MAP);
                return null;
            }
        }
        return null;
    }

    /**
     * Liefert den Text zum Token oder einen Leerstring, wenn kein Eintrag vorhanden ist
     */
    public String getText2(String tableName, String enumToken, String language, EtkProject project, boolean searchAllConfigs) {
        return getTextWithDefault(tableName, enumToken, language, "", project, searchAllConfigs);
    }

    public String getTextWithDefault(String tableName, String enumToken, String language,
                                     String defaultValue, EtkProject project, boolean searchAllConfigs) {
        // The project must not be null, because its database is read first. Without
        // searchAllConfigs only the exact language is asked for. A missing map or token gives
        // defaultValue.
        EnumEntryMap entryMap = getEntryMap(tableName, project.getDatabase2());
        if (entryMap != null) {
            EnumEntry entryForToken = entryMap.getEntry(enumToken);
            if (entryForToken != null) {
                if (searchAllConfigs) {
                    return entryForToken.getTexts().getTextByNearestLanguage(language, project.getFallbackLanguages());
                } else {
                    return entryForToken.getTexts().getText(language); // Exakte Suche nach der übergebenen Sprache
                }
            }
        }
        return defaultValue;
    }

    public void clear() {
        entryMaps.clear();
        linkTokens.clear();
    }

    private void addEntryMap(EnumEntryMap map) {
        entryMaps.put(map.getName(), map);
    }

    public String getLinkedValue(String fieldName, CachedEtkDb db) {
        // The possibly shortened name is used for ENUMLINK; the plugin mapping gets the full name,
        // and an empty string means neither knew it.
        String linkKey = resolveLink(fieldName, db);
        String resultValue = linkTokens.get(linkKey);
        if (resultValue != null) {
            return resultValue;
        }
        String mappedValue = EtkPluginApi.mapKey(fieldName);
        if (mappedValue != null) {
            return mappedValue;
        }
        return "";
    }

    private String resolveLink(String fieldName, CachedEtkDb db) {
        // Names longer than the defined length of ENUMLINK.E_FELD are cut to it by
        // truncateValueLeft; shorter names are used unchanged.
        if (db.getFieldDefinition("ENUMLINK", "E_FELD").getLength() < fieldName.length()) {
            return db.truncateValueLeft(fieldName, "ENUMLINK", "E_FELD");
        }
        return fieldName;
    }

}
