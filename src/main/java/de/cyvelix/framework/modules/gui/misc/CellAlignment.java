package de.cyvelix.framework.modules.gui.misc;

/**
 * Text einer Tabellenzelle, nach dem sortiert und gesucht wird, see {@link Icons}.
 */
@FunctionalInterface
public interface CellAlignment extends Icons {

    /**
     * Zelle ohne eigenen Text
     */
    CellAlignment DEFAULT = () -> "";

    /**
     * Zelle ohne eigenen Text
     */
    CellAlignment CENTER = () -> "";
}
