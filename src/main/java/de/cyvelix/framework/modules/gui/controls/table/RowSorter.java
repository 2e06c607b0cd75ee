package de.cyvelix.framework.modules.gui.controls.table;

import java.util.List;

/**
 * Implementierungen dieses Interfaces sortieren die übergebenen Elemente und liefern diese sortiert zurück.
 */
public interface RowSorter {

    /**
     * Sortiert die Liste an Tableknoten nach den übergebenen Parametern und gibt diese zurück
     *
     * @param rows
     * @param columnIndex
     * @param isSortAscending
     * @param considerHierarchy
     * @return
     */
    List<TableRow2> sortRows(List<TableRow2> rows, int columnIndex, boolean isSortAscending, boolean considerHierarchy);

}
