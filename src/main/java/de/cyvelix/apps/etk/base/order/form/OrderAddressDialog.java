/*
 * Builds and runs a modal window where the default addresses of a new order are entered, with one
 * tab each for supplier, buyer, delivery and bill. The constructor builds the window first. It
 * then fills the supplier and buyer tabs with either a selection list or a single-address form,
 * and fills the delivery and bill tabs only when settings enable them. All forms work on the
 * shared OrderAddresses object passed in. The two checkboxes re-derive the delivery or bill
 * address and lock their form, OK checks and saves every present form before closing, and
 * setSecondState applies the checkbox choices to the addresses.
 */
package de.cyvelix.apps.etk.base.order.form;

import de.cyvelix.apps.etk.base.address.form.AddressDialog;
import de.cyvelix.apps.etk.base.address.form.AddressDialogTyp;
import de.cyvelix.apps.etk.base.address.form.AddressSelectionDialog;
import de.cyvelix.apps.etk.base.address.model.Address;
import de.cyvelix.apps.etk.base.address.model.AddressList;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.order.model.OrderManager;
import de.cyvelix.apps.etk.base.order.model.address.OrderAddresses;
import de.cyvelix.framework.combimodules.order.model.AddressType;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.controls.GuiTabbedPane;
import de.cyvelix.framework.modules.gui.controls.GuiTabbedPaneEntry;
import de.cyvelix.framework.modules.gui.controls.GuiTitledPanel;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutFlow;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.utils.EtkMultiSprache;

/**
 * Formularklasse: Adressen eingeben, bei einer neuen Bestellung
 */
public class OrderAddressDialog extends BaseForm {

    /**
     * Feature switches read here decide which forms are built (single form or selection list,
     * delivery and bill tabs on or off), which fields are editable, and whether setSecondState
     * touches the delivery and bill defaults.
     */
    private OrderManager settings;
    /**
     * Stays NONE until onOkClicked sets OK or onCancelClicked sets CANCEL; the window's closing
     * event also goes through onCancelClicked.
     */
    private ModalResult modalResult = ModalResult.NONE;
    /**
     * Shared model that every address form and selection list edits; getOrCreateAddress adds newly
     * created addresses to it.
     */
    private OrderAddresses addresses; // Rückgabewerte

    /**
     * Exactly one of supplierForm and supplierDialog is created, chosen by
     * isRecipientMultiAddress; the other stays null, which onOkClicked checks.
     */
    private AddressDialog supplierForm;
    private AddressSelectionDialog supplierDialog;
    /**
     * Same rule for the buyer side, chosen by isDispatchMultiAddress.
     */
    private AddressDialog buyerForm;
    private AddressSelectionDialog buyerDialog;
    /**
     * Created only when the delivery or bill address is enabled in settings and null otherwise;
     * the uses in syncOptionCheckboxes and onOkClicked check for null.
     */
    private AddressDialog deliverForm;
    private AddressDialog billForm;
    /**
     * Built by createWindow in the constructor before initAddressForms, which places the address
     * components into its panels.
     */
    protected OrderAddressWindow window;

    /**
     * Order matters: the window must exist and addresses must be set before initAddressForms runs,
     * because it reads both and fills the window's panels.
     */
    public OrderAddressDialog(OrderAddressDialogApi orderDialog, BaseForm parent, GuiWindow isParent, OrderAddresses addresses, OrderManager settings) {
        super(orderDialog, parent);
        this.settings = settings;
        createWindow(null);

        this.addresses = addresses;

        initAddressForms();
    }

    /**
     * Reads the connector through super.getConnector(), because this class's getConnector override
     * calls back into this method and would otherwise recurse.
     */
    public OrderAddressDialogApi getOrderDialog() {
        return (OrderAddressDialogApi)super.getConnector();
    }

    /**
     * Supplier and buyer are copied first, then the delivery and bill defaults follow the two 'Wie
     * Bestelladresse' checkboxes, each only when that address type is enabled in settings.
     */
    @Override
    public void setSecondState(BaseForm form, boolean useConfigBase) {
        addresses.copySupplierAndBuyer(); // eventuelles Überschreiben

        if (settings.isDeliveryAddressEnabled()) {
            addresses.applyDeliveryDefault(window.deliverCheckBox.isSelected());
        }

        if (settings.isInvoiceAddressEnabled()) {
            addresses.applyBillDefault(window.billCheckBox.isSelected());
        }
    }


    /**
     * Formulare für die Adresserfassung erstellen.
     */
    private void initAddressForms() {
        // Lieferant/Empfänger
        boolean editable = settings.isRecipientAdminEnabled();
        // Both first flags follow the recipient-admin setting, and the third is always false.
        AddressDialogTyp typ = AddressDialogTyp.fromFlags(editable, editable, false);
        // With multiple addresses the whole supplier list is offered in a selection component;
        // otherwise one address is edited in a single form.
        if (settings.isRecipientMultiAddress()) {
            supplierDialog = new AddressSelectionDialog(addresses.getSupplierAddresses(), typ, AddressType.SUPPLIER, getOrderDialog(), this);
            AbstractGuiControl supplier = supplierDialog.getComponent();
            window.supplierContent.addCenter(supplier);
        } else {
            // genau eine Einzeladresse
            Address supplier;
            // A non-empty list guarantees that pickDefault's fallback get(0) has an element; an
            // empty list instead takes the supplier address from the full list, or a newly created
            // one.
            if (addresses.getSupplierAddresses().size() > 0) {
                // Nur vorauswählen
                supplier = pickDefault(addresses.getSupplierAddresses());
            } else {
                // Adresse erzeugen, falls noch keine da ist
                supplier = getOrCreateAddress(AddressType.SUPPLIER);
            }
            supplierForm = new AddressDialog(supplier, getOrderDialog(), this, typ);
            AbstractGuiControl supplierComp = supplierForm.getComponent();
            window.supplierContent.addCenter(supplierComp);
        }

        // Besteller
        editable = settings.isDispatchAdminEnabled();
        // Reassigned for the buyer, using the dispatch-admin setting in place of the recipient
        // one.
        typ = AddressDialogTyp.fromFlags(editable, editable, false);
        if (settings.isDispatchMultiAddress()) {
            buyerDialog = new AddressSelectionDialog(addresses.getBuyerAddresses(), typ, AddressType.BUYER, getOrderDialog(), this);
            AbstractGuiControl buyer = buyerDialog.getComponent();
            window.buyerContent.addCenter(buyer);
        } else {
            // genau eine Einzeladresse
            Address buyer;
            // Same pick-or-create rule as for the supplier.
            if (addresses.getBuyerAddresses().size() > 0) {
                // Nur vorauswählen
                buyer = pickDefault(addresses.getBuyerAddresses());
            } else {
                // Adresse erzeugen, falls noch keine da ist
                buyer = getOrCreateAddress(AddressType.BUYER);
            }
            buyerForm = new AddressDialog(buyer, getOrderDialog(), this, typ);
            AbstractGuiControl buyerComp = buyerForm.getComponent();
            window.buyerContent.addCenter(buyerComp);
        }

        // Tabs konfigurieren
        window.tabPane.setTabHidden(window.deliverTab.getIndexInTabs(), !settings.isDeliveryAddressEnabled());
        window.tabPane.setTabHidden(window.billTab.getIndexInTabs(), !settings.isInvoiceAddressEnabled());

        // Lieferadresse
        if (settings.isDeliveryAddressEnabled()) {
            // The delivery form always edits the single DELIVER address, which is created in the
            // shared list when absent.
            Address adr = getOrCreateAddress(AddressType.DELIVER);
            deliverForm = new AddressDialog(adr, getOrderDialog(), this, AddressDialogTyp.EDITNODEFAULT);
            // The form is read-only when the application runs as J2EE, and the checkbox is shown
            // only in a web app.
            deliverForm.setReadOnly(AbstractApplication.isJ2EE());
            window.deliverCheckBox.setVisible(AbstractApplication.isWebApp());
            // The checkbox starts checked when both a DELIVER and a BUYER address exist and the
            // buyer address matches the delivery one; if either is missing, the checkbox keeps its
            // initial state.
            Address checkAdr = addresses.getAllAddresses().findUniqueByType(AddressType.DELIVER);
            Address checkAdrBuyer = addresses.getAllAddresses().findUniqueByType(AddressType.BUYER);
            if ((checkAdr != null) && (checkAdrBuyer != null)) {
                window.deliverCheckBox.setSelected4(checkAdrBuyer.matches(checkAdr));
            }
            AbstractGuiControl delivery = deliverForm.getComponent();
            // Gives the form a minimum size of 500 wide by 400 high inside the address panel,
            // which uses a flow layout.
            delivery.setMinimumWidth(500);
            delivery.setMinimumHeight(400);
            window.deliverAddressPanel.addFillComponent(delivery);
        }

        // Rechnungsadresse
        if (settings.isInvoiceAddressEnabled()) {
            // Mirrors the delivery block for the BILL address and billCheckBox.
            Address adr = getOrCreateAddress(AddressType.BILL);
            billForm = new AddressDialog(adr, getOrderDialog(), this, AddressDialogTyp.EDITNODEFAULT);
            billForm.setReadOnly(AbstractApplication.isJ2EE());
            window.billCheckBox.setVisible(AbstractApplication.isWebApp());
            Address checkAdr = addresses.getAllAddresses().findUniqueByType(AddressType.BILL);
            Address checkAdrBuyer = addresses.getAllAddresses().findUniqueByType(AddressType.BUYER);
            if ((checkAdr != null) && (checkAdrBuyer != null)) {
                window.billCheckBox.setSelected4(checkAdr.matches(checkAdrBuyer));
            }
            AbstractGuiControl invoice = billForm.getComponent();
            invoice.setMinimumWidth(500);
            invoice.setMinimumHeight(400);
            window.billAddressPanel.addFillComponent(invoice);
        }

        // Runs last, so the configured titles replace the titles set in the window constructor.
        updateTabTitles();
    }

    /**
     * Returns the first address flagged as favourite, else the first in the list, and null for a
     * null list. Example: [A, B(favourite), C] gives B, and [A, B] with no favourite gives A. The
     * fallback needs a non-empty list, which both callers check first.
     */
    private Address pickDefault(AddressList addresses) {
        if (addresses != null) {
            for (Address address : addresses.getAddresses()) {
                if (address.isFavourite()) {
                    return address;
                }
            }
            return addresses.get(0);
        }
        return null;
    }


    /**
     * Looks up the one address of the given type in the shared list; if there is none, creates a
     * new one from the project config and adds it to that list, so it becomes part of the
     * addresses this dialog hands back.
     */
    private Address getOrCreateAddress(AddressType type) {
        Address result = addresses.getAllAddresses().findUniqueByType(type);
        if (result == null) {
            result = new Address(getProject().getProjectConfig(), type);
            addresses.getAllAddresses().add(result);
        }
        return result;
    }

    /**
     * Tab-Titel setzen.
     */
    private void updateTabTitles() {
        // Each title comes from a configurable multilingual text under DATABASE/Bestellung, with
        // the quoted '!!' text as the default, and is shown in the viewer language.
        EtkMultiSprache tabSupplier = getConfig3().getTranslatedMultiText("DATABASE/Bestellung/TabEmpfaenger", "!!Wo wird Bestellt");
        EtkMultiSprache tabBuyer = getConfig3().getTranslatedMultiText("DATABASE/Bestellung/TabBesteller", "!!Wer Bestellt");
        EtkMultiSprache tabDeliver = getConfig3().getTranslatedMultiText("DATABASE/Bestellung/TabLiefer", "!!Lieferadresse");
        EtkMultiSprache tabBill = getConfig3().getTranslatedMultiText("DATABASE/Bestellung/TabRech", "!!Rechnungsadresse");
        // All four titles are set, including those of tabs hidden by initAddressForms.
        window.supplierTab.setTitle(tabSupplier.getText(getConfig3().getViewerLanguage()));
        window.buyerTab.setTitle(tabBuyer.getText(getConfig3().getViewerLanguage()));
        window.deliverTab.setTitle(tabDeliver.getText(getConfig3().getViewerLanguage()));
        window.billTab.setTitle(tabBill.getText(getConfig3().getViewerLanguage()));
    }

    /**
     * Runs on every change of the delivery checkbox. It re-applies the delivery default, points
     * the form at the DELIVER address found afterwards, and then enables or locks the form's
     * fields. Looking the address up again lets the form show whatever applyDeliveryDefault left
     * in the list.
     */
    public void onDeliverChanged(ControlEvent controlEvent) {
        addresses.applyDeliveryDefault(window.deliverCheckBox.isSelected());
        deliverForm.setAddress(addresses.getAllAddresses().findUniqueByType(AddressType.DELIVER));
        syncOptionCheckboxes();
    }

    /**
     * Bill counterpart of onDeliverChanged, with the same three steps in the same order.
     */
    public void onBillChanged(ControlEvent controlEvent) {
        addresses.applyBillDefault(window.billCheckBox.isSelected());
        billForm.setAddress(addresses.getAllAddresses().findUniqueByType(AddressType.BILL));
        syncOptionCheckboxes();
    }

    /**
     * Die Formulare für Lieferadresse bzw. Rechnungsadresse an den Zustand der Checkboxen "Wie Bestelladresse" anpassen.
     */
    private void syncOptionCheckboxes() {
        // Each form exists only when its address type is enabled, hence the null checks.
        if (deliverForm != null) {
            // Fields are enabled when the box is not checked, so a checked box locks the form to
            // the order address.
            deliverForm.setFieldsEnabled(!window.deliverCheckBox.isSelected());
        }

        if (billForm != null) {
            billForm.setFieldsEnabled(!window.billCheckBox.isSelected());
        }
    }

    /**
     * Hides the window, then runs the base close; both OK and Cancel end here.
     */
    @Override
    public void close() {
        window.setVisible(false);
        super.close();
    }


    /**
     * "OK" wurde gedrückt, alle Adressformulare auf gültige Eingaben überprüfen.
     */
    public void onOkClicked(ControlEvent controlEvent) {
        // Forms are processed in tab order: supplier, buyer, delivery, bill. Each single-address
        // form calls saveFields only when checkAndReport(true) returns false, and selection lists
        // always save their selection.
        if (supplierForm != null) {
            if (!supplierForm.checkAndReport(true)) {
                supplierForm.saveFields();
            }
        }
        if (supplierDialog != null) {
            supplierDialog.saveSelection();
        }


        if (buyerForm != null) {
            if (!buyerForm.checkAndReport(true)) {
                buyerForm.saveFields();
            }
        }
        if (buyerDialog != null) {
            buyerDialog.saveSelection();
        }

        if (deliverForm != null) {
            if (!deliverForm.checkAndReport(true)) {
                deliverForm.saveFields();
            }
        }

        if (billForm != null) {
            if (!billForm.checkAndReport(true)) {
                billForm.saveFields();
            }
        }
        // The result is set to OK once all present forms have been processed, whatever
        // checkAndReport returned, and then the window closes.
        modalResult = ModalResult.OK;
        close();
    }

    /**
     * Used by both the Cancel button and the window's closing event, so closing the window counts
     * as CANCEL.
     */
    public void onCancelClicked(ControlEvent controlEvent) {
        modalResult = ModalResult.CANCEL;
        close();
    }

    /**
     * Makes the window visible and returns modalResult as it stands when setVisible(true) returns;
     * it is NONE unless onOkClicked or onCancelClicked has run by then.
     */
    public ModalResult showDialog() {
        window.setVisible(true);
        return modalResult;
    }

    /**
     * Only the tab area is exposed, without the window's title panel and button panel.
     */
    @Override
    public AbstractGuiControl getComponent() {
        return window.mainPanel;
    }

    /**
     * Called by the constructor with a null translator. Being protected, it can be overridden, but
     * any replacement must still assign window with all the panels, tabs and checkboxes that
     * initAddressForms uses.
     */
    protected void createWindow(Translator translator) {
        this.window = new OrderAddressWindow(translator);
        window.setDesignResolution(96);
    }

    /**
     * Window layout: the title panel sits at north, mainPanel holds the tab pane, and the
     * OK/Cancel button panel sits at south. The delivery and bill tabs each hold a checkbox row at
     * north and an address panel at west, which initAddressForms fills.
     */
    private class OrderAddressWindow extends GuiWindow {
        private GuiTitledPanel titlePanel;
        private GuiPanel mainPanel;
        private GuiTabbedPane tabPane;
        private GuiTabbedPaneEntry supplierTab;
        private GuiPanel supplierContent;
        private GuiTabbedPaneEntry buyerTab;
        private GuiPanel buyerContent;
        private GuiTabbedPaneEntry deliverTab;
        private GuiPanel deliverContent;
        private GuiPanel deliverOptionPanel;
        private CheckBox deliverCheckBox;
        private GuiPanel deliverAddressPanel;
        private GuiTabbedPaneEntry billTab;
        private GuiPanel billContent;
        private GuiPanel billOptionPanel;
        private CheckBox billCheckBox;
        private GuiPanel billAddressPanel;
        private GuiButtonPanel buttonPanel;

        private OrderAddressWindow(Translator translator) {
            this.applyTranslator(translator);
            setScaleForResolution(true);
            setVisible(false);
            // Closing the window through its frame is handled the same as Cancel.
            this.addEventListener(new BaseEventListener("closingEvent") {
                @Override
                public void handleEvent(ControlEvent controlEvent) {
                    OrderAddressDialog.this.onCancelClicked(controlEvent);
                }
            });
            // Fixed, non-resizable width of 1150 with a border layout.
            setWidth(1150);
            setTitle("!!Vorgaben");
            setResizable(false);
            setLayout(new LayoutBorder());
            titlePanel = new de.cyvelix.framework.modules.gui.controls.GuiTitledPanel();
            titlePanel.setName("title");
            titlePanel.setDesignResolution(96);
            titlePanel.applyTranslator(translator);
            titlePanel.setScaleForResolution(true);
            titlePanel.setMinimumWidth(10);
            titlePanel.setMinimumHeight(50);
            titlePanel.setTitle("!!Vorgabeadressen neue Bestellung");
            {
                BorderConstraints gbc_titlePanel = new BorderConstraints();
                gbc_titlePanel.setPosition("north");
                titlePanel.setConstraints(gbc_titlePanel);
                addChild(titlePanel);
            }
            mainPanel = new de.cyvelix.framework.modules.gui.controls.GuiPanel();
            mainPanel.setName("panelData");
            mainPanel.setDesignResolution(96);
            mainPanel.applyTranslator(translator);
            mainPanel.setScaleForResolution(true);
            mainPanel.setMinimumWidth(10);
            mainPanel.setMinimumHeight(10);
            mainPanel.setBorderColor(new de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor("clBlack"));
            {
                LayoutBorder _lay = new LayoutBorder();
                mainPanel.setLayout(_lay);
            }
            // Tabs are added in the order supplier, buyer, delivery, bill; initAddressForms hides
            // tabs by their index in this pane.
            tabPane = new de.cyvelix.framework.modules.gui.controls.GuiTabbedPane();
            tabPane.setName("tabbedpane");
            tabPane.setDesignResolution(96);
            tabPane.applyTranslator(translator);
            tabPane.setScaleForResolution(true);
            {
                supplierTab = new de.cyvelix.framework.modules.gui.controls.GuiTabbedPaneEntry();
                supplierTab.setName("tabbedpaneentrySupplier");
                supplierTab.setDesignResolution(96);
                supplierTab.applyTranslator(translator);
                supplierTab.setScaleForResolution(true);
                supplierTab.setTitle("!!Empfänger");
                {
                    // Empty here; initAddressForms adds either the selection list or the
                    // single-address form in its center.
                    supplierContent = new de.cyvelix.framework.modules.gui.controls.GuiPanel();
                    supplierContent.setName("tabbedpaneentrySupplier_content");
                    supplierContent.setDesignResolution(96);
                    supplierContent.applyTranslator(translator);
                    supplierContent.setScaleForResolution(true);
                    {
                        LayoutBorder _lay = new LayoutBorder();
                        supplierContent.setLayout(_lay);
                    }
                    supplierTab.addChild(supplierContent);
                }
                tabPane.addChild(supplierTab);
            }
            {
                buyerTab = new de.cyvelix.framework.modules.gui.controls.GuiTabbedPaneEntry();
                buyerTab.setName("tabbedpaneentryBuyer");
                buyerTab.setDesignResolution(96);
                buyerTab.applyTranslator(translator);
                buyerTab.setScaleForResolution(true);
                buyerTab.setTitle("!!Besteller");
                {
                    // Filled by initAddressForms in the same way as supplierContent.
                    buyerContent = new de.cyvelix.framework.modules.gui.controls.GuiPanel();
                    buyerContent.setName("tabbedpaneentryBuyer_content");
                    buyerContent.setDesignResolution(96);
                    buyerContent.applyTranslator(translator);
                    buyerContent.setScaleForResolution(true);
                    {
                        LayoutBorder _lay = new LayoutBorder();
                        buyerContent.setLayout(_lay);
                    }
                    buyerTab.addChild(buyerContent);
                }
                tabPane.addChild(buyerTab);
            }
            {
                deliverTab = new de.cyvelix.framework.modules.gui.controls.GuiTabbedPaneEntry();
                deliverTab.setName("tabbedpaneentryDeliver");
                deliverTab.setDesignResolution(96);
                deliverTab.applyTranslator(translator);
                deliverTab.setScaleForResolution(true);
                deliverTab.setTitle("!!Lieferadresse");
                {
                    deliverContent = new de.cyvelix.framework.modules.gui.controls.GuiPanel();
                    deliverContent.setName("tabbedpaneentryDeliver_content");
                    deliverContent.setDesignResolution(96);
                    deliverContent.applyTranslator(translator);
                    deliverContent.setScaleForResolution(true);
                    {
                        LayoutBorder _lay = new LayoutBorder();
                        deliverContent.setLayout(_lay);
                    }
                    // Holds only the checkbox and sits at the north of the delivery tab, above the
                    // address panel.
                    deliverOptionPanel = new de.cyvelix.framework.modules.gui.controls.GuiPanel();
                    deliverOptionPanel.setName("panel_2");
                    deliverOptionPanel.setDesignResolution(96);
                    deliverOptionPanel.applyTranslator(translator);
                    deliverOptionPanel.setScaleForResolution(true);
                    deliverOptionPanel.setMinimumWidth(10);
                    deliverOptionPanel.setMinimumHeight(40);
                    deliverOptionPanel.setBorderColor(new de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor("clBlack"));
                    {
                        LayoutGridBag _lay = new LayoutGridBag();
                        deliverOptionPanel.setLayout(_lay);
                    }
                    deliverCheckBox = new de.cyvelix.framework.modules.gui.controls.CheckBox();
                    deliverCheckBox.setName("cb_L_wieB");
                    deliverCheckBox.setDesignResolution(96);
                    deliverCheckBox.applyTranslator(translator);
                    deliverCheckBox.setScaleForResolution(true);
                    deliverCheckBox.setMinimumWidth(10);
                    deliverCheckBox.setMinimumHeight(10);
                    deliverCheckBox.setText("!!Wie Bestelladresse");
                    // Every change of the checkbox re-derives the delivery address and toggles the
                    // form's fields through onDeliverChanged.
                    deliverCheckBox.addEventListener(new BaseEventListener("onChangeEvent") {
                        @Override
                        public void handleEvent(ControlEvent controlEvent) {
                            OrderAddressDialog.this.onDeliverChanged(controlEvent);
                        }
                    });
                    {
                        GridBagConstraintsData gbc_deliverCheckBox = new GridBagConstraintsData
                                (1, 0, 1, 1, 100.0, 0.0
                                        , "w", "n", 0, 8, 0, 8);
                        deliverCheckBox.setConstraints(gbc_deliverCheckBox);
                        deliverOptionPanel.addChild(deliverCheckBox);
                    }
                    {
                        BorderConstraints gbc_deliverOptionPanel = new BorderConstraints();
                        gbc_deliverOptionPanel.setPosition("north");
                        deliverOptionPanel.setConstraints(gbc_deliverOptionPanel);
                        deliverContent.addChild(deliverOptionPanel);
                    }
                    // Receives the delivery address form through addFillComponent when delivery
                    // addresses are enabled.
                    deliverAddressPanel = new de.cyvelix.framework.modules.gui.controls.GuiPanel();
                    deliverAddressPanel.setName("panel_Deliver");
                    deliverAddressPanel.setDesignResolution(96);
                    deliverAddressPanel.applyTranslator(translator);
                    deliverAddressPanel.setScaleForResolution(true);
                    deliverAddressPanel.setMinimumWidth(10);
                    deliverAddressPanel.setMinimumHeight(10);
                    deliverAddressPanel.setBorderColor(new de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor("clBlack"));
                    {
                        LayoutFlow _lay = new LayoutFlow();
                        deliverAddressPanel.setLayout(_lay);
                    }
                    {
                        BorderConstraints gbc_deliverAddressPanel = new BorderConstraints();
                        gbc_deliverAddressPanel.setPosition("west");
                        deliverAddressPanel.setConstraints(gbc_deliverAddressPanel);
                        deliverContent.addChild(deliverAddressPanel);
                    }
                    deliverTab.addChild(deliverContent);
                }
                tabPane.addChild(deliverTab);
            }
            {
                billTab = new de.cyvelix.framework.modules.gui.controls.GuiTabbedPaneEntry();
                billTab.setName("tabbedpaneentryBill");
                billTab.setDesignResolution(96);
                billTab.applyTranslator(translator);
                billTab.setScaleForResolution(true);
                // Starts invisible; initAddressForms also calls setTabHidden on this tab according
                // to the invoice setting.
                billTab.setVisible(false);
                billTab.setTitle("!!Rechnungsadresse");
                {
                    billContent = new de.cyvelix.framework.modules.gui.controls.GuiPanel();
                    billContent.setName("tabbedpaneentryBill_content");
                    billContent.setDesignResolution(96);
                    billContent.applyTranslator(translator);
                    billContent.setScaleForResolution(true);
                    {
                        LayoutBorder _lay = new LayoutBorder();
                        billContent.setLayout(_lay);
                    }
                    // Same structure as the delivery tab: a checkbox row at north and an address
                    // panel at west.
                    billOptionPanel = new de.cyvelix.framework.modules.gui.controls.GuiPanel();
                    billOptionPanel.setName("panel_1");
                    billOptionPanel.setDesignResolution(96);
                    billOptionPanel.applyTranslator(translator);
                    billOptionPanel.setScaleForResolution(true);
                    billOptionPanel.setMinimumWidth(10);
                    billOptionPanel.setMinimumHeight(40);
                    billOptionPanel.setBorderColor(new de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor("clBlack"));
                    {
                        LayoutGridBag _lay = new LayoutGridBag();
                        billOptionPanel.setLayout(_lay);
                    }
                    billCheckBox = new de.cyvelix.framework.modules.gui.controls.CheckBox();
                    billCheckBox.setName("cb_R_wieB");
                    billCheckBox.setDesignResolution(96);
                    billCheckBox.applyTranslator(translator);
                    billCheckBox.setScaleForResolution(true);
                    billCheckBox.setMinimumWidth(10);
                    billCheckBox.setMinimumHeight(10);
                    billCheckBox.setText("!!Wie Bestelladresse");
                    // Changes go to onBillChanged, the bill counterpart of the delivery handler.
                    billCheckBox.addEventListener(new BaseEventListener("onChangeEvent") {
                        @Override
                        public void handleEvent(ControlEvent controlEvent) {
                            OrderAddressDialog.this.onBillChanged(controlEvent);
                        }
                    });
                    {
                        GridBagConstraintsData gbc_billCheckBox = new GridBagConstraintsData
                                (1, 0, 1, 1, 100.0, 0.0
                                        , "w", "n", 0, 8, 0, 8);
                        billCheckBox.setConstraints(gbc_billCheckBox);
                        billOptionPanel.addChild(billCheckBox);
                    }
                    {
                        BorderConstraints gbc_billOptionPanel = new BorderConstraints();
                        gbc_billOptionPanel.setPosition("north");
                        billOptionPanel.setConstraints(gbc_billOptionPanel);
                        billContent.addChild(billOptionPanel);
                    }
                    // Receives the bill address form when invoice addresses are enabled.
                    billAddressPanel = new de.cyvelix.framework.modules.gui.controls.GuiPanel();
                    billAddressPanel.setName("panel_Bill");
                    billAddressPanel.setDesignResolution(96);
                    billAddressPanel.applyTranslator(translator);
                    billAddressPanel.setScaleForResolution(true);
                    billAddressPanel.setMinimumWidth(10);
                    billAddressPanel.setMinimumHeight(10);
                    billAddressPanel.setBorderColor(new de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor("clBlack"));
                    {
                        LayoutFlow _lay = new LayoutFlow();
                        billAddressPanel.setLayout(_lay);
                    }
                    {
                        BorderConstraints gbc_billAddressPanel = new BorderConstraints();
                        gbc_billAddressPanel.setPosition("west");
                        billAddressPanel.setConstraints(gbc_billAddressPanel);
                        billContent.addChild(billAddressPanel);
                    }
                    billTab.addChild(billContent);
                }
                tabPane.addChild(billTab);
            }
            {
                BorderConstraints gbc_tabPane = new BorderConstraints();
                tabPane.setConstraints(gbc_tabPane);
                mainPanel.addChild(tabPane);
            }
            {
                BorderConstraints gbc_mainPanel = new BorderConstraints();
                mainPanel.setConstraints(gbc_mainPanel);
                addChild(mainPanel);
            }
            buttonPanel = new de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel();
            buttonPanel.setName("buttonPanel");
            buttonPanel.setDesignResolution(96);
            buttonPanel.applyTranslator(translator);
            buttonPanel.setScaleForResolution(true);
            buttonPanel.setMinimumWidth(10);
            buttonPanel.setMinimumHeight(10);
            // OK validates and saves every present form in onOkClicked, while Cancel only records
            // CANCEL and closes.
            buttonPanel.addEventListener(new BaseEventListener("buttonOKActionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent controlEvent) {
                    OrderAddressDialog.this.onOkClicked(controlEvent);
                }
            });
            buttonPanel.addEventListener(new BaseEventListener("buttonCancelActionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent controlEvent) {
                    OrderAddressDialog.this.onCancelClicked(controlEvent);
                }
            });
            {
                BorderConstraints gbc_buttonPanel = new BorderConstraints();
                gbc_buttonPanel.setPosition("south");
                buttonPanel.setConstraints(gbc_buttonPanel);
                addChild(buttonPanel);
            }
        }
    }

    /**
     * Returns the same connector as getOrderDialog, typed as the order dialog API.
     */
    @Override
    public FormConnector getConnector() {
        return getOrderDialog();
    }
}
