/*
 * Holds the order state of one project user: the user name, an Order used to insert new orders,
 * the user's OrderAddresses and six address feature flags read from the project configuration. New
 * orders get a record id one higher than the user's highest B_SATZID in BEST_H, computed by
 * getMaxSatzId for both createOrder and createNewOrder. Order lists come from BasketOrderUpdater
 * for the current user, and getUnsentOrdersForUser narrows them to pending sends. currentUser can
 * be replaced after construction and then drives both the id numbering and the order list.
 */
package de.cyvelix.apps.etk.base.order.model;

import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.order.model.address.OrderAddresses;
import de.cyvelix.apps.etk.base.order.model.basket.SendState;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;

import java.util.ArrayList;

/**
 * Manager für Adressverwaltung und anderes innerhalb der Bestellungstabelle (BEST_H)
 */
public class OrderManager implements EtkDbConst {

    private EtkProject etkProject;

    // Einstellungen, welche Adressen enabled sind
    private boolean orderPlus;
    private boolean deliveryAddressEnabled;
    private boolean invoiceAddressEnabled;
    private boolean recipientAdminEnabled;
    private boolean dispatchAdminEnabled;
    private boolean recipientMultiAddress;
    private boolean dispatchMultiAddress;
    private String currentUser;
    private Order order;
    private OrderAddresses addresses;

    /**
     * Der aktuell angemeldete User wird verwendet
     *
     * @param etkProject
     */
    public OrderManager(EtkProject etkProject) {
        this.etkProject = etkProject;
        this.currentUser = BasketOrderUpdater.getCurrentUserName(etkProject);
        order = new Order(etkProject);
        addresses = new OrderAddresses(etkProject.getProjectConfig());
        // Every address flag below is ANDed with this license, so without Order-Plus all six are
        // false whatever the configuration says; with it, a missing EmpfAdmin or AbsAdmin key
        // yields true while the other keys default to false.
        orderPlus = this.etkProject.isLicensed("Order-Plus");
        deliveryAddressEnabled = etkProject.getProjectConfig().getBoolean("DATABASE/Bestellung/Lieferadresse", false) && orderPlus;
        invoiceAddressEnabled = etkProject.getProjectConfig().getBoolean("DATABASE/Bestellung/Rechnungsadresse", false) && orderPlus;
        recipientAdminEnabled = etkProject.getProjectConfig().getBoolean("DATABASE/Bestellung/EmpfAdmin", true) && orderPlus;
        dispatchAdminEnabled = etkProject.getProjectConfig().getBoolean("DATABASE/Bestellung/AbsAdmin", true) && orderPlus;
        recipientMultiAddress = etkProject.getProjectConfig().getBoolean("DATABASE/Bestellung/EmpfMultiAdress", false) && orderPlus;
        dispatchMultiAddress = etkProject.getProjectConfig().getBoolean("DATABASE/Bestellung/AbsMultiAdress", false) && orderPlus;
    }

    public Order getOrder() {
        return order;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public boolean isDeliveryAddressEnabled() {
        return deliveryAddressEnabled;
    }

    public boolean isInvoiceAddressEnabled() {
        return invoiceAddressEnabled;
    }

    public boolean isRecipientAdminEnabled() {
        return recipientAdminEnabled;
    }

    public boolean isDispatchAdminEnabled() {
        return dispatchAdminEnabled;
    }

    public boolean isRecipientMultiAddress() {
        return recipientMultiAddress;
    }

    public boolean isDispatchMultiAddress() {
        return dispatchMultiAddress;
    }

    public OrderAddresses getAddresses() {
        return addresses;
    }

    public void setCurrentUser(String currentUser) {
        this.currentUser = currentUser;
    }

    public int createOrder() {
        // Ids are numbered per user: with existing B_SATZID values 3 and 7 for this user the new
        // id is 8, with none it is 1. The full address list goes into the insert together with the
        // id.
        Long satzId = getMaxSatzId(etkProject, currentUser) + 1;
        return order.insertOrder(currentUser, satzId, addresses.getAllAddresses());
    }


    /**
     * Scans every BEST_H row whose B_USER equals the given user and keeps the largest B_SATZID; it
     * starts at 0, so a user without rows yields 0.
     */
    public static long getMaxSatzId(EtkProject etkProject, String currentUser) {
        long maxId = 0;
        String[] andFields = { "B_USER" };
        String[] andValues = { currentUser };
        for (EtkRecord record : etkProject.getDatabase2().queryRecords("BEST_H", andFields, andValues)) {
            maxId = Math.max(maxId, record.getField("B_SATZID").getAsInteger());
        }
        return maxId;
    }

    /**
     * Row of an order list; its fields have package access and no setters, so they are filled from
     * within this package.
     */
    public static class OrderListItem {

        String id;
        String text;
        SendState sendState;

        public String getId() {
            return id;
        }

        public String getDisplayText() {
            // Id and text joined by two spaces, e.g. id "8" and text "A" give "8  A".
            return id + "  " + text;
        }

        public String getText() {
            return text;
        }

        public SendState getSendState() {
            return sendState;
        }
    }

    public void reloadAddresses() {
        // Builds a fresh OrderAddresses, which reloads everything from the project configuration;
        // changes held only in the previous instance are dropped.
        addresses = new OrderAddresses(etkProject.getProjectConfig());
    }

    /**
     * Bestellungen des Users, deren Versand begonnen, aber noch nicht erfolgreich abgeschlossen wurde
     * (Versandstatus {@link SendState#PENDING}).
     */
    public static ArrayList<OrderListItem> getUnsentOrdersForUser(EtkProject etkProject, String user) {
        ArrayList<OrderListItem> result = new ArrayList<>();
        for (OrderListItem item : BasketOrderUpdater.getOrderList(etkProject, user)) {
            // Only PENDING entries are kept, in the order the full list delivers them.
            if (item.getSendState() == SendState.PENDING) {
                result.add(item);
            }
        }
        return result;
    }

    public ArrayList<OrderListItem> getOrderList() {
        return BasketOrderUpdater.getOrderList(etkProject, currentUser);
    }

    public static Order createNewOrder(final EtkProject project, String currentUser) {
        // Same numbering as createOrder, but the id is passed as its decimal string, e.g. a
        // maximum of 7 gives "8".
        return Order.createOrder(project, currentUser, Long.valueOf(getMaxSatzId(project, currentUser) + 1).toString());
    }
}
