/*
 * Presents an editable list of the catalog's filters with a reset button and an apply button. The
 * list items are built from filterModel, a separate FilterSettings copy of the project filter, so
 * the view can compare its copy with the project filter to find pending changes. Applying saves
 * the model for the user, copies each changed state into the project filter and tracks it, then
 * fires a ProjectStateEvent. This view also listens for that event, so it recopies the project
 * filter and rebuilds its items. An action-state change is fired after that so the buttons
 * re-evaluate whether they are visible and enabled.
 */
package de.cyvelix.apps.etk.base.viewermain.forms.navigation.filter;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.project.events.NullSenderEvent;
import de.cyvelix.apps.etk.base.project.events.ProjectStateEvent;
import de.cyvelix.apps.etk.base.project.filter.EtkFilterTyp;
import de.cyvelix.apps.etk.base.project.filter.FilterSettings;
import de.cyvelix.apps.etk.base.tracking.JavaviewerTrackingEvent;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.TrackingConfig;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.TrackingFacade;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.AbstractActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemManager;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChange;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.ActionButton;
import de.cyvelix.util.misc.observer.ObserverCallback;
import de.cyvelix.util.misc.observer.ObserverEvent;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class FilterView extends BaseForm {
    /**
     * Working copy kept apart from the project's filter, so that hasPendingChanges and
     * trackChangedFilters can compare the two.
     */
    private FilterSettings filterModel;
    /**
     * Kept in step with listPanel's children: rebuildFilterItems clears both and refills them
     * together.
     */
    private List<FilterItem> filterItems = new ArrayList<>();

    private GuiPanel rootPanel;
    private GuiPanel listPanel;
    private GuiPanel contentPanel;

    private Dimension listSize;
    private ScrollPane scrollPane;

    public FilterView(BaseForm parentView) {
        super(parentView.getConnector(), parentView);

        filterModel = new FilterSettings();
        filterModel.copyFrom(parentView.getProject().getFilter());

        rootPanel = new GuiPanel();
        rootPanel.setLayout(new LayoutBorder());
        GuiLabel caption = new GuiLabel();
        caption.assignThemeStyles(ThemeKey.dialogTitle);
        caption.setText("!!Katalog filtern");
        caption.setPaddingAll(AppContext.getInstance().getGridUnit());
        caption.setOverflowHidden(true);
        rootPanel.addNorth(caption);

        contentPanel = new GuiPanel(new LayoutBorder());
        contentPanel.setBackgroundColor(DesignColor.transparent);


        scrollPane = new ScrollPane();
        scrollPane.setHorizontalScrollEnabled(false);
        listPanel = new GuiPanel();
        listPanel.setLayout(new LayoutGridBag(false));
        scrollPane.addChild(listPanel);

        contentPanel.addCenter(scrollPane);
        rootPanel.addCenter(contentPanel);

        GuiPanel southPanel = new GuiPanel();
        southPanel.setLayout(new LayoutGridBag());
        ActionButton clearFilterButton = new ActionButton(createClearItem());
        clearFilterButton.assignThemeStyles(ThemeKey.subtleButton);
        GridBagConstraintsData gbcClear = new GridBagConstraintsData(0, 0, 1, 1, 0, 0, "c", "h", 16, 16, 0, 16);
        gbcClear.setInsetsTop(16);
        clearFilterButton.setConstraints(gbcClear);

        southPanel.addChild(clearFilterButton);
        ActionButton applyFilterButton = new ActionButton(createApplyItem());
        applyFilterButton.setDefaultButton(true);
        applyFilterButton.assignThemeStyles(ThemeKey.highlightButton);
        applyFilterButton.setConstraints(new GridBagConstraintsData(0, 1, 1, 1, 100, 0, "c", "h", 0, 16, 16, 16));
        southPanel.addChild(applyFilterButton);
        southPanel.setBackgroundColor(DesignColor.transparent);
        rootPanel.addSouth(southPanel);

        // Runs after listPanel exists, because rebuildFilterItems adds to it, and before
        // applyTheme, so the new item panels get styled too.
        loadFilters();

        // Every ProjectStateEvent, including the one applyFilters fires, replaces the model with
        // the project's current filter and rebuilds all items, which drops any edits not yet
        // applied.
        getProject().registerListener(new ObserverCallback(getHelper(), ProjectStateEvent.class) {
            @Override
            public void onEvent(ObserverEvent event) {
                // Filter wurde verändert, Filteranzeige neu generieren
                filterModel.copyFrom(parent.getProject().getFilter());
                rebuildFilterItems();
            }
        });

        ThemeManager.getInstance().applyTheme(rootPanel);
        // contentPanel's size is the visible area around the scroll pane, remembered for later
        // width updates.
        contentPanel.addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                listSize = new Dimension(event.getIntAttribute("newWidth"), event.getIntAttribute("newHeight"));
                updateListWidth();
            }
        });
        // A change in list height can make a scrollbar appear or vanish, so the width is
        // recomputed from the stored visible size.
        listPanel.addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                updateListWidth();
            }
        });

    }

    /**
     * Width is the visible width less the app spacing, and less the scrollbar when the content is
     * taller; for example, 320 wide with spacing 8, scrollbar 15, content 600 and visible height
     * 400 gives 297.
     */
    private void updateListWidth() {
        if (listSize != null) {
            int width = listSize.width - AppContext.getInstance().getSpacing();
            // Scrollbar-Breite abziehen, wenn der Inhalt höher als der sichtbare Bereich ist
            if (listPanel.getLayoutHeight() > listSize.height) {
                width -= scrollPane.getScrollbarWidth();
            }
            listPanel.setMaximumWidth(width);
            listPanel.setMinimumWidth(width);
        }
    }

    /**
     * Reset clears every item and applies at once, so the cleared state reaches the project
     * without pressing apply.
     */
    private ActionItem createClearItem() {
        return new ActionItem("clear", new AbstractActionItem() {
            @Override
            public void execute(ActionContext context, ControlEvent event) {
                clearAllFilters();
                applyFilters();
            }

            @Override
            public String getText() {
                return getTranslator().translate("!!Filter zurücksetzen");
            }

            // Enabled only if some item is both non-empty and active; it is visible whenever any
            // item is non-empty, the same rule the apply button uses.
            @Override
            public boolean isEnabled() {
                return canClearFilters();
            }

            @Override
            public boolean isVisible() {
                return !allFiltersEmpty();
            }
        });
    }

    /**
     * Returns at the first non-empty active item; with no items at all the result is false.
     */
    private boolean canClearFilters() {
        for (FilterItem i : filterItems) {
            if (!i.isEmpty() && i.isActive()) {
                return true;
            }
        }
        return false;
    }

    private void clearAllFilters() {
        for (FilterItem filterItem : filterItems) {
            filterItem.reset();
        }
    }

    /**
     * Also true when there are no items, which hides both buttons.
     */
    private boolean allFiltersEmpty() {
        for (FilterItem i : filterItems) {
            if (!i.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private ActionItem createApplyItem() {
        return new ActionItem("start", new AbstractActionItem() {
            @Override
            public void execute(ActionContext context, ControlEvent event) {
                applyFilters();
            }

            @Override
            public String getText() {
                return getTranslator().translate("!!Filter anwenden");
            }

            // Enabled only while the model differs from the project's filter for at least one
            // matching type.
            @Override
            public boolean isEnabled() {
                return hasPendingChanges();
            }

            @Override
            public boolean isVisible() {
                return !allFiltersEmpty();
            }
        });
    }

    /**
     * The model is saved first. trackChangedFilters then copies the model's state into the project
     * filter's types, which the ProjectStateEvent relies on when this view reloads from that
     * filter. The state change lets action items query isEnabled and isVisible again.
     */
    private void applyFilters() {
        saveFilters();
        trackChangedFilters();
        getProject().fireEvent(new ProjectStateEvent());
        ActionItemManager.fireStateChange(EnumSet.of(StateChange.STATE_CHANGED));
        getProject().fireEvent(new NullSenderEvent());
    }

    private void loadFilters() {
        filterModel.load(getProject());
        rebuildFilterItems();
    }

    /**
     * Invalid or hidden types are skipped without using up a row, so rows stay contiguous: with A
     * valid, B hidden and C valid, A goes to row 0 and C to row 1.
     */
    private void rebuildFilterItems() {
        filterItems.clear();
        listPanel.removeAllChildren();
        int row = 0;
        for (EtkFilterTyp filterTyp : filterModel.getFilterTypes()) {
            if (!filterTyp.isValid() || filterTyp.isHidden()) continue;
            FilterItem filterItem = new FilterItem(getConnector(), this, filterTyp);
            filterItems.add(filterItem);
            listPanel.addWithGridSpec(filterItem.getPanel(), 0, row, 1, 1, 100, 0, "c", "h", 4, 8, 0, 8);
            row++;
        }
    }

    /**
     * For each project filter type that has a matching model type with a different state, this
     * copies the model's state in and sends a tracking event with the name, On or Off, and the
     * values. stateChanged is computed before syncFrom, which makes both sides equal. In legacy
     * tracking mode only changes of the active flag are reported; changes to values alone are
     * still copied but not tracked.
     */
    private void trackChangedFilters() {
        List<EtkFilterTyp> filterTypes = getFilter().getFilterTypes();
        for (EtkFilterTyp oldType : filterTypes) {
            EtkFilterTyp newType = filterModel.findSameType(oldType);
            if (newType != null) {
                boolean stateChanged = oldType.isActive() != newType.isActive();
                if (!oldType.isSameState(newType)) {
                    oldType.syncFrom(newType);
                    if (!stateChanged && TrackingConfig.isLegacyMode(getConfigBase(), TrackingConfig.getConfigPath())) {
                        continue;
                    }

                    TrackingFacade.trackForCurrentUser(JavaviewerTrackingEvent.CATALOG_FILTER_EVENT,
                            oldType.getName(), // Parameter1: Name des Filters
                            oldType.isActive() ? "On" : "Off",  // Parameter2: Status an / aus
                            "", // Parameter3 : nicht belegt
                            oldType.getFilterValues() // Parameter4: Eigentliche Filtereinstellung
                    );
                }
            }
        }
    }

    /**
     * Project types without a match in the model are ignored, and the first difference found
     * returns true.
     */
    private boolean hasPendingChanges() {
        List<EtkFilterTyp> filterTypes = getFilter().getFilterTypes();
        for (EtkFilterTyp oldType : filterTypes) {
            EtkFilterTyp newType = filterModel.findSameType(oldType);
            if (newType != null) {
                if (!oldType.isSameState(newType)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void saveFilters() {
        filterModel.saveToUser(getProject());
    }

    public GuiPanel getRootPanel() {
        return rootPanel;
    }

    @Override
    public AbstractGuiControl getComponent() {
        return getRootPanel();
    }
}
