package de.cyvelix.apps.etk.base.project.events;

import de.cyvelix.apps.etk.base.extnav.hierarchy.ExtNavBaseForm;
import de.cyvelix.apps.etk.base.search.forms.SearchBaseForm;

/**
 * Ereignis für die {@link SearchBaseForm} Formulare.
 */
public class SearchFormEvent extends EtkEvent {

    private SearchBaseForm searchForm;
    private ExtNavBaseForm extNavNode;
    private boolean autoSelect = false;

    /**
     * @param searchForm        Formular, von dem das Event ausgeht
     * @param extNavNode        Zugehöriger Navigationsknoten
     * @param triggerAutoSelect Markierung, ob das Selektieren eines Elements explizit erfolgen soll
     */
    public SearchFormEvent(SearchBaseForm searchForm, ExtNavBaseForm extNavNode, boolean triggerAutoSelect) {
        // The search form is passed as the sender and also kept in its own typed field, so
        // getSearchForm needs no cast.
        super(searchForm);
        this.extNavNode = extNavNode;
        this.searchForm = searchForm;
        this.autoSelect = triggerAutoSelect;
    }

    public boolean isAutoSelect() {
        return autoSelect;
    }

    public SearchBaseForm getSearchForm() {
        return searchForm;
    }

    public ExtNavBaseForm getExtNavNode() {
        return extNavNode;
    }
}
