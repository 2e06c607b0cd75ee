/*
 * Holds the addresses of one order. Feature flags are read once from the project configuration and
 * license in the constructor. loadFromRecord fills addressList from a BEST_H record with supplier
 * and buyer plus bill and delivery when enabled, while setAddresses takes a passed list instead.
 * The deliverySet and billSet flags mark delivery and bill addresses that mirror the buyer:
 * setting one copies the buyer data in, and updateAddress copies again when the buyer changes.
 * Callers read the list through getAddress, which also sets per-address display options, and
 * through the email, missing-field and item helpers.
 */
package de.cyvelix.apps.etk.base.order.model.address;

import de.cyvelix.apps.etk.base.address.model.Address;
import de.cyvelix.apps.etk.base.address.model.AddressField;
import de.cyvelix.apps.etk.base.address.model.AddressFieldTyp;
import de.cyvelix.apps.etk.base.address.model.AddressList;
import de.cyvelix.apps.etk.base.address.model.AddressTypeInfo;
import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.config.mail.model.MailConfig;
import de.cyvelix.apps.etk.base.config.mail.model.MailSystem;
import de.cyvelix.apps.etk.base.order.model.AddressItem;
import de.cyvelix.apps.etk.base.order.model.InvalidField;
import de.cyvelix.apps.etk.base.order.model.OrderConst;
import de.cyvelix.apps.etk.base.order.model.ids.OrderId;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.combimodules.order.model.OrderAddress;
import de.cyvelix.framework.combimodules.order.model.OrderAddressesInterface;
import de.cyvelix.framework.combimodules.order.model.AddressType;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.mail.MailSetting;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordField;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * OrderAddreses of one Order with Supplier, Buyer, Delivery and Bill
 */
public class OrderAddressRecord implements EtkDbConst, OrderConst, OrderAddressesInterface {

    //Enabled Felder
    private boolean orderPlus;
    private boolean deliveryAddressEnabled;
    private boolean invoiceAddressEnabled;
    private boolean recipientAdminEnabled;
    private boolean dispatchAdminEnabled;
    private boolean recipientMultiAddress;
    private boolean dispatchMultiAddress;

    // Flags, ob Delivery bzw. Bill die Daten des Buyers übernehmen
    private boolean deliverySet;
    /**
     * Both flags change only through updateFlags and the setters; isEqualToBuyer can also set them
     * through setFlagFor.
     */
    private boolean billSet;

    private EtkProject etkProject;
    /**
     * Every loader clears and refills this same object instead of replacing it, so a reference
     * obtained from getAddressList stays current.
     */
    private AddressList addressList;

    /**
     * Adressliste für eine Bestellung erzeugen
     *
     * @param etkProject
     */
    public OrderAddressRecord(EtkProject etkProject) {
        this.etkProject = etkProject;
        this.addressList = new AddressList();

        // As in OrderManager, each flag requires the Order-Plus license; without it all six are
        // false, and with it EmpfAdmin and AbsAdmin default to true, the others to false.
        orderPlus = this.etkProject.isLicensed("Order-Plus");
        deliveryAddressEnabled = this.etkProject.getProjectConfig().getBoolean("DATABASE/Bestellung/Lieferadresse", false) && orderPlus;
        invoiceAddressEnabled = this.etkProject.getProjectConfig().getBoolean("DATABASE/Bestellung/Rechnungsadresse", false) && orderPlus;
        recipientAdminEnabled = this.etkProject.getProjectConfig().getBoolean("DATABASE/Bestellung/EmpfAdmin", true) && orderPlus;
        dispatchAdminEnabled = this.etkProject.getProjectConfig().getBoolean("DATABASE/Bestellung/AbsAdmin", true) && orderPlus;
        recipientMultiAddress = this.etkProject.getProjectConfig().getBoolean("DATABASE/Bestellung/EmpfMultiAdress", false) && orderPlus;
        dispatchMultiAddress = this.etkProject.getProjectConfig().getBoolean("DATABASE/Bestellung/AbsMultiAdress", false) && orderPlus;
    }

    /**
     * Liefert die Adressliste dieser Bestellung
     */
    public AddressList getAddressList() {
        return addressList;
    }

    public void loadFromRecord(EtkRecord orderRecord) {
        // Rebuilds the list from scratch, so addresses from an earlier load are discarded.
        addressList.clear();

        for (AddressType addressType : AddressType.values()) {
            // Supplier and buyer are always added; bill and delivery only with their feature
            // flags, and any other type, such as GENERIC, is skipped.
            if ((addressType.equals(AddressType.SUPPLIER))
                    || (addressType.equals(AddressType.BUYER))
                    || (addressType.equals(AddressType.BILL) && invoiceAddressEnabled)
                    || (addressType.equals(AddressType.DELIVER) && deliveryAddressEnabled)) {
                Address address = new Address(etkProject.getProjectConfig(), addressType);
                // With a null record the address is added as constructed, without values, required
                // flags or an administration setting.
                if (orderRecord != null) {
                    String tableFieldName = AddressTypeInfo.get(addressType).getFieldPrefix();
                    String pathToSettings = "DATABASE/Bestellung/Pflichtfelder/" + AddressTypeInfo.get(addressType).getConfigKey();
                    for (AddressFieldTyp addressFieldTyp : AddressFieldTyp.values()) {
                        String fieldName = String.valueOf(addressFieldTyp.getFieldSuffix());
                        AddressField addressField = address.getField(addressFieldTyp);
                        // Column names are the type's field prefix followed by the field type's
                        // suffix, one column per AddressFieldTyp.
                        String value = orderRecord.getField(tableFieldName + fieldName).getAsString();
                        addressField.setValue(value);

                        // Pflichtfeld-Einstellung aus der Konfiguration übernehmen
                        if (!addressFieldTyp.isInternal()) {
                            // Required flags come from DATABASE/Bestellung/Pflichtfelder/<config
                            // key>/<alias> and default to false; internal field types keep their
                            // default.
                            boolean required = etkProject.getProjectConfig().getBoolean(pathToSettings + "/" + addressField.getFieldType().getAlias(), false);
                            addressField.setRequired(required);
                        }
                    }

                    // Admin für Supplier und Buyer
                    boolean administrationEnabled = true;
                    // These switches are read here without the license check and default to false,
                    // so a missing key disables administration; bill and delivery addresses always
                    // get true.
                    if (addressType.equals(AddressType.SUPPLIER)) {
                        administrationEnabled = etkProject.getProjectConfig().getBoolean("DATABASE/Bestellung/EmpfAdmin", false);
                    } else if (addressType.equals(AddressType.BUYER)) {
                        administrationEnabled = etkProject.getProjectConfig().getBoolean("DATABASE/Bestellung/AbsAdmin", false);
                    }
                    address.setAdministrationEnabled(administrationEnabled);
                }
                addressList.add(address);
            }
        }

        // Deliver/Bill-Controllerflags aktualisieren
        updateFlags();
    }

    /**
     * Setzt deliverySet und billSet anhand der Werte in der addressList
     */
    private void updateFlags() {
        // Called after loading so both flags match the loaded data; while deciding, isEqualToBuyer
        // may already fill an empty delivery or bill address from the buyer.
        deliverySet = isEqualToBuyer(AddressType.DELIVER);
        billSet = isEqualToBuyer(AddressType.BILL);
    }

    /**
     * Überprüft, ob Delivery bzw. Bill die gleichen Informationen beinhalten wie Buyer
     */
    @Override
    public boolean isEqualToBuyer(AddressType addressType) {
        // A missing address gives false. An empty one counts as equal: setFlagFor turns its flag
        // on, which copies the buyer data into it, and true is returned. Otherwise the result is
        // whatever matches reports against the buyer address. For BUYER or SUPPLIER, setFlagFor
        // changes nothing.
        Address address = addressList.findUniqueByType(addressType);
        if (address != null) {
            if (address.isEmpty()) {
                setFlagFor(addressType, true);
                return true;
            } else {
                Address buyerAddress = addressList.findUniqueByType(AddressType.BUYER);
                return address.matches(buyerAddress);
            }
        }
        return false;
    }

    public boolean isDeliverySet() {
        return deliverySet;
    }

    public boolean isBillSet() {
        return billSet;
    }

    /**
     * Setzt die Controllerflags anhand des übergebenen Types
     *
     * @param flagToSet
     * @param flagStatus
     */
    public void setFlagFor(AddressType flagToSet, boolean flagStatus) {
        // Only DELIVER and BILL have flags; other types are ignored.
        if (flagToSet.equals(AddressType.DELIVER)) {
            setDeliverySet(flagStatus);
        }
        if (flagToSet.equals(AddressType.BILL)) {
            setBillSet(flagStatus);
        }
    }

    /**
     * Setzt das Flag für die Delivery
     *
     * @param deliverySet ist der entsprechende Flag oder nicht.
     */
    public void setDeliverySet(boolean deliverySet) {
        this.deliverySet = deliverySet;
        // Turning the flag off only clears it; data already copied into the delivery address
        // stays.
        Address sellerAddress = addressList.findUniqueByType(AddressType.DELIVER);

        // Wenn das Delivery-Flag gesetzt ist, werden die Daten von Buyer in Delivery übernommen
        if (sellerAddress != null && this.deliverySet) {
            Address buyerAddress = addressList.findUniqueByType(AddressType.BUYER);
            sellerAddress.assign(buyerAddress);
            // The type is set back after assign so the copy is still found as the DELIVER entry.
            sellerAddress.setType(AddressType.DELIVER);
        }
    }

    /**
     * Setzt das Flag für Bill
     *
     * @param billSet
     */
    public void setBillSet(boolean billSet) {
        this.billSet = billSet;
        Address sellerAddress = addressList.findUniqueByType(AddressType.BILL);

        // Wenn das Bill-Flag gesetzt ist, werden die Daten von Buyer in Bill übernommen
        if (sellerAddress != null && this.billSet) {
            Address buyerAddress = addressList.findUniqueByType(AddressType.BUYER);
            sellerAddress.assign(buyerAddress);
            // As for delivery, the type is restored so the copy remains the BILL entry; clearing
            // the flag leaves the data in place.
            sellerAddress.setType(AddressType.BILL);
        }
    }

    /**
     * Lädt den BEST_H-Datensatz und überträgt, falls vorhanden, die Adressfelder in den übergebenen Datensatz
     */
    public void loadAddressesFromDb(String userName, String satzId, EtkRecord basketRecord) {
        EtkDataOrderAddress trans = new EtkDataOrderAddress();
        trans.init(etkProject);
        OrderId id = trans.createId(userName, satzId);
        // The loaded row only decides whether copying happens; the values written into
        // basketRecord come from addressList, for every field of every address in it.
        trans.loadFromDB(id);
        if (trans.isLoaded()) {
            for (Address anAddr : addressList.getAddresses()) {
                String tableFieldName = AddressTypeInfo.get(anAddr.getType()).getFieldPrefix();
                for (AddressFieldTyp addressFieldType : AddressFieldTyp.values()) {
                    // Target columns use the same prefix-plus-suffix naming as loadFromRecord.
                    basketRecord.getField(tableFieldName + addressFieldType.getFieldSuffix()).setAsString(anAddr.getField(addressFieldType).getValue());
                }
            }
        }
    }

    /**
     * Übernimmt die übergebenen Adressen
     *
     * @param orderRecord Datensatz, aus dem die E-Mail-Adresse des Buyers übernommen wird
     * @param userName
     * @param satzId
     * @param passedAddresses von den übermittelten Adressen
     */
    public void setAddresses(EtkRecord orderRecord, String userName, String satzId, AddressList passedAddresses) {
        // A null passedAddresses leaves the order with an empty list.
        addressList.clear();

        if (passedAddresses != null) {
            // Set E-Mail Adresse in der BuyerAdresse
            if (orderRecord != null) {
                // The email is written into the passed list itself before its contents are copied.
                setBuyerEmail(passedAddresses, orderRecord);
            }
            addressList.copyFrom(passedAddresses);
        }
    }

    private void setBuyerEmail(AddressList passedAddresses, EtkRecord orderRecord) {
        String mailDbField = EtkPluginApi.getAddressId();
        // Runs only if the plugin names a mail field that passes the StringUtil.allEmpty check and
        // that the record actually contains.
        if (!StringUtil.allEmpty(new String[]{mailDbField}) && orderRecord.getFieldNames().contains(mailDbField)) {
            EtkRecordField buyerEmailRecordField = orderRecord.getField(mailDbField);
            if (buyerEmailRecordField != null) {
                AddressList buyerAddresses = passedAddresses.filterByType(AddressType.BUYER);
                // With no buyer or several buyers in the passed list, the email is left untouched
                // because it has no single place to go.
                if (buyerAddresses.size() == 1) {
                    Address buyerAddress = buyerAddresses.findUniqueByType(AddressType.BUYER);
                    buyerAddress.setField(AddressFieldTyp.A_EMAIL, buyerEmailRecordField.getAsString());
                }
            }
        }
    }

    /**
     * Aktualisiert die entsprechende Adresse in der Liste
     *
     * @param updatingAddress
     */
    public void updateAddress(Address updatingAddress) {
        for (Address address : addressList.getAddresses()) {
            // Only the first address of the same type is overwritten; if none matches, the list is
            // unchanged.
            if (address.getType().equals(updatingAddress.getType())) {
                address.assign(updatingAddress);
                break;
            }
        }
        // Wenn Delivery/Bill gesetzt ist und die Buyer-Adresse geändert wurde, die Daten erneut übernehmen
        if (deliverySet && updatingAddress.getType().equals(AddressType.BUYER)) {
            // The buyer was updated in the list just before, so the copy made here carries the new
            // buyer data into delivery and bill.
            setDeliverySet(deliverySet);
        }
        if (billSet && updatingAddress.getType().equals(AddressType.BUYER)) {
            setBillSet(billSet);
        }
    }

    /**
     * Buyer-Mailadresse
     */
    public String getBuyerEmail() {
        Address buyer = addressList.findUniqueByType(AddressType.BUYER);
        if (buyer != null) {
            return buyer.getField(AddressFieldTyp.A_EMAIL).getValue();
        }
        // Empty string when the order has no buyer address.
        return "";
    }

    /**
     * Supplier-Mailadresse
     */
    public String getSupplierEmail() {
        Address supplier = addressList.findUniqueByType(AddressType.SUPPLIER);
        if (supplier != null) {
            return supplier.getField(AddressFieldTyp.A_EMAIL).getValue();
        }
        // Same fallback for a missing supplier.
        return "";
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

    /**
     * Ist eine nicht leere Buyer-Adresse gesetzt?
     */
    public boolean isBuyerUsed() {
        return isUsed(AddressType.BUYER);
    }

    /**
     * Ist eine nicht leere Supplier-Adresse gesetzt?
     */
    public boolean isSupplierUsed() {
        return isUsed(AddressType.SUPPLIER);
    }

    private boolean isUsed(AddressType addressType) {
        Address address = addressList.findUniqueByType(addressType);
        // False both for a missing address and for one whose isEmpty reports true.
        return (address != null) && !address.isEmpty();
    }

    /**
     * Das jeweils erste nicht gefüllte Pflichtfeld jeder Adresse
     */
    public List<InvalidField> getMissingFields() {
        List<InvalidField> missingFields = new ArrayList<>();
        for (Address address : addressList.getAddresses()) {
            AddressField field = address.getFirstMissingField();
            if (field != null) {
                // At most one entry per address; the field type is passed as its enum ordinal, so
                // reordering AddressFieldTyp changes these numbers.
                missingFields.add(new InvalidField(field.getDisplayName(), address.getType(), field.getFieldType().ordinal()));
            }
        }
        return missingFields;
    }

    public List<AddressItem> getAddressItems() {
        List<AddressItem> items = new ArrayList<AddressItem>();
        for (Address address : addressList.getAddresses()) {
            // Items are concatenated in list order, address by address.
            items.addAll(address.getAddressItems());
        }
        return items;
    }

    public List<AddressItem> getMailAddresses() {
        List<AddressItem> emailItems = new ArrayList<AddressItem>();
        MailConfig mailConfig = new MailConfig(etkProject, null);
        MailSetting mailSetting = mailConfig.getMailSetting();
        for (Address address : addressList.getAddresses()) {
            boolean addressNotValid = false;
            // With a mail setting, an address is skipped when checkMasterMailAddressExists returns
            // true for its type. Without one, only a web application skips anything, and then only
            // the buyer, only for SMTP with a numeric mail user; every other address is included.
            if (mailSetting != null) {
                addressNotValid = mailSetting.checkMasterMailAddressExists(address.getType());
            } else if (AbstractApplication.isWebApplication() && (address.getType() == AddressType.BUYER)) {
                // Beim Buyer ist keine E-Mail-Adresse nötig, wenn SMTP verwendet wird und der Mail-User numerisch ist
                addressNotValid = mailConfig.getMailSystem() == MailSystem.SMTP && StringUtil.isNumericString(mailConfig.getUser());
            }
            if (addressNotValid) {
                continue;
            }
            emailItems.addAll(address.getMailAddressItems());
        }
        return emailItems;
    }

    @Override
    public OrderAddress getAddress(int n) {
        // The returned object is the stored address itself, and its options are changed in place
        // on every call.
        Address address = addressList.get(n);
        // Auswahlliste nur bei mehreren Adressen je Typ; Liefer-/Rechnungsadresse nur, wenn freigeschaltet
        boolean selectable = true;
        boolean shown = true;
        if (address.getType() == AddressType.SUPPLIER) {
            // Supplier and buyer become selectable only with their multi-address switch, and
            // delivery and bill are shown only when enabled; every other case stays selectable and
            // shown.
            selectable = recipientMultiAddress;
        } else if (address.getType() == AddressType.BUYER) {
            selectable = dispatchMultiAddress;
        } else if (address.getType() == AddressType.DELIVER) {
            shown = deliveryAddressEnabled;
        } else if (address.getType() == AddressType.BILL) {
            shown = invoiceAddressEnabled;
        }
        address.setOrderOptions(selectable, shown);
        return address;
    }

    @Override
    public int size() {
        return addressList.size();
    }
}
