package de.cyvelix.framework.modules.gui.misc;

/**
 * Liefert den Text einer Tabellenzelle, see {@link Icons}.
 */
@FunctionalInterface
public interface StringProvider extends Icons {

    /**
     * Zelle ohne eigenen Text
     */
    StringProvider EMPTY = () -> "";
}
