/*
 * Keeps an ordered list of columns of one element class and offers lookup, copying and loading
 * from the application configuration. New elements come from createElement, which instantiates the
 * class given to the constructor and appends it, so load and assign build the list in
 * configuration or source order. load reads the subkeys under pathPrefix/Felder and lets each new
 * column read its own entry. It then calls loadFields for extra per-field settings and finally
 * sets the language on database fields. fromTable builds a plain list from a database table's
 * definition instead.
 */
package de.cyvelix.apps.etk.base.config.partlist;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;
import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.ArrayList;
import java.util.List;

public class FieldList<E extends ColumnBase> {

    protected List<E> fields;
    /**
     * Needs a public no-argument constructor; when instantiation fails, createElement logs the
     * exception and returns null.
     */
    protected Class<E> elementClass;

    public FieldList(Class<E> elementClass) {
        super();
        fields = new ArrayList<E>();
        this.elementClass = elementClass;
    }

    public void assign(FieldList<E> other) {
        // Without this check, clear would empty the source before it is copied.
        if (this == other) {
            return;
        }
        clear();
        // Only lists of the same concrete class are copied, each field into a fresh element; with
        // differing classes this list is left empty.
        if (other.getClass() == this.getClass()) {
            for (ColumnBase field : other.getFields()) {
                createElement().copyAll(field);
            }
        }
    }

    public void clear() {
        fields.clear();
    }

    /**
     * An index outside 0 to size()-1 throws IndexOutOfBoundsException.
     */
    public E getField(int Index) {
        return fields.get(Index);
    }

    public void addField(E column) {
        fields.add(column);
    }

    /**
     * Adds the source's element objects themselves, so both lists then share them; insertFields
     * does the same at queryIndex.
     */
    public void addAll(FieldList sourceFieldObjects) {
        fields.addAll(sourceFieldObjects.getFields());
    }

    public void insertFields(int queryIndex, FieldList sourceFieldObjects) {
        fields.addAll(queryIndex, sourceFieldObjects.getFields());
    }

    /**
     * Fügt die Spalte an der Position ein; Unterklassen können Duplikate ablehnen
     *
     * @return {@code true}, wenn die Spalte eingefügt wurde
     */
    public boolean insertField(int index, E column) {
        // This base version always inserts and returns true.
        fields.add(index, column);
        return true;
    }

    public void removeFieldAt(int index) {
        fields.remove(index);
    }

    /**
     * Returns the first field with the same key and usage flag, or null.
     */
    public E findByKey(PartListKey key, boolean usageField) {
        for (ColumnBase field : fields) {
            if (field.getKey().isSameKey(key) && (field.isUsageField() == usageField)) {
                return (E)field;
            }
        }
        return null;
    }

    public E findByName(String fieldName, boolean usageField) {
        for (ColumnBase field : fields) {
            // An empty name never matches; otherwise either the key name or the secondary name may
            // equal fieldName.
            if (!fieldName.isEmpty() && (field.getKey().getKeyName().equals(fieldName) || field.getKey().getSecondaryName().equals(fieldName))
                && (field.isUsageField() == usageField)) {
                return (E)field;
            }
        }
        return null;
    }

    public E findField(String tableName, String attributeName, boolean usageField) {
        return findByName(SqlNameUtils.buildFieldName(tableName, attributeName), false);
    }

    public E findTableField(String tableName, String attributeName) {
        return findField(tableName, attributeName, false);
    }

    /**
     * Sucht die Spalte zu Tabelle und Feld, bei {@code isAliasField} unter den Alias-Feldern
     */
    public E findColumn(String tableName, String fieldName, boolean isAliasField) {
        return findByName(SqlNameUtils.buildFieldName(tableName, fieldName), isAliasField);
    }

    /**
     * Sucht die Spalte zum Namen "TABELLE.FELD", bei {@code isAliasField} unter den Alias-Feldern
     */
    public E findColumn(String tableAndFieldName, boolean isAliasField) {
        return findByName(tableAndFieldName, isAliasField);
    }

    public int indexOf(ColumnSettings field) {
        return fields.indexOf(field);
    }

    /**
     * Key, usage flag and exact-search flag must all match; the result is -1 if none does.
     */
    protected int indexOfKey(PartListKey key, boolean usageField, boolean exactSearch) {
        for (int i = 0; i < fields.size(); i++) {
            ColumnBase field = fields.get(i);
            if (field.getKey().isSameKey(key) && (field.isUsageField() == usageField)
                && (field.isExactSearch() == exactSearch)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The live list, so changes through it affect this object, while getFieldObjects returns
     * copies made by copy().
     */
    public List<E> getFields() {
        return fields;
    }

    public List<E> getFieldObjects() {
        List<E> result = new ArrayList<E>();
        for (ColumnBase field : fields) {
            result.add((E)field.copy());
        }
        return result;
    }


    /**
     * Selects by isVisible, in list order. countUsageFields counts the same fields, so its result
     * equals this list's size.
     */
    public List<E> getUsageFields() {
        ArrayList<E> result = new ArrayList<E>(fields.size());
        for (E field : fields) {
            if (field.isVisible()) {
                result.add(field);
            }
        }
        return result;
    }

    protected List<PartListKey> getKeys() {
        List<PartListKey> result = new ArrayList<PartListKey>();
        for (ColumnBase field : getFields()) {
            result.add(field.getKey());
        }
        return result;
    }

    public int size() {
        return fields.size();
    }

    public int countUsageFields() {
        int result = 0;
        for (ColumnBase field : fields) {
            if (field.isVisible()) {
                result++;
            }
        }
        return result;
    }

    private E createElement() {
        try {
            E result = elementClass.newInstance();
            // The element is appended before it is returned, so callers configure it in place.
            addField(result);
            return result;
        } catch (Exception e) {
            Logger2.getInstance().handleException(e);
            return null;
        }
    }

    public void load(EtkAppConfig config, String pathPrefix) {
        load(config, pathPrefix, null);
    }

    /**
     * Lädt die Feldliste aus der Konfiguration
     *
     * @param config     Die Konfiguration
     * @param pathPrefix Zu ladender Abschnitt
     * @param language   Sprache für die Datenbankfelder; bei null bleibt die Sprache unverändert
     */
    public void load(EtkAppConfig config, String pathPrefix, String language) {
        String pathName = pathPrefix + "/Felder";
        // Each subkey becomes one new element, in the order getSubKeys returns. The SaveVersion
        // attribute, default 1, is handed to every column.
        List<String> fileds = config.getSubKeys(pathName);
        int saveVersion = config.getIntegerAttribute(pathName, "SaveVersion", 1);
        // Clearing first means a load replaces any fields present before.
        clear();
        for (String fieldName : fileds) {
            ColumnBase column = createElement();
            column.loadColumnConfig(config, pathName + "/" + fieldName, pathPrefix, saveVersion);
        }
        // Runs after all columns exist. Subclasses may override it; the base version calls
        // loadExtraConfig on each field.
        loadFields(config);
        // Null leaves the loaded languages; otherwise only multi-language database fields get the
        // new one.
        if (language != null) {
            for (ColumnBase field : fields) {
                if (field.isFromDb()) {
                    field.setLanguage(language);
                }
            }
        }
    }

    protected void loadFields(EtkAppConfig config) {
        for (int index = 0; index < getFields().size(); index++) {
            getField(index).loadExtraConfig(config);
        }
    }

    public static FieldList<ColumnBase> fromTable(String tableName, EtkAppConfig prjConfig) {
        FieldList<ColumnBase> result = new FieldList<ColumnBase>(ColumnBase.class);
        DbAttributeTable dbTable = prjConfig.getDbConfig().getTable(tableName);
        if (dbTable != null) {
            List<ConfigDataEntry> dbFields = dbTable.getFieldList();
            List<String> keys = dbTable.getPrimaryKeyFields();
            ColumnBase newField;
            for (ConfigDataEntry configDataEntry : dbFields) {
                // Blob fields are skipped and never become columns; an unknown table yields an
                // empty list.
                if (configDataEntry.getFieldType() == EtkFieldType.feBlob) {
                    continue;
                }
                newField = new ColumnBase<>();
                newField.setKey(new TableFieldKey(dbTable.getName(), configDataEntry.getName()));
                newField.setWidth(configDataEntry.getLength());
                newField.setText4(configDataEntry.getTranslations(prjConfig.getViewerLanguages()));
                newField.setFromDb(configDataEntry.isMultiLanguage());
                // Multi-language fields take USER/DataBaseSprache, default "DE"; the others get an
                // empty language.
                if (newField.isFromDb()) {
                    newField.setLanguage(prjConfig.getString("USER/DataBaseSprache", "DE"));
                } else {
                    newField.setLanguage("");
                }
                // Primary key fields are marked mandatory.
                if (keys.contains(configDataEntry.getName())) {
                    newField.setMandatory(true);
                }
                result.addField(newField);
            }
        }
        return result;
    }

    /**
     * Collects the table names of every key, in order and with duplicates; containsFieldName
     * searches this list.
     */
    protected List<String> getFieldNames() {
        List<String> result = new ArrayList<String>();
        for (PartListKey key : getKeys()) {
            result.addAll(key.getTableNames());
        }
        return result;
    }

    public boolean containsFieldName(String fieldName) {
        return getFieldNames().contains(fieldName);
    }

    public void removeOldSystemFields() {
        // Walks backwards so that removing index i leaves the unvisited lower indices in place.
        for (int i = size() - 1; i >= 0; i--) {
            int persistentCount = 0;
            List<String> tableNames = getField(i).getKey().getTableNames();
            for (String tableName : tableNames) {
                if (EtkDbConst.OldSystemTables.isPersistent(tableName)) {
                    persistentCount++;
                }
            }
            // A field is removed only when every table name of its key is a persistent old system
            // table. A key with no table names also matches, since 0 equals 0.
            if (persistentCount == tableNames.size()) {
                fields.remove(i);
            }
        }
    }

    public void removeFieldByIndex(int index) {
        fields.remove(index);
    }
}
