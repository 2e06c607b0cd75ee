package de.cyvelix.framework.modules.gui.responsive.components.actionmenu;

/**
 * This class calculates the position and size of a cell for a layout that might have a header row.<br>
 * With a header row, the first cell fills the first row completely; if there are exactly two cells, each cell fills
 * its own row.
 */
public class CellPlacement {

    private boolean headerRow;
    private int itemCount;
    private int columns;

    public CellPlacement(int itemCount, int columns, boolean headerRow) {
        this.itemCount = itemCount;
        this.columns = columns;
        this.headerRow = headerRow;
    }

    /**
     * With exactly two items both cells are header cells, so each fills its own row.
     */
    public boolean isHeaderCell(int index) {
        if (headerRow && (index == 0 || (index > 0 && itemCount == 2))) {
            return true;
        }
        return false;
    }

    /**
     * Number of rows used by header cells: 2 for two items, otherwise 1, and 0 without a header
     * row.
     */
    private int headerOffset() {
        if (headerRow && itemCount > 0) {
            if (itemCount == 2) {
                return 2;
            }
            return 1;
        }
        return 0;
    }

    /**
     * Other cells are counted from after the header cells, e.g. with three columns and a header,
     * index 4 becomes offset 3 and lands in column 0.
     */
    public int getGridX(int index) {
        int offset = index;
        if (headerRow) {
            if (isHeaderCell(index)) {
                return 0;
            }
            offset = index - headerOffset();
        }
        return offset % columns;
    }

    /**
     * Header cells sit in the row equal to their index; other rows are pushed down by
     * headerOffset, e.g. index 4 with three columns lands in row 1 + 1 = 2.
     */
    public int getGridY(int index) {
        int offset = index;
        if (headerRow) {
            if (isHeaderCell(index)) {
                return index;
            }
            offset = index - headerOffset();
        }
        return offset / columns + headerOffset();
    }

    public int getGridWidth(int index) {
        if (headerRow && isHeaderCell(index)) {
            return columns;
        }
        return 1;
    }

    public int getGridHeight() {
        return 1;
    }

    public int getWeightX(int index) {
        if (headerRow && isHeaderCell(index)) {
            return 1;
        }
        return 0;
    }

    public int getWeightY() {
        return 0;
    }

    public String getAnchor() {
        return "c";
    }

    /**
     * Header cells stretch in both directions and get horizontal weight; normal cells keep their
     * own size.
     */
    public String getFill(int index) {
        if (headerRow && isHeaderCell(index)) {
            return "b";
        }
        return "n";
    }
}
