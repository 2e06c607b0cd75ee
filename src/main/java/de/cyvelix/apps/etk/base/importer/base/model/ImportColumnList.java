package de.cyvelix.apps.etk.base.importer.base.model;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Die Spaltenkonfiguration einer Importdatei, in der Reihenfolge der Spalten.
 */
public class ImportColumnList {

    private List<ImportColumn> columns = new ArrayList<ImportColumn>();

    /**
     * Lädt die Spalten; jeder Unterschlüssel des Pfads ist eine Spalte.
     */
    public void loadFromConfig(EtkAppConfig config, String path) {
        // Clears first, so a reload replaces the columns. Column order follows the order of the
        // sub-keys.
        columns.clear();
        for (String key : config.getSubKeys(path)) {
            ImportColumn column = new ImportColumn();
            column.loadFromConfig(config, path + "/" + key);
            columns.add(column);
        }
    }

    public int getCount() {
        return columns.size();
    }

    public ImportColumn getColumn(int index) {
        return columns.get(index);
    }

    /**
     * true, wenn eine Spalte den Eintrag hat und, sofern ein Feld angegeben ist, auch in dieses Feld schreibt.
     *
     * @param entry besondere Bedeutung der Spalte, z.B. "MaterialNr"
     * @param field Datenbankfeld (TABELLE.FELD) oder leer
     */
    public boolean hasColumnValue(String entry, String field) {
        for (ImportColumn column : columns) {
            // field must not be null. An empty field matches any column that has the entry. The
            // first matching column decides.
            if (column.hasEntry(entry) && (field.isEmpty() || column.hasField(field))) {
                return true;
            }
        }
        return false;
    }
}
