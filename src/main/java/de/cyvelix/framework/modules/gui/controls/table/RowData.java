/*
 * Specializes TableCell so that its value is an AbstractGuiControl; getControl returns it typed,
 * and getValue returns the same control. The shared DEFAULT and EMPTY_CELL instances each hold
 * their own empty GuiLabel and differ in Icons format.
 */
package de.cyvelix.framework.modules.gui.controls.table;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.misc.Icons;

public class RowData extends TableCell {

    public static final RowData DEFAULT = new RowData(new GuiLabel(), Icons.DEFAULT);

    /**
     * Shared empty cell, returned for columns outside a row; its label has no text.
     */
    public static final RowData EMPTY_CELL = new RowData(new GuiLabel(), Icons.NO_ICON);

    public RowData(AbstractGuiControl control, Icons format) {
        super(control, format);
    }

    public AbstractGuiControl getControl() {
        return (AbstractGuiControl)(super.getValue());
    }

    @Override
    public Object getValue() {
        return getControl();
    }
}
