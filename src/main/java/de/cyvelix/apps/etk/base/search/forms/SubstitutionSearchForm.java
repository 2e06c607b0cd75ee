/*
 * Offers a substitution search as a tab form, built on the substitution preview form. It is
 * available only with a database connector, the History license, copy permission from the
 * restriction registry, and the substitution search not disabled in the interface settings.
 * performSearch sets up part search fields when the database is connected and limits the result
 * table to single selection. prepareSearch supplies a SubstitutionSearch model, which
 * canStartSearch fills with target fields and values before running it.
 */
package de.cyvelix.apps.etk.base.search.forms;

import de.cyvelix.apps.etk.base.config.partlist.EtkSectionInfo;
import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.search.CombinedSearchResultTypes;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.restriction.RestrictionRegistry;
import de.cyvelix.apps.etk.base.search.host.SearchHost;
import de.cyvelix.apps.etk.base.search.model.SearchResultIconType;
import de.cyvelix.apps.etk.base.search.model.SubstitutionSearch;
import de.cyvelix.apps.etk.viewer.webapp.deploytool.forms.UserInterfaceAndLocalizationSettingsPanel;
import de.cyvelix.framework.modules.gui.controls.table.TableSelectionMode;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

import java.util.ArrayList;

public class SubstitutionSearchForm extends SubstitutionPreviewForm {

    /**
     * Konstruktor.
     */
    public SubstitutionSearchForm(SearchHost owner, BaseForm searchContext) {
        super(owner, searchContext);

        // Order controls and additional info are hidden only for an available search, while the
        // basket and related-info icons below are requested in every case.
        if (isSearchAvailable()) {
            setOrderControlsVisible(false); //hier sollen keine Bestellmengen gesetzt werden
            setAdditionalInfoVisible(false); //die Zusatzinfos werden nicht angezeigt
        }
        // Korb planen
        resultPresenter.showIcon(SearchResultIconType.BASKET);
        // RelatedInfo planen.
        resultPresenter.showIcon(SearchResultIconType.RELATED_INFO);
    }

    @Override
    public boolean isSearchAvailable() {
        boolean hasPartsData = getDbLayer().getConnector() != null;
        boolean hasHistory = getProject().isLicensed("History");
        boolean deactivated = UserInterfaceAndLocalizationSettingsPanel.getDisabledSearches().contains(UserInterfaceAndLocalizationSettingsPanel.DISABLE_SEARCH.SUBSTITUTION_SEARCH.getAlias());
        boolean restrictionsAllowCopy = !deactivated && RestrictionRegistry.getInstance().allowCopy();
        // Every condition must hold; e.g. a licensed, connected installation still returns false
        // when the registry forbids copying.
        return hasPartsData && hasHistory && restrictionsAllowCopy && !deactivated;
    }

    @Override
    protected void performSearch() {
        if (!isSearchAvailable()) {
            return;
        }
        defaultSearchName = "SearchSubst";
        super.performSearch();
        if (getDb().isConnected()) {
            refreshFieldIcons(false, true, false);
            createSearchFields();
            addPartSearchField();
        }
        // Single selection is set after the field setup and whatever the database connection
        // state, once the availability check has passed.
        getResultTable().setSelectionMode(TableSelectionMode.SELECTION_MODE_SINGLE_SELECTION);
    }


    @Override
    protected boolean canStartSearch() {
        PartlistFieldList requestFields = new PartlistFieldList();
        ArrayList<String> requestValues = new ArrayList<>();

        // Follows the same sequence as the parts search: start, collect the request fields and
        // values, hand them to searchModel, then run; the method always returns true.
        startSearch();
        setPartListTargetInternal(requestFields, requestValues);
        searchModel.setPartListAndValues(requestFields, requestValues);
        runSearch(searchModel, true);

        return true;
    }

    @Override
    protected void prepareSearch() {
        searchModel = new SubstitutionSearch(getProject(), false);
    }

    @Override
    protected String getSearchTitle(boolean withPlus) {
        String countInfo;
        if (withPlus) {
            countInfo = getResultCount() + "+";
        } else {
            countInfo = Integer.toString(getResultCount());
        }
        // The translated substitution title receives the count, e.g. "7" or "7+".
        return Translator.translate(CombinedSearchResultTypes.SUBSTITUTIONSEARCH.getText(), countInfo);
    }

    @Override
    protected ImageResource2 getColumnImage(EtkSectionInfo info) {
        // Module and material icon columns both show the substitution icon; every other icon type
        // gives null.
        switch (info.getIconType()) {
            case sitModuleIcon:
            case sitMatIcon:
                return DefaultImages.SUBSTITUTION.resolveIcon();
        }
        return null;
    }
}
