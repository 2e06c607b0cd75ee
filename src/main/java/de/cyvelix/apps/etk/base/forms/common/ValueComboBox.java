/*
 * Combo box whose visible items are texts and whose value is a parallel list of keys, valueKeys.
 * Every path that changes items keeps the two aligned: removal and clearing are overridden, and
 * the load and set methods append texts and keys together. Subclasses steer behaviour through
 * isCheckable, isMultiSelect and selectDefaultItem. These decide whether the blank first entry
 * survives loading, whether keys are wrapped, and what an unmatched value selects.
 */
package de.cyvelix.apps.etk.base.forms.common;

import de.cyvelix.apps.etk.base.config.db.enumcache.SoEnumList;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop Down für Werte
 */
public class ValueComboBox extends GuiComboBox implements ValueControl {

    /**
     * Not read in this class; subclasses such as CheckBoxComboBox read it when splitting selected
     * keys for display.
     */
    protected boolean translateValues;
    /**
     * Passed as the key-wrapping flag of loadFromTable.
     */
    protected boolean translateOnLoad;
    private boolean skipEmpty;
    private List<String> valueKeys = new ArrayList<>();

    @Override
    public void removeItemAt2(int index) {
        super.removeItemAt2(index);
        // Removes the key at the same index so that later indexes still line up.
        removeValueAt(index);
    }

    @Override
    public void clearItems() {
        super.clearItems();
        valueKeys.clear();
    }

    public boolean isSkipEmpty() {
        return skipEmpty;
    }

    /**
     * Steuert, ob keine leeren Einträge zugelassen werden
     *
     * @param skipEmpty
     */
    @Override
    public void setSkipEmpty(boolean skipEmpty) {
        this.skipEmpty = skipEmpty;
    }

    public String getValueAt2(int index) {
        if ((index >= 0) && (index < valueKeys.size())) {
            return valueKeys.get(index);
        }
        return "";
    }

    public int indexOfValue(String value) {
        return valueKeys.indexOf(value);
    }

    protected boolean isCheckable() {
        return false;
    }

    /**
     * Returns the internal list itself, so changes made by the caller alter this box's keys.
     */
    public List<String> getValueKeys() {
        return valueKeys;
    }

    public void removeValueAt(int index) {
        valueKeys.remove(index);
    }

    @Override
    public void loadFromProject(EtkProject project, String tableName, String fieldName, String selectedValue, boolean formatUserValues) {
        // Clearing empties valueKeys as well; the loader then refills it in place.
        clearItems();
        List<String> entries = new ArrayList<>();
        TextTokenLoader.fillTokenListsForColumn(project, tableName, fieldName, selectedValue, entries, valueKeys, skipEmpty, isMultiSelect(),
                                                false, formatUserValues);
        // Checkable subclasses drop the loader's blank first entry, removing its text and key
        // together.
        if (isCheckable() && !entries.isEmpty() && entries.get(0).isEmpty()) {
            entries.remove(0);
            valueKeys.remove(0);
        }
        for (String entry : entries) {
            addItem(entry);
        }

        if (entries.size() > 0) {
            setSelectedIndex(0);
        }
    }

    public void loadFromTable(EtkProject project, String tableName, String fieldName) {
        clearItems();
        List<String> entries = new ArrayList<>();
        // Goes through fillTokenListsBasic, so nothing is sorted; translateOnLoad becomes the
        // key-wrapping flag.
        TextTokenLoader.fillTokenListsBasic(project, tableName, fieldName, entries, valueKeys, skipEmpty, translateOnLoad);
        for (String entry : entries) {
            addItem(entry);
        }
        if (entries.size() > 0) {
            setSelectedIndex(0);
        }
    }

    public void setValues(List<String> values) {
        clearItems();
        // Inserts into the caller's list, so after the call that list starts with an empty string.
        // Each value is its own key, and the list is never empty here, so index 0 is selected.
        values.add(0, "");
        for (String value : values) {
            addItem(value);
            valueKeys.add(value);
        }
        if (values.size() > 0) {
            setSelectedIndex(0);
        }
    }

    public boolean isMultiSelect() {
        return false;
    }

    protected void selectDefaultItem() {
        setSelectedIndex(0);
    }

    @Override
    public String getSelectedValue() {
        // Returns the key at the selected index; it returns "" when nothing is selected.
        return getValueAt2(getSelectedIndex());
    }

    @Override
    public void setSelectedValue(String value) {
        if (getItemCount() == 0) {
            setSelectedIndex(-1);
            return;
        }
        // isMultiSelect tells the splitter whether several keys are expected.
        List<String> soeValues = SoEnumList.splitSoeList(value, isMultiSelect(), false);
        List<Integer> selection = new ArrayList<>();
        for (String soeValue : soeValues) {
            int selIdx = indexOfValue(soeValue);
            if (selIdx > -1) {
                selection.add(selIdx);
            }
        }
        // If no part matches, the subclass hook decides: index 0 here, no selection in
        // CheckBoxComboBox.
        if (selection.isEmpty()) {
            selectDefaultItem();
        } else {
            setSelectedIndices(Utils.toIntArray(selection));
        }
    }

    public void setTranslateOnLoad(boolean translateOnLoad) {
        this.translateOnLoad = translateOnLoad;
    }
}
