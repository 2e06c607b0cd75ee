package de.cyvelix.framework.modules.gui.controls.table;

/**
 * Interface, um einen Sortierwert für einen bestimmten Spaltenwert einer Tabelle erhalten zu können.
 */
public interface SortValueProvider {

    /**
     * Liefert für eine bestimmte Spalte und Zeile den zugehörigen Wert, nach dem sortiert wird.
     *
     * @param table          Die {@link Table2}-Instanz, zu der dieser Wert ermittelt werden soll.
     * @param spaltenIndex   Der Index der Spalte.
     * @param tabellenzeilen Die Zeilennummer.
     * @return Der zu verwendende Sortierwert.
     */
    public String getSortValue(Table2 table, int spaltenIndex, int tabellenzeilen);
}
