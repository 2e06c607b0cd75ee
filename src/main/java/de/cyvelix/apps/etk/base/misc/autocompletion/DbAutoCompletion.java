package de.cyvelix.apps.etk.base.misc.autocompletion;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectList;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectList;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.misc.id.IdWithType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * AutoCompletion mit persistenter Speicherung der History von bereits benutzten Werten in der Tabelle AUTOCOMPLETE.
 */
public class DbAutoCompletion extends SettingsAutoCompletion {

    /**
     * Shared by all instances and keyed by settings path (category plus encoded alias), so
     * completions for the same place and field share one history; every access goes through the
     * "LOCK" monitor.
     */
    private static Map<String, AutoCompletionEntrySet> cacheByKey = new HashMap<>();

    DbAutoCompletion(EtkProject project, String category, String alias) {
        super(project, category, alias);
    }

    @Override
    protected String getSettingsPath() {
        // The alias is URL-encoded so a slash inside it cannot add an extra path level; "a/b"
        // becomes "a%2Fb".
        return category + "/" + encodeAlias(alias);
    }

    @Override
    protected String encodeAlias(String alias) {
        try {
            // UTF-8 is always supported by the JVM, so the catch only satisfies the checked
            // exception.
            return URLEncoder.encode(alias, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Holt aus dem cacheByKey eine existierende Liste oder erzeugt wenn nötig eine neue.
     */
    protected AutoCompletionEntrySet getOrCreateCache(String settingsPath) {
        // The string literal is interned, so every synchronized ("LOCK") block in the process uses
        // the same monitor, including ones in other classes.
        synchronized ("LOCK") {
            AutoCompletionEntrySet result = cacheByKey.get(settingsPath);
            if (result == null) {
                result = new AutoCompletionEntrySet();
                cacheByKey.put(settingsPath, result);
            }
            return result;
        }
    }

    @Override
    public void addValue(String value, boolean serializeImmediately) {
        // Empty values are never stored or saved. A null value throws here.
        if (value.isEmpty()) {
            return;
        }
        synchronized ("LOCK") {
            // An existing entry is taken out of the set first, so after recordUsage it is added
            // again and lands at the end of the ordering.
            AutoCompletionEntry entry = findAndTouch(value);
            if (entry != null) {
                entry.recordUsage();
            } else {
                entry = new AutoCompletionEntry(value);
            }

            addToCache(entry);

            if (serializeImmediately) {
                // Only the touched entry is written; without serializeImmediately the change stays
                // in memory only.
                saveToDatabase(entry);
            }
        }
    }

    /**
     * Adds the entry only if its text is not cached yet. Once the set holds more than 100 entries,
     * the last one is dropped before adding, so the set tops out at 102 entries.
     */
    public void addToCache(final AutoCompletionEntry entry) {
        synchronized ("LOCK") {
            // Eintrag nur hinzufügen, wenn er noch nicht im AutoComplete-Cache liegt
            if (!isCached(entry)) {
                AutoCompletionEntrySet settingsSection = getOrCreateCache(getSettingsPath());
                // History-Größe begrenzen
                if (!settingsSection.isEmpty() && settingsSection.size() > 100) {
                    // älteste Entry rausnehmen
                    AutoCompletionEntry toRemove = settingsSection.last();
                    // Relies on the set ordering its least used, oldest entry last.
                    settingsSection.remove(toRemove);
                }
                settingsSection.add(entry);
            }
        }
    }

    private boolean isCached(AutoCompletionEntry entry) {
        return findCached(entry.getSearchText()) != null;
    }

    private AutoCompletionEntry findCached(String searchText) {
        synchronized ("LOCK") {
            AutoCompletionEntrySet settingsSection = cacheByKey.get(getSettingsPath());
            if (settingsSection != null) {
                return settingsSection.getByText(searchText);
            }
            return null;
        }
    }

    /**
     * Takes a found entry out of the set and returns it; the caller must re-add it or the entry is
     * lost from the cache.
     */
    private AutoCompletionEntry findAndTouch(String searchText) {
        synchronized ("LOCK") {
            AutoCompletionEntrySet settingsSection = cacheByKey.get(getSettingsPath());
            if (settingsSection != null) {
                AutoCompletionEntry result = settingsSection.getByText(searchText);
                if (result != null) {
                    // neuer Zeitpunkt -> muss an das Ende der Liste wandern
                    settingsSection.remove(result);
                }
                return result;
            }
            return null;
        }
    }


    /**
     * Serialisiert eine einzelne Entry in die Datenbank
     *
     * @param entry
     */
    protected void saveToDatabase(final AutoCompletionEntry entry) {
        // Nothing is written before load() has run, so the database is never touched before it has
        // been read.
        if (!loaded) {
            return;
        }
        try {
            synchronized ("LOCK") {
                String encodedAlias = encodeAlias(alias);
                String[] keyFields = getDataFields();
                String[] keyValues = new String[]{ entry.getSearchText(), category, encodedAlias };
                EtkRecord fields = entry.toRecord(category, encodedAlias);
                // The key is search value, place of use and encoded field, matching getDataFields;
                // an existing row is updated and a new one inserted.
                project.getDatabase2().saveRecordByKey("AUTOCOMPLETE", keyFields, keyValues, fields, null);
            }
        } catch (Exception e) {
            // Write failures are only logged; the cache keeps the value anyway.
            Logger2.getInstance().logException(e);
        }
    }

    /**
     * Läd alle Einträge, wenn das noch nicht durchgeführt wurde
     */
    @Override
    protected void load() {
        // loaded is checked outside the lock, so two threads may both load; addToCache skips
        // duplicates by text.
        if (loaded) {
            return;
        }
        synchronized ("LOCK") {
            final List<AutoCompletionEntry> entries = loadFromDatabase();
            for (final AutoCompletionEntry entry : entries) {
                addToCache(entry);
            }
        }
        // Set after the lock is released; a search on another thread in between may trigger
        // another load.
        loaded = true;
    }

    protected List<AutoCompletionEntry> loadFromDatabase() {
        EtkDataObjectList list = new EtkDataObjectList() {
            @Override
            protected EtkDataObject getNewDataObject(EtkProject etkProjectLocal) {
                return new EtkDataObject(DbAutoCompletion.this.getDataFields()) {
                    {
                        tableName = "AUTOCOMPLETE";
                    }

                    @SuppressWarnings("UnusedReturnValue")
                    @Override
                    public IdWithType createId(String... strings) {
                        // The id has an empty type and just wraps the key values.
                        return new IdWithType("", strings);
                    }

                    @Override
                    public IdWithType getAsId() {
                        if (id == null) {
                            // An empty id is created lazily for rows that were read without one.
                            setEmptyId(DBActionOrigin.FROM_DB);
                        }
                        return id;
                    }
                };
            }
        };

        // Filtern nach Verwendungsort und Feld zum Laden der Werte
        String[] keyFields = new String[]{ "AC_PLACEOFUSE", "AC_FIELD" };
        String[] keyValues = new String[]{ category, encodeAlias(alias) };
        // Only rows for this category and encoded alias are read, in full.
        list.searchAndFill(project, "AUTOCOMPLETE", keyFields, keyValues, DBDataObjectList.LoadType.COMPLETE, DBActionOrigin.FROM_DB);
        return toEntries(list);
    }

    private String[] getDataFields() {
        return new String[]{ "AC_SEARCHVALUE", "AC_PLACEOFUSE", "AC_FIELD" };
    }

    /**
     * Erstellt aus einer Liste von {@link EtkDataObject}'s eine Liste von {@link AutoCompletionEntry}. Liegt die Benutzung
     * der Werte weiter als 365 Tage zurück, so wird dieser Eintrag in die Liste der veralteten Eintrage gepusht
     */
    private List<AutoCompletionEntry> toEntries(EtkDataObjectList list) {
        // Rows last used more than 365 days ago are dropped from the result and deleted; exactly
        // 365 days still counts as current.
        int usageThresholdInDays = 365;
        List<AutoCompletionEntry> entries = new ArrayList<>();
        List<AutoCompletionEntry> oldEntries = new ArrayList<>();
        for (EtkDataObject obj : (EtkDataObjectList<EtkDataObject>)list) {
            String searchValue = obj.getFieldValue("AC_SEARCHVALUE");
            int usageCount = obj.getFieldValueAsInteger("AC_USAGES");
            Calendar lastUsageTimestamp = obj.getFieldValueAsDate("AC_LASTUSAGE");
            AutoCompletionEntry entry = new AutoCompletionEntry(searchValue, usageCount, lastUsageTimestamp);
            if (entry.getDaysSinceLastUsage() <= usageThresholdInDays) {
                entries.add(entry);
            } else {
                oldEntries.add(entry);
            }
        }
        // Expired rows are deleted while loading, so every load cleans up old history as a side
        // effect.
        saveExpiredEntries(oldEntries);
        return entries;
    }

    /**
     * Verarbeitet veraltete Einträge der AUTOCOMPLETE-Tabelle
     *
     * @param oldEntries
     */
    private void saveExpiredEntries(List<AutoCompletionEntry> oldEntries) {
        try {
            String[] keyFields = new String[]{ "AC_SEARCHVALUE", "AC_PLACEOFUSE", "AC_FIELD" };
            for (AutoCompletionEntry acEntry : oldEntries) {
                String[] values = new String[]{ acEntry.getSearchText(), category, encodeAlias(alias) };
                // Delete errors are caught once for the loop, so the first failure skips any
                // remaining deletes.
                project.getDatabase2().deleteRecords("AUTOCOMPLETE", keyFields, values);
            }
        } catch (Exception e) {
            Logger2.log(LogCategory.GENERAL, LogType.ERROR, e);
        }
    }


    /**
     * Sucht in allen bekannten Werten nach dem übergebenen searchText und gibt die Treffer an den Listener weiter
     *
     * @param searchText
     */
    @Override
    public void search(String searchText) {
        List<String> entries = new ArrayList<>();
        // An empty search text shows an empty list and does not trigger loading.
        if (!searchText.isEmpty()) {
            if (!loaded) {
                load();
            }
            entries = matchSuggestions(searchText);
        }

        // The listener is always called, even with no matches, so old suggestions get replaced.
        listener.onResults(entries);
    }

    /**
     * Erzeugt eine Liste mit höchstens 7 matchenden Einträgen
     *
     * @param searchText
     * @return
     */
    protected List<String> matchSuggestions(String searchText) {
        List<String> suggestions = new ArrayList<>();
        synchronized ("LOCK") {
            AutoCompletionEntrySet settingsSection = getOrCreateCache(getSettingsPath());
            Iterator<AutoCompletionEntry> it = settingsSection.iterator();
            // Stops at 7 hits, taken in the set's iteration order.
            while (it.hasNext() && suggestions.size() < 7) {
                AutoCompletionEntry entry = it.next();
                if (matches(searchText, entry.getSearchText())) {
                    suggestions.add(entry.getSearchText());
                }
            }
        }
        return suggestions;
    }

}
