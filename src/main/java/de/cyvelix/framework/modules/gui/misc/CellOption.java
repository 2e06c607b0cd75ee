package de.cyvelix.framework.modules.gui.misc;

/**
 * Text einer Tabellenzelle, nach dem sortiert und gesucht wird, see {@link Icons}.
 */
@FunctionalInterface
public interface CellOption extends Icons {

    /**
     * Zelle ohne eigenen Text
     */
    CellOption COMPONENT = () -> "";
}
