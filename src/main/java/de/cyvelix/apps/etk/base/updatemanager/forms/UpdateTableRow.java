/*
 * Table row for one UpdateItem whose column 0 holds a CheckBox, or an image once
 * setRowVisible(false) has hidden the row. The checked and visible flags are kept apart from that
 * cell. setChecked mirrors its flag into the CheckBox, while setVisibleFlag changes only the flag.
 */
package de.cyvelix.apps.etk.base.updatemanager.forms;

import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.updatemanager.model.UpdateItem;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.table.RowData;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.Icons;

/**
 * Zeile für die Tabelle mit den vorhandenen Updates
 */
public class UpdateTableRow extends TableRow {

    /**
     * Only stored and returned; this class does not act on it.
     */
    private boolean hidden = false;
    private boolean checked = false;
    private boolean visible = true;
    private UpdateItem model;

    public UpdateTableRow(UpdateItem model) {
        this.model = model;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Returns early when the flag is unchanged, so the cell is refreshed only on a real
        // change.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;

        Object value = getValueAt(0);

        // Once column 0 holds the image panel, only the flag changes.
        if (value instanceof CheckBox) {
            CheckBox checkBox = (CheckBox)value;
            checkBox.setSelected4(checked);
            refreshCell(0);
        }
    }

    public void setRowVisible(boolean visible) {
        this.visible = visible;
        // Hiding replaces the CheckBox with a panel showing the BOOL_TRUE image. Showing the row
        // again does not bring the CheckBox back; it only makes a CheckBox that is still there
        // visible.
        if (!visible) {
            Object checkBoxValue = getValueAt(0);
            if (checkBoxValue instanceof CheckBox) {
                // Checkbox durch ein Bild ersetzen
                GuiPanel panel = new GuiPanel(new LayoutGridBag());
                panel.addWithGridSpec(new GuiImage(DefaultImages.BOOL_TRUE.resolveIcon()), 0, 0, 1, 1, 0.0, 0.0,
                                      "e", "n", 0, 0, 0, 0);
                setCellAtWithFlag(0, new RowData(panel, Icons.DEFAULT), true);
            }
        } else {
            Object value = getValueAt(0);
            if (value instanceof CheckBox) {
                ((CheckBox)value).setVisible(visible);
            }

        }

    }

    public void setCheckBoxEnabled(boolean enabled) {
        Object value = getValueAt(0);

        if (value instanceof CheckBox) {
            CheckBox checkBox = (CheckBox)value;
            checkBox.setEnabled(enabled);
            checkBox.repaint();
        }
    }

    public boolean isCheckBoxEnabled() {
        Object value = getValueAt(0);
        if (value instanceof CheckBox) {
            CheckBox checkBox = (CheckBox)value;
            return checkBox.isEnabled();
        }
        // Also false once setRowVisible(false) has swapped the CheckBox out.
        return false;
    }

    public boolean isVisibleFlag() {
        return this.visible;
    }

    public void setVisibleFlag(boolean visible) {
        this.visible = visible;
    }

    public UpdateItem getModel() {
        return model;
    }
}
