/*
 * Runs the custom search only when the project database is connected, the restriction registry
 * allows downloads and the custom search is not in the list of disabled searches. performSearch
 * checks isSearchAvailable first, then lets the superclass run and builds the search fields.
 * prepareSearch installs a CustomSearchTask as searchModel, and getCustomModel reads that model's
 * context as a CustomSearchConfig. hasSearchValues compares the field texts with the configured
 * minimum length, and canStartSearch collects part-list targets and runs the search.
 */
package de.cyvelix.apps.etk.base.search.forms;

import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.common.EditControl;
import de.cyvelix.apps.etk.base.restriction.RestrictionRegistry;
import de.cyvelix.apps.etk.base.search.host.SearchHost;
import de.cyvelix.apps.etk.base.search.model.custom.CustomSearchConfig;
import de.cyvelix.apps.etk.base.search.model.custom.CustomSearchTask;
import de.cyvelix.apps.etk.viewer.webapp.deploytool.forms.UserInterfaceAndLocalizationSettingsPanel;

import java.util.ArrayList;

/**
 * Suchformular für die benutzerdefinierte Suche.
 */
public class CustomSearchForm extends SearchBaseForm {

    public CustomSearchForm(SearchHost searchHost, BaseForm parentForm) {
        super(searchHost, parentForm);
    }

    @Override
    protected void performSearch() {
        // The early return skips the superclass call as well, so no fields are built when any one
        // of the three conditions fails.
        if (!isSearchAvailable()) {
            return;
        }
        super.performSearch();
        // This is set after super.performSearch(), so it is the value that holds once the
        // superclass has run.
        defaultSearchName = "SearchCustom";
        createSearchFields();
        addPartSearchField();
    }

    @Override
    public boolean isSearchAvailable() {
        boolean connected = getProject().getDatabase2().isConnected();
        boolean downloadAllowed = RestrictionRegistry.getInstance().allowDownload();
        boolean featureEnabled = !UserInterfaceAndLocalizationSettingsPanel.getDisabledSearches().contains(UserInterfaceAndLocalizationSettingsPanel.DISABLE_SEARCH.CUSTOM_SEARCH.getAlias());
        return connected && downloadAllowed && featureEnabled;
    }

    protected CustomSearchConfig getCustomModel() {
        // The cast holds only while searchModel's context is a CustomSearchConfig; any other type
        // throws ClassCastException.
        return (CustomSearchConfig)searchModel.getContext();
    }

    @Override
    public boolean hasSearchValues() {
        int minChars = getCustomModel().getMinChars();
        // The loop counts over the model's search fields but reads searchFields by the same
        // position, skipping null entries. With minChars 3, "ab" does not count, while "abc"
        // returns true at once; with minChars 0, any non-null field returns true, even an empty
        // one.
        for (int i = 0; i < searchModel.getContext().getSearchFields().size(); i++) {
            EditControl editField = searchFields.get(i);
            if ((editField != null)) {
                String text = editField.getText();
                if (text.length() >= minChars) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected String getSearchTitle(boolean forNonSpecialSearch) {
        return null;
    }

    @Override
    protected void prepareSearch() {
        searchModel = new CustomSearchTask(getProject());
    }

    @Override
    protected boolean canStartSearch() {
        PartlistFieldList fields = new PartlistFieldList();
        ArrayList<String> values = new ArrayList<String>();
        // The search is started before the target lists are filled: both lists start empty and are
        // filled by setPartListTargetInternal before they go to the model. The method returns true
        // in every case.
        startSearch();
        setPartListTargetInternal(fields, values);
        searchModel.setPartListAndValues(fields, values);
        runSearch(searchModel, true);
        return true;
    }
}
