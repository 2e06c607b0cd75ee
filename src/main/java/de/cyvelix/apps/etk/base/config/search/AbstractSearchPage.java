/*
 * Lets a subclass supply the search form: createForm calls createSearchForm and stores the result
 * in the inherited searchForm field, so getSearchForm returns that form afterwards.
 */
package de.cyvelix.apps.etk.base.config.search;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.search.host.SearchHost;
import de.cyvelix.apps.etk.base.search.forms.SearchBaseForm;

/**
 * Suchseitendefinition, deren Suchformular von der Unterklasse erzeugt wird.
 */
public abstract class AbstractSearchPage extends SearchPageConfig {

    @Override
    public SearchBaseForm createForm(SearchHost internalDesktop, BaseForm formOwner) {
        searchForm = createSearchForm(internalDesktop, formOwner);
        return searchForm;
    }

    public abstract SearchBaseForm createSearchForm(SearchHost internalDesktop, BaseForm formOwner);
}
