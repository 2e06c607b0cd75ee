package de.cyvelix.framework.modules.gui.controls.table.swing;

import de.cyvelix.framework.modules.gui.controls.table.SortedTableModel;

/**
 * Listener einer {@link de.cyvelix.framework.modules.gui.controls.table.TableRow} für die Swing-Darstellung.
 * Alle Methoden werden im Event-Dispatch-Thread aufgerufen.
 */
public interface TableListener {

    /**
     * In der Kopfzeile wurde an der angegebenen Stelle eine Spalte eingefügt.
     *
     * @param index Spaltenindex
     */
    void onRowInserted(int index);

    /**
     * Wird vor der Aktualisierung einer Zelle aufgerufen.
     */
    void beginUpdate();

    /**
     * Der Inhalt einer Zelle hat sich geändert.
     *
     * @param value    der anzuzeigende Wert (Swing-Komponente oder Text)
     * @param rowIndex Zeilenindex
     * @param column   Spaltenindex
     */
    void onCellUpdated(Object value, int rowIndex, int column);

    /**
     * An die Kopfzeile wurde eine Spalte angehängt.
     *
     * @param header die Kopfzeile
     */
    void onRowAppended(SortedTableModel header);
}
