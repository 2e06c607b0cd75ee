/*
 * Loads, saves and deletes table rows as attribute objects on top of a cached database connector,
 * and keeps the multi-language texts in SPRACHE and the array values in DWARRAY in step with the
 * rows that point to them. Reads check the table cache first and otherwise query the database.
 * Afterwards, each multi-language and array field of the table is either left alone, reset, or
 * reloaded, depending on an ExtendedDataTypeLoadType. On a save, saveAttributes first writes each
 * multi-language and array field and then updates or inserts the row, and can delete the row under
 * the old id. Text numbers and array ids are reused, derived from a text id or generated, and the
 * database version (5.4 and 6.2) decides whether text ids and long texts take part. Writes run
 * between lockDb and unlockDb, with the unlock in a finally block, and these pairs nest when the
 * save methods call one another.
 */
package de.cyvelix.apps.etk.base.project.base;

import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.config.db.fieldvalue.datatypes.ArrayDataType;
import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.db.EtkDbHelper;
import de.cyvelix.apps.etk.base.db.cache.TableCache;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.framework.modules.config.db.AbstractDatabaseConfig;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObject;
import de.cyvelix.framework.modules.db.DBDataObjectAttribute;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.modules.db.DBDatabaseDomain;
import de.cyvelix.framework.modules.db.ConnectionStateListener;
import de.cyvelix.framework.modules.db.ExtendedDataTypeProvider;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordList;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.EtkDataArray;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.WrappedException;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.misc.id.IdWithType;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Kapselt die Datenbankzugriffe über {@link DBDataObjectAttribute} bzw. {@link DBDataObjectAttributes} auf Basis von {@link CachedEtkDb}.
 * Dazu gehört auch das Laden und Speichern von Multi-Language-Texten und Arrays.
 */
public class EtkDbObjectsLayer implements EtkDbConst {

    /**
     * The only state of the class: every read, write, cache and lock call goes through this
     * connector, and subclasses can reach it directly.
     */
    protected CachedEtkDb etkDb;

    /**
     * Liefert <code>true</code>, wenn zur TextId des übergebenen Multi-Language-Attributs Einträge in SPRACHE existieren. Nur Prüfung, kein Load.
     */
    public static boolean existsMultiLanguageText(DBDataObjectAttribute attribute, CachedEtkDb databaseConnector) {
        // The text id is the only key used here: an attribute that holds just a text number counts
        // as having no text.
        String textId = attribute.getMultiLanguageTextId();
        // An empty text id returns false before any query is made.
        if (StringUtil.allEmpty(textId)) {
            return false;
        }
        // The row limit of 1 keeps the check cheap, because one matching SPRACHE row is enough to
        // answer true.
        return databaseConnector.loadRecords("SPRACHE", new String[]{"S_BENENN"},
                                               new String[]{"S_TEXTID"}, new String[]{ textId },
                                               null, null, null, null,
                                               false, 1).size() > 0;
    }

    /**
     * Erzeugt einen neuen {@code EtkDbObjectsLayer} mit der übergebenen Datenbankanbindung.
     */
    public EtkDbObjectsLayer(CachedEtkDb db) {
        this.etkDb = db;
    }

    /**
     * Liefert die Datenbankanbindung, mit der diese Schicht erzeugt wurde.
     */
    public CachedEtkDb getConnector() {
        return etkDb;
    }

    /**
     * Starts an update on the connector; reloadDbCache is the matching call that commits it.
     */
    public void beginDbUpdate() {
        etkDb.beginDbUpdate();
    }

    public boolean isRevisionChangeSetActiveForEdit() {
        return etkDb.isRevisionChangeSetActiveForEdit();
    }

    /**
     * Empties the connector's caches without committing, unlike reloadDbCache.
     */
    public void clearDbCache() {
        etkDb.clearCaches();
    }

    /**
     * Schließt die mit {@link #beginDbUpdate()} begonnene Aktualisierung ab (Commit) und lädt die Caches neu.
     */
    public void reloadDbCache() {
        // Pending changes are committed before the caches are cleared, so the next read fills the
        // caches from the committed state.
        etkDb.commitChanges();
        etkDb.clearCaches();
    }

    public boolean isDbLocked() {
        return etkDb.isDbLocked();
    }

    /**
     * Every write method in this class that changes several rows calls lockDb and releases it with
     * unlockDb in a finally block, so an exception cannot leave the lock held.
     */
    public void lockDb() {
        etkDb.lockDb();
    }

    public void unlockDb() {
        etkDb.unlockDb();
    }

    public void flushDb() {
        etkDb.flushDb();
    }

    public void addDomainListener(DBDatabaseDomain dbFilter, ConnectionStateListener domainListener) {
        etkDb.addListener(dbFilter, domainListener);
    }

    public void removeDomainListener(DBDatabaseDomain dbFilter, ConnectionStateListener domainListener) {
        etkDb.removeListener(dbFilter, domainListener);
    }

    /**
     * Aktualisiert den Record mit den übergebenen Where-Bedingungen mit den Werten aus {@code attribs}.
     */
    public void updateRecord(String tableName, String[] whereFieldNames, String[] whereValues, DBDataObjectAttributes attribs) {
        // whereFieldNames and whereValues are parallel arrays that pick the row; the record built
        // from attribs supplies the new column values.
        EtkRecord record = attribs.getAsRecord(false);
        etkDb.saveRecordByKeyNoWarnings(tableName, whereFieldNames, whereValues, record);
    }

    /**
     * Fügt die übergebenen {@link DBDataObjectAttributes} als neuen Record in die Tabelle ein.
     */
    public void insertRecord(String tableName, DBDataObjectAttributes attributes) {
        // Builds the record the same way as updateRecord but saves it without a key, so it is
        // stored as a new row.
        EtkRecord record = attributes.getAsRecord(false);
        etkDb.saveRecordNoWarnings(tableName, record);
    }

    /**
     * löscht alle Daten in einer Tabelle
     */
    public void clearTable(String tableName) {
        etkDb.clearTable(tableName);
    }

    /**
     * löscht alle records einer Tabelle nach übergebenen Where-Bedingungen
     */
    public void deleteRecords(String tableName, String[] deleteKeyFields, String[] values) {
        etkDb.deleteRecords(tableName, deleteKeyFields, values);
    }

    public void updateRecordsWhere(String tableName, String[] whereFields, String[] whereValues, String[] filterFields, String[] filterValues, boolean restNull) {
        etkDb.updateRecords(tableName, whereFields, whereValues, filterFields, filterValues, restNull);
    }

    /**
     * Liefert den Anzeigetext des übergebenen {@link DBDataObjectAttribute}s. Arrays werden als String formatiert, bei Multi-Language-Texten
     * wird der Text in der gewünschten Sprache geliefert. Ist dieser leer, werden optional die konfigurierten Sprachen durchsucht.
     */
    public String getAttributeDisplayText(AbstractDatabaseConfig config, DBDataObjectAttribute attribute, String languageId,
                                          ExtendedDataTypeProvider extendedDataTypeContainer, String language,
                                          boolean startWithCurrentUserLanguagesIfNotFound) {
        EtkMultiSprache multi;
        String result;
        // An empty language, or an attribute that is neither multi-language nor array, is shown as
        // its plain string value and needs no lookup.
        if (StringUtil.allEmpty(language) || (attribute.getType() != DBDataObjectAttribute.TYPE.MULTI_LANGUAGE
                                              && attribute.getType() != DBDataObjectAttribute.TYPE.ARRAY)) {
            return attribute.getAsString();
        }
        // Array values are joined with ", " by ArrayDataType, which gets languageId and the
        // attribute name.
        if (attribute.getType() == DBDataObjectAttribute.TYPE.ARRAY) {
            EtkDataArray arr = attribute.getAsArray(extendedDataTypeContainer);
            ArrayDataType base = new ArrayDataType(languageId, attribute.getName());
            return base.formatArrayOrId(config, arr, language, ", ", false);
        }
        // A loaded attribute is asked for the text in the language; otherwise its multi-language
        // value is read without loading it.
        if (attribute.isLoaded()) {
            result = attribute.getMultiLanguageText(language, extendedDataTypeContainer);
        } else {
            multi = attribute.getAsMultiLanguage(extendedDataTypeContainer, false);
            result = multi.getText(language);
        }
        // Fallback languages are only searched when the caller asks for it, the text is still
        // empty and the config has fallback languages, so a found text or a disabled fallback
        // returns here.
        if (!startWithCurrentUserLanguagesIfNotFound || !result.isEmpty() || !config.hasFallbackLanguages()) {
            return result;
        }
        multi = attribute.getAsMultiLanguage(extendedDataTypeContainer, false);
        // For an attribute that is not loaded this starts as true, so the database reload below is
        // skipped and only the values already held are searched.
        boolean loadedMultiLang = !attribute.isLoaded();
        for (String userLang : config.getFallbackLanguages()) {
            // The language already tried is skipped. Example: language "EN" with fallbacks DE, EN,
            // FR tries DE and then FR.
            if (!userLang.equals(language)) {
                // Reads the texts from the database at most once, and only when the held value
                // lacks the fallback language, then stores them as coming from the database.
                if (!loadedMultiLang && ((multi == null) || !multi.spracheExists(userLang))) {
                    multi = getMultiLanguageValue(attribute, languageId); //von DB holen!
                    attribute.setValueAsMultiLanguage(multi, DBActionOrigin.FROM_DB);
                    loadedMultiLang = true;
                }
                // The recursive call passes false, so it looks up exactly one language and cannot
                // start another fallback search.
                result = getAttributeDisplayText(config, attribute, languageId, extendedDataTypeContainer, userLang, false);
                if (!result.isEmpty()) {
                    return result;
                }
            }
        }
        // No fallback language had a text, so this returns the empty result of the last language
        // tried.
        return result;
    }

    public DBDataObjectAttributes loadAttributesByKey(String tableName, String[] fieldNamesDb, String[] keyFields, String[] keys) {
        // MARK resets multi-language and array fields without reading their texts or values.
        return loadAttributesFiltered(tableName, fieldNamesDb, keyFields, keys, ExtendedDataTypeLoadType.MARK);
    }

    /**
     * Lädt ein {@link DBDataObjectAttributes} über den Tabellen-Cache, falls vorhanden, sonst über den Record aus der Datenbank.
     * Multi-Language- und Array-Felder werden gemäß {@code kvNames} behandelt.
     */
    public DBDataObjectAttributes loadAttributes(String tableName, String[] dbFields, String[] whereFields, ExtendedDataTypeLoadType kvNames) {
        // The arguments move one place: the field list given to the cache lookup is null, dbFields
        // is used as the where fields and whereFields as their values.
        TableCache cache = etkDb.getCacheForQuery(tableName, null, dbFields, whereFields);
        DBDataObjectAttributes retval;
        if (cache != null) {
            // The cache is asked for all field names of the table, matching the null field list in
            // the lookup above.
            retval = cache.getAttributes(tableName, etkDb.getFieldNames(tableName), dbFields, whereFields);
            loadMultiLanguageAndArrayFields(tableName, retval, kvNames);
        } else {
            // Without a cache the first matching record is read from the database, with the same
            // shifted arguments.
            retval = loadAttributesFromRecord(tableName, dbFields, whereFields, kvNames);
        }
        return retval;
    }

    /**
     * Lädt ein {@link DBDataObjectAttributes} über den {@link EtkRecord}
     */
    public DBDataObjectAttributes loadAttributesFromRecord(String tableName, String[] dbFields, String[] whereFields, ExtendedDataTypeLoadType kvNames) {
        // The null field list reads all fields, and dbFields and whereFields act as the where
        // fields and their values.
        EtkRecord record = etkDb.getFirstRecord(tableName, null, dbFields, whereFields);
        DBDataObjectAttributes retval = DBDataObjectAttributes.getFromRecord(record, DBActionOrigin.FROM_DB);
        loadMultiLanguageAndArrayFields(tableName, retval, kvNames);
        return retval;
    }

    /**
     * Lädt ein {@link DBDataObjectAttributes} über den Tabellen-Cache, falls vorhanden, sonst direkt aus der Datenbank.
     */
    public DBDataObjectAttributes loadAttributesFiltered(String tableName, String[] dbFields, String[] filterFields, String[] filterValues, ExtendedDataTypeLoadType deserializeExtendedDataTypes) {
        // Unlike loadAttributes, the arguments keep their positions: dbFields selects the columns
        // and filterFields/filterValues are the conditions.
        TableCache filteredCache = etkDb.getCacheForQuery(tableName, dbFields, filterFields, filterValues);
        DBDataObjectAttributes attribs;
        if (filteredCache != null) {
            attribs = filteredCache.getAttributes(tableName, dbFields, filterFields, filterValues);
            loadMultiLanguageAndArrayFields(tableName, attribs, deserializeExtendedDataTypes);
        } else {
            // Without a cache the first row comes from the database, and the multi-language and
            // array fields are handled there as well.
            attribs = loadAttributesFromDb(tableName, dbFields, filterFields, filterValues, deserializeExtendedDataTypes);
        }
        return attribs;
    }

    /**
     * Lädt das {@link DBDataObjectAttributes} über {@link CachedEtkDb#getAttributes}.
     */
    public DBDataObjectAttributes loadAttributesFromDb(String tableName, String[] dbFields, String[] filterFields, String[] filterValues, ExtendedDataTypeLoadType deserializeExtendedDataTypes) {
        // Only the first matching row is returned; the result can be null, which
        // loadMultiLanguageAndArrayFields accepts.
        DBDataObjectAttributes attribs = etkDb.queryFirstAttributes(tableName, dbFields, filterFields, filterValues);
        loadMultiLanguageAndArrayFields(tableName, attribs, deserializeExtendedDataTypes);
        return attribs;
    }

    /**
     * Setzt alle Multi-Language- und Array-Felder der Tabelle im übergebenen {@link DBDataObjectAttributes} zurück und lädt sie bei
     * {@link ExtendedDataTypeLoadType#LOAD} aus der Datenbank nach. Bei {@link ExtendedDataTypeLoadType#NONE} passiert nichts.
     */
    public void loadMultiLanguageAndArrayFields(String tableName, DBDataObjectAttributes retval, ExtendedDataTypeLoadType loadType) {
        // NONE and a null attributes object leave the attributes unchanged; any other load type,
        // such as MARK, at least resets the fields.
        if (loadType != ExtendedDataTypeLoadType.NONE && retval != null) {
            // A table missing from the database description is skipped silently, so its attributes
            // keep whatever the query gave them.
            DbAttributeTable table = etkDb.getConfig().getDBDescription().findTable(tableName);
            if (table != null) {
                for (String fieldName : table.getMultiLanguageFields()) {
                    // Fields not present in the attributes, for example because they were not
                    // selected, are skipped.
                    DBDataObjectAttribute attrbute = retval.getField(fieldName, false);
                    if (attrbute != null) {
                        // The value is cleared first, marked as coming from the database, so an
                        // unloaded field does not keep the text number as its value.
                        attrbute.setValueAsMultiLanguage(null, DBActionOrigin.FROM_DB);
                        if (loadType == ExtendedDataTypeLoadType.LOAD) {
                            // With LOAD the texts are read at once, by text id if there is one and
                            // otherwise by field and text number.
                            EtkMultiSprache sp = getMultiLanguageValue(attrbute, tableName);
                            attrbute.setValueAsMultiLanguage(sp, DBActionOrigin.FROM_DB);
                        }
                    }
                }
                // Array fields are treated like the multi-language fields above: cleared, then
                // read from DWARRAY with LOAD.
                for (String arrayName : table.getArrayFields()) {
                    DBDataObjectAttribute attribute = retval.getField(arrayName, false);
                    if (attribute != null) {
                        attribute.setValueAsArray(null, DBActionOrigin.FROM_DB);
                        if (loadType == ExtendedDataTypeLoadType.LOAD) {
                            EtkDataArray dataArray = getArrayValue(attribute, tableName);
                            attribute.setValueAsArray(dataArray, DBActionOrigin.FROM_DB);
                        }
                    }
                }
            }
        }
    }

    public DBDataObjectAttributes getAttributesMarked(String tableName, String[] fieldNamesDb, String[] keyFields) {
        // Same shifted argument meaning as loadAttributes: fieldNamesDb names the where fields and
        // keyFields holds their values.
        return loadAttributes(tableName, fieldNamesDb, keyFields, ExtendedDataTypeLoadType.MARK);
    }

    /**
     * Liefert eine {@link DBDataObjectAttributesList}, bei der Multi-Language- und Array-Felder nur mit {@link ExtendedDataTypeLoadType#MARK}
     * behandelt werden.
     */
    public DBDataObjectAttributesList getAttributeList(String tableName, String[] dbFields, String[] whereFields) {
        // Passes null as the field list, so all fields are read, while dbFields and whereFields
        // become the where fields and their values.
        return getAttributeListNoIds(tableName, dbFields, whereFields, ExtendedDataTypeLoadType.MARK);
    }

    /**
     * Liefert den ersten Datensatz mit allen Feldern, dessen whereFields die whereValues haben
     *
     * @return {@code null}, wenn es keinen passenden Datensatz gibt
     */
    public DBDataObjectAttributes getFirstRecord(String tableName, String[] whereFields, String[] whereValues) {
        // Through getAttributeList this reads all fields; the first entry is whatever order the
        // query or cache returned.
        DBDataObjectAttributesList list = getAttributeList(tableName, whereFields, whereValues);
        if (list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    public DBDataObjectAttributesList getAttributeListChecked(String tableName, String[] dbFields, String[] whereFields) throws WrappedException {
        // Same argument shift as getAttributeList, but through the path that passes a
        // WrappedException from the database on to the caller.
        return getAttributeListTyped(tableName, null, dbFields, whereFields, ExtendedDataTypeLoadType.MARK);
    }

    /**
     * {@link DBDataObjectAttributesList} mit allen Feldern, sortiert nach den übergebenen {@code orderByFields}
     */
    public DBDataObjectAttributesList getAttributeListByIds(String tableName, String[] whereFields, String[] whereValues, String[] orderByFields) {

        // The null field list reads all columns; sorting happens in memory after loading, and only
        // when orderByFields is not null.
        return getAttributeListFiltered(tableName, null, whereFields, whereValues, orderByFields);

    }

    public DBDataObjectAttributesList getAttributeListBasic(String tableName, String[] retFields, String[] whereFields, String[] reqFieldValues) {
        // Loads through the path that turns a WrappedException into a RuntimeException and marks
        // multi-language and array fields with MARK.
        return getAttributeListUnchecked(tableName, retFields, whereFields, reqFieldValues, ExtendedDataTypeLoadType.MARK);
    }

    /**
     * Liefert die Attribute als Liste, sortiert nach den übergebenen {@code orderByFields} (falls angegeben)
     */
    public DBDataObjectAttributesList getAttributeListFiltered(String tableName, String[] retFields, String[] whereFields, String[] reqFieldValues,
                                                               String[] orderByFields) {
        DBDataObjectAttributesList list = getAttributeListBasic(tableName, retFields, whereFields, reqFieldValues);
        if (orderByFields != null) {
            // Sorting happens in memory on the loaded list, so it does not change which rows are
            // read.
            list.sortBy(orderByFields);
        }
        return list;
    }

    /**
     * Liefert die Attribute als Liste, sortiert nach den übergebenen {@code sortFields} (falls angegeben), absteigend bei
     * {@code sortDescending}
     */
    public DBDataObjectAttributesList searchAttributeList(String tableName, String[] retFields, String[] whereFields, String[] reqFieldValues,
                                                          String[] sortFields, boolean sortDescending) {
        DBDataObjectAttributesList list = getAttributeListBasic(tableName, retFields, whereFields, reqFieldValues);
        if (sortFields != null) {
            // The list's sort decides which fields sort downwards; sortDescending is passed along
            // with the field names.
            list.sortByFieldsAutomaticDescending(sortFields, sortDescending);
        }
        return list;
    }

    /**
     * Liefert die Attribute als Liste, sortiert nach den übergebenen {@code orderByFields} (falls angegeben)
     */
    public DBDataObjectAttributesList getAttributeListSorted(String tableName, String[] dbFields, String[] whereFields,
                                                             String[] reqFieldValues, String[] orderByFields, boolean caseSensitive) {
        DBDataObjectAttributesList list = getAttributeListBasic(tableName, dbFields, whereFields, reqFieldValues);
        if (orderByFields != null) {
            // Sorts in memory; caseSensitive decides whether the comparison ignores case.
            list.sortByFieldsCaseSensitive(orderByFields, caseSensitive);
        }
        return list;
    }

    public DBDataObjectAttributesList getAttributeListWithSort(String tableName, String[] retFields, String[] whereFields, String[] reqFieldValues,
                                                               String[] sortFields, String[] sortTypes, ExtendedDataTypeLoadType kvNames, boolean exactFieldNames) {
        // Unlike the other list methods, this goes straight to the connector without checking a
        // table cache; sortFields and sortTypes are passed in the positions after the two null
        // arguments.
        DBDataObjectAttributesList dataObjects = etkDb.loadAttributesList(tableName, retFields, whereFields, reqFieldValues, null, null,
                                                                         sortFields, sortTypes, exactFieldNames, -1);
        // Each loaded row gets the same multi-language and array handling; NONE skips the loop.
        if (kvNames != ExtendedDataTypeLoadType.NONE) {
            for (DBDataObjectAttributes attribs : dataObjects) {
                loadMultiLanguageAndArrayFields(tableName, attribs, kvNames);
            }
        }
        return dataObjects;
    }

    /**
     * Liefert die Attribute der Datensätze, deren {@code whereFields} die {@code whereValues} und deren {@code checkFields} nicht die
     * {@code checkValues} haben; Multi-Language- und Array-Felder werden nach {@code loadListType} behandelt.
     */
    public DBDataObjectAttributesList getAttributeList(String tableName, String[] selectFields, String[] whereFields, String[] whereValues,
                                                       String[] checkFields, String[] checkValues, ExtendedDataTypeLoadType loadListType,
                                                       boolean usePrefixNames) {
        // Also bypasses the table cache; checkFields and checkValues take the same positions that
        // getAttributeListWithSort uses for its sort arguments.
        DBDataObjectAttributesList dataObjects = etkDb.loadAttributesList(tableName, selectFields, whereFields, whereValues, null, null,
                                                                         checkFields, checkValues, usePrefixNames, -1);
        if (loadListType != ExtendedDataTypeLoadType.NONE) {
            for (DBDataObjectAttributes attribs : dataObjects) {
                loadMultiLanguageAndArrayFields(tableName, attribs, loadListType);
            }
        }
        return dataObjects;
    }

    public DBDataObjectAttributesList getAttributeListNoIds(String tableName, String[] dbFields, String[] whereFields, ExtendedDataTypeLoadType loadListType) {
        // The argument shift starts here: null becomes the field list, dbFields the where fields
        // and whereFields their values.
        return getAttributeListUnchecked(tableName, null, dbFields, whereFields, loadListType);
    }

    /**
     * Lädt die {@link DBDataObjectAttributesList}; eine {@link WrappedException} der Datenbank wird durchgereicht.
     */
    public DBDataObjectAttributesList getAttributeListTyped(String tableName, String[] dbTypedXml, String[] dbFields, String[] whereFieldValues, ExtendedDataTypeLoadType loadListType) throws WrappedException {
        // true selects the path in fetchAttributeList that may throw WrappedException.
        return fetchAttributeList(tableName, dbTypedXml, dbFields, whereFieldValues, loadListType, true);
    }

    /**
     * The second argument ends up as the field list of fetchAttributeList, the third as where
     * fields and the fourth as their values.
     */
    public DBDataObjectAttributesList getAttributeListUnchecked(String tableName, String[] dbTypedXml, String[] dbFields, String[] whereFieldValues, ExtendedDataTypeLoadType loadListType) {
        try {
            // false selects the path that catches WrappedException itself, so this call is not
            // expected to throw it.
            return fetchAttributeList(tableName, dbTypedXml, dbFields, whereFieldValues, loadListType, false);
        } catch (WrappedException e) {
            // A WrappedException here is treated as a broken contract and rethrown unchecked with
            // the original cause.
            throw new RuntimeException("EtkDbObjectsLayer.getAttributesList() must not throw CancelException", e);
        }
    }

    /**
     * Lädt die {@link DBDataObjectAttributesList} über {@link CachedEtkDb#loadAttributesList}
     */
    public DBDataObjectAttributesList getAttributeListLoaded(String tableName, String[] dbFields, String[] whereFields, String[] reqFieldValues, ExtendedDataTypeLoadType loadListType) {
        // Reads from the database without a table cache; null field lists and null conditions read
        // every column of every row.
        DBDataObjectAttributesList retval = etkDb.loadAttributesList(tableName, dbFields, whereFields, reqFieldValues, null, null, null, null, false, -1);
        if (loadListType != ExtendedDataTypeLoadType.NONE) {
            for (DBDataObjectAttributes attribute : retval) {
                loadMultiLanguageAndArrayFields(tableName, attribute, loadListType);
            }
        }
        return retval;
    }

    /**
     * Alle records der Tabelle mit allen Feldern
     */
    public DBDataObjectAttributesList getAllAttributes(String tableName) {
        // MARK here means the multi-language and array fields of every row are reset but their
        // texts are not read.
        return getAttributeListLoaded(tableName, null, null, null, ExtendedDataTypeLoadType.MARK);
    }

    /**
     * Liefert die {@link DBDataObjectAttributes} der passenden Einträge in der Tabelle PREISE
     */
    public DBDataObjectAttributesList getPrices(PartId partId, String currency, String idkey) {
        // Field names and values are parallel: material number, material version, currency and the
        // idkey, in this order.
        return getAttributeList("PREISE",
                                new String[]{"P_MATNR", "P_MVER", "P_WKZ", "P_IDKEY"},
                                new String[]{partId.getMatNr(), partId.getMVer(), currency, idkey});
    }

    /**
     * Speichert ein {@link DBDataObjectAttributes} (inkl. Multi-Language-Texten und Arrays) in der Datenbank.
     * Alle Änderungen werden zwischen {@link #lockDb()} und {@link #unlockDb()} ausgeführt.
     *
     * @param attribute            {@link DBDataObjectAttributes} welche gespeichert werden sollen
     * @param tablename            Der TabellenName der Tabelle
     * @param newRecordId          {@link IdWithType} des aktuellen Records
     * @param oldRecordId          {@link IdWithType} des vorherigen Records
     * @param existsInDB           Bei {@link DBDataObject.PrimaryKeyExistsInDB#TRUE} wird direkt ein Update gemacht
     * @param onlyModified         {@code true}: unveränderte geladene Multi-Language- und Array-Felder werden nicht gespeichert
     * @param loadBlobFields       {@code true}: bei Änderung der {@link IdWithType} werden die Blob-Felder zuerst geladen
     */
    public void saveAttributes(DBDataObjectAttributes attribute, String tablename, IdWithType newRecordId, IdWithType oldRecordId,
                               boolean keepExisting, boolean deleteOld, boolean checkExisting,
                               DBDataObject.PrimaryKeyExistsInDB existsInDB, ExtendedDataTypeProvider extendedDataProvider,
                               boolean onlyModified, boolean loadBlobFields) {
        String[] recordIdFields;
        String[] recordId;
        // The lock covers the saves of the multi-language and array fields and the row write, so
        // these changes happen under one lock.
        etkDb.lockDb();
        try {

            String langText = null;
            // For arrays, existsMatch tells saveArrayRecords whether old DWARRAY rows may exist
            // and must be compared or deleted first. It is true for TRUE, or for CHECK when
            // checkExisting is set.
            boolean existsMatch = (existsInDB == DBDataObject.PrimaryKeyExistsInDB.TRUE)
                                  || ((existsInDB == DBDataObject.PrimaryKeyExistsInDB.CHECK) && checkExisting);

            for (DBDataObjectAttribute field : attribute.values()) {
                // With onlyModified, fields that were loaded and not changed keep their stored
                // texts and arrays, and no SPRACHE or DWARRAY writes are made for them.
                if (onlyModified && field.isLoaded() && !field.isModified()) {
                    continue;
                }
                if (field.getType() == DBDataObjectAttribute.TYPE.MULTI_LANGUAGE) {
                    // The key for new text numbers and array ids is the new record id joined with
                    // "|". It is built once, and only when a field needs it.
                    if (langText == null) {
                        langText = newRecordId.toString("|");
                    }
                    // The text number stored in the attribute may change here, so this runs before
                    // the row itself is written.
                    saveMultiLanguageAttribute(field, tablename, langText, extendedDataProvider);
                } else if (field.getType() == DBDataObjectAttribute.TYPE.ARRAY) {
                    if (langText == null) {
                        langText = newRecordId.toString("|");
                    }
                    saveArrayAttribute(field, tablename, langText, extendedDataProvider, existsMatch);
                }
            }

            // The table definition supplies the primary key fields; a missing definition ends the
            // save with a RuntimeException.
            DbAttributeTable table = etkDb.getConfig().getDBDescription().findTable(tablename);
            if (table == null) {
                throw new RuntimeException("Table definition for table '" + tablename + "' not found.");
            }
            // recordIdFields and recordId must line up value by value, so the id values without
            // type are used in key-field order.
            recordIdFields = ArrayUtil.toStringArray(table.getPrimaryKeyFields());
            recordId = newRecordId.toStringArrayWithoutType();
            // For AssemblyId the fixed value "00000" is appended as the last key value, so the key
            // has one more value than the id has parts.
            if (newRecordId.getType().equals(AssemblyId.TYPE)) {
                List<String> tempList = ArrayUtil.toArrayList(recordId);
                tempList.add("00000");
                recordId = ArrayUtil.toArray(tempList);
            }
            // A change of id needs an old id that differs; with a null oldRecordId the id counts
            // as unchanged.
            boolean changedId = (oldRecordId != null) && !Utils.equalsNullSafe(newRecordId, oldRecordId);
            // The shortest path: with an unchanged id and keepExisting false the row is only
            // updated in place.
            if (!keepExisting && !changedId) {
                //einfach nur den Record mit allen Änderungen updaten und fertig
                updateRecord(tablename, recordIdFields, recordId, attribute);
            } else {
                //bei changedId müssen evtl. noch BlobFelder nachgeladen werden, welche im übergebenen attributesObject gar nicht
                //existieren können...
                if (loadBlobFields && changedId && !keepExisting && (oldRecordId != null)) {
                    // When the row moves to a new id, the blob fields are loaded first from the
                    // old row's primary key, so the written row still has them.
                    attribute.loadBlobFields(tablename, ArrayUtil.toArray(table.getPrimaryKeyFields()), oldRecordId, etkDb);
                }

                //ist die id schon in der db, dann Update, sonst insert
                if ((existsInDB == DBDataObject.PrimaryKeyExistsInDB.TRUE)
                    || ((existsInDB == DBDataObject.PrimaryKeyExistsInDB.CHECK) && checkExisting
                        && (etkDb.getFirstRecord(tablename, recordIdFields, recordId) != null))) {
                    // The row counts as existing for TRUE, or for CHECK when checkExisting is set
                    // and a row with the new key is found; an existing row is updated.
                    updateRecord(tablename, recordIdFields, recordId, attribute);
                } else {
                    // In every other case, including FALSE, the row is inserted.
                    insertRecord(tablename, attribute);
                }

                // The row under the old id is removed only after the new row was written, and only
                // when the id changed, deleteOld is set and the old id is not empty.
                if (changedId && deleteOld && (oldRecordId != null) && !oldRecordId.isEmpty()) {
                    String[] oldId = oldRecordId.toStringArrayWithoutType();
                    // The "00000" decision uses the type of the new id, so the old key gets the
                    // same extra value as the new one.
                    if (newRecordId.getType().equals(AssemblyId.TYPE)) {
                        List<String> oldTempList = ArrayUtil.toArrayList(oldId);
                        oldTempList.add("00000");
                        oldId = ArrayUtil.toArray(oldTempList);
                    }
                    deleteRecords(tablename, recordIdFields, oldId);
                }
            }
        } finally {
            // Released in finally, so an exception thrown during the save still releases the lock.
            etkDb.unlockDb();
        }
    }

    /**
     * Lädt den Wert des übergebenen Multi-Language-Attributs als {@link EtkMultiSprache} aus der Datenbank.
     *
     * @throws RuntimeException wird geworfen, wenn der Typ nicht {@link DBDataObjectAttribute.TYPE#MULTI_LANGUAGE} ist.
     */
    public EtkMultiSprache getMultiLanguageValue(DBDataObjectAttribute attribute, String tableName) {
        // Only multi-language attributes are accepted; any other type raises a RuntimeException
        // that names the attribute and its value.
        if (attribute.getType() != DBDataObjectAttribute.TYPE.MULTI_LANGUAGE) {
            throw new RuntimeException(
                    "DBDataObjectAttribute with name \"" + attribute.getName() + "\" and value \"" + attribute.getAsString()
                    + "\" is not of type multi language.");
        }
        String textId = attribute.getMultiLanguageTextId();
        // A text id has priority; loadMultiLanguage returns null when SPRACHE has no row for it.
        if (!textId.isEmpty()) {
            return getMultiLanguageByTextId(textId);
        } else {
            // Without a text id the texts are found by the full table.field name together with the
            // attribute's text number.
            String field = SqlNameUtils.getFullFieldName(tableName, attribute.getName());
            return getMultiLanguageFromDb(field, attribute.getMultiLanguageTextNr());
        }
    }

    /**
     * Lädt die multilanguage aus der Datenbank Tabelle SPRACHE
     */
    public EtkMultiSprache getMultiLanguageFromDb(String field, String textnr) {
        return etkDb.getMultiLanguageText(field, textnr);
    }

    /**
     * Speichert das Multi-Language-Attribut in der Datenbank und liefert die verwendete Textnummer.
     *
     * @throws RuntimeException wird geworfen, wenn der Typ nicht {@link DBDataObjectAttribute.TYPE#MULTI_LANGUAGE} ist.
     */
    public String saveMultiLanguageAttribute(DBDataObjectAttribute attribute, String tableName, String forKey, ExtendedDataTypeProvider extendedDataTypeContainer) {
        String teilsText;
        String oldTextNr;
        if (attribute.getType() != DBDataObjectAttribute.TYPE.MULTI_LANGUAGE) {
            throw new RuntimeException(
                    "DBDataObjectAttribute with name \"" + attribute.getName() + "\" and value \"" + attribute.getAsString()
                    + "\" is not of type multi language.");
        }

        // A loaded, unchanged attribute already has its texts in SPRACHE, so its current text
        // number is returned without any database write.
        if (attribute.isLoaded() && !attribute.isModified()) {
            return attribute.getMultiLanguageTextNr();
        }

        etkDb.lockDb();
        try {
            EtkMultiSprache teile = attribute.getAsMultiLanguage(extendedDataTypeContainer, false);
            oldTextNr = attribute.getMultiLanguageTextNr();
            // A value not yet read but with a text number is read from the database first, so the
            // decision below works on the real texts.
            if ((teile == null) && !oldTextNr.isEmpty()) {
                teile = getMultiLanguageValue(attribute, tableName);
                attribute.setValueAsMultiLanguage(teile, DBActionOrigin.FROM_DB);
            }
            // Only a value with at least one non-empty text keeps a text number. A new number is
            // made from forKey when there was none.
            if ((teile != null) && !teile.allStringsAreEmpty()) {
                if (oldTextNr.isEmpty()) {
                    teilsText = createNewTextNr(SqlNameUtils.getFullFieldName(tableName, attribute.getName()), forKey);
                    attribute.setTextNrForMultiLanguage(teilsText, DBActionOrigin.__INTERNAL_FROM_EDIT_DB_DATA_OBJECT);
                } else {
                    teilsText = oldTextNr;
                }
            } else {
                // Empty or missing texts clear both the text number and the value, so the row ends
                // up pointing to no text.
                teilsText = "";
                attribute.setTextNrForMultiLanguage(teilsText, DBActionOrigin.__INTERNAL_FROM_EDIT_DB_DATA_OBJECT);
                attribute.setValueAsMultiLanguage(null, DBActionOrigin.__INTERNAL_FROM_EDIT_DB_DATA_OBJECT);
            }

            // The old text number is only dropped when it changes and is not empty;
            // deleteTextNrIfUnused may still keep it when it carries a text id.
            if (!teilsText.equals(oldTextNr) && !oldTextNr.isEmpty()) {
                deleteTextNrIfUnused(tableName, attribute.getName(), oldTextNr);
            }

            // The texts are saved only when a text number remains.
            if (!teilsText.isEmpty()) {
                List<String> autoCreateSprachen = new ArrayList<>();
                // The old text number is passed on, not the new one, so when there was none
                // saveMultiLanguageText picks the final number itself and the number set above may
                // be replaced.
                String result = saveMultiLanguageText(SqlNameUtils.getFullFieldName(tableName, attribute.getName()),
                                                      forKey, oldTextNr, attribute.getAsMultiLanguage(extendedDataTypeContainer, false), autoCreateSprachen);
                // A result that differs from the old number is written back, so the attribute and
                // SPRACHE agree when the row is saved.
                if (!result.equals(oldTextNr)) {
                    attribute.setTextNrForMultiLanguage(result, DBActionOrigin.__INTERNAL_FROM_EDIT_DB_DATA_OBJECT);
                }
                teilsText = result;
            }

            return teilsText;
        } finally {
            etkDb.unlockDb();
        }
    }

    /**
     * Liefert einen übersetzten Text zu key, textnr und fieldname
     */
    public String getTextForKey(String tableName, String fieldName, String key, String textnr) {
        String field = SqlNameUtils.getFullFieldName(tableName, fieldName);
        // The full table.field name, the key and the text number go to the connector's translation
        // lookup, with fallback switched on by true.
        return etkDb.getTranslationWithFallback(field, key, textnr, true);
    }

    /**
     * Generiert eine neue, noch nicht vergebene Textnummer für das übergebene Feld.
     *
     * @param valueStartWith der Startwert der Textnummer; ist er leer oder schon vergeben, werden Zufallsnummern mit diesem Suffix probiert
     */
    public String createNewTextNr(String field, String valueStartWith) {
        // The table and bare field name give the column whose length truncateValueLeft uses to
        // shorten each candidate.
        String tabelle = SqlNameUtils.getTableName(field);
        String fieldWithoutTable = SqlNameUtils.getFieldName(field);

        //Wir versuchen 5000 Nummern zu generieren, ansonsten brechen wir mit Fehlermeldung ab
        final int maxTries = 5000;
        for (int i = 0; i < maxTries; i++) {
            String textnr;
            // The first try uses valueStartWith as it is, unless it is empty; every later try
            // builds a random candidate.
            if ((i != 0) || valueStartWith.isEmpty()) {
                // The random long plus 95 is added as a number first and then joined with
                // valueStartWith as a string. Example: a random 1073741823 gives "1073741918"
                // followed by valueStartWith.
                textnr = (long)(Math.random() * Integer.MAX_VALUE) + 95 + valueStartWith;
            } else {
                textnr = valueStartWith;
            }

            // The candidate is shortened to the column length of the target field before it is
            // checked, so the checked value is the one that will be stored.
            textnr = etkDb.truncateValueLeft(textnr, tabelle, fieldWithoutTable);
            // A candidate is free when SPRACHE has no row with this full field name and text
            // number.
            if (!etkDb.recordExists("SPRACHE", new String[]{"S_FELD", "S_TEXTNR"},
                                    new String[]{field, textnr})) {
                return textnr;
            }
        }

        // After 5000 failed tries the length of the S_TEXTNR column decides which error is raised.
        int columnLength = etkDb.getConfig().getDBDescription().getFieldDefinition("SPRACHE", "S_TEXTNR").getFieldLength();
        // The space needed is the four digits of 5000 plus the length of valueStartWith. Example:
        // an 8-character start value needs 12, so a 10-character column gives the length message.
        int maxIterationsLength = String.valueOf(maxTries).length() + valueStartWith.length();
        if (columnLength < maxIterationsLength) {
            throw new RuntimeException(Translator.translate("!!Länge der Materialnummer (Länge %d) zu kurz, um eindeutige Textnummer zu bestimmen (Länge %d)",
                                                            String.valueOf(columnLength), String.valueOf(maxIterationsLength)));
        }
        // A column that is long enough still gets an error naming the start value, because no free
        // number was found.
        throw new RuntimeException(Translator.translate("!!Kann keine neue Textnummer vergeben mit Startwert:") + " " + valueStartWith);
    }

    /**
     * Generiert eine neue, noch nicht vergebene Array-Id für das übergebene Feld.
     *
     * @param responseIsQuery {@code true}: die Prüfung auf Existenz erfolgt über eine Suchabfrage
     */
    public String createNewArrayId(String field, String valueStartWith, boolean responseIsQuery) {
        // Same generation rule as createNewTextNr, but the candidates are checked against DWARRAY
        // by field and array id.
        String tabelle = SqlNameUtils.getTableName(field);
        String fieldWithoutTable = SqlNameUtils.getFieldName(field);

        //Wir versuchen 5000 Nummern zu generieren, ansonsten brechen wir mit Fehlermeldung ab
        final int maxTries = 5000;
        for (int i = 0; i < maxTries; i++) {
            String arrayId;
            if ((i != 0) || valueStartWith.isEmpty()) {
                arrayId = (long)(Math.random() * Integer.MAX_VALUE) + 95 + valueStartWith;
            } else {
                arrayId = valueStartWith;
            }

            arrayId = etkDb.truncateValueLeft(arrayId, tabelle, fieldWithoutTable);
            // With responseIsQuery the check reads at most one row through loadRecords; otherwise
            // recordExists is used. Both treat a candidate without rows as free.
            if (responseIsQuery) {
                if (etkDb.loadRecords("DWARRAY", new String[]{"DWA_FELD"},
                                        new String[]{"DWA_FELD", "DWA_ARRAYID"},
                                        new String[]{field, arrayId}, null, null, null, null,
                                        false, 1).isEmpty()) {
                    return arrayId;
                }
            } else {
                if (!etkDb.recordExists("DWARRAY", new String[]{"DWA_FELD", "DWA_ARRAYID"},
                                        new String[]{field, arrayId})) {
                    return arrayId;
                }
            }
        }

        // The same length test as for text numbers, here against the length of DWA_ARRAYID.
        int columnLength = etkDb.getConfig().getDBDescription().getFieldDefinition("DWARRAY", "DWA_ARRAYID").getFieldLength();
        int maxIterationsLength = String.valueOf(maxTries).length() + valueStartWith.length();
        if (columnLength < maxIterationsLength) {
            throw new RuntimeException(Translator.translate("!!Länge der Materialnummer (Länge %d) zu kurz, um eindeutige Arraynummer zu bestimmen (Länge %d)",
                                                            String.valueOf(columnLength), String.valueOf(maxIterationsLength)));
        }
        throw new RuntimeException(Translator.translate("!!Kann keine neue Arraynummer vergeben mit Startwert:") + " " + valueStartWith);
    }

    /**
     * Lädt den Text des übergebenen Materials; "" falls das Material nicht existiert
     */
    public String getMaterialText(String fieldName, PartId materialNumber) {
        // Only M_TEXTNR is read, from the first MAT row with this material number and version.
        EtkRecord matRecord = etkDb.queryFirstRecord("MAT", new String[]{"M_TEXTNR"},
                                                         new String[]{"M_MATNR", "M_VER"},
                                                         new String[]{materialNumber.getMatNr(), materialNumber.getMVer()});
        if (matRecord != null) {
            // The caller's fieldName is passed as the key of the lookup, while MAT.M_TEXTNR is the
            // field whose text number is translated.
            return getTextForKey("MAT", "M_TEXTNR", fieldName, matRecord.getFirstField().getAsString());
        } else {
            return "";
        }
    }

    /**
     * Speichert den Multi-Language Text und liefert die resultierende Textnummer.
     * Ab Datenbankversion 5.4 wird dabei die {@link EtkMultiSprache#getTextId()} berücksichtigt.
     */
    public String saveMultiLanguageText(String fieldName, String forField, String textnr, EtkMultiSprache multiSprache, List<String> autoCreateSprachen) {
        // The lock covers the reads and writes of SPRACHE below, so the rows read for textnr are
        // the ones compared and replaced.
        etkDb.lockDb();
        try {
            EtkMultiSprache oldMultiSprache = new EtkMultiSprache();
            EtkRecordList oldRecords = new EtkRecordList();
            // Without a text number there is nothing stored yet, so the old texts stay an empty
            // object and oldRecords an empty list.
            if (!textnr.isEmpty()) {
                ValueHolder<EtkRecordList> oldRecordsValueholder = new ValueHolder<>(null);

                // The holder returns the SPRACHE rows that were read; saveTextRecords later uses
                // them to choose between update and insert.
                oldMultiSprache = etkDb.getMultiLanguageTextWithRecord(fieldName, textnr, oldRecordsValueholder);
                if (oldRecordsValueholder.value != null) {
                    oldRecords = oldRecordsValueholder.value;
                }
            }

            String newTextId;
            String oldTextId = oldMultiSprache.getTextId();
            String resultTextNr;

            newTextId = multiSprache.getTextId();

            // Below database version 5.4 text ids are ignored by setting both to empty, which
            // moves every later decision to the plain text-number branches.
            if (etkDb.config.getDatabaseVersion() < 5.4) {
                oldTextId = "";
                newTextId = "";
            }

            // A changed, non-empty text id makes the texts already stored under that id the base,
            // or an empty object when none exist.
            if (!oldTextId.equals(newTextId) && !newTextId.isEmpty()) {
                oldMultiSprache = getMultiLanguageByTextId(newTextId);
                if (oldMultiSprache == null) {
                    oldMultiSprache = new EtkMultiSprache();
                }
            }
            // The new texts are merged into the old ones with assignData, so the result holds
            // both.
            oldMultiSprache.assignData(multiSprache);

            // After the merge no text is left.
            if (oldMultiSprache.allStringsAreEmpty()) {

                // Without a text id the result is an empty text number, and the old rows are
                // deleted below.
                if (newTextId.isEmpty()) {
                    //kein Text mehr an dieses oder irgendein Feld gebunden
                    resultTextNr = "";
                } else {
                    // newTextId is not empty in this branch, so the condition is false and the
                    // text number comes from resolveTextNr, which ties the field to the rows of
                    // that text id.
                    if (!(etkDb.config.getDatabaseVersion() >= 5.4)
                        || (oldTextId.equals(newTextId) && newTextId.isEmpty())) {
                        resultTextNr = "";
                    } else {
                        resultTextNr = resolveTextNr(fieldName, newTextId, forField, oldRecords, autoCreateSprachen);
                    }
                }
            } else {

                // No text number yet: a new one is generated from forField, or, with a text id
                // from 5.4 on, taken from resolveTextNr.
                if (textnr.equals("")) {
                    if (!(etkDb.config.getDatabaseVersion() >= 5.4)
                        || newTextId.isEmpty()) {
                        resultTextNr = createNewTextNr(fieldName, forField);
                    } else {
                        resultTextNr = resolveTextNr(fieldName, newTextId, forField, oldRecords, autoCreateSprachen);
                    }
                } else if (!oldTextId.equals(newTextId)) {
                    // The text id changed. Dropping it makes a fresh number; a new text id reuses
                    // or creates the number for that id.
                    if (newTextId.isEmpty()) {
                        resultTextNr = createNewTextNr(fieldName, forField);
                    } else {
                        resultTextNr = resolveTextNr(fieldName, newTextId, forField, oldRecords, autoCreateSprachen);
                    }
                } else { //oldTextId.equals(newTextId)
                    // Same text id as before, so the existing text number is kept and its rows are
                    // updated below.
                    resultTextNr = textnr;
                }
            }


            // When the number changed, the rows of the old number are deleted, but only if they
            // existed and carried no text id (or the version is below 5.4). Rows tied to a text id
            // may still be shared, so they stay.
            if (!resultTextNr.equals(textnr)) {
                if (!textnr.isEmpty()
                    && ((etkDb.config.getDatabaseVersion() < 5.4)
                        || oldTextId.isEmpty())) {
                    etkDb.deleteRecords("SPRACHE", new String[]{"S_FELD", "S_TEXTNR"}, new String[]{fieldName, textnr});
                    // oldRecords is emptied to match the deleted rows, so saveTextRecords does not
                    // take them as existing rows to update.
                    oldRecords.clear();
                }
            }

            if (!resultTextNr.isEmpty()) {
                // Texts are written under the resulting number when there is no text id, or when
                // the merged texts are not empty.
                if (newTextId.isEmpty() || !oldMultiSprache.isEmpty()) {
                    saveTextRecords(fieldName, resultTextNr, oldMultiSprache, autoCreateSprachen, oldRecords);
                }

                // With a text id, every field and text number sharing it is then brought to the
                // texts just stored for this field.
                if (!newTextId.isEmpty()) {
                    syncTextRecords(fieldName, newTextId, autoCreateSprachen);
                }
            }
            return resultTextNr;
        } finally {
            etkDb.unlockDb();
        }
    }

    /**
     * Takes the table and field name separately and deletes by the full name, as
     * saveMultiLanguageText does.
     */
    private void deleteTextNrIfUnused(String tableName, String fieldName, String textnr) {
        if (!textnr.equals("")) {
            boolean delete = true;
            String field = SqlNameUtils.getFullFieldName(tableName, fieldName);

            // ab Version 5.4 nur löschen, wenn der Eintrag keine TextId hat
            if (etkDb.config.getDatabaseVersion() >= 5.4) {
                // From version 5.4 the first SPRACHE row for this field and text number decides:
                // only rows without a text id are deleted.
                EtkRecord record = etkDb.getFirstRecord("SPRACHE", new String[]{"S_FELD", "S_TEXTNR"},
                                                    new String[]{field, textnr});
                if (record != null) {
                    String oldTextId = record.getField("S_TEXTID").getAsString();
                    delete = (oldTextId.equals(""));
                } else {
                    // No row found means nothing to delete, so the delete below is skipped.
                    delete = false;
                }
            }

            // Below 5.4 delete stays true, so the rows are deleted without a check.
            if (delete) {
                etkDb.deleteRecords("SPRACHE", new String[]{"S_FELD", "S_TEXTNR"}, new String[]{field, textnr});
            }
        }
    }

    /**
     * Loads by text id for any field, because the field filter is null.
     */
    public EtkMultiSprache getMultiLanguageByTextId(String multiBenennTextId) {
        return loadMultiLanguage(multiBenennTextId, null);
    }

    /**
     * Lädt die {@link EtkMultiSprache} für eine TextId; {@code null}, falls keine Einträge existieren
     *
     * @param fieldToSelect optional, kann {@code null} sein
     */
    public EtkMultiSprache loadMultiLanguage(String multiBenennTextId, String fieldToSelect) {
        String[] fields;
        String[] values;
        // A blank text id, including one of only spaces, returns null before any query.
        if (multiBenennTextId.trim().equals("")) {
            return null;
        } else if (StringUtil.allNonEmpty(fieldToSelect)) {
            // With a field name the query also filters S_FELD, so only that field's rows for the
            // text id are read.
            fields = new String[]{"S_FELD", "S_TEXTID"};
            values = new String[]{fieldToSelect, multiBenennTextId};
        } else {
            fields = new String[]{"S_TEXTID"};
            values = new String[]{multiBenennTextId};
        }

        String[] selectFields;
        // From version 6.2 the long text column is read as well, so that getDescription can use
        // it.
        if (etkDb.getConfig().getDatabaseVersion() >= 6.2) {
            selectFields = new String[]{"S_SPRACH", "S_BENENN", "S_BENENN_LANG"};
        } else {
            selectFields = new String[]{"S_SPRACH", "S_BENENN"};
        }

        EtkRecordList records = etkDb.queryRecordsByKey("SPRACHE", fields, values, selectFields);
        // No rows means no text, so null is returned instead of an empty object.
        if (records.getCount() == 0) {
            return null;
        }
        EtkMultiSprache multiSprache = new EtkMultiSprache();
        multiSprache.setTextId(multiBenennTextId);
        // The rows are sorted by language first; if two rows have the same language, the last one
        // in the sort order keeps its text.
        records.sortRecords(false, new String[]{"S_SPRACH"});
        for (EtkRecord record : records) {
            // The language code is taken as it is stored; upper or lower case is not normalised
            // here.
            multiSprache.setText(record.getField("S_SPRACH").getAsString(), etkDb.getDescription(record));
        }
        return multiSprache;
    }

    /**
     * Speichert die {@link EtkMultiSprache} zur übergebenen TextId in der Tabelle SPRACHE ab.
     *
     * @return {@code false}, wenn die TextId leer ist
     */
    public boolean saveMultiLanguageByTextId(String multiBenennTextId, EtkMultiSprache multiSprache, List<String> autoCreateSprachen) {
        // A blank text id saves nothing and returns false.
        if (!multiBenennTextId.trim().isEmpty()) {
            EtkRecordList records = etkDb.queryRecords("SPRACHE",
                                                     new String[]{"S_TEXTID"},
                                                     new String[]{multiBenennTextId});
            // Existing rows for the text id make the save go through the field that the first row
            // belongs to.
            if (records.getCount() > 0) {
                saveMultiLanguageForField(records, multiSprache, autoCreateSprachen);
            } else {
                // A text id with no rows gets new texts under a fresh number of MAT.M_TEXTNR.
                saveMaterialText(multiSprache, autoCreateSprachen);
            }

            return true;
        }
        return false;
    }

    /**
     * Ergänzt die übergebene {@link EtkMultiSprache} um die fehlenden Sprachen aus den Records des ersten Feldes und speichert sie für dieses Feld.
     */
    protected void saveMultiLanguageForField(EtkRecordList records, EtkMultiSprache multiSprache, List<String> autoCreateSprachen) {

        // The caller's object is copied into a new one, so adding the missing languages below does
        // not change the caller's object.
        EtkMultiSprache newMultiSprache = new EtkMultiSprache();
        EtkMultiSprache oldMultiSprache = new EtkMultiSprache();
        newMultiSprache.assign(multiSprache);

        // Only the first row's field and text number are used, so with several fields only the
        // texts of the first field are merged.
        String forField = records.get(0).getField("S_FELD").getAsString();
        String oldTextNr = records.get(0).getField("S_TEXTNR").getAsString();

        for (EtkRecord record : records) {
            // All rows of that field are collected by language, whatever their text number.
            if (forField.equals(record.getField("S_FELD").getAsString())) {
                String virtualSprache = record.getField("S_SPRACH").getAsString();
                String virtualBenennung = etkDb.getDescription(record);
                oldMultiSprache.setText(virtualSprache, virtualBenennung);
            }
        }

        // Languages the caller did not give keep their stored text. Example: stored DE and EN,
        // given only DE, saves the new DE and the old EN.
        for (Map.Entry<String, String> entry : oldMultiSprache.getLanguagesAndTexts().entrySet()) {
            String sprache = entry.getKey();
            if (!newMultiSprache.spracheExists(sprache)) {
                newMultiSprache.setText(sprache, entry.getValue());
            }
        }

        // The old text number is passed both as forField and as textnr; because it equals the
        // existing number, the texts are updated in place.
        saveMultiLanguageText(forField, oldTextNr, oldTextNr, newMultiSprache, autoCreateSprachen);
    }

    /**
     * Löscht die Sprach-Records des angegebenen Feldes mit der gegebenen textnr
     */
    public void deleteTextRecord(String fieldName, String textnr) {
        // Removes the rows of every language of this field and text number.
        etkDb.deleteRecords("SPRACHE",
                            new String[]{"S_FELD", "S_TEXTNR"},
                            new String[]{fieldName, textnr});

    }

    /**
     * @param fieldName       Feldname der zu suchenden Records
     * @param textnr          Textnr der zu suchenden Records
     * @param oldMultiSprache zu speichernde Texte
     * @param oldRecords      bereits geladene Records; bei {@code null} werden sie aus der Datenbank gelesen
     */
    protected void saveTextRecords(String fieldName, String textnr, EtkMultiSprache oldMultiSprache,
                                   List<String> autoCreateSprachen, EtkRecordList oldRecords) {
        EtkRecordList tmprecords;

        // A null oldRecords makes the method read the current rows itself.
        if (oldRecords == null) {
            tmprecords = etkDb.queryRecords("SPRACHE",
                                          new String[]{"S_FELD", "S_TEXTNR"},
                                          new String[]{fieldName, textnr});
        } else {
            tmprecords = oldRecords;
        }
        // gibt es fremde Records oder Sprachen, die nicht in Großbuchstaben sind, werden alle Records neu angelegt
        boolean addAll = false;
        // One row of another field or number, or a language not in upper case, makes addAll true.
        // Example: a stored "de" next to "DE" sets it, and all rows are written fresh.
        for (EtkRecord currentRecord : tmprecords) {
            if ((!currentRecord.getField("S_FELD").getAsString().equals(fieldName)) ||
                (!currentRecord.getField("S_TEXTNR").getAsString().equals(textnr)) ||
                (!currentRecord.getField("S_SPRACH").getAsString().equals(currentRecord.getField("S_SPRACH").getAsString().toUpperCase()))) {
                addAll = true;
            }
        }

        // Rows to insert are collected and written together after the loop.
        EtkRecordList newRecords = new EtkRecordList();

        // One record is built for each language in the texts to save; languages only found in the
        // stored rows are not removed here.
        for (Map.Entry<String, String> entry : oldMultiSprache.getLanguagesAndTexts().entrySet()) {
            EtkRecord newRecord = new EtkRecord();
            String currentSprache = entry.getKey();
            String currentBenennung = entry.getValue();

            newRecord.addField("S_FELD", fieldName);
            newRecord.addField("S_SPRACH", currentSprache);
            newRecord.addField("S_TEXTNR", textnr);

            // The connector stores the text; the field or fields it uses are set by the connector.
            etkDb.setDescription(newRecord, currentBenennung);

            // The text id column only exists from version 5.4, so older databases get rows without
            // it.
            if (etkDb.config.getDatabaseVersion() >= 5.4) {
                newRecord.addField("S_TEXTID", oldMultiSprache.getTextId());
            }

            // The matching stored row is found by field, text number and exact language code.
            EtkRecord existingRecord = findTextRecord(tmprecords, fieldName, textnr, currentSprache);

            //jetzt entweder updaten oder inserten
            if ((existingRecord != null) && !addAll) {
                // An existing row is rewritten only when it differs from the new record.
                if (!existingRecord.isEqualTo(newRecord, (List<String>)null, true, true)) {
                    etkDb.saveRecordByKey("SPRACHE",
                                              new String[]{"S_FELD", "S_TEXTNR", "S_SPRACH"},
                                              new String[]{fieldName, textnr, currentSprache},
                                              newRecord, autoCreateSprachen);
                }
            } else if (addAll) {
                // With addAll, any row with this key is deleted first, so that the insert below
                // cannot meet a duplicate key.
                etkDb.deleteRecords("SPRACHE",
                                    new String[]{"S_FELD", "S_TEXTNR", "S_SPRACH"},
                                    new String[]{fieldName, textnr, currentSprache});
                newRecords.add(newRecord);
            } else {
                // A language without a stored row is inserted.
                newRecords.add(newRecord);
            }
        }

        // A failed batch insert is not given up: the keys of all new records are deleted and the
        // batch is saved once more.
        try {
            if (!newRecords.isEmpty()) {
                etkDb.saveRecords("SPRACHE", newRecords, autoCreateSprachen);
            }
        } catch (Throwable ex) {
            // beim Fehlschlagen die Records erst löschen und dann erneut einfügen
            for (EtkRecord newRecord : newRecords) {
                // Each queued record's field, text number and language form the key deleted before
                // the retry.
                etkDb.deleteRecords("SPRACHE",
                                    new String[]{"S_FELD", "S_TEXTNR", "S_SPRACH"},
                                    new String[]{newRecord.getField("S_FELD").getAsString(),
                                                 newRecord.getField("S_TEXTNR").getAsString(),
                                                 newRecord.getField("S_SPRACH").getAsString()});
            }
            // A second failure is not caught, so it reaches the caller.
            etkDb.saveRecords("SPRACHE", newRecords, autoCreateSprachen);
        }
    }

    /**
     * Liefert einen Eintrag aus den übergebenen records, welcher mit den übergebenen Parametern übereinstimmt.
     *
     * @return Den passenden {@link EtkRecord}, null ansonsten
     */
    protected EtkRecord findTextRecord(EtkRecordList records, String fieldName, String textnr, String currentSprache) {
        // Returns the first row that matches field, text number and language exactly, comparing
        // case-sensitively.
        for (EtkRecord currentRecord : records) {
            if (currentRecord.getField("S_FELD").getAsString().equals(fieldName)
                && currentRecord.getField("S_TEXTNR").getAsString().equals(textnr)
                && currentRecord.getField("S_SPRACH").getAsString().equals(currentSprache)) {
                return currentRecord;
            }
        }
        return null;
    }

    protected void saveMaterialText(EtkMultiSprache multiSprache, List<String> autoCreateSprachen) {
        // The full name of the field MAT.M_TEXTNR is where these texts are saved.
        String textField = SqlNameUtils.getFullFieldName("MAT", "M_TEXTNR");
        // A free number is taken first and then passed as forField below; there createNewTextNr
        // tries that start value first, so the same number is normally used.
        String textNr = createNewTextNr(textField, "");

        // An empty textnr makes saveMultiLanguageText treat the texts as new and pick the final
        // number.
        saveMultiLanguageText(textField, textNr, "", multiSprache, autoCreateSprachen);
    }

    /**
     * Gleicht alle Sprach-Records mit der übergebenen TextId untereinander ab.
     */
    public void syncTextId(String textId) {
        // An empty field name makes every row of the text id count for the reference texts, and a
        // new empty list is used for the languages to create.
        syncTextRecords("", textId, new ArrayList<>());
    }

    /**
     * Groups SPRACHE rows by field and text number in syncTextRecords; it is used as a HashMap
     * key, so the grouping relies on the equality of IdWithType.
     */
    static class LangFieldId extends IdWithType {

        /**
         * The ordinals give the position of each part in the id array, in the order the
         * constructor stores them.
         */
        private enum INDEX {
            FIELD_NAME,
            TEXT_NO
        }

        /**
         * The type is empty; only the field name and the text number make up the id.
         */
        public LangFieldId(String fieldName, String textNo) {
            super("", new String[]{fieldName, textNo});
        }

        public String getFieldName() {
            return id[INDEX.FIELD_NAME.ordinal()];
        }

        public String getTextNo() {
            return id[INDEX.TEXT_NO.ordinal()];
        }
    }

    /**
     * Ab Version 6.2: prüft, ob S_BENENN zum auf Feldlänge gekürzten S_BENENN_LANG passt.
     */
    private boolean isShortTextMatchingLongText(EtkRecord record) {
        // Below version 6.2 there is no long text, so the check always passes.
        if (etkDb.getConfig().getDatabaseVersion() >= 6.2) {
            String shortText = record.getField("S_BENENN").getAsString();
            String longText = record.getField("S_BENENN_LANG").getAsString();
            // A non-empty long text must equal its left-truncated form in the column length of
            // S_BENENN; an empty long text always matches.
            if (!longText.isEmpty() && !shortText.equals(etkDb.truncateValueLeft(longText, "SPRACHE", "S_BENENN"))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Überträgt die Texte der TextId (bei nicht leerem {@code fieldName} nur die dieses Feldes) auf alle Feld/Textnummer-Kombinationen
     * mit dieser TextId: abweichende Texte werden aktualisiert, fehlende Sprachen angelegt und überzählige gelöscht.
     */
    protected void syncTextRecords(String fieldName, String textId, List<String> autoCreateSprachen) {
        // A blank text id has nothing to sync.
        if (textId.trim().isEmpty()) {
            return;
        }
        // The rows are read before the lock is taken; the changes below are made under the lock.
        EtkRecordList records = etkDb.queryRecords("SPRACHE", new String[]{"S_TEXTID"}, new String[]{textId});
        etkDb.lockDb();
        try {
            EtkMultiSprache multiSprache = new EtkMultiSprache();
            Map<LangFieldId, EtkMultiSprache> textsPerField = new HashMap<>();
            for (EtkRecord record : records) {
                // The reference texts come from the given field, or from all rows when fieldName
                // is empty; a later row with the same language replaces an earlier one.
                if (fieldName.isEmpty() || record.getField("S_FELD").getAsString().equals(fieldName)) {
                    multiSprache.setText(record.getField("S_SPRACH").getAsString(), etkDb.getDescription(record));
                }
                // Every row, of the given field or not, is sorted into its group by field and text
                // number.
                LangFieldId langFieldId = new LangFieldId(record.getField("S_FELD").getAsString(), record.getField("S_TEXTNR").getAsString());
                EtkMultiSprache fieldSprache = textsPerField.get(langFieldId);
                if (fieldSprache == null) {
                    fieldSprache = new EtkMultiSprache();
                    textsPerField.put(langFieldId, fieldSprache);
                }
                String text;
                // A row whose short text does not match its long text is stored as empty, so the
                // compare below finds a difference and the row is rewritten.
                if (isShortTextMatchingLongText(record)) {
                    text = etkDb.getDescription(record);
                } else {
                    text = "";
                }
                fieldSprache.setText(record.getField("S_SPRACH").getAsString(), text);
            }
            // Each field/text-number group is compared with the reference and corrected.
            for (Map.Entry<LangFieldId, EtkMultiSprache> entry : textsPerField.entrySet()) {
                // Equal counts are not enough, because the languages themselves can differ, so the
                // loop below also clears this flag when a reference language is missing.
                boolean sameLanguages = entry.getValue().getSprachenCount() == multiSprache.getSprachenCount();
                for (String sprache : multiSprache.getSprachen()) {
                    // A missing language is only noted here; its row is inserted further down.
                    if (!entry.getValue().getSprachen().contains(sprache)) {
                        sameLanguages = false;
                        continue;
                    }
                    // A differing text is rewritten by field, text number and language, with the
                    // text id stored again.
                    if (!entry.getValue().getText(sprache).equals(multiSprache.getText(sprache))) {
                        EtkRecord record = new EtkRecord();
                        etkDb.setDescription(record, multiSprache.getText(sprache));
                        String textNo = entry.getKey().getTextNo();
                        String recordFieldName = entry.getKey().getFieldName();
                        record.addField("S_TEXTNR", textNo);
                        record.addField("S_FELD", recordFieldName);
                        record.addField("S_TEXTID", textId);
                        record.addField("S_SPRACH", sprache);
                        etkDb.saveRecordByKey("SPRACHE", new String[]{"S_FELD", "S_TEXTNR", "S_SPRACH"},
                                                  new String[]{recordFieldName, textNo, sprache}, record, autoCreateSprachen);
                    }
                }
                // Only groups whose languages differ from the reference go through the deletes and
                // inserts. Example: reference DE and EN against a group with DE and FR deletes FR
                // and inserts EN.
                if (!sameLanguages) {
                    // Languages that are not in the reference are removed from this group.
                    for (String sprache : entry.getValue().getSprachen()) {
                        if (!multiSprache.getSprachen().contains(sprache)) {
                            etkDb.deleteRecords("SPRACHE", new String[]{"S_FELD", "S_TEXTNR", "S_SPRACH"},
                                                new String[]{entry.getKey().getFieldName(),
                                                             entry.getKey().getTextNo(), sprache});
                        }
                    }
                    // Reference languages missing in the group are inserted as new rows with the
                    // text id.
                    for (String sprache : multiSprache.getSprachen()) {
                        if (!entry.getValue().getSprachen().contains(sprache)) {
                            EtkRecord record = new EtkRecord();
                            etkDb.setDescription(record, multiSprache.getText(sprache));
                            String textNo = entry.getKey().getTextNo();
                            String recordFieldName = entry.getKey().getFieldName();
                            record.addField("S_TEXTNR", textNo);
                            record.addField("S_FELD", recordFieldName);
                            record.addField("S_TEXTID", textId);
                            record.addField("S_SPRACH", sprache);
                            etkDb.saveRecord("SPRACHE", record, autoCreateSprachen);
                        }
                    }
                }
            }
        } finally {
            etkDb.unlockDb();
        }
    }

    /**
     * Ermittelt die Textnummer für das Feld zur übergebenen TextId.
     * Gibt es noch keinen Eintrag mit der TextId, wird eine freie Textnummer bestimmt und ein leerer Eintrag angelegt.
     * Sonst wird die Textnummer der vorhandenen Einträge verwendet; gibt es keine für dieses Feld, werden die Einträge
     * des ersten Feldes auf dieses Feld übernommen.
     */
    protected String resolveTextNr(String fieldName, String dbSpracheNew, String tmpTextNr, EtkRecordList oldRecords, List<String> autoCreateSprachen) {

        String textNr;
        // All SPRACHE rows with this text id, of any field, decide which of the two ways is taken.
        EtkRecordList allRecordsWithSpracheNew = etkDb.queryRecords("SPRACHE",
                                                                  new String[]{"S_TEXTID"},
                                                                  new String[]{dbSpracheNew});
        // 0: keinen auf db, einfach Erzeugen
        if (allRecordsWithSpracheNew.getCount() == 0) {

            // The first candidate is the text id itself, shortened to the S_TEXTNR column length.
            String newTextnrFromTextId = etkDb.truncateValueLeft(dbSpracheNew, "SPRACHE", "S_TEXTNR");

            // The second candidate is the caller's tmpTextNr, shortened the same way.
            String newTextnrFromTextIdPrefixAdd1 = etkDb.truncateValueLeft(tmpTextNr, "SPRACHE", "S_TEXTNR");

            // Each candidate is used only if this field does not already have it as a text number;
            // if both are taken, a generated number from tmpTextNr follows.
            if (!etkDb.recordExists("SPRACHE",
                                    new String[]{"S_FELD",
                                                 "S_TEXTNR"},
                                    new String[]{fieldName,
                                                 newTextnrFromTextId})) {
                textNr = newTextnrFromTextId;
            } else if (!etkDb.recordExists("SPRACHE",
                                           new String[]{"S_FELD",
                                                        "S_TEXTNR"},
                                           new String[]{fieldName,
                                                        newTextnrFromTextIdPrefixAdd1})) {
                textNr = newTextnrFromTextIdPrefixAdd1;
            } else {
                textNr = createNewTextNr(fieldName, tmpTextNr);
            }

            // A placeholder row with an empty text and the text id is saved, so later lookups by
            // this text id find the field and its number.
            EtkRecord virtualRecord = new EtkRecord();
            virtualRecord.addField("S_FELD", fieldName);
            // The placeholder always uses the language "DE".
            virtualRecord.addField("S_SPRACH", "DE");
            virtualRecord.addField("S_TEXTNR", textNr);
            etkDb.setDescription(virtualRecord, "");
            virtualRecord.addField("S_TEXTID", dbSpracheNew);

            etkDb.saveRecord("SPRACHE", virtualRecord, autoCreateSprachen);

            // Adding the placeholder to oldRecords lets saveTextRecords update it instead of
            // inserting a second row with the same key.
            oldRecords.add(virtualRecord);
        } else {
            // The text id has rows, but none of them for this field.
            if (allRecordsWithSpracheNew.indexOfValues(new String[]{"S_FELD"}, new String[]{fieldName}) == -1) {
                //nur die Records des ersten Feldes behalten und auf dieses Feld umstellen
                for (int tmpSrc1 = allRecordsWithSpracheNew.getCount() - 1; tmpSrc1 >= 0; tmpSrc1--) {
                    // The loop runs backwards, so removing an entry does not shift the entries
                    // still to be visited. Only the rows of the first row's field are kept.
                    if (!allRecordsWithSpracheNew.get(tmpSrc1).getField("S_FELD").getAsString().equals(allRecordsWithSpracheNew.get(0).getField("S_FELD").getAsString())) {
                        allRecordsWithSpracheNew.delete(tmpSrc1);
                    } else {
                        // The kept rows are moved to this field but keep their text number, which
                        // then becomes the text number of this field.
                        allRecordsWithSpracheNew.get(tmpSrc1).getField("S_FELD").setValue(fieldName);
                    }
                }

                // The moved rows are saved for the new field; the rows of the original field are
                // not changed by this.
                etkDb.saveRecords("SPRACHE", allRecordsWithSpracheNew, autoCreateSprachen);
            } else {
                // This field already has rows, so only those are kept, again removing backwards.
                for (int tmpSrc1 = allRecordsWithSpracheNew.getCount() - 1; tmpSrc1 >= 0; tmpSrc1--) {
                    if (!allRecordsWithSpracheNew.get(tmpSrc1).getField("S_FELD").getAsString().equals(fieldName)) {
                        allRecordsWithSpracheNew.delete(tmpSrc1);
                    }
                }
            }

            // After filtering, the first remaining row gives the text number.
            textNr = allRecordsWithSpracheNew.get(0).getField("S_TEXTNR").getAsString();

            // The rows found are handed back in oldRecords, so saveTextRecords can update them
            // instead of inserting.
            oldRecords.addRecords(allRecordsWithSpracheNew);
        }
        return textNr;
    }


    /**
     * Liefert das {@link EtkDataArray} des übergebenen Attributs aus der Tabelle DWARRAY.
     *
     * @throws RuntimeException wird geworfen, wenn der Typ nicht {@link DBDataObjectAttribute.TYPE#ARRAY} ist.
     */
    public EtkDataArray getArrayValue(DBDataObjectAttribute attribute, String tableName) {
        // Only array attributes are accepted; any other type raises a RuntimeException.
        if (attribute.getType() != DBDataObjectAttribute.TYPE.ARRAY) {
            throw new RuntimeException(
                    "DBDataObjectAttribute with name \"" + attribute.getName() + "\" and value \"" + attribute.getAsString()
                    + "\" is not of type array.");
        }
        // DWARRAY is read by the full table.field name and the attribute's array id.
        return loadArray(SqlNameUtils.getFullFieldName(tableName, attribute.getName()), attribute.getArrayId());
    }

    /**
     * Lädt das Array über {@link CachedEtkDb#loadArray}
     */
    public EtkDataArray loadArray(String fieldName, String id) {
        return etkDb.loadArray(fieldName, id);
    }

    /**
     * Speichert das übergebene Array-Attribut in der Datenbank und liefert die verwendete Array-Id.
     *
     * @throws RuntimeException wird geworfen, wenn der Typ nicht {@link DBDataObjectAttribute.TYPE#ARRAY} ist.
     */
    public String saveArrayAttribute(DBDataObjectAttribute field, String tableName, String arrayidVorgelegt, ExtendedDataTypeProvider eDT, boolean beachteStartArray) {
        String arrayIdTeil;
        if (field.getType() != DBDataObjectAttribute.TYPE.ARRAY) {
            throw new RuntimeException("DBDataObjectAttribute with name \"" + field.getName() + "\" and value \"" + field.getAsString()
                                       + "\" is not of type ARRAY.");
        }
        // A loaded, unchanged array without a pending new id is already stored, so its id is
        // returned without writes.
        if (field.isLoaded() && !field.isModified() &&
            !StringUtil.allNonEmpty(field.getNewIdForArray())) {
            return field.getArrayId();
        }

        // The lock covers the read, the id choice and the DWARRAY writes below.
        etkDb.lockDb();
        try {
            EtkDataArray dbVals = field.getAsArray(eDT);
            String oldDBVals = field.getArrayId();
            // An array that was not read but has an id is loaded first, so the decision below sees
            // its real values.
            if ((dbVals == null) && !oldDBVals.isEmpty()) {
                dbVals = getArrayValue(field, tableName);
                field.setValueAsArray(dbVals, DBActionOrigin.FROM_DB);
            }

            // Only a non-empty array keeps an id; an empty or missing one clears it below.
            if ((dbVals != null) && !dbVals.isEmpty()) {

                // A new id is chosen when there is none yet, or when a new id was set on the field
                // with setNewIdForArray.
                if (oldDBVals.isEmpty() || StringUtil.allNonEmpty(field.getNewIdForArray())) {

                    String vorgelegteMatNr = arrayidVorgelegt;
                    // A pending new id wins over arrayidVorgelegt and is cleared, so it is used
                    // only once.
                    if (StringUtil.allNonEmpty(field.getNewIdForArray())) {
                        vorgelegteMatNr = field.getNewIdForArray();
                        field.setNewIdForArray(null);
                    }

                    // When the requested id equals the current one, the current id is kept.
                    if (vorgelegteMatNr.equals(oldDBVals)) {
                        arrayIdTeil = oldDBVals;
                    } else {
                        // Otherwise createNewArrayId tries the requested value first and falls
                        // back to random ids; the result is stored in the field.
                        arrayIdTeil = createNewArrayId(SqlNameUtils.getFullFieldName(tableName, field.getName()), vorgelegteMatNr, false);
                        field.setIdForArray(arrayIdTeil, DBActionOrigin.__INTERNAL_FROM_EDIT_DB_DATA_OBJECT);
                    }
                } else {
                    arrayIdTeil = oldDBVals;
                }
            } else {
                // No values: the id and the value are cleared, so the row no longer points to an
                // array.
                arrayIdTeil = "";
                field.setIdForArray(arrayIdTeil, DBActionOrigin.__INTERNAL_FROM_EDIT_DB_DATA_OBJECT);
                field.setValueAsArray(null, DBActionOrigin.__INTERNAL_FROM_EDIT_DB_DATA_OBJECT);
            }

            // The old array rows are removed when the id changed and the old id was not empty.
            if (!arrayIdTeil.equals(oldDBVals) && !oldDBVals.isEmpty()) {
                deleteArrayId(tableName, field.getName(), oldDBVals);
            }

            if (!arrayIdTeil.isEmpty()) {
                List<String> autoCreateTokens = new ArrayListEx<>();
                // beachteStartArray, which saveAttributes fills with existsMatch, decides whether
                // stored values are compared and deleted first.
                saveArrayRecords(SqlNameUtils.getFullFieldName(tableName, field.getName()), arrayIdTeil, field.getAsArray(eDT), autoCreateTokens, beachteStartArray);
            }

            return arrayIdTeil;
        } finally {
            etkDb.unlockDb();
        }
    }

    private void deleteArrayId(String tableName, String fieldName, String arrayId) {
        // An empty array id deletes nothing.
        if (!arrayId.equals("")) {
            String field = SqlNameUtils.getFullFieldName(tableName, fieldName);
            etkDb.deleteRecords("DWARRAY", new String[]{"DWA_FELD", "DWA_ARRAYID"}, new String[]{field, arrayId});
        }
    }

    /**
     * Speichert die Werte des Arrays als Records in DWARRAY. Bei {@code existsInDb} werden vorhandene Werte nur ersetzt,
     * wenn sie sich unterscheiden.
     */
    public void saveArrayRecords(String field, String id, EtkDataArray data, List<String> autoCreateTokens, boolean existsInDb) {
        etkDb.lockDb();
        try {
            EtkDataArray oldVals = null;
            // Only when rows may already exist is the stored array read; otherwise the new rows
            // are inserted without reading.
            if (existsInDb) {
                oldVals = etkDb.loadArray(field, id);
            }

            // Equal values skip the write completely, so an unchanged array causes no DWARRAY
            // writes.
            if ((oldVals == null) || !data.equalValues(oldVals)) {
                //alles vorhandene löschen
                if (existsInDb) {
                    // All rows of this field and id are removed before the new rows are inserted.
                    etkDb.deleteRecords("DWARRAY",
                                        new String[]{"DWA_FELD", "DWA_ARRAYID"},
                                        new String[]{field, id});
                }

                EtkRecordList newData = new EtkRecordList();
                // One row per value, in array order.
                for (int i = 0; i < data.getAttributes().size(); i++) {

                    EtkRecord virtualRecord = new EtkRecord();
                    // The sequence number starts at 1 and is formatted by formatLfdNr. Example:
                    // three values get the numbers for 1, 2 and 3.
                    String convertedLfdNr = EtkDbHelper.formatLfdNr(i + 1);
                    virtualRecord.addField("DWA_FELD", field);
                    virtualRecord.addField("DWA_ARRAYID", id);
                    virtualRecord.addField("DWA_LFDNR", convertedLfdNr);
                    virtualRecord.addField("DWA_TOKEN",
                                           data.getAttributes().get(i).getAsString());
                    newData.add(virtualRecord);
                }

                // All rows are saved in one call; autoCreateTokens is passed along to the
                // connector.
                etkDb.saveRecords("DWARRAY", newData, autoCreateTokens);
            }
        } finally {
            etkDb.unlockDb();
        }
    }

    /**
     * Löscht die Array-Records aus DWARRAY mit dem passenden Feld und der passenden Array-Id
     */
    public void deleteArrayRecords(String field, String id) {
        // Removes every value row of this field and id.
        etkDb.deleteRecords("DWARRAY",
                            new String[]{"DWA_FELD", "DWA_ARRAYID"},
                            new String[]{field, id});

    }

    /**
     * Prüft über {@link #existsMultiLanguageText}, ob der Multi-Language-Text des Attributs in der DB existiert.
     */
    public boolean isMultiLanguageExistsInDB(DBDataObjectAttribute value) {
        // Static check with this layer's connector as the database.
        return existsMultiLanguageText(value, etkDb);
    }

    /**
     * Lädt die {@link DBDataObjectAttributesList} über den Tabellen-Cache, falls vorhanden, sonst aus der Datenbank.
     */
    private DBDataObjectAttributesList fetchAttributeList(String tableName,
                                                          String[] dbFields,
                                                          String[] whereFields,
                                                          String[] reqFieldValues,
                                                          ExtendedDataTypeLoadType loadType,
                                                          boolean cancelable) throws WrappedException {
        // The cache is asked with the columns, conditions and values as given, without the
        // argument shift of the public overloads.
        TableCache cache = etkDb.getCacheForQuery(tableName, dbFields, whereFields, reqFieldValues);
        if (cache != null) {
            // The cache answers the query, then each row gets the same multi-language and array
            // handling as the database path.
            DBDataObjectAttributesList dataObjects = cache.queryAttributes(tableName, dbFields, whereFields, reqFieldValues);
            if (loadType != ExtendedDataTypeLoadType.NONE) {
                for (DBDataObjectAttributes attribs : dataObjects) {
                    loadMultiLanguageAndArrayFields(tableName, attribs, loadType);
                }
            }
            return dataObjects;
        }
        // The checked path goes through fetchAttributeListWith, which passes true as distinct and
        // so ends in etkDb.loadAttributes.
        if (cancelable) {
            return fetchAttributeListWith(tableName, dbFields, whereFields, reqFieldValues, loadType, false, false);
        }
        // The unchecked path passes false as distinct, ends in etkDb.loadAttributesList, and turns
        // a WrappedException into a RuntimeException.
        return fetchAttributeListSafeWith(tableName, dbFields, whereFields, reqFieldValues, loadType, false, false);
    }

    public DBDataObjectAttributesList fetchAttributeListWith(String tableName,
                                                             String[] dbFields,
                                                             String[] whereFields,
                                                             String[] reqFieldValues,
                                                             ExtendedDataTypeLoadType loadType,
                                                             boolean useDbOnly, boolean ignoreCase) throws WrappedException {
        // Always passes true as distinct, so the rows come from etkDb.loadAttributes, and
        // WrappedException reaches the caller.
        return fetchAttributeListCore(tableName, dbFields, whereFields, reqFieldValues, loadType, useDbOnly,
                                      ignoreCase, true);
    }

    public DBDataObjectAttributesList fetchAttributeListSafeWith(String tableName,
                                                                 String[] dbFields,
                                                                 String[] whereFields,
                                                                 String[] reqFieldValues,
                                                                 ExtendedDataTypeLoadType loadType,
                                                                 boolean useDbOnly, boolean ignoreCase) {
        try {
            // Always passes false as distinct, so the rows come from etkDb.loadAttributesList.
            return fetchAttributeListCore(tableName, dbFields, whereFields, reqFieldValues, loadType, useDbOnly, ignoreCase, false);
        } catch (WrappedException e) {
            throw new RuntimeException("EtkDbObjectsLayer.getAttributesList() must not throw CancelException", e);
        }
    }

    private DBDataObjectAttributesList fetchAttributeListCore(String tableName,
                                                              String[] dbFields,
                                                              String[] whereFields,
                                                              String[] reqFieldValues,
                                                              ExtendedDataTypeLoadType loadType,
                                                              boolean useDbOnly, boolean ignoreCase, boolean distinct) throws WrappedException {
        DBDataObjectAttributesList dataObjects;
        // useDbOnly sends the query to queryAttributeListByDb, which splits the conditions;
        // otherwise queryAttributeList is used without sorting.
        if (useDbOnly) {
            dataObjects = queryAttributeListByDb(tableName, dbFields, whereFields, reqFieldValues, true, ignoreCase, distinct);
        } else {
            dataObjects = queryAttributeList(tableName, dbFields, whereFields, reqFieldValues, null,
                                             null, ignoreCase, distinct);
        }

        // Each row gets the multi-language and array handling after the query; NONE leaves the
        // rows as loaded.
        if (loadType != ExtendedDataTypeLoadType.NONE) {
            for (DBDataObjectAttributes attribs : dataObjects) {
                loadMultiLanguageAndArrayFields(tableName, attribs, loadType);
            }
        }
        return dataObjects;
    }

    private DBDataObjectAttributesList queryAttributeList(String tableName,
                                                          String[] dbFields,
                                                          String[] whereFields,
                                                          String[] reqFieldValues,
                                                          String[] sortFields,
                                                          String[] sortTypes,
                                                          boolean ignoreCase, boolean distinct) throws WrappedException {
        DBDataObjectAttributesList dataObjects;
        // Sorting is passed on only when both sortFields and sortTypes are given and not empty.
        if ((sortFields != null) && (sortFields.length != 0) && (sortTypes != null) && (sortTypes.length != 0)) {
            // distinct chooses between the connector's loadAttributes and loadAttributesList; the
            // other arguments stay the same.
            if (distinct) {
                dataObjects = etkDb.loadAttributes(tableName, dbFields,
                                                                whereFields, reqFieldValues, sortFields, sortTypes, null, null, ignoreCase, -1);
            } else {
                dataObjects = etkDb.loadAttributesList(tableName, dbFields,
                                                      whereFields, reqFieldValues, sortFields, sortTypes, null, null, ignoreCase, -1);
            }
        } else {
            if (distinct) {
                dataObjects = etkDb.loadAttributes(tableName, dbFields,
                                                                whereFields, reqFieldValues, null, null, null, null, ignoreCase, -1);
            } else {
                dataObjects = etkDb.loadAttributesList(tableName, dbFields,
                                                      whereFields, reqFieldValues, null, null, null, null, ignoreCase, -1);
            }
        }
        return dataObjects;

    }

    /**
     * Bei {@code onlyDb} werden die Where-Bedingungen aufgeteilt: Werte ohne Wildcards und ohne Backslash werden getrennt von den
     * übrigen Werten an die Abfrage übergeben.
     */
    private DBDataObjectAttributesList queryAttributeListByDb(String tableName,
                                                              String[] dbFields,
                                                              String[] whereFields,
                                                              String[] reqFieldValues,
                                                              boolean onlyDb,
                                                              boolean ignoreCase, boolean distinct) throws WrappedException {
        // Without onlyDb the conditions go to the connector unchanged.
        if (!onlyDb) {
            if (distinct) {
                return etkDb.loadAttributes(tableName, dbFields,
                                                         whereFields, reqFieldValues, null, null, null, null, ignoreCase, -1);
            }
            return etkDb.loadAttributesList(tableName, dbFields,
                                           whereFields, reqFieldValues, null, null, null, null, ignoreCase, -1);
        }
        // These four lists hold two pairs of field names and values, one for each group.
        List<String> mitKleinneschreibFahigenBegriffen = new ArrayListEx<>();
        List<String> valuesKleingeschrieben = new ArrayListEx<>();
        List<String> mitKleinneschreibNichtFahigenBegriffen = new ArrayListEx<>();
        List<String> valuesKleingeschreibUnvertraglich = new ArrayListEx<>();
        // whereFields and reqFieldValues are parallel; the loop runs over reqFieldValues, so
        // whereFields needs at least as many entries.
        for (int searchFieldCount = 0; searchFieldCount < reqFieldValues.length; searchFieldCount++) {
            String whereField = whereFields[searchFieldCount];
            String value = reqFieldValues[searchFieldCount];
            // A value with a wildcard or a backslash goes to the second group. Example: values
            // "abc" and "a\b" put the first field in the first group and the second field in the
            // second.
            boolean kleinschreibFahig = !StringUtil.hasWildcard(value) &&
                                        !value.contains("\\");
            if (kleinschreibFahig) {
                mitKleinneschreibFahigenBegriffen.add(whereField);
                valuesKleingeschrieben.add(value);
            } else {
                mitKleinneschreibNichtFahigenBegriffen.add(whereField);
                valuesKleingeschreibUnvertraglich.add(value);
            }
        }


        // An empty group is passed as null instead of an empty array.
        String[] fieldsSmALLdb = mitKleinneschreibFahigenBegriffen.isEmpty() ? null : ArrayUtil.toArray(
                mitKleinneschreibFahigenBegriffen);
        String[] valuesSmALLdb = valuesKleingeschrieben.isEmpty() ? null : ArrayUtil.toArray(valuesKleingeschrieben);

        String[] fieldsBIGdb = mitKleinneschreibNichtFahigenBegriffen.isEmpty() ? null : ArrayUtil.toArray(
                mitKleinneschreibNichtFahigenBegriffen);
        String[] valuesBIGdb = valuesKleingeschreibUnvertraglich.isEmpty() ? null : ArrayUtil.toArray(valuesKleingeschreibUnvertraglich);

        // The first group goes in the usual where positions and the second group in the next pair
        // of arguments; distinct again chooses the connector method.
        if (distinct) {
            return etkDb.loadAttributes(tableName, dbFields,
                                                     fieldsSmALLdb, valuesSmALLdb,
                                                     fieldsBIGdb, valuesBIGdb, null, null, ignoreCase, -1);
        }
        return etkDb.loadAttributesList(tableName, dbFields,
                                       fieldsSmALLdb, valuesSmALLdb,
                                       fieldsBIGdb, valuesBIGdb, null, null, ignoreCase, -1);

    }


}
