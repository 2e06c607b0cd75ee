/*
 * Shows tabs as buttons of a toolbar in the north area and puts the chosen tab's content control
 * into the center area of a border layout. Each tab is a TabItem whose ActionItem callback drives
 * selection: running it calls switchTab, which asks the validators, marks the action as selected,
 * swaps the center child and notifies tab-changed listeners. Selecting by index goes through the
 * same callback, so it passes the same checks. The tabItems list and the toolbar's action items
 * stay at matching indexes, and many methods index one by the other. insertTab and removeTab also
 * renumber badge images so each badge follows its tab's position.
 */
package de.cyvelix.framework.modules.gui.responsive.views.tabs;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveComponent;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCallback;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChange;
import de.cyvelix.framework.modules.gui.responsive.base.misc.UsageType;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.toolbar.gui.RToolbar;
import de.cyvelix.framework.modules.gui.responsive.components.toolbar.gui.ToolbarButton;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.util.collections.list.ArrayListEx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

/**
 * Tab-Ansicht, deren Tabs als Buttons einer {@link RToolbar} dargestellt werden.
 */
public class TabbedView extends ResponsiveComponent {


    private RToolbar toolbar; // Toolbar die für das Tab Rendering genutzt wird...

    private boolean tabBarVisible = true;

    /**
     * Read at the time of each addTab, insertTab, removeTab and width measurement, so changing it
     * affects only later calls.
     */
    private boolean useIcons = true;
    /**
     * Compared by identity in isSelected, isTabChangeValid and selectAction; stays null until the
     * first switch.
     */
    private ActionItem selectedAction = null; // hält die aktuelle ausgewählte Aktion.
    /**
     * Checked in insertion order; the first validator that returns false blocks the change.
     */
    private List<TabChangeValidator> validators;
    /**
     * Parallel to the toolbar's action items: the tab at index i here belongs to the toolbar item
     * at index i.
     */
    private List<TabItem> tabItems = new ArrayList<>();

    public TabbedView() {
        setLayout(new LayoutBorder());
        setShowing(true);
        validators = new ArrayList<>();

        toolbar = new RToolbar(true, RToolbar.DIMINISH_MODE.SCROLL, UsageType.DEFAULT, "west") {

            /**
             * Wir benötigen eine eigene ScrollPane, damit wir das Theme setzen können...
             */
            @Override
            protected ScrollPane createScrollPane() {
                ScrollPane scrollPane = super.createScrollPane();
                scrollPane.addThemeStyles(ThemeKey.tabbedPaneHeader);
                ThemeManager.getInstance().applyTheme(scrollPane);
                return scrollPane;
            }
        };
        toolbar.setName("tabToolbar");
        // A one-pixel label with the card section border style sits below the toolbar and draws
        // the line under the tab headers.
        GuiLabel tabViewHeaderBottomBoarder = new GuiLabel();
        tabViewHeaderBottomBoarder.setMinimumHeight(1);
        tabViewHeaderBottomBoarder.setMaximumHeight(1);
        tabViewHeaderBottomBoarder.setBorderWidth(1);
        tabViewHeaderBottomBoarder.addThemeStyles(ThemeKey.cardSectionBorder);
        ThemeManager.getInstance().applyTheme(tabViewHeaderBottomBoarder);
        toolbar.addSouth(tabViewHeaderBottomBoarder);
        addNorth(toolbar);
    }

    @Override
    public boolean isComposite() {
        return true;
    }

    /**
     * Returns the content of every tab, not only the one in the center, so composite handling sees
     * all tab pages.
     */
    @Override
    public List<AbstractGuiControl> getCompositeChildren() {
        List<AbstractGuiControl> childs = new ArrayListEx<>();
        for (TabItem item : tabItems) {
            childs.add(item.getContent());
        }
        return childs;
    }

    @Override
    public void onSetup() {
        updateLanguage();
    }

    @Override
    public void setMinimumHeight(int minimumHeight) {
        super.setMinimumHeight(minimumHeight);
        toolbar.setMinimumHeight(minimumHeight);
    }

    /**
     * index is a position in tabItems, from 0 to the current tab count. With icons off any passed
     * ImageSet is dropped, so later renumbering finds no images on this tab.
     */
    public TabItem addTab(final String tabName, ImageSet icons, final AbstractGuiControl comp, int index) {
        if (!useIcons) {
            icons = null;
        }
        final TabItem tabItem = new TabItem(tabName, comp);


        // Interne Aktion.
        final ActionItem action = new ActionItem(tabName, null);
        // Clicking runs switchTab, the label is the translated tab name, enablement comes from the
        // TabItem, and the selected state is an identity check against selectedAction.
        action.setCommand(new ActionItemCallback(icons) {
            @Override
            public void execute(ActionContext actionContext, ControlEvent evt) {
                switchTab(action, comp);
            }

            @Override
            public String getText() {
                return Translator.translate(tabName);
            }

            @Override
            public boolean isEnabled() {
                return tabItem.getEnabled();
            }

            @Override
            public boolean isSelected() {
                return action == selectedAction;
            }
        });

        // Must be set before insertTab, which reads tabItem.action to add the toolbar button.
        tabItem.action = action;

        insertTab(tabItem, index);

        return tabItem;
    }


    public TabItem addTabAtEnd(final String tabName, ImageSet icons, final AbstractGuiControl comp) {
        return addTab(tabName, icons, comp, tabItems.size());
    }

    /**
     * The button goes in at the same index as its TabItem; its width is fixed from the callback
     * text.
     */
    private void addToolbarItem(final ActionItem action, final ActionItemCallback handler, final int index) {
        ToolbarButton button = toolbar.addActionItemAt(action, true, index);
        ThemeManager.getInstance().applyTheme(button);
        updateTabWidth(button, handler.getText());
        button.setDisabledColor(DesignColor.transparent.resolveColor());
        button.setHoverTextColor(DesignColor.rTabbedPaneForegroundHover.resolveColor());
        button.setForegroundColor(DesignColor.rTabbedPaneForeground.resolveColor());
        button.setSelectedColor(DesignColor.rTabbedPaneBackgroundSelected.resolveColor());
        button.setHoverColor(DesignColor.rTabbedPaneBackgroundHover.resolveColor());
    }


    /**
     * Does nothing when the action is already selected or any validator refuses it. Otherwise the
     * selection moves first, then the old center child is replaced by comp, and only then are
     * listeners told, so they find the new content in place.
     */
    protected void switchTab(ActionItem action, final AbstractGuiControl comp) {
        if (isTabChangeValid(action)) {
            selectAction(action);
            AbstractGuiControl centerComponent = LayoutBorder.findChildAtPosition(this, "center");
            if (centerComponent != null) {
                removeChildInternal(centerComponent, false);
            }
            addCenter(comp);
            fireTabChanged();
        }
    }


    /**
     * Runs the first action's callback directly, which selects tab 0 through switchTab; the tab
     * callback does not read the null context and event. With no toolbar items nothing happens.
     */
    public void runFirstAction() {
        if (toolbar.getActionItemCount() > 0) {
            ActionItem action = toolbar.getActionItem(0); // Toolbar ist an dieser Stelle bereits gefüllt...
            action.getCallback().execute(null, null);
            toolbar.updateArrows();
        }
    }


    /**
     * Selektiere Index
     */
    public final void selectTab(final int index) {
        applySelection(index, false);
    }

    /**
     * Führt den Index über Aktion aus, damit wir alle weiteren Aktionen mit dem Tab-Wechsel mitbekommen...
     */
    private void applySelection(final int index, boolean forceUpdate) {
        // forceUpdate skips the equality test that otherwise makes this a no-op for the current
        // index. When no action item is found nothing is executed, but the toolbar is still
        // refreshed.
        if ((getSelectedIndex() != index) || forceUpdate) {
            ActionItem actionItem = toolbar.getActionItem(index);
            if (actionItem != null) {
                actionItem.getCallback().execute(null, null);
            }
            refreshToolbar();
        }
    }

    /**
     * Selektiere Item
     */
    public final void selectItem(final TabItem item) {
        // An item not in this view yields indexOf -1, which is passed on as is.
        selectTab(tabItems.indexOf(item));
    }


    /**
     * Gibt den Index des aktuell selektierten Tab zurück.
     */
    public int getSelectedIndex() {
        return toolbar.getActiveIndex();
    }


    public int indexOfAction(ActionItem action) {
        return toolbar.indexOfActionItem(action);
    }


    /**
     * Gibt das TabItem innerhalb der TabbedView zurück, das aktuell aktiv ist
     */
    public TabItem getSelectedItem() {
        // Bounds are checked against the toolbar button count and the same index is then used in
        // tabItems, which holds because both stay parallel.
        int index = getSelectedIndex();
        if ((index > -1) && (index < toolbar.getToolbarButtons().size())) {
            return tabItems.get(index);
        }
        return null;
    }

    public void selectAction(final ActionItem action) {
        // Re-selecting the same action returns early, so there is no refresh and no scrolling.
        if (selectedAction == action) {
            return;
        }
        // The old button goes back to plain without scrolling; the new one becomes semi-bold and
        // is scrolled into view.
        updateSelectionStyle(DWFontStyle.PLAIN, false);
        selectedAction = action;
        updateSelectionStyle(DWFontStyle.SEMI_BOLD, true);
        refreshToolbar();
    }

    private void updateSelectionStyle(DWFontStyle style, boolean runScroll) {
        if (selectedAction != null) {
            ToolbarButton button = toolbar.getToolbarButton(selectedAction);
            if (button != null) {
                button.getButtonLabel().setFontStyle(style);
                if (runScroll) {
                    toolbar.scrollToButton(button);
                }
            }
        }
    }

    /**
     * Gibt an, ob es noch einen vorherigen Tab gibt, oder der selektierte Tab bereits an erster stelle steht.
     */
    public boolean hasPreviousTab() {
        int selectedIndex = getSelectedIndex();
        // Relies on getActionItem giving null for the index before the first item, as at selected
        // index 0.
        return toolbar.getActionItem(selectedIndex - 1) != null;
    }

    /**
     * Wählt den nächsten Tab aus, falls es einen gibt.
     */
    public void selectNextTab() {
        // The upper end is not checked; at the last tab the index passed on lies past the end, and
        // at the first tab selectPreviousTab passes -1.
        selectTab(getSelectedIndex() + 1);
    }

    /**
     * Wählt den vorherigen Tab aus, falls es einen gibt.
     */
    public void selectPreviousTab() {
        selectTab(getSelectedIndex() - 1);
    }


    /**
     * Option, damit keine {@link ImageSet} genutzt werden...
     */
    public void setUseIcons(boolean useIcons) {
        // Tabs already added keep their images; renumbering and width measuring follow the new
        // value.
        this.useIcons = useIcons;
    }

    /**
     * Setzt die Sichtbarkeit der TabBar (Toolbar) für den mobile Modus....
     */
    public void setTabBarVisible(boolean tabBarVisible) {
        this.tabBarVisible = tabBarVisible;
        toolbar.setVisible(tabBarVisible);
        toolbar.updateArrows(); // Pfeile müssen wieder neu errechnet werden...
    }

    public boolean isTabBarVisible() {
        return tabBarVisible;
    }

    public void addValidator(TabChangeValidator validator) {
        validators.add(validator);
    }


    // Listener Wrapper

    private void fireTabChanged() {
        // Each listener gets a null event, so it must read the new state from this view.
        for (BaseEventListener listener : eventRegistry.copyListeners("tabbedPaneTabChangedEvent")) {
            listener.handleEvent(null);
        }
    }

    private boolean isTabChangeValid(ActionItem action) {
        // Choosing the current tab again is refused before any validator runs, so no content swap
        // and no event happen.
        if (selectedAction == action) {
            return false;
        }
        for (TabChangeValidator validator : validators) {
            if (!validator.isTabChangeValid(action)) {
                return false;
            }
        }
        return true;
    }


    public void enableTabsUpTo(final int index) {
        // Tabs 0 through index are enabled, the rest disabled: index 0 with three tabs leaves only
        // the first usable, and a negative index disables all. The upper bound is the toolbar
        // button count, so tabItems must be at least that long.
        for (int i = 0; i <= index; i++) {
            tabItems.get(i).setEnabled(true);
        }
        for (int i = index + 1; i < toolbar.getToolbarButtons().size(); i++) {
            tabItems.get(i).setEnabled(false);
        }
        refreshToolbar();
    }

    public void enableOnlyTab(final int index) {
        // Exactly one tab stays enabled when index is in range; an index out of range disables
        // all.
        for (int i = 0; i < toolbar.getToolbarButtons().size(); i++) {
            tabItems.get(i).setEnabled(i == index);
        }
        refreshToolbar();
    }

    /**
     * Removes the current content and all tabs; selectedAction and the validators are left as they
     * are.
     */
    public void clearTabs() {
        // Remove Content
        AbstractGuiControl centerComponent = LayoutBorder.findChildAtPosition(this, "center");
        if (centerComponent != null) {
            removeChildInternal(centerComponent, false);
        }
        // Remove Items
        toolbar.clear();
        tabItems.clear();
    }

    public void removeTab(int index) {
        // -1 leaves the selection alone. When the selected tab is at or after the removed one, the
        // selection moves one step back but not below 0: selected 2 with index 1 gives 1, selected
        // 0 with index 0 gives 0.
        int newSelectedIndex = -1;

        if (getSelectedIndex() >= index) {
            newSelectedIndex = Math.max(0, getSelectedIndex() - 1);
        }
        toolbar.removeActionItem(index);
        tabItems.remove(index);
        // Later tabs shifted down by one, so the tab now at i gets badge number i + 1, as badges
        // count from 1.
        if (useIcons) {
            for (int i = index; i < tabItems.size(); i++) {
                ActionItem action = tabItems.get(i).action;
                if (action.getImages() != null) {
                    action.getCallback().setImages(ThemeManager.getCurrentTheme().createBadge(i + 1));
                    toolbar.getToolbarButtons().get(i).onStateChanged(EnumSet.of(StateChange.STATE_CHANGED));
                }
            }
        }
        if (newSelectedIndex > -1) {
            selectTab(newSelectedIndex);
        }
    }

    /**
     * Fügt einen neuen Tab als Kind dieser Komponente hinzu
     */
    public void insertTab(TabItem tabItem, int idx) {
        // A selected tab at or after idx moves one place right, so its index is raised: selected 1
        // with idx 0 becomes 2. With no selection, -1 stays below any idx of 0 or more.
        int changedSelectionIndex = getSelectedIndex();

        if (changedSelectionIndex >= idx) {
            changedSelectionIndex++;
        }

        // update images (only images + text, in case that not the last we need to update the number, because the ImageSet will not do it)
        if (useIcons) {
            // Runs before the insert, on old indexes: the tab at i will move to i + 1, so its
            // badge becomes i + 2.
            for (int i = idx; i < tabItems.size(); i++) {
                ActionItem action = tabItems.get(i).action;
                if (action.getImages() != null) {
                    action.getCallback().setImages(ThemeManager.getCurrentTheme().createBadge(i + 2));
                    toolbar.getToolbarButtons().get(i).onStateChanged(EnumSet.of(StateChange.STATE_CHANGED));
                }
            }
        }

        tabItems.add(idx, tabItem);
        addToolbarItem(tabItem.action, tabItem.action.getCallback(), idx);
        // Forced so the callback runs even when the toolbar's active index already matches; if
        // that tab's action is already selected, switchTab refuses it and only the toolbar refresh
        // remains.
        applySelection(changedSelectionIndex, true); // Valid Restore Selection
    }

    /**
     * Gibt das momentane aktuelle {@link TabItem}
     */
    public TabItem getActiveItem() {
        int selectedIndex = getSelectedIndex();
        if (selectedIndex >= 0) {
            return tabItems.get(selectedIndex);
        } else {
            return null;
        }
    }

    public List<TabItem> getTabItems() {
        // Callers get a read-only view, so tabs change only through this view's methods.
        return Collections.unmodifiableList(tabItems);
    }


    public class TabItem {

        private String text;

        private AbstractGuiControl content;
        private ActionItem action = null;
        private boolean enabled = true;

        TabItem(String text, AbstractGuiControl content) {
            this.text = text;
            this.content = content;
        }

        /**
         * Dient zur statischen Steuerung der Tabs. Beispielsweise kann damit Stückweise der Zugriff auf andere Tabs gestattet
         * werden
         */
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * Sind aktuell de facto alle Aktionen erlaubt, in Kombination mit den Validators ist damit definitiv feststellbar, in welchem Status
         * sich das Item aktuell befindet.
         */
        public boolean getEnabled() {
            return enabled;
        }

        public AbstractGuiControl getContent() {
            return content;
        }
    }

    @Override
    public void onStateChanged(EnumSet<StateChange> stateChangeSet) {
        // Every state change reapplies the semi-bold style to the selected button without
        // scrolling; a language change also re-measures the tab widths.
        updateSelectionStyle(DWFontStyle.SEMI_BOLD, false);
        if (stateChangeSet.contains(StateChange.LANGUAGE_CHANGED)) {
            updateLanguage();
        }
    }

    private void updateLanguage() {
        // Widths are recomputed from each button's current label text before the toolbar hears of
        // the language change.
        for (ToolbarButton button : toolbar.getToolbarButtons()) {
            updateTabWidth(button, button.getButtonLabel().getText());
        }
        toolbar.onStateChanged(EnumSet.of(StateChange.LANGUAGE_CHANGED));
    }


    public void refreshToolbar() {
        getToolbar().onStateChanged(EnumSet.of(StateChange.STATE_CHANGED));
    }

    private void updateTabWidth(ToolbarButton button, String text) {
        // The translated text is measured with the label's font, or with a bold variant of the
        // same size when icons are off. Two grid units of padding are added and minimum equals
        // maximum, fixing the width: text of 80 px with a grid unit of 8 gives 96 px.
        int textWidth =
                HTMLUtils.getTextDimension(useIcons ? button.getButtonLabel().getFont() : DWFontStyle.deriveFont(button.getButtonLabel().getFont(), DWFontStyle.BOLD, button.getButtonLabel().getFont().getSize2D()), Translator.translate(text)).getWidth();
        button.getButtonLabel().setMinimumWidth(textWidth + 2 * AppContext.getInstance().getGridUnit());
        button.getButtonLabel().setMaximumWidth(button.getButtonLabel().getMinimumWidth());
    }

    public RToolbar getToolbar() {
        return toolbar;
    }

}
