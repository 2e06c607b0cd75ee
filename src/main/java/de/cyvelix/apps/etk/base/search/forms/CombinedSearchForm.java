/*
 * Runs several sub-searches (parts, documentation, schema, substitution) in one SearchSession
 * behind a single text input, and shows their mixed hits in one result table. prepareSearch builds
 * the session with its pause listener. performSearch then adapts the result columns, creates the
 * text field when the database is connected, and adds one input row per enabled result type.
 * canStartSearch splits the text into search terms and starts the session at once. Every method
 * here casts the shared searchModel to SearchSession, so it has to be the session that
 * prepareSearch creates. The title, column icons, tracking and listeners are then worked out per
 * sub-search or per result type.
 */
package de.cyvelix.apps.etk.base.search.forms;

import de.cyvelix.apps.etk.base.config.partlist.EtkSectionInfo;
import de.cyvelix.apps.etk.base.config.partlist.SectionInfoList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.config.search.CombinedSearchResultTypes;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.common.EditControl;
import de.cyvelix.apps.etk.base.forms.common.EditCreateMode;
import de.cyvelix.apps.etk.base.misc.autocompletion.AutoCompletionFactory;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.search.host.SearchHost;
import de.cyvelix.apps.etk.base.search.model.AbstractSearch;
import de.cyvelix.apps.etk.base.search.model.DocuSearchHit;
import de.cyvelix.apps.etk.base.search.model.EDocuSearchResult;
import de.cyvelix.apps.etk.base.search.model.PartListSearchResult;
import de.cyvelix.apps.etk.base.search.model.SearchListener;
import de.cyvelix.apps.etk.base.search.model.SearchResultBase;
import de.cyvelix.apps.etk.base.search.model.SearchResultStats;
import de.cyvelix.apps.etk.base.search.model.SearchSession;
import de.cyvelix.apps.etk.base.search.model.SubstitutionSearch2;
import de.cyvelix.apps.etk.base.tracking.JavaviewerTrackingEvent;
import de.cyvelix.apps.etk.viewer.webapp.deploytool.forms.UserInterfaceAndLocalizationSettingsPanel;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.TrackingFacade;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.viewer.ViewerListener;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.framework.utils.FontUtils;
import de.cyvelix.util.StringUtil;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class CombinedSearchForm extends SubstitutionPreviewForm {

    /**
     * Both getSearchField variants return this field as it is, so their callers get null until
     * performSearch has created it with a connected database.
     */
    private EditControl searchField;
    /**
     * Set by prepareSearch when the session reports an error text and by cancelSearch;
     * canStartSearch clears it before each run.
     */
    protected boolean hasError = false;

    public CombinedSearchForm(SearchHost parent, BaseForm baseForm) {
        super(parent, baseForm);
        setClearButtonVisible(false);
    }

    @Override
    public boolean isSearchAvailable() {
        // The search is available unless its alias is in the disabled-search set of the user
        // interface settings; performSearch returns early otherwise.
        return !UserInterfaceAndLocalizationSettingsPanel.getDisabledSearches().contains(UserInterfaceAndLocalizationSettingsPanel.DISABLE_SEARCH.COMBI_SEARCH.getAlias());
    }

    @Override
    public void performSearch() {
        if (!isSearchAvailable()) {
            return;
        }
        // Set before the base call; the same name is also the key passed to the auto-completion
        // factory below.
        defaultSearchName = "SearchCombi";
        super.performSearch();

        // Result columns and their icons are matched to the enabled result types before any input
        // row is added.
        syncResultSection();

        // The text field is created only when the database has combined search input; the other
        // methods here that read searchField check that it exists.
        if (getDb().isConnected()) {
            GuiLabel label = new GuiLabel(getTranslator().translate("!!Suche nach_Combined"));

            // Search-mode control with empty texts; its minimum width is forty average characters
            // of its own font, for example 7 px × 40 = 280 px.
            searchField = new EditControl(getProject(), "", "", "", "", "", null, EditCreateMode.ecmSearch, false, false);
            searchField.getControl().setName("searchCombinedTextField");
            searchField.getControl().setMinimumWidth(FontUtils.getAverageCharWidth(searchField.getControl().getFont()) * 40);
            // Auto-completion is attached only when this flag is true (default false) and the
            // control implements ViewerListener; resetViewerFields detaches it under the same type
            // check.
            if (getConfig3().getBoolean("DATABASE/Suche/AutoCompletion", false)) {
                if (searchField.getControl() instanceof ViewerListener) {
                    ((ViewerListener)searchField.getControl()).onViewerAttached(AutoCompletionFactory.create(getProject(), defaultSearchName, "combined"));
                }
            }
            addSearchField(label, searchField.getControl());
            // Registers the pseudo search column in the context after the label and control are
            // added.
            createSearchFields();
        }

        //Felder hinzufügen
        SearchSession session = (SearchSession)searchModel;
        // Parts and substitution share one input row, so it is added once when either type is
        // enabled.
        if (session.getSearchConfig().isEnabled(CombinedSearchResultTypes.PARTSSEARCH) || session.getSearchConfig().isEnabled(CombinedSearchResultTypes.SUBSTITUTIONSEARCH)) {
            addPartSearchField();
        }
        // The documentation row is left out while the session carries an error text, such as the
        // one prepareSearch reports.
        if (session.getSearchConfig().isEnabled(CombinedSearchResultTypes.DOCUSEARCH) && !session.hasErrorText()) {
            addDocuSearchRow();
        }
        if (session.getSearchConfig().isEnabled(CombinedSearchResultTypes.SCHEMASEARCH)) {
            addEdocuSearchRow();
        }
    }

    /**
     * Re-labels the rows of the enabled types; unlike performSearch, the documentation text is
     * updated even when the session has an error text.
     */
    public void refreshSearchTypes() {
        SearchSession session = (SearchSession)searchModel;

        if (session.getSearchConfig().isEnabled(CombinedSearchResultTypes.PARTSSEARCH) || session.getSearchConfig().isEnabled(CombinedSearchResultTypes.SUBSTITUTIONSEARCH)) {
               updatePartSearchText();
           }
          if (session.getSearchConfig().isEnabled(CombinedSearchResultTypes.DOCUSEARCH)) {
              updateDocuSearchText();
          }
          if (session.getSearchConfig().isEnabled(CombinedSearchResultTypes.SCHEMASEARCH)) {
              updateEdocuSearchText();
          }
    }

    @Override
    protected void resetViewerFields() {
        if (searchField != null && searchField.getControl() instanceof ViewerListener) {
            ((ViewerListener)searchField.getControl()).onViewerClosed();
        }
    }

    @Override
    protected void createSearchFields() {
        super.createSearchFields();
        // A single column with placeholder table and field names and both flags false; its
        // default-language label is the translation key set below.
        SingleFieldColumn column = new SingleFieldColumn("$$COMBISEARCHTAB$$", "$$COMBISEARCHFIELD$$", false, false);
        EtkMultiSprache fields = new EtkMultiSprache();
        fields.setText(Translator.getDefaultLanguage(), "!!Suche nach");
        column.setText4(fields);
        // Appended after the fields added by the base implementation.
        searchModel.getContext().getSearchFields().addField(column);
    }

    /**
     * passt die SectionInfos des Grids an, um die entsprechenden daten anzeigen zu können
     */
    private void syncResultSection() {
        // With more than one enabled type, the third icon flag is true only when the order button
        // is visible and parts search is enabled. With exactly one type, the else chain picks the
        // flags for that type. With none enabled, nothing is changed.
        SearchSession session = (SearchSession)searchModel;
        SectionInfoList sectionInfos = searchModel.getContext().getResultFields();

        if (session.getSearchConfig().getEnabledTypes().size() > 1) {
            boolean hasPartsSearch = isOrderButtonVisible() && session.getSearchConfig().isEnabled(CombinedSearchResultTypes.PARTSSEARCH);
            refreshFieldIcons(false, false, hasPartsSearch);

            if (hasPartsSearch) {
                // Example: with parts and docu enabled and the order button shown, the first
                // shared result field is also inserted at index 0 of the parts section.
                session.getSearchConfig().getSectionInfo(CombinedSearchResultTypes.PARTSSEARCH).insertField(0, sectionInfos.getField(0));
            }

        } else if (session.getSearchConfig().isEnabled(CombinedSearchResultTypes.PARTSSEARCH)) {
            // Parts alone passes true first and the order button visibility last; every other
            // single type passes false, false, true.
            refreshFieldIcons(true, false, isOrderButtonVisible());
        } else if (session.getSearchConfig().isEnabled(CombinedSearchResultTypes.DOCUSEARCH)) {
            refreshFieldIcons(false, false, true);
        } else if (session.getSearchConfig().isEnabled(CombinedSearchResultTypes.SCHEMASEARCH)) {
            refreshFieldIcons(false, false, true);
        } else if (session.getSearchConfig().isEnabled(CombinedSearchResultTypes.SUBSTITUTIONSEARCH)) {
            refreshFieldIcons(false, false, true);
        }
    }

    @Override
    public boolean hasSearchValues() {
        // False without a field; otherwise the raw text is checked by isValidSearchValue.
        return searchField != null && isValidSearchValue(searchField.getText());
    }

    @Override
    public boolean canStartSearch() {
        if (searchField == null) {
            return false;
        }
        // Cleared before a new run; cancelSearch and prepareSearch set it again.
        hasError = false;

        startSearch();
        // Sucheingabe in SearchTerms aufteilen
        ((SearchSession)searchModel).setSearchTerms(StringUtil.splitSimple(searchField.getText(), " "));
        runSearch(searchModel, true);

        // Returns true here, because the search has already been started above.
        return true;
    }

    @Override
    protected void prepareSearch() {
        // Each call replaces searchModel with a new session, and its pause listener is attached at
        // construction.
        searchModel = new SearchSession(getProject(), createListener());
        SearchSession search = (SearchSession)searchModel;

        // The error is shown, but the sub-searches still get their column icons below.
        if (search.hasErrorText()) {
            setErrorText(search.getErrorText());
            hasError = true;
        }

        for (AbstractSearch session : search.getSearches()) {
            // All three icon flags are true for each sub-search's result fields.
            applyFieldIcons(session.getContext().getResultFields(), true, true, true);
        }
    }

    private SearchListener createListener() {
        return new SearchListener() {
            @Override
            public void onPause() {
                // onPause is not handled on the calling thread; onNewSearchRequested is queued
                // through the current session's invokeThreadSafe.
                Session2.getCurrent().invokeThreadSafe(() -> onNewSearchRequested());
            }
        };
    }

    @Override
    protected void resetSearchTargets() {
        if (searchField != null) {
            // Only the text is cleared; refreshSearchTypes then re-labels the type rows.
            searchField.setText("");
        }
        refreshSearchTypes();
    }

    @Override
    public void cancelSearch() {
        // Marked before the base cancel runs.
        hasError = true;
        super.cancelSearch();
    }

    @Override
    protected String getSearchTitle(boolean hasMore) {
        // Each hit is counted under each type it is an instance of. Non-empty counts are joined in
        // the order parts, docu, schema, substitution, with " / " only between them, and hasMore
        // adds "+" to every count. Example: 3 parts and 2 schema hits with hasMore false give the
        // parts text with "3", then " / ", then the schema text with "2". With no records, or all
        // counts zero, null is returned.
        StringBuilder builder = new StringBuilder();

        int partsCount = 0;
        int schemaCount = 0;
        int docuCount = 0;
        int substCount = 0;

        for (SearchResultBase result : foundRecords) {
            if (result instanceof PartListSearchResult) {
                partsCount++;
            }

            if (result instanceof DocuSearchHit) {
                docuCount++;
            }

            if (result instanceof EDocuSearchResult) {
                schemaCount++;
            }

            if (result instanceof SubstitutionSearch2) {
                substCount++;
            }

        }

        if (partsCount > 0) {
            String countText = hasMore ? partsCount + "+" : Integer.toString(partsCount);
            builder.append(Translator.format(CombinedSearchResultTypes.PARTSSEARCH.getText(), countText));
        }

        if (docuCount > 0) {
            if (partsCount > 0) {
                builder.append(" / ");
            }
            String countText = hasMore ? docuCount + "+" : Integer.toString(docuCount);
            builder.append(Translator.format(CombinedSearchResultTypes.DOCUSEARCH.getText(), countText));
        }

        if (schemaCount > 0) {
            if ((partsCount > 0) || (docuCount > 0)) {
                builder.append(" / ");
            }
            String countText = hasMore ? schemaCount + "+" : Integer.toString(schemaCount);
            builder.append(Translator.format(CombinedSearchResultTypes.SCHEMASEARCH.getText(), countText));
        }
        if (substCount > 0) {
            if ((partsCount > 0) || (docuCount > 0) || (schemaCount > 0)) {
                builder.append(" / ");
            }
            String countText = hasMore ? substCount + "+" : Integer.toString(substCount);
            builder.append(Translator.format(CombinedSearchResultTypes.SUBSTITUTIONSEARCH.getText(), countText));
        }

        if (builder.length() == 0) {
            return null;
        } else {
            return builder.toString();
        }
    }



    @Override
    protected void setResultsLimited(boolean limited) {
        // The limit flag goes to each sub-search's context; the base implementation is not called.
        for (AbstractSearch session : ((SearchSession)searchModel).getSearches()) {
            session.getContext().setFlag(limited);
        }
    }

    public EditControl getSearchField() {
        return searchField;
    }

    /**
     * CombinedSearch benötigt nur ein Eingabefeld, alle anderen Parameter sind bedeutungslos.
     */
    @Override
    protected EditControl getSearchField(String field, String focusField, boolean useAutoComplete, boolean mandatory) {
        // Returns null before performSearch has created the field.
        return searchField;
    }

    @Override
    protected void trackSearch(AbstractSearch model) {
        SearchSession search = (SearchSession)model;

        // The mode comes from the quickSearch flag, not from the session.
        String searchMode = (quickSearch ? JavaviewerTrackingEvent.VALUE_SEARCHMODE.Quick.toString() : JavaviewerTrackingEvent.VALUE_SEARCHMODE.Normal.toString());

        // One tracking event per sub-search, with the area "Combined_" plus the area derived from
        // that sub-search.
        for (AbstractSearch session : search.getSearches()) {
            String searchArea = JavaviewerTrackingEvent.VALUE_AREA.Combined.toString() + "_"
                                + JavaviewerTrackingEvent.VALUE_AREA.fromSearch(session).toString();
            SearchResultStats stats = session.getResult();
            Map<String, Object> eventMap = new HashMap<>();
            // Three decimals, for example a duration of 1.23456 becomes "1.235".
            eventMap.put("Duration", new DecimalFormat("0.000").format(stats.getDuration()));
            eventMap.put("Records", stats.getRecordCount());
            eventMap.put("Aborted", stats.isCancelled());
            TrackingFacade.trackForCurrentUser(JavaviewerTrackingEvent.CATALOG_SEARCH_EVENT,
                                     searchArea,
                                     searchMode,
                                     eventMap,
                                     stats.getDetails());
        }
    }

    @Override
    public void addSearchListener(SearchListener listener) {
        super.addSearchListener(listener);
        // The listener is registered on the form and also on each sub-search of the current
        // session.
        for (final AbstractSearch search : ((SearchSession)searchModel).getSearches()) {
            search.addListener(listener);
        }
    }

    @Override
    protected ImageResource2 getColumnImage(EtkSectionInfo sectionInfo) {
        // For the type column, the widest icon among the enabled types is chosen, so any of them
        // fits. A later candidate wins ties, because the earlier image is kept only when it is
        // strictly wider. A null sectionInfo, or a column with no matching rule, gives null.
        ImageResource2 image = null;
        if (sectionInfo != null) {
            SearchSession search = (SearchSession)searchModel;

            if (sectionInfo.getKey().getFieldName().equals("TYP$$")) {
                if (search.getSearchConfig().isEnabled(CombinedSearchResultTypes.PARTSSEARCH)) {
                    image = findLargestImage(true);
                }
                if (search.getSearchConfig().isEnabled(CombinedSearchResultTypes.DOCUSEARCH)) {
                    ImageResource2 docuImage = DefaultImages.DOKU.resolveIcon();
                    // Example: a 16 px parts image and a 16 px docu icon give the docu icon.
                    image = (image != null) && (image.getWidth() > docuImage.getWidth()) ? image : docuImage;
                }
                if (search.getSearchConfig().isEnabled(CombinedSearchResultTypes.SCHEMASEARCH)) {
                    ImageResource2 markerImage = DefaultImages.BMK.resolveIcon();
                    ImageResource2 schemaImage = DefaultImages.SCHEMATIC_ITEM.resolveIcon();
                    // Schema hits compare against two icons in turn: first the marker icon, then
                    // the schematic item icon.
                    image = (image != null) && (image.getWidth() > markerImage.getWidth()) ? image : markerImage;
                    image = (image != null) && (image.getWidth() > schemaImage.getWidth()) ? image : schemaImage;
                }
                if (search.getSearchConfig().isEnabled(CombinedSearchResultTypes.SUBSTITUTIONSEARCH)) {
                    ImageResource2 substImage = DefaultImages.SUBSTITUTION.resolveIcon();
                    image = (image != null) && (image.getWidth() > substImage.getWidth()) ? image : substImage;
                }
            } else if (sectionInfo.getKey().getFieldName().equals("$$ADDITIONALINFOICON$$")) {
                // The related-info icon is shown only when parts or docu search is enabled.
                if (search.getSearchConfig().isEnabled(CombinedSearchResultTypes.PARTSSEARCH) || search.getSearchConfig().isEnabled(CombinedSearchResultTypes.DOCUSEARCH)) {
                    image = DefaultImages.RELATED_INFO.resolveIcon();
                }
            } else if (sectionInfo.getIconType().equals(EtkSectionInfo.SectionIconType.sitBasketIcon) && search.getSearchConfig().isEnabled(CombinedSearchResultTypes.PARTSSEARCH)) {
                // Basket columns get an icon only with parts search enabled.
                image = DefaultImages.SHOP_BASKET.resolveIcon();
            }
        }
        return image;
    }
}
