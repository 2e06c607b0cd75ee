package de.cyvelix.framework.modules.gui.controls.table;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.misc.IntRange;
import de.cyvelix.framework.modules.gui.misc.Icons;

/**
 * Used as the table header (see Table2.getHeader/setHeader) and is itself a TableRow2.
 */
public interface ParentNode extends TableRow2 {

    void renderCell(AbstractGuiControl cell, Icons cellData, IntRange tableRow);
}
