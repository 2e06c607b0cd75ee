package de.cyvelix.apps.etk.base.search.host;

import de.cyvelix.apps.etk.base.config.partlist.SectionInfoList;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.search.forms.MultiSearchForm;
import de.cyvelix.apps.etk.base.search.forms.SelectedItemsProvider;
import de.cyvelix.apps.etk.base.search.model.SearchResultBase;

import java.util.Set;

/**
 * Connector through which a search form registers itself and exposes its selected results and part
 * list.
 */
public interface SearchHost extends FormConnector {

    Set<SearchResultBase> getResults();

    SectionInfoList getPartList();

    MultiSearchForm getTypedSearchForm();

    /**
     * A search form calls this in its constructor to register itself.
     */
    void setSearchForm(SelectedItemsProvider searchForm);

    /**
     * Is the registered search form shown, i.e. it and all its parents are visible inside a window?
     */
    boolean isShowing();
}
