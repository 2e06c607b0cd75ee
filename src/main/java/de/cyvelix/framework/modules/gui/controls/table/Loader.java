package de.cyvelix.framework.modules.gui.controls.table;

/**
 * Füllt eine {@link TableRow} erst dann mit ihren Zellen, wenn sie zum ersten Mal gebraucht wird.
 */
public interface Loader {

    /**
     * Fügt der (zuvor geleerten) Zeile ihre Zellen hinzu.
     *
     * @param row die zu füllende Zeile
     */
    void load(TableRow row);
}
