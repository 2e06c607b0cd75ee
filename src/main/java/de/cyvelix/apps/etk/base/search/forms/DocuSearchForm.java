/*
 * Offers a full-text document search through a DocuSearch model kept in the inherited searchModel
 * field. The search is offered only when the project has a docu root node, the restriction
 * registry allows archive access and the docu alias is not among the disabled searches.
 * performSearch builds the form's fields and the docu row, prepareSearch creates the model, and
 * canStartSearch copies the form input into it and runs it. Later methods cast searchModel to
 * DocuSearch, so prepareSearch must have run before canStartSearch or getSearchTitle.
 */
package de.cyvelix.apps.etk.base.search.forms;

import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.search.CombinedSearchResultTypes;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.common.EditControl;
import de.cyvelix.apps.etk.base.restriction.RestrictionRegistry;
import de.cyvelix.apps.etk.base.search.host.SearchHost;
import de.cyvelix.apps.etk.base.search.model.DocuSearch;
import de.cyvelix.apps.etk.base.search.model.SearchResultIconType;
import de.cyvelix.apps.etk.viewer.webapp.deploytool.forms.UserInterfaceAndLocalizationSettingsPanel;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementierung des DOCUSearchForms
 */
public class DocuSearchForm extends SearchBaseForm {

    public DocuSearchForm(SearchHost parentForm, BaseForm parent) {
        super(parentForm, parent);
        // Order controls are hidden only for an available search; the basket icon below is shown
        // either way.
        if (isSearchAvailable()) {
            setOrderControlsVisible(false);
        }
        resultPresenter.showIcon(SearchResultIconType.BASKET);
    }

    @Override
    public boolean isSearchAvailable() {
        boolean hasDocuConfig = getProject().hasDocuRootNode();
        boolean allowArchive = RestrictionRegistry.getInstance().allowArchive();
        boolean isDisabledSearch = UserInterfaceAndLocalizationSettingsPanel.getDisabledSearches().contains(UserInterfaceAndLocalizationSettingsPanel.DISABLE_SEARCH.DOCU_SEARCH.getAlias());

        return hasDocuConfig && allowArchive && !isDisabledSearch;
    }

    @Override
    protected void performSearch() {
        // Returning before the base setup means an unavailable search never gets a default name,
        // fields or a docu row.
        if (!isSearchAvailable()) {
            return;
        }
        defaultSearchName = "SearchDocu";
        super.performSearch();

        // Fields and the docu row are built only with a live database connection; without one the
        // form has no search inputs.
        if (getDb().isConnected()) {
            refreshFieldIcons(true, false, false);
            createSearchFields();
            addDocuSearchRow();
        }
    }

    @Override
    protected String getSearchTitle(boolean monitorResultCount) {
        // With monitoring on, a count of 12 becomes "12+", marking that more hits may follow;
        // otherwise it is "12".
        String searchResultCount = monitorResultCount ? getResultCount() + "+" : Integer.toString(getResultCount());
        // With a search string the combined-result text is used, otherwise the generic document
        // count text; both take the count as %1.
        if (((DocuSearch)searchModel).hasSearchString()) {
            return Translator.translate(CombinedSearchResultTypes.DOCUSEARCH.getText(), searchResultCount);
        }
        return Translator.translate("!!%1 Dokumente gefunden", searchResultCount);
    }

    @Override
    protected void prepareSearch() {
        searchModel = new DocuSearch(getProject(), false);
    }

    @Override
    protected boolean canStartSearch() {
        // Without a usable Lucene index the search is stopped, an error is shown and a debug line
        // is logged; false tells the caller that nothing started.
        if (!((DocuSearch)searchModel).isLuceneReady()) {
            setErrorText("!!Es ist kein gültiger Lucene-Volltextindex vorhanden!");
            onSearchStopped();
            Logger2.log(LogCategory.SEARCH, LogType.DEBUG,
                      "Search cancelled for session " + Session2.getCurrentSession().getId());
            return false;
        }
        PartlistFieldList fieldList = new PartlistFieldList();
        List<String> searchValues = new ArrayList<>();

        // startSearch runs first; the empty field list and value list are then filled by
        // setPartListTargetInternal and passed to the model.
        startSearch();
        setPartListTargetInternal(fieldList, searchValues);
        String searchString = "";
        // If the form has no full-text field, the model gets an empty search string.
        EditControl searchFullTextField = getSearchField("DOKU", "$$FULLTEXTFIELD$$", false, true);
        if (searchFullTextField != null) {
            searchString = searchFullTextField.getText();
        }

        ((DocuSearch)searchModel).setSearchString(searchString);
        ((DocuSearch)searchModel).setPartListAndValues(fieldList, searchValues);
        runSearch(searchModel, true);
        return true;
    }
}
