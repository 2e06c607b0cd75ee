/*
 * Drives the responsive shopping-basket screen: a header with a basket combobox and plugin
 * controls, a tabbed order panel inside a card, an empty-basket view, and an address dialog that
 * replaces the card header in mobile render mode. The combobox is the hub of the form.
 * onOrderChanged rebuilds it from the order model, a user selection flows through refreshOrder
 * into setCurrentOrder, and loadOrderById moves it from code with its events switched off. Each
 * basket can carry a send state, shown as an icon in the combobox and the dialog; changing a sent
 * basket asks first and then resets that state. Project observer events, display-variant changes
 * and callbacks from the order panel all funnel into these same refresh paths.
 */
package de.cyvelix.apps.etk.base.order.form;

import de.cyvelix.apps.etk.base.address.form.AddressAddAction;
import de.cyvelix.apps.etk.base.address.form.AddressDialogTyp;
import de.cyvelix.apps.etk.base.address.form.AddressEditDialog;
import de.cyvelix.apps.etk.base.address.form.AddressSelectionDialog2;
import de.cyvelix.apps.etk.base.address.model.Address;
import de.cyvelix.apps.etk.base.address.model.AddressList;
import de.cyvelix.apps.etk.base.address.ui.AddressFormDialog;
import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.NavigationFormBase;
import de.cyvelix.apps.etk.base.forms.common.EditEntryList;
import de.cyvelix.apps.etk.base.forms.common.LabeledEditField;
import de.cyvelix.apps.etk.base.order.model.BasketOrderUpdater;
import de.cyvelix.apps.etk.base.order.model.Order;
import de.cyvelix.apps.etk.base.order.model.OrderConst;
import de.cyvelix.apps.etk.base.order.model.OrderManager;
import de.cyvelix.apps.etk.base.order.model.address.OrderAddresses;
import de.cyvelix.apps.etk.base.order.model.basket.BasketItem;
import de.cyvelix.apps.etk.base.order.model.basket.OrderBasket;
import de.cyvelix.apps.etk.base.order.model.basket.OrderBasket2;
import de.cyvelix.apps.etk.base.order.model.basket.PositionEvent;
import de.cyvelix.apps.etk.base.order.model.basket.SendEvent;
import de.cyvelix.apps.etk.base.order.model.basket.SendState;
import de.cyvelix.apps.etk.base.order.model.OrderManager.OrderListItem;
import de.cyvelix.apps.etk.base.project.events.EtkEvent;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.plugins.interfaces.buttons.ButtonItem;
import de.cyvelix.apps.etk.plugins.interfaces.buttons.ControlValueEvent;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.combimodules.order.model.AddressType;
import de.cyvelix.framework.combimodules.order.model.OrderAddress;
import de.cyvelix.framework.combimodules.order.model.OrderEntryRef;
import de.cyvelix.framework.combimodules.order.model.OrderModelContract;
import de.cyvelix.framework.combimodules.order.views.Helper.CommonOrderPanelTypes;
import de.cyvelix.framework.combimodules.order.views.OrderBasketPanel;
import de.cyvelix.framework.combimodules.order.views.OrderTabbedPanel;
import de.cyvelix.framework.combimodules.order.views.OrderViewHandler;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.app.DWDisplayVariant;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.ControlProvider;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.viewer.history.HistoryEntry;
import de.cyvelix.framework.modules.gui.controls.viewer.history.HistoryListener;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemHandler;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemList;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemUtils;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChange;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.simple.ResponsiveDialog;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ResponsiveListener;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeRenderMode;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.ActionButton;
import de.cyvelix.framework.modules.gui.responsive.components.card.RCard;
import de.cyvelix.framework.modules.gui.responsive.components.checkbox.ResponsiveCheckBox;
import de.cyvelix.framework.modules.gui.responsive.components.combobox.ResponsiveComboBox;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.NotImplementedLog;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.misc.observer.ObserverCallback;
import de.cyvelix.util.misc.observer.ObserverEvent;
import de.cyvelix.util.sql.SQLUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Responsive Implementierung des Bestellformulars.
 */
public class BasketOrderForm extends AbstractOrderForm implements OrderConst, OrderViewHandler<OrderModelContract, OrderEntryRef>, HistoryListener, ResponsiveListener, Serializable {

    /**
     * Handles entries arriving through onBasketUpdated; the send state is reset to not yet sent
     * when its addToBasket reports success.
     */
    private final OrderEntryAdder eventHandler = new OrderEntryAdder(this);

    /**
     * Root returned by getComponent. It holds contentPanel, which holds the address dialog panel
     * at north and either orderCard or the empty-basket panel at center.
     */
    private GuiPanel mainPanel;
    private GuiPanel contentPanel, headerPanel;
    private RCard orderCard;
    /**
     * Kept so updateNewOrderButton can swap it for a mobile or desktop variant in the same parent
     * and grid cell; stays null when the NEW button is excluded.
     */
    private ActionButton newOrderItem;
    /**
     * Basket selector whose items are OrderListItem objects in the order of the model's order
     * list; getOrderTitle and getOrderStateIcon depend on this when they index the model list with
     * the selected index.
     */
    private ResponsiveComboBox orderList;
    private OrderTabbedPanel orderPanel;
    private OrderBasketPanel orderController;
    /**
     * Null until the first updateDisplayVariant, so the first call to setDisplayVariant always
     * passes its change check.
     */
    private DWDisplayVariant displayVariant;
    private EmptyBasketPanel basketPanel;
    /**
     * Last render mode acted on by updateRenderMode; comparing against it keeps the panel moves
     * from repeating on every resize.
     */
    private ThemeRenderMode renderMode;
    /**
     * History menu entry created in createMobileActionItems and filled by onOrderChanged, so the
     * address dialog must be built before the first onOrderChanged runs.
     */
    private ActionItem orderMenu;
    private ResponsiveDialog addressDialog;
    /**
     * Orders being resent in the background by sendOrderList; the email button is disabled while
     * the displayed basket's id is listed here, and entries are removed one by one as each attempt
     * ends.
     */
    private ArrayList<OrderListItem> unsentOrders = new ArrayList<>();
    /**
     * Plugin controls keyed by alias, filled by addLeftFields and addRightFields; a later item
     * with the same alias replaces the earlier one. ControlValueEvent writes into the text fields
     * found here.
     */
    private Map<String, AbstractGuiControl> fieldControls = new HashMap<>();

    /**
     * Einfacher Callback ohne Parameter
     */
    interface ApplyCallback {

        void apply();
    }

    /**
     * Erstellt einen neue {@link BasketOrderForm} Instanz abhängig von der übergebenen {@link OrderFormAccess} Variante
     *
     * @param formAccess
     * @param originForm
     */
    public BasketOrderForm(OrderFormAccess formAccess, BaseForm originForm) {
        // All UI building happens in initialize right after the superclass constructor, so the
        // context, project and config provided by the superclass are already usable there.
        super(formAccess, originForm);
        initialize();
    }

    /**
     * The order of steps matters: the header is built first because the address dialog title reads
     * orderList, and initAddressDialog runs before initOrderList because onOrderChanged fills
     * orderMenu, which is created with the dialog's mobile items.
     */
    private void initialize() {
        // Oberster Container
        mainPanel = new GuiPanel(new LayoutGridBag());
        // One grid cell at 0,0 with weight 1.0 in both directions, so contentPanel fills the whole
        // root panel.
        GridBagConstraintsData constraints = new GridBagConstraintsData(0, 0, 1, 1, 1.0, 1.0, "c", "b", 0, 0, 0, 0);
        contentPanel = new GuiPanel(new LayoutBorder());
        contentPanel.addThemeStyles(ThemeKey.mainFormContainer, ThemeKey.order);
        contentPanel.setConstraints(constraints);
        mainPanel.addChild2(contentPanel);

        // Warenkorb-Ansicht mit Kopfbereich
        headerPanel = createOrderPanel();
        orderCard = new RCard();
        orderCard.setHeader(headerPanel, RCard.RCardHeaderStyle.BIG);
        contentPanel.addCenter(orderCard);
        // Both flags default to false when the config entry is missing; they are only passed on to
        // OrderTabbedPanel.
        boolean displayPriceForDelivery = getConfig3().getBoolean("DATABASE/Bestellung/Gesamtpreis", false);
        boolean displayCostsForDelivery = getConfig3().getBoolean("DATABASE/Bestellung/ManuelleEingabe", false);
        List buttons = EtkPluginApi.getOrderButtonTypes();
        orderPanel = new OrderTabbedPanel(getTranslator(), this, displayPriceForDelivery, displayCostsForDelivery, buttons);
        // The built-in email, export and print items are handed to the panel before any plugin
        // action items.
        initActionButtons();
        initOrderDetailsAction();
        if (EtkPluginApi.isOrderActionsVisible()) {
            orderPanel.addActionItems(EtkPluginApi.getOrderActionItems(getContext().getOrderModel()));
        }
        // The basket table inside the tabbed panel; selectRow uses it to move the highlighted row.
        orderController = orderPanel.getBasketPanel();

        // Ansicht für leeren Warenkorb
        basketPanel = new EmptyBasketPanel(getTranslator(), new Runnable() {
            @Override
            public void run() {
                createNewOrder();
            }
        });

        // Zielangaben Dialog
        initAddressDialog();

        // Zunächst die Ansicht für den leeren Warenkorb anzeigen
        updateBasketView(false);
        // Built before initOrderList because loading the first basket refreshes the address fields
        // from this list; with syncAddresses true the skip-address checkbox is wired up and synced
        // once.
        partFields = buildAddressFields(true);
        initOrderList();
        // Resending is offered only in the web application and only when the basket supports send
        // states.
        if (AbstractApplication.isWebApp() && getContext().getBasket().hasSendState()) {
            sendUnsentOrders(); // Nach Rückfrage nicht gesendete Bestellungen erneut senden
        }
        // Closing the form persists the current basket through saveOrder.
        getComponent().addEventListener(new BaseEventListener("closedEvent") { // Event beim schließen der Form
            @Override
            public void handleEvent(ControlEvent c1) {
                saveOrder();
            }
        });
        // A browser resize re-resolves the display variant; setDisplayVariant ignores it unless
        // the variant actually changes.
        contentPanel.addEventListener(new BaseEventListener("onAppWindowResizeEvent") { // onWindowResize Event Liste hinzufügen um bei größen änderungen des Browserfensters reaktiv zu reagieren
            @Override
            public void handleEvent(ControlEvent c1) {
                updateDisplayVariant();
            }
        });

        // Display Variante und CSS Styles setzen
        updateDisplayVariant();
        // Read back after the layout so renderMode matches the mode applyRenderMode set on the
        // component.
        renderMode = getComponent().getRenderMode();
        ThemeManager.getInstance().applyTo(getComponent());
    }

    /**
     * Initialisiere den auswählbaren {@link ResponsiveDialog}
     */
    private void initAddressDialog() {
        // The combobox may still be empty here, so getOrderTitle falls back to the translated
        // generic basket title; refreshOrder sets the real one later. createMobileActionItems also
        // assigns orderMenu as a side effect.
        addressDialog = new ResponsiveDialog(getOrderTitle(),
                createMobileActionItems(), createHistoryItem());
        refreshAddressTitle();
        // Placed at north of contentPanel; updateRenderMode hides it in desktop mode and re-adds
        // and shows it in mobile mode.
        contentPanel.addNorth(addressDialog.getPanel());
    }

    @Override
    protected void registerEventListeners() {
        // These observer listeners are added on top of the superclass listeners and are registered
        // with helper as their owner.
        super.registerEventListeners();
        // Verhalten auf SendEvents
        getProject().registerListener(new ObserverCallback(helper, SendEvent.class) {

            @Override
            public void onEvent(ObserverEvent b1) {
                // The event's message is passed as the basket id, so a send result for a basket
                // that is not displayed updates that stored order instead of the current one.
                SendEvent g1 = (SendEvent)b1;
                applySendStateToOrder(g1.getSendState(), g1.getMessage());
                // For PENDING the context is set active, the same step the email button takes
                // after a failed send.
                if (g1.getSendState() == SendState.PENDING) {
                    getContext().setActive(true);
                }
            }
        });
        // Verhalten bei änderung von Positionen/Entries
        getProject().registerListener(new ObserverCallback(helper, PositionEvent.class) {

            @Override
            public void onEvent(ObserverEvent observerEvent) {
                // All work is deferred with Session2.invokeLater; the combobox is rebuilt first so
                // refreshOrder reads a selection that matches the model.
                Session2.invokeLater(() -> {
                    onOrderChanged();
                    refreshOrder(false);
                    if (getContext().getBasket().getSendState() == SendState.PENDING) {
                        getContext().setActive(true);
                    }
                    // An index of -1 means there is no row to highlight; any other value goes
                    // straight to the basket table.
                    PositionEvent h1 = (PositionEvent)observerEvent;
                    if (h1.getIndex() > -1) { // Wenn wir einen Index übergeben bekommen, dann wähle diesen
                        orderPanel.getBasketPanel().selectRowIndex(h1.getIndex());
                    }
                });
            }
        });
        // Verhalten bei änderung eines Control Wertes
        getProject().registerListener(new ObserverCallback(helper, ControlValueEvent.class) {

            @Override
            public void onEvent(ObserverEvent b1) {
                // Every entry whose key equals the event alias is checked; only GuiTextField
                // controls take the value, and other control types are left as they are.
                Session2.invokeLater(() -> {
                    ControlValueEvent e1 = (ControlValueEvent)b1;
                    for (Map.Entry<String, AbstractGuiControl> entry : fieldControls.entrySet()) {
                        if (entry.getKey().equals(e1.getAlias())) {
                            AbstractGuiControl control = entry.getValue();
                            if (control instanceof GuiTextField) {
                                ((GuiTextField)control).setText(e1.getValue());
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Initialisiere die View Buttons im Action Bar
     */
    private void initActionButtons() {
        // The plugin returns the buttons to hide. Each add method captures this list and checks it
        // in isVisible, so visibility is decided whenever the action bar asks, not once here.
        List<AbstractOrderForm.EnumOrderButtons> buttons = EtkPluginApi.getOrderButtons();
        List<ActionItem> actionItems = new ArrayList<>();

        addEmailButton(buttons, actionItems);
        addExportButton(buttons, actionItems);
        addPrintButton(buttons, actionItems);

        // The list holds email, export and print in that order.
        orderPanel.addActionItems(actionItems);
    }

    /**
     * Print Button wird nur angezeigt, wenn dieser in {@link BasketOrderForm#initActionButtons()} nicht in der Liste der ignorierten Buttons steht.
     */
    private void addPrintButton(List<AbstractOrderForm.EnumOrderButtons> buttons, List<ActionItem> actionItems) {
        // Print is the one built-in action here that reports itself as primary.
        ActionItemHandler printHandler = new ActionItemHandler() {
            @Override
            public void execute(ActionContext context, ControlEvent event) {
                printOrder();
            }

            @Override
            public String getText() {
                return Translator.translate("!!Bestellung drucken");
            }

            @Override
            public boolean isVisible() {
                // Hidden when PRINT is in the plugin's exclusion list.
                return !buttons.contains(EnumOrderButtons.PRINT);
            }

            @Override
            public boolean isPrimaryAction() {
                return true;
            }
        };
        ActionItem print = new ActionItem("PrintOrderButton", printHandler);
        actionItems.add(print);
    }

    /**
     * Export Button wird nur angezeigt, wenn dieser in {@link BasketOrderForm#initActionButtons()} nicht in der Liste der ignorierten Buttons steht
     * und die globale Config Exportfunktion enabled ist
     */
    private void addExportButton(List<AbstractOrderForm.EnumOrderButtons> buttons, List<ActionItem> actionItems) {
        ActionItemHandler exportHandler = new ActionItemHandler() {
            @Override
            public void execute(ActionContext context, ControlEvent event) {
                exportOrder();
            }

            @Override
            public String getText() {
                return Translator.translate("!!Bestellung exportieren");
            }

            @Override
            public boolean isVisible() {
                // Visible when EXPORT is not excluded and the Export config entry is true, which
                // is its default when unset; both are read on every visibility check.
                return !buttons.contains(EnumOrderButtons.EXPORT)
                       && getConfig3().getBoolean("DATABASE/Bestellung/Export", true);
            }
        };
        ActionItem export = new ActionItem("ExportOrderButton", exportHandler);
        actionItems.add(export);
    }

    /**
     * Erstelle einen {@link BasketItem} ausgehend von gegebenen Suchkriterien
     */
    @Override
    protected BasketItem createBasketEntry(EtkEvent event, String ffDetails, boolean userEdit, boolean ignorePartListQuantity, boolean fixedQuantity) {
        // confirmAddToBasket returns true to abort. For a sent order the user may add to the
        // current basket, switch to a new basket first, or cancel, and only cancel yields null
        // here; unsent orders skip the question.
        if (isOrderSent() && confirmAddToBasket()) { // Bei bereits gesendeter Bestellung nachfragen, bei Abbruch nichts hinzufügen
            return null;
        }
        // Wenn der Warenkorb bestätigt wurde, füge Artikel hinzu
        BasketItem basketItem = super.createBasketEntry(event, ffDetails, userEdit,
                ignorePartListQuantity, fixedQuantity);
        // A created entry changes the basket, so the sent marker is reset; a null entry leaves the
        // state alone.
        if (basketItem != null) {
            applySendState(SendState.NOT_YET_SENT);
        }
        return basketItem;
    }

    /**
     * Returns true when adding should be aborted, which is the default branch for cancel or any
     * other dialog result. Both other choices return false; the new-basket choice first runs
     * createNewOrder, which can return without creating one under the single-basket licence rule.
     */
    private boolean confirmAddToBasket() {
        boolean result;
        switch (MessageDialogs.showOptions(Translator.translate("!!Die aktuelle Bestellung wurde bereits verschickt. Möchten Sie den Artikel wirklich " +
                                                                "in den Warenkorb legen?") + "\n" + Translator.translate("!!Die Bestellung wird dann als nicht " +
                                                                                                                         "gesendet markiert."),
                                           "!!Bestellung", null,
                                           "!!In aktuellen Warenkorb legen",
                                           "!!In neuen Warenkorb legen",
                                           "!!Abbrechen")) {
            // The cases match the option keys exactly as passed to showOptions, so labels and
            // cases must be changed together.
            case "!!In aktuellen Warenkorb legen": {
                result = false;
                break;
            }
            case "!!In neuen Warenkorb legen": {
                result = false;
                createNewOrder();
                break;
            }
            default: {
                result = true;
            }
        }
        return result;
    }

    /**
     * Email Button wird nur angezeigt, wenn dieser in {@link BasketOrderForm#initActionButtons()} nicht in der Liste der ignorierten Buttons steht
     * und die globale Config Emailfunktion enabled ist.
     */
    private void addEmailButton(List<AbstractOrderForm.EnumOrderButtons> buttons, List<ActionItem> actionItems) {
        ActionItemHandler emailHandler = new ActionItemHandler() {
            @Override
            public void execute(ActionContext context, ControlEvent event) {
                // For a sent basket the user must confirm resending, and declining ends the
                // action; unsent baskets pass without a question.
                if (!confirmResend("!!Die Bestellung wurde bereits verschickt. Möchten Sie diese wirklich erneut verschicken?")) {
                    return;
                }

                // canProceed(true) collects missing address fields and shows them; if any are
                // missing, nothing is sent.
                if (canProceed(true)) {
                    // On success the basket is marked sent and a new basket is started; on failure
                    // it is marked pending and the context is set active.
                    if (sendOrderEmailIfEnabled(getProject(), getContext().getOrderModel())) {
                        applySendState(SendState.SENT);
                        createNewOrder();
                    } else {
                        applySendState(SendState.PENDING);
                        getContext().setActive(true);
                    }
                }
            }

            @Override
            public boolean isVisible() {
                // orderActive decides visibility; the EMail entry only serves as its default when
                // orderActive is unset, and EMail itself defaults to true.
                boolean emailEnabled = getConfig3().getBoolean("DATABASE/Bestellung/EMail", true);
                return getConfig3().getBoolean("ippsettings/shoppingbasket/internal/orderActive", emailEnabled)
                       && !buttons.contains(EnumOrderButtons.SENDEMAIL);
            }

            @Override
            public boolean isEnabled() {
                // Compared by id against the background resend list, so the button becomes enabled
                // again once sendOrderList removes that entry and refreshes all states.
                String satzId = getContext().getBasket().getSatzId();
                // Gesperrt, solange diese Bestellung im Hintergrund erneut gesendet wird
                for (OrderListItem a1 : unsentOrders) {
                    if (StringUtil.isEqual(a1.getId(), satzId)) {
                        return false;
                    }
                }
                return true;
            }

            @Override
            public String getText() {
                return Translator.translate("!!E-Mail versenden");
            }
        };
        ActionItem email = new ActionItem("EmailOrderButton", emailHandler);
        actionItems.add(email);
    }

    /**
     * Setze einen angeforderten SendState für den angezeigten Warenkorb und aktualisiere die Combobox der Warenkörbe.
     *
     * @param state
     */
    private void applySendState(SendState state) {
        // Does nothing for baskets without send state support. The id is captured now because the
        // update is deferred, and the user may switch baskets before it runs.
        if (getContext().getBasket().hasSendState()) {
            String satzId = getContext().getBasket().getSatzId();
            Session2.invokeLater(() -> {
                // A basket that is no longer displayed is updated through its id.
                if (!StringUtil.isEqual(getContext().getBasket().getSatzId(), satzId)) {
                    // Example: the state is set for basket 4, the user switches to 7 before the
                    // deferred code runs, so basket 4 is updated by applySendStateToOrder, which
                    // loads it by id because the current id no longer matches.
                    applySendStateToOrder(state, satzId);
                    return;
                }
                getContext().getBasket().setSendState(state);
                // The entry of the selected basket is replaced at its own position with the new
                // state icon; events are off, so the basket stays selected and is not reloaded.
                int index = orderList.getSelectedIndex();
                // With no selection (index -1) only the dialog's status image is updated.
                if (index >= 0) {
                    Object item = orderList.getSelectedItem();
                    String text = orderList.getItemText(index);
                    // Removing and reinserting at the same index happen with events off, and the
                    // finally block switches them back on even if the combobox throws.
                    orderList.deactivateEvents();
                    try {
                        orderList.removeItemAt(index);
                        orderList.addItemWithOptions(item, text, state.getIcon(), index, false);
                        orderList.setSelectedIndex(index);
                    } finally {
                        orderList.activateEvents();
                    }
                }
                // The address dialog shows the same icon, which is where the state is visible in
                // mobile mode.
                addressDialog.setStatusImage(state.getIcon(), true);
            });
        }
    }

    /**
     * Sucht den Warenkorb anhand der ID und setzt den gewünschten Status.
     * Die Combobox der Warenkörbe wird anschließend aktualisiert.
     *
     * @param state
     * @param id
     */
    private void applySendStateToOrder(SendState state, String id) {
        // Requires a non-null current id. For the displayed basket the work goes to
        // applySendState, which also updates the combobox entry.
        if (getContext().getBasket().getSatzId().equals(id)) {
            applySendState(state);
        } else {
            // The AtomicBoolean lets the lambda record a match. Every list item with the id is
            // loaded and given the state, and the combobox is rebuilt once afterwards.
            AtomicBoolean changed = new AtomicBoolean(false);
            BasketOrderUpdater.getOrderList(getProject(), getContext().getOrderModel().getCurrentUser()).stream()
                    .filter(item -> item.getId().equals(id))
                    .forEach(item -> {
                        Order.loadOrder(getProject(), getContext().getOrderModel().getCurrentUser(), item.getId())
                                .setSendState(state);
                        changed.set(true);
                    });
            if (changed.get()) {
                // onOrderChanged reloads the icons from the model, so the new stored state of the
                // other basket becomes visible.
                Session2.invokeLater(() -> onOrderChanged());
            }
        }
    }

    /**
     * Erstelle den Kopfbereich mit Warenkorbauswahl und Buttons
     *
     * @return Panel des Kopfbereichs
     */
    private GuiPanel createOrderPanel() {
        // Left side holds the combobox, then the optional delete and import buttons and the
        // hidden-flagged plugin controls; the right side holds the new-basket button and the
        // visible plugin controls.
        GuiPanel orderPanelHeader = new GuiPanel(new LayoutBorder());
        orderList = new ResponsiveComboBox();
        orderList.setMinimumWidth(220);
        orderList.setFilterable(false);
        orderList.setEditable(false);
        // A user selection first saves the basket that was shown, because refreshOrder(true) calls
        // saveOrder before setCurrentOrder, then loads the new one and syncs the tab.
        // loadOrderById selects with events off, so it does not trigger this.
        orderList.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent c1) {
                refreshOrder(true);
                refreshOrderPanel();
            }
        });

        // Both the exclusion list and the plugin action list are requested once here; the action
        // list is split by visibility between the two sides.
        List<AbstractOrderForm.EnumOrderButtons> buttons = EtkPluginApi.getOrderButtons();
        List<ButtonItem> itemsLeft = EtkPluginApi.getOrderActions(getContext().getBasket(), false);
        GuiPanel itemsLeftPanel = new GuiPanel(new LayoutGridBag());
        GuiPanel itemsRightPanel = new GuiPanel(new LayoutGridBag());
        // The combobox takes column 0; later left-side controls take the next column from the
        // current child count.
        itemsLeftPanel.addWithGridSpec(orderList, 0, 0, 1, 1, 0.0, 0.0, "w",
                                       "n", 0, 0, 0, 0);

        if (!buttons.contains(EnumOrderButtons.DELETE)) {
            addDeleteButton(itemsLeftPanel);
        }

        // Import needs the Import config entry, which defaults to false, and must not be excluded
        // by the plugin.
        if (getConfig3().getBoolean("DATABASE/Bestellung/Import", false) && !buttons.contains(EnumOrderButtons.IMPORT)) {
            addImportButton(itemsLeftPanel);
        }
        if (!itemsLeft.isEmpty()) {
            addLeftFields(itemsLeft, itemsLeftPanel);
        }
        if (!buttons.contains(EnumOrderButtons.NEW)) {
            addNewOrderButton(itemsRightPanel);
        }
        if (!itemsLeft.isEmpty()) {
            addRightFields(itemsLeft, itemsRightPanel);
        }
        orderPanelHeader.addWest(itemsLeftPanel);
        orderPanelHeader.addEast(itemsRightPanel);

        return orderPanelHeader;
    }

    /**
     * Items whose isVisible() is false go to the left and addRightFields takes the true ones, so
     * the two loops split one list. The column is the current child count, so controls line up in
     * list order.
     */
    private void addLeftFields(List<ButtonItem> itemsLeft, GuiPanel itemsLeftPanel) {
        for (ButtonItem item : itemsLeft) {
            if (!item.isVisible()) {
                AbstractGuiControl control = item.createControl();
                itemsLeftPanel.addWithGridSpec(control, itemsLeftPanel.getChildren().size(), 0, 1, 1, 0.0, 0.0,
                                               "w", "n", 0,
                                               AppContext.getInstance().getSpacing(), 4, 0);
                fieldControls.put(item.getAlias(), control);
            }
        }
    }

    private void addRightFields(List<ButtonItem> itemsRight, GuiPanel itemsPanelRight) {
        for (ButtonItem item : itemsRight) {
            if (item.isVisible()) {
                AbstractGuiControl control = item.createControl();
                // ActionButtons get a padding value of 4, all other controls 0.
                int padding = control instanceof ActionButton ? 4 : 0;
                // The column is the child count plus one, leaving the first column for the
                // new-basket button that addNewOrderButton places there.
                itemsPanelRight.addWithGridSpec(control, itemsPanelRight.getChildren().size() + 1, 0, 1, 1, 0.0, 0.0,
                                                "e", "n", 0,
                                                0, padding, AppContext.getInstance().getSpacing());
                this.fieldControls.put(item.getAlias(), control);
            }
        }
    }

    private void addImportButton(GuiPanel orderPanelHeader) {
        // Icon-only button with empty text, enabled while the model holds at least one basket.
        ActionItem deleteBasketItem = new ActionItem("importOrder", new ActionItemHandler(new ImageSet(DesignImage.Import)) {
            @Override
            public void execute(ActionContext context, ControlEvent event) {
                importOrder();
            }

            @Override
            public String getText() {
                return "";
            }

            @Override
            public boolean isEnabled() {
                return getContext().getOrderModel().getOrderList().size() > 0;
            }
        });
        ActionButton button = new ActionButton(deleteBasketItem);
        button.assignThemeStyles(ThemeKey.standardButton, ThemeKey.standardButtonIcon);
        orderPanelHeader.addWithGridSpec(button, orderPanelHeader.getChildren().size(), 0, 1, 1, 0.0, 0.0, "w", "n", 0, AppContext.getInstance().getLargePadding(), 4, AppContext.getInstance().getSpacing());

    }

    /**
     * Füge der Aktionsleiste des Warenkorbs ein Item zum Anzeigen der Standardvorgaben hinzu
     */
    private void initOrderDetailsAction() {
        // Added to the details tab's action bar; createOrderDetailsItem decides its visibility on
        // each check.
        de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem orderDetailsItem = createOrderDetailsItem();
        orderPanel.getDetailsPanel().addActionItem(orderDetailsItem);
    }

    /**
     * Erstelle ein {@link de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem} das mit
     * dem Button für die Anwenderspezifischen Default Einstellungen verknüpft ist
     */
    private ActionItem createOrderDetailsItem() {
        ActionItemHandler detailsButtonHandler = new ActionItemHandler() {
            @Override
            public void execute(ActionContext context, ControlEvent event) {
                // A separate field list built without syncAddresses, so editing defaults in the
                // dialog does not wire the skip-address checkbox to the basket.
                EditEntryList list = buildAddressFields(false);
                // On confirm the form's fields are reloaded with the user defaults without storing
                // their current values first, and then the basket is saved.
                OrderDefaultsDialog dialog = new OrderDefaultsDialog(list, getProject().getProjectConfig(), () -> {
                    refreshAddressFields(true, false);
                    getContext().getBasket().save();
                });
                dialog.showDialog();
            }

            @Override
            public String getText() {
                return "!!Standardvorgaben Bestelldetails";
            }

            @Override
            public ImageSet getImages() {
                // Only vertical mobile and tablet variants get an icon; other variants show text
                // only.
                if (displayVariant == DWDisplayVariant.MOBILE_VERTICAL || displayVariant == DWDisplayVariant.TABLET_VERTICAL) {
                    return new ImageSet(DesignImage.orderDefaults);
                }
                return null;
            }

            @Override
            public boolean isVisible() {
                // Visible when user settings are enabled and the details tab is the current tab.
                return ViewerStarter.getInstance().isUserSettingsEnabled()
                       && orderPanel.getTabHelper().getCurrentPanelType().equals(CommonOrderPanelTypes.DETAILS);
            }
        };
        ActionItem detailsButtonItem = new ActionItem("orderDetailDefaults", detailsButtonHandler);
        return detailsButtonItem;
    }

    /**
     * Icon-only delete button for the header, enabled while the model holds at least one basket.
     */
    private void addDeleteButton(GuiPanel orderPanelHeader) {
        ActionItem deleteBasketItem = new ActionItem("deleteOrder", new ActionItemHandler(new ImageSet(DesignImage.responsiveOrderDeleteIcon, DesignImage.responsiveOrderDeleteBlueIcon,
                                                                                                        DesignImage.responsiveOrderDeleteBlueIcon, DesignImage.responsiveOrderDeleteDisabledIcon)) {
            @Override
            public void execute(ActionContext context, ControlEvent event) {
                deleteBasket();
            }

            @Override
            public String getText() {
                return "";
            }

            @Override
            public boolean isEnabled() {
                return getContext().getOrderModel().getOrderList().size() > 0;
            }
        });
        ActionButton button = new ActionButton(deleteBasketItem);
        button.assignThemeStyles(ThemeKey.standardButton, ThemeKey.standardButtonIcon);
        orderPanelHeader.addWithGridSpec(button, orderPanelHeader.getChildren().size(), 0, 1, 1, 0.0, 0.0, "w", "n", 0, 16, 4, 0);
    }


    /**
     * Einbindung des Buttons zum anlegen eines neuen Warenkobs im Orderform
     *
     * @param orderPanelHeader
     */
    private void addNewOrderButton(GuiPanel orderPanelHeader) {
        // Desktop-style button with text; updateNewOrderButton replaces it once the display
        // variant is known.
        ActionItem newOrderItem = new ActionItem("newOrder", new ActionItemHandler() {
            @Override
            public void execute(ActionContext context, ControlEvent event) {
                createNewOrder();
            }

            @Override
            public String getText() {
                return Translator.translate("!!Neuen Warenkorb anlegen");
            }
        });
        this.newOrderItem = new ActionButton(newOrderItem);
        orderPanelHeader.addWithGridSpec(this.newOrderItem, orderPanelHeader.getChildren().size(), 0, 1, 1, 0.0, 0.0, "e", "n", 0, 0, 4, AppContext.getInstance().getSpacing());
    }

    /**
     * Ersetze den Button zum Anlegen eines neuen Warenkorbs abhängig von der Displayvariante
     *
     * @param isMobile
     */
    private void updateNewOrderButton(boolean isMobile) {
        List<AbstractOrderForm.EnumOrderButtons> buttons = EtkPluginApi.getOrderButtons();
        if (!buttons.contains(EnumOrderButtons.NEW)) {
            // Mobile gets the icon without text; desktop gets no icon and the translated text.
            ImageSet icons = (isMobile ? new ImageSet(DesignImage.responsiveNewShoppingBasketIcon, null, null, null) : null);
            ActionItem newOrderItem = new ActionItem("newOrderMobile", new ActionItemHandler(icons) {
                @Override
                public void execute(ActionContext context, ControlEvent event) {
                    createNewOrder();
                }

                @Override
                public String getText() {
                    return (isMobile ? "" : Translator.translate("!!Neuen Warenkorb anlegen"));
                }
            });
            // Constraints and parent are captured before removal so the replacement lands in the
            // same grid cell. Requires the button made by addNewOrderButton, which uses the same
            // NEW check.
            GridBagConstraintsData constraints = (GridBagConstraintsData)this.newOrderItem.getEffectiveConstraints();
            AbstractGuiControl parent = this.newOrderItem.getParent();
            this.newOrderItem.removeFromParent();
            this.newOrderItem = new ActionButton(newOrderItem);
            this.newOrderItem.setConstraints(constraints);
            if (isMobile) {
                // Mobile adds the icon style on top of the standard button style.
                this.newOrderItem.assignThemeStyles(ThemeKey.standardButton, ThemeKey.standardButtonIcon);
            } else {
                this.newOrderItem.assignThemeStyles(ThemeKey.standardButton);
            }
            parent.addChild2(this.newOrderItem);
        }
    }

    /**
     * Aktualisiere das Layout je nach Displayvariante
     */
    private void updateLayout() {
        // MOBILE_HORIZONTAL matches neither layout branch, so it keeps the previous layout but
        // still gets the mobile render mode below.
        if (displayVariant == DWDisplayVariant.DESKTOP || displayVariant == DWDisplayVariant.TABLET_HORIZONTAL) {
            applyDesktopLayout();
        } else if (displayVariant == DWDisplayVariant.MOBILE_VERTICAL || displayVariant == DWDisplayVariant.TABLET_VERTICAL) {
            applyMobileLayout();
        }
        applyRenderMode(displayVariant);
        ThemeManager.getInstance().applyTo(mainPanel);
    }

    /**
     * Zeichnet ein Desktop Layout
     */
    private void applyDesktopLayout() {
        // The minimum width only grows: laid out at 260 with a minimum of 220 gives 260, while 200
        // with 220 keeps 220.
        orderList.setMinimumWidth(Math.max(orderList.getLayoutWidth(), orderList.getMinimumWidth()));
        updateNewOrderButton(false);
        contentPanel.removeThemeStyles(ThemeKey.mobile);
    }

    /**
     * Zeichnet ein Mobiles Layout
     */
    private void applyMobileLayout() {
        orderList.setMinimumWidth(Math.max(orderList.getLayoutWidth(), orderList.getMinimumWidth()));
        updateNewOrderButton(true);
        contentPanel.addThemeStyles(ThemeKey.mobile);
    }

    /**
     * Aktualisiere den {@link ThemeRenderMode} abhängig vom gegebenen {@link DWDisplayVariant}
     *
     * @param newDisplayVariant
     */
    private void applyRenderMode(DWDisplayVariant newDisplayVariant) {
        // MOBILE_HORIZONTAL, MOBILE_VERTICAL and TABLET_VERTICAL render as mobile, DESKTOP and
        // TABLET_HORIZONTAL as desktop; any other value keeps the current mode.
        if (newDisplayVariant == DWDisplayVariant.MOBILE_HORIZONTAL || newDisplayVariant == DWDisplayVariant.MOBILE_VERTICAL ||
            newDisplayVariant == DWDisplayVariant.TABLET_VERTICAL) {
            getComponent().setRenderMode(ThemeRenderMode.Mobile);
        } else if (newDisplayVariant == DWDisplayVariant.DESKTOP || newDisplayVariant == DWDisplayVariant.TABLET_HORIZONTAL) {
            getComponent().setRenderMode(ThemeRenderMode.Desktop);
        }
        updateRenderMode();
    }

    /**
     * Acts only on an actual change. Mobile hides the card header that holds the combobox and
     * shows the address dialog at north; desktop restores the header and hides the dialog.
     * Navigation is refreshed because isNavigable depends on the render mode.
     */
    private void updateRenderMode() {
        ThemeRenderMode newRenderMode = getComponent().getRenderMode();
        if (renderMode != newRenderMode) {
            if (newRenderMode == ThemeRenderMode.Mobile) {
                orderCard.setHeaderVisible(false);
                // Removed before being added again so the panel is not attached twice.
                contentPanel.removeChild2(addressDialog.getPanel());
                addressDialog.getPanel().setVisible(true);
                contentPanel.addNorth(addressDialog.getPanel());
            } else {
                orderCard.setHeaderVisible(true);
                addressDialog.getPanel().setVisible(false);
            }
            renderMode = newRenderMode;
            if (getViewerFormOrNull() != null) {
                getViewerFormOrNull().refreshNavigation();
            }
        }
    }

    @Override
    public boolean isNavigable() {
        // Navigable in every render mode except mobile.
        if (getComponent().getRenderMode() != ThemeRenderMode.Mobile) {
            return true;
        }
        return false;
    }

    /**
     * Initialisiere die Warenkorbansicht
     */
    private void initOrderList() {
        // Fills the combobox first; with at least one basket, loadOrderById(-1) selects the last
        // entry and the card replaces the empty view.
        onOrderChanged();
        if (orderList.getItemCount() > 0) {
            loadOrderById(-1);
            updateBasketView(true);
        }
    }

    /**
     * Aktualisere die Anzeige des BasketPanels
     *
     * @param basketsAvailable
     */
    private void updateBasketView(boolean basketsAvailable) {
        // Both candidates are removed first, so repeated calls never stack panels in the center.
        contentPanel.removeChild2(orderCard);
        contentPanel.removeChild2(basketPanel.getPanel());
        if (basketsAvailable) {
            contentPanel.addCenter(orderCard);
            orderCard.setBodyContent(orderPanel.getPanel(), false, false);
        } else {
            contentPanel.addCenter(basketPanel.getPanel());
        }
        // Display-Variante im Wechselzeilenmodus neu ermitteln
        if (displayVariant != null && displayVariant.equals(DWDisplayVariant.MOBILE_VERTICAL)) {
            // In vertical mobile the variant is resolved again and the layout applied directly,
            // bypassing the unchanged-variant check in setDisplayVariant so the swapped panel gets
            // the mobile layout and styles.
            displayVariant = DWDisplayVariant.resolveSupported(AppContext.getInstance().getDisplayVariant(), getDisplayVariants());
            updateLayout();
            orderPanel.setDisplayVariant(displayVariant);
        }
    }

    /**
     * Erstellt die Liste der {@link LabeledEditField}s für die Felder des Warenkorbs
     */
    private EditEntryList buildAddressFields(boolean syncAddresses) {

        // The plugin names one field that toggles skipping address data; it may match none of the
        // configured fields.
        final String skipAddressDataField = EtkPluginApi.getSkipAddressDataField();
        EditEntryList list = new EditEntryList();

        // Ein Eingabefeld je konfiguriertem Feld des Warenkorbs
        PartlistFieldList fieldList = getContext().getBasket().getFieldList();
        for (int i = 0; i < fieldList.getFields().size(); i++) {
            SingleFieldColumn singleField = fieldList.getFields().get(i);
            String tableName = singleField.getKey().getTableName();
            String fieldName = singleField.getKey().getFieldName();
            // Multi-line when the configured height is more than one row; a height of 3 gives a
            // multi-line entry, a height of 1 a single line.
            final boolean isMultiLine = singleField.getHeightInRows() > 1;
            // The label is the plugin's mapping of the full table and field name.
            String fieldLabel = EtkPluginApi.mapSearchString(SQLUtils.makeFullFieldName(tableName, fieldName));

            final LabeledEditField field = list.addBestAngabenEntry(null, getProject(), tableName, fieldName,
                                                                    getProject().getDatabaseLanguage(),
                                                                    getProject().getViewerLanguage(),
                                                                    fieldLabel, singleField.getText().getText(getProject().getViewerLanguage()),
                                                                    isMultiLine, i);


            // Beim Umschalten des Feldes zum Überspringen der Adressdaten die Adressauswahl des Warenkorbs synchronisieren
            if (fieldName.equals(skipAddressDataField) && syncAddresses) {
                // syncAddressSelection casts this input control to ResponsiveCheckBox, so the skip
                // field must be a checkbox.
                field.getInputControl().addEventListener(new BaseEventListener("onChangeEvent") {

                    @Override
                    public void handleEvent(ControlEvent c1) {
                        syncAddressSelection(field);
                    }
                });
                // Einmal den initial Synchronisations-Vorgang anstoßen
                syncAddressSelection(field);
            }
        }
        return list;
    }

    /**
     * Checked selects only the ADDRESS panel type in the basket; unchecked clears all address
     * selections. The order panel is then given the basket again so its tabs reflect the change.
     */
    private void syncAddressSelection(LabeledEditField field) {
        Order basket = getContext().getBasket();
        if (((ResponsiveCheckBox)field.getInputControl()).isSelected()) {
            basket.setSelectedAddresses(Collections.singleton(CommonOrderPanelTypes.ADDRESS));
        } else {
            basket.clearAddressSelection();
        }
        orderPanel.setOrder(basket);
    }

    /**
     * Wähle den Artikel und zeige diesen im Panel an
     *
     * @param rowIndex
     */
    @Override
    void selectRow(int rowIndex) {
        // The panel is bound to the current basket again before the row is selected, so after a
        // basket switch the right entries are shown; setCurrentOrder passes -1.
        orderPanel.setOrder(getContext().getBasket());
        orderController.selectRowIndex(rowIndex);
    }

    /**
     * Fügt einen Artikel mit gegebenen Details dem Warenkorb hinzu
     */
    @Override
    boolean addBasketEntry(OrderBasket basket, BasketItem basketItem,
                           String sourceContext, boolean userEdit,
                           boolean ignorePartsListQuantity, boolean fixedQuantity) {
        // A null item returns true without a dialog. Otherwise a new entry is created in the
        // basket, filled from basketItem and edited in OrderInputDialog; only OK saves, and any
        // other result returns false.
        if (basketItem != null) {
            // Read on each call with a default of false and handed to the dialog as its
            // integer-quantity setting.
            boolean integerQuantity = getConfig3().getBoolean("ippsettings/shoppingbasket/add/integerQty", false);
            BasketItem item = basket.createEntry(true);
            item.copyFrom(basketItem);
            OrderInputDialog dialog = new OrderInputDialog(getContext(), null, ignorePartsListQuantity,
                                                           new OrderInputValidator());
            dialog.setIntegerQuantity(integerQuantity);
            dialog.loadEntry(basket, item, fixedQuantity, sourceContext);
            if (dialog.showDialog().equals(ModalResult.OK)) {
                dialog.saveEntries(item, basketItem);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Ereignis dass eintritt wenn es Änderungen in der Bestellung gegeben hat
     */
    @Override
    public void onOrderChanged() {
        try {
            // The combobox is rebuilt directly; events stay deactivated until the finally block
            // re-activates them.
                int index = orderList.getSelectedIndex();
                orderList.deactivateEvents();
                orderList.clearItems();
                // Each model entry becomes one combobox item, with its send-state icon when set,
                // and one history sub-item, both in model order, which getOrderTitle depends on.
                ArrayList<OrderListItem> orderItems = getContext().getOrderModel().getOrderList();
                ActionItemList items = new ActionItemList();
                for (int i = 0; i < orderItems.size(); i++) {
                    OrderListItem order = orderItems.get(i);
                    if (order.getSendState() != null) {
                        orderList.addItemWithImage(order, order.getText(), order.getSendState().getIcon());
                    } else {
                        orderList.addItem(order, order.getText());
                    }
                    items.add(createHistoryEntryItem(order));
                }
                orderMenu.setSubItems(items);
                // The previous index is restored only if an item still exists there; after a
                // deletion this can select a different basket at the same position.
                if (orderList.getItem(index) != null) {
                    // Vorhandene Auswahl beibehalten
                    orderList.setSelectedIndex(index);
                }
                // With no baskets left the empty-basket view replaces the card.
                if (getContext().getOrderModel().getOrderList().size() == 0) {
                    updateBasketView(false);
                }
        } finally {
            orderList.activateEvents();
        }
    }

    /**
     * Erstelle ein {@link de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem}
     * für einen Warenkorb Eintrag
     */
    private ActionItem createHistoryEntryItem(OrderListItem entry) {
        // Selecting an entry loads it by numeric id, and a non-numeric id becomes 0. The display
        // text serves as the action id.
        ActionItemHandler handler = new ActionItemHandler() {
            @Override
            public void execute(ActionContext context, ControlEvent event) {
                loadOrderById(StringUtil.toInt(entry.getId(), 0));
            }

            @Override
            public String getText() {
                return entry.getText();
            }

            @Override
            public ImageSet getImages() {
                if (entry.getSendState() == null) {
                    return null;
                }
                return new ImageSet(entry.getSendState().getIcon());
            }
        };
        return new ActionItem(entry.getDisplayText(), handler);
    }

    /**
     * Aktualisiert die kompletten Adress Infos, auch von der Adressauswahl
     *
     * @param storeChanges
     */
    @Override
    protected void refreshOrder(boolean storeChanges) {
        // With storeChanges the basket shown so far is saved before the selection is applied, so
        // switching baskets keeps the edits of the old one.
        if (storeChanges) {
            saveOrder();
        }
        // Fields are rebuilt before setCurrentOrder, which may then fill them from the header of
        // the newly selected basket.
        partFields = buildAddressFields(true);
        setCurrentOrder(getSelectedOrderId());
        // Broadcasts a state change so action items re-evaluate their enabled and visible states.
        ActionItemUtils.notifyStateChanged(EnumSet.of(StateChange.STATE_CHANGED));
        if (addressDialog != null) {
            addressDialog.setTitle(getOrderTitle());
            refreshAddressTitle();
        }
        // Called with false here, while editAddress and onAddressSelected pass true after an
        // address change.
        EtkPluginApi.initAddressForm(getProject(), getContext().getBasket(), partFields, false);
    }

    /**
     * Leaves the previous image in place when the selected basket has no send state.
     */
    private void refreshAddressTitle() {
        ImageResource2 orderStateIcon = getOrderStateIcon();
        if (orderStateIcon != null) {
            addressDialog.setStatusImage(orderStateIcon, true);
        }
    }

    @Override
    protected String getSelectedOrderId() {
        // Empty string when nothing is selected.
        String id = "";
        if (orderList.getSelectedIndex() >= 0) {
            id = ((OrderListItem)orderList.getSelectedItem()).getId();
        }
        return id;
    }

    /**
     * Wählt den Warenkorb mit der gegebenen ID aus.
     * Wurde der Warenkorb dadurch geändert, werden die Felder und die Anzeige aktualisiert.
     *
     * @param id Die Kennung des Warenkorbes
     */
    public boolean setCurrentOrder(String id) {
        // Fields are reloaded from the header, without defaults and without storing, and the row
        // selection is reset only when the basket reports a change after selectOrder; the return
        // value tells whether that happened.
        getContext().getBasket().selectOrder(getContext().getOrderModel().getCurrentUser(), id);
        if (getContext().getBasket().isChanged()) {
            refreshAddressFields(false, false);
            selectRow(-1);
            return true;
        }
        return false;
    }

    @Override
    public void saveOrder() {
        super.saveOrder();
    }

    @Override
    public void createNewOrder() {
        // With both the Ess-Mini and Order-Base licences at most one basket may exist, and a
        // further request returns silently.
        if (getProject().isLicensed("Ess-Mini") && getProject().isLicensed("Order-Base")) {
            if (getContext().getOrderModel().getOrderList().size() >= 1) {
                // Es ist nur ein Basket erlaubt
                return;
            }
        }
        // All steps share one database transaction; a RuntimeException rolls it back and is
        // rethrown, and the busy indicator is cleared either way.
        GuiWindow.setBusy(true);
        getDb().beginTransaction();
        try {
            if (getContext().getOrderModel().getOrderList().size() == 0) {
                // Going from zero to one basket switches from the empty view to the card.
                updateBasketView(true);
            }
            // Unsaved changes of the current basket are stored before a new one is created.
            if (getContext().getBasket().isChanged()) {
                saveOrder();
            }

            int id = getContext().getOrderModel().createOrder();
            // Current field values are written to the header first, then the user defaults are
            // loaded, and only then is the basket saved.
            refreshAddressFields(true, true);
            getContext().getBasket().save();
            // The combobox must be rebuilt before loadOrderById can find the new id among its
            // items.
            onOrderChanged();
            loadOrderById(id);

            initCalendarFields();

            getDb().endTransaction();
        } catch (RuntimeException e1) {
            getDb().rollbackTransaction();
            throw e1;
        } finally {
            GuiWindow.setBusy(false);
        }
    }

    /**
     * Öffnet Warenkorb mit gewünschter Kennung als aktiven Warenkorb
     * Wird keine Kennung übergeben, wird der letzte Korb als aktiv markiert
     */
    @Override
    protected void loadOrderById(int orderId) {
        // Defaults to the last item. A non-negative id selects the item whose id equals its
        // decimal form: with ids 3, 5, 7, orderId 5 gives index 1 and orderId 9 falls back to
        // index 2. An empty combobox gives -1 and no selection.
        int index = orderList.getItemCount() - 1;
        if (orderId >= 0) {
            for (int i = 0; i < orderList.getItemCount(); i++) {
                OrderListItem entry = (OrderListItem)orderList.getItem(i);
                if (StringUtil.isEqual(Integer.toString(orderId), entry.getId())) {
                    index = i;
                }
            }
        }
        if (index >= 0) {
            // Events are off so setting the index does not fire the change listener that saves and
            // refreshes; the refresh is done explicitly below.
            orderList.deactivateEvents();
            orderList.setSelectedIndex(index);
            orderList.activateEvents();
        }
        // refreshOrder(false) applies the selection without saving; the fields are then reloaded
        // from the header and the tab is synced.
        refreshOrder(false);
        refreshAddressFields(false, false);
        refreshOrderPanel();
        ActionItemUtils.notifyStateChanged(EnumSet.of(StateChange.STATE_CHANGED));
    }

    private void refreshOrderPanel() {
        if (orderPanel != null) {
            orderPanel.syncSelectedTab();
        }
    }

    @Override
    public void updateView(BaseForm form, boolean fullUpdate) {
        // Vollständig Updated oder geänderte Viewer Sprache würden ein StoreChanges anlegen
        if (fullUpdate || getContext().isViewerLanguageChanged()) {
            // Saves the basket and rebuilds all fields, whose labels and texts are read in the
            // viewer language.
            refreshOrder(true);
        }
    }

    @Override
    public void onFormChanged(BaseForm oldForm, BaseForm newForm) {
        // Reacts only when this form has become the current one.
        if (getContext().getCurrentForm() == this) {
            refreshOrder(false);
            updateDisplayVariant();
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // Rebuilt on every show so baskets changed elsewhere appear in the combobox.
        onOrderChanged();
    }

    @Override
    public void deleteBasket() {
        GuiWindow.setBusy(true);
        getDb().beginTransaction();
        try {
            Order basket = getContext().getBasket();
            // Plugins are notified with the basket id and user before the basket is deleted.
            EtkPluginApi.notifyOrderChanged(basket.getSatzId(), basket.getUser());
            // The next basket is chosen by numeric id: deleting basket 4 selects basket 3, or the
            // last item if no item has id 3. A non-numeric id counts as 1 and so searches for id
            // 0.
            int index = StringUtil.toInt(basket.getSatzId(), 1);
            basket.deleteOrder();
            onOrderChanged();
            loadOrderById(index - 1);

            getDb().endTransaction();
        } catch (RuntimeException e1) {
            getDb().rollbackTransaction();
            throw e1;
        } finally {
            GuiWindow.setBusy(false);
            // The state change is broadcast even after a failure so the delete and import items
            // re-evaluate.
            ActionItemUtils.notifyStateChanged(EnumSet.of(StateChange.STATE_CHANGED));
        }
    }

    @Override
    public void selectOrderById(String orderId) {
        NotImplementedLog.logNotImplemented("Diese Methode unterstützt die Responsive Order noch nicht");
    }

    @Override
    public boolean canProceed(boolean showError) {
        // With showError false nothing is checked and true is returned; with true, missing address
        // fields of the basket header are shown and block the action.
        List missingFields = new ArrayListEx<>();

        if (showError) {
            missingFields.addAll(getContext().getBasket().getHeader()
                                         .getAddressModel().getMissingFields());
        }
        if (!missingFields.isEmpty()) {
            showMissingFieldsMessage(missingFields);
            return false;
        }

        return true;
    }

    /**
     * False for baskets without send state support, so none of the resend or add-to-sent questions
     * appear for them.
     */
    private boolean isOrderSent() {
        if (getContext().getBasket().hasSendState()) {
            return getContext().getBasket().getSendState() == SendState.SENT;
        } else {
            return false;
        }
    }

    /**
     * Returns true without asking unless the basket is sent; then only a YES answer proceeds.
     */
    private boolean confirmResend(String message) {
        if (isOrderSent()) {
            return MessageDialogs.showYesNo(message, "!!Bestellung") == ModalResult.YES;
        }
        return true;
    }

    /**
     * Aktualisiert Basis-DataFields für aktuelle Form
     *
     * @param refreshToDefaultValues Aktualisiere mit den Standardwerten der Nutzereinstellung
     */
    @Override
    protected void refreshAddressFields(boolean refreshToDefaultValues, boolean storeChanges) {
        // skipDateCheck is raised while the values are loaded and lowered again at the end.
        skipDateCheck = true;
        List<ControlProvider> list = new ArrayList<>();
        if (storeChanges) {
            saveAddressFieldValues();
        }
        // User defaults apply only when requested and user settings are enabled; otherwise the
        // fields are filled from the basket header.
        if (refreshToDefaultValues && ViewerStarter.getInstance().isUserSettingsEnabled()) {
            OrderDefaultsPanel.loadUserDefaults(partFields, getConfig3(), getContext().getBasket().getHeader());
            list.addAll(partFields);
        } else {
            fillAddressFieldValues(list);
        }
        // The details panel gets the field controls as its items; in both branches these are the
        // entries of partFields.
        orderPanel.getDetailsPanel().setActionItems(list);
        skipDateCheck = false;
    }

    private void saveAddressFieldValues() {
        for (LabeledEditField partItem : partFields) {
            // Empty stored values are skipped, so an empty field does not overwrite the header
            // value here.
            if (!partItem.getEditField().getStoredValue().isEmpty()) {
                String value = partItem.getEditField().getStoredValue();
                partItem.getEditField().setText(value);
                getContext().getBasket().getHeader().setFieldValue(partItem.getEditField().getFieldName(),
                                                                          value);
            }
        }
    }

    private void fillAddressFieldValues(List<ControlProvider> list) {
        for (LabeledEditField partItem : partFields) {
            // The result of buildFilterSql is the key used to read the header value.
            String fieldName = partItem.getEditField().buildFilterSql();
            String fieldValue = getContext().getBasket().getHeader().getFieldValue(fieldName);
            partItem.getEditField().setText(fieldValue);
            list.add(partItem);
        }
    }

    @Override
    public AbstractGuiControl getComponent() {
        return mainPanel;
    }

    @Override
    public void onAddressChanged(OrderAddress address) {
        // Saves only when the edit dialog was confirmed; the combobox index is passed on as the
        // row to select.
        if (editAddress((Address)address)) {
            selectRow(orderList.getSelectedIndex());
            saveOrder();
        }
    }

    /**
     * Asks once when the current user has unsent orders; the sending then runs on a thread started
     * in the current session.
     */
    protected void sendUnsentOrders() {
        String user = getContext().getOrderModel().getCurrentUser();
        ArrayList<OrderListItem> unsentOrders = OrderManager.getUnsentOrdersForUser(getProject(), user);
        if (unsentOrders.size() > 0) {
            if (MessageDialogs.showQuestion(Translator.translate("!!Sie haben Bestellungen, die noch nicht erfolgreich verschickt wurden. " +
                                                                 "Möchten Sie diese nun senden?")).equals(ModalResult.YES)) {
                sendUnsentOrdersFor(user, unsentOrders);
            }
        }

    }

    private void sendUnsentOrdersFor(String user, ArrayList<OrderListItem> unsentOrders) {
        Logger2
                .log(LogCategory.ORDER, LogType.INFO,
                                            "There are unsuccessfully sent orders for user \"" + user + "\". " +
                                                "It is tried to send them now.");
        // The combobox refresh is handed back through invokeLater, and only when at least one
        // order was sent.
        Session2.startThreadInCurrentSession(context -> {
            boolean dataChanged = false;
            // The orders are sent only when the plugin's checkOrderItems returns false.
            if (!EtkPluginApi.checkOrderItems(user, unsentOrders)) {
                dataChanged = sendOrderList(user, unsentOrders, dataChanged);
            }
            if (dataChanged) {
                Session2.invokeLater(() -> {
                    onOrderChanged();
                });
            }
        });
    }

    /**
     * Versucht, die gegebenen nicht gesendeten Bestellungen erneut zu senden
     *
     * @return ob mindestens eine Bestellung gesendet wurde
     */
    private boolean sendOrderList(String user, ArrayList<OrderListItem> unsentOrders, boolean dataChanged) {
        // The field is replaced with a copy so the email button can tell which ids are still
        // pending while the loop runs.
        this.unsentOrders = new ArrayList<>(unsentOrders);
        for (OrderListItem item : unsentOrders) {
            Order item2Send = Order.loadOrder(getProject(), getContext().getOrderModel().getCurrentUser(), item.getId());
            // Orders that no longer load are skipped.
            if (item2Send == null) {
                continue;
            }
            try {
                // On success the stored order is marked sent; a false result is only logged.
                if (createAndSend(getProject(), item2Send, false)) {
                    item2Send.setSendState(SendState.SENT);
                    dataChanged = true;
                    Logger2
                            .log(LogCategory.ORDER, LogType.INFO,
                                                        "Pending order with id \"" + item2Send.getSatzId() + "\" " +
                                                            "for user \"" + user + "\" is now successfully sent.");
                } else {
                    Logger2
                            .log(LogCategory.ORDER, LogType.INFO,
                                                        "Pending order with id \"" + item2Send.getSatzId() + "\" " +
                                                            "for user \"" + user + "\" was repeatedly not sent.");
                }

            } catch (IOException exception) {
                Logger2
                        .log(LogCategory.ORDER, LogType.ERROR,
                                                    "Pending orders for user \"" + user + "\" " +
                                                        "were repeatedly not sent. Exception occurred during mailing.");
                // An IOException while mailing stops the loop, so the remaining orders are not
                // tried in this run.
                break;
            } finally {
                // Runs for each order whose send was attempted, including one that threw, and
                // refreshes all action states so the email button can become enabled again.
                this.unsentOrders.remove(item);
                ActionItemUtils.refreshAllStates();
            }

        }
        return dataChanged;
    }

    /**
     * Bearbeitet die gegebene Adresse in einem Dialog
     */
    private boolean editAddress(Address address) {
        // Returns true only when the dialog ends with OK; then favourites and the add action are
        // applied, the header's address model is updated and the plugin sets up the address form
        // again.
        AddressFormDialog formDialog = new AddressFormDialog(getContext());
        AddressList list = getAddressListFor(address);
        OrderAddresses orderAddresses = getContext().getOrderModel().getAddresses();
        AddressAddAction addAction = new AddressAddAction(list, orderAddresses, null,
                                                                          true);
        if (new AddressEditDialog(address, list.getAddresses(), formDialog, null,
                                                               AddressDialogTyp.EDITNODEFAULT, false,
                                                               true, isBuyerOrSupplier(list))
                    .showModal()
                    .equals(ModalResult.OK)) {
            applyAddressChanges(address, list, addAction);
            getContext().getBasket().getHeader().getAddressModel().updateAddress(address);
            EtkPluginApi.initAddressForm(getProject(), getContext().getBasket(), partFields, true);
            return true;
        }
        return false;
    }

    private void applyAddressChanges(Address address, AddressList list,
                                     AddressAddAction addAction) {
        // A favourite address updates the flag of the matching list entry, or is appended when not
        // found; a non-favourite address leaves the list unchanged.
        if (address == null || list == null) {
            return;
        }
        if (address.isFavourite()) {
            int index = list.indexOf(address);
            if (index != -1) {
                list.get(index).setFavourite(address.isFavourite());
            } else {
                list.add(address);
            }
        }
        if (addAction != null) {
            addAction.run();
        }
    }

    private static boolean isBuyerOrSupplier(AddressList list) {
        AddressType listType = list.getType();
        // Requires a non-null list type; every other address type gives false.
        return listType.equals(AddressType.BUYER)
               || listType.equals(AddressType.SUPPLIER);
    }

    private AddressList getAddressListFor(Address address) {
        // Buyer and supplier use their own lists; any other type gets the buyer addresses copied
        // as that type.
        if (address.getType().equals(AddressType.BUYER)) {
            return getContext().getOrderModel().getAddresses().getBuyerAddresses();
        }
        if (address.getType().equals(AddressType.SUPPLIER)) {
            return getContext().getOrderModel().getAddresses().getSupplierAddresses();
        }
        return getContext().getOrderModel().getAddresses().copyBuyerAddressesAs(address.getType());
    }

    /**
     * Lässt für den Adresseintrag eine Adresse aus der passenden Adressliste auswählen
     *
     * @param address
     */
    @Override
    public void onAddressSelected(OrderAddress address) {
        // Addresses are reloaded first so the dialog offers the lists as currently stored.
        getContext().getOrderModel().reloadAddresses();
        AddressList buyerList;
        if (address.getAddressType().equals(AddressType.BUYER)) {
            buyerList = getContext().getOrderModel().getAddresses().getBuyerAddresses();
        } else if (address.getAddressType().equals(AddressType.SUPPLIER)) {
            buyerList = getContext().getOrderModel().getAddresses().getSupplierAddresses();
        } else {
            buyerList = getContext().getOrderModel().getAddresses()
                    .copyBuyerAddressesAs(address.getAddressType());
        }
        // The address book is saved afterwards only for a buyer or supplier address that the
        // basket header already uses.
        boolean updateAddress = false;
        if (address.getAddressType().equals(AddressType.BUYER)) {
            updateAddress = getContext().getBasket().getHeader()
                    .getAddressModel().isBuyerUsed();
        }
        if (address.getAddressType().equals(AddressType.SUPPLIER)) {
            updateAddress = getContext().getBasket().getHeader()
                    .getAddressModel().isSupplierUsed();
        }

        AddressSelectionDialog2 dialog = new AddressSelectionDialog2(buyerList,
                                                                                         address.getAddressType(),
                                                                                         new AddressFormDialog(getContext()),
                                                                                         this,
                                                                                         getContext().getOrderModel().getAddresses());
        if (dialog.showModal().equals(ModalResult.OK)) {
            // Confirming without a choice still pushes the unchanged address to the model and
            // refreshes the panel.
            if (dialog.getSelectedAddress() != null) {
                address.copyFrom(dialog.getSelectedAddress());
                // The type is set to that of the list the address was chosen from.
                if (address instanceof Address) {
                    ((Address)address).setType(buyerList.getType());
                }
            }
            getContext().getBasket().getHeader().getAddressModel().updateAddress((Address)address);
            EtkPluginApi.initAddressForm(getProject(), getContext().getBasket(), partFields, true);
            orderPanel.setOrder(getContext().getBasket());
            if (updateAddress) { // Wenn wir eine aktualisierte Aktuelle Adresse haben
                getContext().getOrderModel().getAddresses()
                        .reloadAddressesOf(address.getAddressType());// Gewählte Adresse laden
                getContext().getOrderModel().getAddresses()
                        .saveAddresses(); // Und Adressen speichern
            }
        }
    }

    /**
     * Wird beim anklicken der Checkbox am Adresseintrag ausgelöst und aktualisiert die Flags in der {@link Order}
     *
     * @param address
     * @param checked
     */
    @Override
    public void onAddressToggled(OrderAddress address, boolean checked) {
        // The flag change is saved right away.
        getContext().getBasket().getHeader().getAddressModel().setFlagFor(address.getAddressType(), checked);
        saveOrder();
    }

    /**
     * Aktualisert wichtige Adress bezogenen Dialog Eigenschaften des {@link #addressDialog}
     */
    @Override
    public void refreshAddressDialog() {
        if (addressDialog != null) {
            // History is disabled while the tab helper reports more tabs and enabled otherwise;
            // the basket is saved each time, but only once the dialog exists.
            if (orderPanel != null && orderPanel.getTabHelper().hasMore()) {
                addressDialog.setHistoryEnabled(false);
            } else {
                addressDialog.setHistoryEnabled(true);
            }
            saveOrder();
        }
    }

    @Override
    public void onEntryDeleted(OrderModelContract model, OrderEntryRef entryRef, int position) {
        // Entries not found in the basket are ignored, and for a sent basket the user must confirm
        // first.
        OrderBasket2 basket = (OrderBasket2)model.getOrderEntries();
        if (basket.contains(entryRef)) {
            if (!confirmResend(Translator.translate("!!Sie verändern einen Warenkorb, der bereits verschickt wurde. Damit wird der Status auf nicht gesendet geändert.") + "\n" +
                               Translator.translate("!!Möchten Sie den Eintrag trotzdem löschen?"))) {
                return;
            }
            deleteEntry(((BasketItem)entryRef));
            basket.remove(entryRef);
            applySendState(SendState.NOT_YET_SENT);
            trackRemoval((BasketItem)entryRef);
            // Keeps the same row if one still exists there: with 3 entries, deleting position 0
            // selects row 0, while deleting position 2 leaves 2 entries and selects -1.
            selectRow(model.getOrderEntries().size() > position ? position : -1);
            saveOrder();
        }
    }

    @Override
    public boolean onEntryEdit(OrderModelContract model, OrderEntryRef entryRef, int position) {
        // Returns false when the entry is not in the basket or the resend question is declined.
        if (((OrderBasket2)model.getOrderEntries()).contains(entryRef)) {
            if (!confirmResend(Translator.translate("!!Sie verändern einen Warenkorb, der bereits verschickt wurde. Damit wird der Status auf nicht gesendet geändert.") + "\n" +
                               Translator.translate("!!Möchten Sie den Eintrag trotzdem editieren?"))) {
                return false;
            }

            BasketItem basketItem = (BasketItem)entryRef;
            getDiscountInfo(basketItem, basketItem.getQuantity());
            // The send state is reset only when updateBasketEntry reports a change; the basket
            // update, row selection and save run either way.
            if (updateBasketEntry(basketItem, "", true, true)) {
                applySendState(SendState.NOT_YET_SENT);
            }
            updateBasket(basketItem);
            selectRow(position);
            saveOrder();
            return true;
        }
        return false;
    }

    @Override
    public void onEntryAdded(OrderModelContract model, OrderEntryRef entryRef, int position) {
        // An entry added in the panel only fires navigation to that entry.
        fireNavigationEvent((BasketItem)entryRef);
    }

    @Override
    public boolean canDelete(OrderModelContract model, OrderEntryRef entryRef, int position) {
        // The result depends solely on the entry's path as checked by StringUtil.isEmpty.
        return !StringUtil.isEmpty(new String[]{((BasketItem)entryRef).getPath()});
    }

    @Override
    public void onBasketUpdated(OrderModelContract order) {
        if (isOrderSent() && confirmAddToBasket()) { // Bei bereits gesendeter Bestellung nachfragen, bei Abbruch nichts hinzufügen
            return;
        }
        // The state is reset to not yet sent only when addToBasket reports success.
        if (eventHandler.addToBasket()) {
            applySendState(SendState.NOT_YET_SENT);
        }

    }

    @Override
    /**
     *  Liefert die unterstützten Display-Varianten
     */
    public EnumSet<DWDisplayVariant> getDisplayVariants() {
        return EnumSet.of(DWDisplayVariant.DESKTOP, DWDisplayVariant.TABLET_HORIZONTAL, DWDisplayVariant.TABLET_VERTICAL,
                          DWDisplayVariant.MOBILE_VERTICAL, DWDisplayVariant.MOBILE_HORIZONTAL);
    }

    private void updateDisplayVariant() {
        // Maps the application's current variant onto one of the five supported ones.
        setDisplayVariant(DWDisplayVariant.resolveSupported(AppContext.getInstance().getDisplayVariant(), getDisplayVariants()));
    }

    public void setDisplayVariant(DWDisplayVariant variant) {
        // Requires a non-null variant; an equal variant is ignored, so resizes within one variant
        // cause no relayout.
        if (!variant.equals(displayVariant)) {
            displayVariant = variant;
            updateLayout();
            orderPanel.setDisplayVariant(displayVariant);
        }
    }

    /**
     * Erstelle ein {@link ActionItem} für die History Navigation
     */
    private ActionItem createHistoryItem() {
        return new ActionItem("historyNavigationItem", new ActionItemHandler() {
            @Override
            public void execute(ActionContext context, ControlEvent event) {
                // Steps back through the order tabs while earlier ones exist, and otherwise
                // returns to the viewer's previous form.
                if (orderPanel.getTabHelper().hasMore()) {
                    orderPanel.getTabHelper().goPrevious();
                } else {
                    getViewerFormOrNull().setNavigationMenu((NavigationFormBase)getViewerFormOrNull().getPreviousForm());
                }
            }

            @Override
            public String getText() {
                return null;
            }
        });
    }

    /**
     * Mirrors the header controls for mobile mode: new basket, history, delete, import, plugin
     * actions, and the order defaults item last.
     */
    private ActionItemList createMobileActionItems() {
        ActionItemList items = new ActionItemList();
        List<AbstractOrderForm.EnumOrderButtons> buttons = EtkPluginApi.getOrderButtons();
        List<ButtonItem> actions = EtkPluginApi.getOrderActions(getContext().getBasket(), true);
        if (!buttons.contains(EnumOrderButtons.NEW)) {
            items.add(createNewBasketMobileItem());
        }
        // Kept in the field because onOrderChanged fills it later with one entry per basket.
        orderMenu = createOrderOverviewItem();
        items.add(orderMenu);
        if (!buttons.contains(EnumOrderButtons.DELETE)) {
            items.add(createDeleteBasketItem());
        }
        if (getConfig3().getBoolean("DATABASE/Bestellung/Import", false) && !buttons.contains(EnumOrderButtons.IMPORT)) {
            items.add(createImportBasketItem());
        }
        if (!actions.isEmpty()) {
            for (ButtonItem action : actions) {
                // Plugin actions without an ActionItem are left out of the mobile menu.
                if (action.getActionItem() != null) {
                    items.add(action.getActionItem());
                }
            }
        }
        items.add(createOrderDetailsItem());
        return items;
    }

    private ActionItem createNewBasketMobileItem() {
        return new ActionItem("newOrderMobile", new ActionItemHandler(new ImageSet(DesignImage.responsiveNewShoppingBasketIcon, DesignImage.responsiveNewShoppingBasketBlueIcon,
                                                                                   DesignImage.responsiveNewShoppingBasketBlueIcon, DesignImage.responsiveNewShoppingBasketDisabledIcon)) {
            @Override
            public void execute(ActionContext context, ControlEvent event) {
                createNewOrder();
            }

            @Override
            public String getText() {
                return Translator.translate("!!Neuen Warenkorb anlegen");
            }
        });
    }

    private ActionItem createOrderOverviewItem() {
        return new ActionItem("orderOverviewMobile", new ActionItemHandler((new ImageSet(DesignImage.responsiveOrderHistoryNormalIcon, DesignImage.responsiveOrderHistoryBlueIcon,
                                                                                         DesignImage.responsiveOrderHistoryBlueIcon, DesignImage.responsiveOrderHistoryDisabledIcon))) {
            // Has no action of its own; the baskets are its sub-items, set by onOrderChanged.
            @Override
            public void execute(ActionContext context, ControlEvent event) {

            }

            @Override
            public boolean isEnabled() {
                // Enabled while the combobox holds at least one basket.
                return orderList.getItemCount() > 0;
            }

            @Override
            public String getText() {
                return Translator.translate("!!Bestellhistorie");
            }
        });
    }

    private ActionItem createDeleteBasketItem() {
        return new ActionItem("deleteOrder",
                new ActionItemHandler(new ImageSet(DesignImage.responsiveOrderDeleteIcon, DesignImage.responsiveOrderDeleteBlueIcon,
                                                   DesignImage.responsiveOrderDeleteBlueIcon, DesignImage.responsiveOrderDeleteDisabledIcon)) {
            @Override
            public void execute(ActionContext context, ControlEvent event) {
                deleteBasket();
            }

            @Override
            public String getText() {
                return Translator.translate("!!Warenkorb löschen");
            }

            @Override
            public boolean isEnabled() {
                return getContext().getOrderModel().getOrderList().size() > 0;
            }
        });
    }

    private ActionItem createImportBasketItem() {
        return new ActionItem("importOrder",
                new ActionItemHandler(new ImageSet(DesignImage.Import)) {
            @Override
            public void execute(ActionContext context, ControlEvent event) {
                importOrder();
            }

            @Override
            public String getText() {
                return Translator.translate("!!Warenkorb importieren");
            }

            @Override
            public boolean isEnabled() {
                return getContext().getOrderModel().getOrderList().size() > 0;
            }
        });
    }


    /**
     * Reads the model list at the combobox's selected index, relying on onOrderChanged building
     * both in the same order, so a selection is needed whenever items exist. An empty combobox
     * yields the translated generic title.
     */
    private String getOrderTitle() {
        if (orderList.getItemCount() > 0) {
            return getContext().getOrderModel().getOrderList()
                    .get(orderList.getSelectedIndex()).getText();
        }
        return Translator.translate("!!Warenkorb");
    }

    /**
     * Null when the combobox is empty or the selected basket has no send state;
     * refreshAddressTitle then leaves the image as it is.
     */
    private ImageResource2 getOrderStateIcon() {
        if (orderList.getItemCount() > 0) {
            SendState state = getContext().getOrderModel().getOrderList()
                    .get(orderList.getSelectedIndex()).getSendState();
            if (state != null) {
                return state.getIcon();
            }
        }
        return null;
    }

    @Override
    public boolean isRefreshable() {
        return false;
    }

    @Override
    /**
     * Reicht neue {@link HistoryEntry}s an das Bestellpanel weiter
     */
    public void captureState(HistoryEntry entry) {
        // Capturing and restoring history state is delegated entirely to the order panel.
        orderPanel.captureState(entry);
    }

    @Override
    /**
     * Entfernt {@link HistoryEntry}s aus dem Bestellpanel
     */
    public void restoreState(HistoryEntry entry) {
        orderPanel.restoreState(entry);
    }
}
