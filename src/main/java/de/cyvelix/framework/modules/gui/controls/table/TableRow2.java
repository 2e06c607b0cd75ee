package de.cyvelix.framework.modules.gui.controls.table;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.misc.Icons;

import java.awt.Color;

/**
 * Basis Zeilen Interface für Table
 */
public interface TableRow2 {


    void setRowData(Object tag);

    Object getRowData();

    /**
     * @see #getRowData()
     */
    default Object getUserObject() {
        return getRowData();
    }

    /**
     * @see #setRowData(Object)
     */
    default void setUserObject(Object userObject) {
        setRowData(userObject);
    }

    void runLater(Runnable create);

    int size();

    void setRowName(String rowName);

    void setControl(AbstractGuiControl control, Icons format);

    default void setLabelCell(GuiLabel cell) {
        // The format is a lambda, so getHtml() is read each time the format is evaluated, not once
        // when the cell is set.
        setControl(cell, () -> cell.getHtml());
    }

    default void setCellData(RowData cellData){
        setControl(cellData.getControl(), cellData.getFormat());
    }

    void setControlAt(AbstractGuiControl cell, Icons cellData, int tableColumn);

    default void setLabelAt(int tableColumn, GuiLabel cell){
        setControlCell(tableColumn, cell, () -> cell.getHtml());
    }

    default void setControlCell(int columnNr, AbstractGuiControl control, Icons format) {
        setCellAt(columnNr, new RowData(control, format));
    }

    default void setCellAt(int columnNr, RowData cellData) {
        // This always requests a view update; use setCellAtWithFlag to skip it.
        setCellAtWithFlag(columnNr, cellData, true);
    }

    void setCellAtWithFlag(int columnNr, RowData cellData, boolean updateView);


    void setTextColor(Color colorBack);

    void setBackgroundColor(Color colFore);

    boolean isRowSelectable();

    void addRowStyle(ItemContainer style);

    void setSelectable(boolean rowSelectable);

    int getCellCount();

    int indexOfControl(AbstractGuiControl cell);

    String getCellText(int col, boolean htmlStripped);

    Table2 getTableModel();

    /**
     * Index der Zeile in ihrer Tabelle (siehe {@link Table2#indexOf(TableRow2)}).
     */
    default int getRowIndex() {
        return getTableModel().indexOf(this);
    }

    /**
     * -1 is returned unless a row type overrides it.
     */
    default int getNoSortIndex() {
        return -1;
    }

    /**
     * value must not be null. A String becomes text and a control keeps its format; any other
     * value, including null, is ignored.
     */
    default void setCellValue(int columnNr, TableCell value) {
        if (value.getValue() instanceof String) {
            setTextAt(columnNr, (String)value.getValue());
        } else if (value.getValue() instanceof AbstractGuiControl){
            setControlCell(columnNr, (AbstractGuiControl)value.getValue(), value.getFormat());
        }
    }

    TableCell getCellAt(int col);

    void setTextAt(int col, String text);

    void addControl(AbstractGuiControl abstractGuiControl);

    /**
     * Ist der Inhalt der Zeile vollständig vorhanden? Zeilen ohne nachladenden {@link Loader}
     * sind es von Anfang an.
     */
    default boolean isLoaded() {
        return true;
    }

    /**
     * Lädt den Inhalt der Zeile, falls er noch fehlt (siehe {@link TableRow#ensureLoaded(boolean)}).
     * Zeilen ohne Loader sind immer geladen ({@link #isLoaded()}), bei ihnen gibt es nichts nachzuladen.
     */
    default void ensureLoaded(boolean beforeInitialRendering) {
        // Ohne Loader ist der Inhalt vollständig; TableRow überschreibt dies mit dem Nachladen.
    }
}
