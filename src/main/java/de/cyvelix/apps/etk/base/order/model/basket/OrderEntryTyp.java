/*
 * Defines the kinds of basket entry, a catalog entry and a schematic entry plus an invalid marker,
 * each with a code, a display text key, an XML tag name and a tag value taken from the order
 * schema tags. Lookup by code tries an exact match first, then a prefix match, and returns null if
 * neither hits. Lookup by tag name returns INVALID when nothing matches.
 */
package de.cyvelix.apps.etk.base.order.model.basket;

import de.cyvelix.apps.etk.base.importexport.dataobject.impexOrder.common.XMLTagSchemaOrder;

public enum OrderEntryTyp {
    INVALID("invalid", "!!Ungültiger Typ", "invalid", "invalid"),
    MECHANIC("Mechanik", "!!Katalog", "Mechanik", XMLTagSchemaOrder.TAG_ITEMMECHANIC.toString()),
    EDOCU("EDocu", "!!Schaltplan", "EDocu", XMLTagSchemaOrder.TAG_ITEMSCHEMA.toString());

    private String code = "";
    private String text = "";
    private String tagName = "";
    private String tagValue = "";


    OrderEntryTyp(String code, String text, String tagName, String tagValue) {
        this.code = code;
        this.text = text;
        this.tagName = tagName;
        this.tagValue = tagValue;
    }


    /**
     * Example: "Mech" equals no code, but "Mechanik" starts with it, so MECHANIC is returned.
     * Values are tried in declaration order and the match is case-sensitive. A null name throws
     * NullPointerException at startsWith.
     */
    public static OrderEntryTyp fromName(String name) {
        // erst mal den Standard-Weg (exakte Übereinstimmung)
        for (OrderEntryTyp typ : OrderEntryTyp.values()) {
            if (typ.getCode().equals(name)) {
                return typ;
            }
        }
        // danach nur teilweise übereinstimmend (Anfang des Codes); der erste Treffer gewinnt
        for (OrderEntryTyp typ : OrderEntryTyp.values()) {
            int numberOfFounds = 0;
            OrderEntryTyp foundType = null;
            if (typ.getCode().startsWith(name)) {
                numberOfFounds++;
                foundType = typ;
            }
            if (numberOfFounds == 1) {
                return foundType;
            }
        }
        return null;
    }

    public String getCode() {
        return code;
    }

    public static OrderEntryTyp fromTagName(String tagName) {
        for (OrderEntryTyp typ : OrderEntryTyp.values()) {
            if (typ.getTagName().equals(tagName)) {
                return typ;
            }
        }
        return INVALID;
    }

    public String getTagName() {
        return tagName;
    }

    public String getTagValue() {
        return tagValue;
    }

}
