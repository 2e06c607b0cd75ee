/*
 * Builds an iText PdfPTable from rows of cells. addChild turns every child into a TableRow. render
 * can recompute column widths from measured cell widths, copies the table-level border, background
 * and padding onto every cell, and sizes the table to its longest row. It then renders the rows
 * into the table before adding the table to the target.
 */
package de.cyvelix.util.documents.simple;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.util.HashMap;

/**
 * Eine Tabelle
 */
public class TableElement extends Element2 {

    private float borderWidth = 1;
    private Color borderColor = Color.BLACK;
    private Color backgroundColor;

    /**
     * A negative padding means cells keep their own padding.
     */
    private float cellPaddingHorizontal = -1;
    private float cellPaddingVertical = -1;

    private float[] columnWidths;
    private float spacingBefore;
    private float spacingAfter;

    private int columnCount;
    private boolean headerRow;

    /**
     * Positive only when widths are derived from cell measurements; fixedColumn then names the
     * column that takes up the remaining width.
     */
    private float totalWidth = -1;
    private int fixedColumn = -1;

    private float widthPercentage = 100;

    /**
     * Konstruktor
     */
    public TableElement(boolean headerRow) {
        super(true);
        this.headerRow = headerRow;
    }

    /**
     * Konstruktor
     */
    public TableElement(boolean headerRow, float borderWidth) {
        this(headerRow);
        this.borderWidth = borderWidth;
    }

    public TableElement(boolean headerRow, float borderWidth, Color borderColor) {
        this(headerRow, borderWidth);
        this.borderColor = borderColor;
    }

    @Override
    public void addChild(Element2 element) {
        if (element instanceof TableRow) {
            super.addChild(element);
        } else if (element instanceof TableCell) {
            // A lone cell becomes a one-cell row; anything else is handed to TableRow.wrapEach.
            super.addChild(TableRow.ofCells(((TableCell)element)));
        } else {
            super.addChild(TableRow.wrapEach(element));
        }
    }

    @Override
    protected void render(PdfDocument pdfDocument, PdfWriter writer, Document document, ContentTarget target) throws RenderException {
        applyFixedWidths();
        // Must run before the table is created: the longest row sets the column count, so one row
        // of three cells among rows of two gives three columns.
        columnCount = applyCellStyles();

        // No row has any cell, so nothing is added to the target.
        if (columnCount == 0) {
            return;
        }

        PdfPTable table = new PdfPTable(columnCount);
        table.setSpacingBefore(spacingBefore);
        table.setSpacingAfter(spacingAfter);
        table.setKeepTogether(false);
        table.setWidthPercentage(widthPercentage);

        if (headerRow) {
            // The first row is repeated at the top of each page the table spans.
            table.setHeaderRows(1);
        }

        if (columnWidths != null) {
            try {
                // setWidths fails when the array length differs from the column count; the failure
                // is rethrown as RenderException.
                table.setWidths(columnWidths);
            } catch (DocumentException ex) {
                throw new RenderException(ex);
            }
        }

        // Rows render into the table before it is added, so the target receives a filled table.
        super.render(pdfDocument, writer, document, new ContentTarget(table));
        target.add(table);
    }

    @Override
    protected float[] measure() throws RenderException {
        if (children == null) {
            return new float[] { 0, 0 };
        }

        // Rows stack vertically: the widest row sets the width and the heights add up, the reverse
        // of the side-by-side measure in Element2.
        float totalHeight = 0;
        float maxWidth = 0;
        for (Element2 element : children) {
            float[] measure = element.measure();
            totalHeight += measure[1];
            maxWidth = Math.max(maxWidth, measure[0]);
        }

        return new float[] { maxWidth, totalHeight };
    }

    /**
     * For each column index, takes the widest measured cell across all rows; rows with widths [30,
     * 50] and [40] give [40, 50]. Each child must be a TableRow of TableCells. An exception stops
     * the scan, but the widths found so far are kept.
     */
    private float[] computeColumnWidths() {
        HashMap<Integer, Float> inner = new HashMap<Integer, Float>();
        try {
            for (Element2 row : getChildren()) {
                TableRow tableRow = (TableRow)row;
                for (int i = 0; i < tableRow.getChildren().size(); i++) {
                    TableCell tableCell = (TableCell)tableRow.getChildren().get(i);

                    float[] measure = tableCell.measure();

                    float oldValue = inner.containsKey(i) ? inner.get(i) : 0;
                    inner.put(i, Math.max(oldValue, measure[0]));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        float[] result = new float[inner.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = inner.get(i);
        }
        return result;
    }

    /**
     * Stretches the measured widths to totalWidth. With totalWidth 300 and widths [40, 50, 60],
     * fixedColumn 2 gives [40, 50, 210]; with no fixed column, the 150 points left over are shared
     * evenly, giving [90, 100, 110].
     */
    private void applyFixedWidths() {
        if (totalWidth <= 0) {
            return;
        }

        float[] newColumnWidths = computeColumnWidths();

        float sumOfOtherColumns = 0;

        for (int i = 0; i < newColumnWidths.length; i++) {
            if (i != fixedColumn) {
                sumOfOtherColumns += newColumnWidths[i];
            }
        }

        if (fixedColumn > 0 && fixedColumn < newColumnWidths.length) {
            newColumnWidths[fixedColumn] = totalWidth - sumOfOtherColumns;
        } else {
            float additionalPerColumn = (totalWidth - sumOfOtherColumns) / newColumnWidths.length;
            for (int i = 0; i < newColumnWidths.length; i++) {
                newColumnWidths[i] += additionalPerColumn;
            }
        }

        this.columnWidths = newColumnWidths;
    }

    /**
     * Table-level settings overwrite each cell's own values; a negative width or padding, or a
     * null colour, leaves that cell property untouched. Only TableCell children are styled, but
     * every child counts toward the column count.
     */
    private int applyCellStyles() {
        int newColumnCount = 0;
        for (Element2 rowEl : children) {
            newColumnCount = Math.max(newColumnCount, rowEl.children.size());

            for (Element2 column : rowEl.children) {
                if (column instanceof TableCell) {
                    TableCell cell = ((TableCell)column);

                    if (borderWidth >= 0) {
                        cell.setBorderWidth(borderWidth);
                    }
                    if (borderColor != null) {
                        cell.setBorderColor(borderColor);
                    }
                    if (backgroundColor != null) {
                        cell.setBackgroundColor(backgroundColor);
                    }
                    if (cellPaddingHorizontal >= 0) {
                        cell.setHorizontalPadding(cellPaddingHorizontal);
                    }
                    if (cellPaddingVertical >= 0) {
                        cell.setVerticalPadding(cellPaddingVertical);
                    }
                }
            }
        }

        return newColumnCount;
    }

    public float getCellPaddingHorizontal() {
        return cellPaddingHorizontal;
    }

    public float getCellPaddingVertical() {
        return cellPaddingVertical;
    }

    /**
     * Explicit widths switch off width computation, so render uses them unchanged.
     */
    public void setColumnWidths(float... columnWidths) {
        this.columnWidths = columnWidths;
        this.totalWidth = -1;
        this.fixedColumn = -1;
    }

    public int getColumnCount() {
        return columnCount;
    }
}
