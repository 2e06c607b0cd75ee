package de.cyvelix.framework.modules.gui.responsive.components.buttons;

import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;

public class SizeCalculator {
    private int largeSize;
    private int smallSize;
    private int maxSize;
    private int padding;

    public SizeCalculator(int largeSize, int smallSize, int maxSize, int padding) {
        this.largeSize = largeSize;
        this.smallSize = smallSize;
        this.maxSize = maxSize;
        this.padding = padding;
    }

    /**
     * Widths below 400 use the small spacing, for example 399 gives smallSize and 400 gives
     * largeSize.
     */
    public int pickSpacing(int width) {
        if (width < 400) {
            return smallSize;
        } else {
            return largeSize;
        }
    }

    public int countColumns(int width, int max) {
        // At least one column and at most max, so max 0 yields 0 columns. With width 900, spacing
        // 200 and max 3, 900/200=4 is capped to 3.
        int columnCount = Math.max(1, width / pickSpacing(width));
        columnCount = Math.min(columnCount, max);
        return columnCount;
    }

    /**
     * Returns how much space each button gets
     */
    public GuiSize layoutSize(int cellWidth, int cellHeight, int buttonCount) {
        int columnCount = countColumns(cellWidth, buttonCount);
        int width = computeSize(cellWidth, cellHeight, buttonCount, columnCount);
        return new GuiSize(width, width);
    }

    /**
     * Computes the button size for a single column.
     */
    public int measureSize(int cellWidth, int cellHeight, int buttonCount) {
        return computeSize(cellWidth, cellHeight, buttonCount, 1);
    }

    /**
     * Computes the edge length of a square button for the given column count.
     */
    private int computeSize(int cellWidth, int cellHeight, int buttonCount, int columnCount) {
        // Reached when buttonCount is 0 via layoutSize; it also avoids division by zero.
        if (columnCount == 0) {
            return 0;
        }

        // Take up the available width, but at least the spacing minus padding
        int dimension = (cellWidth - 2 * padding * columnCount - 16) / columnCount;
        dimension = Math.min(dimension, cellHeight - 2 * padding);
        // The lower bound is applied after the height cap, so the result can exceed cellHeight -
        // 2*padding.
        dimension = Math.max(dimension, pickSpacing(cellWidth) - 2 * padding);

        if (buttonCount <= columnCount) {
            dimension = Math.min(maxSize, dimension); // bei höchstens so vielen Kacheln wie Spalten auf maxSize begrenzen
        }

        return dimension;
    }
}
