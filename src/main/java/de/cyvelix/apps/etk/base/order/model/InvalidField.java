package de.cyvelix.apps.etk.base.order.model;

import de.cyvelix.framework.combimodules.order.model.AddressType;

/**
 * Ein nicht oder ungültig gefülltes Eingabefeld einer Bestellung. Bei Feldern einer Adresse ist
 * der Adresstyp gesetzt, bei Kopf- oder Positionsfeldern ist er null.
 */
public class InvalidField {

    /**
     * All fields are final and there are no setters, so an instance keeps the name, address type
     * and index it was created with.
     */
    private final String name;
    private final AddressType addressType;
    /**
     * The constructor does no range check, so any int may be stored here.
     */
    private final int fieldIndex;

    /**
     * @param name        Anzeigename bzw. Feldname
     * @param addressType Adresstyp oder null, wenn das Feld zu keiner Adresse gehört
     * @param fieldIndex  Index des Feldes in seiner Feldliste
     */
    public InvalidField(String name, AddressType addressType, int fieldIndex) {
        this.name = name;
        this.addressType = addressType;
        this.fieldIndex = fieldIndex;
    }

    public String getName() {
        return name;
    }

    public AddressType getAddressType() {
        return addressType;
    }

    public int getFieldIndex() {
        return fieldIndex;
    }
}
