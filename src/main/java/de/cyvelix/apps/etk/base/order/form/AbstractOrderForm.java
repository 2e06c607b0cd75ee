/*
 * Manages the order form's header fields and the basket of the current order. Before the order is
 * printed, exported or saved, the edit fields are copied into the order header and the order is
 * completed. The constructor registers listeners for part, record and schema events. Each event
 * runs through addItemsWithQuantity, createBasketEntry and addBasketEntryInternal, which either
 * merge the new item into a matching basket entry or append it. Plugin hooks can veto, price or
 * redirect each step, and adding, changing or removing an entry raises a tracking event.
 * Subclasses supply order selection, loading, dialogs and row selection through the abstract
 * methods.
 */
package de.cyvelix.apps.etk.base.order.form;

import de.cyvelix.apps.etk.base.address.model.AddressTypeInfo;
import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.config.partlist.ColumnSettings;
import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.TypedColumn;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.forms.NavigationFormBase;
import de.cyvelix.apps.etk.base.forms.common.ConfigBoundComboField;
import de.cyvelix.apps.etk.base.forms.common.EditEntryList;
import de.cyvelix.apps.etk.base.forms.common.LabeledEditField;
import de.cyvelix.apps.etk.base.forms.toolbar.ToolbarCommand;
import de.cyvelix.apps.etk.base.importexport.dataobject.impexOrder.export.ShopBasketOrderExport;
import de.cyvelix.apps.etk.base.importexport.dataobject.impexOrder.importt.order.OrderImporterForDialogs;
import de.cyvelix.apps.etk.base.mechanic.mainview.forms.AbstractMechanicForm;
import de.cyvelix.apps.etk.base.order.model.BasketOrderUpdater;
import de.cyvelix.apps.etk.base.order.model.Order;
import de.cyvelix.apps.etk.base.order.model.OrderConst;
import de.cyvelix.apps.etk.base.order.model.InvalidField;
import de.cyvelix.apps.etk.base.order.model.OrderManager;
import de.cyvelix.apps.etk.base.order.model.basket.BasketItem;
import de.cyvelix.apps.etk.base.order.model.basket.OrderBasket;
import de.cyvelix.apps.etk.base.order.model.basket.OrderEntryTyp;
import de.cyvelix.apps.etk.base.order.model.basket.OrderFixedField;
import de.cyvelix.apps.etk.base.order.model.basket.OrderOrigin;
import de.cyvelix.apps.etk.base.order.oci.OrderOci;
import de.cyvelix.apps.etk.base.print.gui.PrintJobWrapper;
import de.cyvelix.apps.etk.base.print.gui.PrintService;
import de.cyvelix.apps.etk.base.print.order.OrderPrinter;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.events.PartSchemaEvent;
import de.cyvelix.apps.etk.base.project.events.EtkEvent;
import de.cyvelix.apps.etk.base.project.events.EventConstants;
import de.cyvelix.apps.etk.base.project.events.OrderPositionEvent;
import de.cyvelix.apps.etk.base.project.events.RecordOrderEvent;
import de.cyvelix.apps.etk.base.tracking.JavaviewerTrackingEvent;
import de.cyvelix.apps.etk.base.viewermain.forms.MainButtonInfo;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.plugins.interfaces.OrderDialogsInterface;
import de.cyvelix.apps.etk.util.delphi.paswrapper.ProgressListener2;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.TrackingFacade;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.usersettings.UserSettingsConfigPanel;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordList;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.calendar.CalendarField;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.date.DateUtils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.misc.id.Id;
import de.cyvelix.util.misc.observer.ObserverCallback;
import de.cyvelix.util.misc.observer.ObserverEvent;
import de.cyvelix.util.math.Decimal;
import de.cyvelix.util.sql.SqlNameUtils;
import de.cyvelix.apps.etk.plugins.interfaces.OrderBasketHandler.BasketResult;

import java.io.IOException;
import java.util.Date;
import java.util.List;

/**
 * Abstrakte Basisklasse für die Bestellungs-Formulare
 */
public abstract class AbstractOrderForm extends NavigationFormBase implements EtkDbConst {
    /**
     * Hilfstyp zum Rückgeben mehrerer Werte
     */
    protected class AddResult {
        /**
         * The basket item that was created; it stays null when no item was added, and also on the
         * early return in basket-status mode.
         */
        BasketItem entry; // erzeugter Eintrag
        /**
         * Stays true when addItemsWithQuantity never reaches the add path. It is set to false as
         * soon as that path is taken, and addMultipleRecords stops its loop when it sees true.
         */
        boolean finished = true; // Flag, das angibt, ob die Übernahme beendet wurde
    }
    /**
     * When true, checkDeliveryDate returns at once and no date comparison or correction happens.
     */
    protected boolean skipDateCheck;
    /**
     * Edit fields for the header fields. findField expects them in the same index order as the
     * basket's header field list. This class never assigns the list, so it must be filled before
     * storeFormValues, findField, setFieldTextIfMatch or initCalendarFields run.
     */
    protected EditEntryList partFields;
    /**
     * Built once per form from the project; every OCI decision in this class reads it through
     * getOci.
     */
    private OrderOci orderOci;

    public AbstractOrderForm(OrderFormAccess context, BaseForm parentForm) {
        super(context, parentForm);
        // The OCI helper is created first because initAutoOrder reads it directly and the
        // listeners registered next read it on each event.
        orderOci = new OrderOci(context.getProject());
        registerEventListeners();
        initAutoOrder();
    }

    /**
     * Prints only when a current order exists. The form values are stored and the order completed
     * first, so the printout shows the current input.
     */
    protected void printOrder() {

        if (getContext().getBasket().hasCurrentOrder()) {
            // Werte im Formular übernehmen
            storeFormValues();

            // Werte im Datenobjekt vervollständigen
            getContext().getBasket().complete();

            // Erzeugung des Ausdrucks aufsetzen
            if (canProceed(false)) {
                // Final, so the anonymous print job below can reach it when rendering.
                final OrderPrinter printer = new OrderPrinter();
                PrintService.print("!!Bestellung drucken", "!!Bestellung drucken", null, true, getComponent().findOwnerWindow(), new PrintJobWrapper(printer) {
                    @Override
                    public byte[] renderBytes(DWFile tempFile, ProgressListener2 progress) {
                        // No print preview of its own: PrintService shows the finished PDF (as the
                        // other PrintService jobs render with toPreview false).
                        printer.printOrderToPdf(tempFile, OrderConst.OrderType.ORDER, getContext().getBasket().getSatzId(),
                                                getProject().getViewerLanguage(), getProject().getDatabaseLanguage(),
                                                getProject(), false);
                        // The printer writes the PDF into tempFile, so no bytes are returned here.
                        return null;
                    }

                });
            }
        }

    }

    /**
     * Bestellung mittels {@link de.cyvelix.apps.etk.base.importexport.dataobject.impexOrder.export.ShopBasketOrderExport} exportieren
     */
    public void exportOrder() {
        // Without a current order nothing is stored or exported.
        if (getContext().getBasket().hasCurrentOrder()) {
            // Werte im Formular übernehmen
            storeFormValues();

            // Werte im Datenobjekt vervollständigen
            getContext().getBasket().complete();
            // The exporter works on the stored order, identified by the current user and the
            // basket's record id.
            final ShopBasketOrderExport exporter = new ShopBasketOrderExport(getProject());
            // When order addresses are visible, canProceed(false) must approve first, and a
            // refusal skips the export. Without visible addresses the export runs unconditionally.
            if (EtkPluginApi.isOrderAddressVisible()) {
                if (canProceed(false)) {
                    exporter.exportBasket(getContext().getOrderModel().getCurrentUser(),
                                          getContext().getBasket().getSatzId());
                }
            } else {
                exporter.exportBasket(getContext().getOrderModel().getCurrentUser(),
                                      getContext().getBasket().getSatzId());
            }
        }
    }

    /**
     * Speichern der Formularwerte im aktuellen Bestellungs-Model.
     */
    protected void storeFormValues() {
        // Each edit field's buildFilterSql result serves as the header field key, and its raw text
        // is stored under it. When two fields produce the same key, the later one wins.
        for (final LabeledEditField field : partFields) {
            String fieldName = field.getEditField().buildFilterSql();
            getContext().getBasket().getHeader().setFieldValue(fieldName, field.getEditField().getText());
        }
    }

    /**
     * Setzt den Inhalt eines Kopfdatenfelds auf einen Wert.
     *
     * @param table
     * @param field
     */
    protected void setFieldValue(String table, String field, String value) {
        // An unknown table or field is silently ignored.
        LabeledEditField partField = findField(table, field);
        if (partField != null) {
            partField.getEditField().setText(value);
        }
    }

    /**
     * Sucht nach dem Kopfdatenfeld und ermittelt seine Position.
     *
     * @param table
     * @param field
     * @return
     */
    protected LabeledEditField findField(String table, String field) {
        // The position comes from the basket's header field list and is used as the index into
        // partFields.
        PartlistFieldList fields = getContext().getBasket().getFieldList();
        // The edit fields are assumed to share the index order of the header field list. An
        // unknown field yields null.
        int pos = fields.indexOf((ColumnSettings)fields.findTableField(table, field));
        // The field is not among the header fields, so callers get null and treat it as absent.
        if (pos < 0) {
            return null;
        }
        // For example, a header field at index 3 of the field list is edited by partFields.get(3).
        return partFields.get(pos);
    }

    /**
     * Ermittelt den Inhalt des Kopfdatenfelds
     *
     * @param table
     * @param field
     * @return
     */
    protected String getFieldValue(String table, String field) {
        // Returns null for an unknown field. For a calendar control it returns the formatted date,
        // otherwise the raw text.
        LabeledEditField partField = findField(table, field);
        if (partField != null) {
            // Falls es sich um einen Datumspicker handelt muss das Attribut anders behandelt werden
            if (partField.getEditField().getControl().isOfType("calendar")) {
                // validateDate is called before the formatted date is read, so the returned string
                // comes from the validated control state.
                CalendarField calendar = (CalendarField)partField.getEditField().getControl();
                calendar.validateDate();
                return calendar.getFormattedDate();
            } else {
                return partField.getEditField().getText();
            }
        }
        // A null here makes checkDeliveryDate skip the comparison.
        return null;
    }

    /**
     * Überprüft das Lieferdatum auf Plausibilität im Bezug auf das Bestelldatum.
     */
    protected void checkDeliveryDate() {
        // Sollte die Überprüfung ignoriert werden, verlasse Methode
        if (skipDateCheck) {
            return;
        }

        // Both values come from the BEST_H header table and use the format that
        // parseCompactSqlDate reads.
        String bestelldatum = getFieldValue("BEST_H", "B_BDATUM");
        String lieferdatum = getFieldValue("BEST_H", "B_DATUM");

        // The check runs only when both fields exist and are non-empty; a missing or empty value
        // skips it without a message.
        if ((bestelldatum != null) && (lieferdatum != null) && !bestelldatum.isEmpty() && !lieferdatum.isEmpty()) {
            try {
                Date bestellungsDatum = DateUtils.parseCompactSqlDate(bestelldatum);
                Date lieferungsDatum = DateUtils.parseCompactSqlDate(lieferdatum);
                // Only a strictly earlier delivery date is rejected. Equal timestamps pass, and a
                // delivery date one day before the order date triggers the message.
                if (bestellungsDatum.getTime() > lieferungsDatum.getTime()) {
                    MessageDialogs.showMessage("!!Lieferdatum darf nicht vor dem Bestelldatum liegen");
                    // The delivery field gets the order date's string, the same formatted value
                    // read above.
                    setFieldValue("BEST_H", "B_DATUM", bestelldatum);
                }
            } catch (Exception e) {
                // A parse failure is only logged; the user sees no message and the fields stay as
                // they are.
                Logger2.getInstance().logException(e);
            }
        }
    }

    /**
     * Versucht einen neuen BasketItem an den OrderBasket zu hängen.
     *
     * @param basket
     * @param entry          der neue Eintrag
     * @param quantity       die Anzahl der Teile als Default
     * @param quantityDialog {@code true} wenn ein Dialog für die Mengeneingabe angezeigt werden soll
     * @param updateExisting {@code true}, wenn bei identischen Einträgen angefügt werden soll
     * @param fromRecord     {@code true}, wenn importiert wurde, {@code false} wenn manuell eingegeben wurde
     * @return ob der Eintrag hinzugefügt wurde
     */
    abstract boolean addBasketEntry(final OrderBasket basket, final BasketItem entry, final String quantity,
                                    final boolean quantityDialog, final boolean updateExisting, boolean fromRecord);


    /**
     * Senden der aktuellen Bestellung in die Datenbank
     */
    public void saveOrder() {
        // Does nothing, including no list refresh, unless there is a current order and an active
        // session.
        if (getContext().getBasket().hasCurrentOrder() && (Session2.getCurrent() != null)) {
            GuiWindow.setBusy(true);
            // The batch and transaction are opened before storing, so storeFormValues and complete
            // run inside them, and commit and endBatch close them only on success.
            getDb().startBatch();
            getDb().startTransaction();
            try {
                // Werte im Formular übernehmen
                storeFormValues();

                // Werte im Datenobjekt vervollständigen
                getContext().getBasket().complete();

                getDb().commit();
                getDb().endBatch();
            } catch (RuntimeException e) {
                // On a runtime failure the transaction is rolled back and the batch cancelled
                // before rethrowing. The exception then skips the order list refresh below.
                getDb().rollback();
                getDb().cancelBatch();
                throw e;
            } finally {
                // The busy state is cleared on success and failure alike; onOrderChanged runs only
                // after a successful commit.
                GuiWindow.setBusy(false);
            }

            // Die Liste der Bestellungen auffrischen
            onOrderChanged();
        }
    }

    /**
     * Zeigt den String für alle fehlenden Eingabefelder in einem MessageDialog an.
     *
     * @param missingFields
     */
    protected void showMissingFieldsMessage(List<InvalidField> missingFields) {
        // The translated heading is followed by one line per invalid field, each starting with a
        // CRLF.
        String msg = Translator.translate("!!Folgende Eingabefelder sind nicht gefüllt oder enthalten keine gültigen Daten:") + " ";
        for (InvalidField field : missingFields) {
            msg = msg + "\r\n";
            // A field without an address type shows only its translated name. A field with one is
            // prefixed by that address type's display text in the current language.
            if (field.getAddressType() == null) {
                msg = msg + Translator.translate(field.getName());
            } else {
                msg = msg + AddressTypeInfo.get(field.getAddressType())
                                           .getDisplayText(getConfig3(), Translator.getCurrentLanguage()) + " " + Translator.translate(field.getName());
            }
        }
        // All invalid fields appear together in one warning; an empty list shows only the heading.
        MessageDialogs.showWarning(msg);
    }

    /**
     * Neue Bestellung erzeugen
     */
    public abstract void createNewOrder();

    /**
     * Aktuelle Bestellung löschen und die vorherige auswählen
     */
    public abstract void deleteBasket();

    /**
     * Bestellung mit der gegebenen Kennung in der Bestellungsauswahlkomponente (Liste/Menu) auswählen
     *
     * @param orderId
     */
    public abstract void selectOrderById(String orderId);

    /**
     * Zeile des Warenkorbs auswählen; -1 wählt keine Zeile aus.
     *
     * @param row
     */
    abstract void selectRow(int row);

    /**
     * Prüfen, ob in einen anderen Zustand gewechselt werden kann (False wenn ungespeicherte Eingaben existieren)
     *
     * @param forceToSave {@code true} wenn nötige Eingaben abgefordert werden sollen
     */
    public abstract boolean canProceed(boolean forceToSave);

    /**
     * Liste aller Bestellungen aktualisieren
     */
    protected abstract void onOrderChanged();

    /**
     * Bestellung laden
     */
    protected abstract void loadOrderById(int id);

    /**
     * Die ausgewählte Bestellung neu laden und anzeigen
     * @param storeChanges {@code true} wenn die aktuellen Eingaben vorher gespeichert werden sollen
     */
    protected abstract void refreshOrder(boolean storeChanges);

    /**
     * Subclasses return the id of the order their selection component currently shows.
     */
    protected abstract String getSelectedOrderId();

    /**
     * Kopfdatenfelder des Formulars mit den Werten der Bestellung füllen
     */
    protected abstract void refreshAddressFields(boolean refreshToDefaultValues, boolean storeChanges);


    /**
     * Lädt abhängig von OCI-Anmeldung und Cookie-Einstellungen die Benutzerdaten für die Bestellung.
     */
    private void initAutoOrder() {
        // Runs only in the web application; on the desktop no user data is preloaded here.
        if (AbstractApplication.isWebApplication()) {
            boolean cookies = BrowserInfo.getInstance().isCookiesEnabled();
            boolean userDataPersistent = UserSettingsConfigPanel.isUserDataPersistent(ViewerStarter.getInstance().getConfig());
            boolean customer = getOci().isOciSession();
            // Only an OCI session can have a shop user.
            boolean shopUser = customer && getOci().isShopUser();

            // A shop user gets user data loaded only when the plugin allows editing orders.
            if (shopUser) {
                if (EtkPluginApi.isOrderEditAllowed()) {
                    BasketOrderUpdater.loadUserData(getProject(), getContext().getOrderModel().getCurrentUser());
                }
            } else {
                // Outside OCI, user data is loaded when cookies are off or user data is not kept
                // persistent. With cookies on and persistence on, nothing is loaded. An OCI user
                // who is not a shop user never gets it loaded.
                if (!customer && (!cookies || !userDataPersistent)) {
                    BasketOrderUpdater.loadUserData(getProject(), getContext().getOrderModel().getCurrentUser());
                }
            }
        }
    }

    /**
     * Warenkorb per OCI übertragen
     *
     * @return true - wenn der Warenkorb übertragen wurde, sonst false.
     */
    public boolean transferBasket() {
        // False unless the basket was actually sent through OCI.
        boolean result = false;
        OrderBasket basket = getContext().getBasket().getOrderBasket();
        // A missing or empty basket shows a message and returns false.
        if ((basket == null) || basket.getBasket().isEmpty()) {
            MessageDialogs.showMessage("!!Keine Warenkorbeinträge vorhanden.");
        } else {
            OrderOci orderOci = getOci();
            // Outside an OCI session nothing is sent and no message appears; the method just
            // returns false.
            if (orderOci.isOciSession()) {
                orderOci.sendOrder(basket);
                // The plugin is told about the changed order model after sending.
                EtkPluginApi.onOrderChanged(getContext().getOrderModel());
                result = true;
            }
        }
        return result;
    }

    /**
     * Registers three project listeners that turn incoming events into basket additions. In OCI
     * sessions for non-shop users, each listener first empties the basket, so it holds only the
     * newly added items.
     */
    protected void registerEventListeners() {
        getProject().registerListener(new ObserverCallback(helper, OrderPositionEvent.class) {
            @Override
            public void onEvent(ObserverEvent event) {
                if (getOci().isOciSession() && !getOci().isShopUser()) {
                    getContext().getBasket().getOrderBasket().getBasket().clear();
                }
                OrderPositionEvent ope = (OrderPositionEvent)event;
                Decimal realQuantity;
                // A negative quantity is clamped to zero, so -2 becomes 0; any other value is used
                // as is.
                if (ope.getQuantity().isLessThan(new Decimal(0))) {
                    realQuantity = new Decimal(0);
                } else {
                    realQuantity = ope.getQuantity();
                }
                // A single position is handled as a batch of one (index 0, size 1) and as a
                // non-document event.
                addItems(ope, realQuantity, isPopupEnabled(ope.getOrderOrigin()), 0, 1, false);
            }
        });

        getProject().registerListener(new ObserverCallback(helper, RecordOrderEvent.class) {
            @Override
            public void onEvent(ObserverEvent event) {
                if (getOci().isOciSession() && !getOci().isShopUser()) {
                    getContext().getBasket().getOrderBasket().getBasket().clear();
                }
                RecordOrderEvent roe = (RecordOrderEvent)event;
                // A record event can carry several records and is handled as a batch by
                // addMultipleRecords.
                addMultipleRecords(roe, isPopupEnabled(roe.getOrderOrigin()));
            }
        });

        getProject().registerListener(new ObserverCallback(helper, PartSchemaEvent.class) {

            @Override
            public void onEvent(ObserverEvent event) {
                if (getOci().isOciSession() && !getOci().isShopUser()) {
                    getContext().getBasket().getOrderBasket().getBasket().clear();
                }
                PartSchemaEvent ede = (PartSchemaEvent)event;
                Decimal realQuantity;
                // For schema events, getSourceInfo supplies the quantity and is clamped at zero
                // like the position quantity.
                if (ede.getSourceInfo().isLessThan(new Decimal(0))) {
                    realQuantity = new Decimal(0);
                } else {
                    realQuantity = ede.getSourceInfo();
                }
                // Schema events always use the EDOKU origin for the popup decision and are handled
                // as document events.
                addItems(ede, realQuantity, isPopupEnabled(OrderOrigin.EDOKU), 0, 1, true);
            }
        });
    }

    /**
     * Prüft, ob beim Hinzufügen ein Dialog angezeigt werden soll
     *
     * @param origin
     * @return
     */
    private boolean isPopupEnabled(OrderOrigin origin) {
        // Dialog mode NONE disables popups for every origin and platform.
        if (EtkPluginApi.getOrderDialogMode().equals(OrderDialogsInterface.OrderDialogMode.NONE)) {
            return false;
        }

        // In the web application the user's add-method setting decides. Only the two setting
        // values tested below enable the popup, and the first of them is also the default.
        if (J2eeOutput.isWebApplication()) {
            String defaultAction = getUserSettings().getString("ippsettings/shoppingbasket/add/method", "!!Popup und Wechsel zum Warenkorb");
            return (defaultAction.equals("!!Popup und Wechsel zum Warenkorb")
                    || defaultAction.equals("!!Popup ohne Wechsel zum Warenkorb"));
        } else {
            // On the desktop, substitute items show a dialog unless ShowNoSubstQuantityDialog is
            // set; every other origin always shows one.
            if (origin == OrderOrigin.SUBST) {
                return !getConfig3().getBoolean("DATABASE/Bestellung/ShowNoSubstQuantityDialog", false);
            }
            return true;
        }
    }

    /**
     * Converts the Decimal to its plain string form and delegates.
     */
    protected AddResult addItems(EtkEvent event, Decimal quantity, boolean showDialogs, int i, int size, boolean isDocEvent) {
        return addItemsWithQuantity(event, quantity.toPlainString2(), showDialogs, i, size, isDocEvent);
    }

    /**
     * Adds one event's item to the basket as entry i of a batch of the given size. It then
     * processes any further events the plugin queues, recursively, with the same logic.
     * Non-document events must be OrderPositionEvent instances, because they are cast below.
     */
    protected AddResult addItemsWithQuantity(EtkEvent event, String quantity, boolean showDialogs, int i, int size, boolean isDocEvent) {
        AddResult addResult = new AddResult();

        if (!isDocEvent) {
            // With basket closing allowed and the Menge1 flag set, every non-document addition
            // uses quantity 1, whatever the event carried.
            if (EtkPluginApi.isBasketCloseAllowed() && getConfig3().getBoolean("DATABASE/Bestellung/Menge1", false)) { // Ggf. Menge immer auf 1 setzen.
                quantity = "1";
            }
            BasketOrderUpdater.prepareEvent(getProject(), (OrderPositionEvent)event);
        }

        String defaultAction = getUserSettings().getString("ippsettings/shoppingbasket/add/method", "!!Popup und Wechsel zum Warenkorb");
        // doOrderDialog is true for two of the setting values; it later decides whether the form
        // switches to the order view after saving.
        boolean doOrderDialog = (defaultAction.equals("!!Kein Popup und Wechsel zum Warenkorb")
                                 || defaultAction.equals("!!Popup und Wechsel zum Warenkorb"));

        // If the plugin reports that its own order dialog is shown, the form switch is suppressed.
        if (doOrderDialog && EtkPluginApi.isOrderDialogShown()) {
            doOrderDialog = false;
        }



        boolean ociCustomer = getOci().isOciSession();
        boolean ociShopNormalUser = getOci().isShopUser();

        // The add path runs in basket-status mode, for OCI users who are not shop users, or when
        // checkOrderDialog approves. Because of short-circuiting, checkOrderDialog may open its
        // dialogs or create an order only when neither of the first two conditions holds.
        if (EtkPluginApi.isBasketStatusEnabled() || (ociCustomer && !ociShopNormalUser)
                || checkOrderDialog(doOrderDialog, i, size)) {
            addResult.finished = false;
            BasketItem itemInFocus;
            // Outside OCI, the basket is suspended for the duration of this single add. A null
            // result means the item was rejected, and nothing more happens for this event.
            if ((itemInFocus = createBasketEntry(event, quantity, showDialogs, !ociCustomer, isDocEvent)) != null) {

                OrderBasket order = getContext().getBasket().getOrderBasket();

                // Further events the plugin wants processed after this one; they are handled in
                // the loop at the end.
                List startEvents = EtkPluginApi.getBasketEvents(order);
                boolean collectedBasketCollectedEventsEnabled = EtkPluginApi.isBasketEventsEnabled();

                // For example, i = 2 with size = 3 is the last entry. It is not treated as last
                // when the plugin queued more events, because those will follow.
                boolean isLastEntry = (i == size - 1);
                // Stehen noch weitere Ereignisse an, ist dies nicht der letzte Eintrag
                if (startEvents.size() > 0 && isLastEntry) {
                    isLastEntry = false;
                }

                // In basket-status mode the plugin only receives the status change. On the last
                // entry the basket is cleared and the method returns before recording the entry or
                // processing queued events.
                if (EtkPluginApi.isBasketStatusEnabled()) {
                    EtkPluginApi.onBasketStatusChanged(itemInFocus, order);
                    if (isLastEntry) {
                        order.getBasket().clear();
                        return addResult;
                    }

                } else {
                    // OCI users who are not shop users hand the finished batch over on the last
                    // entry, by plugin auto-save or by OCI send, and the basket is then emptied.
                    // All other cases save the order each time.
                    if (ociCustomer && !ociShopNormalUser && isLastEntry) {
                        if (EtkPluginApi.isBasketAutoSave()) {
                            EtkPluginApi.saveBasket(order);
                        } else {
                            getOci().sendOrder(order);
                        }
                        order.getBasket().clear();
                    } else {
                        saveOrder();
                        if (doOrderDialog) {
                            // Formular wechseln
                            getContext().getViewerForm().showForm(AbstractOrderForm.class);
                        }
                    }
                    // For non-OCI users and OCI shop users, the row selection is reset after each
                    // addition.
                    if (!ociCustomer || ociShopNormalUser) {
                        // Position in der Liste markieren
                        selectRow(-1);
                    }
                }

                // The result carries the new item; the item is also handed back to the event or
                // announced to the basket.
                addResult.entry = itemInFocus;
                // Document events announce the change through the basket, while position events
                // receive the created item directly.
                if (isDocEvent) {
                    order.fireItemChanged(itemInFocus);
                } else {
                    ((OrderPositionEvent)event).setBasketItem(itemInFocus);
                }

                // Queued events continue the batch numbering. With i = 0, size = 1 and two queued
                // events, they run as index 1 and index 2 of size 3, so only the final one counts
                // as last. Their dialog flag comes from the plugin setting, and their results are
                // not returned.
                for (int j = 0; j < startEvents.size(); j++) {
                    int nextIndex = i + 1 + j;
                    int nextSize = size + startEvents.size();
                    OrderPositionEvent itemEvent = (OrderPositionEvent)startEvents.get(j);
                    // The event's quantity is passed in its toString form, and an EDOKU origin
                    // marks the queued event as a document event.
                    addItemsWithQuantity(itemEvent, itemEvent.getQuantity().toString(),
                                         collectedBasketCollectedEventsEnabled, nextIndex, nextSize, itemEvent.getOrderOrigin() == OrderOrigin.EDOKU);
                }

            }
        }
        return addResult;
    }

    /**
     * Builds a navigation target from the entry's path and fires it on the project. The form
     * switch depends on the isNavigationPossible flag read after firing.
     */
    protected void fireNavigationEvent(BasketItem itemInFocus) {
        EventConstants.NavigationTarget target = EventConstants.parseNavigationPath(itemInFocus.getPath(), getProject(), false);
        EventConstants eventConstants = new EventConstants(target, true, false, this);
        getProject().fireEvent(eventConstants);
        // The catalogue view that now shows the entry comes to the front (as for a search hit, PartListSearchResult.prepare).
        if (eventConstants.isNavigationPossible()) {
            getContext().getViewerForm().showForm(AbstractMechanicForm.class);
        }
    }

    /**
     * Adds all records of one event as a single batch. Each record gets its own position event and
     * the quantity from its K_MENGE field.
     */
    protected void addMultipleRecords(RecordOrderEvent event, boolean showDialogs) {
        EtkRecordList records = event.getRecord();
        // An empty record list does nothing, and the basket is never suspended.
        if (records.size() > 0) {
            boolean useEditFields;
            // Substitute records show quantity dialogs unless ShowNoSubstQuantityDialog is set.
            // Other records show them only when AllwaysShowQuantityDialog is set, and in both
            // cases only if popups are enabled.
            if (event.getOrderOrigin() == OrderOrigin.SUBST) {
                useEditFields = showDialogs && !getConfig3().getBoolean("DATABASE/Bestellung/ShowNoSubstQuantityDialog", false);
            } else {
                useEditFields = showDialogs && getConfig3().getBoolean("DATABASE/Bestellung/AllwaysShowQuantityDialog", false);
            }

            boolean useNotActiveStyle = false;
            // The basket stays suspended for the whole loop, and the finally block always resumes
            // it.
            getContext().getBasket().getOrderBasket().incrementSuspend();
            try {
                for (int i = 0; i < records.size(); i++) {
                    EtkRecord rec = records.get(i);
                    OrderPositionEvent event2 = event.getOrderPosition(i);
                    String quantity = rec.getField("K_MENGE").getAsString();
                    // The loop goes on only while the current entry reached the add path and is
                    // not the last. With three records it runs to the third, where lastEntry
                    // clears the flag and breaks. An entry that returns finished = true stops the
                    // batch at once.
                    final boolean lastEntry = i == records.size() - 1;
                    AddResult addResult = addItemsWithQuantity(event2, quantity, useEditFields, i, records.size(), false);
                    useNotActiveStyle = !lastEntry;
                    if (addResult.finished) {
                        useNotActiveStyle = false;
                    }
                    if (!useNotActiveStyle) {
                        break;
                    }
                }
            } finally {
                // The resume flag is true only outside OCI sessions and while useNotActiveStyle is
                // still set when the block ends.
                getContext().getBasket().getOrderBasket().decrementSuspend(!getOci().isOciSession() && useNotActiveStyle);
            }
        }
    }


    /**
     * Einen neuen BasketItem aus einem Ereignis hinzufügen.
     *
     * @param entry       das Ereignis
     * @param quantity    Mengen eines BasketItem.
     * @param openDialog  wenn {@code true} Öffnet den Dialog zur Mengeneingabe.
     * @param singleEvent wenn {@code true}, wird der Warenkorb für die Dauer der Übernahme gesperrt.
     *
     * @return {@code null} wenn der BasketItem nicht hinzugefügt werden kann, sonst der neue BasketItem
     */
    protected BasketItem createBasketEntry(EtkEvent entry, String quantity, boolean openDialog, boolean singleEvent, boolean isDocEvent) {
        // Builds an item from the event with the resolved quantity and passes it to
        // addBasketEntryInternal. It returns the item when it was added and null when it was
        // rejected.
        final OrderBasket basket = getContext().getBasket().getOrderBasket();
        BasketItem newEntry = null;
        boolean success = true;

        // When singleEvent is true, the basket is suspended only around this one creation; batch
        // callers such as addMultipleRecords keep their own outer suspension.
        if (singleEvent) {
            basket.incrementSuspend();
        }
        try {

            if (!isDocEvent) {
                // For position events the updater resolves the final quantity, and that result may
                // come back empty.
                quantity = BasketOrderUpdater.determineQuantity(getProject(), (OrderPositionEvent)entry, quantity);
            }

            // An empty quantity becomes "1", so every item is created with a value.
            if (quantity.equals("")) {
                quantity = "1";
            }
            // neuen BasketItem für den OrderBasket erzeugen.
            BasketItem orderEntryNew;
            // Document events become document items from the schema event; all others become
            // regular items and may use the quantity dialog.
            if (isDocEvent) {
                orderEntryNew = BasketOrderUpdater.createDocuItem(getProject(), (PartSchemaEvent)entry, quantity, basket);
            } else {
                orderEntryNew = BasketOrderUpdater.createItem((OrderPositionEvent)entry, quantity, openDialog, basket);
            }

            // neuen BasketItem an OrderBasket übergeben
            if (addBasketEntryInternal(orderEntryNew, quantity, openDialog, singleEvent, isDocEvent)) {
                newEntry = orderEntryNew;
            } else {
                success = false;
            }
        } finally {
            if (singleEvent) {
                // The suspension ends with the outcome, which is false when the item was rejected.
                basket.decrementSuspend(success);
            }
        }
        return newEntry;
    }

    /**
     * Zum alten BasketItem dazu addieren, wenn ein passender Eintrag existiert, oder neuen Eintrag erzeugen.
     *
     * @param orderEntry
     * @param quantity
     * @param openDialog
     * @param updateExisting
     * @return
     */
    private boolean addBasketEntryInternal(BasketItem orderEntry, String quantity, boolean openDialog, boolean updateExisting, boolean isDocEvent) {
        // Returns false when the plugin's price check rejects the item, when updating the matching
        // entry fails, or when the quantity dialog for a new entry declines.
        boolean success = true;
        final OrderBasket basket = getContext().getBasket().getOrderBasket();

        // Existiert schon? Dann mengenmäßig aufsummieren
        BasketItem oldBasketItem = findMatchingEntryOrNull(orderEntry, basket, isDocEvent);

        // The match lookup above runs first, so fixed fields may already have been copied into an
        // existing entry before this price check rejects the item.
        if (getPriceInfo(orderEntry, quantity).isPaintBasket()) {
            return false;
        }

        // A matching entry is updated with the resolved quantity, and the plugin is notified even
        // when the update fails. The new item itself is never added in this case.
        if (oldBasketItem != null) {
            success = updateBasketEntry(oldBasketItem, basket.resolveQuantity(false, quantity, orderEntry.getKVari(),
                                                                                orderEntry.getKVer(), orderEntry.getKLfdnr()),
                                        openDialog, false);
            updateBasket(oldBasketItem);
        } else {
            // True means the new item is added. Without a dialog it stays true, and with a dialog
            // the subclass's addBasketEntry result decides.
            boolean abort = true;

            if (openDialog) {
                if (isDocEvent) {
                    // A document item shown in the dialog starts with a fixed quantity of 0.
                    basket.setFixedField(orderEntry, OrderFixedField.QUANTITY, "0");
                }
                abort = addBasketEntry(basket, orderEntry, basket.resolveQuantity(false, quantity, orderEntry.getKVari(), orderEntry.getKVer(), orderEntry.getKLfdnr()), false, false, false);
            }

            if (abort) {
                updateBasket(orderEntry);
                trackAddition(basket, orderEntry);
                basket.fireItemChanged(orderEntry);
                // The entry is only written to the database while no batch update is running;
                // a suspended basket saves once when the update ends.
                basket.addEntry(orderEntry, !basket.isSuspended() && updateExisting);
            } else {
                // The dialog declined, so the item is neither tracked nor added.
                success = false;
            }
        }
        return success;
    }

    /**
     * With visible fields, entries are matched on the compare columns, and the newest values are
     * copied into the match. Without visible fields, the fixed-field key and material rules
     * decide, and document events take any entry with the same key.
     */
    private BasketItem findMatchingEntryOrNull(BasketItem entry, OrderBasket basket, boolean isDocEvent) {
        BasketItem oldEntry;
        if (basket.hasVisibleFields()) {
            oldEntry = findMatchingEntry(entry, basket);
            if (oldEntry != null) {
                copyFixedFields(entry, basket, oldEntry);
            }
        } else {
            oldEntry = findEquivalentEntry(entry, basket, isDocEvent);
        }
        return oldEntry;
    }

    /**
     * Menge eines bestehenden Eintrags anpassen, per Dialog oder durch Aufsummieren
     *
     * @param entry          bereits bestehender und ggf. zu ändernder Eintrag
     * @param quantity       hinzukommende Menge
     * @param openDialog     ist {@code true}, wenn die Menge per Dialog abgefragt wird, sonst wird aufsummiert
     * @param updateExisting globaler Parameter, der durchgereicht wird
     * @return
     */
    public boolean updateBasketEntry(BasketItem entry, String quantity, boolean openDialog, boolean updateExisting) {
        // Either asks the subclass's dialog for the new quantity or adds the incoming quantity to
        // the existing one. The change is tracked when the quantity string differs afterwards.
        entry.setUpdateExisting(updateExisting);
        final OrderBasket basket = getContext().getBasket().getOrderBasket();
        boolean success;
        // The "1" fallback for an empty old quantity is used only for the tracking comparison
        // below.
        String oldQuantity = "1";
        if (!entry.getQuantity().equals("")) {
            oldQuantity = entry.getQuantity();
        }

        String newQuantity;
        // An empty incoming quantity counts as "0", so summing leaves the entry unchanged.
        if (!quantity.equals("")) {
            newQuantity = quantity;
        } else {
            newQuantity = "0";
        }

        if (openDialog) {
            success = addBasketEntry(basket, entry, newQuantity, true, updateExisting, entry.isFromRecord());
        } else {
            // Summing uses the entry's raw quantity. For example, an existing "2" plus an incoming
            // "3" gives "5".
            Decimal oldItem = new Decimal(entry.getQuantity());
            entry.setQuantity((new Decimal(newQuantity)).add(oldItem).toString());
            success = true;
        }

        // Listeners hear about the entry only when the update succeeded.
        if (success) {
            basket.fireItemChanged(entry);
        }

        // A change from "2" to "5" is tracked; a dialog that keeps the same string is not.
        if (!oldQuantity.equals(entry.getQuantity())) {
            trackQuantityChange(entry);
        }
        return success;
    }

    /**
     * Sucht einen Warenkorb-Eintrag, dessen Vergleichsfelder mit denen des übergebenen Eintrags übereinstimmen
     *
     * @param key
     * @param basket
     * @return
     */
    private static BasketItem findMatchingEntry(BasketItem key, OrderBasket basket) {
        // Returns the first entry whose compare columns all equal the key's values, or null. If no
        // column is marked for comparison, the first basket entry matches; an empty basket always
        // gives null.
        BasketItem orderEntry = null;
        for (BasketItem entry : basket.getBasket()) {
            boolean b = true;
            for (TypedColumn field : basket.getPartList().getFields()) {
                if (field.isCompareInBasket()) {
                    // The column's position in the part list doubles as the index into the item's
                    // values.
                    int pos = basket.getPartList().getFields().indexOf(field);
                    b &= StringUtil.isEqual(entry.getValue(pos), key.getValue(pos));
                }
            }
            if (b) {
                orderEntry = entry;
                break;
            }
        }
        return orderEntry;
    }

    /**
     * Kopiert die zu übernehmenden Felder in den Ziel-Eintrag und aktualisiert ggf. das Pfadfeld.
     *
     * @param orderBasketItemToCopyFrom
     * @param orderBasket
     * @param orderBasketItemToCopyTo
     */
    private static void copyFixedFields(BasketItem orderBasketItemToCopyFrom, OrderBasket orderBasket, BasketItem orderBasketItemToCopyTo) {
        // Every column marked to take the newest value is copied into the target. When that
        // column's key is BESTELL.B_PATH for the source's entry type, the target's PATH fixed
        // field is set to the same value.
        for (TypedColumn field : orderBasket.getPartList().getFields()) {
            if (field.isApplyNewestValueInBasket()) {
                int pos = orderBasket.getPartList().getFields().indexOf(field);
                orderBasketItemToCopyTo.setValue(pos, orderBasketItemToCopyFrom.getValue(pos));
                if (field.getColumn(orderBasketItemToCopyFrom.getEntryType()).getKey().getName().equals(SqlNameUtils.makeFullName("BESTELL", "B_PATH"))) {
                    orderBasket.setFixedField(orderBasketItemToCopyTo, OrderFixedField.PATH, orderBasketItemToCopyFrom.getValue(pos));
                }
            }
        }
    }

    /**
     * Sucht einen gleichwertigen Warenkorb-Eintrag
     *
     * @param basketItem
     * @param basket
     * @return
     */
    private static BasketItem findEquivalentEntry(BasketItem basketItem, OrderBasket basket, boolean ignoreMerge) {
        // A candidate must have the same fixed-field key. When ignoreMerge is true, the first such
        // entry is returned. Otherwise a material or order number match is needed when the basket
        // has those fields, or else matching usage fields. Without any of these fields nothing
        // matches and a new entry is added.
        BasketItem resultItem = null;
        for (final BasketItem orderEntry : basket.getBasket()) {
            if (orderEntry.getFixedFields().isSameKey(basketItem.getFixedFields())) {
                if (ignoreMerge) {
                    resultItem = orderEntry;
                    break;
                }

                if (basket.hasMatOrBestNr()) {
                    if (basket.matchesMatNr(orderEntry, basketItem) || basket.matchesBestNr(orderEntry, basketItem)) {
                        resultItem = orderEntry;
                        break;
                    }
                } else {
                    if (basket.hasUsageField()
                        && basket.sameUsageFields(orderEntry, basketItem)) {
                        resultItem = orderEntry;
                        break;
                    }
                }
            }
        }

        return resultItem;
    }

    /**
     * Prüft, ob in einen anderen Zustand gewechselt werden kann. Evtl. existiert ein aktuelles Objekt, welches nicht
     * gespeichert wurde
     *
     * @param needQuestion true wenn zum Formular gewechselt werden soll
     * @param i
     * @param size
     * @return true wenn die aktuellen Arbeiten verworfen werden können oder nicht gespeichert werden müssen
     */
    protected final boolean checkOrderDialog(boolean needQuestion, int i, int size) {
        // In CUSTOM mode the plugin alone decides, based on the batch index and size.
        if (EtkPluginApi.getOrderDialogDefaultMode() == OrderDialogsInterface.OrderDialogMode.CUSTOM) {
            return EtkPluginApi.isOrderDialogRequired(i, size);
        }

        // Mode NONE and a viewer without the basket toolbar button both mark the context inactive,
        // so no decision dialog appears.
        if (EtkPluginApi.getOrderDialogDefaultMode() == OrderDialogsInterface.OrderDialogMode.NONE) {
            getContext().setActive(false);
        }

        if (!getContext().getViewerForm().hasToolbarButton(ToolbarCommand.basketButton.getAlias())) {
            getContext().setActive(false);
        }

        // While active, the form may first switch to the order view, and then a new or current
        // order is chosen.
        if (getContext().isActive()) {
            if (needQuestion) {
                getContext().getViewerForm().showForm(AbstractOrderForm.class);
            }
            NewBasketDecisionDialog.DecisionResult result;
            // With no orders at all, a new order is created without asking.
            int numberOfEntries = getContext().getOrderModel().getOrderList().size();
            if (numberOfEntries == 0) {
                result = NewBasketDecisionDialog.DecisionResult.NEW_ORDER_REQUIRED;
            } else {
                result = NewBasketDecisionDialog.showDecisionDialog(numberOfEntries, getContext());
            }
            // CANCEL returns false, so the caller adds nothing. Both other results make the
            // context inactive, so later entries of the same batch skip the dialog.
            switch (result) {
                case CANCEL:
                    return false;
                case NEW_ORDER_REQUIRED:
                    createNewOrder();
                    getContext().setActive(false);
                    break;
                case USE_CURRENT_ORDER:
                    if (!getContext().getBasket().hasCurrentOrder()) {
                        createNewOrder();
                    }
                    getContext().setActive(false);
                    break;
            }
        } else {
            // While inactive, the method only makes sure a current order exists.
            if (!getContext().getBasket().hasCurrentOrder()) {
                createNewOrder();
            }
        }
        return true;
    }

    /**
     * Liefert Preisinformationen zu einem einzelnen Eintrag.
     *
     * @param orderEntry
     * @param quantity
     * @return
     */
    public BasketResult getPriceInfo(BasketItem orderEntry, String quantity) {
        // Delegates to the plugin; addBasketEntryInternal rejects an item when the result reports
        // isPaintBasket.
        return EtkPluginApi.getBasketOrderResult(getContext().getBasket().getOrderBasket(), orderEntry, quantity);
    }


    /**
     * Liefert Rabatt-Informationen zu einem einzelnen Eintrag.
     *
     * @param orderEntry
     * @param quantity
     * @return
     */
    public BasketResult getDiscountInfo(BasketItem orderEntry, String quantity) {
        // Delegates to the plugin's check result for the basket, entry and quantity.
        return EtkPluginApi.getBasketCheckResult(getContext().getBasket().getOrderBasket(), orderEntry, quantity);
    }

    /**
     * Verfügbarkeitsprüfung zu einem einzelnen Eintrag.
     *
     * @param orderEntry
     * @param quantity
     * @return
     */
    protected BasketResult getAvailabilityInfo(BasketItem orderEntry, String quantity) {
        // Delegates to the plugin's send result for the basket, entry and quantity.
        return EtkPluginApi.getBasketSendResult(getContext().getBasket().getOrderBasket(), orderEntry, quantity);
    }


    /**
     * Warenkorboperationen, die nicht an Listener weitergereicht werden können, werden hier aufgerufen und gekapselt
     *
     * @param entry
     */
    public void updateBasket(BasketItem entry) {
        // Reports the entry change to the plugin together with the current basket.
        EtkPluginApi.onBasketItemChanged(getContext().getBasket().getOrderBasket(), entry);
    }

    /**
     * Warenkorboperationen, die nicht an Listener weitergereicht werden können, werden hier aufgerufen und gekapselt
     *
     * @param entry
     */
    public void deleteEntry(BasketItem entry) {
        // Only the plugin is told about the removal here.
        EtkPluginApi.onBasketItemRemoved(entry);
    }

    /**
     * Called before the validity check in sendOrderEmailIfEnabled, so a send attempt is tracked
     * even when no mail goes out.
     */
    private static void trackOrderEvent() {
        TrackingFacade.trackForCurrentUser(JavaviewerTrackingEvent.BASKET_SEND_EVENT);
    }

    /**
     * Uses the MAT.M_BESTNR value as the order number, or "" when it is absent, along with the
     * entry's current quantity.
     */
    protected void trackAddition(OrderBasket basket, BasketItem entry) {
        Id id = buildTrackingId(entry);
        String orderNumber = basket.resolveValue(entry, "MAT", "M_BESTNR", "");
        TrackingFacade.trackForCurrentUser(JavaviewerTrackingEvent.BASKET_ENTRY_ADD_EVENT,
                              id,
                              entry.getQuantity(),
                              orderNumber);
    }

    /**
     * Records the entry's quantity after the change.
     */
    protected void trackQuantityChange(BasketItem entry) {
        Id id = buildTrackingId(entry);
        TrackingFacade.trackForCurrentUser(JavaviewerTrackingEvent.BASKET_ENTRY_UPDATE_EVENT,
                              id,
                              entry.getQuantity());
    }

    /**
     * A null entry is ignored.
     */
    protected void trackRemoval(BasketItem entry) {
        if (entry == null) {
            return;
        }
        Id id = buildTrackingId(entry);
        TrackingFacade.trackForCurrentUser(JavaviewerTrackingEvent.BASKET_ENTRY_REMOVE_EVENT, id);
    }

    /**
     * Builds the tracking id from the origin. Catalog, manual and unknown mechanic entries get a
     * "Mechanik" id, with "_Manuell" appended for manual ones. EDOKU and unknown document entries
     * get an "EDocu" id. Substitute entries get a "Mechanik" id from the material number. Any
     * other origin yields null.
     */
    protected Id buildTrackingId(BasketItem entry) {
        Id id = null;
        OrderOrigin orderOrigin = entry.getFixedFields().getOrigin();
        if (((orderOrigin == OrderOrigin.CATALOG))
            || ((orderOrigin == OrderOrigin.UNKNOWN) && (entry.getEntryType() == OrderEntryTyp.MECHANIC))
            || (orderOrigin == OrderOrigin.MANUAL)) {

            String module = "Mechanik";

            if (orderOrigin == OrderOrigin.MANUAL) {
                module += "_Manuell";
            }

            // When all three K fields are empty, the material number and version identify the
            // entry instead.
            if (entry.getKVari().isEmpty() && entry.getKVer().isEmpty() && entry.getKLfdnr().isEmpty()) {
                id = Id.fromStringArray(module,
                                        entry.getMatnr(), entry.getMver());
            } else {
                id = Id.fromStringArray(module,
                                        entry.getKVari(), entry.getKVer(), entry.getKLfdnr());
            }

        } else if ((orderOrigin == OrderOrigin.EDOKU)
                   || (orderOrigin == OrderOrigin.UNKNOWN) && (entry.getEntryType() == OrderEntryTyp.EDOCU)) {
            id = Id.fromStringArray("EDocu",
                                    entry.getSchema(), entry.getSchemaVer(), entry.getItemType(), entry.getItemId(),
                                    entry.getPartNo(), entry.getPartVer());
        } else if (orderOrigin == OrderOrigin.SUBST) {
            id = Id.fromStringArray("Mechanik",
                                    entry.getMatnr(), entry.getMver());
        }
        return id;
    }

    /**
     * Setze Feldvalue, falls der Input auf partFields matched
     *
     * @param field
     * @param text
     */
    public void setFieldTextIfMatch(String field, final String text) {
        // Every edit field whose field name matches gets the text. The match uses getFieldName,
        // not the buildFilterSql key used by storeFormValues.
        partFields.stream().forEach(nextField -> {
            if (StringUtil.isEqual(field, nextField.getEditField().getFieldName())) {
                nextField.getEditField().setText(text);
            }
        });
    }

    /**
     * Ermittle {@link MainButtonInfo} Instanz für möglichen Sprungbutton in der linken Toolbar
     *
     * @return {@link MainButtonInfo} oder {@code null}
     */
    public MainButtonInfo.ImageProvider getButtonInfo() {
        // The updater builds the toolbar jump button info from the form context.
        return BasketOrderUpdater.createButtonInfo(getContext());
    }

    /**
     * Importieren einer Bestellung
     */
    public void importOrder() {
        // The current user is set on the order model before importing, and the import writes into
        // the current basket order.
        OrderImporterForDialogs importer = new OrderImporterForDialogs();
        String currentUserName = BasketOrderUpdater.getCurrentUserName(getProject());
        getContext().getOrderModel().setCurrentUser(currentUserName);
        // Bestellung zum Importieren übergeben.
        Order basketOrderToWriteTo = getContext().getBasket();
        final Order orderImported = importer.importOrder(getProject(), getComponent(),
                                                         basketOrderToWriteTo, currentUserName);
        // Sobald Import erfolgt ist, muss die Bestellungsliste aktualisiert werden.
        if (orderImported != null) {
            // The order list is refreshed before loading, and the imported order is then loaded by
            // its record id. A non-numeric id makes Integer.parseInt throw.
            onOrderChanged();
            // Importierte Bestellung laden
            loadOrderById(Integer.parseInt(orderImported.getSatzId()));
        }
    }

    /**
     * Prüft, ob die Bestellung per Mail versendet werden soll, und versendet ggf. eine entsprechende Mail.
     *
     * @param project
     * @param orderModelForMail
     * @return {@code true} wenn die Mail erfolgreich versandt wurde.
     */

    public static boolean sendOrderEmailIfEnabled(EtkProject project, OrderManager orderModelForMail) {
        // Mail goes out only when the plugin accepts the order. The confirmation message appears
        // only in the web application.
        try {
            trackOrderEvent();
            boolean mailSent = false;
            if (EtkPluginApi.isOrderValid(orderModelForMail)) {
                mailSent = createAndSend(project, orderModelForMail.getOrder(), true);
                if (mailSent && J2eeOutput.isWebApplication()) {
                    MessageDialogs.showMessage("!!E-Mail gesendet!");
                }
            }
            return mailSent;
        } catch (IOException e) {
            // An IOException from sending is logged, and the method returns false.
            Logger2.getInstance().logException(e);
        }
        return false;
    }

    /**
     * Erzeugt eine (neue) Exportdatei und versendet sie via Mail
     *
     * @param project
     * @param order
     * @param askQuantity
     * @return
     * @throws IOException
     */
    public static boolean createAndSend(EtkProject project, Order order, boolean askQuantity) throws IOException {
        // The buyer and supplier addresses come from the order header's address model, and the
        // subject is translated into the project's viewer language.
        return new ShopBasketOrderExport(project).sendOrderByMail(order.getUser(), order.getSatzId(),
                                                                  order.getHeader().getAddressModel().getBuyerEmail(),
                                                                  order.getHeader().getAddressModel().getSupplierEmail(),
                                                                  Translator.translateTo("!!Bestellung automatisch erzeugt", project.getViewerLanguage()),
                                                                  false, askQuantity);
    }

    public OrderOci getOci() {
        return orderOci;
    }

    public OrderFormAccess getContext() {
        // The connector passed to the constructor is an OrderFormAccess, so this cast recovers the
        // typed context.
        return (OrderFormAccess)super.getConnector();
    }

    /**
     * Calendar fields without a date get the current date; fields that already have one keep it.
     */
    protected void initCalendarFields() {
        for (final LabeledEditField field : partFields) {
            AbstractGuiControl usedField = field.getEditField().getControl();
            if (usedField.isOfType("calendar")) {
                CalendarField calendar = (CalendarField)usedField;
                if (calendar.getDate() == null) {
                    calendar.setDate(new Date());
                }
            }
        }
    }

    @Override
    public FormConnector getConnector() {
        // Returns the same object as getContext.
        return getContext();
    }

    public enum EnumOrderButtons {
        /**
         * Each button carries its label key as given here.
         */
        NEW("!!Neu"), DELETE("!!Löschen"), PRINT("!!Drucken"), EXPORT("!!Exportieren"), IMPORT("!!Importieren"), SENDEMAIL(
                "!!Email versenden"), DEFAULTS("!!Vorgaben"), OCIATONCE("!!Bestellung senden");

        private String text;

        EnumOrderButtons(final String text) {
            this.text = text;
        }

        /**
         * Exact, case-sensitive comparison with each label, so "!!Neu" returns NEW. Unknown text
         * returns null.
         */
        public static EnumOrderButtons findByText(final String wantedText) {
            for (final EnumOrderButtons state : EnumOrderButtons.values()) {
                if (state.getText().equals(wantedText)) {
                    return state;
                }
            }
            return null;
        }

        public String getText() {
            return text;
        }
    }
}
