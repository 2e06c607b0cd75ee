package de.cyvelix.apps.etk.base.address.form;

import de.cyvelix.apps.etk.base.address.model.Address;

/**
 * Wird benachrichtigt, wenn sich Adressen geändert haben (z.B. nach Hinzufügen oder Entfernen).
 */
public interface AddressChangeCallback {

    /**
     * @param address  die geänderte Adresse oder null, wenn keine bestimmte Adresse betroffen ist
     * @param selected TRUE, wenn die Adresse dabei ausgewählt wurde
     */
    void addressesChanged(Address address, boolean selected);
}
