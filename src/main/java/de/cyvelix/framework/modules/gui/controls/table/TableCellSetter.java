package de.cyvelix.framework.modules.gui.controls.table;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;

/**
 * Für das Setzen von {@link de.cyvelix.framework.modules.gui.controls.AbstractGuiControl}s in {@link TableRow}s
 */
public interface TableCellSetter {

    /**
     * Builds the control for a cell from a value and an enabled state, without placing it; setCell
     * or setCellWithStyle then puts it into the row at the given indices.
     */
    AbstractGuiControl createCell(int rowIdx, int colIdx, Object aValue, int enabledState);

    /**
     * Setzt eine neue Zelle mit dem übergebenen Control
     *
     * @param rowIndex
     * @param columnIndex
     * @param control     Der Inhalt der Zelle
     */
    void setCell(int rowIndex, int columnIndex, AbstractGuiControl control);

    /**
     * Setzt eine neue Zelle mit dem übergebenen Control und übernimmt den Stil der übergebenen Zelle
     *
     * @param rowIndex
     * @param columnIndex
     * @param control      Der Inhalt der Zelle
     * @param oldCellStyle Die Zelle, deren Stil übernommen wird
     */
    void setCellWithStyle(int rowIndex, int columnIndex, AbstractGuiControl control, TableCell oldCellStyle);

}
