package de.cyvelix.apps.etk.base.project.mechanic;

import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.project.base.EtkDataObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Unterstützt beim Export eines Moduls/einer Stückliste.
 */
public class PartListDataExporter {

    /**
     * Gibt die Werte der übergebenen Spalten für das Objekt zurück, inklusive der Verwendungsfelder.
     *
     * @param object
     * @param languageId     Die entsprechende Sprache, etwa für sprachabhängige Daten
     * @param columnDefs     Die Liste der Spalten
     * @param usageDefault   Wert für Felder, die am Objekt nicht existieren
     * @param ensureDatatype true: Anzeigewerte liefern, wo die Spalte dies vorsieht
     * @return
     */
    public static List<String> getValues(EtkDataObjectWithPart object, String languageId, List<SingleFieldColumn> columnDefs, String usageDefault,
                                         boolean ensureDatatype) {
        // advancedUsage true: usage fields are read from the object like any other field.
        return readValues(object, columnDefs, usageDefault, languageId, true, ensureDatatype, true);
    }

    /**
     * Gibt die Werte der übergebenen Spalten für das Objekt zurück; für Verwendungsfelder wird usageDefault geliefert.
     *
     * @param object
     * @param languageId     Die entsprechende Sprache, etwa für sprachabhängige Daten
     * @param columnDefs     Die Liste der Spalten
     * @param usageDefault   Wert für Verwendungsfelder und Felder, die am Objekt nicht existieren
     * @param ensureDatatype true: Anzeigewerte liefern, wo die Spalte dies vorsieht
     * @return
     */
    public static List<String> getValues(EtkDataPart object, String languageId, List<SingleFieldColumn> columnDefs, String usageDefault,
                                         boolean ensureDatatype) {

        // advancedUsage false: usage fields always get usageDefault.
        return readValues(object, columnDefs, usageDefault, languageId, true, ensureDatatype, false);

    }

    private static List<String> readValues(EtkDataObject object, List<SingleFieldColumn> columnDefs,
                                           String usageDefault, String languageId, boolean usePreferredity, boolean useDisplayValue,
                                           boolean advancedUsage) {
        List<String> values = new ArrayList<String>(columnDefs.size());
        for (SingleFieldColumn column : columnDefs) {
            EtkDataObject dataObject = object.getDataObjectByTableName(column.getKey().getTableName(), false,
                                                                       column.isUsageField());
            String fieldName = column.getKey().getFieldName();
            // Without a data object for the column's table the value is an empty string, not
            // usageDefault.
            if (dataObject != null) {
                if (dataObject.attributeExists(fieldName)) {
                    if (advancedUsage || (!column.isUsageField())) {
                        String result;
                        // Language dependence takes precedence over display values. A non-empty
                        // column language overrides languageId.
                        if (column.isFromDb() && usePreferredity) {
                            String col1Lang = languageId;
                            if (!column.getLanguage().isEmpty()) {
                                col1Lang = column.getLanguage();
                            }
                            result = dataObject.getFieldValue(fieldName, col1Lang, true);
                        } else if (column.isFlagged() && useDisplayValue) {
                            result = dataObject.getDisplayValue(fieldName, languageId);
                        } else {
                            result = dataObject.getFieldValue(fieldName);
                        }
                        values.add(result);
                        continue;
                    }
                }
                // Reached when the attribute is missing, or for a usage field without
                // advancedUsage.
                values.add(usageDefault);
            } else {
                values.add("");
            }
        }
        return values;
    }

}
