package de.cyvelix.framework.modules.gui.misc;

/**
 * Text einer Tabellenzelle, nach dem sortiert und gesucht wird, see {@link Icons}.
 */
@FunctionalInterface
public interface CellStyle extends Icons {

    /**
     * Zelle mit einem Icon ohne eigenen Text
     */
    CellStyle ICON = () -> "";
}
