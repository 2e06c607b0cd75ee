/*
 * Single-selection list whose items are token texts and whose value is the matching unwrapped key.
 * loadFromProject fills items and keys side by side and keeps the loader's blank first entry. So a
 * loaded non-empty list starts with an empty choice, which setSelectedValue falls back to.
 */
package de.cyvelix.apps.etk.base.forms.common;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.gui.controls.GuiList;

import java.util.ArrayList;
import java.util.List;

/**
 * Liste mit einer Auswahl von Daten
 */
public class SingleSelectList extends GuiList implements ValueControl {

    private boolean skipEmpty;
    private List<String> valueKeys = new ArrayList<>();

    /**
     * Steuert, ob keine leeren Einträge zugelassen werden
     *
     * @param skipEmpty
     */
    @Override
    public void setSkipEmpty(boolean skipEmpty) {
        this.skipEmpty = skipEmpty;
    }

    private String getValueAt(int index) {
        // Out-of-range indexes, including -1 for no selection, yield the empty string.
        if ((index >= 0) && (index < valueKeys.size())) {
            return valueKeys.get(index);
        }
        return "";
    }

    private int indexOfValue(String value) {
        return valueKeys.indexOf(value);
    }

    /**
     * Lädt Werte aus der Metadaten
     *
     * @param project
     * @param tableName
     * @param fieldName
     * @param selectedValue
     */
    @Override
    public void loadFromProject(EtkProject project, String tableName, String fieldName, String selectedValue, boolean formatUserValues) {
        List<String> entries = new ArrayList<>();
        // isMultiSelect() is false, so the keys stay unwrapped and the blank first entry is kept.
        TextTokenLoader.fillTokenListsForColumn(project, tableName, fieldName, selectedValue, entries, valueKeys, skipEmpty, isMultiSelect(),
                                                false, formatUserValues);
        removeAllItems();
        for (String entry : entries) {
            addItem(entry);
        }
        if (entries.size() > 0) {
            setSelectedIndices(new int[]{ 0 });
        }
    }

    public boolean isMultiSelect() {
        return false;
    }

    @Override
    public void setSelectedValue(String selectedValue) {
        // With no items, -1 clears the selection and no lookup is done.
        if (getItemCount() == 0) {
            setSelectedIndices(new int[]{ -1 });
            return;
        }

        int index = indexOfValue(selectedValue);
        // An unknown value selects row 0, which after loadFromProject is the blank entry; for
        // example, "X" with keys ["", "A"] selects the blank.
        if ((index == -1) || (index > getItemCount())) {
            index = 0;
        }
        setSelectedIndices(new int[]{ index });
    }

    @Override
    public String getSelectedValue() {
        int[] selectedRows = getSelectedIndices2();
        // Only the first selected row counts; with none, the result is the empty string.
        if (selectedRows.length > 0) {
            return getValueAt(selectedRows[0]);
        }
        return "";
    }
}
