/*
 * Drives order entry as a sequence of tab steps: basket, order details, addresses and completion.
 * At build time all four panels are created and collected in allPanels, but only the basket starts
 * as a visible step. setOrder then decides from the model's type set which other steps are shown,
 * inserts or removes their tabs, relabels the next buttons and binds the completion action to the
 * last visible step. The tab indices and visiblePanels stay in the same order, and an
 * OrderPanelNavigator built over that list handles the next and back events. History capture and
 * restore store and reselect the tab index.
 */
package de.cyvelix.framework.combimodules.order.views;

import de.cyvelix.framework.combimodules.order.model.AbstractOrderCartPanel;
import de.cyvelix.framework.combimodules.order.model.BasketModel;
import de.cyvelix.framework.combimodules.order.model.OrderPanelItem;
import de.cyvelix.framework.combimodules.order.views.Helper.CommonOrderPanelTypes;
import de.cyvelix.framework.combimodules.order.views.Helper.OrderPanelNavigator;
import de.cyvelix.framework.modules.binding.listener.ListenerHolder;
import de.cyvelix.framework.modules.gui.app.DWDisplayVariant;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.viewer.history.ViewState;
import de.cyvelix.framework.modules.gui.controls.viewer.history.HistoryEntry;
import de.cyvelix.framework.modules.gui.controls.viewer.history.HistoryListener;
import de.cyvelix.framework.modules.gui.dialogs.action.ActionDialog;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemRegistry;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ResponsiveListener;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.views.tabs.TabbedView;
import de.cyvelix.framework.modules.order.CommonOrderButtonConst;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Responsives Tabbed-Panel zur Bestellung-Eingabe.
 * Im Smartphone Modus kann über Buttons zwischen den Tabs gewechselt werden, im Desktop modus wird die Tab-Leiste
 * dargestellte.
 * <p>
 * Je nach {@link BasketModel} in dem die verfügbaren {@link AbstractOrderCartPanel}s spezifiziert sind werden die
 * Tabs ein- und ausgeblendet.
 */
public class OrderTabbedPanel implements HistoryListener, ResponsiveListener {

    private Translator translations;
    private BasketModel order;

    private GuiPanel panel;
    private OrderViewHandler orderContext;
    private TabbedView tabbedPane;

    /**
     * Every step panel in candidate order. reorderPanels can change this order when the model has
     * a custom layout.
     */
    private List<AbstractOrderCartPanel> allPanels = new ArrayList<>();
    /**
     * Steps currently shown. Position i here matches tab index i, which removeTab and the
     * inserting addTab calls rely on.
     */
    private List<AbstractOrderCartPanel> visiblePanels = new ArrayList<>();

    private OrderBasketPanel basketPanel;
    private CommonOrderDetailsPanel detailsPanel;
    private OrderAddressPanel addressPanel;
    private OrderSummaryPanel summaryPanel;
    private List<ActionItem> actionItems = new ArrayList<>();

    private OrderPanelNavigator tabHelper;
    private DWDisplayVariant displayVariant = DWDisplayVariant.DESKTOP;
    /**
     * When non-null, replaces the model's type set in updateVisiblePanels.
     */
    private Set<CommonOrderPanelTypes> hiddenTypes;
    /**
     * Kept between updateSubmitAction calls and replaced only when exactly one action item is
     * visible.
     */
    private String submitLabel = OrderSummaryPanel.orderTitle;
    /**
     * Null when the four-argument constructor is used; it is passed on unchanged to the basket
     * panel.
     */
    private List<CommonOrderButtonConst.CommonOrderButtonType> buttonTypes;


    /**
     * Konstruktor
     *
     * @param translator        Übersetzer
     * @param orderContext      Kontext der Bestellung
     * @param configButtonTypes Liste mit den gewünschten Buttons im Warenkorb-Tab
     */
    public OrderTabbedPanel(Translator translator, OrderViewHandler orderContext, boolean fromShopSystem, boolean compact,
                            List<CommonOrderButtonConst.CommonOrderButtonType> configButtonTypes) {
        this.translations = translator;
        this.orderContext = orderContext;
        this.buttonTypes = configButtonTypes;
        buildTabs(fromShopSystem, compact);

    }

    /**
     * Konstruktor
     *
     * @param translator     Übersetzer
     * @param orderContext   Kontext der Bestellung
     */
    public OrderTabbedPanel(Translator translator, OrderViewHandler orderContext, boolean fromShopSystem, boolean compact) {
        this(translator, orderContext, fromShopSystem, compact, null);
    }

    /**
     * Baut und initialisiert die Tabs und Panel
     */
    private void buildTabs(boolean fromShopSystem, boolean compact) {
        panel = new GuiPanel(new LayoutBorder());
        tabbedPane = new TabbedView();
        tabbedPane.setThemeKey(ThemeKey.tabbedPaneOrderDesktop);

        // Aktionen für Navigation----------------------------------------------
        BaseEventListener nextStepAction = new BaseEventListener<ControlEvent>("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                tabHelper.goToNext();
            }
        };
        BaseEventListener prevStepAction = new BaseEventListener<ControlEvent>("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                tabHelper.goPrevious();
            }
        };

        // Panel initialisieren und auf Tabbedpane hinzufügen

        // Warenkorb-Panel
        basketPanel = new OrderBasketPanel<>(translations, orderContext, fromShopSystem, compact, createNavigationPanel(), buttonTypes);
        tabbedPane.addTabAtEnd("!!Warenkorb", ThemeManager.getCurrentTheme().createBadge(1), basketPanel.getLayout());
        basketPanel.addEventListener(nextStepAction);
        visiblePanels.add(basketPanel);
        allPanels.add(basketPanel);

        // Details Panel
        detailsPanel = new CommonOrderDetailsPanel(translations, createNavigationPanel());
        detailsPanel.addEventListener(nextStepAction);
        detailsPanel.addBackListener(prevStepAction);
        allPanels.add(detailsPanel);

        // Adressen Panel
        addressPanel = new OrderAddressPanel(translations, orderContext, createNavigationPanel());
        addressPanel.addEventListener(nextStepAction);
        addressPanel.addBackListener(prevStepAction);
        allPanels.add(addressPanel);

        // Bestellung Abschliesen Panel - Ist dynamisch an die ActionItems gebunden
        summaryPanel = new OrderSummaryPanel(translations, createNavigationPanel(), orderContext.getTosConfig());
        // The summary panel gets only the back listener. Its forward action is bound later by
        // activate in updateSubmitAction.
        summaryPanel.dispatchSummaryEvent(prevStepAction);
        allPanels.add(summaryPanel);

        // Helper für Navigations-Logik----------------------------------------------
        tabHelper = new OrderPanelNavigator(tabbedPane, visiblePanels);
        tabbedPane.addEventListener(new BaseEventListener("tabbedPaneTabChangedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Config nach Ansicht-Änderung aktualisieren
                if (order != null && order.getOrderBasket().getOrderEntries().size() > 0) {
                    setOrder(order);
                }
                orderContext.refreshAddressDialog();
                // Brings the navigator's current step in line with the tab that is now selected.
                syncSelectedTab();
                ActionItemRegistry.fireStateChanged();
            }
        });
        // Tab selections are checked through the navigator's validateTo.
        tabbedPane.addValidator((v) -> tabHelper.validateTo(v, true));
        tabbedPane.runFirstAction();
        panel.addCenter(tabbedPane);
    }

    public void syncSelectedTab() {
        // Navigator mit dem aktuell ausgewählten Tab abgleichen
        tabHelper.updateSelection(tabbedPane.getSelectedIndex());
    }

    public void setDisplayVariant(DWDisplayVariant displayVariant) {
        // An unsupported variant is mapped onto one of the five variants from getDisplayVariants
        // before it is stored.
        this.displayVariant = DWDisplayVariant.resolveSupported(displayVariant, getDisplayVariants());
        updateTabbedPaneMode();

        // Only the visible steps are updated here. Steps shown later receive the stored variant in
        // setOrder.
        for (AbstractOrderCartPanel panel : visiblePanels) {
            panel.applyDisplayVariant(this.displayVariant);
        }
    }

    /**
     * Initialisiert die Ansichten mit den Bestelldaten.
     * D.h. Sichtbarkeit der Panels, Button-Texte und Abschluss-Aktion setzen.
     *
     * @param order Bestellvorgang mit Eingabedaten wo mögliche Panels bekannt sind
     */
    public void setOrder(BasketModel order) {
        if (order == null) {
            // A null order is ignored, and the previous order and tabs stay as they are.
            return;
        }
        ListenerHolder.fire(order);
        this.basketPanel.setOrder(order.getOrderBasket());
        // Must be assigned before updateVisiblePanels, which reads this.order.
        this.order = order;
        updateVisiblePanels();
        updateNextButtonTexts();
        // Runs after the visibility and text updates, because it binds the action to whichever
        // step is now last.
        updateSubmitAction();

        for (AbstractOrderCartPanel cartPanel : visiblePanels) {
            // Order an Controller übergeben
            cartPanel.attachProvider(order);
            cartPanel.applyDisplayVariant(displayVariant);
        }

    }

    /**
     * Aktualisiert die Sichtbarkeit der Panels anhand der Vorgaben im {@link BasketModel}.
     * Neu eingeblendete Tabs werden deaktiviert hinzugefügt.
     */
    public void updateVisiblePanels() {
        // Types in this set are hidden. A visible panel whose type is in it loses its tab, and a
        // hidden panel whose type is not in it gets a tab.
        Set<CommonOrderPanelTypes> panelTypes = this.order.getSelectedAddresses();
        if (hiddenTypes != null) {
            panelTypes = hiddenTypes;
        }
        for (AbstractOrderCartPanel cartPanel : allPanels) {
            if (visiblePanels.contains(cartPanel) && panelTypes.contains(cartPanel.getPanelType())) {
                // The tab index is read from visiblePanels before the panel leaves the list, so
                // tabs and list stay aligned.
                tabbedPane.removeTab(visiblePanels.indexOf(cartPanel));
                visiblePanels.remove(cartPanel);
            }
        }
        if (order.hasCustomLayout()) {
            reorderPanels();
        }
        for (int i = 0; i < allPanels.size(); i++) {
            // Inserting at min(i, size) keeps candidate order among the shown steps. For example,
            // take basket, details, address and summary with only the basket visible and address
            // hidden: details goes to min(1,1)=1 with badge 2, address is skipped, and summary
            // goes to min(3,2)=2 with badge 3.
            int currentPosition = Math.min(i, visiblePanels.size());
            AbstractOrderCartPanel cartPanel = allPanels.get(i);
            if (!visiblePanels.contains(cartPanel) && !panelTypes.contains(cartPanel.getPanelType())) {
                TabbedView.TabItem tabItem = null;
                // Only DETAILS, ADDRESS and SUMMARY get a tab here. For any other type tabItem
                // stays null and nothing is inserted.
                switch (cartPanel.getPanelType()) {
                    case DETAILS:
                        tabItem = tabbedPane.addTab("!!Bestelldetails", ThemeManager.getCurrentTheme().createBadge(currentPosition + 1),
                                                    detailsPanel.getPanel(), currentPosition);
                        visiblePanels.add(currentPosition, cartPanel);
                        break;
                    case ADDRESS:
                        tabItem = tabbedPane.addTab("!!Adressen", ThemeManager.getCurrentTheme().createBadge(currentPosition + 1),
                                                    addressPanel.getPanel(), currentPosition);
                        visiblePanels.add(currentPosition, cartPanel);
                        break;
                    case SUMMARY:
                        tabItem = tabbedPane.addTab("!!Bestellung abschließen",
                                                    ThemeManager.getCurrentTheme().createBadge(currentPosition + 1),
                                                    summaryPanel.getContentPanel(), currentPosition);
                        visiblePanels.add(currentPosition, cartPanel);
                        break;
                }
                if (tabItem != null) {
                    // Newly shown tabs start disabled.
                    tabItem.setEnabled(false);
                }
            }
        }

        // Runs after the insertions, because the tab bar's visibility depends on the new number of
        // steps.
        updateTabbedPaneMode();
        tabbedPane.refreshToolbar();

    }

    private void reorderPanels() {
        int detailIndex = -1;
        int addressIndex = -1;
        // With basket, details, address and summary, the loop finds detailIndex 1 and addressIndex
        // 2. Details is then removed and inserted at 2, giving basket, address, details, summary.
        // If either type is missing, nothing moves.
        for (int i = 0; i < allPanels.size(); i++) {
            AbstractOrderCartPanel cartPanel = allPanels.get(i);
            if (cartPanel.getPanelType().equals(CommonOrderPanelTypes.DETAILS)) {
                detailIndex = i;
            }
            else if (cartPanel.getPanelType().equals(CommonOrderPanelTypes.ADDRESS)) {
                addressIndex = i;
            }
        }
        if (addressIndex > -1 && detailIndex > -1) {
            AbstractOrderCartPanel cartPanel = allPanels.remove(detailIndex);
            allPanels.add(addressIndex, cartPanel);
        }
    }

    private void updateTabbedPaneMode() {
        // The tab bar is shown only on DESKTOP or TABLET_HORIZONTAL, and only with at least two
        // visible steps. A single basket step never shows it.
        boolean shouldBeVisible = (displayVariant.equals(DWDisplayVariant.DESKTOP)
                                   || displayVariant.equals(DWDisplayVariant.TABLET_HORIZONTAL))
                                  && visiblePanels.size() > 1;
        // setTabBarVisible is called only when the state actually changes.
        if (shouldBeVisible != tabbedPane.isTabBarVisible()) {
            tabbedPane.setTabBarVisible(shouldBeVisible);
        }
    }

    private void updateNextButtonTexts() {
        // Every step except the last gets a next text that names the following step. With basket,
        // address and summary, the basket points to the addresses and the address step to
        // completing the order. The last step's text comes from updateSubmitAction.
        for (int j = 0; j < visiblePanels.size() - 1; j++) {
            AbstractOrderCartPanel nextCartPanel = visiblePanels.get(j);
            AbstractOrderCartPanel nextPanel = visiblePanels.get(j + 1);
            switch (nextPanel.getPanelType()) {
                case DETAILS:
                    nextCartPanel.setText("!!Weiter zu den Bestelldetails");
                    break;
                case ADDRESS:
                    nextCartPanel.setText("!!Weiter zu den Adressen");
                    break;
                case SUMMARY:
                    nextCartPanel.setText("!!Bestellung abschließen");
                    break;
            }
        }
    }

    /**
     * Fügt dem Abschluss-Panel die {@link ActionItem}s hinzu und merkt sie für die Abschluss-Aktion vor.
     */
    public void addActionItems(List<ActionItem> list) {
        this.summaryPanel.addActionItems(list);
        // Items are kept so that each updateSubmitAction can check their visibility again.
        actionItems.addAll(list);
    }

    private void updateSubmitAction() {
        List<ActionItem> activeActionItems = new ArrayList<>();
        for (ActionItem item : actionItems) {
            if (item.isVisible()) {
                activeActionItems.add(item);
            }
        }
        BaseEventListener submitAction;
        // Exactly one visible item runs its command directly and lends its text to the submit
        // label. With zero or several visible items, the button opens a choice dialog listing all
        // added items and keeps the earlier label.
        if (activeActionItems.size() == 1) {
            ActionItem firstItem = activeActionItems.get(0);
            submitLabel = firstItem.getCommand().getText();
            submitAction = new BaseEventListener<ControlEvent>("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    firstItem.getCommand().execute(null, event);
                }
            };
        }
        else {
            submitAction = new BaseEventListener<ControlEvent>("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    ActionDialog.showDialog("!!Bestellung abschließen", Translator.translate("!!Wie soll die Bestellung übermittelt werden?"),
                                            actionItems);
                }
            };
        }

        // Needs at least one visible step. The last one receives the completion action and label.
        visiblePanels.get(visiblePanels.size() - 1).activate(submitAction, submitLabel);
    }

    public GuiPanel getPanel() {
        return panel;
    }

    public OrderBasketPanel getBasketPanel() {
        return basketPanel;
    }


    public CommonOrderDetailsPanel getDetailsPanel() {
        return detailsPanel;
    }

    @Override
    public EnumSet<DWDisplayVariant> getDisplayVariants() {
        return EnumSet.of(DWDisplayVariant.DESKTOP, DWDisplayVariant.MOBILE_VERTICAL,
                          DWDisplayVariant.MOBILE_HORIZONTAL, DWDisplayVariant.TABLET_HORIZONTAL,
                          DWDisplayVariant.TABLET_VERTICAL);
    }

    public OrderPanelNavigator getTabHelper() {
        return tabHelper;
    }

    /**
     * Erzeugt ein neues {@link OrderNavigationPanel}
     */
    public OrderNavigationPanel createNavigationPanel() {
        return new OrderNavigationPanel();
    }

    @Override
    public void captureState(HistoryEntry item) {
        OrderPanelItem currentItem = new OrderPanelItem();
        currentItem.setIndex(tabbedPane.getSelectedIndex());
        // The entry is marked valid only when at least one step is visible, but the selected index
        // is stored either way.
        if (visiblePanels.size() >= 1) {
            currentItem.setValid(true);
        }
        item.setChild(currentItem);
    }

    @Override
    public void restoreState(HistoryEntry history) {
        if (history.isValid()) {
            // The history entry passed in must be an OrderPanelItem, or the cast fails.
            int index = ((OrderPanelItem)history).getIndex();

            // An out-of-range index is ignored: 3 with only two visible steps changes nothing.
            if (index < 0 || index >= visiblePanels.size()) {
                return;
            }
            if (index >= 1) {
                AbstractOrderCartPanel previousPanel = visiblePanels.get(index - 1);
                // Selecting step i first calls updateEnabled(false) on step i-1. A false result
                // stops the restore, and the selected tab stays as it is.
                if (!previousPanel.updateEnabled(false)) {
                    return;
                }
            }
            tabbedPane.selectTab(index);
        }
    }

    public TabbedView getTabbedPane() {
        return tabbedPane;
    }

}
