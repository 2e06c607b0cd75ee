package de.cyvelix.apps.etk.base.order.model;

import de.cyvelix.apps.etk.base.address.model.Address;
import de.cyvelix.apps.etk.base.address.model.AddressList;
import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.order.model.address.OrderAddresses;
import de.cyvelix.apps.etk.base.order.model.basket.OrderBasket;
import de.cyvelix.apps.etk.base.order.model.basket.SendState;
import de.cyvelix.apps.etk.base.order.model.header.OrderHeaderManager;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.combimodules.order.model.BasketModel;
import de.cyvelix.framework.combimodules.order.model.OrderAddressesInterface;
import de.cyvelix.framework.combimodules.order.views.Helper.CommonOrderPanelTypes;
import de.cyvelix.util.date.DateUtils;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Eine Bestellung (Warenkorb) eines Users: Bestellkopf (BEST_H) mit den Adressen und die
 * Positionen (BESTELL/SBDETAIL). Schlüssel ist User + Satz-ID.
 */
public class Order implements BasketModel {

    private final OrderHeaderManager header;
    private final OrderBasket orderBasket;
    /**
     * An empty satzId means there is no current order; hasCurrentOrder relies on this, and
     * deleteOrder resets it to empty.
     */
    private String user = "";
    private String satzId = "";
    private boolean changed;
    /**
     * The selection is a live set. getSelectedAddresses returns this object itself, while
     * setSelectedAddresses copies the elements, so the caller's set is not kept.
     */
    private final Set<CommonOrderPanelTypes> selectedAddresses = EnumSet.noneOf(CommonOrderPanelTypes.class);

    public Order(EtkProject project) {
        this.header = new OrderHeaderManager(project);
        this.orderBasket = new OrderBasket(project);
    }

    /**
     * Legt eine neue Bestellung mit der Satz-ID "satzId" an; die Adressen werden aus den Einstellungen des Users übernommen.
     */
    public static Order createOrder(EtkProject project, String user, String satzId) {
        Order order = new Order(project);
        // satzId must parse as a long. Any other text throws NumberFormatException before the
        // order is created.
        order.insertOrder(user, Long.valueOf(satzId), new OrderAddresses(project.getProjectConfig()).getAllAddresses());
        return order;
    }

    /**
     * Lädt die Bestellung "satzId" des Users
     */
    public static Order loadOrder(EtkProject project, String user, String satzId) {
        Order order = new Order(project);
        order.loadOrder(user, satzId);
        return order;
    }

    /**
     * Existiert der Bestellkopf des Users mit der Satz-ID?
     */
    public static boolean exists(EtkProject project, String user, String satzId) {
        return project.getDatabase2().recordExists("BEST_H", new String[]{ "B_USER", "B_SATZID" }, new String[]{ user, satzId });
    }

    /**
     * Initialisiert einen neuen Bestellkopf und einen leeren Warenkorb und liefert die Satz-ID.
     */
    public int insertOrder(String user, Long satzId, AddressList addresses) {
        this.user = user;
        this.satzId = String.valueOf(satzId);
        header.initialize(this.user, this.satzId, addresses);
        orderBasket.init(this.user, this.satzId);
        // A new order always counts as a change of the current order.
        changed = true;
        return satzId.intValue();
    }

    /**
     * Lädt Kopf und Positionen; liefert true, wenn der Bestellkopf gefunden wurde.
     */
    public boolean loadOrder(String user, String satzId) {
        // User and satzId are stored even when the header is not found, so hasCurrentOrder is true
        // afterwards. The basket is loaded in either case.
        this.user = user;
        this.satzId = satzId;
        boolean found = header.loadOrder(user, satzId);
        orderBasket.loadFromDatabase(user, satzId);
        return found;
    }

    /**
     * Wechselt zur Bestellung "satzId"; ist sie bereits die aktuelle, wird nichts geladen und
     * {@link #isChanged()} liefert false.
     */
    public void selectOrder(String user, String satzId) {
        // The flag is set before loading. A null user throws NullPointerException here.
        changed = !(user.equals(this.user) && satzId.equals(this.satzId));
        if (changed) {
            loadOrder(user, satzId);
        }
    }

    /**
     * Wurde durch das letzte Anlegen bzw. Auswählen die aktuelle Bestellung gewechselt?
     */
    public boolean isChanged() {
        return changed;
    }

    public boolean hasCurrentOrder() {
        return !satzId.isEmpty();
    }

    public void save() {
        // The header is saved before the basket.
        header.save();
        orderBasket.save();
    }

    /**
     * Löscht Kopf und Positionen der aktuellen Bestellung
     */
    public void deleteOrder() {
        header.deleteOrder(user, satzId);
        orderBasket.deleteOrder(user, satzId);
        // Only the satzId is cleared, and the user is kept, so hasCurrentOrder becomes false.
        satzId = "";
        changed = true;
    }

    /**
     * Vervollständigt die Kopfdaten vor Ausgabe oder Versand: User, Satz-ID und, falls leer, das Bestelldatum,
     * und speichert die Bestellung (Speichern, Export und Druck lesen sie aus der Datenbank).
     */
    public void complete() {
        header.setFieldValue("B_USER", user);
        header.setFieldValue("B_SATZID", satzId);
        // The date is set only when the field is empty, so completing the order again keeps its
        // first order date.
        if (header.getFieldValue(SqlNameUtils.buildTableFieldName("BEST_H", "B_BDATUM")).isEmpty()) {
            header.setFieldValue(SqlNameUtils.buildTableFieldName("BEST_H", "B_BDATUM"), DateUtils.formatNow("yyyyMMdd"));
        }
        // Saving comes last, so the completed header values are in the database before it is read.
        save();
    }

    /**
     * Nicht oder ungültig gefüllte Kopffelder und, wenn "checkRequiredFlag" gesetzt ist, das
     * jeweils erste fehlende Pflichtfeld jeder Adresse.
     */
    public List<InvalidField> getMissingFields(boolean checkRequiredFlag) {
        // This is a copy, so adding the address fields leaves the header's own list unchanged.
        // Header fields always come before address fields.
        List<InvalidField> result = new ArrayList<>(header.getInvalidFields());
        if (checkRequiredFlag) {
            result.addAll(header.getAddressModel().getMissingFields());
        }
        return result;
    }

    public void setSelectedAddresses(Set<CommonOrderPanelTypes> selection) {
        selectedAddresses.clear();
        selectedAddresses.addAll(selection);
    }

    public void clearAddressSelection() {
        selectedAddresses.clear();
    }

    @Override
    public Set<CommonOrderPanelTypes> getSelectedAddresses() {
        return selectedAddresses;
    }

    /**
     * Die konfigurierten Felder des Bestellkopfes
     */
    public PartlistFieldList getFieldList() {
        return header.getPartList();
    }

    @Override
    public OrderHeaderManager getHeader() {
        return header;
    }

    @Override
    public OrderBasket getOrderBasket() {
        return orderBasket;
    }

    /**
     * Die Adressen des Bestellkopfes
     */
    @Override
    public OrderAddressesInterface getAddressesModel() {
        return header.getAddressModel();
    }

    /**
     * Die Adressen des Bestellkopfes als Parteien, sortiert nach Adresstyp; ohne includeRead nur
     * die Adressen, die der Benutzer pflegen darf.
     */
    @Override
    public List<Address> getHeaders(boolean includeRead) {
        List<Address> result = new ArrayList<>();
        for (Address address : header.getAddressModel().getAddressList().getAddresses()) {
            if (includeRead || address.isEditable()) {
                result.add(address);
            }
        }
        // List.sort is stable, so addresses with the same sort order stay in address-list order.
        result.sort(Comparator.comparingInt(Address::getSortOrder));
        return result;
    }

    public SendState getSendState() {
        return header.getSendState();
    }

    public void setSendState(SendState sendState) {
        header.setSendState(sendState);
    }

    public boolean hasSendState() {
        return header.hasSendState();
    }

    public String getUser() {
        return user;
    }

    public String getSatzId() {
        return satzId;
    }
}
