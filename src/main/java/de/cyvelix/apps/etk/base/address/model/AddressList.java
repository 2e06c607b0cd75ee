package de.cyvelix.apps.etk.base.address.model;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.framework.combimodules.order.model.AddressType;
import de.cyvelix.framework.modules.config.ConfigContainer;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Liste von {@link Address}-Objekten.
 */
public class AddressList {

    private List<Address> addresses = new ArrayList<>();
    private AddressType addressType;
    private boolean adminMode = true;

    /**
     * Speichert die Adressliste in der Config unter "rootPath/<Adresstyp>/ADRESS<n>".
     */
    public void save(EtkAppConfig etkAppConfig, String rootPath) {
        etkAppConfig.beginTransaction();
        try {
            // An empty list still writes Count = 0 and clears the old entries, so earlier
            // addresses do not come back on the next load.
            if (addresses.isEmpty()) {
                saveEmpty(etkAppConfig, rootPath);
            } else {
                for (Address address : addresses) {
                    // The index comes from indexOf, so for an address held twice in the list both
                    // copies get the index of the first and the later path is never written; e.g.
                    // [A, B, A] writes ADRESS0 (twice) and ADRESS1, but Count = 3.
                    String adressN = String.valueOf(addresses.indexOf(address));
                    // Each address is stored under the key of its own type, so mixed types in one
                    // list end up in different sections, each with the full list size as Count.
                    String path = rootPath + "/" + AddressTypeInfo.get(address.getType()).getConfigKey();
                    address.save(etkAppConfig, path + "/ADRESS" + adressN);
                    // Written again on every pass with the same value; moving it after the loop
                    // would not change the stored result.
                    etkAppConfig.setString(path, "Count", String.valueOf(addresses.size()));
                }
            }
            etkAppConfig.commitTransaction();
        } catch (Throwable t) {
            // Any failure, including errors, rolls back the whole transaction, so a partial list
            // is never committed; the original throwable is then passed on unchanged.
            etkAppConfig.rollbackTransaction();
            throw t;
        }
    }

    /**
     * Leert den Config-Pfad "rootPath/<Adresstyp>" und setzt dort das Feld "Count" = 0
     */
    public void saveEmpty(EtkAppConfig etkAppConfig, String rootPath) {
        // Uses the list's own type, not an address type; the type must be set (setType,
        // filterByType or copyFrom) before an empty list is saved.
        String path = rootPath + "/" + AddressTypeInfo.get(getType()).getConfigKey();
        // Deletes the old ADRESS<n> entries first so that stale entries above the new Count do not
        // remain.
        etkAppConfig.deletePath(path);
        etkAppConfig.setString(path, "Count", "0");
    }

    /**
     * Liefert die erste als Favorit markierte Adresse oder null
     */
    public Address getFavourite() {
        for (Address address : addresses) {
            if (address.isFavourite()) {
                return address;
            }
        }
        return null;
    }

    /**
     * Leert die Liste
     */
    public void clear() {
        addresses.clear();
    }

    public List<Address> getAddresses() {
        return addresses;
    }

    public int size() {
        return addresses.size();
    }

    /**
     * Lädt die Adressen des Typs "typ" aus der Config unter "rootPath/<Adresstyp>"
     */
    public void load(EtkAppConfig etkAppConfig, String rootPath, AddressType typ) {
        // Kept before any removal so the USER source can be put back in the finally block.
        ConfigContainer originalConfigContainer = etkAppConfig.getContainer("USER");

        if (typ.equals(AddressType.SUPPLIER)) {
            // For any type other than SUPPLIER or BUYER the earlier adminMode value is kept (true
            // for a new list).
            adminMode = etkAppConfig.getBoolean("DATABASE/Bestellung/EmpfAdmin", false);
        } else if (typ.equals(AddressType.BUYER)) {
            adminMode = etkAppConfig.getBoolean("DATABASE/Bestellung/AbsAdmin", false);
        }
        // ohne Admin-Modus wird die USER-Quelle während des Ladens entfernt und danach wiederhergestellt
        try {
            if (!adminMode) {
                // Without admin mode, addresses are read only from the remaining sources, so
                // user-level entries are ignored while loading.
                originalConfigContainer = etkAppConfig.removeConfig("USER");
            }
            String addressPath = rootPath + "/" + AddressTypeInfo.get(typ).getConfigKey();
            addresses.clear();
            String countStr = etkAppConfig.getString(addressPath, "Count", "");
            if (!countStr.equals("")) {
                // A Count that is not a number throws NumberFormatException; the finally block
                // still restores the USER source.
                int count = Integer.valueOf(countStr);
                for (int i = 0; i < count; i++) {
                    String keyPath = addressPath + "/" + "ADRESS" + i;
                    Address address = new Address(etkAppConfig, typ);
                    address.load(etkAppConfig, keyPath);
                    // The type is set again after load, so whatever load read does not override
                    // the requested type.
                    address.setType(typ);
                    // Any stored value that sorts after "0" (e.g. "1") counts as favourite; "0" or
                    // a missing entry does not.
                    address.setFavourite(etkAppConfig.getString(keyPath, "IsFavourite", "0").compareTo("0") > 0);
                    // Empty entries are skipped, so the list can be shorter than Count and indexes
                    // need not match the stored ADRESS<n> numbers.
                    if (!address.isEmpty()) {
                        addresses.add(address);
                    }
                }
            }
        } finally {
            if (!adminMode) {
                // Removes whatever USER source exists now before the saved container is set back.
                etkAppConfig.removeConfig("USER");
                etkAppConfig.addConfig("USER", originalConfigContainer);
            }
        }
    }

    public void add(Address address) {
        addresses.add(address);
    }

    /**
     * Setzt die Adresse ihres Typs: vorhandene Adressen dieses Typs werden durch die übergebene ersetzt
     */
    public void setAddress(Address address) {
        getByType(address.getType()).clear();
        addresses.add(address);
    }

    /**
     * Liefert eine Adresse an der position "i"
     */
    public Address get(int i) {
        return addresses.get(i);
    }

    /**
     * Liefert den Index der ersten passenden Adresse oder -1
     */
    public int indexOf(Address address) {
        for (int i = 0; i < addresses.size(); i++) {
            // Compares by matches, not equals, so a different object with matching content is
            // found.
            if (addresses.get(i).matches(address)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Prueft, ob die interne Liste eine zur übergebenen Adresse passende Adresse enthält.
     */
    public boolean contains(Address address) {
        for (Address addressElem : addresses) {
            if (addressElem.matches(address)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Liefert eine AdressListe mit allen Elementen des Typs "type"
     */
    public AddressList filterByType(AddressType type) {
        AddressList addressList = new AddressList();
        addressList.setType(type);
        for (Address address : addresses) {
            if (address.getType().equals(type)) {
                addressList.add(address);
            }
        }
        return addressList;
    }

    /**
     * Liefert die Adressen des Typs "type" als Sicht auf diese Liste: Entfernen (z.B. clear()) nimmt
     * die Adressen auch aus dieser Liste heraus.
     */
    public List<Address> getByType(AddressType type) {
        return new AbstractList<Address>() {
            private int indexInAll(int index) {
                int found = -1;
                for (int i = 0; i < addresses.size(); i++) {
                    if (addresses.get(i).getType().equals(type)) {
                        found++;
                        if (found == index) {
                            return i;
                        }
                    }
                }
                throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + (found + 1));
            }

            @Override
            public Address get(int index) {
                return addresses.get(indexInAll(index));
            }

            @Override
            public Address remove(int index) {
                return addresses.remove(indexInAll(index));
            }

            @Override
            public int size() {
                int count = 0;
                for (Address address : addresses) {
                    if (address.getType().equals(type)) {
                        count++;
                    }
                }
                return count;
            }
        };
    }

    /**
     * Liefert die einzige Adresse des Typs "type", sonst null
     */
    public Address findUniqueByType(AddressType type) {
        // Returns null both when no address and when two or more addresses have the type.
        AddressList addressList = filterByType(type);
        if (addressList.size() == 1) {
            return addressList.get(0);
        } else {
            return null;
        }
    }

    /**
     * Setzt alle zur übergebenen Adresse passenden Adressen der internen Liste auf Favorit, alle anderen nicht
     */
    public void markFavourite(Address address) {
        for (Address addressElem : addresses) {
            // Several addresses can end up as favourite if more than one matches; getFavourite
            // then returns the first.
            addressElem.setFavourite(addressElem.matches(address));
        }
    }

    /**
     * Befuellt das Objekt mit Kopien der übergebenen AdressListe-Elementen
     */
    public void copyFrom(AddressList addressList) {
        addresses.clear();
        for (Address address : addressList.getAddresses()) {
            // Each element is a new Address filled via assign, so later changes to this list's
            // elements do not touch the source list's objects.
            Address newAddress = new Address(address.getConfig(), address.getType());
            newAddress.assign(address);
            addresses.add(newAddress);
        }
        this.addressType = addressList.getType();
    }

    public AddressType getType() {
        return addressType;
    }

    public void setType(AddressType addressType) {
        this.addressType = addressType;
    }

    public boolean isAdminMode() {
        return adminMode;
    }
}
