package de.cyvelix.framework.modules.gui.controls.table;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;

/**
 * Modell für die Filterzeile einer Tabelle: liefert je Spalte die Filterkomponente, übernimmt deren Eingabe und
 * beschreibt den aktiven Filter als Text bzw. SQL.
 */
public interface TableFilterModel {

    /**
     * Wird aufgerufen, nachdem sich ein Filterwert geändert hat.
     */
    void onFilterChanged();

    /**
     * Liefert für die übergebene Spalte eine entsprechende Komponente für die Filterung.
     *
     * @param columnIndex Spaltenindex
     * @param oldControl  bisherige Komponente der Spalte oder null
     * @return Filterkomponente der Spalte
     */
    AbstractGuiControl createComponent(int columnIndex, Object oldControl);

    /**
     * Übernimmt den Eingabewert der mit dem Filter verbundenen Komponente.
     *
     * @param columnIndex Spaltenindex
     * @param control     Filterkomponente
     * @return der übernommene Wert oder null, wenn kein Filterwert übernommen wurde
     */
    Object acceptValue(int columnIndex, AbstractGuiControl control);

    /**
     * Liefert für die übergebene Spalte eine Komponente für die Anzeige des Filterwerts zurück; ein Wert null hebt
     * den Filter der Spalte auf.
     *
     * @param columnIndex Spaltenindex
     * @param aValue      Filterwert
     * @param doInitCols  ob die Spalten neu initialisiert werden
     * @return Komponente für die Anzeige des Filterwerts
     */
    AbstractGuiControl updateValue(int columnIndex, Object aValue, boolean doInitCols);

    /**
     * @param columnIndex Spaltenindex
     * @return angezeigter Filtertext der Spalte oder null, wenn die Spalte keinen Filter hat
     */
    String getText3(int columnIndex);

    /**
     * @param columnIndex Spaltenindex
     * @return SQL-Bedingung des Filters der Spalte oder null, wenn die Spalte keinen Filter hat
     */
    String getFilterSql(int columnIndex);
}
