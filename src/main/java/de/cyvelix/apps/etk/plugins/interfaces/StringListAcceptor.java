package de.cyvelix.apps.etk.plugins.interfaces;

import java.util.List;

/**
 * Decides whether the given list of values is accepted.
 */
public interface StringListAcceptor {

    /**
     * Prüft eine Liste von Werten auf den Filter hin, ob diese akzeptiert werden
     * @param values
     * @return
     */
    boolean accepts(List<String> values);
}
