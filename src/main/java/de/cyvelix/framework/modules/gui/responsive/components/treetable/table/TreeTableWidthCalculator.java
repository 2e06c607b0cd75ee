/*
 * Column width measurement that, after the normal measurement, adds the tree cell's width to
 * totalWidth for TreeTable instances: the deepest indent plus the collapse icon width plus 32. For
 * example, indent 40 and a 12px icon add 84. The superclass result is returned unchanged.
 */
package de.cyvelix.framework.modules.gui.responsive.components.treetable.table;

import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.RTableCell;
import de.cyvelix.framework.modules.gui.responsive.components.table.rtable.ColumnWidths;
import de.cyvelix.framework.modules.gui.responsive.components.table.rtable.RTable;

import java.util.List;

public class TreeTableWidthCalculator extends ColumnWidths {

    @Override
    public boolean measureContent(RTable table, List<RTableCell> cells, boolean measureHeader) {
        boolean updated = super.measureContent(table, cells, measureHeader);
        if (table instanceof TreeTable) {
            int width = ((TreeTable) table).getMaxIndentWidth()
                    + DesignImage.RTreeTableCollapseRows.resolveIcon().getWidth() + 16 + 16;
            totalWidth += width;
        }
        return updated;
    }
}
