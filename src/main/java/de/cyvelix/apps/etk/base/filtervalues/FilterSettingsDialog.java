/*
 * Shows a modal window with one FilterItemPanel per valid, visible filter type, all working on a
 * copy of the project's filter settings so that edits stay local until confirmed. The constructor
 * copies the project's filter, then initButtons calls loadItems, which reloads that copy from the
 * project, builds the item panels and decides which buttons are shown. OK and Apply save the copy
 * for the user and then sync each changed type back into the filter returned by getFilter,
 * tracking the changes and firing a ProjectStateEvent when anything changed. Cancel and closing
 * the window save nothing.
 */
package de.cyvelix.apps.etk.base.filtervalues;

import de.cyvelix.apps.etk.base.filtersettings.filtervalues.events.FilterValueChangedEvent;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.project.events.ProjectStateEvent;
import de.cyvelix.apps.etk.base.project.filter.EtkFilterTyp;
import de.cyvelix.apps.etk.base.project.filter.FilterSettings;
import de.cyvelix.apps.etk.base.tracking.JavaviewerTrackingEvent;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.TrackingConfig;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.TrackingFacade;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTitledPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonOnPanel;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.misc.observer.ObserverCallback;
import de.cyvelix.util.misc.observer.ObserverEvent;

import java.util.ArrayList;
import java.util.List;

public class FilterSettingsDialog extends BaseForm {

    /**
     * Working copy edited by the item panels; the filter returned by getFilter is changed only in
     * applyChanges.
     */
    private FilterSettings filterSettings;
    /**
     * Item panels in display order; after loadItems the active ones come first.
     */
    private List<FilterItemPanel> itemPanels = new ArrayList<>();

    public FilterSettingsDialog(FormConnector connector, BaseForm parent) {
        super(connector, parent);
        initWindow(null);
        filterSettings = new FilterSettings();
        // The copy must exist before initButtons, because loadItems inside it reloads
        // filterSettings and reads its filter types.
        filterSettings.copyFrom(connector.getProject().getFilter());
        initButtons();
        window.setMinimumHeight(350);
        window.setMinimumWidth(500);
    }

    private void initButtons() {
        // APPLY starts hidden and is shown again only when at least one entry is editable.
        window.buttonPanel.setButtonVisible(GuiButtonOnPanel.ButtonType.APPLY, false);
        // Calls deactivate on every panel. This leaves read-only filters unchanged and fires no
        // value-change event, so it does not mark filterSettings dirty.
        GuiButton deactivateAll = window.buttonPanel.addCustomButton("!!Alle deaktivieren");
        deactivateAll.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent c1) {
                for (FilterItemPanel i : itemPanels) {
                    i.deactivate();
                }
            }
        });

        // loadItems returns true when no shown entry is editable, including when none is shown
        // because its flag starts true; then deactivate-all and OK are hidden and APPLY stays
        // hidden.
        if (loadItems()) {
            deactivateAll.setVisible(false);
            window.buttonPanel.setButtonVisible(GuiButtonOnPanel.ButtonType.OK, false);
        } else {
            window.buttonPanel.setButtonVisible(GuiButtonOnPanel.ButtonType.APPLY, true);
        }
    }

    /**
     * Rebuilds the panel list from scratch. It clears both the list and itemsPanel before adding
     * one panel for each filter type that is valid and not hidden.
     */
    private boolean loadItems() {
        filterSettings.load(getProject());
        itemPanels.clear();
        window.itemsPanel.removeAllChildren();

        for (EtkFilterTyp typ : filterSettings.getFilterTypes()) {
            if (typ.isValid() && !typ.isHidden()) {
                FilterItemPanel itemPanel = new FilterItemPanel(getConnector(), this, typ);
                itemPanels.add(itemPanel);
                // Any value change in a panel marks the working copy dirty; activation toggles do
                // not.
                itemPanel.addListener(new ObserverCallback(helper, FilterValueChangedEvent.class) {
                    @Override
                    public void onEvent(ObserverEvent observerEvent) {
                        filterSettings.setDirty(true);
                    }
                });
            }
        }

        // aktive Filter nach vorne sortieren
        boolean allReadOnly = true;
        // Walks backwards so that remove(i) never shifts an entry still to be visited; active
        // panels are collected in reverse and put back at the front. Example: A active, B
        // inactive, C active gives active = [C, A] and the final order C, A, B.
        List active = new ArrayList();
        for (int i = itemPanels.size() - 1; i >= 0; i--) {
            FilterItemPanel itemPanel = itemPanels.get(i);
            if (itemPanel.isActive()) {
                active.add(itemPanel);
                itemPanels.remove(i);
            }
            // Checked for every panel, active or not, so a single editable entry makes the result
            // false.
            if (!itemPanel.isReadOnly()) {
                allReadOnly = false;
            }
        }
        itemPanels.addAll(0, active);

        // y grows by one per panel, so each panel gets its own grid position in list order.
        int y = 0;
        for (FilterItemPanel itemPanel : itemPanels) {
            GridBagConstraintsData c = new GridBagConstraintsData(0, y, 1, 1, 100.0, 0.0, "c", "h", 4, 8, 0, 8);
            itemPanel.getPanel().setConstraints(c);
            window.itemsPanel.addChild2(itemPanel.getPanel());
            y++;
        }
        return allReadOnly;
    }


    /**
     * Returns false at the first invalid panel; with FilterItemPanel.isValid returning true, the
     * result is true for any list.
     */
    private boolean allItemsValid() {
        for (FilterItemPanel itemPanel : itemPanels) {
            if (!itemPanel.isValid()) {
                return false;
            }
        }
        return true;
    }

    /**
     * For each type of the filter from getFilter, it looks up the matching type in the working
     * copy and skips types without a match. When their states differ it syncs the type from the
     * copy and reports a change.
     */
    private boolean applyChanges() {
        boolean changed = false;
        for (EtkFilterTyp origTyp : getFilter().getFilterTypes()) {
            EtkFilterTyp changedTyp = filterSettings.findSameType(origTyp);
            if (changedTyp != null) {
                // Computed before syncFrom, which would make both active flags equal.
                boolean active_changed = !(origTyp.isActive() == changedTyp.isActive());
                if (!origTyp.isSameState(changedTyp)) {
                    origTyp.syncFrom(changedTyp);
                    changed = true;

                    // Aktivierungswechsel wird immer getrackt, sonstige Änderungen nur außerhalb des Legacy-Modus
                    if ((active_changed)
                                || (!TrackingConfig.isLegacyMode(getProject().getActiveConfig(), TrackingConfig.getConfigPath()))) {
                        // The tracking call sends the filter name, On or Off by the updated active
                        // flag, and its current filter values.
                        String value = origTyp.isActive() ? "On" : "Off";
                        TrackingFacade.trackForCurrentUser(JavaviewerTrackingEvent.CATALOG_FILTER_EVENT, origTyp.getName(), value, "", origTyp.getFilterValues());
                    }
                }
            }
        }
        return changed;
    }

    /**
     * Saves the working copy for the user only when every entry is valid; the filter from
     * getFilter is changed separately by applyChanges.
     */
    private boolean validateAndSave() {
        if (allItemsValid()) {
            filterSettings.saveToUser(getProject());
            return true;
        }
        return false;
    }

    public GuiPanel getPanel() {
        return null;
    }

    /**
     * Shows the window modally; the result comes from onOk or onCancel.
     */
    public ModalResult showDialog() {
        return window.showModal();
    }

    @Override
    public void close() {
        window.setVisible(false);
        super.close();
    }


    /**
     * Apply keeps the window open: after a successful save it fires a ProjectStateEvent only if
     * applyChanges changed at least one type.
     */
    private void onApply(ControlEvent c1) {
        if (validateAndSave()) {
            if (applyChanges()) {
                getProject().fireEvent(new ProjectStateEvent());
            }
        }
    }

    /**
     * Also runs when the window is closed; it sets CANCEL and closes without saving or syncing
     * anything.
     */
    private void onCancel(ControlEvent c1) {
        window.setModalResult(ModalResult.CANCEL);
        close();
    }

    /**
     * Saves and closes when every entry is valid, then syncs changes, fires a ProjectStateEvent if
     * anything changed and sets OK as the modal result.
     */
    private void onOk(ControlEvent c1) {
        if (validateAndSave()) {
            close();
        }
        if (applyChanges()) {
            getProject().fireEvent(new ProjectStateEvent());
        }
        window.setModalResult(ModalResult.OK);
    }


    protected void initWindow(Translator translator) {
        // Called from the constructor before anything else touches window.
        this.window = new FilterSettingsWindow(translator);
        window.setDesignResolution(96);
    }

    /**
     * Assigned by initWindow; the outer form reads the window's private panels directly.
     */
    protected FilterSettingsWindow window;


    @Override
    public AbstractGuiControl getComponent() {
        return getPanel();
    }

    private class FilterSettingsWindow extends GuiWindow  {

        //<editor-fold defaultstate="collapsed" desc="variable declaration">
        private GuiTitledPanel title;
        private ScrollPane scrollPanel;
        private GuiPanel itemsPanel;
        private GuiButtonPanel buttonPanel;
        //</editor-fold>

        private FilterSettingsWindow(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);
            setVisible(false);
            // Closing the window is handled exactly like Cancel.
            addEventListener(new BaseEventListener("closingEvent") {
                @Override
                public void handleEvent(ControlEvent c1) {
                    onCancel(c1);
                }
            });
            setTitle("!!Anzeigefilter setzen");
            //<editor-fold defaultstate="collapsed" desc="layout this">
            LayoutBorder layoutBorder = new LayoutBorder();
            setLayout(layoutBorder);
            //</editor-fold>

            this.title = new GuiTitledPanel();
            this.title.setName("title");
            this.title.setDesignResolution(96);
            this.title.applyTranslator(translator);
            this.title.setScaleForResolution(true);
            this.title.setMinimumWidth(10);
            this.title.setMinimumHeight(50);
            this.title.setTitle("!!Anzeigefilter setzen...");
            BorderConstraints borderConstraints_title = new BorderConstraints();
            borderConstraints_title.setPosition("north");
            this.title.setConstraints(borderConstraints_title);
            addChild2(this.title);
            this.scrollPanel = new ScrollPane();
            this.scrollPanel.setName("scrollPanelFilterItems");
            this.scrollPanel.setDesignResolution(96);
            this.scrollPanel.applyTranslator(translator);
            this.scrollPanel.setScaleForResolution(true);
            this.itemsPanel = new GuiPanel();
            this.itemsPanel.setName("panelFilterItems");
            this.itemsPanel.setDesignResolution(96);
            this.itemsPanel.applyTranslator(translator);
            this.itemsPanel.setScaleForResolution(true);
            this.itemsPanel.setMinimumWidth(10);
            this.itemsPanel.setMinimumHeight(10);
            this.itemsPanel.setBorderColor(new NamedColor("clBlack"));
            LayoutGridBag layoutGridBag_panelFilterItems = new LayoutGridBag();
            layoutGridBag_panelFilterItems.setCentered(false);
            this.itemsPanel.setLayout(layoutGridBag_panelFilterItems);
            BorderConstraints borderConstraints_itemsPanel = new BorderConstraints();
            this.itemsPanel.setConstraints(borderConstraints_itemsPanel);
            this.scrollPanel.addChild2(this.itemsPanel);
            BorderConstraints borderConstraints_scrollPanel = new BorderConstraints();
            this.scrollPanel.setConstraints(borderConstraints_scrollPanel);
            addChild2(this.scrollPanel);
            this.buttonPanel = new GuiButtonPanel();
            this.buttonPanel.setName("buttonPanel");
            this.buttonPanel.setDesignResolution(96);
            this.buttonPanel.applyTranslator(translator);
            this.buttonPanel.setScaleForResolution(true);
            this.buttonPanel.setMinimumWidth(10);
            this.buttonPanel.setMinimumHeight(10);
            // The OK, Cancel and Apply events of the button panel go to onOk, onCancel and
            // onApply.
            this.buttonPanel.addEventListener(new BaseEventListener("buttonOKActionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent c1) {
                    onOk(c1);
                }
            });
            this.buttonPanel.addEventListener(new BaseEventListener("buttonCancelActionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent c1) {
                    onCancel(c1);
                }
            });
            this.buttonPanel.addEventListener(new BaseEventListener("buttonApplyActionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent c1) {
                    onApply(c1);
                }
            });
            BorderConstraints borderConstraints_buttonPanel = new BorderConstraints();
            borderConstraints_buttonPanel.setPosition("south");
            this.buttonPanel.setConstraints(borderConstraints_buttonPanel);
            addChild2(this.buttonPanel);
        }
    }
}
