/*
 * Static database helpers for project tables: they build column lists from a table definition,
 * compute the next running number, drop and recreate or empty tables, apply the licensed display
 * filter, turn records into attributes, repair integer fields, and copy a table from one project
 * into a prefixed table of another. The copy combines getIntegerFields and fixIntegerFields to
 * sanitise integer columns before writing; the other methods work independently of each other.
 */
package de.cyvelix.apps.etk.base.db;

import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;
import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.modules.db.DbStatement;
import de.cyvelix.framework.modules.db.BlockReader;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordField;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordList;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.SqlNameUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EtkDbHelper {


    /**
     * Erzeugt eine PartlistFieldList mit allen Feldern der Tabelle außer den Blob-Feldern
     */
    public static PartlistFieldList createFieldList(String tableName, EtkProject project) {
        return createFieldList(tableName, project, false);
    }

    /**
     * Erzeugt eine "verkürzte" PartlistFieldList ohne die als read-only gekennzeichneten Felder
     */
    public static PartlistFieldList createFieldListWithoutReadOnly(String tableName, EtkProject project) {
        return createFieldList(tableName, project, true);
    }

    /**
     * Columns follow the field order of the table definition; blob fields are always left out, and
     * read-only fields are left out too when readOnly is true, so the flag means "omit read-only
     * fields".
     */
    public static PartlistFieldList createFieldList(String tableName, EtkProject project, boolean readOnly) {
        PartlistFieldList fieldList = new PartlistFieldList();

        List<ConfigDataEntry> entries = project.getConfig().getDBDescription().findTable(tableName).getFields();
        for (ConfigDataEntry entry : entries) {
            if (entry.getFieldType() != EtkFieldType.feBlob) {
                if ((readOnly && entry.isReadOnly())) {
                    continue;
                }
                // The column key combines table and field name via SqlNameUtils, and the
                // multi-language and array flags are copied from the field definition.
                SingleFieldColumn fieldColumn = new SingleFieldColumn(SqlNameUtils.createTableAndFieldName(tableName, entry.getName()),
                                                                      entry.isMultiLanguage(), entry.isArray());
                // The heading comes only from the field's translations for the viewer language,
                // and the column width from the defined field length.
                fieldColumn.setText4(entry.getTranslations(Collections.singletonList(project.getViewerLanguage())));
                fieldColumn.setWidth(entry.getLength());
                // Only multi-language fields are bound to the database language; all others get an
                // empty language string.
                if (entry.isMultiLanguage()) {
                    fieldColumn.setLanguage(project.getDatabaseLanguage());
                } else {
                    fieldColumn.setLanguage("");
                }

                fieldList.addField(fieldColumn);
            }
        }
        return fieldList;
    }


    /**
     * Es wird die nächsthöhere laufende Nummer zurückgeliefert, so dass ein neuer Datensatz eingefügt werden kann.
     *
     * @param etkRecords - Liste der Records für die nächsthöhere laufende Nummer gesucht wird
     */
    public static String getNextLfdNr(EtkRecordList etkRecords) {

        // Starts at 0, so an empty list, or one without integer values, yields the number 1.
        int highestLfdnr = 0;
        int lfdnr;
        for (EtkRecord etkRecord : etkRecords) {
            String value = etkRecord.getField("N_LFDNR").getAsString();
            // Non-integer values are skipped; for example, N_LFDNR values "00003", "abc" and
            // "00007" give a maximum of 7, and the result is 8, formatted by formatLfdNr.
            if (StringUtil.isInteger(value)) {
                lfdnr = Math.max(highestLfdnr, Integer.valueOf(value));
                highestLfdnr = lfdnr;
            }
        }
        return formatLfdNr(highestLfdnr + 1);
    }

    public static String formatLfdNr(int lfdnr) {
        // Converts the number to text and pads it with '0' to a length of five characters via
        // StringUtil.pad.
        return StringUtil.pad(Integer.toString(lfdnr), '0', 5, false);
    }


    /**
     * Die angegebenen Tabellen werden gelöscht
     */
    public static boolean dropTables(EtkProject project, List<String> tableNames, List<String> messages) {
        boolean result = false;
        for (String tabName : tableNames) {
            DbAttributeTable table = project.getConfig().getDBDescription().findTable(tabName);
            // Names missing from the database description are skipped without a message.
            if (table != null) {
                if (messages != null) {
                    messages.add(Translator.translate("!!Tabelle %s wird gelöscht", tabName));
                }
                // Collects the messages createTable reports while recreating the table; a
                // non-empty list keeps this table from counting as success and is copied into
                // messages when a list was given.
                List<String> depend = new ArrayList<>();
                // The table is created anew only after it was dropped successfully.
                boolean success = project.getDatabase2().dropTable(tabName);
                if (success) {
                    // The table is recreated from its stored definition after the drop.
                    project.getDatabase2().createTable(table, depend);
                    if (depend.size() > 0) {
                        if (messages != null) {
                            messages.addAll(depend);
                        }
                    } else {
                        // The method returns true if at least one table is dropped without any
                        // dependency messages; the remaining tables in the list are still
                        // processed.
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Löscht alle Datensätze der angegebenen Tabellen; die Tabellen selbst bleiben bestehen
     *
     * @param deletedTables erhält die Namen der geleerten Tabellen
     * @return {@code false}, wenn eine Tabelle nicht in der Datenbankbeschreibung steht oder nicht geleert werden konnte
     */
    public static boolean deleteTables(EtkProject project, List<String> tableNames, List<String> deletedTables) {
        // Stops at the first table that is missing from the description or fails to clear; tables
        // cleared before that point stay cleared and remain listed in deletedTables.
        for (String tabName : tableNames) {
            if (project.getConfig().getDBDescription().findTable(tabName) == null) {
                Logger2.getLogger().logError("No table definition for '" + tabName + "'");
                return false;
            }
            try {
                project.getDatabase2().clearTable(tabName);
            } catch (RuntimeException e) {
                // A runtime error from clearTable goes to the logger's handler and becomes a false
                // result instead of propagating.
                Logger2.getInstance().handleException(e);
                return false;
            }
            deletedTables.add(tabName);
        }
        return true;
    }

    /**
     * Ergänzt die Abfrage um den Anzeigefilter, falls dieser eingeschaltet und aktiv ist
     */
    public static void addDisplayFilter(EtkProject project, String tableName, DbStatement query) {
        boolean filterEnabled = project.isLicensed("AnzeigeFilter");
        boolean filterActive = project.getFilter().isFilterActive();
        if (filterEnabled && filterActive) {
            project.getFilter().applyFilter(tableName, query, project.getDatabaseLanguage());
        }
    }

    /**
     * Filtert die gelesenen Datensätze mit dem Anzeigefilter, falls dieser eingeschaltet und aktiv ist (dieselbe
     * Bedingung wie {@link #addDisplayFilter}); die Liste wird dabei direkt geändert
     */
    public static void applyDisplayFilter(EtkProject project, String tableName, DBDataObjectAttributesList records) {
        boolean filterEnabled = project.isLicensed("AnzeigeFilter");
        boolean filterActive = project.getFilter().isFilterActive();
        if (filterEnabled && filterActive) {
            project.getFilter().filterRecords(tableName, records, project.getDatabaseLanguage());
        }
    }

    /**
     * Erzeugt die {@link DBDataObjectAttributes} für einen {@link EtkRecord} mit allen Feldern der Feldliste, die zur
     * Tabelle tableName gehören
     */
    public static DBDataObjectAttributes createAttributes(EtkRecord record, String tableName,
                                                          PartlistFieldList fieldList) {
        DBDataObjectAttributes result = new DBDataObjectAttributes();
        // Fields of other tables in the list are ignored; each matching value is read from the
        // record by field name as a string and marked as loaded from the database.
        for (SingleFieldColumn fieldColum : fieldList.getFields()) {
            if (tableName.equals(fieldColum.getKey().getTableName())) {
                String fieldName = fieldColum.getKey().getFieldName();
                result.addField(fieldName, record.getField(fieldName).getAsString(), DBActionOrigin.FROM_DB);
            }
        }
        return result;
    }

    /**
     * Probier alle Felder in fieldList vom {@link EtkRecord} als Integer zu interpretieren und setzt im Fehlerfall für
     * das Feld den Wert 0;
     */
    public static void fixIntegerFields(Set<String> fieldList, EtkRecord etkRecord) {
        // Field names that findField does not locate in the record are skipped.
        for (String fieldName : fieldList) {
            EtkRecordField recordField = etkRecord.findField(fieldName, false);
            if (recordField != null) {
                try {
                    // Only parsability is checked; any exception, such as for an empty value or a
                    // number beyond the int range like 3000000000, replaces the value with 0.
                    Integer.valueOf(recordField.getAsString());
                } catch (Exception e) {
                    // Fehlerfall (Feld leer oder Wert kann nicht zu Integer gewandelt werden)
                    recordField.setAsInteger(0);
                }
            }
        }
    }

    /**
     * Liefert alle Felder für die Tabelle, welche in der Konfiguration als Integer definiert sind
     */
    public static Set<String> getIntegerFields(CachedEtkDb db, String tableName) {
        Set<String> fieldList = new HashSet<>();
        // Reads the definition through the database's own configuration and keeps only fields
        // whose type is feInteger.
        List<ConfigDataEntry> fields = db.config.getDatabaseDescription().getTable(tableName).getFields();
        for (ConfigDataEntry field : fields) {
            if (field.getFieldType() == EtkFieldType.feInteger) {
                fieldList.add(field.getName());
            }
        }
        return fieldList;
    }

    /**
     * Copies every row of tableName from activeProject's database into the table dbNamePrefix +
     * tableName in project's database, inside one transaction and batch, and returns false after a
     * rollback if anything fails.
     */
    public static boolean copyTable(EtkProject project, String dbNamePrefix, String tableName, EtkProject activeProject) {
        BlockReader recordCursor = new BlockReader();
        String destProjectTableName = dbNamePrefix + tableName;
        List<String> fields = new ArrayList<>();
        List<String> blobFields = new ArrayList<>();
        EtkRecordList recList = new EtkRecordList();
        // The field list and the keys come from project's definition of tableName, while the rows
        // are read from activeProject.
        DbAttributeTable destTableAttr = project.getConfig().getDBDescription().getTable(tableName);
        project.getDatabase2().startTransaction();
        project.getDatabase2().startBatch();

        try {
            for (ConfigDataEntry entry : destTableAttr.getFields()) {
                fields.add(entry.getName());
                if (entry.getFieldType().equals(EtkFieldType.feBlob)) {
                    blobFields.add(entry.getName());
                }
            }
            List<String> keys = new ArrayList<>(destTableAttr.getPrimaryKeyFields());
            // Drops primary key fields that do not exist in the source table; walking backwards
            // keeps the indexes of entries not yet checked valid during removal.
            for (int i = keys.size() - 1; i >= 0; i--) {
                boolean tableAndField = activeProject.getDatabase2().fieldExists(tableName, keys.get(i));
                if (!tableAndField) {
                    keys.remove(i);
                }
            }
            Set<String> intFields = getIntegerFields(project.getDatabase2(), tableName);

            // Rows are read one at a time through the block reader until nextRecord returns null.
            recordCursor.open(activeProject, tableName);
            EtkRecord record = recordCursor.nextRecord();
            while (record != null) {
                EtkRecord destRec = new EtkRecord();
                // Integer fields that do not parse are set to 0 in the source record before it is
                // copied.
                fixIntegerFields(intFields, record);
                for (EtkRecordField field : record.getFields()) {
                    // Only fields defined for the table are copied, blobs excluded, and null
                    // values stay null fields instead of being converted to text.
                    if (fields.contains(field.getFieldName()) && !blobFields.contains(field.getFieldName())) {
                        if (field.isNull()) {
                            destRec.addNullField(field.getFieldName());
                        } else {
                            destRec.addField(field.getFieldName(), field.getAsString());
                        }
                    }
                }
                recList.add(destRec);
                if (!blobFields.isEmpty()) {
                    for (EtkRecordField field : record.getFields()) {
                        if (fields.contains(field.getFieldName()) && blobFields.contains(field.getFieldName())) {
                            // vor dem Übertragen des Blobs werden die gesammelten Datensätze geschrieben
                            List<String> keyValues = new ArrayList<>();
                            project.getDatabase2().saveRecords(destProjectTableName, recList, null);
                            recList.clear();
                            for (String key : keys) {
                                // The key values identify the source row for reading the blob and
                                // the target row for writing it, using only the key fields kept
                                // above.
                                keyValues.add(record.getField(key).getAsString());
                            }
                            InputStream is = project.getDatabase2().getBlobStream(tableName, field.getFieldName(), keys.toArray(new String[keys.size()]), keyValues.toArray(new String[keyValues.size()]));
                            // A blob is written only when the source returns a stream for it.
                            if (is != null) {
                                project.getDatabase2().writeBlob(destProjectTableName, field.getFieldName(), keys.toArray(new String[keys.size()]), keyValues.toArray(new String[keyValues.size()]), is, null);
                            }
                        }
                    }
                }
                // Ordinary rows are flushed in groups of ten: the list is written once it holds
                // more than nine records.
                if (recList.size() > 9) {
                    project.getDatabase2().saveRecords(destProjectTableName, recList, null);
                    recList.clear();
                }
                record = recordCursor.nextRecord();
            }
            // Writes the rows left over after the last full group of ten.
            if (!recList.isEmpty()) {
                project.getDatabase2().saveRecords(destProjectTableName, recList, null);
                recList.clear();
            }
            recordCursor.close();
        } catch (Exception e) {
            // On any failure the batch is cancelled and the transaction is rolled back before
            // false is returned.
            project.getDatabase2().cancelBatch();
            project.getDatabase2().rollback();
            Logger2.getInstance().logException(e);
            return false;
        }
        // The batch is closed before the transaction that wraps it is committed.
        project.getDatabase2().endBatch();
        project.getDatabase2().commit();
        return true;
    }
}
