package de.cyvelix.framework.combimodules.config_gui.defaultpanels.editors;

import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.util.StringUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Panel to edit key value pairs, extends RowTablePanel
 */
public class KeyValuePanel extends RowTablePanel {

    /**
     * Kept so that rows built by setMap get the same widths as rows made by the factory for the
     * add button.
     */
    private int keyWidth;
    private int valueWidth;

    public KeyValuePanel(List<String> headers, final int keyWidth, final int valueWidth) {
        // Every row the add button creates is a KeyValueRow, which the casts in getMap and
        // hasUniqueKeys rely on.
        super(headers, () -> new KeyValueRow(keyWidth, valueWidth));
        this.keyWidth = keyWidth;
        this.valueWidth = valueWidth;
    }

    /**
     * Method which returns key value pairs as LinkedHashMap; rows with an empty key are skipped
     *
     * @return LinkedHashMap with the key value pairs that are currently displayed in the table
     */
    public LinkedHashMap<String, String> getMap() {
        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        for (TableRow row : getTable().getRows()) {
            // Throws ClassCastException if a row of another type was added through addRow.
            KeyValueRow keyValueRow = (KeyValueRow)row;
            if (!StringUtil.allEmpty(keyValueRow.getKey())) {
                // A later row with the same key overwrites the earlier value but keeps the first
                // position in the map.
                out.put(keyValueRow.getKey(), keyValueRow.getValue());
            }
        }
        return out;
    }

    /**
     * Method to set the rows of the table from a LinkedHashMap
     *
     * @param map The values used to set the table to
     */
    public void setMap(LinkedHashMap<String, String> map) {
        // Replaces all rows; an empty map leaves an empty table.
        clearRows();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            KeyValueRow keyValueRow = new KeyValueRow(keyWidth, valueWidth);
            keyValueRow.setKey(entry.getKey());
            keyValueRow.setValue(entry.getValue());
            addRow(keyValueRow);
        }
    }


    /**
     * Returns false as soon as a non-empty key appears a second time; rows are compared by exact
     * text.
     */
    public boolean hasUniqueKeys() {
        LinkedHashMap<String, String> secondMap = new LinkedHashMap<>();
        for (TableRow row : getTable().getRows()) {
            KeyValueRow keyValueRow = (KeyValueRow)row;
            // Checked before the empty test, but empty keys are never stored, so any number of
            // empty-key rows still counts as unique.
            if (secondMap.containsKey(keyValueRow.getKey())) {
                return false;
            }
            if (!StringUtil.allEmpty(keyValueRow.getKey())) {
                secondMap.put(keyValueRow.getKey(), keyValueRow.getValue());
            }
        }
        return true;
    }
}
