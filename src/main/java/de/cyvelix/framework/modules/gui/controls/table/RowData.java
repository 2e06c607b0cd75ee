package de.cyvelix.framework.modules.gui.controls.table;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.misc.Icons;

public class RowData extends CellValue {

    /**
     * One shared instance with one GuiLabel, used by every caller of DEFAULT.
     */
    public static final RowData DEFAULT = new RowData(new GuiLabel(), Icons.DEFAULT);

    public RowData(AbstractGuiControl control, Icons format) {
        super(control, format);
    }

    public AbstractGuiControl getControl() {
        // The value passed to the constructor must be an AbstractGuiControl or this cast fails.
        return (AbstractGuiControl)(super.getValue());
    }

    @Override
    public Object getValue() {
        return getControl();
    }
}
