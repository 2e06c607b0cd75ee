package de.cyvelix.apps.etk.plugins.interfaces;

/**
 * Interface für Events, die die Anzhal an Spalten zurückgeben, die dort angezeigt werden.
 *
 */
public interface ColumnCounter {

    /**
     * Number of columns to show.
     */
    int getColumnCount();
}
