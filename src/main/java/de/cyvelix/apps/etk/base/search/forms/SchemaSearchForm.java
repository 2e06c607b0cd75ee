/*
 * Offers a schema search over the EDocu structure through an EDocuSearch model kept in the
 * inherited searchModel field. The search is offered only when the project has an EDocu base and
 * an EDocu root node, the restriction registry's allowRename check passes and the EDocu alias is
 * not disabled. performSearch builds the fields and the EDocu row, prepareSearch creates the
 * model, and canStartSearch copies the form input into it and starts it. getColumnImage picks the
 * result column icon for material and module entries.
 */
package de.cyvelix.apps.etk.base.search.forms;

import de.cyvelix.apps.etk.base.config.partlist.EtkSectionInfo;
import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.search.CombinedSearchResultTypes;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.common.EditControl;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.restriction.RestrictionRegistry;
import de.cyvelix.apps.etk.base.search.host.SearchHost;
import de.cyvelix.apps.etk.base.search.model.EDocuSearch;
import de.cyvelix.apps.etk.base.search.model.SearchResultIconType;
import de.cyvelix.apps.etk.viewer.webapp.deploytool.forms.UserInterfaceAndLocalizationSettingsPanel;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementierung der Schemasuche
 */
public class SchemaSearchForm extends SearchBaseForm {

    public SchemaSearchForm(SearchHost parentForm, BaseForm parent) {
        super(parentForm, parent);
        // Order controls and additional info are hidden only for an available search; both result
        // icons below are shown either way.
        if (isSearchAvailable()) {
            setOrderControlsVisible(false);
            setAdditionalInfoVisible(false);
        }
        resultPresenter.showIcon(SearchResultIconType.BASKET);
        resultPresenter.showIcon(SearchResultIconType.RELATED_INFO);
    }

    @Override
    public boolean isSearchAvailable() {
        boolean hasEdocuConfig = getProject().hasEDocuRootNode();
        boolean allowRemoteAccess = RestrictionRegistry.getInstance().allowRename();
        boolean isDisabledSearch = UserInterfaceAndLocalizationSettingsPanel.getDisabledSearches().contains(UserInterfaceAndLocalizationSettingsPanel.DISABLE_SEARCH.EDOCU_SEARCH.getAlias());

        return getProject().hasEDocuBase() && hasEdocuConfig && allowRemoteAccess && !isDisabledSearch;
    }

    @Override
    protected void performSearch() {
        // An unavailable search leaves the form without a default name, fields or EDocu row.
        if (!isSearchAvailable()) {
            return;
        }

        defaultSearchName = "SearchEDocu";
        super.performSearch();

        // Fields and the EDocu row need a live database connection; without one no search inputs
        // are created.
        if (getDb().isConnected()) {
            refreshFieldIcons(true, false, false);
            createSearchFields();
            addEdocuSearchRow();
        }
    }

    @Override
    protected void prepareSearch() {
        searchModel = new EDocuSearch(getProject(), false);
    }

    @Override
    protected boolean canStartSearch() {
        PartlistFieldList fieldList = new PartlistFieldList();
        List<String> searchValues = new ArrayList<>();

        // Unlike the document search there is no index check, so this method always starts the
        // search and returns true.
        startSearch();
        setPartListTargetInternal(fieldList, searchValues);
        String searchString = "";
        // If the form has no EDocu field, the model gets an empty search string.
        EditControl searchFullTextField = getSearchField("ESTRUCT", "$$EDOCUFIELD$$", false, true);
        if (searchFullTextField != null) {
            searchString = searchFullTextField.getText();
        }

        ((EDocuSearch)searchModel).setSearchString(searchString);
        ((EDocuSearch)searchModel).setPartListAndValues(fieldList, searchValues);
        runSearch(searchModel, true);
        return true;
    }

    @Override
    protected String getSearchTitle(boolean monitorResultCount) {
        // With monitoring on, 7 hits show as "7+", otherwise "7", inserted as %1 into the schema
        // search text.
        String searchResultCount = monitorResultCount ? getResultCount() + "+" : Integer.toString(getResultCount());
        return Translator.translate(CombinedSearchResultTypes.SCHEMASEARCH.getText(), searchResultCount);
    }

    @Override
    protected ImageResource2 getColumnImage(EtkSectionInfo type) {
        // Null types and any icon type other than material or module give null, so those columns
        // get no image.
        ImageResource2 result = null;
        if (type != null) {
            switch (type.getIconType()) {
                case sitMatIcon:
                case sitModuleIcon:
                    result = DefaultImages.BMK.resolveIcon();
                    ImageResource2 tmp = DefaultImages.SCHEMATIC_ITEM.resolveIcon();
                    if (result != null && tmp != null) {
                        // The wider icon wins, so the column fits both: a 16-wide BMK icon and a
                        // 20-wide schematic icon yield the schematic one. If either icon is
                        // missing, the BMK icon is kept, which may be null.
                        result = tmp.getWidth() > result.getWidth() ? tmp : result;
                    }
                    break;
            }
        }
        return result;
    }
}
