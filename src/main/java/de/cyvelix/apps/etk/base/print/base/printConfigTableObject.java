/*
 * Prints tables built as a tree of objects: a table owns three row groups (header, data and
 * section), each group owns rows, and each row owns text cells. Column settings (width, fixed,
 * dynamic size, matrix, included, removeColumn) are stored on every cell. They are read from the
 * first row of the data group and written to every row of all three groups, so the groups keep the
 * same columns. During printing, checkChildrenPrinted lays out and prints the header rows once. It
 * then keeps asking the subclass hooks to fill the data rows and prints as many groups as fit the
 * height budget. Unfixed columns that do not fit the width are split into column pages, and the
 * same data rows are printed again for each page.
 */
package de.cyvelix.apps.etk.base.print.base;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.util.delphi.paswrapper.Checks;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasAssignable;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasMath;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasTreeNode;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.ValueHolder;

import java.util.EnumSet;

public class printConfigTableObject {
    /**
     * Passed to beforePrint, afterPrint and the row-index hooks to say whether header rows or data
     * rows are being prepared.
     */
    public enum TPrintRowType {PTO_HEADER, PTO_TABLE_ROW}

    /**
     * Has as many entries as TPrintTableRowType has values.
     */
    public static final String[] ROW_TYPE_CAPTIONS = new String[]{"!!Überschriftenzeilen", "!!Datenzeilen", "!!Abschnittsverweise"};
    /**
     * Indexed by TPrintTableRowType ordinal; loadFromProject appends the suffix to the table's
     * name, so the data rows of a table stored as T load from T/Rows.
     */
    public static final String[] ROW_TYPE_SUFFIXES = new String[]{"/Headers", "/Rows", "/Sections"};

    /**
     * A plain value object: getSettings builds a fresh one from a cell and applySettings writes
     * one back, so changing a returned object has no effect until it is applied.
     */
    public static class CellSettings {
        public double width = 0.;
        public boolean matrix = false;
        public boolean dynamicSize = false;
        public boolean fixed = false;
        public boolean removeColumn = false;
        /**
         * splitColumns sets included per column page; layout, printing and calcWidth skip columns
         * where it is false. Columns with removeColumn set are deleted by removeMarkedColumns
         * after every print pass.
         */
        public boolean included = false;

        public CellSettings() {
        }

        public CellSettings(double width, boolean matrix, boolean dynamicSize, boolean fixed, boolean removeColumn, boolean included) {
            this.width = width;
            this.matrix = matrix;
            this.dynamicSize = dynamicSize;
            this.fixed = fixed;
            this.removeColumn = removeColumn;
            this.included = included;
        }
    }

    /**
     * Used when there is no row to read from: a fixed, included column 500 wide with neither
     * dynamic size nor matrix set.
     */
    public static CellSettings defaultCellSettings() {
        CellSettings settings = new CellSettings();
        settings.width = 500.;
        settings.matrix = false;
        settings.dynamicSize = false;
        settings.fixed = true;
        settings.included = true;
        settings.removeColumn = false;
        return settings;
    }

    /**
     * The printed text is the plain value string, while the width, matrix, dynamic-size and fixed
     * properties hold the column settings shared with the other cells of the same column.
     */
    public static class PrintTableObjectCell extends printConfigObjects.PrintTextObject {
        /**
         * Printed by checkChildrenPrinted; clearCells sets it to an empty string for filler rows.
         */
        public String value;
        public boolean bordered;
        public boolean compact;
        /**
         * alternateRow and selectedRow choose the background color in getBackColorProperty;
         * printCells sets them just before printing the cell.
         */
        public boolean alternateRow;
        public boolean selectedRow;
        public boolean included;
        public boolean removeColumn;
        /**
         * Set while printing when the cell holds a page function (Page, AllPages, Chapters) or a
         * page index field; its text is then printed again once the page numbers are known.
         */
        public boolean hasPageFunction;

        public printConfigProperties.PrintDimensionProperty widthProperty;
        public printConfigPropertiesDataField.DataFieldProperty textProperty;
        public printConfigProperties.PrintBoolProperty matrixProperty;
        public printConfigProperties.PrintBoolProperty dynamicSizeProperty;
        public printConfigProperties.PrintBoolProperty fixedProperty;
        public printConfigProperties.PrintActiveColorProperty secondRowColorProperty;
        public printConfigProperties.PrintDefaultColorProperty selectedRowColorProperty;

        public PrintTableObjectCell(PasTreeNode aOwner) {
            super(aOwner);
            value = "";
            bordered = false;
            compact = false;
            alternateRow = false;
            selectedRow = false;
            included = false;
            removeColumn = false;
            hasPageFunction = false;
            widthProperty = null;
            textProperty = null;
            matrixProperty = null;
            dynamicSizeProperty = null;
            fixedProperty = null;
            secondRowColorProperty = null;
            selectedRowColorProperty = null;
            // Starts at 500 in both dimensions, matching defaultCellSettings, and is not editable
            // directly; this class changes it through applySettings.
            widthProperty = new printConfigProperties.PrintDimensionProperty("Width", "!!Weite", this);
            widthProperty.setSecondDimension(500);
            widthProperty.setFirstDimension(500);
            widthProperty.editable = false;
            posProp.editable = false;
            nameProp.editable = false;
            // The text field can draw from the KATALOG, MAT and PREISE tables.
            textProperty = new printConfigPropertiesDataField.DataFieldProperty("Text", "!!Text", this);
            textProperty.getTables().add("KATALOG");
            textProperty.getTables().add("MAT");
            textProperty.getTables().add("PREISE");
            matrixProperty = new printConfigProperties.PrintBoolProperty("Matrix", "!!Spalte für Variantenstückliste", this);
            matrixProperty.editable = false;
            dynamicSizeProperty = new printConfigProperties.PrintBoolProperty("DynamicSize", "!!Spalte dynamisch vergrößern", this);
            dynamicSizeProperty.editable = false;
            // Fixed starts true in both values, so a new column repeats on every column page until
            // it is unfixed.
            fixedProperty = new printConfigProperties.PrintBoolProperty("Fixed", "!!Fixe Spalte", this);
            fixedProperty.editable = false;
            fixedProperty.setBoolValue(true);
            fixedProperty.setSecondBoolValue(true);
            alignProp.editable = false;
            alignProp.isActive = false;
            filterProp.editable = false;
            secondRowColorProperty = new printConfigProperties.PrintActiveColorProperty("BackColorSecondRow", "!!Hintergrundfarbe (alternierend)", this);
            selectedRowColorProperty = new printConfigProperties.PrintDefaultColorProperty("BackColorSelectedRow", "!!Hintergrundfarbe (selektiert)", this);
            // A new cell starts included, so it is laid out and printed until splitColumns decides
            // otherwise.
            included = true;
        }

        /**
         * Prints value into the clamped bounds only when the cell has output on this page, with a
         * border when the cell is bordered or in a compact filler row. The bounds are synced from
         * the parent before printing and restored afterwards, and the result is always true.
         */
        @Override
        public boolean checkChildrenPrinted() {
            int font;
            boolean result;
            result = true;
            if (hasOutputOnPage()) {
                syncBoundsToParent();
                printText(getText6(), getClampedBounds(), true, bordered || compact);
                loadBoundsFromParent();
            }
            return result;
        }

        @Override
        public String getText6() {
            String result;
            result = "";
            return value;
        }

        /**
         * The value types of the cell's text fields, each type once.
         */
        public printConfigSimpleTypes.ValueTypes getValueTypes() {
            printConfigSimpleTypes.ValueTypes result = new printConfigSimpleTypes.ValueTypes();
            for (int i = 0; i < textProperty.getFieldCount(); i++) {
                result.add(textProperty.getField(i).getValueType());
            }
            return result;
        }

        /**
         * Starts from defaultCellSettings but then overwrites all six fields from the properties
         * and flags, so no default survives into the result.
         */
        public CellSettings getSettings() {
            CellSettings result;
            result = new CellSettings();
            result = new CellSettings();
            result = defaultCellSettings();
            result.width = widthProperty.getFirstDimension();
            result.matrix = matrixProperty.getBoolValue();
            result.dynamicSize = dynamicSizeProperty.getBoolValue();
            result.fixed = fixedProperty.getBoolValue();
            result.included = included;
            result.removeColumn = removeColumn;
            return result;
        }

        /**
         * Width is rounded to a whole number, so 250.6 is stored as 251; included and removeColumn
         * go to plain fields, not properties.
         */
        public void applySettings(CellSettings s) {
            widthProperty.setFirstDimension(PasMath.round(s.width));
            matrixProperty.setBoolValue(s.matrix);
            dynamicSizeProperty.setBoolValue(s.dynamicSize);
            fixedProperty.setBoolValue(s.fixed);
            included = s.included;
            removeColumn = s.removeColumn;
        }

        @Override
        public printConfigProperties.PrintColorProperty getBackColorProperty() {
            printConfigProperties.PrintColorProperty result;
            result = null;
            if (selectedRow && selectedRowColorProperty.isActive)
                result = selectedRowColorProperty;
            else if (alternateRow && secondRowColorProperty.isActive)
                result = secondRowColorProperty;
            else
                result = super.getBackColorProperty();
            return result;
        }

        public double getWidth() {
            double result;
            result = 0.;
            return widthProperty.getFirstDimension();
        }
    }

    /**
     * A row of cells with its own height rules: auto height can grow it to fit the cell text up to
     * maxHeight, and a skipped row takes no space and is not printed.
     */
    public static class PrintTableObjectRow extends PrintDataCore.PrintContainerObject {
        public printConfigProperties.PrintDimensionProperty heightProperty;
        public printConfigProperties.PrintDimensionProperty maxHeightProperty;
        public printConfigProperties.PrintBoolProperty autoHeightProperty;
        public PrintValueTypes.FilterValueList rowFilterProperty;
        /**
         * Cached count returned by getCellCount; after setCellCount shrinks it, it can be lower
         * than the number of cell children.
         */
        protected int cellCount;
        /**
         * Cleared by clearSkipped before each fill; skipped rows are left out of layout, height
         * sums and printing.
         */
        protected boolean skipped;

        public PrintTableObjectRow(PasTreeNode aOwner) {
            super(aOwner);
            cellCount = 0;
            skipped = false;
            heightProperty = new printConfigProperties.PrintDimensionProperty("Height", "!!Höhe", this);
            maxHeightProperty = new printConfigProperties.PrintDimensionProperty("MaxHeight", "!!Maximale Höhe", this);
            maxHeightProperty.setSecondDimension(400);
            setHeight(100);
            setMaxHeight(400);
            rowFilterProperty = new PrintValueTypes.FilterValueList("RowFilter", "!!Zeilenfilter", this);
            autoHeightProperty = new printConfigProperties.PrintBoolProperty("AutoHeight", "!!Höhe automatisch anpassen", this);
            autoHeightProperty.setBoolValue(true);
            autoHeightProperty.setSecondBoolValue(true);
        }

        @Override
        public void loadFromProject(EtkProject prj, String aName) {
            // Old cells are disposed first, so the loaded cells replace them rather than being
            // added; the cached count is then taken from the loaded children.
            disposeChildren();
            super.loadFromProject(prj, aName);
            cellCount = countOfType(PrintTableObjectCell.class);
        }

        public CellSettings getCellSettings(int index) {
            CellSettings result;
            result = new CellSettings();
            result = getCell(index).getSettings();
            return result;
        }

        public void setCellSettings(int index, CellSettings value) {
            getCell(index).applySettings(value);
        }

        /**
         * Returns the fixed height, or with auto height the largest of it and each cell's text
         * height capped at maxHeight. Example: height 100, maxHeight 400 and text heights 250 and
         * 600 give max(100, 250, 400) = 400.
         */
        public double getRowHeight() {
            int i;
            double result;
            result = 0.;
            result = getHeight();
            if (autoHeightProperty.getBoolValue()) {
                for (i = 0; i < getCellCount(); i++) {
                    result = Math.max(result, Math.min(getCell(i).getTextHeight(), getMaxHeight()));
                }
            }
            return result;
        }

        /**
         * Swaps the i-th and j-th cells in the child list, so the two column indexes now point at
         * each other's cells; nothing happens if either cell is missing.
         */
        public void swapCells(int i, int j) {
            PrintTableObjectCell c1;
            PrintTableObjectCell c2;
            c1 = null;
            c2 = null;
            c1 = (PrintTableObjectCell) getNthOfType(i, PrintTableObjectCell.class);
            c2 = (PrintTableObjectCell) getNthOfType(j, PrintTableObjectCell.class);
            if (Checks.isNotNull(c1) && Checks.isNotNull(c2))
                swapItems(indexOfObject(c1), indexOfObject(c2));
        }

        public PrintTableObjectCell getCell(int index) {
            PrintTableObjectCell result;
            result = null;
            result = (PrintTableObjectCell) getNthOfType(index, PrintTableObjectCell.class);
            return result;
        }

        public int getCellCount() {
            int result;
            result = 0;
            return cellCount;
        }

        /**
         * Growing adds new cells until the children match the count; shrinking only lowers
         * cellCount, so surplus cells stay as children but are no longer visited. The loop depends
         * on each new cell, owned by this row, being counted by countOfType.
         */
        public void setCellCount(int value) {
            cellCount = Math.max(0, value);
            while (cellCount > countOfType(PrintTableObjectCell.class))
                new PrintTableObjectCell(this);
        }

        public double getHeight() {
            double result;
            result = 0.;
            return heightProperty.getFirstDimension();
        }

        /**
         * Raises maxHeight when the new height exceeds it, so height never ends above maxHeight
         * through this setter; the stored value is rounded.
         */
        public void setHeight(double value) {
            heightProperty.setFirstDimension(PasMath.round(value));
            if (value > getMaxHeight())
                setMaxHeight(value);
        }

        public double getMaxHeight() {
            double result;
            result = 0.;
            return maxHeightProperty.getFirstDimension();
        }

        /**
         * Leaves height unchanged, so maxHeight can end below height; getRowHeight then still
         * returns at least height.
         */
        public void setMaxHeight(double value) {
            maxHeightProperty.setFirstDimension(PasMath.round(value));
        }
        
        // Spaltenbreite

        public double getCellWidth(int index) {
            double result;
            result = 0.;
            result = getCell(index).getWidth();
            return result;
        }

        public boolean isSkipped() {
            return skipped;
        }

        public void setSkipped(boolean value) {
            skipped = value;
        }
    }

    /**
     * One row group of a table, such as its header rows; rowType names the group, and selected is
     * handed to every printed cell as selectedRow.
     */
    public static class PrintTableObjectRows extends PrintDataCore.PrintContainerObject {
        /**
         * Cached like the row's cellCount; shrinking it keeps surplus rows as children.
         */
        protected int rowCount;
        protected TPrintTableRowType rowType;
        protected boolean selected;

        public PrintTableObjectRows(PasTreeNode aOwner) {
            super(aOwner);
            rowCount = 0;
            rowType = TPrintTableRowType.PTR_HEADER;
            selected = false;
        }

        @Override
        public void loadFromProject(EtkProject prj, String aName) {
            disposeChildren();
            super.loadFromProject(prj, aName);
            rowCount = countOfType(PrintTableObjectRow.class);
        }

        /**
         * Column settings come from the first row; with no row the defaults are returned.
         */
        public CellSettings getCellSettings(int column) {
            CellSettings result;
            result = new CellSettings();
            result = defaultCellSettings();
            if (Checks.isNotNull(getRow(0)))
                result = getRow(0).getCellSettings(column);
            return result;
        }

        /**
         * Writes the same settings to the column's cell in every row of this group.
         */
        public void setCellSettings(int column, CellSettings value) {
            int i;
            for (i = 0; i < getRowCount(); i++)
                getRow(i).setCellSettings(column, value);
        }

        public void swapCells(int i, int j) {
            int k;
            for (k = 0; k < getRowCount(); k++)
                getRow(k).swapCells(i, j);
        }

        /**
         * Rebuilds this group as a copy of Source: children are disposed, fresh rows and cells are
         * created to the source's counts, then auto height, height and row filter are copied per
         * row and each cell copies itself. The local Dest holds the source, and any other type of
         * Source is ignored.
         */
        @Override
        public void copyFrom(PasAssignable Source) {
            PrintTableObjectRows Dest = null;
            int ItemCount = 0;
            int AktRec = 0;
            if (Source instanceof PrintTableObjectRows) {
                disposeChildren();
                Dest = (PrintTableObjectRows) Source;
                // setRowCount already applies the first row's column count, but freshly created
                // rows have no cells yet, so the source's column count must be set afterwards.
                setRowCount(Dest.getRowCount());
                setColumnCount(Dest.getColumnCount());
                setRowType(Dest.getRowType());
                for (AktRec = 0; AktRec < Dest.getRowCount(); AktRec++) {
                    getRow(AktRec).autoHeightProperty.copyFrom(Dest.getRow(AktRec).autoHeightProperty);
                    getRow(AktRec).setHeight(Dest.getRow(AktRec).getHeight());
                    getRow(AktRec).rowFilterProperty.copyFrom(Dest.getRow(AktRec).rowFilterProperty);
                    for (ItemCount = 0; ItemCount < getColumnCount(); ItemCount++)
                        getCell(ItemCount, AktRec).copyFrom((PasAssignable) Dest.getCell(ItemCount, AktRec));
                }
            }
        }

        public PrintTableObjectRow getRow(int index) {
            PrintTableObjectRow result;
            result = null;
            result = (PrintTableObjectRow) getNthOfType(index, PrintTableObjectRow.class);
            return result;
        }

        public int getRowCount() {
            int result;
            result = 0;
            return rowCount;
        }

        /**
         * After rows are added, the first row's cell count is applied to all rows so the new rows
         * get matching cells. Example: first row with 3 cells, count raised from 1 to 2: the new
         * row gets 3 cells.
         */
        public void setRowCount(int value) {
            rowCount = Math.max(0, value);
            while (rowCount > countOfType(PrintTableObjectRow.class))
                new PrintTableObjectRow(this);
            setColumnCount(getColumnCount());
        }

        /**
         * 1 when the group has no row; otherwise the first row's cached cell count, which is 0 for
         * a freshly created row.
         */
        public int getColumnCount() {
            int result;
            result = 0;
            result = 1;
            if (Checks.isNotNull(getRow(0)))
                result = getRow(0).getCellCount();
            return result;
        }

        public void setColumnCount(int value) {
            int i;
            for (i = 0; i < getRowCount(); i++)
                getRow(i).setCellCount(value);
        }

        public double getRowHeight(int index) {
            double result;
            result = 0.;
            result = getRow(index).getHeight();
            return result;
        }

        public void setRowHeight(int index, double value) {
           getRow(index).setHeight(value);
        }

        /**
         * 500 when there is no row, otherwise the width of that column's cell in the first row.
         */
        public double getColumnWidth(int index) {
            double result;
            result = 0.;
            result = 500;
            if (Checks.isNotNull(getRow(0)))
                result = getRow(0).getCellWidth(index);
            return result;
        }

        /**
         * Takes the column first, then the row.
         */
        public PrintTableObjectCell getCell(int column, int row) {
            PrintTableObjectCell result;
            result = null;
            result = getRow(row).getCell(column);
            return result;
        }

        public TPrintTableRowType getRowType() {
            return rowType;
        }

        public void setRowType(TPrintTableRowType value) {
            rowType = value;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean value) {
            selected = value;
        }
    }

    public enum TPrintTableRowType {PTR_HEADER, PTR_DATA, PTR_SECTION}

    /**
     * Abstract base for printed tables: subclasses supply the data through hasData, advanceRow,
     * the row and column-page counters and the beforePrint and afterPrint hooks.
     */
    public static abstract class PrintTableObject extends printConfigTypes.PrintPageObject{
        public printConfigProperties.PrintFrameProperty frameProperty;
        public printConfigProperties.PrintFontProperty fontProperty;
        public printConfigProperties.PrintBoolProperty printOnlyIfDataAvailable;
        public printConfigProperties.PrintBoolProperty printAllRows;
        /**
         * Indexed by TPrintTableRowType ordinal; the groups are created in the constructor and are
         * not reassigned in this class.
         */
        protected PrintTableObjectRows[] rowsByType;
        /**
         * Set when the row loop starts and cleared after each printed data group, so after the
         * loop it stays true only when no data group was printed in the pass.
         */
        protected boolean printing;
        protected boolean insufficientSpace;

        public PrintTableObject(PasTreeNode aOwner) {
            super(aOwner);
            rowsByType = new PrintTableObjectRows[]{null, null, null};
            printing = false;
            insufficientSpace = false;
            // Each group starts with setVisible(false) and one row, and records its own type so
            // that loads and copies keep it.
            for (TPrintTableRowType rrt : TPrintTableRowType.values()) {
                rowsByType[rrt.ordinal()] = new PrintTableObjectRows(this);
                rowsByType[rrt.ordinal()].setVisible(false);
                rowsByType[rrt.ordinal()].setRowCount(1);
                rowsByType[rrt.ordinal()].setRowType(rrt);
            }
            // Gives every row of all three groups three cells; it must follow row creation,
            // because setColumnCount only touches rows that already exist.
            setColumnCount(3);
            frameProperty = new printConfigProperties.PrintFrameProperty("Frame", "!!Rahmen", this);
            fontProperty = new printConfigProperties.PrintFontProperty("Font", "!!Schriftart", this);
            frameProperty.editable = false;
            // A hidden position makes checkChildrenPrinted use the position's spacing as the
            // minimum height and its maxWidth as the height budget, then set the height to what
            // was printed.
            posProp.getPosition().height = 2000;
            posProp.getPosition().hidden = true;
            alignProp.editable = false;
            printOnlyIfDataAvailable = new printConfigProperties.PrintBoolProperty("PrintOnlyIfDataAvailable", "!!Nur drucken falls Daten anliegen", this);
            printAllRows = new printConfigProperties.PrintBoolProperty("PrintAllRows", "!!Druckbereich mit leeren Zeilen auffüllen", this);
        }

        @Override
        public void loadFromProject(EtkProject prj, String aName) {
            // Properties load under the table's name and each group under the name plus its
            // suffix.
            loadProperties(prj, aName);
            for (TPrintTableRowType rrt : TPrintTableRowType.values())
                rowsByType[rrt.ordinal()].loadFromProject(prj, aName + ROW_TYPE_SUFFIXES[rrt.ordinal()]);
            // A stored data group with zero rows is raised to one row, and the column count to at
            // least one across all groups.
            rowsByType[TPrintTableRowType.PTR_DATA.ordinal()].setRowCount(Math.max(1, rowsByType[TPrintTableRowType.PTR_DATA.ordinal()].getRowCount()));
            setColumnCount(Math.max(1, getColumnCount()));
        }

        @Override
        public void copyFrom(PasAssignable Source) {
            PrintTableObject Dest;
            Dest = null;
            // Every group is resized to the source's row count and the shared column count before
            // it copies itself.
            if (Source instanceof PrintTableObject) {
                Dest = (PrintTableObject) Source;
                copyPropertiesFrom(Dest);
                for (TPrintTableRowType i : TPrintTableRowType.values()) {
                    getRows(i).setRowCount(Dest.getRows(i).getRowCount());
                }
                setColumnCount(Dest.getColumnCount());
                for (TPrintTableRowType i : TPrintTableRowType.values()) {
                    getRows(i).copyFrom((PasAssignable) Dest.getRows(i));
                }
            }
        }

        /**
         * Read from the data group only; header and section cells receive the same values whenever
         * setCellSettings runs.
         */
        public CellSettings getCellSettings(int index) {
            CellSettings result;
            result = null;
            result = new CellSettings();
            result = rowsByType[TPrintTableRowType.PTR_DATA.ordinal()].getCellSettings(index);
            return result;
        }

        public void setCellSettings(int index, CellSettings value) {
            for (TPrintTableRowType i : TPrintTableRowType.values()) {
                rowsByType[i.ordinal()].setCellSettings(index, value);
            }
        }

        /**
         * Swaps the two columns in every row of all three groups, keeping the groups aligned.
         */
        public void swapCells(int index, int j) {
            for (TPrintTableRowType rt : TPrintTableRowType.values()) {
                getRows(rt).swapCells(index, j);
            }
        }

        /**
         * Moves the column to the last position by adjacent swaps, then lowers the column count so
         * the moved cells drop out of view. Example: 4 columns, delete 1: swaps (1,2) and (2,3)
         * put it at 3, and the count becomes 3. The last remaining column is never deleted.
         */
        public void deleteColumn(int index) {
            int i;
            if (index < getColumnCount() && getColumnCount() > 1) {
                for (i = index; i < getColumnCount() - 2 + 1; i++)
                    swapCells(i, i + 1);
                setColumnCount(getColumnCount() - 1);
            }
        }

        /**
         * Appends a column and bubbles it left to index. Example: 3 columns, insert at 1: count
         * becomes 4, and swaps (3,2) and (2,1) bring the new cells to 1. An index at or past the
         * end leaves the new column last.
         */
        public void insertColumn(int index) {
            int i;
            setColumnCount(getColumnCount() + 1);
            for (i = getColumnCount() - 1; i > index && i > 0; i -= 1)
                swapCells(i, i - 1);
        }

        @Override
        public boolean isPageBreakAfter() {
            boolean result;
            result = false;
            if (!(hasData() || printing || insufficientSpace))
                result = true;
            return result;
        }

        /**
         * One print pass: it decides whether to print, computes the height budget, prints the
         * header rows once, then loops filling and printing data groups until the budget or the
         * data runs out. It then draws the frame and prepares the next column page. The result is
         * always true; the outcome is reported through printing, insufficientSpace and the row and
         * column-page counters.
         */
        @Override
        public boolean checkChildrenPrinted() {
            boolean result;
            int xColumn;
            int startRow;
            boolean dataRowOnly;
            ValueHolder<Double> ypos = new ValueHolder<>(0.);
            double totalHeight;
            double maxHeight;
            double minHeight;
            int skippedCount;
            int rowCount;
            printConfigSimpleTypes.PrintRect bounds = new printConfigSimpleTypes.PrintRect();
            int widthIndex;
            int width2;
            int prevCol;
            int prevRow;
            int nextRow;
            int xRow;
            int c;
            double lastOrigPosLeft;
            result = true;
            printing = false;
            boolean tablePrintOk = hasOutputOnPage();
            // A false condition does not stop the print. It only sets insufficientSpace, which
            // makes isPageBreakAfter() return false.
            insufficientSpace = !filterProp.evaluateDefault();
            // Saved so the same data rows can be printed again for the next column page.
            startRow = getCurrentRow();
            // With printOnlyIfDataAvailable set, a true hasData() at the start skips the whole
            // pass.
            if (hasData() && printOnlyIfDataAvailable.getBoolValue())
                tablePrintOk = false;
            if (tablePrintOk) {
                syncBoundsToParent();
                printing = true;
                boolean breakIt = false;
                // Marks which columns belong to the current column page before any width or layout
                // is computed.
                splitColumns();
                bounds = getClampedBounds();
                ypos.value = 0.;
                totalHeight = bounds.bottom - bounds.top;
                minHeight = 0.;
                if (posProp.getPosition().hidden) {
                    minHeight = posProp.getPosition().spacing;
                    totalHeight = posProp.getPosition().maxWidth;
                }
                // The parent's remaining offset caps the budget. Example: a clamped height of 2000
                // and a parent offset of 800 give a budget of 800.
                if (Checks.isNotNull(getParentContainer()))
                    totalHeight = Math.min(totalHeight, getParentContainer().calcOffset(this.bounds));
                // A budget below the minimum height prints nothing in this pass.
                tablePrintOk = !(totalHeight < minHeight);
                if (tablePrintOk) {
                    // Header rows are filled and measured first; if they alone exceed the budget,
                    // the data loop is skipped as well, so no data rows print without their
                    // headers.
                    clearSkipped(TPrintRowType.PTO_HEADER, getHeaderRows());
                    beforePrint(TPrintRowType.PTO_HEADER, getHeaderRows());
                    if (calcTotalHeight(getHeaderRows()) > totalHeight)
                        breakIt = true;
                    if (!breakIt) {
                        // ypos keeps growing across the header and data layout, so data rows start
                        // below the headers.
                        layoutRows(ypos, getHeaderRows());
                        afterPrint(TPrintRowType.PTO_HEADER, getHeaderRows());
                        printCells(getHeaderRows(), false, false);
                    }
                    // Counts printed groups that have at least one visible row; a group prints
                    // with the alternating color when this count is odd, so the first group is
                    // plain and the second alternate.
                    skippedCount = 0;
                    while (!breakIt) {
                        dataRowOnly = false;
                        // When hasData() returns true the loop stops, unless printAllRows asks to
                        // fill the remaining height with blank rows. These are printed compact,
                        // without the hooks and without advancing.
                        if (hasData()) {
                            if (!printAllRows.getBoolValue()) {
                                break;
                            }
                            dataRowOnly = true;
                        }
                        clearSkipped(TPrintRowType.PTO_TABLE_ROW, getDataRows());
                        if (!dataRowOnly) {
                            beforePrint(TPrintRowType.PTO_TABLE_ROW, getDataRows());
                        } else {
                            clearCells(getDataRows());
                            xColumn = 1;
                            for (int xRow2 = 0; xRow2 < getDataRows().getRowCount(); xRow2++) {
                                if (!getDataRows().getRow(xRow2).isSkipped())
                                    xColumn = 0;
                            }
                            if (xColumn != 0 && getDataRows().getRowCount() > 0)
                                getDataRows().getRow(0).setSkipped(false);
                            // A filler group with no height would never use up the budget, so the
                            // loop stops instead.
                            if (calcTotalHeight(getDataRows()) <= 0)
                                break;
                        }
                        // When the group does not fit and the subclass reports more than one print
                        // row, a binary search over setRowIndex values finds the largest index
                        // that still fits; with one print row the pass ends. Example: 8 print rows
                        // of which indexes up to 3 fit: 4 fails, 2 fits, 3 fits, so 3 is chosen.
                        if (calcTotalHeight(getDataRows()) + ypos.value > totalHeight) {
                            rowCount = getPrintRowCount(TPrintRowType.PTO_TABLE_ROW);
                            if (rowCount > 1) {
                                nextRow = rowCount;
                                prevRow = 0;
                                while (nextRow - prevRow > 1) {
                                    // Binäre Suche nach der höchsten Zeile, die noch reinpasst
                                    xRow = prevRow + Math.max(1, (nextRow - prevRow) / 2);
                                    setRowIndex(TPrintRowType.PTO_TABLE_ROW, xRow);
                                    clearSkipped(TPrintRowType.PTO_TABLE_ROW, getDataRows());
                                    beforePrint(TPrintRowType.PTO_TABLE_ROW, getDataRows());
                                    if (calcTotalHeight(getDataRows()) + ypos.value > totalHeight)
                                        nextRow = xRow;
                                    else
                                        prevRow = xRow;
                                }
                                // No tried index fits, so resetRow undoes the trial index and the
                                // loop ends.
                                if (prevRow == 0) {
                                    // Keine Zeile passt hinein
                                    resetRow(TPrintRowType.PTO_TABLE_ROW);
                                    breakIt = true;
                                    continue;
                                } else {
                                    // The loop repeats so that beforePrint refills the group for
                                    // the chosen index, which has already been measured to fit.
                                    setRowIndex(TPrintRowType.PTO_TABLE_ROW, prevRow);
                                    continue;
                                }
                            } else {
                                breakIt = true;
                                continue;
                            }
                        }
                        // The group fits: its rows are placed at ypos, the subclass finishes it,
                        // and the cells are printed.
                        layoutRows(ypos, getDataRows());
                        if (!dataRowOnly)
                            afterPrint(TPrintRowType.PTO_TABLE_ROW, getDataRows());
                        printCells(getDataRows(), dataRowOnly, skippedCount % 2 == 1);
                        if (!allRowsSkipped(getDataRows()))
                            skippedCount++;
                        // Filler groups do not advance, so the data position stays where the real
                        // rows ended.
                        if (!dataRowOnly)
                            advanceRow();
                        // Cleared after each printed group; checking it after the loop tells
                        // whether anything was printed.
                        printing = false;
                    }
                    if (!printing) {
                        // The frame covers only the height actually used, not the full budget.
                        bounds.bottom = ypos.value + bounds.top;
                        PrintFrameDrawer.drawFrame(frameProperty.getFrame(), bounds, getPasSettings());
                        // When unfixed columns spill onto further column pages, the same rows are
                        // printed again for the next column page. startRow is restored so they
                        // start from the same data row. The subclasses keep the data row under
                        // getCurrentRow and the column page under getStartRow.
                        if (needsMoreColumns(getStartRow())) {
                            setStartRow(getStartRow() + 1);
                            setCurrentRow(startRow);
                        } else {
                            setStartRow(0);
                        }
                    }
                    // A hidden position takes the printed height as its own.
                    if (posProp.getPosition().hidden)
                        this.bounds.height = ypos.value;
                } else {
                    if (posProp.getPosition().hidden)
                        this.bounds.height = 0;
                    printing = false;
                    // Marked columns are removed even though nothing was printed.
                    postProcessChildren();
                }
                if (printing) {
                    // With a top or unaligned hidden position, a table that printed no data group
                    // while the parent has less than half of maxWidth left drops its printing
                    // state, so no message is logged and a page break can follow.
                    if (EnumSet.of(printConfigSimpleTypes.TPrintPosAlignment.PA_TOP, printConfigSimpleTypes.TPrintPosAlignment.PA_NONE).contains(posProp.getPosition().posAlignment)) {
                        if (posProp.getPosition().hidden) {
                            if (Checks.isNotNull(getParentContainer())) {
                                if (getParentContainer().calcOffset(this.bounds) < posProp.getPosition().maxWidth / 2.) {
                                    printing = false;
                                }
                            }
                        }
                    }
                }
                if (printing) {
                    // Otherwise a table that still has rows but printed none logs that it lacked
                    // space.
                    if (!hasData()) {
                        getPasSettings().logMessage(Translator.translate("!!Die Tabelle hat nicht genug Platz um die Daten auszugeben") + " (" + Translator.translate(nameProp.getValue()) + ")");
                    }
                }
                loadBoundsFromParent();
            }
            // Columns marked removeColumn are deleted after every pass, printed or not.
            removeMarkedColumns();
            return result;
        }

        @Override
        public void postProcessChildren() {
            removeMarkedColumns();
        }

        @Override
        public printConfigSimpleTypes.PrintOffset getContentOffset() {
            printConfigSimpleTypes.PrintOffset result;
            printConfigSimpleTypes.PrintRect b = new printConfigSimpleTypes.PrintRect();
            result = new printConfigSimpleTypes.PrintOffset();
            b = getAbsoluteBounds();
            result.offsetX = b.left;
            result.offsetY = b.top;
            return result;
        }

        @Override
        public printConfigSimpleTypes.PrintOffset getContentSize() {
            printConfigSimpleTypes.PrintOffset result;
            printConfigSimpleTypes.PrintRect b = new printConfigSimpleTypes.PrintRect();
            result = new printConfigSimpleTypes.PrintOffset();
            b = getBounds();
            result.offsetX = b.left;
            result.offsetY = b.top;
            return result;
        }

        @Override
        public printConfigSimpleTypes.PrintRect getInitialBounds() {
            printConfigSimpleTypes.PrintRect b = new printConfigSimpleTypes.PrintRect();
            return getAbsoluteBounds();
        }

        @Override
        public printConfigSimpleTypes.PrintRect getLimitBounds() {
            printConfigSimpleTypes.PrintRect b = new printConfigSimpleTypes.PrintRect();
            return getBounds();
        }

        @Override
        public void syncBoundsToParent() {
            super.syncBoundsToParent();
            bounds.width = calcWidth(false, bounds.width);
        }

        @Override
        public void propagateState(ValueHolder<printConfigSimpleTypes.TPrintDataState> dataState, ValueHolder<Boolean> pxHasData, ValueHolder<Boolean> pxIsContinued) {
            super.propagateState(dataState, pxHasData, pxIsContinued);
            if (isContinued())
                pxIsContinued.value = true;
            if (!hasData()) {
                dataState.value = printConfigSimpleTypes.TPrintDataState.PDS_HAS_DATA;
                pxHasData.value = false;
            } else if (dataState.value == printConfigSimpleTypes.TPrintDataState.PDS_NOT_DEFINED)
                dataState.value = printConfigSimpleTypes.TPrintDataState.PDS_NO_DATA;
        }

        /**
         * The print loop treats a true result as the end of the rows: it stops there unless
         * printAllRows is set, and printOnlyIfDataAvailable skips a pass that starts with it true.
         */
        public abstract boolean hasData();

        public abstract boolean isContinued();

        /**
         * Called after each printed data group, never for filler groups.
         */
        public abstract void advanceRow();

        /**
         * The column-page index: checkChildrenPrinted raises it while needsMoreColumns reports
         * further pages and sets it back to 0 after the last one.
         */
        public abstract int getStartRow();

        public abstract void setStartRow(int value);

        /**
         * Read at the start of each pass and written back when the next column page must reprint
         * the same rows.
         */
        public abstract int getCurrentRow();

        public abstract void setCurrentRow(int value);

        /**
         * Repeats the column packing of splitColumns without changing inclusion, and reports
         * whether pages exist after pageIndex. In the splitColumns example pages 0 to 2 exist, so
         * indexes 0 and 1 give true and 2 gives false. The first unfixed column of a page is
         * always taken, even when it alone is wider than the room left.
         */
        public boolean needsMoreColumns(int pageIndex) {
            boolean result;
            double totalWidth;
            double maxWidth;
            double columnWidth;
            int columnIndex;
            int currentPage;
            CellSettings s = new CellSettings();
            printConfigSimpleTypes.PrintRect bounds = new printConfigSimpleTypes.PrintRect();
            result = false;
            totalWidth = 0.;
            for (columnIndex = 0; columnIndex < getColumnCount(); columnIndex++) {
                if (getCellSettings(columnIndex).fixed)
                    totalWidth += getColumnWidth(columnIndex);
            }
            bounds = getBounds();
            maxWidth = bounds.right - bounds.left;
            columnWidth = 0.;
            currentPage = 0;
            for (columnIndex = 0; columnIndex < getColumnCount(); columnIndex++) {
                if (!getCellSettings(columnIndex).fixed) {
                    if (columnWidth == 0 || (columnWidth + getColumnWidth(columnIndex) + totalWidth <= maxWidth))
                        columnWidth += getColumnWidth(columnIndex);
                    else {
                        currentPage++;
                        columnWidth = getColumnWidth(columnIndex);
                    }
                }
            }
            result = currentPage > pageIndex;
            return result;
        }

        public PrintTableObjectRows getDataRows() {
            PrintTableObjectRows result;
            result = null;
            result = rowsByType[TPrintTableRowType.PTR_DATA.ordinal()];
            return result;
        }

        /**
         * Fills target for the next group. It runs for each attempt and again for every index the
         * fit search tries, all before advanceRow, so it can run several times for the same data
         * position.
         */
        protected abstract void beforePrint(TPrintRowType rowType, PrintTableObjectRows target);

        /**
         * Called only for groups that fit, after layout and before the cells print.
         */
        protected abstract void afterPrint(TPrintRowType rowType, PrintTableObjectRows target);

        /**
         * rowType is not used here; every row of target becomes unskipped.
         */
        protected void clearSkipped(TPrintRowType rowType, PrintTableObjectRows target) {
            int j;
            for (j = 0; j < target.getRowCount(); j++)
                target.getRow(j).setSkipped(false);
        }

        /**
         * No-op default; the fit search calls it with trial indexes.
         */
        protected void setRowIndex(TPrintRowType rowType, int rowIndex) {
            //do nothing
        }

        protected void resetRow(TPrintRowType rowType) {
            //do nothing
        }

        /**
         * With this default of 1, a data group that does not fit ends the pass without a search.
         */
        protected int getPrintRowCount(TPrintRowType dataSet) {
            int result;
            result = 1;
            return result;
        }

        /**
         * Columns are laid out first. Each unskipped row gets its height from getRowHeight, its
         * included cells take the current ypos and that height, and ypos then advances, so skipped
         * rows take no vertical space.
         */
        protected void layoutRows(ValueHolder<Double> ypos, PrintTableObjectRows target) {
            int j;
            int X;
            double totalHeight;
            double cellHeight;
            layoutColumns(target);
            for (j = 0; j < target.getRowCount(); j++) {
                if (!target.getRow(j).isSkipped()) {
                    totalHeight = target.getRow(j).getRowHeight();
                    for (X = 0; X < target.getRow(j).getCellCount(); X++)
                        if (isColumnIncluded(X)) {
                            target.getRow(j).getCell(X).posProp.getPosition().y = ypos.value;
                            target.getRow(j).getCell(X).posProp.getPosition().height = totalHeight;
                            target.getRow(j).getCell(X).syncBoundsToParent();
                        }
                    ypos.value += totalHeight;
                }
            }
        }

        /**
         * Spare width is the frame-adjusted inner width minus the summed widths of the included
         * columns, floored at 0. Example: inner width 1200 and included widths 300 and 400 leave
         * 500; if the second column is dynamic it becomes 900 wide, and the columns sit at x 0 and
         * 300.
         */
        protected void layoutColumns(PrintTableObjectRows target) {
            int rowIndex;
            double totalWidth;
            double remainingWidth;
            int colIndex;
            double w;
            double xPos;
            int columnIndex;
            double cellWidth;
            CellSettings s = new CellSettings();
            printConfigSimpleTypes.PrintRect b = new printConfigSimpleTypes.PrintRect();
            b = PrintFrameDrawer.adjustFrameRect(getBounds(), frameProperty, alignProp);
            for (rowIndex = 0; rowIndex < target.getRowCount(); rowIndex++) {
                if (!target.getRow(rowIndex).isSkipped()) {
                    xPos = 0.;
                    totalWidth = 0.;
                    for (columnIndex = 0; columnIndex < getColumnCount(); columnIndex++) {
                        if (isColumnIncluded(columnIndex))
                            totalWidth += getColumnWidth(columnIndex);
                    }
                    remainingWidth = Math.max(0., b.right - b.left - totalWidth);
                    for (colIndex = 0; colIndex < target.getRow(rowIndex).getCellCount(); colIndex++) {
                        cellWidth = 0;
                        s = getCellSettings(colIndex);
                        target.getRow(rowIndex).getCell(colIndex).posProp.getPosition().x = xPos;
                        w = getColumnWidth(colIndex);
                        // Only the first included dynamic column absorbs the spare width. A
                        // dynamic column that is not included also gets it in its width but leaves
                        // it for later columns.
                        if (s.dynamicSize && remainingWidth > 0.) {
                            w += remainingWidth;
                            if (isColumnIncluded(colIndex))
                                remainingWidth = 0.;
                        }
                        target.getRow(rowIndex).getCell(colIndex).posProp.getPosition().width = w;
                        // Columns that are not included keep the current x but take no horizontal
                        // space, so the included columns sit side by side.
                        if (isColumnIncluded(colIndex))
                            xPos += w;
                    }
                }
            }
        }

        /**
         * Columns are laid out first so the cell widths are current before the row heights are
         * read; the sum covers only unskipped rows.
         */
        protected double calcTotalHeight(PrintTableObjectRows target) {
            double result;
            int j;
            result = 0.;
            layoutColumns(target);
            result = 0.;
            for (j = 0; j < target.getRowCount(); j++) {
                if (!target.getRow(j).isSkipped()) {
                    result += target.getRow(j).getRowHeight();
                }
            }
            return result;
        }

        /**
         * Also true for a group with no rows.
         */
        protected boolean allRowsSkipped(PrintTableObjectRows target) {
            boolean result;
            int j;
            result = true;
            for (j = 0; j < target.getRowCount(); j++) {
                if (!target.getRow(j).isSkipped()) {
                    result = false;
                    break;
                }
            }
            return result;
        }

        protected void printCells(PrintTableObjectRows target, boolean compactRows, boolean alternate) {
            int j;
            int X;
            for (j = 0; j < target.getRowCount(); j++) {
                if (!target.getRow(j).isSkipped()) {
                    for (X = 0; X < target.getRow(j).getCellCount(); X++) {
                        if (isColumnIncluded(X)) {
                            target.getRow(j).getCell(X).compact = compactRows;
                            target.getRow(j).getCell(X).alternateRow = alternate;
                            target.getRow(j).getCell(X).selectedRow = target.isSelected();
                            target.getRow(j).getCell(X).checkChildrenPrinted();
                            // compact and alternateRow are reset so they do not carry into a later
                            // print of the same cell; selectedRow is simply overwritten on each
                            // call.
                            target.getRow(j).getCell(X).compact = false;
                            target.getRow(j).getCell(X).alternateRow = false;
                        }
                    }
                }
            }
        }

        /**
         * Assigns unfixed columns to column pages greedily. Fixed columns repeat on every page,
         * and only the columns of page getStartRow() stay included. Example: inner width 1500,
         * fixed 500, unfixed 600/600/600 give pages {0}, {1}, {2}, since 600+600+500 > 1500.
         */
        protected void splitColumns() {
            double totalWidth;
            double maxWidth;
            double columnWidth;
            int columnIndex;
            int currentPage;
            CellSettings s = new CellSettings();
            printConfigSimpleTypes.PrintRect bounds = new printConfigSimpleTypes.PrintRect();
            totalWidth = 0.;
            for (columnIndex = 0; columnIndex < getColumnCount(); columnIndex++) {
                if (getCellSettings(columnIndex).fixed)
                    totalWidth += getColumnWidth(columnIndex);
            }
            bounds = getBounds();
            maxWidth = bounds.right - bounds.left;
            columnWidth = 0.;
            currentPage = 0;
            for (columnIndex = 0; columnIndex < getColumnCount(); columnIndex++) {
                // Each setColumnIncluded call writes the full settings of data row 0 to that
                // column in every row of every group.
                setColumnIncluded(columnIndex, true);
                if (!getCellSettings(columnIndex).fixed) {
                    setColumnIncluded(columnIndex, false);
                    if (columnWidth == 0 || (columnWidth + getColumnWidth(columnIndex) + totalWidth <= maxWidth))
                        columnWidth = columnWidth + getColumnWidth(columnIndex);
                    else {
                        currentPage += 1;
                        columnWidth = getColumnWidth(columnIndex);
                    }
                }
                if (currentPage == getStartRow())
                    setColumnIncluded(columnIndex, true);
            }
        }

        protected void removeMarkedColumns() {
            int i;
            CellSettings s = new CellSettings();
            // Walks from the last column down, so a deletion does not shift columns that have not
            // been checked yet; deleteColumn keeps the last remaining column even if it is marked.
            for (i = getColumnCount() - 1; i >= 0; i--) {
                s = getCellSettings(i);
                if (s.removeColumn)
                    deleteColumn(i);
            }
        }

        /**
         * Sums the widths of the included columns, or of all columns when all is set. Any dynamic
         * column raises the width to at least initialWidth, and any matrix column forces it to
         * exactly initialWidth. Example: widths 300 and 400 with an initialWidth of 1000 give 700
         * plain, 1000 with a dynamic column, and 1000 with a matrix column even if the sum were
         * 1200.
         */
        protected double calcWidth(boolean all, double initialWidth) {
            double result;
            result = 0.;
            CellSettings s = new CellSettings();
            int i;
            boolean dynamicCellSizePresent;
            boolean columnMatrixPresent;
            double w;
            dynamicCellSizePresent = false;
            w = 0.;
            columnMatrixPresent = false;
            for (i = 0; i < getColumnCount(); i++) {
                if (isColumnIncluded(i) || all) {
                    s = getCellSettings(i);
                    if (s.dynamicSize)
                        dynamicCellSizePresent = true;
                    if (s.matrix)
                        columnMatrixPresent = true;
                    w += getColumnWidth(i);
                }
            }
            if (dynamicCellSizePresent)
                w = Math.max(initialWidth, w);
            if (columnMatrixPresent)
                w = initialWidth;
            result = w;
            return result;
        }

        /**
         * Blanks every cell of every row, skipped or not, up to the group's column count.
         */
        protected void clearCells(PrintTableObjectRows target) {
            int j;
            int i;
            for (j = 0; j < target.getRowCount(); j++) {
                for (i = 0; i < target.getColumnCount(); i++)
                    target.getCell(i, j).value = "";
            }
        }

        public PrintTableObjectRows getHeaderRows() {
            PrintTableObjectRows result;
            result = null;
            result = rowsByType[TPrintTableRowType.PTR_HEADER.ordinal()];
            return result;
        }

        public PrintTableObjectRows getRows(TPrintTableRowType rt) {
            PrintTableObjectRows result;
            result = null;
            result = rowsByType[rt.ordinal()];
            return result;
        }

        /**
         * The data group defines the column count; the setter below resizes every row of all three
         * groups.
         */
        public int getColumnCount() {
            int result;
            result = 0;
            result = getRows(TPrintTableRowType.PTR_DATA).getColumnCount();
            return result;
        }

        public void setColumnCount(int value) {
            for (TPrintTableRowType aktRec : TPrintTableRowType.values()) {
                getRows(aktRec).setColumnCount(value);
            }
        }

        public double getColumnWidth(int index) {
            double result;
            result = 0.;
            result = getRows(TPrintTableRowType.PTR_DATA).getColumnWidth(index);
            return result;
        }

        /**
         * Read from data row 0 through getCellSettings, so the result reflects the data group even
         * during header layout.
         */
        public boolean isColumnIncluded(int index) {
            boolean result;
            CellSettings s = new CellSettings();
            result = false;
            s = getCellSettings(index);
            result = s.included;
            return result;
        }

        /**
         * Writes back the full settings, so besides included it copies data row 0's width, flags
         * and removeColumn to that column in all groups; the width is rounded on the way.
         */
        public void setColumnIncluded(int index, boolean value) {
            CellSettings s = new CellSettings();
            s = getCellSettings(index);
            s.included = value;
            setCellSettings(index, s);
        }
    }
}
