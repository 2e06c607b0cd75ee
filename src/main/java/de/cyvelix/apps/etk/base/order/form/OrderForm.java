/*
 * Shows the order list screen: a left column of command buttons and, on the right, a combo box of
 * the user's orders, a header area of configured order fields, and tabs for the basket table and
 * the order addresses. The constructor builds the panel tree through createLayout, then init wires
 * it, builds the header fields, fills the combo box and loads one order. Choosing an order in the
 * combo box saves and reloads through refreshOrder; saveOrder and onOrderChanged mute the combo's
 * events so their own changes do not restart that cycle. The basket and address views call back
 * into the OrderViewHandler methods, which change the model, redraw and save.
 */
package de.cyvelix.apps.etk.base.order.form;

import de.cyvelix.apps.etk.base.address.ui.AddressFormDialog;
import de.cyvelix.apps.etk.base.address.form.AddressDialog;
import de.cyvelix.apps.etk.base.address.form.AddressDialogTyp;
import de.cyvelix.apps.etk.base.address.form.AddressSelectionDialog;
import de.cyvelix.apps.etk.base.address.model.Address;
import de.cyvelix.apps.etk.base.address.model.AddressField;
import de.cyvelix.apps.etk.base.address.model.AddressFieldTyp;
import de.cyvelix.apps.etk.base.address.model.AddressList;
import de.cyvelix.apps.etk.base.config.mail.model.MailConfig;
import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.common.EditEntryList;
import de.cyvelix.apps.etk.base.forms.common.LabeledEditField;
import de.cyvelix.apps.etk.base.forms.listeners.EventListenerBase;
import de.cyvelix.apps.etk.base.forms.toolbar.ToolbarCommand;
import de.cyvelix.apps.etk.base.misc.MainMenuBuilder;
import de.cyvelix.apps.etk.base.order.form.basket.OrderBasketForm;
import de.cyvelix.apps.etk.base.order.model.InvalidField;
import de.cyvelix.apps.etk.base.order.model.OrderConst;
import de.cyvelix.apps.etk.base.order.model.address.OrderAddressRecord;
import de.cyvelix.apps.etk.base.order.model.address.OrderAddresses;
import de.cyvelix.apps.etk.base.order.model.basket.BasketItem;
import de.cyvelix.apps.etk.base.order.model.basket.OrderBasket;
import de.cyvelix.apps.etk.base.order.model.basket.OrderBasket2;
import de.cyvelix.apps.etk.base.order.model.basket.OrderDialogState;
import de.cyvelix.apps.etk.base.order.model.OrderManager.OrderListItem;
import de.cyvelix.apps.etk.base.order.view.OrderPanel;
import de.cyvelix.apps.etk.base.project.events.DefaultEvent;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.combimodules.order.model.AddressType;
import de.cyvelix.framework.combimodules.order.model.OrderAddress;
import de.cyvelix.framework.combimodules.order.model.OrderEntryRef;
import de.cyvelix.framework.combimodules.order.model.OrderModelContract;
import de.cyvelix.framework.combimodules.order.views.OrderViewHandler;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.mail.MailSetting;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSplitPane;
import de.cyvelix.framework.modules.gui.controls.GuiTabbedPane;
import de.cyvelix.framework.modules.gui.controls.GuiTabbedPaneEntry;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.calendar.CalendarField;
import de.cyvelix.framework.modules.gui.controls.menu.MenuItem;
import de.cyvelix.framework.modules.gui.controls.misc.DWHorizontalAlignment;
import de.cyvelix.framework.modules.gui.controls.toolbar.AbstractToolComponent;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButton;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogButtons;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogIcon;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.event.EventListenerOptions;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.ActionButton;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.FontUtils;
import de.cyvelix.util.date.DateUtils;
import de.cyvelix.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Bestellformular
 */
public class OrderForm extends AbstractOrderForm implements OrderConst, OrderViewHandler<OrderModelContract, OrderEntryRef>, Serializable {

    /**
     * Listens for basket changes and is told to add to the basket from onBasketUpdated; it is
     * final because it is created once in the constructor and never replaced.
     */
    private final OrderEntryAdder basketListener;
    /**
     * Created in init and placed in the basket tab. Every reload of an order passes the current
     * OrderBasket to its buildColumns and showBasket, so it always mirrors the basket of the order
     * selected in the combo box.
     */
    private OrderBasketForm basketPanel;
    /**
     * Created in init around a new OrderPanel and placed in the address tab. Every address change
     * in this class ends with showAddresses on the header's address model, so the panel is redrawn
     * from the model and never edited on its own.
     */
    private AddressBarsForm addressPanel;
    /**
     * How many header fields go into headerFields1; buildHeaderFields puts fields 1 to
     * visibleFieldCount there and any further fields into headerFields2. With the default of 5 and
     * 7 configured fields, fields 1 to 5 land in the first panel and fields 6 and 7 in the second.
     */
    private int visibleFieldCount;
    /**
     * Menu entry for printing the list. It stays null when the context has no menu builder or the
     * session is an OCI session, so every use checks for null first.
     */
    private MenuItem printItem;
    /**
     * Buttons built from plugin action items in init. setControlsEnabled switches them together
     * with the order combo box, and addPluginButton uses the list's size to pick each button's
     * grid row.
     */
    private List<GuiButton> pluginButtons = new ArrayList<>();
    /**
     * Limits for a header field's width, counted in average characters of the field's font. They
     * are static and not final, so every OrderForm shares them and a change affects all forms
     * built afterwards.
     */
    static int minFieldWidth = 5, maxFieldWidth = 120;
    /**
     * Created in createLayout, which the constructor calls before init, so every use of
     * layout in init and later finds it set.
     */
    protected OrderFormLayout layout;


    /**
     * The order of steps is fixed: the basket listener and the field count are set first, then
     * createLayout assigns layout, and only then does init read layout and visibleFieldCount to
     * build and place the header fields.
     */
    public OrderForm(OrderFormAccess access, BaseForm parentForm, int visibleFieldCount) {
        super(access, parentForm);
        basketListener = new OrderEntryAdder(this);
        this.visibleFieldCount = visibleFieldCount;
        // Must run before init, because createLayout is where layout is created.
        createLayout(getTranslator());
        init();
    }

    /**
     * Uses 5 as the number of header fields placed in the first header panel.
     */
    public OrderForm(OrderFormAccess access, BaseForm parentForm) {
        this(access, parentForm, 5);
    }

    /**
     * Wires the built layout to this form and loads the first order. updateButtonStates must run
     * before any order is loaded, because it calls rebuildFields, which creates partFields;
     * refreshAddressFields and buildHeaderFields both iterate partFields. The print button's click
     * listener is attached here and not in OrderFormLayout.
     */
    private void init() {
        layout.printButton.addEventListener(new BaseEventListener("actionPerformedEvent", EventListenerOptions.NO_OPTIONS) {
            @Override
            public void handleEvent(ControlEvent event) {
                onPrintClick(event);
            }
        });

        // Warenkorb-Ansicht einfügen
        basketPanel = new OrderBasketForm(getContext(), this, this);
        // The basket view fills the center of the basket tab's border layout, so it takes all the
        // space the tab offers.
        AbstractGuiControl basketComponent = basketPanel.getComponent();
        basketComponent.setLayoutConstraints(new BorderConstraints("center"));
        layout.basketTabContent.addChild2(basketComponent);
        // evtl Konfigurierbare Farben für Titel-Textfeld
        layout.titleLabel.setForegroundColor(ViewerStarter.orderHeaderForeground.getColor());
        layout.titlePanel.setGradientColors(ViewerStarter.orderHeaderBackgroundGradient1.getColor(), ViewerStarter.orderHeaderBackgroundGradient2.getColor());

        OrderPanel orderPanel = new OrderPanel(getContext());
        addressPanel = new AddressBarsForm(orderPanel, this, this);
        AbstractGuiControl addressComponent = addressPanel.getComponent();
        addressComponent.setLayoutConstraints(new BorderConstraints("center"));
        layout.addressTabContent.addChild2(addressComponent);

        // The context is marked active before any order is loaded; updateControlStates marks it
        // active again when the combo box turns out empty.
        getContext().setActive(true);

        // Sets button visibility from the configuration and rebuilds the header field controls, so
        // partFields exists before the order is loaded below.
        updateButtonStates();

        // The table columns are built once from the current basket here, before the first
        // showBasket call in loadOrderById or createNewOrder.
        basketPanel.buildColumns(getContext().getBasket().getOrderBasket());

        // In mini mode the form starts on a freshly created order; otherwise the combo box is
        // filled and loadOrderById(-1) selects its last entry, because -1 skips the id search and
        // keeps the default index of itemCount - 1.
        if (isMiniMode()) {
            createNewOrder();
        } else {
            onOrderChanged();
            loadOrderById(-1);
        }

        // Teiler an die Größe der Kopffelder anpassen
        layout.orderHeaderContainer.setDividerPosition(layout.headerFields1.getLayoutWidth() + 8);
        // The vertical divider leaves room for the taller of the two header panels plus the order
        // combo row. For example, header heights of 120 and 90 and an orders row of 30 put the
        // divider at 120 + 30 + 8 = 158.
        layout.order.setDividerPosition(Math.max(layout.headerFields1.getLayoutHeight(), layout.headerFields2.getLayoutHeight()) + layout.ordersPanel.getLayoutHeight() + 8);

        MainMenuBuilder menuBuilder = getContext().getMiscHandler();
        // The menu entry is only added outside an OCI session and when a menu builder exists;
        // onFormActivated later shows it only while this form is the active one.
        if ((menuBuilder != null) && !getOci().isOciSession()) {
            printItem = menuBuilder.addMenuItem("!!D&rucken", "!!Aktuelle Bestelll&iste drucken...",
                                                new EventListenerBase(EventListenerOptions.NO_OPTIONS) {
                                                    @Override
                                                    public void apply(BaseForm baseForm) {
                                                        onPrintClick(null);
                                                    }
                                                });
        }

        if (EtkPluginApi.isOrderActionsVisible()) {
            // Each plugin action item becomes a button; it is added to pluginButtons before
            // addPluginButton runs, so the first plugin button already counts toward its own row
            // number.
            for (ActionItem actionItem : EtkPluginApi.getOrderActionItems(getContext().getOrderModel())) {
                ActionButton actionButton = new ActionButton(actionItem);
                pluginButtons.add(actionButton);
                addPluginButton(actionButton);
            }
        }


        if (EtkPluginApi.isOrderPrintEnabled()) {
            // showOrderHeader drops the header split pane and keeps only the tab pane;
            // showAddressTab removes the address tab. Both change the layout once and nothing in
            // this class puts the removed parts back.
            showOrderHeader();
        }
        if (EtkPluginApi.isOrderSendEnabled()) {
            showAddressTab();
        }

        // With an OCI internal basket the send button replaces the email and defaults buttons.
        // This runs after updateButtonStates, so it overrides the visibility the configuration set
        // there.
        if (getOci().isOciSession() && getOci().isInternalBasket()) {
            layout.ociButton.setVisible(true);
            layout.emailButton.setVisible(false);
            layout.defaultsButton.setVisible(false);
        }
        // Runs last, after every other visibility change, so its check whether any button is still
        // visible sees the final state.
        setButtonVisibility(EtkPluginApi.getOrderButtons());

        // Plugins may add their own items to the basket table's toolbar; this needs basketPanel,
        // which was created above.
        EtkPluginApi.addOrderToolbarItems(getContext().getOrderModel(), basketPanel.getBasketToolbar());
    }


    @Override
    void selectRow(int index) {
        OrderBasket basket = getContext().getBasket().getOrderBasket();
        int activeIndex = basketPanel.getTable().getSortColumn();
        boolean ascending = basketPanel.getTable().isAscending();
        basketPanel.buildColumns(basket);
        basketPanel.showBasket(basket);

        if (activeIndex > -1) {
            basketPanel.getTable().sortByColumn(activeIndex, ascending);
        }
        if (index != -1) {
            basketPanel.getTable().selectRowAtIndex(index, true);
        }
    }

    /**
     * Mini mode holds for an OCI session with an internal basket, or whenever the plugin API
     * reports simple order mode.
     */
    private boolean isMiniMode() {
        return (getOci().isOciSession() && getOci().isInternalBasket()) || EtkPluginApi.isSimpleOrderMode();
    }

    private void onOrderSend(ControlEvent event) {
        // A non-null result is treated as an error text and shown to the user; only a null result
        // lets the basket be transferred, and only a successful transfer empties it through
        // transferAllItems.
        String errMsg = EtkPluginApi.getBasketName(getContext().getBasket().getOrderBasket());
        if (errMsg == null) {
            if (transferBasket()) {
                transferAllItems();
            }
        } else {
            MessageDialogs.showMessage(errMsg);
        }
    }

    /**
     * Entfernt alle Positionen aus dem Warenkorb
     */
    public void transferAllItems() {
        // The size is read once before the loop, because each removal shrinks the basket. Each
        // pass removes the entry now at position 0, so all items present at the start are removed
        // in order. Every removal also saves the order through onEntryDeleted.
        OrderBasket basket = getContext().getBasket().getOrderBasket();
        int basketSize = basket.getSize();
        for (int ii = 0; ii < basketSize; ii++) {
            onEntryDeleted(basket, basket.getEntry(0), 0);
        }
    }


    public void setButtonVisibility(List<EnumOrderButtons> visibleButtons) {
        // Hides every GuiButton in the button column whose text equals the text of an entry in the
        // list; non-button children such as the title panel are skipped. The list is compared
        // against button texts as set in the layout, for example "!!Drucken".
        List<AbstractGuiControl> allButtons = layout.buttonGroup.getChildren();
        for (EnumOrderButtons visibleButton : visibleButtons) {
            for (AbstractGuiControl b : allButtons) {
                if (b instanceof GuiButton) {
                    GuiButton button = (GuiButton)b;
                    if (visibleButton.getText().equals(button.getText())) {
                        button.setVisible(false);
                    }
                }
            }
        }
        // If no GuiButton in the column is still visible, the left part is dropped: the split pane
        // leaves panelMain and rightPanel takes the center on its own, so the order area spans the
        // full width.
        boolean panelVisible = false;
        for (AbstractGuiControl b : allButtons) {
            if (b instanceof GuiButton) {
                panelVisible |= b.isVisible();
            }
        }
        if (!panelVisible) {
            layout.splitPane.removeFromParent();
            layout.panelMain.addCenter(layout.rightPanel);
        }
    }

    public void showOrderHeader() {
        // Takes the tab pane's panel out of the vertical split pane and puts it straight into
        // rightPanel with the constraints the split pane had, so the order combo box and header
        // fields are no longer shown.
        GuiPanel bestPanel = layout.bestPagesPanel;
        layout.order.removeFromParent();
        bestPanel.setLayoutConstraints(layout.order.getEffectiveConstraints());
        layout.rightPanel.addChild2(bestPanel);
    }

    public void showAddressTab() {
        // Removes the address tab entry from the tab pane, which leaves only the basket tab.
        layout.addressTab.removeFromParent();
    }

    private void addPluginButton(GuiButton button) {
        // Rows 1 to 8 hold the fixed buttons, with the OCI button on row 8. Since init adds the
        // button to pluginButtons first, the first plugin button gets row 8 + 1 = 9, the second
        // row 10, and so on.
        int index = 8 + pluginButtons.size();
        button.setDesignResolution(96);
        button.applyTranslator(Translator.getDefault());
        button.setScaleForResolution(true);
        button.setMinimumHeight(25);
        button.setBackgroundColor(new NamedColor("clWhite"));
        button.setButtonStyle(GuiButton.ButtonStyle.LINK);
        button.setLayoutConstraints(new GridBagConstraintsData(0, index, 1, 1, 100.0, 0.0, "c", "h", 0, 8, 0, 0));

        layout.buttonGroup.addChild2(button);
    }

    /**
     * Zeigt den Menüeintrag zum Drucken nur an, solange diese Form aktiv ist
     *
     * @param form
     */
    protected void onFormActivated(BaseForm form) {
        // Nothing to do when no print menu item was created in init.
        if (printItem == null) {
            return;
        }
        // While this form is active the menu entry mirrors the enabled state of the print button;
        // for any other form it is hidden.
        if (form == this) {
            printItem.setVisible(true);
            printItem.setEnabled(layout.printButton.isEnabled());
        } else {
            printItem.setVisible(false);
        }
    }


    /**
     * Zeigt den Dialog zum Bearbeiten der Vorgabeadressen an
     */
    public void onDefaultsClick(ControlEvent event) {
        // Edits the default addresses on a separate OrderAddresses object built from the
        // configuration, not on the order's own addresses, so a cancelled dialog changes nothing.
        // The addresses are loaded and synced before the dialog opens.
        OrderAddresses addresses = new OrderAddresses(getContext().getConfig());

        OrderPanel orderPanel = new OrderPanel(getContext());

        addresses.loadAddresses();
        addresses.syncAddresses();
        OrderAddressDialog dlg = new OrderAddressDialog(orderPanel, null, getLayout().getOwnerWindow(),
                                                        addresses, getContext().getOrderModel());
        ModalResult dlgRet = dlg.showDialog();

        // On OK the changes are saved inside a configuration transaction and then copied into the
        // order model's addresses. Any exception rolls the transaction back and is passed to the
        // logger, not rethrown.
        if (dlgRet.equals(ModalResult.OK)) {
            getConfig3().startTransaction();
            try {
                addresses.copySupplierAndBuyer();
                addresses.reloadAll();
                addresses.saveAddresses();
                getContext().getOrderModel().getAddresses().copyFrom(addresses);
                getConfig3().commitTransaction();
            } catch (Exception e) {
                getConfig3().rollbackTransaction();
                Logger2.getInstance().handleException(e);
            }
        }
    }


    /**
     * Returns the layout panel built in createLayout; getComponent hands the same panel to the
     * caller that embeds this form.
     */
    public GuiPanel getLayout() {
        return layout;
    }

    private void rebuildFields() {
        // Clears the old field list before new controls are created, then lays the new fields out
        // in the header panels; buildHeaderFields relies on createFieldControls having refilled
        // partFields.
        if (partFields != null) {
            partFields.clear();
        }
        createFieldControls();
        buildHeaderFields();
    }


    private void updateButtonStates() {
        // Reads each button's visibility from the configuration: export defaults to shown and
        // import to hidden.
        layout.exportButton.setVisible(getConfig3().getBoolean("DATABASE/Bestellung/Export", true));
        boolean visibleEMail = getConfig3().getBoolean("DATABASE/Bestellung/EMail", true);
        final String keyOrderActive = "ippsettings/shoppingbasket/internal/orderActive";
        // The email button's setting from the database configuration serves as the default for the
        // basket setting, so the basket setting wins when present and the database value applies
        // otherwise.
        visibleEMail = getConfigBase().getBoolean(keyOrderActive, visibleEMail);
        layout.emailButton.setVisible(visibleEMail);
        layout.importButton.setVisible(getConfig3().getBoolean("DATABASE/Bestellung/Import", false));
        // The defaults button is shown when at least one of the four address kinds of the current
        // header can be administered.
        layout.defaultsButton.setVisible(getContext().getBasket().getHeader().getAddressModel().isDispatchAdminEnabled()
                                         || getContext().getBasket().getHeader().getAddressModel().isRecipientAdminEnabled()
                                         || getContext().getBasket().getHeader().getAddressModel().isDeliveryAddressEnabled()
                                         || getContext().getBasket().getHeader().getAddressModel().isInvoiceAddressEnabled());
        rebuildFields();
    }


    @Override
    public void onOrderChanged() {
        // Refills the combo box with the order list of the order model. Events are switched off
        // during the refill so clearing and adding items does not fire onChangeEvent, which would
        // run refreshOrder; the finally block switches them back on even if reading the list
        // fails.
        try {
            layout.orderCombo.deactivateEvents();
            layout.orderCombo.clearItems();

            for (OrderListItem orderItem : getContext().getOrderModel().getOrderList()) {
                layout.orderCombo.addValueItem(orderItem, orderItem.getDisplayText());
            }
        } finally {
            layout.orderCombo.activateEvents();
        }
    }


    @Override
    public void loadOrderById(int orderId) {
        // Chooses the combo entry to select. The default is the last entry; an id above zero is
        // compared against each entry's id as text, and the last matching entry wins. For three
        // entries and id 7 with no match, index 2 is selected.
        int selectIndex = layout.orderCombo.getItemCount() - 1;
        if (orderId > 0) {
            for (int ii = 0; ii < layout.orderCombo.getItemCount(); ii++) {
                OrderListItem orderListItem = (OrderListItem)layout.orderCombo.getValueAt(ii);

                if (StringUtil.isEqual(Integer.toString(orderId), orderListItem.getId())) {
                    selectIndex = ii;
                }
            }
        }

        // An empty combo box gives -1, which clears the selection and shows an empty basket and no
        // addresses; either way updateControlStates then sets the buttons for the new state.
        if (selectIndex >= 0) {
            layout.orderCombo.setSelectedIndex(selectIndex);
            refreshAddressFields(false, false);
            basketPanel.showBasket(getContext().getBasket().getOrderBasket());
            addressPanel.showAddresses(getContext().getBasket().getHeader().getAddressModel());
        } else {
            layout.orderCombo.setSelectedIndex(-1);
            refreshAddressFields(false, false);
            basketPanel.showBasket(null);
            addressPanel.showAddresses((OrderAddressRecord)null);
        }
        updateControlStates();
    }

    @Override
    protected String getSelectedOrderId() {
        String orderId = "";
        if (layout.orderCombo.getSelectedIndex() >= 0) {
            String selectedText = layout.orderCombo.getSelectedText();
            int spaceIndex = selectedText.indexOf(" ");
            if (spaceIndex < 0) {
                orderId = selectedText;
            } else if (spaceIndex != 0) {
                orderId = selectedText.substring(0, spaceIndex);
            }
        }
        return orderId;
    }


    /**
     * Verteilt die Kopffelder der Bestellung auf die beiden Kopf-Panels
     */
    private void buildHeaderFields() {
        // Both header panels are emptied first, so repeated calls do not duplicate fields.
        layout.headerFields1.removeAllChildren();
        layout.headerFields2.removeAllChildren();
        int i = 1;
        for (LabeledEditField partfield : partFields) {
            // The counter starts at 1, so the field with number visibleFieldCount is still placed
            // in the first panel and the next one goes to the second.
            addHeaderField(partfield, i <= visibleFieldCount);
            i++;
        }
        // Measured before the filler panel is added, so the header area is hidden when no field
        // went into the first panel, for example when no fields are configured.
        boolean showHeader = !layout.headerFields1.getChildren().isEmpty();
        // Füll-Panel hinter den Feldern
        GuiPanel dummyPanel = new GuiPanel();
        // After the loop i equals the field count plus one, so the filler sits in column 2 on row
        // n for n fields and takes all free space with its weights of 1.0, pushing the fields to
        // the top left.
        dummyPanel.setLayoutConstraints(new GridBagConstraintsData(2, i - 1, 1, 1, 1.0, 1.0, "c", "b", 0, 0, 0, 0));
        layout.headerFields1.addChild2(dummyPanel);
        layout.orderHeaderContainer.setVisible(showHeader);
    }


    /**
     * Adds a label and its edit control as one row of the chosen header panel: the label in column
     * 0 aligned right, the control in column 1 aligned left.
     */
    private void addHeaderField(LabeledEditField field, boolean firstPanel) {
        GuiPanel panel;
        if (firstPanel) {
            panel = layout.headerFields1;
        } else {
            panel = layout.headerFields2;
        }

        // Each field adds two children, so half the child count is the next free row. A panel
        // already holding three fields has six children and the new field goes to row 3.
        int cols = panel.getChildren().size() / 2;

        GridBagConstraintsData labelConstraints =
                new GridBagConstraintsData(0, cols, 1, 1, -1, -1, "e", "n", 4, 8, 4, 4);
        field.getLabel().setLayoutConstraints(labelConstraints);

        GridBagConstraintsData editFieldConstraints =
                new GridBagConstraintsData(1, cols, 1, 1, -1, -1, "w", "n", 4, 4, 4, 8);
        AbstractGuiControl c = field.getEditField().getControl();
        c.setLayoutConstraints(editFieldConstraints);
        // The control's width set in createFieldControls becomes its maximum, so the grid layout
        // does not stretch it; a width of zero or less sets no limit.
        if (c.getLayoutWidth() > 0) {
            c.setMaximumWidth(c.getLayoutWidth());
        }
        panel.addChild2(field.getLabel());
        panel.addChild2(c);
    }

    /**
     * Creates one edit field per configured field column of the basket, labelled in the database
     * language and disabled until loadBasket enables the list. Date fields of BEST_H check their
     * value before triggering the delivery date check; every other field triggers it on each
     * change.
     */
    private void createFieldControls() {
        partFields = new EditEntryList();
        // Konfigurierte Benutzerfelder
        PartlistFieldList fieldList = getContext().getBasket().getFieldList();
        for (int i = 0; i < fieldList.getFields().size(); i++) {
            SingleFieldColumn fieldColumn =
                    fieldList.getFields().get(i);
            String tableName = fieldColumn.getKey().getTableName();
            String fieldName = fieldColumn.getKey().getFieldName();
            LabeledEditField field = partFields.addBestAngabenEntry(null, getProject(), tableName,
                                                                    fieldName,
                                                                    getProject().getViewerLanguage(), getProject().getDatabaseLanguage(),
                                                                    "", fieldColumn.getText()
                                                                            .getText(getProject().getDatabaseLanguage()), false, i);
            // Breite setzen
            int width = Math.min(maxFieldWidth, Math.max(minFieldWidth, fieldColumn.getWidth() + 1));
            // The column width plus one is clamped to the range 5 to 120 characters and multiplied
            // by the font's average character width. A width of 10 gives 11 characters, 0 gives 5,
            // and 200 gives 120.
            field.getEditField().setWidth(FontUtils.getAverageWidthInt(field.getEditField().getControl().getFont()) * width);
            field.getEditField().getControl().setEnabled(false);
            // Falls das Datumsfeld ist, einen ChangeListener hinzufügen.
            // Datumsfelder sind BEST_H:B_BDATUM und BEST_H:B_DATUM
            // Änderungen an den Datum-Feldern werden nur berücksichtigt, falls das Datum gültig ist.
            if (tableName.equals("BEST_H") && (fieldName.equals("B_BDATUM") || fieldName.equals("B_DATUM"))) {
                final CalendarField calendarField = (CalendarField)field.getEditField().getControl();
                calendarField.addEventListener(new BaseEventListener("onChangeEvent") {
                    @Override
                    public void handleEvent(ControlEvent c) {
                        OrderForm.this.onDateChanged(c);
                    }
                });
                calendarField.addEventListener(new BaseEventListener("actionPerformedEvent") {
                    @Override
                    public void handleEvent(ControlEvent c) {
                        OrderForm.this.onDateChanged(c);
                    }
                });
                // Zusätzlich beim Öffnen des Kalenders prüfen
                calendarField.addChangeListener(new BaseEventListener("openedEvent") {
                    @Override
                    public void handleEvent(ControlEvent c) {
                        // A new opened event with calendarField as its control is passed, because
                        // onDateChanged reads the date from the event's control as a
                        // CalendarField.
                        OrderForm.this
                                .onDateChanged(EventFactory.createOpenedEvent(calendarField, ""));
                    }
                });
            } else {
                // Non-date fields check the delivery date on every change, with no check of their
                // own value.
                field.getEditField().getControl().addEventListener(new BaseEventListener("onChangeEvent") {
                    @Override
                    public void handleEvent(ControlEvent c) {
                        OrderForm.this.checkDeliveryDate();
                    }
                });
            }
        }
    }

    /**
     * The delivery date is only checked when the field's formatted date is a valid compact date,
     * so partial input while typing is ignored.
     */
    private void onDateChanged(ControlEvent event) {
        if (DateUtils.isValidCompactDate(((CalendarField)event.getControl()).getFormattedDate())) {
            checkDeliveryDate();
        }
    }

    /**
     * Loads the order with the given id for the current user into the basket. Only when an order
     * is then current are the header texts, table columns, basket rows and addresses refreshed and
     * the fields enabled; otherwise nothing is redrawn and false is returned.
     */
    public boolean loadBasket(String orderId) {
        getContext().getBasket().loadOrder(getContext().getOrderModel().getCurrentUser(), orderId);
        if (getContext().getBasket().hasCurrentOrder()) {
            refreshAddressFields(false, false);

            basketPanel.buildColumns(getContext().getBasket().getOrderBasket());
            basketPanel.showBasket(getContext().getBasket().getOrderBasket());

            addressPanel.showAddresses(getContext().getBasket().getHeader().getAddressModel());
            partFields.setEnabled(true);
            return true;
        }
        return false;
    }

    @Override
    public void selectOrderById(String orderId) {
        // Nothing happens when the requested id is already the basket's record id.
        if (StringUtil.isEqual(getContext().getBasket().getOrderBasket().getSatzId(), orderId)) {
            return;
        }
        int index = -1;
        List<?> items = layout.orderCombo.getItems();
        // Each combo entry is read as text and cut at its first space, so "17 Bestellung" is
        // compared as "17"; the first match is taken.
        for (int i = 0; i < items.size(); i++) {
            String orderListItem = (String)items.get(i);
            if (orderListItem.indexOf(" ") != 0) {
                orderListItem = orderListItem.substring(0, orderListItem.indexOf(" "));
            }

            if (StringUtil.isEqual(orderListItem, orderId)) {
                index = i;
                break;
            }
        }

        if (index > -1) {
            saveOrder(); // Order erst speichern vor dem Wechsel
            layout.orderCombo.setSelectedIndex(index);
        }
    }

    /**
     * Fired by the order combo box when the user picks an entry; refreshOrder(true) saves the
     * order shown so far and loads the chosen one.
     */
    private void onOrderChanged(ControlEvent event) {
        refreshOrder(true);
    }


    @Override
    public void setSecondState(BaseForm baseForm, boolean dispose) {
        if (dispose || getContext().isViewerLanguageChanged()) {
            refreshOrder(true);
        }
    }

    @Override
    public void onFormChanged(BaseForm newForm, BaseForm oldForm) {
        super.onFormChanged(newForm, oldForm);
        if (getContext().getCurrentForm() == this) {
            refreshOrder(false);
        }
        onFormActivated(newForm);
    }

    @Override
    public void onShow() {
        super.onShow();
        // The order list may have changed while the form was hidden, so the combo box is refilled
        // on every show; the refill selects the first entry, so the shown order is selected again,
        // which saves its header edits before it is reloaded.
        onOrderChanged();
        loadOrderById(StringUtil.parseIntOrDefault(getContext().getBasket().getSatzId(), -1));
    }


    @Override
    protected void refreshOrder(boolean reload) {
        if (reload) {
            saveOrder();
            rebuildFields();
        }
        loadBasket(getSelectedOrderId());
        updateControlStates();
    }


    @Override
    public void saveOrder() {
        // The selected index is read before saving and applied again afterwards with events off,
        // so the combo box shows the same entry without triggering refreshOrder, which would save
        // once more.
        int index = layout.orderCombo.getSelectedIndex();
        super.saveOrder();
        layout.orderCombo.deactivateEvents();
        layout.orderCombo.setSelectedIndex(index); // onOrderChangedEvent löst refreshAll aus
        layout.orderCombo.activateEvents();
    }


    /**
     * Dissposed die Form
     */
    @Override
    public void dispose() {
        // The parent's cleanup runs first, then helper is removed from the project's listeners.
        super.dispose();
        getProject().unregisterListener(helper);
    }


    @Override
    public boolean addBasketEntry(OrderBasket basket, BasketItem lastItem, String ignoredError, boolean add, boolean addSubTitle, boolean showTemplateDialog) {
        // With no last item nothing is edited and true is returned. Otherwise the edit works on a
        // new entry copied from lastItem, and the values are copied back only after OK, so a
        // cancelled dialog leaves lastItem unchanged and returns false.
        if (lastItem != null) {
            final String integerQtyParam = "ippsettings/shoppingbasket/add/integerQty";
            // Whether the dialog only accepts whole quantities; the setting is read on every call
            // and defaults to false.
            final boolean integerQuantity = getConfigBase().getBoolean(integerQtyParam, false);
            BasketItem basketItem = basket.createEntry(true);
            basketItem.copyFrom(lastItem);

            OrderInputForm dialog = new OrderInputForm(getContext(), null);
            dialog.setIntegerQuantity(integerQuantity);
            dialog.setDialogState(OrderDialogState.dsOK);
            dialog.initDialog(basket, basketItem, add, showTemplateDialog, ignoredError);
            ModalResult dlgRet = dialog.showDialogWithCallback(getContext());
            if (!dlgRet.equals(ModalResult.OK)) {
                return false;
            }
            dialog.saveOrderValues(basketItem);
            lastItem.copyFrom(basketItem);
        }
        return true;
    }

    private void updateControlStates() {
        // An empty combo box means no order exists: every order action is disabled, the address
        // tab content is hidden and the header fields, combo box and plugin buttons are switched
        // off.
        if (layout.orderCombo.getValues().isEmpty()) {
            layout.deleteButton.setEnabled(false);
            layout.printButton.setEnabled(false);
            layout.exportButton.setEnabled(false);
            layout.emailButton.setEnabled(false);
            layout.ociButton.setEnabled(false);
            layout.addressTabContent.setVisible(false);
            layout.headerFields1.setEnabled(false);
            layout.headerFields2.setEnabled(false);
            setControlsEnabled(false);

            // Only in the Ess-Mini licence is the new button set here, allowed when Order-Base is
            // licensed; without Ess-Mini it keeps the state it had.
            if (getProject().isLicensed("Ess-Mini")) {
                layout.newButton.setEnabled(getProject().isLicensed("Order-Base"));
            }
            getContext().setActive(true);
        } else {
            layout.addressTabContent.setVisible(true);
            layout.headerFields1.setEnabled(true);
            layout.headerFields2.setEnabled(true);
            setControlsEnabled(true);
            layout.printButton.setEnabled(true);

            // With Ess-Mini every action is enabled and the new button depends on Order-Base;
            // without it the new, delete, export, email and OCI buttons all depend on the
            // Order-Plus licence.
            if (getProject().isLicensed("Ess-Mini")) {
                layout.newButton.setEnabled(getProject().isLicensed("Order-Base"));
                layout.deleteButton.setEnabled(true);
                layout.exportButton.setEnabled(true);
                layout.emailButton.setEnabled(true);
                layout.ociButton.setEnabled(true);
            } else {
                boolean state = getProject().isLicensed("Order-Plus");
                layout.newButton.setEnabled(state);
                layout.deleteButton.setEnabled(state);
                layout.exportButton.setEnabled(state);
                layout.emailButton.setEnabled(state);
                layout.ociButton.setEnabled(state);
            }
        }
        // The toolbar print item and the print menu entry are updated only while this form is the
        // current one, so they mirror the print button just set above.
        if ((getContext().getCurrentForm() == this) && (toolbar != null)) {
            toolbar.setItemEnabled(ToolbarCommand.printButton.getAlias(), layout.printButton.isEnabled());
            if (printItem != null) {
                printItem.setEnabled(layout.printButton.isEnabled());
            }
        }
    }

    /**
     * Switches the order combo box, its label, all header fields and all plugin buttons together.
     */
    private void setControlsEnabled(boolean enabled) {
        layout.orderCombo.setEnabled(enabled);
        layout.orderLabel.setEnabled(enabled);
        partFields.setEnabled(enabled);
        for (GuiButton pluginButton : pluginButtons) {
            pluginButton.setEnabled(enabled);
        }
    }

    /**
     * Sets every header field's text to an empty string; deleteBasket calls it before another
     * order is loaded.
     */
    private void clearFieldTexts() {
        for (LabeledEditField field : partFields) {
            field.getEditField().setText("");
        }
    }

    private void onNewClick(ControlEvent event) {
        createNewOrder();
    }

    @Override
    public void createNewOrder() {
        // With both the Ess-Mini and Order-Base licences at most one order may exist, so the call
        // returns without any change once the list has one entry.
        if (getProject().isLicensed("Ess-Mini") && getProject().isLicensed("Order-Base") && (getContext().getOrderModel().getOrderList().size() >= 1)) {
            return;
        }

        basketPanel.setSelectionEnabled(true);
        GuiWindow.setBusy(true);
        getDb().startTransaction();
        try {
            if (getContext().getBasket().hasCurrentOrder()) {
                storeFormValues();
                getContext().getBasket().save();
            }
            // The id returned here is the one selected below, after onOrderChanged has put the new
            // order into the combo box.
            int orderId = getContext().getOrderModel().createOrder();
            getContext().getBasket().save();
            refreshAddressFields(false, true);
            onOrderChanged();
            loadOrderById(orderId);
            initCalendarFields();
            getDb().commit();
        } catch (RuntimeException e) {
            getDb().rollback();
            throw e;
        } finally {
            GuiWindow.setBusy(false);
        }
    }

    private void onDeleteClick(ControlEvent event) {
        // Asks for confirmation with No as the default button.
        String text = "!!Möchten Sie die aktuelle Bestellung löschen?";
        MessageDialogButtons yesButton = MessageDialogButtons.YES;
        MessageDialogButtons noButton = MessageDialogButtons.NO;
        // Yes answers to J or Y; No answers to Escape, Enter or N, so pressing Enter never
        // deletes.
        yesButton.setHotkey("J|Y");
        noButton.setHotkey("ESC|ENTER|N");

        MessageDialogButtons[] buttons = {yesButton, noButton};
        MessageDialogs dlg = new MessageDialogs(text, null, null, MessageDialogIcon.CONFIRMATION.getIcon(), buttons,
                                           false);
        dlg.setDefaultButton(noButton.getText());
        ModalResult dlgRet = dlg.showModal();

        // Deletes only after Yes and only when an order is current; the project is then told
        // through a DefaultEvent.
        if ((dlgRet == ModalResult.YES) && getContext().getBasket().hasCurrentOrder()) {
            deleteBasket();

            // Anwendung informieren
            getProject().fireEvent(new DefaultEvent());
        }
    }

    @Override
    public void deleteBasket() {
        GuiWindow.setBusy(true);
        getDb().startTransaction();
        try {
            // The id before the deleted one is looked up. For record id "5", loadOrderById(4)
            // selects order 4, or the last entry if 4 is missing; an id that does not parse
            // becomes 1, so 0 is passed and the last entry is selected.
            int currentId = StringUtil.parseIntOrDefault(getContext().getBasket().getSatzId(), 1);
            getContext().getBasket().deleteOrder();
            onOrderChanged();
            clearFieldTexts();
            loadOrderById(currentId - 1); // vorherige Bestellung auswählen
            getDb().commit();
        } catch (RuntimeException e) {
            getDb().rollback();
            throw e;
        } finally {
            GuiWindow.setBusy(false);
        }
    }

    private void onImportClick(ControlEvent event) {
        importOrder();
    }

    private void onExportClick(ControlEvent event) {
        exportOrder();
    }

    private void onPrintClick(ControlEvent event) {
        printOrder();
    }

    private boolean sendMail() {
        return sendOrderEmailIfEnabled(getProject(), getContext().getOrderModel());
    }

    public void onEmailClick(ControlEvent event) {
        // The button stays disabled while confirmAndSend runs on a separate session thread, which
        // stops a second click from starting a second send; it is enabled again through
        // invokeLater once the thread finishes.
        layout.emailButton.setEnabled(false);
        Session2.startThreadInCurrentSession(callback -> {
            confirmAndSend();
            Session2.invokeLater(() -> layout.emailButton.setEnabled(true));
        });
    }

    /**
     * Prüft, ob alle Pflichtangaben der Bestellung vorhanden sind.
     * Fehlende Adressangaben werden zur Bearbeitung angeboten.
     * @return true, wenn keine Angaben mehr fehlen.
     */
    @Override
    public boolean canProceed(boolean checkRequiredFlag) {
        // Collects the fields the basket reports as missing, with the required flag applied or not
        // as passed. When any are missing a message lists them and only the first is offered for
        // editing.
        List<InvalidField> missingItems = new ArrayList<>();
        missingItems.addAll(getContext().getBasket().getMissingFields(checkRequiredFlag));

        if (!missingItems.isEmpty()) {
            showMissingFieldsMessage(missingItems);
            String name = missingItems.get(0).getName();
            // A missing item without an address type is a header field: the field whose name
            // matches gets the focus and false is returned.
            if (missingItems.get(0).getAddressType() == null) {
                for (LabeledEditField partField : partFields) {
                    if (partField.getEditField().getFieldName().equals(name)) {
                        partField.getEditField().getControl().requestFocus();
                    }
                }
            } else {
                // A missing address opens the address tab at index 1 and its edit dialog;
                // afterwards the check is repeated, and only when nothing is missing any more is
                // the basket saved and true returned.
                layout.tabPane.selectTab(1);
                editAddressOfType(missingItems.get(0).getAddressType(), checkRequiredFlag);
                if (getContext().getBasket().getMissingFields(checkRequiredFlag).isEmpty()) {
                    getContext().getBasket().save();
                    return true;
                }
            }
        } else {
            return true;
        }
        return false;
    }
    /**
     * Sends the current order by email. Form values are stored and saved before the check, so
     * canProceed sees the latest input; without a current order false is returned at once.
     */
    public boolean confirmAndSend() {
        if (getContext().getBasket().hasCurrentOrder()) {
            storeFormValues();
            getContext().getBasket().save();

            if (canProceed(true)) {
                ModalResult dlgRet = ModalResult.YES;
                String confirmKey = "DATABASE/Bestellung/BestellConfirm";
                // A confirmation is asked only when the configuration enables it; otherwise the
                // answer counts as Yes and the mail is sent straight away. The result is true only
                // when the mail was sent.
                if (getConfig3().getBoolean(confirmKey, false)) {
                    dlgRet = MessageDialogs.showQuestion("!!Soll die E-Mail gesendet werden?");
                }

                if ((dlgRet == ModalResult.YES) && sendMail()) {
                    return true;
                }
            }
        }
        return false;

    }



    @Override
    protected void refreshAddressFields(boolean isSender, boolean isNew) {
        skipDateCheck = true;
        for (LabeledEditField partField : partFields) {
            String name = partField.getEditField().buildFilterSql();
            String value = getContext().getBasket().getHeader().getFieldValue(name);
            partField.getEditField().setText(value);
        }
        skipDateCheck = false;
    }

    /**
     * Opens the edit dialog for the address of the given type, or does nothing when the address
     * panel has no form for that type.
     */
    protected void editAddressOfType(AddressType addressType, boolean fromValidation) {
        AddressForm item = addressPanel.findForType(addressType);
        if (item != null) {
            Address address = item.getAddress();
            AddressField emailField = address.getField(AddressFieldTyp.A_EMAIL);
            boolean previousValue = emailField.isSelected();
            if (fromValidation) {
                MailConfig mailConfig = new MailConfig(getProject(), null);
                MailSetting mailSetting = mailConfig.getMailSetting();
                // When called from validation, the email box is ticked only if mail settings exist
                // and hold no master mail address for this type; without mail settings the box is
                // ticked in every validation call.
                if (mailSetting != null) {
                    fromValidation = !mailSetting.checkMasterMailAddressExists(addressType);
                }
            }
            if (fromValidation) { // Haken für die Dauer der Bearbeitung setzen
                emailField.setSelected(true);
            }
            showAddressDialog(address, fromValidation, previousValue);

        }
    }

    /**
     * Edits the address in a modal dialog. After validation the email box is set back to the value
     * it had before, whatever the dialog returned; only OK writes the dialog's address into the
     * address model. The address panel is redrawn in both cases.
     */
    private void showAddressDialog(Address address, boolean fromValidation, boolean value) {
        AddressFormDialog dialogData = new AddressFormDialog(getContext());
        AddressDialog addressDialog = new AddressDialog(address, dialogData, null, AddressDialogTyp.EDITNODEFAULT);
        ModalResult dialogResult = addressDialog.showModal();
        if (fromValidation) {
            address.getField(AddressFieldTyp.A_EMAIL).setSelected(value);
        }
        if (dialogResult.equals(ModalResult.OK)) {
            getContext().getBasket().getHeader().getAddressModel().updateAddress(addressDialog.getAddress());
        }
        addressPanel.showAddresses(getContext().getBasket().getHeader().getAddressModel());
    }

    @Override
    public void onEntryDeleted(OrderModelContract orderModel, OrderEntryRef item, int index) {
        OrderBasket2 orderBasket = (OrderBasket2)orderModel.getOrderEntries();
        if (orderBasket.contains(item)) {
            orderBasket.remove(item);
            trackRemoval((BasketItem)item);
            // The same position is selected if an entry now sits there. Deleting index 0 of three
            // entries leaves two and selects index 0; deleting index 2 of three leaves two and
            // selects no row.
            selectRow(orderModel.getOrderEntries().size() > index ? index : -1);
            saveOrder();
        }
    }

    @Override
    public boolean onEntryEdit(OrderModelContract orderModel, OrderEntryRef descriptor, int selectedIndex) {
        OrderBasket2 basket = (OrderBasket2)orderModel.getOrderEntries();
        if (basket.contains(descriptor)) {
            BasketItem item = (BasketItem)descriptor;
            getDiscountInfo(item, item.getQuantity());
            updateBasketEntry(item, "", true, true);
            updateBasket(item);
            selectRow(selectedIndex);
            saveOrder();
            return true;
        }
        return false;
    }

    @Override
    public void onEntryAdded(OrderModelContract orderModel, OrderEntryRef entry, int orderNumber) {
        // An added entry only triggers a navigation event for it; the basket is not saved here.
        fireNavigationEvent((BasketItem)entry);
    }

    @Override
    public boolean canDelete(OrderModelContract orderModel, OrderEntryRef entry, int orderNumber) {
        BasketItem basket = ((BasketItem)entry);
        return !StringUtil.allEmpty(basket.getPath());
    }


    @Override
    public void onBasketUpdated(OrderModelContract orderModel) {
        basketListener.addToBasket();
    }


    @Override
    public void onAddressChanged(OrderAddress address) {
        showAddressDialog((Address)address, false, false);
    }


    @Override
    public void onAddressSelected(OrderAddress address) {
        boolean editable = false;
        AddressList addressList = new AddressList();
        if (address.getAddressType().equals(AddressType.BUYER)) {
            addressList.copyFrom(getContext().getOrderModel().getAddresses().getBuyerAddresses());
            editable = getContext().getBasket().getHeader().getAddressModel().isDispatchAdminEnabled();
        }

        if (address.getAddressType().equals(AddressType.SUPPLIER)) {
            addressList.copyFrom(getContext().getOrderModel().getAddresses().getSupplierAddresses());
            editable = getContext().getBasket().getHeader().getAddressModel().isRecipientAdminEnabled();
        }

        AddressDialogTyp dialogTyp = AddressDialogTyp.EDITNODEFAULT;
        if (!editable) {
            dialogTyp = AddressDialogTyp.DISPLAYONLY;
        }
        AddressFormDialog dialogData = new AddressFormDialog(getContext());

        AddressSelectionDialog addressDialog =
                new AddressSelectionDialog(addressList, dialogTyp, address.getAddressType(), dialogData, null);
        ModalResult dialogResult = addressDialog.showModal();

        // Only on OK is the edited copy written back to the order's address list and the chosen
        // address copied into the passed one; a cancelled dialog leaves both lists as they were.
        if (dialogResult.equals(ModalResult.OK)) {
            if (address.getAddressType().equals(AddressType.BUYER)) {
                getContext().getOrderModel().getAddresses().getBuyerAddresses().copyFrom(addressList);
            }

            if (address.getAddressType().equals(AddressType.SUPPLIER)) {
                getContext().getOrderModel().getAddresses().getSupplierAddresses().copyFrom(addressList);
            }

            // Adresse zuweisen
            if (addressDialog.getSelectedAddress() != null) {
                address.copyFrom(addressDialog.getSelectedAddress());
            }

            getContext().getBasket().getHeader().getAddressModel().updateAddress((Address)address);

            // The address store is reloaded and saved only when the list was editable, since a
            // read-only dialog cannot have changed it.
            if (editable) {
                getContext().getOrderModel().getAddresses().reloadAll();
                getContext().getOrderModel().getAddresses().saveAddresses();
            }
            addressPanel.showAddresses(getContext().getBasket().getHeader().getAddressModel());
        }
    }


    @Override
    public void onAddressToggled(OrderAddress address, boolean value) {
        getContext().getBasket().getHeader().getAddressModel().setFlagFor(address.getAddressType(), value);
        addressPanel.showAddresses(getContext().getBasket().getHeader().getAddressModel());
    }


    @Override
    public void refreshAddressDialog() {
    }


    /**
     * Fired by the layout's closed event, so the shown order is saved when the form closes.
     */
    private void onClosed(ControlEvent event) {
        saveOrder();
    }

    @Override
    public LinkedHashMap<String, AbstractToolComponent> getToolbarItems() {
        LinkedHashMap<String, AbstractToolComponent> items = new LinkedHashMap<>();

        ToolButton printButton =
                ToolbarCommand.printButton.createToolbarButton(new BaseEventListener("actionPerformedEvent", EventListenerOptions.NO_OPTIONS) {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        onPrintClick(event);
                    }
                });
        items.put(ToolbarCommand.printButton.getAlias(), printButton);
        printButton.setEnabled(!layout.orderCombo.getValues().isEmpty());

        return items;
    }

    /**
     * Must assign layout, because init and every other method read it right after the constructor
     * calls this.
     */
    protected void createLayout(Translator translator) {
        // The design resolution of 96 matches the value the layout sets on each of its own
        // controls.
        layout = new OrderFormLayout(translator);
        layout.setDesignResolution(96);
    }

    @Override
    public AbstractGuiControl getComponent() {
        return getLayout();
    }

    /**
     * Layout des Bestellformulars
     */
    private class OrderFormLayout extends GuiPanel {
        private GuiPanel panelMain;
        private GuiPanel panelSplit;
        private GuiSplitPane splitPane;
        private GuiPanel panelLeft;
        private GuiPanel buttonGroup;
        private GuiPanel titlePanel;
        private GuiLabel titleLabel;
        private GuiButton newButton;
        private GuiButton deleteButton;
        private GuiButton printButton;
        private GuiButton exportButton;
        private GuiButton importButton;
        private GuiButton emailButton;
        private GuiButton defaultsButton;
        private GuiButton ociButton;
        private GuiLabel ociLabel;
        private GuiPanel dummyPanel;
        private GuiPanel rightPanel;
        private GuiSplitPane order;
        private GuiPanel orderHeaderPanel;
        private GuiPanel ordersPanel;
        private GuiLabel orderLabel;
        private GuiComboBox<Object> orderCombo;
        private GuiSplitPane orderHeaderContainer;
        private GuiPanel headerFirstPanel;
        private ScrollPane headerScrollPane;
        private GuiPanel headerScrollContent;
        private GuiPanel headerFields1;
        private GuiPanel headerSecondPanel;
        private GuiPanel headerScrollContent2;
        private GuiPanel headerFields2;
        private GuiPanel bestPagesPanel;
        private GuiTabbedPane tabPane;
        private GuiTabbedPaneEntry basketTab;
        private GuiPanel basketTabContent;
        private GuiTabbedPaneEntry addressTab;
        private GuiPanel addressTabContent;

        /**
         * Builds the whole control tree once. panelMain holds a thin strip at the top and a split
         * pane: on the left the button column with the title on row 0 and buttons on rows 1 to 8,
         * on the right a vertical split of the order combo and header fields above the basket and
         * address tabs.
         */
        private OrderFormLayout(Translator translator) {
            applyTranslator(translator);
            this.setScaleForResolution(true);
            // Closing the panel saves the current order through onClosed.
            addEventListener(new BaseEventListener("closedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    OrderForm.this.onClosed(event);
                }
            });
            LayoutBorder layoutBorder_0 = new LayoutBorder();
            this.setLayout(layoutBorder_0);
            this.panelMain = new GuiPanel();
            this.panelMain.setName("panelMain");
            this.panelMain.setDesignResolution(96);
            this.panelMain.applyTranslator(translator);
            this.panelMain.setScaleForResolution(true);
            this.panelMain.setMinimumWidth(200);
            LayoutBorder layoutBorder_1 = new LayoutBorder();
            this.panelMain.setLayout(layoutBorder_1);
            this.panelSplit = new GuiPanel();
            this.panelSplit.setName("panelSplit");
            this.panelSplit.setDesignResolution(96);
            this.panelSplit.applyTranslator(translator);
            this.panelSplit.setScaleForResolution(true);
            this.panelSplit.setMinimumWidth(10);
            this.panelSplit.setMinimumHeight(1);
            // Stays empty in the layout and only shows as a strip at the top of panelMain.
            this.panelSplit.setBackgroundColor(new NamedColor("clScrollBar"));
            LayoutBorder layoutBorder_2 = new LayoutBorder();
            this.panelSplit.setLayout(layoutBorder_2);
            BorderConstraints borderConstraints_1 = new BorderConstraints();
            borderConstraints_1.setPosition("north");
            this.panelSplit.setLayoutConstraints(borderConstraints_1);
            this.panelMain.addChild2(this.panelSplit);
            this.splitPane = new GuiSplitPane();
            this.splitPane.setName("splitpane");
            this.splitPane.setDesignResolution(96);
            this.splitPane.applyTranslator(translator);
            this.splitPane.setScaleForResolution(true);
            // The starting width of the button column; it is not changed later, and
            // setButtonVisibility may remove the split pane entirely.
            this.splitPane.setDividerPosition(167);
            this.panelLeft = new GuiPanel();
            this.panelLeft.setName("panelLeft");
            this.panelLeft.setDesignResolution(96);
            this.panelLeft.applyTranslator(translator);
            this.panelLeft.setScaleForResolution(true);
            this.panelLeft.setMinimumWidth(100);
            this.panelLeft.setBorderWidth(4);
            LayoutBorder layoutBorder_3 = new LayoutBorder();
            this.panelLeft.setLayout(layoutBorder_3);
            // Uses a grid bag layout with one column; each child's row comes from the second value
            // of its constraints, and plugin buttons continue from row 9.
            this.buttonGroup = new GuiPanel();
            this.buttonGroup.setName("btnGroup");
            this.buttonGroup.setDesignResolution(96);
            this.buttonGroup.applyTranslator(translator);
            this.buttonGroup.setScaleForResolution(true);
            this.buttonGroup.setMinimumWidth(10);
            this.buttonGroup.setMinimumHeight(15);
            this.buttonGroup.setBackgroundColor(new NamedColor("clWhite"));
            this.buttonGroup.setBorderColor(new NamedColor("clBlack"));
            LayoutGridBag layoutGridBag_1 = new LayoutGridBag();
            this.buttonGroup.setLayout(layoutGridBag_1);
            this.titlePanel = new GuiPanel();
            this.titlePanel.setName("panelTitel");
            this.titlePanel.setDesignResolution(96);
            this.titlePanel.applyTranslator(translator);
            this.titlePanel.setScaleForResolution(true);
            this.titlePanel.setMinimumWidth(10);
            this.titlePanel.setMinimumHeight(30);
            this.titlePanel.setBorderColor(new NamedColor("clBlack"));
            this.titlePanel.setGradientColor1(new NamedColor("clWindow"));
            this.titlePanel.setGradientColor2(new NamedColor("clAppWorkSpace"));
            LayoutGridBag layoutGridBag_2 = new LayoutGridBag();
            this.titlePanel.setLayout(layoutGridBag_2);
            this.titleLabel = new GuiLabel();
            this.titleLabel.setName("labelTitel");
            this.titleLabel.setDesignResolution(96);
            this.titleLabel.applyTranslator(translator);
            this.titleLabel.setScaleForResolution(true);
            this.titleLabel.setForegroundColor(new NamedColor("clThemeMain"));
            this.titleLabel.setFontSize(13);
            this.titleLabel.setText("!!Bestell-Liste");
            GridBagConstraintsData gridBagConstraintsData_14 =
                    new GridBagConstraintsData(0, 0, 1, 1, 100.0, 0.0, "c", "h", 0, 8, 0, 0);
            this.titleLabel.setLayoutConstraints(gridBagConstraintsData_14);
            this.titlePanel.addChild2(this.titleLabel);
            GridBagConstraintsData gridBagConstraintsData_15 =
                    new GridBagConstraintsData(0, 0, 1, 1, 100.0, 0.0, "c", "h", 0, 0, 0, 0);
            this.titlePanel.setLayoutConstraints(gridBagConstraintsData_15);
            this.buttonGroup.addChild2(this.titlePanel);
            // Row 1 of the column; its click creates a new order through onNewClick.
            this.newButton = new GuiButton();
            this.newButton.setName("btnNeu");
            this.newButton.setDesignResolution(96);
            this.newButton.applyTranslator(translator);
            this.newButton.setScaleForResolution(true);
            this.newButton.setMinimumHeight(25);
            this.newButton.setBackgroundColor(new NamedColor("clWhite"));
            this.newButton.addEventListener(new BaseEventListener("mouseClickedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    OrderForm.this.onNewClick(event);
                }
            });
            this.newButton.setText("!!Neu");
            this.newButton.setIcon(new ImageResource("imgApp_javaviewer_New"));
            this.newButton.setDisabledIcon3(new ImageResource("imgApp_javaviewer_NewGray"));
            this.newButton.setButtonStyle(GuiButton.ButtonStyle.LINK);
            this.newButton.setHorizontalAlignment3(DWHorizontalAlignment.LEFT);
            GridBagConstraintsData gridBagConstraintsData_16 =
                    new GridBagConstraintsData(0, 1, 1, 1, 100.0, 0.0, "c", "h", 4, 8, 0, 0);
            this.newButton.setLayoutConstraints(gridBagConstraintsData_16);
            this.buttonGroup.addChild2(this.newButton);
            this.deleteButton = new GuiButton();
            this.deleteButton.setName("btnLoeschen");
            this.deleteButton.setDesignResolution(96);
            this.deleteButton.applyTranslator(translator);
            this.deleteButton.setScaleForResolution(true);
            this.deleteButton.setMinimumHeight(25);
            this.deleteButton.setBackgroundColor(new NamedColor("clWhite"));
            this.deleteButton.addEventListener(new BaseEventListener("mouseClickedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    OrderForm.this.onDeleteClick(event);
                }
            });
            this.deleteButton.setText("!!L\u00f6schen");
            this.deleteButton.setIcon(new ImageResource("imgApp_javaviewer_Delete"));
            this.deleteButton.setDisabledIcon3(new ImageResource("imgApp_javaviewer_DeleteGray"));
            this.deleteButton.setButtonStyle(GuiButton.ButtonStyle.LINK);
            this.deleteButton.setHorizontalAlignment3(DWHorizontalAlignment.LEFT);
            GridBagConstraintsData gridBagConstraintsData_17 =
                    new GridBagConstraintsData(0, 2, 1, 1, 100.0, 0.0, "c", "h", 0, 8, 0, 0);
            this.deleteButton.setLayoutConstraints(gridBagConstraintsData_17);
            this.buttonGroup.addChild2(this.deleteButton);
            // The only button that gets no listener here; init attaches its click handler, which
            // like the menu entry and the toolbar button calls onPrintClick.
            this.printButton = new GuiButton();
            this.printButton.setName("btnDrucken");
            this.printButton.setDesignResolution(96);
            this.printButton.applyTranslator(translator);
            this.printButton.setScaleForResolution(true);
            this.printButton.setMinimumHeight(25);
            this.printButton.setBackgroundColor(new NamedColor("clWhite"));
            this.printButton.setText("!!Drucken");
            this.printButton.setIcon(new ImageResource("imgApp_javaviewer_Printer"));
            this.printButton.setDisabledIcon3(new ImageResource("imgApp_javaviewer_PrinterGray"));
            this.printButton.setButtonStyle(GuiButton.ButtonStyle.LINK);
            this.printButton.setHorizontalAlignment3(DWHorizontalAlignment.LEFT);
            GridBagConstraintsData gridBagConstraintsData_18 =
                    new GridBagConstraintsData(0, 3, 1, 1, 100.0, 0.0, "c", "h", 0, 8, 0, 0);
            this.printButton.setLayoutConstraints(gridBagConstraintsData_18);
            this.buttonGroup.addChild2(this.printButton);
            this.exportButton = new GuiButton();
            this.exportButton.setName("btnExport");
            this.exportButton.setDesignResolution(96);
            this.exportButton.applyTranslator(translator);
            this.exportButton.setScaleForResolution(true);
            this.exportButton.setMinimumHeight(25);
            this.exportButton.setBackgroundColor(new NamedColor("clWhite"));
            this.exportButton.addEventListener(new BaseEventListener("mouseClickedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    OrderForm.this.onExportClick(event);
                }
            });
            this.exportButton.setText("!!Exportieren");
            this.exportButton.setIcon(new ImageResource("imgApp_javaviewer_TransferOutgoing"));
            this.exportButton.setDisabledIcon3(new ImageResource("imgApp_javaviewer_TransferOutgoingGray"));
            this.exportButton.setButtonStyle(GuiButton.ButtonStyle.LINK);
            this.exportButton.setHorizontalAlignment3(DWHorizontalAlignment.LEFT);
            GridBagConstraintsData gridBagConstraintsData_19 =
                    new GridBagConstraintsData(0, 4, 1, 1, 100.0, 0.0, "c", "h", 0, 8, 0, 0);
            this.exportButton.setLayoutConstraints(gridBagConstraintsData_19);
            this.buttonGroup.addChild2(this.exportButton);
            this.importButton = new GuiButton();
            this.importButton.setName("btnImport");
            this.importButton.setDesignResolution(96);
            this.importButton.applyTranslator(translator);
            this.importButton.setScaleForResolution(true);
            this.importButton.setMinimumHeight(25);
            this.importButton.setBackgroundColor(new NamedColor("clWhite"));
            this.importButton.addEventListener(new BaseEventListener("mouseClickedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    OrderForm.this.onImportClick(event);
                }
            });
            this.importButton.setText("!!Importieren");
            this.importButton.setIcon(new ImageResource("imgApp_javaviewer_TransferIncoming"));
            this.importButton.setDisabledIcon3(new ImageResource("imgApp_javaviewer_TransferIncomingGray"));
            this.importButton.setButtonStyle(GuiButton.ButtonStyle.LINK);
            this.importButton.setHorizontalAlignment3(DWHorizontalAlignment.LEFT);
            GridBagConstraintsData gridBagConstraintsData_20 =
                    new GridBagConstraintsData(0, 5, 1, 1, 100.0, 0.0, "c", "h", 0, 8, 0, 0);
            this.importButton.setLayoutConstraints(gridBagConstraintsData_20);
            this.buttonGroup.addChild2(this.importButton);
            this.emailButton = new GuiButton();
            this.emailButton.setName("btnEmail");
            this.emailButton.setDesignResolution(96);
            this.emailButton.applyTranslator(translator);
            this.emailButton.setScaleForResolution(true);
            this.emailButton.setMinimumHeight(25);
            this.emailButton.setBackgroundColor(new NamedColor("clWhite"));
            this.emailButton.addEventListener(new BaseEventListener("mouseClickedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    OrderForm.this.onEmailClick(event);
                }
            });
            this.emailButton.setText("!!Email versenden");
            this.emailButton.setIcon(new ImageResource("imgApp_javaviewer_MailNew"));
            this.emailButton.setDisabledIcon3(new ImageResource("imgApp_javaviewer_MailNewGray"));
            this.emailButton.setButtonStyle(GuiButton.ButtonStyle.LINK);
            this.emailButton.setHorizontalAlignment3(DWHorizontalAlignment.LEFT);
            GridBagConstraintsData gridBagConstraintsData_21 =
                    new GridBagConstraintsData(0, 6, 1, 1, 100.0, 0.0, "c", "h", 0, 8, 0, 0);
            this.emailButton.setLayoutConstraints(gridBagConstraintsData_21);
            this.buttonGroup.addChild2(this.emailButton);
            this.defaultsButton = new GuiButton();
            this.defaultsButton.setName("btnVorgaben");
            this.defaultsButton.setDesignResolution(96);
            this.defaultsButton.applyTranslator(translator);
            this.defaultsButton.setScaleForResolution(true);
            this.defaultsButton.setMinimumHeight(25);
            this.defaultsButton.setBackgroundColor(new NamedColor("clWhite"));
            this.defaultsButton.addEventListener(new BaseEventListener("mouseClickedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    OrderForm.this.onDefaultsClick(event);
                }
            });
            this.defaultsButton.setText("!!Vorgaben");
            this.defaultsButton.setIcon(new ImageResource("imgApp_javaviewer_Sbdefaults"));
            this.defaultsButton.setDisabledIcon3(new ImageResource("imgApp_javaviewer_SbdefaultsGray"));
            this.defaultsButton.setButtonStyle(GuiButton.ButtonStyle.LINK);
            this.defaultsButton.setHorizontalAlignment3(DWHorizontalAlignment.LEFT);
            GridBagConstraintsData gridBagConstraintsData_22 =
                    new GridBagConstraintsData(0, 7, 1, 1, 100.0, 0.0, "c", "h", 0, 8, 0, 0);
            this.defaultsButton.setLayoutConstraints(gridBagConstraintsData_22);
            this.buttonGroup.addChild2(this.defaultsButton);
            // Hidden here and only shown by init for an OCI session with an internal basket; its
            // click sends the whole basket through onOrderSend. The label serves only as its
            // tooltip.
            this.ociButton = new GuiButton();
            this.ociButton.setName("btnOCIAtOnce");
            this.ociButton.setDesignResolution(96);
            this.ociButton.applyTranslator(translator);
            this.ociButton.setScaleForResolution(true);
            this.ociButton.setMinimumHeight(25);
            this.ociButton.setBackgroundColor(new NamedColor("clWhite"));
            this.ociButton.setVisible(false);
            this.ociLabel = new GuiLabel();
            this.ociLabel.setName("LMG19417");
            this.ociLabel.setDesignResolution(96);
            this.ociLabel.applyTranslator(translator);
            this.ociLabel.setScaleForResolution(true);
            this.ociLabel.setText("!!OCI at once");
            this.ociButton.setTooltipControl(this.ociLabel);
            this.ociButton.addEventListener(new BaseEventListener("mouseClickedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    OrderForm.this.onOrderSend(event);
                }
            });
            this.ociButton.setText("!!Bestellung senden");
            this.ociButton.setIcon(new ImageResource("imgApp_javaviewer_OciAtOnce"));
            this.ociButton.setDisabledIcon3(new ImageResource("imgApp_javaviewer_OciAtOnceGray"));
            this.ociButton.setButtonStyle(GuiButton.ButtonStyle.LINK);
            this.ociButton.setHorizontalAlignment3(DWHorizontalAlignment.LEFT);
            GridBagConstraintsData gridBagConstraintsData_23 =
                    new GridBagConstraintsData(0, 8, 1, 1, 100.0, 0.0, "c", "h", 0, 8, 0, 0);
            this.ociButton.setLayoutConstraints(gridBagConstraintsData_23);
            this.buttonGroup.addChild2(this.ociButton);
            BorderConstraints borderConstraints_2 = new BorderConstraints();
            borderConstraints_2.setPosition("north");
            this.buttonGroup.setLayoutConstraints(borderConstraints_2);
            this.panelLeft.addChild2(this.buttonGroup);
            this.dummyPanel = new GuiPanel();
            this.dummyPanel.setName("pandummy1");
            this.dummyPanel.setDesignResolution(96);
            this.dummyPanel.applyTranslator(translator);
            this.dummyPanel.setScaleForResolution(true);
            this.dummyPanel.setMinimumWidth(10);
            this.dummyPanel.setMinimumHeight(10);
            this.dummyPanel.setBorderColor(new NamedColor("clBlack"));
            LayoutBorder layoutBorder_4 = new LayoutBorder();
            this.dummyPanel.setLayout(layoutBorder_4);
            BorderConstraints borderConstraints_3 = new BorderConstraints();
            this.dummyPanel.setLayoutConstraints(borderConstraints_3);
            this.panelLeft.addChild2(this.dummyPanel);
            this.splitPane.addChild2(this.panelLeft);
            this.rightPanel = new GuiPanel();
            this.rightPanel.setName("panelRight");
            this.rightPanel.setDesignResolution(96);
            this.rightPanel.applyTranslator(translator);
            this.rightPanel.setScaleForResolution(true);
            this.rightPanel.setMinimumWidth(100);
            LayoutBorder layoutBorder_5 = new LayoutBorder();
            this.rightPanel.setLayout(layoutBorder_5);
            // A vertical split: the upper part holds the combo box and header fields, the lower
            // part the tab pane. init moves the divider below the header fields, and
            // showOrderHeader can remove this split pane.
            this.order = new GuiSplitPane();
            this.order.setName("order");
            this.order.setDesignResolution(96);
            this.order.applyTranslator(translator);
            this.order.setScaleForResolution(true);
            this.order.setHorizontal(false);
            this.order.setDividerPosition(188);
            this.orderHeaderPanel = new GuiPanel();
            this.orderHeaderPanel.setName("orderHeader");
            this.orderHeaderPanel.setDesignResolution(96);
            this.orderHeaderPanel.applyTranslator(translator);
            this.orderHeaderPanel.setScaleForResolution(true);
            this.orderHeaderPanel.setMinimumWidth(0);
            this.orderHeaderPanel.setMinimumHeight(0);
            LayoutBorder layoutBorder_6 = new LayoutBorder();
            this.orderHeaderPanel.setLayout(layoutBorder_6);
            this.ordersPanel = new GuiPanel();
            this.ordersPanel.setName("panOrders");
            this.ordersPanel.setDesignResolution(96);
            this.ordersPanel.applyTranslator(translator);
            this.ordersPanel.setScaleForResolution(true);
            this.ordersPanel.setMinimumWidth(10);
            this.ordersPanel.setMinimumHeight(10);
            this.ordersPanel.setBorderColor(new NamedColor("clBlack"));
            LayoutGridBag layoutGridBag_3 = new LayoutGridBag();
            this.ordersPanel.setLayout(layoutGridBag_3);
            this.orderLabel = new GuiLabel();
            this.orderLabel.setName("lbOrderLabel");
            this.orderLabel.setDesignResolution(96);
            this.orderLabel.applyTranslator(translator);
            this.orderLabel.setScaleForResolution(true);
            this.orderLabel.setBorderWidth(4);
            this.orderLabel.setText("!!Bestellung");
            GridBagConstraintsData gridBagConstraintsData_24 =
                    new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0, "c", "n", 4, 8, 4, 4);
            this.orderLabel.setLayoutConstraints(gridBagConstraintsData_24);
            this.ordersPanel.addChild2(this.orderLabel);
            // Changing the selection fires onOrderChanged with the event, which saves and reloads;
            // code that refills or reselects it turns its events off first.
            this.orderCombo = new GuiComboBox<>();
            this.orderCombo.setName("cbOrders");
            this.orderCombo.setDesignResolution(96);
            this.orderCombo.applyTranslator(translator);
            this.orderCombo.setScaleForResolution(true);
            this.orderCombo.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    OrderForm.this.onOrderChanged(event);
                }
            });
            GridBagConstraintsData gridBagConstraintsData_25 =
                    new GridBagConstraintsData(2, 0, 1, 1, 100.0, 0.0, "c", "h", 4, 4, 4, 8);
            this.orderCombo.setLayoutConstraints(gridBagConstraintsData_25);
            this.ordersPanel.addChild2(this.orderCombo);
            BorderConstraints borderConstraints_4 = new BorderConstraints();
            borderConstraints_4.setPosition("north");
            this.ordersPanel.setLayoutConstraints(borderConstraints_4);
            this.orderHeaderPanel.addChild2(this.ordersPanel);
            // A horizontal split of the two header field panels; the starting divider of 351 is
            // replaced in init by the first panel's width plus 8.
            this.orderHeaderContainer = new GuiSplitPane();
            this.orderHeaderContainer.setName("panOrderHeader");
            this.orderHeaderContainer.setDesignResolution(96);
            this.orderHeaderContainer.applyTranslator(translator);
            this.orderHeaderContainer.setScaleForResolution(true);
            this.orderHeaderContainer.setMinimumWidth(50);
            this.orderHeaderContainer.setBorderWidth(1);
            this.orderHeaderContainer.setDividerPosition(351);
            this.headerFirstPanel = new GuiPanel();
            this.headerFirstPanel.setName("panOrderHeaderFirst");
            this.headerFirstPanel.setDesignResolution(96);
            this.headerFirstPanel.applyTranslator(translator);
            this.headerFirstPanel.setScaleForResolution(true);
            this.headerFirstPanel.setMinimumWidth(50);
            LayoutBorder layoutBorder_7 = new LayoutBorder();
            this.headerFirstPanel.setLayout(layoutBorder_7);
            this.headerScrollPane = new ScrollPane();
            this.headerScrollPane.setName("scrollpane_0");
            this.headerScrollPane.setDesignResolution(96);
            this.headerScrollPane.applyTranslator(translator);
            this.headerScrollPane.setScaleForResolution(true);
            this.headerScrollPane.setMinimumWidth(30);
            this.headerScrollContent = new GuiPanel();
            this.headerScrollContent.setName("scrollpanel1_1_1");
            this.headerScrollContent.setDesignResolution(96);
            this.headerScrollContent.applyTranslator(translator);
            this.headerScrollContent.setScaleForResolution(true);
            this.headerScrollContent.setMinimumHeight(10);
            this.headerScrollContent.setBorderColor(new NamedColor("clScrollBar"));
            LayoutBorder layoutBorder_8 = new LayoutBorder();
            this.headerScrollContent.setLayout(layoutBorder_8);
            // Filled by buildHeaderFields with label and field rows plus a filler panel; the grid
            // bag layout places them from their constraints.
            this.headerFields1 = new GuiPanel();
            this.headerFields1.setName("headerFields1");
            this.headerFields1.setDesignResolution(96);
            this.headerFields1.applyTranslator(translator);
            this.headerFields1.setScaleForResolution(true);
            this.headerFields1.setMinimumWidth(25);
            this.headerFields1.setMinimumHeight(10);
            this.headerFields1.setBorderColor(new NamedColor("clBlack"));
            LayoutGridBag layoutGridBag_4 = new LayoutGridBag();
            this.headerFields1.setLayout(layoutGridBag_4);
            BorderConstraints borderConstraints_5 = new BorderConstraints();
            this.headerFields1.setLayoutConstraints(borderConstraints_5);
            this.headerScrollContent.addChild2(this.headerFields1);
            BorderConstraints borderConstraints_6 = new BorderConstraints();
            this.headerScrollContent.setLayoutConstraints(borderConstraints_6);
            this.headerScrollPane.addChild2(this.headerScrollContent);
            BorderConstraints borderConstraints_7 = new BorderConstraints();
            this.headerScrollPane.setLayoutConstraints(borderConstraints_7);
            this.headerFirstPanel.addChild2(this.headerScrollPane);
            this.orderHeaderContainer.addChild2(this.headerFirstPanel);
            this.headerSecondPanel = new GuiPanel();
            this.headerSecondPanel.setName("panOrderHeaderSecond");
            this.headerSecondPanel.setDesignResolution(96);
            this.headerSecondPanel.applyTranslator(translator);
            this.headerSecondPanel.setScaleForResolution(true);
            this.headerSecondPanel.setMinimumWidth(50);
            LayoutBorder layoutBorder_9 = new LayoutBorder();
            this.headerSecondPanel.setLayout(layoutBorder_9);
            this.headerScrollContent2 = new GuiPanel();
            this.headerScrollContent2.setName("scrollpanel1_1");
            this.headerScrollContent2.setDesignResolution(96);
            this.headerScrollContent2.applyTranslator(translator);
            this.headerScrollContent2.setScaleForResolution(true);
            this.headerScrollContent2.setMinimumHeight(10);
            this.headerScrollContent2.setBorderColor(new NamedColor("clScrollBar"));
            LayoutBorder layoutBorder_10 = new LayoutBorder();
            this.headerScrollContent2.setLayout(layoutBorder_10);
            // Takes the header fields beyond visibleFieldCount; it sits at the top of its scroll
            // content, which is placed west.
            this.headerFields2 = new GuiPanel();
            this.headerFields2.setName("headerFields2");
            this.headerFields2.setDesignResolution(96);
            this.headerFields2.applyTranslator(translator);
            this.headerFields2.setScaleForResolution(true);
            this.headerFields2.setMinimumWidth(25);
            this.headerFields2.setMinimumHeight(10);
            this.headerFields2.setBorderColor(new NamedColor("clBlack"));
            LayoutGridBag layoutGridBag_5 = new LayoutGridBag();
            this.headerFields2.setLayout(layoutGridBag_5);
            BorderConstraints borderConstraints_8 = new BorderConstraints();
            borderConstraints_8.setPosition("north");
            this.headerFields2.setLayoutConstraints(borderConstraints_8);
            this.headerScrollContent2.addChild2(this.headerFields2);
            BorderConstraints borderConstraints_9 = new BorderConstraints();
            borderConstraints_9.setPosition("west");
            this.headerScrollContent2.setLayoutConstraints(borderConstraints_9);
            this.headerSecondPanel.addChild2(this.headerScrollContent2);
            this.orderHeaderContainer.addChild2(this.headerSecondPanel);
            BorderConstraints borderConstraints_10 = new BorderConstraints();
            this.orderHeaderContainer.setLayoutConstraints(borderConstraints_10);
            this.orderHeaderPanel.addChild2(this.orderHeaderContainer);
            this.order.addChild2(this.orderHeaderPanel);
            // Holds the tab pane and is the lower part of the order split pane; showOrderHeader
            // moves it straight into rightPanel.
            this.bestPagesPanel = new GuiPanel();
            this.bestPagesPanel.setName("bestPages");
            this.bestPagesPanel.setDesignResolution(96);
            this.bestPagesPanel.applyTranslator(translator);
            this.bestPagesPanel.setScaleForResolution(true);
            this.bestPagesPanel.setMinimumWidth(0);
            this.bestPagesPanel.setMinimumHeight(0);
            LayoutBorder layoutBorder_11 = new LayoutBorder();
            this.bestPagesPanel.setLayout(layoutBorder_11);
            this.tabPane = new GuiTabbedPane();
            this.tabPane.setName("tabpaneShoppingBasket");
            this.tabPane.setDesignResolution(96);
            this.tabPane.applyTranslator(translator);
            this.tabPane.setScaleForResolution(true);
            // The basket tab is the first tab, index 0; init puts the basket table into its
            // content panel.
            this.basketTab = new GuiTabbedPaneEntry();
            this.basketTab.setName("tabShoppingBasket");
            this.basketTab.setDesignResolution(96);
            this.basketTab.applyTranslator(translator);
            this.basketTab.setScaleForResolution(true);
            this.basketTab.setTitle("!!Warenkorb");
            this.basketTabContent = new GuiPanel();
            this.basketTabContent.setName("tabShoppingBasket_content");
            this.basketTabContent.setDesignResolution(96);
            this.basketTabContent.applyTranslator(translator);
            this.basketTabContent.setScaleForResolution(true);
            LayoutBorder layoutBorder_12 = new LayoutBorder();
            this.basketTabContent.setLayout(layoutBorder_12);
            this.basketTab.addChild2(this.basketTabContent);
            this.tabPane.addChild2(this.basketTab);
            // The address tab is index 1, which canProceed selects to show a missing address;
            // showAddressTab removes this tab entirely.
            this.addressTab = new GuiTabbedPaneEntry();
            this.addressTab.setName("tabAdress");
            this.addressTab.setDesignResolution(96);
            this.addressTab.applyTranslator(translator);
            this.addressTab.setScaleForResolution(true);
            this.addressTab.setTitle("!!Adressen");
            this.addressTabContent = new GuiPanel();
            this.addressTabContent.setName("tabAdress_content");
            this.addressTabContent.setDesignResolution(96);
            this.addressTabContent.applyTranslator(translator);
            this.addressTabContent.setScaleForResolution(true);
            LayoutBorder layoutBorder_13 = new LayoutBorder();
            this.addressTabContent.setLayout(layoutBorder_13);
            this.addressTab.addChild2(this.addressTabContent);
            this.tabPane.addChild2(this.addressTab);
            BorderConstraints borderConstraints_11 = new BorderConstraints();
            this.tabPane.setLayoutConstraints(borderConstraints_11);
            this.bestPagesPanel.addChild2(this.tabPane);
            this.order.addChild2(this.bestPagesPanel);
            BorderConstraints borderConstraints_12 = new BorderConstraints();
            this.order.setLayoutConstraints(borderConstraints_12);
            this.rightPanel.addChild2(this.order);
            this.splitPane.addChild2(this.rightPanel);
            BorderConstraints borderConstraints_13 = new BorderConstraints();
            this.splitPane.setLayoutConstraints(borderConstraints_13);
            this.panelMain.addChild2(this.splitPane);
            BorderConstraints borderConstraints_14 = new BorderConstraints();
            this.panelMain.setLayoutConstraints(borderConstraints_14);
            this.addChild2(this.panelMain);
        }
    }

}
