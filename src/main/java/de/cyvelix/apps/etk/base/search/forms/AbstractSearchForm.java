/*
 * Base for forms that host several search pages and forward result queries to whichever page
 * getCurrentForm reports, falling back to empty values when there is none. The constructor
 * registers the form with its SearchHost, which in turn answers its own result queries through
 * this form. Available pages are loaded from the project configuration into availSearches and
 * filtered by getAvailableSearches; quick searches arrive as SearchResultEvent through onEvent,
 * are mapped to a page, selected via selectForm and started through applySearch. Subclasses supply
 * getCurrentForm, selectForm and registerForm.
 */
package de.cyvelix.apps.etk.base.search.forms;

import de.cyvelix.apps.etk.base.config.partlist.SectionInfoList;
import de.cyvelix.apps.etk.base.config.search.AvailSearchPageItem;
import de.cyvelix.apps.etk.base.config.search.SearchPageConfig;
import de.cyvelix.apps.etk.base.config.search.SearchPageList;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.forms.NavigationFormBase;
import de.cyvelix.apps.etk.base.project.events.EtkEvent;
import de.cyvelix.apps.etk.base.project.events.SearchResultEvent;
import de.cyvelix.apps.etk.base.search.host.SearchHost;
import de.cyvelix.apps.etk.base.search.model.SearchHelper;
import de.cyvelix.apps.etk.base.search.model.SearchListener;
import de.cyvelix.apps.etk.base.search.model.SearchResultBase;
import de.cyvelix.apps.etk.base.search.model.SearchTerm;
import de.cyvelix.apps.etk.base.search.model.SubstitutionSearch2;
import de.cyvelix.apps.etk.base.viewermain.forms.ViewerMainForm;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractSearchForm extends NavigationFormBase implements SelectedItemsProvider {

    /**
     * Liste der Suchseiten
     */
    protected List<SearchBaseForm> searchForms = new ArrayList<>();
    /**
     * Liste aller verfügbaren Suchseiten
     */
    protected SearchPageList availSearches = new SearchPageList(SearchPageConfig.class);
    /**
     * Fast search forms whose components are exposed as panels and which are closed together with
     * this form; either may stay null.
     */
    protected FastSearchBase primaryForm = null;
    protected FastSearchBase secondaryForm = null;

    public AbstractSearchForm(SearchHost connector, BaseForm parent) {
        super(connector, parent);
        addConnector(connector);
        // Makes this form the host's SelectedItemsProvider, so the host's getResults and
        // getPartList delegate to getSelectedItems and getPartListConfig below.
        connector.setSearchForm(this);
    }

    /**
     * Does nothing when the viewer main form is missing; otherwise shows ResponsiveSearchForm for
     * a non-desktop layout (passing false as second argument) and MultiSearchForm for the desktop
     * layout.
     */
    static void openSearchView() {
        ViewerStarter starter = ViewerStarter.getInstance();
        ViewerMainForm viewer = starter.getMainConnector().getViewerForm();
        if (viewer != null) {
            if (AppContext.getInstance().isNotDesktopLayout()) {
                viewer.showForm(ResponsiveSearchForm.class, false);
            } else {
                viewer.showForm(MultiSearchForm.class);
            }
        }
    }
    /**
     * Liefert die aktuelle Suchseite
     *
     * @return aktuelle Suchseite oder null
     */
    protected abstract SearchBaseForm getCurrentForm();

    /**
     * The index refers to the list returned by getAvailableSearches(), which is how
     * onSearchChanged computes it, not to the raw availSearches list.
     */
    protected abstract void selectForm(int index);

    /**
     * Suche registrieren
     * @param form
     */
    public abstract void registerForm(BaseForm form);

    @Override
    public void close() {
        super.close();
        if (primaryForm != null) {
            primaryForm.close();
        }
        if (secondaryForm != null) {
            secondaryForm.close();
        }
    }

    /**
     * Only pages already in searchForms receive the listener; pages registered afterwards do not
     * get it.
     */
    public void applyFilter(SearchListener listener) {
        for (SearchBaseForm searchForm : searchForms) {
            searchForm.addSearchListener(listener);
        }
    }

    public GuiPanel getPrimaryPanel() {
        // Assumes the fast search component is a GuiPanel; another component type would fail the
        // cast.
        return primaryForm != null ? (GuiPanel)primaryForm.getComponent() : null;
    }

    public GuiPanel getSecondaryPanel() {
        return secondaryForm != null ? (GuiPanel)secondaryForm.getComponent() : null;
    }

    @Override
    public Set<SearchResultBase> getSelectedItems() {
        // Like the other query methods below, delegates to the current page and otherwise returns
        // a fresh empty value, here a new mutable set on each call.
        SearchBaseForm myForm = getCurrentForm();
        if (myForm != null) {
            return myForm.getSelectedItems();
        }
        return new LinkedHashSet<>();
    }

    /**
     * Hole aktuelle (gerade ausgewählte) oder gefundene Datensätze
     * @return alle Ergebnisse oder selektierte Ergebnisse
     */
    public Set<SearchResultBase> getAllResults() {
        SearchBaseForm myForm = getCurrentForm();
        if (myForm != null) {
            return myForm.getSelectedOrFoundRecords();
        }
        return new LinkedHashSet<>();
    }

    @Override
    public SectionInfoList getPartListConfig() {
        SearchBaseForm myForm = getCurrentForm();
        if (myForm != null) {
            return myForm.getPartListConfig();
        }
        return new SectionInfoList();
    }

    public int getResultCount() {
        SearchBaseForm myForm = getCurrentForm();
        if (myForm != null) {
            return myForm.getFoundRecordCount();
        }
        return 0;
    }


    /**
     * Ergebnisindex zurueckgeben
     * @return aktueller Ergebnisindex
     */
    public int getSelectedIndex() {
        SearchBaseForm myForm = getCurrentForm();
        if (myForm != null) {
            return myForm.getSelectedRowIndex();
        }
        // -1 signals that no page is current and therefore no row is selected.
        return -1;
    }

    /**
     * Vorherigen Datensatz der Ergebnisliste liefern
     * @return vorhergehendes Ergebnis in der Ergebnisliste
     */
    public SearchResultBase getSelectedResult() {
        SearchBaseForm myForm = getCurrentForm();
        if (myForm != null) {
            return myForm.getPreviousRecord();
        }
        return null;
    }

    /**
     * Naechsten Datensatz der Ergebnisliste liefern
     * @return naechstes Ergebnis der Ergebnisliste
     */
    public SearchResultBase getCurrentResult() {
        SearchBaseForm myForm = getCurrentForm();
        if (myForm != null) {
            return myForm.getNextRecord();
        }
        return null;
    }

    /**
     * Alle Ergebnisse der aktuellen Suchseite; ohne Suchseite eine leere Liste
     */
    public List<SearchResultBase> getResults() {
        SearchBaseForm myForm = getCurrentForm();
        if (myForm != null) {
            return myForm.getAllRecords();
        }
        return new ArrayList<SearchResultBase>();
    }

    /**
     * Opens the record at the index on the current page; without a current page the call is
     * ignored.
     */
    public void selectIndex(int index) {
        SearchBaseForm myForm = getCurrentForm();
        if (myForm != null) {
            myForm.openRecordAt(index);
        }
    }

    /**
     * Without a current page the result is applied directly through SearchHelper under a wait
     * cursor. Substitution results additionally switch to the search view afterwards, whichever
     * branch ran.
     */
    public void showResult(SearchResultBase result) {
        SearchBaseForm myForm = getCurrentForm();
        if (myForm != null) {
            myForm.openRecord(result);
        } else {
            SearchHelper.applyWithWaitCursor(result, this);
        }
        if (result instanceof SubstitutionSearch2) {
            openSearchView();
        }
    }

    /**
     * Selektierten Datensatz der Ergebnisliste auf den angegebenen Index setzen
     * @param index Ergebnisindex
     */
    public void setFocusIndex(int index) {
        SearchBaseForm myForm = getCurrentForm();
        if (myForm != null) {
            // Only moves the row selection, whereas selectIndex opens the record.
            myForm.selectRow(index);
        }
    }

    /**
     * Reports the current page's isSearchInProgress value, and false when no page is current.
     */
    public boolean hasResults() {
        SearchBaseForm myForm = getCurrentForm();
        if (myForm != null) {
            return myForm.isSearchInProgress();
        }
        return false;
    }

    /**
     * Keeps the order of availSearches but drops pages that have no form, whose form reports the
     * search as unavailable, or whose page id is unknown to AvailSearchPageItem. Indices therefore
     * shift: with pages A, B, C and B unavailable the result is [A, C], so C has index 1 here but
     * 2 in availSearches.
     */
    public List<SearchPageConfig> getAvailableSearches() {
        List<SearchPageConfig> result = new ArrayList<SearchPageConfig>();
        for (int i = 0; i < availSearches.getCount(); i++) {
            SearchPageConfig searchPage = availSearches.getPage(i);
            SearchBaseForm searchForm = searchPage.getSearchForm();
            AvailSearchPageItem spi = AvailSearchPageItem.findByPageId(searchPage.getPageId());
            if ((searchForm == null) || !searchForm.isSearchAvailable() || (spi == null)) {
                continue;
            }
            result.add(searchPage);
        }
        return result;
    }

    protected String getSearchTitle(SearchPageConfig searchPageItem) {
        String searchCaption = "";
        if (searchPageItem != null) {
            // The caption for the viewer language takes precedence; only an empty caption falls
            // back to the menu text, which is then passed through the translator.
            searchCaption = searchPageItem.getCaptions().getText(getProject().getViewerLanguage());
            if (searchCaption.equals("")) {
                searchCaption = searchPageItem.getMenuText(getProject().getViewerLanguage());
                searchCaption = getTranslator().getText(searchCaption);
            }
            // kaufmännisches Und aus der Beschriftung entfernen
            searchCaption = StringUtil.replaceText(searchCaption, "&", "");
        }
        return searchCaption;
    }

    /**
     * Alle verfuegbaren Suchen ermitteln
     */
    protected void loadAvailableSearches() {
        // Clearing first means a disconnected database leaves the list empty, and a reload
        // replaces rather than appends pages.
        availSearches.clear();

        if (getDb().isConnected()) {
            availSearches.load(getProject(), "DATABASE/Suche/AvailSearches");
        }
    }

    private SearchPageConfig findSearchItem(AvailSearchPageItem spi) {
        for (int i = 0; i < availSearches.getCount(); i++) {
            SearchPageConfig searchPageItem = availSearches.getPage(i);
            // The first configuration whose page id equals the item's page id wins.
            if (searchPageItem.getPageId().equals(spi.getPageId())) {
                return searchPageItem;
            }
        }
        return null;
    }

    /**
     * Suche finden
     * @param aliasName Alias der Suche auf die gewechselt werden soll
     * @return verfügbare Suchseite dieses Alias oder null, wenn das Alias nicht definiert ist
     */
    private SearchBaseForm findFormByAlias(String aliasName) {
        for (int i = 0; i < availSearches.getCount(); i++) {
            SearchPageConfig searchPageItem = availSearches.getPage(i);
            if (searchPageItem.getPageId().equals(aliasName)) {
                // The matching page's form is returned as is and may itself be null, which
                // onSearchChanged treats the same as an unknown alias.
                return searchPageItem.getSearchForm();
            }
        }
        return null;
    }

    public List<SearchBaseForm> getSearchForms() {
        // Read-only view; later changes to searchForms remain visible through it.
        return Collections.unmodifiableList(searchForms);
    }

    public SearchHost getSearchHost() {
        return (SearchHost)super.getConnector();
    }

    public List<SearchTerm> getSearchFilters() {
        SearchBaseForm myForm = getCurrentForm();
        if (myForm != null) {
            return myForm.getSearchFieldValues();
        }
        // Empty list with zero initial capacity when no page is current.
        return new ArrayList<>(0);
    }

    /**
     * Die Schnellsuche (FastSearchBase) meldet ihre Suche als {@link SearchResultEvent}.
     */
    @Override
    protected void onEvent(EtkEvent evt) {
        if (evt instanceof SearchResultEvent) {
            onSearchChanged((SearchResultEvent)evt);
        }
    }

    /**
     * The event is ignored silently unless the page id resolves to a form, to a configuration in
     * availSearches and to a position in the filtered available list. After selecting that
     * position the page is flagged as quick search; for the combined search its targets are reset
     * before the terms are applied.
     */
    public void onSearchChanged(SearchResultEvent event) {
        AvailSearchPageItem searchPageItem = event.getSearchPageItem();
        String searchPageId = searchPageItem.getPageId();
        SearchBaseForm currentForm = findFormByAlias(searchPageId);
        if (currentForm != null) {
            SearchPageConfig searchPageConfig = findSearchItem(searchPageItem);
            if (searchPageConfig != null) {
                int index = getAvailableSearches().indexOf(searchPageConfig);
                if (index > -1) {
                    selectForm(index);
                    currentForm.quickSearch = true;
                    if (searchPageId.equals(AvailSearchPageItem.COMBINEDSEARCH.getPageId())) {
                        currentForm.resetCombinedTargets();
                    }
                    applySearch(currentForm, event.getSearchList(), event.getSearchModels());
                }
            }
        }
    }

    /**
     * Abfragewerte und Filter in die Suchseite setzen und Suche starten
     *
     * @param currentForm Suchseite
     * @param filters     Liste von Abfragewerten
     * @param models      Liste von Filterwerten
     */
    protected void applySearch(SearchBaseForm currentForm, List filters, SearchTerm[] models) {
        // The search is started only when the page accepts the terms, i.e. setSearchTerms returns
        // true.
        if (currentForm.setSearchTerms(filters, models)) {
            currentForm.onStartButtonClicked();
        }
    }

    public void refreshAll() {
        // Walks all configured pages, including those that getAvailableSearches would filter out,
        // and cancels the search of each page that has a form.
        for (int i = 0; i < availSearches.getCount(); i++) {
            SearchPageConfig searchPageConfig = availSearches.getPage(i);
            if (searchPageConfig != null) {
                SearchBaseForm searchForm = searchPageConfig.getSearchForm();
                if (searchForm != null) {
                    searchForm.cancelSearch();
                }
            }
        }
    }

    /**
     * Startparameter setzen
     *
     * @return wurden Startparameter gesetzt
     */
    boolean applySessionParameters() {
        // Reads the session's start parameters whose keys begin with "search_value_" and writes
        // their values into the current page. The result is true as soon as one such key was seen,
        // even if that key later fails to parse.
        boolean searchParametersApplied = false;
        if (Session2.getCurrent() != null) {
            Map<String, String> parameter = Session2.getCurrent().getStartParameters().getParameterMap();
            for (String key : parameter.keySet()) {
                if (key.startsWith("search_value_")) {
                    searchParametersApplied = true;
                    int fieldNoPosi = 0;
                    try {
                        String fieldNo = key.substring(key.lastIndexOf("_") + 1);
                        // The suffix after the last underscore is a one-based field number;
                        // "search_value_3" yields "3" and thus field position 2. A non-numeric
                        // suffix is logged and ends the loop early.
                        fieldNoPosi = Integer.valueOf(fieldNo) - 1;
                    } catch (NumberFormatException e) {
                        Logger2.log(LogCategory.SEARCH, LogType.ERROR, "Wrong parameter number at parameter: " + key + ". Only numbers allowed.");
                        return searchParametersApplied;
                    }
                    String objectValue = parameter.get(key);
                    // The combined search page takes a single value into its search field and the
                    // loop stops there; other pages receive each value at its field position.
                    if (!(getCurrentForm() instanceof CombinedSearchForm)) {
                        getCurrentForm().setSearchValue(fieldNoPosi, objectValue);
                    } else {
                        ((CombinedSearchForm)getCurrentForm()).getSearchField().setText(objectValue);
                        return searchParametersApplied;
                    }
                }
            }
        }
        return searchParametersApplied;
    }

    public boolean hasExtNavSearch() {
        // True only when the start parameter "startExtNavSearch" is present and non-empty; the
        // default "" counts as absent. Unlike applySessionParameters, this requires a current
        // session.
        return !StringUtil.allEmpty(new String[]{ Session2.getCurrent().getStartParameters().getParameter("startExtNavSearch", "")});
    }

    @Override
    public FormConnector getConnector() {
        // Always answers with the SearchHost, so callers of the base connector receive the same
        // object as getSearchHost().
        return getSearchHost();
    }

    /**
     * Each constant pairs a search alias with a class-name string, both readable through getters.
     */
    public enum SEARCH_FORMS {
        MECHANIC_SEARCH("mechanicSearch", "SearchMechanicForm"),
        DOCU_SEARCH("docuSearch", "SearchDocuForm"),
        EDOCU_SEARCH("edocuSearch", "SearchEDocuForm"),
        SUBSTITUTION_SEARCH("substitutionSearch", "SearchSubstitutionForm"),
        COMBI_SEARCH("combiSearch", "SearchCombinedForm");

        private final String alias;
        private final String className;

        private SEARCH_FORMS(String alias, String className) {
            this.alias = alias;
            this.className = className;
        }

        public String getAlias() {
            return alias;
        }

        public String getClassName() {
            return className;
        }
    }

}
