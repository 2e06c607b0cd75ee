/*
 * Base for editable navigation forms: it passes search requests on to a single registered callback
 * and obtains its current node by asking the subclass to create one. Subclasses supply the edit
 * state, apply and discard, connector and menu handling, and the image.
 */
package de.cyvelix.apps.etk.base.extnav.forms;

import de.cyvelix.apps.etk.base.extnav.NavNode;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.forms.events.SearchCallback;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.viewer.history.HistoryEntry;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;

import java.util.List;

public abstract class AbstractExtNavEditForm extends AbstractExtNavForm {

    /**
     * Holds at most one callback; a later onEvent call replaces the earlier one.
     */
    private SearchCallback callback;

    public AbstractExtNavEditForm(FormConnector formConnector, BaseForm baseForm) {
        super(formConnector, baseForm);
    }

    public void forwardCallback(String matchingList, List<String> tablesForDialog, List<String> tablesForSearch) {
        // With no callback registered, the search request is dropped without effect.
        if (callback != null)
            callback.onSearch(matchingList, tablesForDialog, tablesForSearch);
    }

    public void onEvent(SearchCallback callback) {
        this.callback = callback;
    }

    @Override
    protected NavNode computeNode() {
        // Each computation builds a node via createNode; caching is left to getCurrentNode in the
        // parent class.
        return createNode();
    }

    abstract public NavNode createNode();

    abstract public boolean isEditable();

    abstract public void setEditable(boolean editable);

    abstract public void applyChanges();

    abstract public void discardChanges();

    abstract public void addConnector(AbstractGuiControl control);

    abstract public void setNavigationMenu(HistoryEntry menuItem);

    abstract public void removeItem(HistoryEntry menuItem);

    abstract public void setImage(ImageResource2 imageResource);
}
