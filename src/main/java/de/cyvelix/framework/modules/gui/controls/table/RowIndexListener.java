package de.cyvelix.framework.modules.gui.controls.table;

/**
 * Listener, der über einen geänderten Zeilenindex einer Tabelle informiert wird.
 */
public interface RowIndexListener {

    /**
     * Mit dieser Methode wird der neue rowIndex als Information übergeben.
     *
     * @param newRowIndex Der neue Zeilenindex.
     */
    public void onRowChanged(int newRowIndex);
}
