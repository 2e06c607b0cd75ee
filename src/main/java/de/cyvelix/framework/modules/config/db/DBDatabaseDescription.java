/*
 * Holds an in-memory description of database tables, their fields and indexes, and writes a table
 * back to a ConfigBase tree under DATABASE/TABLES with saveTable. The description is built from
 * code, from a DbSchema or from that same config tree. Tables are stored under upper-case names in
 * insertion order; field and index creation first ensures the table exists, then delegates to
 * DbAttributeTable. Field lengths are grouped by length type: fixLengths and loadLengthsFromConfig
 * push one length onto every non-multilanguage field of a type, and getMaxLength derives that
 * length from a cached value or the longest field. loadDatabase calls the subclass's applyVersion
 * first, then creates missing tables, loads each table, and applies configured lengths last.
 */
package de.cyvelix.framework.modules.config.db;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.db.QueryFactory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.enums.EnumSets;
import de.cyvelix.util.sql.SqlNameUtils;
import de.cyvelix.util.sql.schema.DbSchema;
import de.cyvelix.util.sql.schema.TableRecord;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Beschreibung der Datenbank
 */
public abstract class DBDatabaseDescription {

    /**
     * Keyed by upper-case table name; the LinkedHashMap keeps insertion order, which is the order
     * getTables and every length pass walk.
     */
    protected Map<String, DbAttributeTable> tables = new LinkedHashMap<String, DbAttributeTable>();

    // Maximale Länge je EtkFieldLengthType (Index = ordinal), -1 = noch nicht festgelegt
    protected List<Integer> maxLengths = null;

    public DBDatabaseDescription() {
    }

    /**
     * Upper-cases table and field names before use, so callers may pass any case, and creates the
     * table with default properties if it is missing. The T_STAMP field always receives the fixed
     * name, length, type and system options and keeps its display name as given.
     */
    public static ConfigDataEntry createField(String tableName, String fieldName, int len, EtkFieldLengthType lengthType, EtkFieldType fieldType, boolean multiLang,
                                              boolean caseInsensitive, String displayName, boolean isArray, DBDatabaseDescription description) {
        tableName = tableName.toUpperCase();
        fieldName = fieldName.toUpperCase();

        EnumSet<EtkFieldOption> options = EnumSet.noneOf(EtkFieldOption.class);

        if (multiLang) {
            options.add(EtkFieldOption.foMehrSprachig);
        }

        if (isArray) {
            options.add(EtkFieldOption.foArray);
        }

        if (caseInsensitive) {
            options.add(EtkFieldOption.foCaseInsensitive);
        }

        if (fieldName.equals("T_STAMP")) {
            options.addAll(EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.LaengeFix, EtkFieldOption.TypFix, EtkFieldOption.SystemFeld));
        }

        // Must happen before addField, which needs the table to exist.
        description.ensureTable(tableName, tableName);

        EtkMultiSprache multilang = null;
        if (!options.contains(EtkFieldOption.NameFix)) {
            // For other fields the display name becomes a German multilanguage text, e.g. "!!Name"
            // becomes "Name"; an empty plain display name is then passed to addField.
            displayName = StringUtil.removeLeadingString(displayName, "!!");
            multilang = new EtkMultiSprache(displayName, new String[]{ Language.DE.getCode() });
            displayName = "";
        }

        ConfigDataEntry field = description.addField(tableName, fieldName, displayName, fieldType, options, lengthType, multiLang, len);
        if (multilang != null) {
            field.setDisplayText(multilang);
        }
        return field;
    }

    public static ConfigDataEntry createField(String tableName, String fieldName, int len, EtkFieldLengthType lengthType, EtkFieldType fieldType,
                                              boolean multiLang, boolean caseInsensitive, String displayName, DBDatabaseDescription description) {
        // Same as the full variant with isArray false.
        return createField(tableName, fieldName, len, lengthType, fieldType, multiLang, caseInsensitive, displayName, false, description);
    }

    /**
     * Liefert das Feld aus der Beschreibung oder ein neues ConfigDataEntry, falls es dort nicht existiert.
     */
    public static ConfigDataEntry getOrCreateField(String tableName, String fieldName, DBDatabaseDescription dbDescription) {
        // A newly created entry is not added to any table; only the caller holds it.
        ConfigDataEntry field = dbDescription.getField(tableName, fieldName);
        if (field == null) {
            field = new ConfigDataEntry(tableName, fieldName);
        }
        return field;
    }

    /**
     * Erzeuge einen Index in der Datenbeschreibung.
     */
    public static IndexDefinition createIndex(String tableName, String[] fieldNames, boolean unique, boolean uppercase, DBDatabaseDescription description) {
        tableName = tableName.toUpperCase();
        // Upper-cases the caller's array in place, so the passed fieldNames array is changed too.
        for (int i = 0; i < fieldNames.length; i++) {
            fieldNames[i] = fieldNames[i].toUpperCase();
        }
        description.ensureTable(tableName, tableName);
        // Never excluded; a unique index receives the primary index name in buildIndex.
        return description.addIndex(tableName, fieldNames, unique, uppercase, false);
    }

    public static IndexDefinition createIndex(String tableName, String[] fieldNames, boolean unique, DBDatabaseDescription description) {
        return createIndex(tableName, fieldNames, unique, false, description);
    }

    /**
     * Löscht alle Datenbank-Caches in den Tabellen
     */
    public void clearCaches() {
        // Delegates to each table; maxLengths is not reset here.
        for (DbAttributeTable table : tables.values()) {
            table.clearCaches();
        }
    }

    protected void initLengthCounts() {
        maxLengths = new ArrayList<Integer>();
        // One slot per length type in ordinal order, so getMaxLength can index by ordinal; -1
        // means no cached length, so getMaxLength scans the fields. This must run, directly or via
        // clear, before getMaxLength, fixLengths, getMatNrLength or getTextLangLength, since
        // maxLengths starts as null.
        for (EtkFieldLengthType aFL : EtkFieldLengthType.values()) {
            maxLengths.add(-1);
        }
    }

    public DbAttributeTable getTable(String tableName) {
        // Upper-cases the name to match the keys written by putTable.
        return tables.get(tableName.toUpperCase());
    }

    public Collection<DbAttributeTable> getTables() {
        // Read-only view over the live map, so it reflects later additions and removals.
        return Collections.unmodifiableCollection(tables.values());
    }

    public void removeTable(String tableName) {
        // Upper-cases the name like getTable, so any case removes the table.
        tables.remove(tableName.toUpperCase());
    }

    protected void putTable(DbAttributeTable table) {
        // Replaces any table already stored under the same upper-case name.
        tables.put(table.getName().toUpperCase(), table);
    }

    /**
     * Neue Tabellenbeschreibung erzeugen und in die Liste einsortieren
     */
    public void addTable(String name, String text, boolean isLocal, EnumSet<DBTableProperties> tableProperties, EnumSet<EtkFieldType> fieldTypesToHide) {
        DbAttributeTable table = new DbAttributeTable(name, text, isLocal, tableProperties, fieldTypesToHide);
        // Tabellen mit teFilter werden immer auch im Filter verwendet
        if (tableProperties.contains(DBTableProperties.teFilter)) {
            // Adds useInFilter to whatever user options the new table already carries rather than
            // replacing them.
            EnumSet<EtkDataBaseTableUserOptions> options = EnumSets.union(EnumSet.of(EtkDataBaseTableUserOptions.useInFilter), table.getUserOptions());
            table.setUserOptions(options);
        }
        putTable(table);
    }

    /**
     * Stellt sicher, dass eine Tabelle zur Beschreibung hinzugefügt ist.
     * Wenn nicht, wird diese mit dem Namen und der angegebenen Beschreibung hinzugefügt.
     *
     * @param tableName
     * @param description
     */
    public void ensureTable(String tableName, String description) {
        if (!hasTable(tableName)) {
            // Tables created this way are editable, allow user-defined fields, are not local and
            // hide no field types.
            EnumSet<DBTableProperties> tableProperties = EnumSet.of(DBTableProperties.teUserDefinedFields, DBTableProperties.teEditing);
            addTable(tableName, description, false, tableProperties, EnumSet.noneOf(EtkFieldType.class));
        }
    }

    /**
     * Ergänzt die Datenbeschreibung um ein bereits definiertes Schema.
     *
     * @param schema Das {@link DbSchema}, das in die Beschreibung integriert werden soll.
     */
    public void addSchema(DbSchema schema) {
        // The version table gets a fixed description; tables already described are left alone by
        // addTableDefinition.
        addTableDefinition(schema.getVersionTable(), "Internal database schema versions");

        // Beschreibung auf das spezielle DB-Schema anpassen.
        String tableDesc = schema.getSchemaName().toUpperCase() + " ";

        // Die Beschreibungen für alle Tabellen des Schemas hinzufügen.
        for (TableRecord table : schema.getTables()) {
            // Each schema table is described with the upper-cased schema name and a space as
            // prefix, e.g. schema "app" and table "orders" yield "APP ORDERS".
            addTableDefinition(table, tableDesc);
        }
    }

    /**
     * Fügt eine Tabelle an Hand eines gegebenen {@link TableRecord}s zur Beschreibung hinzu.
     *
     * @param table     Das <i>TableRecord</i>, das die Tabelle beschreibt
     * @param tablePrefix Der Präfix, der dem Namen der Tabelle für die Tabellenbeschreibung vorangestellt wird
     */
    public void addTableDefinition(TableRecord table, String tablePrefix) {
        String tName = table.getTableName().toUpperCase();

        // An existing table is skipped entirely, so neither its fields nor its indexes are
        // touched.
        if (hasTable(tName)) {
            return;
        }

        // Tabellenbeschreibung: Präfix + Tabellenname
        String tableDesc = StringUtil.nullToEmpty(tablePrefix) + tName;
        ensureTable(tName, tableDesc);

        // Feldnamen und Feldgrößen der Tabelle lesen
        String[] names = table.getFieldNames();
        // Sizes are read by the same index as names, so both arrays must be at least as long as
        // names.
        int[] sizes = table.getFieldSizes();

        // Jedes Feld nacheinander in die Beschreibung einpflegen
        for (int fieldIndex = 0; fieldIndex < names.length; fieldIndex++) {
            String fieldName = names[fieldIndex].toUpperCase();

            try {
                // A failure reading one column is logged and skipped; the remaining fields and the
                // indexes are still added.
                EtkFieldType fieldType = table.getColumn(fieldIndex).getFieldType();

                // Schema fields use the user-defined length type, so the length passes in
                // fixLengths and loadLengthsFromConfig never change their sizes; they are neither
                // multilanguage nor case-insensitive.
                createField(tName, fieldName, sizes[fieldIndex], EtkFieldLengthType.flUserDefined, fieldType, false, false, SqlNameUtils.getFullFieldName(tableDesc, fieldName), this);
            } catch (SQLException e) {
                Logger2.log(LogCategory.DATABASE, LogType.ERROR, "Error while adding definition of field \"" + fieldName + "\" to table \"" + tName + "\": " + e.getMessage());
            }
        }

        // Den Primärschlüssel einfügen
        createIndex(tName, table.getPrimaryKeyFields(), true, this);

        // Die weiteren Indexe hinzufügen
        Map<String, String[]> userIndexes = table.getIndexes();

        // A table without further indexes may return null here; only the field arrays are used,
        // and buildIndex names each index.
        if (userIndexes != null) {
            for (String[] indexFields : userIndexes.values()) {
                createIndex(tName, indexFields, false, this);
            }
        }
    }

    public ConfigDataEntry addField(String tableName, String fieldName, String displayName, EtkFieldType fieldType,
                                    EnumSet<EtkFieldOption> options, EtkFieldLengthType eLength, boolean multiLang) {
        // Uses the default length of the given length type.
        return addField(tableName, fieldName, displayName, fieldType, options, eLength, multiLang, eLength.getDefaultLength());
    }

    public ConfigDataEntry addField(String tableName, String fieldName, String displayName, EtkFieldType fieldType,
                                    EnumSet<EtkFieldOption> options, EtkFieldLengthType eLength, boolean multiLang, int len) {
        // DB-Feld anlegen und der Tabelle hinzufügen
        DbAttributeTable table = findTable(tableName);
        ConfigDataEntry field = new ConfigDataEntry(tableName, fieldName, displayName, len, fieldType, options, eLength, multiLang);
        // findTable returns null for an unknown table, so the table must exist beforehand, as
        // createField ensures via ensureTable.
        table.addField(field);
        return field;
    }

    /**
     * Findet die Tabelle. Enthält der Name einen Punkt, wird nur der Teil davor verwendet.
     *
     * @param tableNameOrTableAliasDotfieldNamePart
     * @return
     */
    public DbAttributeTable findTable(String tableNameOrTableAliasDotfieldNamePart) {
        // Only the part before the dot is kept and getTable upper-cases it, e.g. "orders.NAME"
        // looks up table "ORDERS".
        if (StringUtil.contains(tableNameOrTableAliasDotfieldNamePart, ".")) {
            tableNameOrTableAliasDotfieldNamePart = StringUtil.substringBefore(tableNameOrTableAliasDotfieldNamePart, ".");
        }

        return getTable(tableNameOrTableAliasDotfieldNamePart);
    }

    public ConfigDataEntry getFieldByQualifiedName(String qualifiedName) {
        qualifiedName = qualifiedName.toUpperCase();

        // Überprüfen, ob Wert selbst Tabellenname + "." enthält...
        if (StringUtil.doesNotContain(qualifiedName, ".")) {
            Logger2.getInstance().debug("EtkDatabaseDescription.findField: no . found in value");
        }

        // Splits on every dot, so "ORDERS.NAME" looks up field NAME in table ORDERS and segments
        // after a second dot are ignored; callers must pass a dotted name.
        String[] tableNameAndfieldName = qualifiedName.split("\\.");
        return findField(tableNameAndfieldName[0], tableNameAndfieldName[1]);
    }

    /**
     * Findet das Feld in der über {@link #findTable(String)} gefundenen Tabelle.
     *
     * @param tableNameOrTableAliasDotfieldName
     * @return
     */
    public ConfigDataEntry findField(String tableNameOrTableAliasDotfieldName, String fieldName) {
        // A dotted first argument also works, because findTable keeps only the table part.
        DbAttributeTable table = findTable(tableNameOrTableAliasDotfieldName);
        if (table == null) {
            return null;
        }
        return table.getField(fieldName);
    }

    /**
     * Unique indexes are named by QueryFactory.getPrimaryIndexName. Others are numbered from 1,
     * with "_UPPER" appended to the table name for uppercase indexes, and the first name not
     * already in table.getIndexes() is taken. E.g. if numbers 1 and 2 exist, the new index gets
     * number 3.
     */
    private static IndexDefinition buildIndex(DbAttributeTable table, String[] fieldNames, boolean unique, boolean uppercase, boolean excluded) {
        IndexDefinition index = new IndexDefinition();
        String tableName = table.getName();

        // Name vergeben
        if (unique) {
            index.setName(QueryFactory.getPrimaryIndexName(tableName));
        } else {
            // Fortlaufend nummerieren, bis ein in der Tabelle noch nicht vergebener Indexname gefunden ist
            int nKey = 1;
            Set<String> existingIndexNames = table.getIndexes().stream().map(entry -> entry.getName()).collect(Collectors.toSet());
            String newIndexName;
            do {
                newIndexName = QueryFactory.getIndexName(tableName + (uppercase ? "_UPPER" : ""), nKey);
                nKey++;
            } while (existingIndexNames.contains(newIndexName));
            index.setName(newIndexName);
        }
        // Field names are stored as given; the static createIndex methods upper-case them first.
        index.setFields(ArrayUtil.toArrayList(fieldNames));
        index.setUnique(unique);
        index.setUppercase(uppercase);
        index.setExcluded(excluded);
        return index;
    }

    /**
     * Legt einen Index an und fügt ihn der Tabelle als Benutzerindex hinzu.
     */
    public IndexDefinition addUserIndex(String tableNameOrTableAliasDotfieldNamePart, String[] fieldNames, boolean unique, boolean uppercase, boolean excluded) {
        // Returns null when the table is unknown; otherwise the index is registered as a user
        // index, which is what saveTable writes out.
        DbAttributeTable table = findTable(tableNameOrTableAliasDotfieldNamePart);
        if (table != null) {
            IndexDefinition usersIndex = buildIndex(table, fieldNames, unique, uppercase, excluded);
            table.addUserIndex(usersIndex);
            return usersIndex;
        } else {
            return null;
        }
    }

    /**
     * Same as addUserIndex but registers the index through table.addIndex; null for an unknown
     * table.
     */
    public IndexDefinition addIndex(String tableNameOrTableAliasDotfieldNamePart, String[] fieldNames, boolean unique, boolean uppercase, boolean excluded) {
        DbAttributeTable table = findTable(tableNameOrTableAliasDotfieldNamePart);
        if (table != null) {
            IndexDefinition usersIndex = buildIndex(table, fieldNames, unique, uppercase, excluded);
            table.addIndex(usersIndex);
            return usersIndex;
        } else {
            return null;
        }
    }

    /**
     * Accepts a dotted name and checks only the table part.
     */
    public boolean hasTable(String tableNameOrTableAliasDotfieldNamePart) {
        return findTable(tableNameOrTableAliasDotfieldNamePart) != null;
    }

    public boolean containsTable(String tableNameOrTableAliasDotfieldNamePart) {
        return hasTable(tableNameOrTableAliasDotfieldNamePart);
    }

    public ConfigDataEntry getFieldDescription(String tableName, String fieldName) {
        return getField(tableName, fieldName);
    }

    public ConfigDataEntry getFieldDefinition(String tableName, String fieldName) {
        return getField(tableName, fieldName);
    }

    public ConfigDataEntry getField(String tableName, String fieldName) {
        // Joins the two names with a dot and resolves them through getFieldByPath.
        return getFieldByPath(tableName + "." + fieldName);
    }

    public ConfigDataEntry getFieldByPath(String path) {
        if (StringUtil.doesNotContainChar(path, '.')) {
            Logger2.log(LogCategory.DATABASE, LogType.ERROR, "Field: '" + path + "' does not contain a dot.");
        }
        String tableName = SqlNameUtils.getTableName(path);
        String fieldName = SqlNameUtils.getFieldName(path);
        // Looked up in the map directly, without the upper-casing getTable applies, so the table
        // part must match the stored upper-case key.
        DbAttributeTable table = tables.get(tableName);
        if (table != null) {
            return table.getField(fieldName);
        }
        return null;
    }

    protected int getMaxLength(EtkFieldLengthType fl) {
        // A cached value of zero or more is used as is; -1 means unset and triggers a scan.
        int maxlen = maxLengths.get(fl.ordinal());
        if (maxlen < 0) {
            maxlen = -1;
            // Takes the longest non-multilanguage field of this length type; the result is not
            // written back to maxLengths, so each call with an unset slot rescans.
            for (DbAttributeTable aktTable : getTables()) {
                for (ConfigDataEntry aktfield : aktTable.getFields()) {
                    if (!aktfield.isMultiLanguage()) {
                        if (aktfield.getLengthType() == fl) {
                            maxlen = Math.max(maxlen, aktfield.getLength());
                        }
                    }
                }
            }
        }
        // Lengths of zero or less fall back to 10, e.g. with no field of this type the scan keeps
        // -1, which becomes 10.
        if (maxlen <= 0) {
            maxlen = 10;
        }
        return maxlen;
    }

    /**
     * Multilanguage fields are skipped; fixLengths sets their length from the MatNr length
     * instead.
     */
    private void applyLength(EtkFieldLengthType flt, int newLen) {
        for (DbAttributeTable aktTable : getTables()) {
            for (ConfigDataEntry field : aktTable.getFields()) {
                if (!field.isMultiLanguage()) {
                    if (field.getLengthType() == flt) {
                        field.setLength(newLen);
                    }
                }
            }
        }
    }

    public void loadLengthsFromConfig(ConfigBase config) {
        for (EtkFieldLengthType flt : EtkFieldLengthType.values()) {
            if (flt != EtkFieldLengthType.flUserDefined) {
                String cfg = flt.getConfigKey();
                // User-defined lengths are never overridden; a configured 0 is applied, and only
                // the -1 default for an absent key is ignored.
                int newLen = config.getIntValue("DATABASE/TABLES", cfg, -1);
                if (newLen > -1) {
                    applyLength(flt, newLen);
                }
            }
        }
    }

    protected abstract void applyVersion(double version);

    /**
     * Liefert die vollqualifizierten Feldnamen (Tabelle.Feld) der Tabelle in Kleinbuchstaben.
     *
     * @param etkTable
     * @return
     */
    public String[] getFieldNames(String etkTable) {
        String[] host;
        DbAttributeTable table = findTable(etkTable.toUpperCase());
        // Unknown tables are logged and yield an empty array, not null.
        if (table == null) {
            Logger2.log(LogCategory.DATABASE, LogType.ERROR, "DBDatabaseDescription.getFieldNames(): Table \"" + etkTable + "\" not found!");
            return new String[]{};
        }
        List<ConfigDataEntry> fields = table.getFields();
        host = new String[fields.size()];
        for (int z = 0; z < fields.size(); z++) {
            ConfigDataEntry entry = fields.get(z);
            // Uses the table name as the caller passed it, lower-cased, e.g. "Orders" with field
            // NAME gives "orders.name".
            host[z] = etkTable.toLowerCase() + "." + entry.getName().toLowerCase();
        }
        return host;
    }

    /**
     * Booleans are retyped first so the later flBool pass includes them, and multilanguage fields
     * take the MatNr maximum and are then skipped by applyLength. After that each non-user-defined
     * type is set to its getMaxLength value, e.g. flMatNr fields of length 20 and 35 both end at
     * 35 when no length is cached.
     */
    public void fixLengths() {
        for (DbAttributeTable aktTable : getTables()) {
            List<ConfigDataEntry> fields = aktTable.getFields();
            for (ConfigDataEntry entry : fields) {
                if (entry.getFieldType() == EtkFieldType.feBoolean) {
                    entry.setLengthType(EtkFieldLengthType.flBool);
                    entry.setLength(EtkFieldLengthType.flBool.getDefaultLength());
                }
                if (entry.isMultiLanguage()) {
                    entry.setLength(getMatNrLength());
                }
            }
        }
        for (EtkFieldLengthType flt : EtkFieldLengthType.values()) {
            if (flt != EtkFieldLengthType.flUserDefined) {
                applyLength(flt, getMaxLength(flt));
            }
        }
    }

    private void loadTypeConfiguration(ConfigBase config, String fpath, ConfigDataEntry entry) {
        entry.getTypeConfiguration().load(config, fpath);
    }

    /**
     * Tabellenfelder laden, also Tabelle und Felddefinition
     *
     * @param config
     * @param table
     */
    public void loadTable(ConfigBase config, DbAttributeTable table) {
        // -- Alle definierten Tabellenfelder laden
        String basePath = "DATABASE/TABLES/" + table.getName() + "/Felder";
        // Field names in the config that the table lacks are added as bare entries first, so the
        // loop below configures them too.
        List<String> list = config.getChildNames(basePath);
        for (int i = 0; i < list.size(); i++) {
            if (!table.fieldExists(String.valueOf(list.get(i)))) {
                ConfigDataEntry newField = new ConfigDataEntry(table.getName(), String.valueOf(list.get(i)));
                table.addField(newField);
            }
        }
        // Every field, including ones defined in code, is updated from the config; where a default
        // is passed, the field's current value serves as default. fieldCount is taken after the
        // additions above.
        int fieldCount = table.getFields().size();
        for (int i = 0; i < fieldCount; i++) {
            ConfigDataEntry entry = table.getFieldAt(i);
            String fpath = basePath + "/" + entry.getName();
            entry.setMultiLanguage(config.getBoolean(fpath + "/MehrSprachig", entry.isMultiLanguage()));
            entry.setArray(config.getBoolean(fpath + "/Array", entry.isArray()));
            entry.setCaseInsensitive(config.getBoolean(fpath + "/CaseInsensitive", entry.isCaseInsensitive()));
            // No default is passed, so the display text is always replaced by what the config
            // holds.
            entry.setDisplayText(config.getMultiLang(fpath + "/Bezeichnung"));
            if (!entry.getOptions().contains(EtkFieldOption.TypFix)) {
                // A field missing a Typ entry keeps its current type.
                entry.setFieldType(config.getEnum(fpath + "/Typ", entry.getFieldType()));
            }
            // Fields with LaengeFix keep both their size and their length type.
            if (!entry.getOptions().contains(EtkFieldOption.LaengeFix)) {
                entry.setLength(config.getInt(fpath + "/Size", entry.getLength()));
                entry.setLengthType(config.getEnum(fpath + "/LaengenTyp", entry.getLengthType()));
            }
            loadTypeConfiguration(config, fpath + "/TypeConfiguration", entry);
        }

        // Benutzerindexe ...
        basePath = "DATABASE/TABLES/" + table.getName() + "/UserIndexe";
        list = config.getChildNames(basePath);
        for (int i = 0; i < list.size(); i++) {
            IndexDefinition newIndex = new IndexDefinition();
            // The config child name becomes the index name, so names written by saveTable are
            // restored.
            String indexName = list.get(i);
            newIndex.setName(indexName);
            String ipath = basePath + "/" + indexName;
            newIndex.setUnique(config.getBoolean(ipath + "/Unique", false));
            newIndex.setUppercase(config.getBoolean(ipath + "/Uppercase", false));
            List<String> indexFields = config.getStringList(ipath + "/Fields");
            newIndex.setFields(indexFields);
            // Indexes without fields are dropped; the excluded flag is not read and stays false.
            if (indexFields.size() > 0) {
                table.addIndex(newIndex);
            }
        }

        // Only tables with user options get the T_STAMP handling and the option reload below.
        if (table.hasUserOptions()) {
            if (!table.getName().equalsIgnoreCase("TREEID")
                && !table.getName().equalsIgnoreCase("TREEMOD")) {
                // Zeitstempelfeld als festes Systemfeld markieren bzw. anlegen
                if (table.fieldExists("T_STAMP")) {
                    // Except for TREEID and TREEMOD, an existing T_STAMP field has its options
                    // replaced by the fixed set, and a missing one is created as an 8-character
                    // string field with user-defined length, so the length passes do not resize
                    // it.
                    table.getField("T_STAMP").setOptions(EnumSet.of(EtkFieldOption.NameFix,
                                                                    EtkFieldOption.TypFix,
                                                                    EtkFieldOption.LaengeFix,
                                                                    EtkFieldOption.SystemFeld));
                } else {
                    addField(table.getName(), "T_STAMP", "!!Zeitstempel-Feld", EtkFieldType.feString,
                             EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix, EtkFieldOption.LaengeFix, EtkFieldOption.SystemFeld),
                             EtkFieldLengthType.flUserDefined, false, 8);
                }
            }

            basePath = "DATABASE/TABLES/" + table.getName() + "/UserOptions";
            EnumSet<EtkDataBaseTableUserOptions> useInFilter = EnumSet.noneOf(EtkDataBaseTableUserOptions.class);
            // When the keys are absent, UseInFilter defaults to off while UseInUpdate and
            // AllwaysCopy default to on.
            if ((config.getBoolean(basePath + "/UseInFilter", false))) {
                useInFilter.add(EtkDataBaseTableUserOptions.useInFilter);
            }
            if (config.getBoolean(basePath + "/UseInUpdate", true)) {
                useInFilter.add(EtkDataBaseTableUserOptions.useInUpdate);
            }
            if (config.getBoolean(basePath + "/AllwaysCopy", true)) {
                useInFilter.add(EtkDataBaseTableUserOptions.allwaysCopy);
            }
            // UserOptions prüfen
            if (useInFilter.contains(EtkDataBaseTableUserOptions.useInFilter)) {
                // teFilter is only added here and is never removed when UseInFilter is off.
                table.setTableProperties(EnumSets.union(table.getTableProperties(), EnumSet.of(DBTableProperties.teFilter)));
            }
            // Replaces the whole option set with what the config says.
            table.setUserOptions(useInFilter);
        }
    }

    public void loadDatabase(ConfigBase config, double version) {
        // Runs before anything is loaded, so the subclass works on the tables defined so far.
        applyVersion(version);

        // #################### alle Tabellen, div. Verwaltungsinfos anlegen
        List<String> tables = config.getChildNames("DATABASE/TABLES");

        for (String tablename : tables) {
            // Only tables not yet described are created; USERSETTINGS is always local, whatever
            // the config says.
            if (!hasTable(tablename)) {
                boolean isLocal = config.getBoolean("DATABASE/TABLES/" + tablename + "/UserOptions/TableIsLocal", false);
                if (tablename.equals("USERSETTINGS")) {
                    isLocal = true;
                }
                EnumSet<DBTableProperties> tableProperties = EnumSet.of(DBTableProperties.teUserDefinedFields, DBTableProperties.teEditing);
                // Passes null for the hidden field types, whereas ensureTable passes an empty set.
                addTable(tablename, "", isLocal, tableProperties, null);
            }
        }
        // Felder laden
        for (DbAttributeTable table : this.tables.values()) {
            // Loads every table, including ones defined in code before this call.
            loadTable(config, table);
        }

        // Runs last so configured lengths per length type override the Size values just read by
        // loadTable.
        loadLengthsFromConfig(config);
    }

    private void saveTypeConfiguration(ConfigBase config, String fpath, ConfigDataEntry entry) {
        entry.getTypeConfiguration().save(config, fpath);
    }


    /**
     * Schreibt eine Tabellendefinition in eine Config.
     * Ist reloadFields bzw. reloadIndexes gesetzt, wird zuerst der gesamte Zweig der Felder bzw. Indexe gelöscht,
     * sonst nur der Zweig jedes einzelnen geschriebenen Eintrags.
     *
     * @param config
     * @param table
     * @param reloadFields
     * @param reloadIndexes
     * @param excludedNames
     */
    public void saveTable(ConfigBase config, DbAttributeTable table, boolean reloadFields, boolean reloadIndexes, List<String> excludedNames) {
        // -- Alle definierten Tabellenfelder speichern
        String basePath = "DATABASE/TABLES/" + table.getName() + "/Felder";
        // Deleting the whole branch drops fields no longer in the table; otherwise only each
        // written field's branch is cleared, and config entries for removed fields remain.
        if (reloadFields) {
            config.deletePath(basePath);
        }
        for (ConfigDataEntry entry : table.getFields()) {
            String fpath = basePath + "/" + entry.getName();
            if (!reloadFields) {
                config.deletePath(fpath);
            }
            config.setInt(fpath + "/Size", entry.getLength());
            config.setEnum(fpath + "/LaengenTyp", entry.getLengthType());
            config.setEnum(fpath + "/Typ", entry.getFieldType());
            saveTypeConfiguration(config, fpath + "/TypeConfiguration", entry);
            config.setMultiLang(fpath + "/Bezeichnung", entry.getDisplayText());

            config.setBoolean(fpath + "/CaseInsensitive", entry.isCaseInsensitive());
            config.setBoolean(fpath + "/MehrSprachig", entry.isMultiLanguage());
            config.setBoolean(fpath + "/Array", entry.isArray());
        }
        // Benutzerindexe ...
        basePath = "DATABASE/TABLES/" + table.getName() + "/UserIndexe";
        if (reloadIndexes) {
            config.deletePath(basePath);
        }
        // Only user indexes are written here.
        for (IndexDefinition index : table.getUserIndexes()) {
            String ipath = basePath + "/" + index.getName();
            if (!reloadIndexes) {
                config.deletePath(ipath);
            }
            config.setStringList(ipath + "/Fields", index.getFields());
            config.setBoolean(ipath + "/Unique", index.isUnique());
            // Uppercase is written only when true, matching the false default loadTable uses when
            // the key is absent.
            if (index.isUppercase()) {
                config.setBoolean(ipath + "/Uppercase", true);
            }
        }

        // Written under the keys that loadTable and loadDatabase read back, including
        // TableIsLocal.
        if (table.hasUserOptions()) {
            basePath = "DATABASE/TABLES/" + table.getName() + "/UserOptions";
            config.setBoolean(basePath + "/UseInFilter", table.getUserOptions().contains(EtkDataBaseTableUserOptions.useInFilter));
            config.setBoolean(basePath + "/UseInUpdate", table.getUserOptions().contains(EtkDataBaseTableUserOptions.useInUpdate));
            config.setBoolean(basePath + "/AllwaysCopy", table.getUserOptions().contains(EtkDataBaseTableUserOptions.allwaysCopy));
            config.setBoolean(basePath + "/TableIsLocal", table.isLocal());
        }
    }

    /**
     * Liefert Maximale Matnrfeldlänge
     */
    public int getMatNrLength() {
        // Always positive, since getMaxLength substitutes 10 for lengths of zero or less.
        return getMaxLength(EtkFieldLengthType.flMatNr);
    }

    /**
     * Liefert Länge Langtextfeld
     */
    public int getTextLangLength() {
        return getMaxLength(EtkFieldLengthType.flTextLang);
    }

    /**
     * Muss beim Vergleich mit "=" zusätzlich die Langtext-Spalte des Feldes (z.B. S_BENENN_LANG zu S_BENENN) durchsucht
     * werden? Texte, die länger sind als das Feld, werden dort gekürzt gespeichert (vorne behalten) und nur in der
     * Langtext-Spalte vollständig; das ist der Fall, wenn der Suchwert länger ist als das Feld.
     *
     * @param value     Suchwert
     * @param fieldName Feldname mit Tabelle, z.B. "SPRACHE.S_BENENN"
     */
    public boolean isLongTextSearchNeeded(String value, String fieldName) {
        // E.g. a field of length 20 and a 25-character value need the long-text search; a length
        // of 0 means no truncation and never does.
        int storedLength = getTruncatedLength(fieldName);
        return (storedLength > 0) && (value.length() > storedLength);
    }

    /**
     * Wie {@link #isLongTextSearchNeeded(String, String)} für einen Vergleich mit like und den Platzhaltern "*" (beliebig
     * viele Zeichen) und "?" (ein Zeichen). Die gekürzte Spalte genügt nur, wenn das Muster allein die ersten Zeichen
     * festlegt: es hat kein "*" oder nur "*" am Ende, und der Teil davor ist nicht länger als das Feld. Sonst kann das
     * Muster auf den abgeschnittenen Rest eines langen Textes passen.
     *
     * @param value     Suchmuster
     * @param fieldName Feldname mit Tabelle, z.B. "SPRACHE.S_BENENN"
     */
    public boolean isLongTextSearchNeededForLike(String value, String fieldName) {
        int storedLength = getTruncatedLength(fieldName);
        if (storedLength <= 0) {
            return false;
        }
        // Trailing "*" are stripped and "?" counts as one character of the prefix. With field
        // length 5, "ABCDE*" needs only the short column, while "ABCDEF*" or "A*B" need the long
        // text.
        String prefix = value;
        while (prefix.endsWith("*")) {
            prefix = prefix.substring(0, prefix.length() - 1);
        }
        return prefix.contains("*") || (prefix.length() > storedLength);
    }

    /**
     * Länge, auf die Werte des Feldes beim Speichern gekürzt werden; 0, wenn das Feld nicht gekürzt wird. Ist das Feld
     * (z.B. unter einem Tabellen-Alias) nicht zu finden, gilt die Länge der Textfelder ({@link #getTextLangLength()}).
     */
    private int getTruncatedLength(String fieldName) {
        // The qualified name is split with SqlNameUtils and the table is resolved through
        // findTable.
        ConfigDataEntry field = findField(SqlNameUtils.getTableName(fieldName), SqlNameUtils.getFieldName(fieldName));
        if (field == null) {
            // getTextLangLength is always positive, so a field that cannot be found is treated as
            // truncated.
            return Math.max(getTextLangLength(), 0);
        }
        // Length types that are not truncatable report 0, which both search checks treat as
        // needing no long-text search.
        if (!field.getLengthType().isTruncatable()) {
            return 0;
        }
        return Math.max(field.getLength(), 0);
    }

    /**
     * Alle Tabelleninformationen in der Beschreibung werden gelöscht.
     */
    public void clear() {
        // Also resets the cached lengths to -1, so the next getMaxLength rescans the fields.
        initLengthCounts();
        tables.clear();
    }

    /**
     * Findet die Anzahl der "großen" Spalten einer Tabelle.
     * "Groß" bedeutet die Spaltentypen feMemo, fePicture und feSetOfEnum.
     *
     * @param tableName Der Name der Tabelle
     * @return          Die Anzahl der gefundenen "großen" Spalten oder 0, wenn die Tabelle nicht gefunden wurde
     */
    public int countLargeFields(String tableName) {
        // Resolved through findTable, so a dotted name or any case works.
        DbAttributeTable table = findTable(tableName);
        int count = 0;

        if(table != null) {
            for(ConfigDataEntry col : table.getFields()) {
                EtkFieldType type = col.getFieldType();

                if((type == EtkFieldType.feMemo) || (type == EtkFieldType.fePicture) || (type == EtkFieldType.feSetOfEnum)) {
                    count++;
                }
            }
        }

        return count;
    }

    public String padToFieldLength(String value, String tableName, String fieldName) {
        ConfigDataEntry fieldDescription = getField(tableName, fieldName);
        // Unknown fields return the value unchanged; known ones are cut, e.g. to 13 characters for
        // a field of length 10.
        if (fieldDescription != null) {
            // Auf Feldlänge plus drei Zeichen begrenzen
            return StringUtil.truncate(value, fieldDescription.getLength() + 3);
        }
        return value;
    }
}
