package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.config.search.SearchPageList;

/**
 * Decides whether a search configuration is kept.
 */
public interface SearchConfigFilter {

    /**
     * Erlaubt die Filterung der Konfigurationen.
     * @param pages
     * @param configID
     * @return
     */
    boolean accept(SearchPageList pages, String configID);
}
