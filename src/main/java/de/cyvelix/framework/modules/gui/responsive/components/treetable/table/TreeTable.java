/*
 * A table that shows TreeNode2 rows as a hierarchy. It plugs tree-specific pieces into RTable:
 * TreeTableCellRenderer for rows, TreeTableCellSizer for the body and TreeTableWidthCalculator for
 * column widths. Rows are kept as one flat item list. insertRows and removeRows rebuild that whole
 * list and then reselect the first selected row. getMaxIndentWidth gives the deepest indent among
 * the items, and the renderer, sizer and width calculator add it so columns line up across depths.
 * iconCache is shared with the renderers, so each size of line image is drawn only once.
 */
package de.cyvelix.framework.modules.gui.responsive.components.treetable.table;

import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.responsive.base.ItemView;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveItem;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.treetable.model.TreeNode2;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.TableRowModel;
import de.cyvelix.framework.modules.gui.responsive.components.table.rtable.RTable;
import de.cyvelix.framework.modules.gui.responsive.components.table.rtable.SelectableRowLayout;
import de.cyvelix.framework.modules.gui.responsive.components.table.rtable.TableRowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tabelle mit Hierarchie. D.h. Zeilen haben Kindzeilen, die bei Bedarf angezeigt werden können.
 */
public class TreeTable extends RTable {

    /**
     * Line images keyed by names such as "LINE6|0"; filled by TreeTableCellRenderer.createLineIcon
     * and kept for the table's lifetime.
     */
    private Map<String, ImageResource2> iconCache;

    public TreeTable() {
        super();
        iconCache = new HashMap<>();
        // Replaces the inherited width measurement with one that adds room for the expand icon and
        // indentation.
        filterState = new TreeTableWidthCalculator();
    }

    @Override
    public boolean isPaged() {
        return true;
    }

    @Override
    public void updateView() {
        // Drops all items; the subclasses clear their own row state after calling this.
        clearItems(true);
    }


    /**
     * Each renderer gets the table's current usageType.
     */
    protected TreeTableCellRenderer createRenderer() {
        TreeTableCellRenderer row = new TreeTableCellRenderer(this);
        row.setUsageType(usageType);
        return row;
    }

    public TreeNode2 createRow() {
        return new TreeNode2();
    }

    @Override
    protected TableRowLayout createBody() {
        return new TreeTableCellSizer(this);
    }

    public Map<String, ImageResource2> getIconCache() {
        return iconCache;
    }

    /**
     * Copies the items, clears the table, inserts newRows in order right after the anchor row, and
     * re-adds everything. For example, items [A, B, C] with anchor B and newRows [x, y] give [A,
     * B, x, y, C]. If the anchor is not found, indexOf returns -1, so the new rows go to the
     * front.
     */
    public void insertRows(TreeNode2 index, List<? extends TreeNode2> newRows) {
        TreeNode2 selected = (TreeNode2) getFirstSelected();
        ArrayList<TreeNode2> content = new ArrayList<TreeNode2>(getItems().size());
        for (int i = 0; i < getItems().size(); i++) {
            content.add((TreeNode2) getItem(i));
        }
        clearItems(false);
        int idx = content.indexOf(index) + 1;
        for (TreeNode2 row : newRows) {
            content.add(idx, row);
            idx++;
        }
        addItems(content);
        if (selected != null) {
            selectItem(selected, false);
        }
        // The theme is applied again after the rebuild so the re-added rows are styled as well.
        ThemeManager.getCurrentTheme().applyTheme(this);
    }

    /**
     * removeAll drops every occurrence of the given rows. The rest are re-added in their old
     * order, and then the previous first selection is reselected.
     */
    public void removeRows(List<TreeNode2> rows) {
        TreeNode2 selected = (TreeNode2) getFirstSelected();
        List<TreeNode2> content = new ArrayList<>(getItems());
        content.removeAll(rows);
        clearItems(false);
        addItems(content);
        if (selected != null) {
            selectItem(selected, false);
        }
    }

    /**
     * Largest indent among the current items; items that are not TreeNode2 are skipped, and an
     * empty table gives 0.
     */
    public int getMaxIndentWidth() {
        int indent = 0;
        for (Object item : items) {
            if (item instanceof TreeNode2) {
                indent = Math.max(indent, ((TreeNode2)item).getIndent());
            }
        }
        return indent;
    }

    @Override
    public TableRowModel createItem() {
        return createRow();
    }

    @Override
    protected SelectableRowLayout createRowView() {
        return createRenderer();
    }

    @Override
    public TableRowModel getCurrentItem() {
        return createRow();
    }

    protected ItemView createBaseRenderer() {
        return createRenderer();
    }
}
