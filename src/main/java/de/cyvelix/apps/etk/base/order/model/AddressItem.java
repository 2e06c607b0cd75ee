package de.cyvelix.apps.etk.base.order.model;

import de.cyvelix.apps.etk.base.address.model.AddressField;
import de.cyvelix.framework.combimodules.order.model.AddressType;

/**
 * Ein gefülltes Feld einer Bestelladresse zusammen mit dem Typ der Adresse, z.B. für die Anzeige
 * der Adressen oder die Auswahl der E-Mail-Empfänger.
 */
public class AddressItem {

    /**
     * Both values are fixed at construction.
     */
    private final AddressType addressType;
    private final AddressField field;

    public AddressItem(AddressType addressType, AddressField field) {
        this.addressType = addressType;
        this.field = field;
    }

    public AddressType getAddressType() {
        return addressType;
    }

    public AddressField getField() {
        return field;
    }

    /**
     * Reads through to the held field on each call, so the field must not be null here.
     */
    public String getValue() {
        return field.getValue();
    }
}
