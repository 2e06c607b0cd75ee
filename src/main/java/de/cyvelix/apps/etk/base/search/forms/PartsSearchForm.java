/*
 * Offers the mechanic parts search as a tab form. isSearchAvailable gates everything: a database
 * connector must exist, the restriction registry must allow downloads, and the mechanic search
 * must not be disabled in the interface settings. With a connected database, performSearch names
 * the search and sets up field icons and search fields, including part and language fields.
 * prepareSearch supplies an EtkPartsSearch model, which canStartSearch fills with the collected
 * target fields and values before running it.
 */
package de.cyvelix.apps.etk.base.search.forms;

import de.cyvelix.apps.etk.base.config.partlist.EtkSectionInfo;
import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.search.CombinedSearchResultTypes;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.restriction.RestrictionRegistry;
import de.cyvelix.apps.etk.base.search.host.SearchHost;
import de.cyvelix.apps.etk.base.search.model.EtkPartsSearch;
import de.cyvelix.apps.etk.viewer.webapp.deploytool.forms.UserInterfaceAndLocalizationSettingsPanel;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

import java.util.ArrayList;

public class PartsSearchForm extends SearchBaseForm {

    /**
     * Konstruktor.
     */
    public PartsSearchForm(SearchHost owner, BaseForm searchContext) {
        super(owner, searchContext);
    }

    @Override
    public boolean isSearchAvailable() {
        boolean hasPartsData = getDbLayer().getConnector() != null;
        boolean allowDownload = RestrictionRegistry.getInstance().allowDownload();
        boolean deactivated = UserInterfaceAndLocalizationSettingsPanel.getDisabledSearches().contains(UserInterfaceAndLocalizationSettingsPanel.DISABLE_SEARCH.MECHANIC_SEARCH.getAlias());

        // All three conditions must hold; performSearch re-checks them, so an unavailable search
        // builds nothing.
        return hasPartsData && allowDownload && !deactivated;
    }

    @Override
    protected void performSearch() {
        if (!isSearchAvailable()) {
            return;
        }
        // Assigned before the base implementation runs, so the name is already set while it
        // executes.
        defaultSearchName = "SearchParts";
        super.performSearch();

        if (getDb().isConnected()) {
            refreshFieldIcons(true, false, isOrderButtonVisible());
            createSearchFields();
            addPartSearchField();
            addLanguageSearch();
        }
    }

    @Override
    protected void prepareSearch() {
        searchModel = new EtkPartsSearch(getProject(), false);
    }

    @Override
    protected boolean canStartSearch() {
        PartlistFieldList requestFields = new PartlistFieldList();
        ArrayList<String> requestValues = new ArrayList<>();

        // startSearch comes first; then the request fields and values are collected and handed to
        // the model in searchModel before runSearch.
        startSearch();
        setPartListTargetInternal(requestFields, requestValues);
        searchModel.setPartListAndValues(requestFields, requestValues);
        runSearch(searchModel, true);

        // Always reports true, since the search has already been started here.
        return true;
    }

    @Override
    protected String getSearchTitle(boolean withPlus) {
        String countInfo;
        // E.g. 25 results give "25+" with withPlus and "25" without; the count fills the
        // translated parts search title.
        if (withPlus) {
            countInfo = getResultCount() + "+";
        } else {
            countInfo = Integer.toString(getResultCount());
        }

        return Translator.translate(CombinedSearchResultTypes.PARTSSEARCH.getText(), countInfo);
    }

    @Override
    protected ImageResource2 getColumnImage(EtkSectionInfo info) {
        if (info != null) {
            // A null info or any icon type not listed yields no image.
            switch (info.getIconType()) {
                case sitBasketIcon:
                    return DefaultImages.SHOP_BASKET.resolveIcon();
                case sitMatIcon:
                    // findLargestImage is called with true for material icons and with false for
                    // module icons.
                    return findLargestImage(true);
                case sitModuleIcon:
                    return findLargestImage(false);
                case sitRelatedInfoIcon:
                    return DefaultImages.RELATED_INFO.resolveIcon();
            }
        }
        return null;
    }
}
