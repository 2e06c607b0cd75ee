/*
 * A body layout that widens column offsets to make room for the tree cell. Column 0 gets 32 plus
 * the expand icon width (44 for a 12px icon), column 1 gets the table's deepest indent, and other
 * columns are unchanged.
 */
package de.cyvelix.framework.modules.gui.responsive.components.treetable.table;

import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.responsive.components.table.rtable.RTable;
import de.cyvelix.framework.modules.gui.responsive.components.table.rtable.TableRowLayout;

public class TreeTableCellSizer extends TableRowLayout {
    public TreeTableCellSizer(RTable controller) {
        super(controller);
    }

    @Override
    protected int rowOffset(int index, int columnIndex) {
        int total = super.rowOffset(index, columnIndex);
        switch (columnIndex) {
            case 0:
                total += 16 + 16 + DesignImage.RTreeTableExpandRows.resolveIcon().getWidth();
                break;
            case 1:
                total += ((TreeTable)getController()).getMaxIndentWidth();
                break;
        }
        return total;
    }
}
