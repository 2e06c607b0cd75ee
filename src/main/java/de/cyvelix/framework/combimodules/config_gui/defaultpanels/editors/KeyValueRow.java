/*
 * Two-cell table row holding editable text fields for a key and a value. The constructor applies a
 * minimum width to each field and adds each field to the row with a callback that returns the
 * field's HTML. The getters and setters read and write the fields' text directly. KeyValuePanel
 * builds these rows through its row factory and in setMap.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.editors;

import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;

/**
 * Table Row with two cells for key and value as TextFields
 */
class KeyValueRow extends TableRow {

    private GuiTextField keyField = new GuiTextField();
    private GuiTextField valueField;

    KeyValueRow(int keyWidth, int valueWidth) {
        super();
        keyField.setMinimumWidth(keyWidth);
        addComponent(keyField, () -> keyField.getHtml());
        valueField = new GuiTextField();
        valueField.setMinimumWidth(valueWidth);
        addComponent(valueField, () -> valueField.getHtml());
    }


    public void setKey(String key) {
        keyField.setText(key);
    }

    public void setValue(String value) {
        valueField.setText(value);
    }

    public String getKey() {
        return keyField.getText();
    }

    public String getValue() {
        return valueField.getText();
    }
}
