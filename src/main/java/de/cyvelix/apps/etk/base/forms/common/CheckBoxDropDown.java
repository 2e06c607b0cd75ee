/*
 * Checkbox drop-down over the configured value list that allows several selections. Selected rows
 * are read back through getItem2. getSelectedValue joins them as wrapped tokens, and
 * getFormattedValues turns each one into a display string. The default-selection hook sets -1, so
 * nothing is preselected.
 */
package de.cyvelix.apps.etk.base.forms.common;

import de.cyvelix.apps.etk.base.config.db.enumcache.SoEnumList;
import de.cyvelix.framework.modules.gui.controls.GuiComboBoxMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop Down für Werte, Mehrfachauswahl durch Checkboxes
 */
public class CheckBoxDropDown extends ConfigValueList {

    /**
     * Returned by hasEmptyOption, so setCheckable decides the answer given to the base class
     * there.
     */
    private boolean checkable = true;

    public CheckBoxDropDown() {
        super();
        setMode(GuiComboBoxMode.Mode.CHECKBOX);
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    /**
     * Enthält die Liste bereits einen leeren Eintrag (leerer oder leer gekapselter Wert)?
     */
    public boolean hasEmptyItem() {
        for (String value : getItems2()) {
            if (value.isEmpty() || value.equals(SoEnumList.wrapSoe(" "))) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean hasEmptyOption() {
        return checkable;
    }

    @Override
    protected void selectFirstItem() {
        // -1 leaves the drop-down without a selection instead of picking the first row.
        setSelectedIndex(-1);
    }

    @Override
    public boolean usesTokenValues() {
        return true;
    }

    public List<String> getFormattedValues(String formatString) {
        List<String> result = new ArrayList<>();
        for (int selectedRow : getSelectedIndices()) {
            String value = getItem2(selectedRow);
            if (!value.isEmpty()) {
                // The inherited initialized flag, set by setTranslateValues, goes in as the second
                // argument to splitSoeList; an empty value skips the split, and otherwise only the
                // first part is kept.
                List<String> sell = SoEnumList.splitSoeList(value, initialized, true);
                if (!sell.isEmpty()) {
                    value = sell.get(0);
                }
            }
            // Only a %s after the first character causes formatting: "[%s]" gives "[value]", while
            // a bare "%s" keeps the value as it is.
            if (formatString.indexOf("%s") > 0) {
                value = String.format(formatString, value);
            }
            result.add(value);
        }
        return result;
    }

    public void setTranslateValues(boolean translateValues) {
        this.initialized = translateValues;
    }

    @Override
    public String getSelectedValue() {
        StringBuilder sb = new StringBuilder();
        for (int selectedRow : getSelectedIndices()) {
            String value = getItem2(selectedRow);
            // Each selected item is wrapped separately and appended with no separator, so the
            // result is one concatenated token string.
            sb.append(SoEnumList.wrapSoe(value));
        }
        return sb.toString();
    }

}
