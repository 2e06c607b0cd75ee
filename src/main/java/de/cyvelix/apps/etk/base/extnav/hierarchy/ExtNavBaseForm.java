/*
 * Provides the common base for navigation forms: one optional callback per kind of event, filter
 * application to the project, a button-state observer, and history capture and restore of the
 * current structure. Subclasses receive listeners through the setters and trigger them through the
 * fire and apply methods, each of which does nothing while its listener is unset. The constructor
 * calls applyTranslation and then init, so subclasses build their controls in the first hook and
 * configure them in the second. captureState and restoreState work as a pair through a
 * StructureFilterItem that holds the project's structure path.
 */
package de.cyvelix.apps.etk.base.extnav.hierarchy;

import de.cyvelix.apps.etk.base.extnav.ExtNavHelper;
import de.cyvelix.apps.etk.base.extnav.NavNode;
import de.cyvelix.apps.etk.base.extnav.ui.StructureFilterItem;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.forms.listener.ActionTriggerListener;
import de.cyvelix.apps.etk.base.forms.events.ChangeListener2;
import de.cyvelix.apps.etk.base.forms.events.DblClickListener;
import de.cyvelix.apps.etk.base.forms.events.MenuHandler;
import de.cyvelix.apps.etk.plugins.interfaces.RefreshListener;
import de.cyvelix.apps.etk.base.forms.events.SearchCallback;
import de.cyvelix.apps.etk.base.forms.events.StartSearchListener;
import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.project.events.ButtonStateEvent;
import de.cyvelix.apps.etk.base.project.events.ProjectStateEvent;
import de.cyvelix.apps.etk.base.project.filter.FilterSettings;
import de.cyvelix.apps.etk.base.project.structure.ids.StructureByVNodeId;
import de.cyvelix.apps.etk.base.search.model.SearchTerm;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.viewer.history.HistoryEntry;
import de.cyvelix.framework.modules.gui.controls.viewer.history.HistoryListener;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.misc.observer.ObserverCallback;
import de.cyvelix.util.misc.observer.ObserverEvent;

import java.util.List;

public abstract class ExtNavBaseForm extends BaseForm implements HistoryListener {

    protected boolean active;
    private String headerText;
    private ChangeListener2 changeListener;
    private RefreshListener refreshListener;
    private StartSearchListener searchListener;
    private DblClickListener doubleClickListener;
    private MenuHandler selectionListener;
    private ActionTriggerListener actionListener;
    private SearchCallback listListener;

    /**
     * Both hooks run inside this constructor, before any subclass constructor body and subclass
     * field initializers. A subclass field that has an initializer is reset after the hooks assign
     * it, and the hooks cannot use arguments that only the subclass constructor receives.
     */
    public ExtNavBaseForm(FormConnector owner, BaseForm parent) {
        super(owner, parent);
        applyTranslation(null);
        init();
    }

    /**
     * Hook for building controls; empty here, and called with a null translator from the
     * constructor.
     */
    protected void applyTranslation(Translator translator) {
    }


    /**
     * Runs after applyTranslation, so controls created there already exist here.
     */
    public void init() {
    }

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }


    /**
     * Each setter keeps a single listener and replaces any earlier one. Passing null unsets it,
     * which makes the matching notifier a no-op.
     */
    public void setChangeListener(ChangeListener2 changeListener) {
        this.changeListener = changeListener;
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setSelectionListener(MenuHandler listener) {
        this.selectionListener = listener;
    }

    public void setActionListener(ActionTriggerListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setListListener(SearchCallback listListener) {
        this.listListener = listListener;
    }

    public void setSearchListener(StartSearchListener searchListener) {
        this.searchListener = searchListener;
    }

    public void setDoubleClickListener(DblClickListener doubleClickListener) {
        this.doubleClickListener = doubleClickListener;
    }

    public void onStatusChanged(String header, String text) {
    }

    public void onShow2() {
    }

    public void onParentChanged(BaseForm o, String[] sByOld) {
    }

    public void onModalResult(ModalResult modalResult) {
    }

    public void setActive(boolean checkedState) {
        this.active = checkedState;
    }

    public boolean isCloseable() {
        return true;
    }

    /**
     * Returns a fresh, empty NavNode on every call.
     */
    public NavNode createSearchParams() {
        return new NavNode();
    }

    public ImageResource2 getSelectionModel() {
        return null;
    }

    public void onFocus() {

    }

    /**
     * Works on a copy. It starts from the project's filter, lets fillFilter change it, loads it
     * against the project, and only then copies it back, so the project filter is not left
     * half-updated. A ProjectStateEvent with this form as source is fired only when projectChange
     * is true.
     */
    public void applyFilter(boolean projectChange) {
        FilterSettings newFilter = new FilterSettings();
        newFilter.copyFrom(getProject().getFilter());
        fillFilter(newFilter);
        newFilter.load(getProject());
        getProject().getFilter().copyFrom(newFilter);
        if (projectChange) {
            getProject().fireEvent(new ProjectStateEvent(this));
        }
    }

    /**
     * Overridable step of applyFilter; it runs on the copy before newFilter.load.
     */
    public void fillFilter(FilterSettings filter) {
        filter.applyFilters(getProject(), true, false);
    }


    public abstract void addToContainer(AbstractGuiControl container);

    public boolean isAutoSearch() {
        return false;
    }

    public DBDataObjectAttributesList createDbContext() {
        return new DBDataObjectAttributesList();
    }

    public EtkMultiSprache createMultiLangText(DBDataObjectAttributes context) {
        return new EtkMultiSprache();
    }

    public void fireChange() {
        if (changeListener != null) {
            changeListener.onChange();
        }
    }

    public void refreshSearch() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public void startSearch() {
        if (searchListener != null) {
            searchListener.onStartSearch();
        }
    }


    protected void fireDoubleClick() {
        if (doubleClickListener != null) {
            doubleClickListener.onDblClick();
        }
    }

    protected void fireAction() {
        if (actionListener != null) {
            actionListener.onAction();
        }
    }

    /**
     * Passes the type and both entry lists unchanged to the list listener's onSearch.
     */
    public void applyListEntries(String type, List<String> oldEntries, List<String> newEntries) {
        if (listListener != null) {
            listListener.onSearch(type, oldEntries, newEntries);
        }
    }

    protected void applySelection(ImageResource2 selection) {
        if (selectionListener != null) {
            selectionListener.handleMenuEvent(selection);
        }
    }

    /**
     * Fires the button's opened event only when check is true; with false the call does nothing.
     */
    public void pressButton(GuiButton target, boolean check) {
        if (check) {
            target.fireOpenedEvent();
        }
    }

    /**
     * Registers a project-level observer for ButtonStateEvent that copies the event's enabled flag
     * onto the button. Events with no sender form are applied as well.
     */
    protected void addButtonStateObserver(GuiButton button) {
        getProject().registerListener(new ObserverCallback(helper, ButtonStateEvent.class) {
            @Override
            public void onEvent(ObserverEvent event) {
                ButtonStateEvent stateEvent = (ButtonStateEvent)event;
                ExtNavBaseForm sender = stateEvent.getSenderForm();
                // Ereignisse, die von diesem Formular selbst stammen, werden ignoriert
                if (sender == null || !sender.equals(ExtNavBaseForm.this)) {
                    boolean enabled = stateEvent.isButtonEnabled();
                    button.setEnabled(enabled);
                }
            }
        });
    }

    /**
     * Builds search terms from the start parameters and hands them to setSearchModels. That method
     * is empty here, so this call only has an effect in a form that overrides it.
     */
    public void handleInput(StartParameters startParameters) {
        setSearchModels(ExtNavHelper.createSearchEntries(startParameters));
    }

    public void setSearchModels(SearchTerm... searchTerms) {

    }

    /**
     * Walks from the last index down, so removing a field never shifts fields that are not yet
     * visited. For example, removing index 3 of five leaves indices 0 to 2 in place for the next
     * steps. Matching uses the column key's name.
     */
    protected void removeMatchingParts(PartlistFieldList list, List<String> colsToRemove) {
        for (int i = list.size() - 1; i >= 0; i--) {
            SingleFieldColumn col = list.getField(i);
            if (colsToRemove.contains(col.getKey().getName())) {
                list.removeFieldAt(i);
            }
        }
    }

    @Override
    public void close() {
        // Detaches the form's component from its container before the base close runs; a null
        // component is skipped.
        if (getComponent() != null) {
            getComponent().removeFromParent();
        }
        super.close();
    }

    /**
     * Records the project's current structure path in a new StructureFilterItem, marks it valid
     * and attaches it as the history entry's child.
     */
    @Override
    public void captureState(HistoryEntry actHistoryEntry) {
        StructureFilterItem result = new StructureFilterItem();
        result.setStructure(getProject().getRootNodes().getStructure());
        result.setValid(true);
        actHistoryEntry.setChild(result);
    }

    @Override
    public void restoreState(HistoryEntry historyItem) {
        // Expects historyItem itself to be a StructureFilterItem; any other entry type throws
        // ClassCastException here.
        StructureFilterItem filter = (StructureFilterItem)historyItem;
        // Returns without action while the viewer's navigator reports that it is navigating.
        if (getConnector().getViewerForm().getNavigator().isNavigating()) {
            return;
        }
        StructureByVNodeId newStructurePath = getProject().getRootNodes().getStructure();
        // Navigates only when the stored structure differs from the current one, so restoring the
        // entry for the current location does nothing.
        if (!filter.matchesStructure(newStructurePath)) {
            getConnector().getViewerForm().navigateTo(filter.getStructure());
        }
    }
}
