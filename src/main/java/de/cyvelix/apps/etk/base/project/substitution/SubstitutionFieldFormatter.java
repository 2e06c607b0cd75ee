/*
 * Builds one display string per configured column from an S_ITEMS or MAT record. Values that are a
 * single tab are cleared, and values of database columns are translated.
 */
package de.cyvelix.apps.etk.base.project.substitution;

import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.util.ArrayUtil;

import java.util.List;

/**
 * Liefert die Werte der übergebenen Felder aus dem Ablöseteil (S_ITEMS) bzw. dem Material (MAT),
 * mehrsprachige Felder übersetzt.
 */
public class SubstitutionFieldFormatter {

    /**
     * The result has exactly fields.size() entries in the same order, and columns of other tables
     * give an empty string. itemRecord or matRecord is read only when a column of its table
     * occurs.
     */
    public static List<String> buildFieldValues(EtkProject project, List<SingleFieldColumn> fields, EtkRecord itemRecord, EtkRecord matRecord) {

        String[] result = new String[fields.size()];
        for (int q = 0; q < fields.size(); q++) {
            SingleFieldColumn field = fields.get(q);
            String tableName = field.getKey().getTableName();
            String feldName = field.getKey().getFieldName();
            if (tableName.equals("S_ITEMS")) {
                result[q] = itemRecord.getField(feldName).getAsString();
            } else if (tableName.equals("MAT")) {
                result[q] = matRecord.getField(feldName).getAsString();
            } else {
                result[q] = "";
            }
        }
        // Werte "\t" leeren, mehrsprachige Werte übersetzen
        for (int m = 0; m < fields.size(); m++) {
            // A value of exactly one tab becomes empty and is not translated. Other values change
            // only when the column comes from the database.
            if (result[m].equals("\t")) {
                result[m] = "";
            } else {
                SingleFieldColumn col = fields.get(m);
                if (col.isFromDb()) {
                    String toLanguage = project.getDatabaseLanguage();
                    // A column language overrides the database language, so a column set to EN is
                    // translated to EN whatever the project uses.
                    if (!col.getLanguage().isEmpty()) {
                        toLanguage = col.getLanguage();
                    }
                    result[m] = project.getDatabase2().getTranslationForTableWithFallback(col.getKey().getTableName(), col.getKey().getFieldName(),
                                                         toLanguage, result[m], true);
                }
            }
        }
        return ArrayUtil.toArrayList(result);
    }

}
