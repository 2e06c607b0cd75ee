/*
 * Keeps two width lists per column: the widest content measured so far, and the final widths after
 * spare space is spread across fill columns. measureContent or measureColumns must run first,
 * since they set contentWidths and totalWidth. distributeWidth then reads both to build widths. It
 * and measureContent return true when something changed, so callers know a new layout is needed.
 */
package de.cyvelix.framework.modules.gui.responsive.components.table.rtable;

import de.cyvelix.framework.modules.gui.responsive.components.table.model.RTableCell;

import java.util.ArrayList;
import java.util.List;

public class ColumnWidths {

    /**
     * Widest measured width per column. It only grows in measureContent, but measureColumns
     * overwrites it.
     */
    private List<Integer> contentWidths = new ArrayList<Integer>();
    /**
     * Sum of contentWidths from the last measure call, which is the smallest width the columns can
     * take together.
     */
    protected int totalWidth = 0;
    /**
     * Content width plus this column's share of spare space, which only fill columns get.
     */
    private List<Integer> widths = new ArrayList<Integer>();
    /**
     * Last width given to distributeWidth, raised to at least totalWidth. It stays zero until the
     * first distribution.
     */
    private int availableWidth = 0;

    public List<Integer> getWidths() {
        return widths;
    }

    public boolean distributeWidth(RTable controller, int availableWidth) {
        boolean update = false;
        // A resize sets every width to zero, so each column with a nonzero result counts as
        // changed below.
        if (widths.size() != contentWidths.size()) {
            update = true;
            widths.clear();
            for (int i = 0; i < contentWidths.size(); i++) {
                widths.add(0);
            }
        }
        
        // The parameter is raised as well, so extend below is never negative.
        if (availableWidth < totalWidth) {
            this.availableWidth = availableWidth = totalWidth; // Die Spalten können nicht kleiner als ihr Inhalt werden
        } else {
            this.availableWidth = availableWidth;
        }
        
        List<Integer> ExtendableCols = new ArrayList<Integer>();
        for (int i = 0; i < contentWidths.size(); i++) {
            if (controller.getResizeHandler().isFillColumn(i)) {
                ExtendableCols.add(i);
            }
        }
        
        // Example: available 500, total 380, two fill columns: each gets floor(120 / 2) = 60. With
        // one fill column it gets all 120. With 121 and two fill columns each gets 60 and one
        // pixel is unused.
        int extend = availableWidth - totalWidth;
        if (ExtendableCols.size() > 1) {
            extend = (int)Math.floor((double)extend / ExtendableCols.size());
        }

        for (int i = 0; i < contentWidths.size(); i++) {
            int width = contentWidths.get(i);
            int oldWidth = widths.get(i);
            int newWidth = width;
            if (ExtendableCols.contains(i)) {
                newWidth += extend;
            } 
            if (oldWidth != newWidth) {
                update = true;
                widths.set(i, newWidth);
            } 
        }

        return update;
    }

    /**
     * Result is false until distributeWidth has set availableWidth, even when widths grew.
     */
    public boolean measureContent(RTable controller, List<RTableCell> rowCells, boolean allowWrapping) {
        boolean update = false;
        totalWidth = 0;
        // Pads with zeros so a row with more cells than seen before still gets its columns.
        while (contentWidths.size() < rowCells.size()) {
            contentWidths.add(0);
            update = true;
        }
        for (int col = 0; col < rowCells.size(); col++) {
            RTableCell cell = rowCells.get(col);
            int colWidth = controller.calcColumnWidth(cell, col, allowWrapping, rowCells);
            int oldWidth = contentWidths.get(col);
            // Keeps the widest cell seen across all measured rows; totalWidth sums these maxima.
            if (colWidth > oldWidth) {
                contentWidths.set(col, colWidth);
                update = true;
                totalWidth += colWidth;
            } else {
                totalWidth += oldWidth;
            }
        }
        if (availableWidth == 0) {
            return false;
        } else {
            return update;
        }
        
    }

    protected int getAvailableWidth() {
        return availableWidth;
    }
    
    /**
     * Measures with wrapping allowed and replaces the stored widths with this row's values instead
     * of keeping maxima; an empty row clears them.
     */
    public void measureColumns(RTable controller, List<RTableCell> rowCells) {
        totalWidth = 0;

        if (rowCells.isEmpty()) {
            contentWidths.clear();
        }

        for (int col = 0; col < rowCells.size(); col++) {
            RTableCell cell = rowCells.get(col);
            
            int cellLayoutWidth = controller.calcColumnWidth(cell, col, true, rowCells);
            contentWidths.set(col, cellLayoutWidth);
            totalWidth += cellLayoutWidth;
        }
    }

    public void ensureWidths(RTable controller) {
        if (getWidths().isEmpty()) {         
            // The fallback of 10 is raised to totalWidth by the clamp in distributeWidth when
            // content is wider.
            distributeWidth(controller, this.availableWidth > 0 ? this.availableWidth : 10);
        }
    }

    public void reset() {
        // totalWidth and availableWidth are kept.
        contentWidths.clear();
        widths.clear();
    }
}
