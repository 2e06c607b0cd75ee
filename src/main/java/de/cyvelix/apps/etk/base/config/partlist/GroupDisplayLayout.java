/*
 * Holds the column template for the views. Every given column is a display field, and the columns
 * flagged for the mobile view also form the pinned list, ordered by mobile row. The pinned list is
 * built once in the constructor and can be replaced later with setPinnedFields.
 */
package de.cyvelix.apps.etk.base.config.partlist;

import de.cyvelix.apps.etk.base.project.EtkProject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Enthält die Liste der Felder, welche für die verschiedenen Views als Spaltenvorlage dienen sollen.
 */
public class GroupDisplayLayout {

    private List<TypedColumn> displayFields = new ArrayList<>();
    private List<TypedColumn> pinnedFields = new ArrayList<>();

    public GroupDisplayLayout(EtkProject project, List<TypedColumn> allFields) {
        // The caller's list is kept by reference, not copied, so later changes on either side show
        // up in both.
        displayFields = allFields;
        // pinnedFields sammeln; sie werden unten nach mobileRow sortiert
        for (TypedColumn field : allFields) {
            if (field.isInMobileView()) {
                pinnedFields.add(field);
            }
        }
        if (!pinnedFields.isEmpty()) {
            Collections.sort(pinnedFields, new Comparator<TypedColumn>() {
                @Override
                public int compare(TypedColumn o1, TypedColumn o2) {
                    int result = Integer.compare(o1.getMobileRow(), o2.getMobileRow());
                    // Ties in mobile row fall back to the position in allFields. For example, two
                    // fields both in row 1 keep their original order.
                    if (result == 0) {
                        int idx1 = allFields.indexOf(o1);
                        int idx2 = allFields.indexOf(o2);
                        result = idx1 - idx2;
                    }
                    return result;
                }
            });
        }
    }

    public List<TypedColumn> getDisplayFields() {
        return displayFields;
    }

    public List<TypedColumn> getPinnedFields() {
        return pinnedFields;
    }

    public void setPinnedFields(List<TypedColumn> fields) {
        pinnedFields = fields;
    }

}
