/*
 * Delivers a search result to observers. It carries the originating search form, the search page
 * item, the result list and the chosen search terms. The form also becomes the sender, with
 * updateState true. Because it registers as EtkEvent, it reaches observers registered for
 * EtkEvent.
 */
package de.cyvelix.apps.etk.base.project.events;

import de.cyvelix.apps.etk.base.config.search.AvailSearchPageItem;
import de.cyvelix.apps.etk.base.search.forms.AbstractSearchForm;
import de.cyvelix.apps.etk.base.search.model.SearchTerm;
import de.cyvelix.util.misc.observer.ObserverEvent;

import java.util.List;

/**
 * Event für Suchergebnisse
 */
public class SearchResultEvent extends EtkEvent {

    private AbstractSearchForm searchForm;
    private AvailSearchPageItem searchPageItem;
    private SearchTerm[] searchModels;
    /**
     * Raw List, so the element type is not fixed by this class.
     */
    private List searchList;

    /**
     * Erzeugt ein Such-Ergebnis-Event inklusive Such-Objekt
     *
     * @param searchForm
     * @param searchModels Such-Model-Auswahl
     * @param searchList   Ergebnisliste
     */
    public SearchResultEvent(AbstractSearchForm searchForm, AvailSearchPageItem searchPageItem, List searchList, SearchTerm... searchModels) {
        super(searchForm);
        this.searchForm = searchForm;
        this.searchPageItem = searchPageItem;
        // The varargs array is stored as passed. When no terms are listed, it is an empty array.
        this.searchModels = searchModels;
        this.searchList = searchList;
    }

    public AbstractSearchForm getSearchForm() {
        return searchForm;
    }

    public AvailSearchPageItem getSearchPageItem() {
        return searchPageItem;
    }

    public SearchTerm[] getSearchModels() {
        return searchModels;
    }

    public List getSearchList() {
        return searchList;
    }

    /**
     * Wird als {@link EtkEvent} gefeuert, damit die Suchformulare es über ihren Connector (onEvent) erhalten.
     */
    @Override
    protected Class<? extends ObserverEvent> getClassForObserverRegistration() {
        return EtkEvent.class;
    }

}
