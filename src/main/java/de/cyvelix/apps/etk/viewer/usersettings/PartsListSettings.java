/*
 * Remembers column widths per parts-list level, keyed by the resolved level name in insertion
 * order. storeWidths snapshots the current columns' signature and widths, then asks the user
 * settings to schedule a save. applyWidths copies the widths back by index when the column
 * signature is unchanged, and by field name otherwise. save and load mirror each other under
 * baseKey/PartsListSettings: a Count attribute and one Settings<i> node per entry, with save
 * writing inside a config transaction.
 */
package de.cyvelix.apps.etk.viewer.usersettings;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.config.partlist.EtkEbenenDaten;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Einstellungen fuer die Stuecklisten
 */
public class PartsListSettings extends LinkedHashMap<String, ColumnWidths> {

    private EtkUserSettings userSettings;
    private EtkAppConfig configStore;


    protected PartsListSettings(EtkUserSettings userSettings, EtkAppConfig configStore) {
        this.userSettings = userSettings;
        this.configStore = configStore;
    }

    /**
     * Interne Spaltennamen, zusammengehangen mit ;
     */
    private static String buildFieldNames(List<SingleFieldColumn> fields) {
        // Builds the signature that ColumnWidths stores; two columns give "<name1>;<name2>", and
        // an empty list gives an empty string, which equals the signature of a fresh ColumnWidths.
        String result = "";
        for (SingleFieldColumn column : fields) {
            if (!result.isEmpty()) {
                result += ";";
            }
            result += SqlNameUtils.makeFieldName(column.getKey().getName(), column.isUsageField());
        }
        return result;
    }

    /**
     * Ermittelt zum Namen den Namen der zugehoerigen Stuecklisten-Ebene; ohne Treffer bleibt der Name unveraendert
     */
    private String resolveName(String stuliName) {
        String result = stuliName;
        // Storing and applying both go through this method, so the map key is the level's own name
        // whenever the part list finds one.
        EtkEbenenDaten stuliData = configStore.getPartList().findLevelByName(stuliName);
        if (stuliData != null) {
            result = stuliData.getName();
        }
        return result;
    }


    /**
     * Passt die Spaltenbreiten in der Liste fields entsprechend der beim {@code stuliName} abgespeicherten Spaltenbreiten an.
     */
    public void applyWidths(String stuliName, List<SingleFieldColumn> fields) {
        ColumnWidths columnWidths = get(resolveName(stuliName));
        // Equal signatures mean the same columns in the same order, so widths can be copied by
        // index.
        if ((columnWidths != null) && columnWidths.fieldNames.equals(buildFieldNames(fields))) {
            for (int i = 0; i < columnWidths.getWidths().size(); i++) {
                // Stored widths beyond the current column count are ignored, and columns beyond
                // the stored count keep their width.
                if (i < fields.size()) {
                    fields.get(i).setWidth(columnWidths.getWidths().get(i));
                }
            }
        } else if (columnWidths != null) { // wenn sich beim Stuecklistenschein Spalten veraendert haben muessen wir anders vorgehen
            List<String> cFieldNames = StringUtil.splitTokens(columnWidths.fieldNames, ";", false);
            for (SingleFieldColumn column : fields) {
                // Each current column looks up its own name in the old signature, so reordered
                // columns keep their widths and new columns keep their current width.
                int cIndex = cFieldNames.indexOf(SqlNameUtils.makeFieldName(column.getKey().getName(), column.isUsageField()));
                if ((cIndex != -1) && (cIndex < columnWidths.getWidths().size())) {
                    column.setWidth(columnWidths.getWidths().get(cIndex));
                }
            }
        }
    }

    /**
     * Speichert die Spaltenbreiten beim Stuecklisten-Schein {@code stuliName} ab
     */
    public void storeWidths(String stuliName, java.util.List<SingleFieldColumn> fields) {
        String name = resolveName(stuliName);
        ColumnWidths columnWidths = get(name);
        if (columnWidths == null) {
            columnWidths = new ColumnWidths();
            put(name, columnWidths);
        }
        // Replaces any earlier snapshot entirely, so removed columns leave no stale widths behind.
        columnWidths.clear();
        columnWidths.setFieldNames(buildFieldNames(fields));
        for (SingleFieldColumn column : fields) {
            columnWidths.getWidths().add(column.getWidth());
        }
        userSettings.scheduleSave();
    }


    protected void save(String baseKey) {
        configStore.beginTransaction();
        try {
            configStore.setIntAttribute(baseKey + "/PartsListSettings", "Count", this.size());
            int i = 0;
            for (String key : keySet()) {
                // The index i follows LinkedHashMap insertion order, so load recreates the entries
                // in the same order.
                String settingsKey = baseKey + "/PartsListSettings/Settings" + Integer.toString(i);
                ColumnWidths columnWidths = get(key);
                configStore.setString(settingsKey, "Name", key);
                columnWidths.saveTo(configStore, settingsKey);
                i++;
            }
            configStore.commitTransaction();
        } catch (Throwable e) {
            // A failure anywhere rolls back all writes of this save before the exception is
            // rethrown.
            configStore.rollbackTransaction();
            throw e;
        }
    }


    protected void load(String baseKey) {
        // A missing Count attribute yields 0, so nothing is loaded; entries sharing a Name
        // overwrite each other through put.
        int keyCount = configStore.getIntAttribute(baseKey + "/PartsListSettings", "Count", 0);
        for (int i = 0; i < keyCount; i++) {
            String settingsKey = baseKey + "/PartsListSettings/Settings" + Integer.toString(i);
            String key = configStore.getString(settingsKey, "Name", "");
            ColumnWidths columnWidths = new ColumnWidths();
            columnWidths.loadFrom(configStore, settingsKey);
            put(key, columnWidths);
        }
    }
}
