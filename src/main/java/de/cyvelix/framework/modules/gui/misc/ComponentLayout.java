package de.cyvelix.framework.modules.gui.misc;

/**
 * Text einer Tabellenzelle mit Control, nach dem sortiert und gesucht wird, see {@link Icons}.
 */
@FunctionalInterface
public interface ComponentLayout extends Icons {

    /**
     * Zelle ohne eigenen Text
     */
    ComponentLayout DEFAULT = () -> "";
}
