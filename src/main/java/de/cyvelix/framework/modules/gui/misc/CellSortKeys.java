package de.cyvelix.framework.modules.gui.misc;

/**
 * Sortiertext einer Tabellenzelle, see {@link Icons}.
 */
@FunctionalInterface
public interface CellSortKeys extends Icons {

    /**
     * Zelle ohne eigenen Text
     */
    CellSortKeys EMPTY = () -> "";
}
