/*
 * Declares what forms need from a table control regardless of how it renders: the embeddable GUI
 * control, selection, row and column counts, the header model and page splitting. getFirstRow and
 * getContainer are built only from other members, so implementations get them without extra code.
 */
package de.cyvelix.framework.modules.gui.controls.table;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;

/**
 * Gemeinsame Schnittstelle der Tabellen-Controls, über die Formulare eine Tabelle unabhängig von ihrer
 * Darstellung (klassische {@link Table} oder responsive Tabelle) ansprechen. Sie erweitert {@link Table2},
 * damit z.B. der MenuBinder der Kopieraktionen jede dieser Tabellen bedienen kann.
 *
 * @param <T_ITEM> Typ der Zeilen der Tabelle
 */
public interface TableControl<T_ITEM extends TableRow2> extends Table2<T_ITEM> {

    /**
     * Liefert das Control, das in die Oberfläche eingefügt wird
     */
    AbstractGuiControl getControl();

    int getColumnCount();

    void setSelectionMode(TableSelectionMode selectionMode);

    /**
     * Wählt die Zeile aus und scrollt sie auf Wunsch in den sichtbaren Bereich.
     */
    void setRowSelected(int index, boolean scrollToRow);

    HtmlTablePageSplitMode getPageSplitMode();

    void setPageSplitMode(HtmlTablePageSplitMode splitMode);

    int getRowCount();

    /**
     * Setzt das Spaltenmodell (Kopfzeile) der Tabelle: {@link SortedTableModel} für die klassische Tabelle,
     * RTableModel für die responsive Tabelle (siehe {@link Table2#setHeader(ParentNode)}).
     */
    void setHeader(ParentNode renderer);

    /**
     * Index der ausgewählten Zeile oder -1
     */
    int getSelectedRowIndex();

    int[] getSelectedRowIndices();

    /**
     * Legt die Spalte fest, die den verbleibenden Platz der Tabelle ausfüllt.
     */
    void setGrowColumn(int column);

    /**
     * Die (erste) ausgewählte Zeile oder null
     */
    TableRow2 getSelectedRow();

    /**
     * Erste Zeile oder null, wenn die Tabelle leer ist.
     */
    default TableRow2 getFirstRow() {
        // getRowCount is checked first, so getRow(0) is never called on an empty table.
        return (getRowCount() > 0) ? getRow(0) : null;
    }

    /**
     * Control, in das die Tabelle eingebettet ist (das Tabellen-Control selbst).
     */
    default AbstractGuiControl getContainer() {
        // By default this is getControl itself; being a default method, an implementation may
        // override it with a different container.
        return getControl();
    }
}
