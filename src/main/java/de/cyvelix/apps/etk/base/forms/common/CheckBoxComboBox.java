/*
 * Turns the value combo box into a checkbox drop-down with multiple selection. Because
 * isMultiSelect returns true, loading asks the token loader for wrapped keys. isCheckable lets the
 * base class drop the blank first entry. A selected value that matches nothing leaves the box with
 * no selection instead of the first item.
 */
package de.cyvelix.apps.etk.base.forms.common;

import de.cyvelix.apps.etk.base.config.db.enumcache.SoEnumList;
import de.cyvelix.framework.modules.gui.controls.GuiComboBoxMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop Down für Werte, Mehrfachauswahl durch Checkboxes
 */
public class CheckBoxComboBox extends ValueComboBox {

    /**
     * Read by isCheckable; while it is true, loadFromProject in the base class removes the blank
     * first entry.
     */
    private boolean checkable = true;

    public CheckBoxComboBox() {
        super();
        setMode(GuiComboBoxMode.Mode.CHECKBOX);
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    @Override
    protected boolean isCheckable() {
        return checkable;
    }

    @Override
    protected void selectDefaultItem() {
        // Called by setSelectedValue when no part matches; -1 clears the selection.
        setSelectedIndex(-1);
    }

    public List<String> getFormattedValues(String formatString) {
        List<String> result = new ArrayList<>();
        for (int selectedRow : getSelectedIndices()) {
            String value = getValueAt2(selectedRow);
            if (!value.isEmpty()) {
                // An empty key skips the split; otherwise only the first part returned by
                // splitSoeList is kept.
                List<String> sell = SoEnumList.splitSoeList(value, translateValues, true);
                if (!sell.isEmpty()) {
                    value = sell.get(0);
                }
            }
            // Formatting runs only when %s appears after the first character, so "(%s)" yields
            // "(value)" while a bare "%s" leaves the value unchanged.
            if (formatString.indexOf("%s") > 0) {
                value = String.format(formatString, value);
            }
            result.add(value);
        }
        return result;
    }

    public void setTranslateValues(boolean translateValues) {
        this.translateValues = translateValues;
    }

    @Override
    public String getSelectedValue() {
        StringBuilder sb = new StringBuilder();
        for (int selectedRow : getSelectedIndices()) {
            String value = getValueAt2(selectedRow);
            sb.append(SoEnumList.wrapSoe(value));
        }
        return sb.toString();
    }

    @Override
    public boolean isMultiSelect() {
        return true;
    }


}
