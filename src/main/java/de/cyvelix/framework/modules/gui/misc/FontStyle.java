package de.cyvelix.framework.modules.gui.misc;

/**
 * Text eines Listeneintrags (z.B. eines Icons in der Stückliste), nach dem sortiert und gesucht wird, see
 * {@link TextValueProvider}.
 */
@FunctionalInterface
public interface FontStyle extends TextValueProvider {

    /**
     * Eintrag ohne eigenen Text
     */
    FontStyle DEFAULT = () -> "";
}
