package de.cyvelix.apps.etk.base.config.partlist;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.config.db.DBDatabaseDescription;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Klasse für den Schlüssel einer Tabellenfeld-Spalte
 *
 */
public class TableFieldKey implements PartListKey {
    private String name = "";

    /**
     * @return
     */
    public String getName() {
        return name;
    }

    /**
     * Konstruktor.
     */
    public TableFieldKey() {
        name = "";
    }

    /**
     * Konstruktor
     *
     * @param table_name Tabellenname; bei leerem Tabellennamen wird nur der Feldname übernommen
     * @param field_name Feldname
     */
    public TableFieldKey(String table_name, String field_name) {
        this();
        // An empty or blank table name keeps only the field name, so no separator is prepended.
        if (table_name.trim().equals("")) {
            name = field_name;
        } else {
            name = SqlNameUtils.makeFullFieldName(table_name, field_name);
        }
    }

    /**
     * Prüft, ob ein Tabellenname und/oder ein Feldname vorhanden ist
     *
     * @return
     */
    public boolean hasTableOrField() {
        // True if either the table part or the field part of the stored name is non-empty.
        return !getTableName().equals("") || !getFieldName().equals("");
    }

    @Override
    public boolean isSameKey(PartListKey src) {
        // Key comparison ignores case, so "a.b" and "A.B" count as the same column.
        return name.equalsIgnoreCase(((TableFieldKey)src).name);
    }

    @Override
    public void copyKey(PartListKey src) {
        name = ((TableFieldKey)src).name;
    }

    @Override
    public void loadKey(ConfigBase cb, String XPath) {
        // Replaces the whole name; a missing entry leaves an empty key.
        name = cb.getString(XPath + "/Name", "");
    }

    /**
     *
     * @return
     */
    public String getTableName() {
        return SqlNameUtils.getTableName(name);
    }

    /**
     * Feldname ohne Tabellennamen
     *
     * @return
     */
    public String getFieldName() {
        return SqlNameUtils.getFieldName(name);
    }

    /**
     * prüfen, ob das Feld ein Usagefeld ist
     *
     * @return
     */
    public boolean isUsageField() {
        return SqlNameUtils.isUsageField(name);
    }

    public ConfigDataEntry findFieldDefinition(EtkAppConfig config) {
        ConfigDataEntry result = null;
        DbAttributeTable azd;
        DBDatabaseDescription conf = config.getDbConfig();
        azd = conf.findTable(getTableName());
        if (azd != null) {
            result = azd.getField(getFieldName());
        }
        return result;
    }

    /**
     * formatiert den Rohwert {@code value} entsprechend der Definition in der Metainformation
     *
     * @param config
     * @param value
     * @param language_codes
     * @return
     */
    public String formatField(EtkAppConfig config, String value, List<String> language_codes) {
        ConfigDataEntry ei = findFieldDefinition(config);
        String result = "";
        // Without a field definition the field name is returned instead of the value.
        if (ei == null) {
            result = getFieldName();
        } else {
            result = ei.getText(value, language_codes);
        }
        return result;
    }

    @Override
    public List<String> getTableNames() {
        List<String> table_names = new ArrayList<>();
        if (hasTableOrField()) {
            table_names.add(getTableName());
        }
        return table_names;
    }

    @Override
    public String getKeyName() {
        return name;
    }

    @Override
    public String getSecondaryName() {
        return "";
    }

    /**
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Prüfen, ob das Feld ein virtuelles Feld ist
     *
     * @return
     */
    public boolean isVirtualField() {
        if (SqlNameUtils.isVirtual(getFieldName())) {
            return true;
        }
        return false;
    }
}
