package de.cyvelix.framework.modules.gui.controls.table;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;

/**
 * Eine {@link CellFactory} wird verwendet, um Komponenten zu erzeugen, welche in den Spalten einer
 * {@link Table} angezeigt werden sollen.
 */
public interface CellFactory {

    /**
     * Liefert zu einer Zelle eine Komponente zurück, die zum Rendern der Zelle verwendet werden kann.
     *
     * @param columnNo Die Spaltennummer
     * @param value    Der Wert der Zelle
     */
    AbstractGuiControl createCellComponent(int columnNo, Object value);

    /**
     * Liefert den Wert einer GUI-Komponente zurück
     */
    Object getComponentValue(int columnNo, AbstractGuiControl component);

    /**
     * Liefert zu einer Zelle eine Komponente zurück, die zum Editieren der Zelle verwendet werden kann
     *
     * @param columnNo Die Spaltennummer
     * @param value    Der Wert der Zelle
     */
    AbstractGuiControl createEditableComponent(int columnNo, Object value, boolean withTable);

    /**
     * Liefert den Titel der Spalte.
     *
     * @param columnNo Die Spaltennummer
     */
    String getColumnName(int columnNo);

    /**
     * Liefert den langen Titel einer Spalte.
     */
    String getLongColumnName(int col);

    void refresh();

}
