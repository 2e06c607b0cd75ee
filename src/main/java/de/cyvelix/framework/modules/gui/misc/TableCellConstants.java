package de.cyvelix.framework.modules.gui.misc;

/**
 * Text einer Tabellenzelle, nach dem sortiert und gesucht wird, see {@link Icons}.
 */
@FunctionalInterface
public interface TableCellConstants extends Icons {

    /**
     * Zelle ohne eigenen Text
     */
    TableCellConstants CONTROL_CELL = () -> "";
}
