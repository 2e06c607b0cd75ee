/*
 * Checkbox list whose visible texts come from an enumeration token and whose selection is a string
 * of wrapped keys. valueKeys runs parallel to the list items. loadFromProject fills both lists,
 * getSelectedValue maps the selected rows back to keys, and setSelectedValue maps keys back to
 * rows.
 */
package de.cyvelix.apps.etk.base.forms.common;

import de.cyvelix.apps.etk.base.config.db.enumcache.SoEnumList;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.gui.controls.GuiList;
import de.cyvelix.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Liste mit einer Auswahl von Daten
 */
public class CheckBoxList extends GuiList implements ValueControl {

    private boolean skipEmpty;
    /**
     * Key for each row, at the same index as its item; TextTokenLoader fills it in place.
     */
    private List<String> valueKeys = new ArrayList<>();
    private boolean translateValues;

    public CheckBoxList() {
        setMode(Mode.CHECKBOX);
        setMultipleSelect(true);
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
        // isMultiSelect() is true and goes in as the loader's wrapKeys argument, so every key
        // comes back wrapped; formatUserValues reaches the per-token text sort flag.
        TextTokenLoader.fillTokenListsForColumn(project, tableName, fieldName, selectedValue, entries, valueKeys, skipEmpty, isMultiSelect(),
                                                false, formatUserValues);
        // The loader puts a blank entry first whenever it finds any record. This list never shows
        // that entry, so its text and key are removed together to keep the indexes aligned.
        if (!entries.isEmpty() && entries.get(0).isEmpty()) {
            entries.remove(0);
            valueKeys.remove(0);
        }
        removeAllItems();
        for (int i = 0, count = entries.size(); i < count; i++) {
            addItem(entries.get(i));
        }
        if (entries.size() > 0) {
            setSelectedIndex(0);
        }
    }

    @Override
    public void setSelectedValue(String selectedValue) {
        List<String> soeValues = SoEnumList.splitSoeList(selectedValue, isMultiSelect(), false);
        List<Integer> selection = new ArrayList<>();
        for (String soeValue : soeValues) {
            int selIdx = valueKeys.indexOf(soeValue);
            // Parts with no matching key are ignored; if none match, an empty index array is set
            // and nothing stays selected.
            if (selIdx > -1) {
                selection.add(selIdx);
            }
        }
        setSelectedIndices(Utils.toIntArray(selection));
    }

    @Override
    public String getSelectedValue() {
        StringBuilder sb = new StringBuilder();
        // The keys are already wrapped by the loader, so they are concatenated with no separator.
        for (int selectedRow : getSelectedIndices2()) {
            String value = valueKeys.get(selectedRow);
            sb.append(value);
        }
        return sb.toString();
    }


    public List<String> getFormattedValues(String formatString) {
        List<String> result = new ArrayList<>();
        String value = getSelectedValue();
        // Splits the concatenated selection back into its parts and formats each one; only a %s
        // after the first character causes formatting.
        List<String> sell = SoEnumList.splitSoeList(value, translateValues, true);
        for (String v : sell) {
            if (formatString.indexOf("%s") > 0) {
                v = String.format(formatString, v);
            }
            result.add(v);
        }
        return result;
    }

    public void setTranslateValues(boolean translateValues) {
        this.translateValues = translateValues;
    }

    public boolean isMultiSelect() {
        return true;
    }
}
