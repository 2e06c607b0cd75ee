package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.search.forms.SearchBaseForm;

/**
 * Filters search results by value and maps a value before it is used in the search.
 */
public interface SearchValueFilter {

    /**
     * Checks if the given value should be displayed as search result or not.
     *
     * @param search
     * @param value
     * @return {@code true} if the given value matches
     */
    boolean matchesSearch(SearchBaseForm search, String value);

    /**
     * Should return a mapped value which will be used for the search.
     *
     * @param value
     * @return mapped value
     */
    String mapSearchValue(String value);

}
