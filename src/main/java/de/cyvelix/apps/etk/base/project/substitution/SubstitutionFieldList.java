/*
 * An ordered list of SubstitutionField entries that can be appended to, copied as new instances
 * and tested for all-empty values.
 */
package de.cyvelix.apps.etk.base.project.substitution;

import java.util.ArrayList;

public class SubstitutionFieldList extends ArrayList<SubstitutionField> {

    public SubstitutionField addField(String tableName, String feld, String value) {
        SubstitutionField field = new SubstitutionField(tableName, feld, value);
        add(field);
        return field;
    }

    /**
     * Clears first, so passing this list itself leaves it empty.
     */
    public void copyFrom(SubstitutionFieldList fields) {
        clear();
        for (SubstitutionField field : fields) {
            add(new SubstitutionField(field.getTableName(), field.getFeld(), field.getValue()));
        }
    }

    /**
     * Also true for an empty list. SubstitutionItem.load uses it to decide whether an item has any
     * field values.
     */
    public boolean allValuesEmpty() {
        for (SubstitutionField field : this) {
            if (!field.getValue().isEmpty()) {
                return false;
            }
        }
        return true;
    }

}
