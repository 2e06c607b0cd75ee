package de.cyvelix.framework.modules.gui.misc;

/**
 * Liefert den Text einer Tabellenzelle bei jedem Abruf neu, see {@link Icons}.
 */
@FunctionalInterface
public interface StringSupplier extends Icons {

    /**
     * Zelle ohne eigenen Text
     */
    StringSupplier STYLE_DEFAULT = () -> "";
}
