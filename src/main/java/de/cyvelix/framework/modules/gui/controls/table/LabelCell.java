/*
 * Row data that pairs a new, empty GuiLabel with the shared label icon.
 */
package de.cyvelix.framework.modules.gui.controls.table;

import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.misc.Icons;

/**
 * {@link RowData} mit Label und Icon
 */
public class LabelCell extends RowData {

    public LabelCell() {
        super(new GuiLabel(), Icons.labelIcon);
    }

}
