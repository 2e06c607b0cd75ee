package de.cyvelix.framework.modules.gui.misc;

/**
 * Liefert den Wert einer Zelle (z.B. für den Export) bei jedem Abruf neu, see {@link Icons}.
 */
@FunctionalInterface
public interface ValueSupplier extends Icons {

    /**
     * Zelle ohne eigenen Text
     */
    ValueSupplier EMPTY = () -> "";
}
