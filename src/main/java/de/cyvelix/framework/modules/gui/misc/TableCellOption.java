package de.cyvelix.framework.modules.gui.misc;

/**
 * Text einer Tabellenzelle, nach dem sortiert und gesucht wird, see {@link Icons}.
 */
@FunctionalInterface
public interface TableCellOption extends Icons {

    /**
     * Zelle ohne eigenen Text
     */
    TableCellOption PANEL_CELL = () -> "";

    /**
     * Zelle ohne eigenen Text
     */
    TableCellOption DEFAULT = () -> "";
}
