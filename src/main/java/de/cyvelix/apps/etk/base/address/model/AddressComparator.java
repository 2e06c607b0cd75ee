/*
 * Orders addresses for lists. Favourites come first, then name, city and customer number are
 * compared ignoring case, and the first field that differs decides.
 */
package de.cyvelix.apps.etk.base.address.model;

import java.util.Comparator;

/**
 * Sortiert Adressen: Favoriten zuerst, dann nach Name, Ort und Kundennummer (ohne Beachtung der
 * Groß-/Kleinschreibung).
 */
public class AddressComparator implements Comparator<Address> {

    private static final AddressFieldTyp[] SORT_FIELDS = { AddressFieldTyp.A_NAME, AddressFieldTyp.A_CITY, AddressFieldTyp.A_KNDID };

    @Override
    public int compare(Address a1, Address a2) {
        // Example: a favourite "Zeta" sorts before a non-favourite "Alpha", because this check
        // runs before any field is compared.
        if (a1.isFavourite() != a2.isFavourite()) {
            return a1.isFavourite() ? -1 : 1;
        }
        for (AddressFieldTyp fieldTyp : SORT_FIELDS) {
            int result = a1.getField(fieldTyp).getValue().compareToIgnoreCase(a2.getField(fieldTyp).getValue());
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }
}
