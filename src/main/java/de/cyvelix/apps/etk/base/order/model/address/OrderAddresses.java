/*
 * Keeps the order addresses of the logged-in user in three lists: one current address per type in
 * allAddresses, and the saved supplier and buyer choices, each with a favourite. The constructor
 * loads the two choice lists, then builds allAddresses from plugin models, user settings, URL
 * variant favourites or defaults, and finally marks the current supplier and buyer as favourites;
 * the sync needs allAddresses filled first. copySupplierAndBuyer moves favourites the other way.
 * Saving goes through transactions on the EtkAppConfig that roll back on failure.
 */
package de.cyvelix.apps.etk.base.order.model.address;

import de.cyvelix.apps.etk.base.address.model.Address;
import de.cyvelix.apps.etk.base.address.model.AddressList;
import de.cyvelix.apps.etk.base.address.model.AddressTypeInfo;
import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.combimodules.order.model.AddressType;
import de.cyvelix.framework.modules.config.ConfigContainer;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * OrderAddresses of a User with Supplier and Buyer
 * Verwaltet alle Adressen für den aktuell eingeloggten User
 */
public class OrderAddresses {

    // Resourcen, in denen Adressen eines Benutzers liegen
    private EtkAppConfig database;
    // Die Liste aller dem User zur Verfügung stehenden Adressen
    private AddressList allAddresses;
    // Die Liste aller Firmen, die als Lieferant verfügbar sind
    private AddressList supplierAddresses;
    // Die Liste aller Firmen, die für diesen User als Kunde zur Verfügung stehen
    private AddressList buyerAddresses;

    public OrderAddresses(EtkAppConfig database) {
        this.database = database;
        allAddresses = new AddressList();
        supplierAddresses = new AddressList();
        supplierAddresses.setType(AddressType.SUPPLIER);
        buyerAddresses = new AddressList();
        buyerAddresses.setType(AddressType.BUYER);

        loadAddresses();
        initAddresses();
        syncAddresses();
    }

    public AddressList getAllAddresses() {
        return allAddresses;
    }

    public void applyDeliveryDefault(boolean admin) {
        if (admin) {
            applyDefault(AddressType.BUYER, AddressType.DELIVER);
        }
    }

    public void applyBillDefault(boolean admin) {
        if (admin) {
            applyDefault(AddressType.BUYER, AddressType.BILL);
        }
    }

    /**
     * Kopiere die Werte von einem AddressType auf einen anderen
     *
     * @param oldType
     * @param newType
     */
    private void applyDefault(AddressType oldType, AddressType newType) {
        // Both addresses must exist in allAddresses; the target takes the source's values, gets
        // its own type back and is then updated, e.g. applyDeliveryDefault(true) turns the
        // delivery address into a copy of the buyer.
        Address address = allAddresses.findUniqueByType(newType);
        Address oldAddress = allAddresses.findUniqueByType(oldType);
        address.assign(oldAddress);
        address.setType(newType);
        address.update();
    }

    /**
     * Saves all Addresses aside from generic
     */
    public void saveAddresses() {
        // One transaction covers all writes: the current values and the defaults of each address.
        database.startTransaction();
        try {
            for (Address addr : allAddresses.getAddresses()) {
                if (addr.getType() == AddressType.GENERIC) {
                    continue;
                }
                String path = "USER/Bestellung/" + AddressTypeInfo.get(addr.getType()).getConfigKey();
                addr.save(database, path);

                // The defaults path is appended directly to USER/Bestellung with no separator
                // added, unlike the path above.
                path = ("USER/Bestellung") + AddressTypeInfo.get(addr.getType()).getDefaultsPath();
                addr.saveDefaults(database, path);
            }
            database.commit();
        } catch (Exception e) {
            // Any exception rolls back every write of this call and goes to Logger2 instead of
            // being rethrown, so callers are not told the save failed.
            database.rollback();
            Logger2.getInstance().handleException(e);
        }
    }

    public AddressList getBuyerAddresses() {
        return buyerAddresses;
    }

    public AddressList getSupplierAddresses() {
        return supplierAddresses;
    }

    /**
     * Diese Buyer-Liste wird als neue Addressliste kopiert, aber der Type entsprechend gesetzt
     *
     * @param addressType
     */
    public AddressList copyBuyerAddressesAs(AddressType addressType) {
        List<Address> addrList = new ArrayList<Address>();
        // Only the list is new: it holds the same Address instances as buyerAddresses, so editing
        // an address in one list changes it in the other.
        addrList.addAll(buyerAddresses.getAddresses());
        AddressList newList = new AddressList();
        newList.setType(addressType);
        newList.getAddresses().addAll(addrList);
        return newList;
    }

    /**
     * Adresslisten für Supplier und Buyer laden
     *
     */
    public void loadAddresses() {
        // Both lists read the same settings node and are told apart by their type.
        supplierAddresses.load(database, "USER/BestellAdressen", AddressType.SUPPLIER);
        buyerAddresses.load(database, "USER/BestellAdressen", AddressType.BUYER);
    }

    /**
     * Alle Addressen initialisieren bzw laden
     */
    private void initAddresses() {
        for (AddressType type : AddressType.values()) {
            if (type != AddressType.GENERIC) {
                Address address = new Address(database, type);
                // A plugin-supplied model takes the place of the configured address for its type,
                // and for any type it gets administration from AbsAdmin with default false.
                Address pAddress = EtkPluginApi.getAddressModel(type);
                if (pAddress != null) {
                    pAddress.prepare();
                    pAddress.setAdministrationEnabled(database.getBoolean("DATABASE/Bestellung/AbsAdmin", false));
                    allAddresses.add(pAddress);
                } else {
                    loadAddress(type, address);
                }
            }
        }
    }

    private void loadAddress(AddressType addressType, Address address) {
        boolean administrationEnabled = true;
        // administrationEnabled stays true for bill and delivery; for supplier and buyer it
        // follows EmpfAdmin or AbsAdmin, default false.
        ConfigContainer oldContainer = database.getContainer("USER");
        if (addressType.equals(AddressType.SUPPLIER)) {
            administrationEnabled = database.getBoolean("DATABASE/Bestellung/EmpfAdmin", false);
        } else if (addressType.equals(AddressType.BUYER)) {
            administrationEnabled = database.getBoolean("DATABASE/Bestellung/AbsAdmin", false);
        }

        try {
            // When administration is off, the USER container is detached while the address is
            // read, so lookups under USER do not see the user's own settings.
            if (!administrationEnabled) {
                // Statt USER ROOT auswählen
                oldContainer = database.removeConfig("USER");
            }

            // Pfad der Adresse in den User-Einstellungen
            String path = "USER/Bestellung/" + AddressTypeInfo.get(addressType).getConfigKey();

            // Ist dort keine Adresse vorhanden, wird die favorisierte Adresse der Variante aus der URL verwendet
            if (!database.keyExists(path) && database.getBoolean("ippsettings/base/dwkVariantByUrlAllowed", J2eeOutput.isActive())) {
                // Reached only when the user has no stored address and URL variants are allowed;
                // that switch defaults to whether J2eeOutput is active.
                String variant = Session2.get().getStartParameters().getParameter("variant", null);
                String pathToFavVariant = findFavouriteVariantAddress(addressType, variant);
                if (pathToFavVariant != null) {
                    path = pathToFavVariant;
                }
            }

            // Without a stored or favourite address, the type's defaults are loaded and the type
            // is set explicitly.
            if (database.keyExists(path)) {
                // Adresse aus den normalen Settings
                address.load(database, path);
            } else {
                // Adresse nicht gefunden oder User besitzt noch keine Daten.
                path = "USER/Bestellung" + AddressTypeInfo.get(addressType).getDefaultsPath();
                address.loadDefaults(database, path);
                address.setType(addressType);
            }
            allAddresses.add(address);
        } finally {
            // Runs even when loading throws, putting the detached USER container back so later
            // reads see user settings again.
            if (!administrationEnabled) {
                database.removeConfig("USER");
                database.addConfig("USER", oldContainer);
            }
        }
    }

    private String findFavouriteVariantAddress(AddressType addressType, String variant) {
        String pathToVariant = null;
        if (variant != null) {
            String valuesBasePath = "Variants/" + variant + "/USER/BestellAdressen/" + AddressTypeInfo.get(addressType).getConfigKey();
            // Count defaults to 0, so a variant without addresses returns null; a non-integer
            // Count makes Integer.parseInt throw NumberFormatException.
            int addressCount = Integer.parseInt(database.getValue(valuesBasePath, "Count", "0"));
            for (int addrIndex = 0; addrIndex < addressCount; addrIndex++) {
                String addrConfigPath = valuesBasePath + "/ADRESS" + addrIndex;
                String isFavouriteStr = database.getValue(addrConfigPath, "IsFavourite", "0");
                // The first favourite wins: with Count 3 and both ADRESS1 and ADRESS2 marked, the
                // path ending in /ADRESS1 is returned.
                if (StringUtil.toBoolean(isFavouriteStr)) {
                    pathToVariant = addrConfigPath;
                    break;
                }
            }
        }
        return pathToVariant;
    }

    /**
     * Speichert die Supplier- und Buyer-Adresslisten
     */
    public void reloadAll() {
        database.startTransaction();
        try {
            // Writes both lists in one transaction; any Throwable rolls back and is rethrown to
            // the caller.
            supplierAddresses.save(database, "USER/BestellAdressen");
            buyerAddresses.save(database, "USER/BestellAdressen");
            database.commit();
        } catch (Throwable e) {
            database.rollback();
            throw e;
        }
    }

    public void reloadAddressesOf(final AddressType type) {
        database.startTransaction();
        try {
            // Only SUPPLIER and BUYER have lists; any other type commits a transaction with no
            // writes.
            if (type.equals(AddressType.SUPPLIER)) {
                supplierAddresses.save(database, "USER/BestellAdressen");
            }
            if (type.equals(AddressType.BUYER)) {
                buyerAddresses.save(database, "USER/BestellAdressen");
            }
            database.commit();
        } catch (Throwable e) {
            database.rollback();
            throw e;
        }
    }

    public void copyFrom(OrderAddresses src) {
        // The database reference is shared with src, while the list contents go via copyFrom into
        // this object's own list objects.
        database = src.database;
        allAddresses.copyFrom(src.allAddresses);
        supplierAddresses.copyFrom(src.supplierAddresses);
        buyerAddresses.copyFrom(src.buyerAddresses);
    }

    public void copySupplierAndBuyer() {
        mergeFavourite(AddressType.SUPPLIER, supplierAddresses);
        mergeFavourite(AddressType.BUYER, buyerAddresses);
    }

    private void mergeFavourite(AddressType type, AddressList list) {
        // A list without a favourite leaves allAddresses unchanged.
        if (list.getFavourite() != null) {
            Address address = list.getFavourite();
            // The favourite itself is retyped. An existing entry of that type takes its values;
            // otherwise the favourite object is added, and both lists then hold the same instance.
            address.setType(type);
            Address existing = allAddresses.findUniqueByType(type);
            if (existing != null) {
                existing.assign(address);
            } else {
                allAddresses.add(address);
            }
        }
    }

    /**
     * Adressen untereinander synchronisieren. Die Supplier- und Buyer-Adresse aus allAddresses wird in der jeweiligen Liste als Favorit markiert
     */
    public void syncAddresses() {
        // A missing supplier or buyer entry leaves that list's favourite untouched.
        Address addr = allAddresses.findUniqueByType(AddressType.SUPPLIER);
        if (addr != null) {
            supplierAddresses.markFavourite(addr);
        }
        addr = allAddresses.findUniqueByType(AddressType.BUYER);
        if (addr != null) {
            buyerAddresses.markFavourite(addr);
        }
    }

    /**
     * Entferne die Supplier- bzw. Buyer-Adressen aus dem Configfile
     *
     * @param addressType
     */
    public void refreshAddressOf(AddressType addressType) {
        database.startTransaction();
        try {
            // A null type only logs an error and the transaction is still committed; types other
            // than BUYER and SUPPLIER write nothing.
            if (addressType != null) {
                switch (addressType) {
                    case BUYER:
                        buyerAddresses.saveEmpty(database, "USER/BestellAdressen");
                        break;
                    case SUPPLIER:
                        supplierAddresses.saveEmpty(database, "USER/BestellAdressen");
                        break;
                    default:
                        break;
                }
            } else {
                Logger2.log(LogCategory.DEFAULT, LogType.ERROR, "AddressType is null");
            }
            database.commit();
        } catch (Throwable e) {
            // Failures roll back and are rethrown, as in reloadAll.
            database.rollback();
            throw e;
        }
    }
}
