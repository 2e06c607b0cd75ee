package de.cyvelix.apps.etk.base.importer.base.model;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Konfiguration einer Spalte der Importdatei: die Einträge nennen die besondere Bedeutung der
 * Spalte (z.B. "MaterialNr"), die Felder die Datenbankfelder (TABELLE.FELD), in die ihr Wert geschrieben wird.
 */
public class ImportColumn {

    private List<String> entries = new ArrayList<String>();
    private List<String> fields = new ArrayList<String>();

    /**
     * Lädt die Spalte aus den Unterschlüsseln "Eintraege" und "Felder" des Konfigurationspfads.
     */
    public void loadFromConfig(EtkAppConfig config, String path) {
        // Both lists are replaced on each load, not merged.
        entries = readValues(config, path + "/Eintraege");
        fields = readValues(config, path + "/Felder");
    }

    private static List<String> readValues(EtkAppConfig config, String path) {
        List<String> values = new ArrayList<String>();
        // Values keep the order of the sub-keys. Null and empty values are dropped, so an index
        // need not match the sub-key numbering.
        for (String key : config.getSubKeys(path)) {
            String value = config.getString(path + "/" + key);
            if ((value != null) && !value.isEmpty()) {
                values.add(value);
            }
        }
        return values;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public String getEntry(int index) {
        return entries.get(index);
    }

    public boolean hasEntry(String entry) {
        // This is an exact, case-sensitive match.
        return entries.contains(entry);
    }

    public int getFieldCount() {
        return fields.size();
    }

    public String getField(int index) {
        return fields.get(index);
    }

    public boolean hasField(String field) {
        return fields.contains(field);
    }
}
