package de.cyvelix.apps.etk.plugins.interfaces;

import java.util.List;

/**
 * Decides whether any of the given values match.
 */
public interface StringListFilter {

    /**
     * Prüft eine Liste von Werten auf den Filter hin, ob diese irgendwie es treffen.
     * @param values
     * @return
     */
    boolean matches(List<String> values);
}
