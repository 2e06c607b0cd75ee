package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.search.model.SearchResultBase;

/**
 * Keeps a search result only when true is returned.
 */
public interface SearchResultFilter2 {

    /**
     * Returns {@code true} to include the result.
     *
     * @param result
     * @return
     */
    boolean acceptsResult(SearchResultBase result);

}
