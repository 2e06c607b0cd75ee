/*
 * Connector that holds the search form registered through setSearchForm and answers result and
 * part-list queries by delegating to it, with empty defaults while none is set. isShowing checks
 * that the form's component belongs to a window and that it and every ancestor are visible.
 * getTypedSearchForm exposes the form only when it is a MultiSearchForm.
 */
package de.cyvelix.apps.etk.base.search.host;

import de.cyvelix.apps.etk.base.config.partlist.SectionInfoList;
import de.cyvelix.apps.etk.base.forms.AbstractFormConnector;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.search.forms.MultiSearchForm;
import de.cyvelix.apps.etk.base.search.forms.SelectedItemsProvider;
import de.cyvelix.apps.etk.base.search.model.SearchResultBase;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;

import java.util.LinkedHashSet;
import java.util.Set;

public class SearchHostImpl extends AbstractFormConnector implements SearchHost {

    /**
     * Set by AbstractSearchForm's constructor through setSearchForm; stays null until then.
     */
    private SelectedItemsProvider searchForm;

    public SearchHostImpl(FormConnector currentConnector) {
        super(currentConnector);
    }


    @Override
    public Set<SearchResultBase> getResults() {
        // Without a registered form an empty set is returned instead of null.
        if (searchForm == null) {
            return new LinkedHashSet<>();
        }
        return searchForm.getSelectedItems();
    }

    @Override
    public SectionInfoList getPartList() {
        if (searchForm == null) {
            return new SectionInfoList();
        }
        return searchForm.getPartListConfig();
    }

    @Override
    public void setSearchForm(SelectedItemsProvider searchForm) {
        this.searchForm = searchForm;
    }

    @Override
    public boolean isShowing() {
        // A provider that is not a BaseForm has no component to inspect and counts as not shown,
        // as does a null provider.
        if (!(searchForm instanceof BaseForm)) {
            return false;
        }
        AbstractGuiControl component = ((BaseForm)searchForm).getComponent();
        // A component without owner window is not inside any window and therefore cannot be shown.
        if ((component == null) || (component.getOwnerWindow() == null)) {
            return false;
        }
        // A hidden parent (e.g. an inactive tab) hides the form as well.
        for (AbstractGuiControl control = component; control != null; control = control.getParent()) {
            if (!control.isVisible()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public MultiSearchForm getTypedSearchForm() {
        // Returns null for any other provider type, including none.
        if (searchForm instanceof MultiSearchForm) {
            return (MultiSearchForm)searchForm;
        }
        return null;
    }

}
