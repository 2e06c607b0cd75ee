package de.cyvelix.apps.etk.base.order.model.basket;

import java.util.EnumSet;

/**
 * Enum mit den Feldnamen der Warenkorbtabelle.
 */
public enum OrderFixedField {

    /*
    Variante des Kataloges
     */
    KVARI("KVARI", true),

    /*
    Version des Kataloges
     */
    KVER("KVER", true),

    /*
    Laufende Nummer im Katalog
     */
    KLFDNR("KLFDNR", true),

    /*
    Hauptbaumuster des Schaltplanes
     */
    SCHEMA("SCHEMA", true),

    /*
    Version des Schaltplanes
     */
    SCHEMAVER("SCHEMAVER", true),

    /*
    Seite im eDOKU
     */
    ITEMTYPE("ITEMTYPE", true),

    /*
    Oberste DMID zum Grafikobjekt im eDOKU
     */
    ITEMID("ITEMID", true),

    /*
    Teilenummer 
     */
    PARTNO("PARTNO", true),

    /*
    Variante des Teilestammes
     */
    PARTVER("PARTVER", true),

    /*
    Menge, die im Schaltplan bzw. Katalog eingetragen war
     */
    OLD_QUANTITY("OLD_QUANTITY", true),

    /*
    Menge, die bestellt werden soll 
     */
    QUANTITY("QUANTITY", true),

    /*
    Preis
     */
    PRICE("PRICE", true),

    /*
    Währungskennzeichen
     */
    WKZ("WKZ", true),

    /*
    Zusätzliche Informationen für eine spezielle Teilenummer im Schaltplan 
     */
    ADD_DATA("ADDDATA", true),

    /*
    Zeilenendpreis
     */
    TOTAL("TOTAL", true),

    /*
    Kennzeichen, ob diese Teilenummer unabhängig von einem Schaltplan manuell im Katalog ausgewählt wurde
     */
    MANPART("MANPART", false),

    /*
    Kennzeichen, ob der Warenkorbeintrag aktuell direkt von Plugins aktualisiert wird
     */
    UPDATEDFROMPLUGIN("UPDATEDFROMPLUGIN", false),

    /*
    Ursprungsinformation zum Warenkorbeintrag
     */
    ORIGIN("ORIGIN", false),
    /*
    Pfad, unter dem ein Element in einem Schaltplan gefunden wurde.
     */
    PATH("PATH", true);

    /**
     * Fields a basket item from a circuit diagram must carry; PARTNO, PARTVER, QUANTITY and PRICE
     * are shared with kvFields.
     */
    public final static EnumSet<OrderFixedField> schemaFields = EnumSet.of(OrderFixedField.SCHEMA, OrderFixedField.SCHEMAVER, OrderFixedField.ITEMTYPE,
                                                                           OrderFixedField.ITEMID, OrderFixedField.PARTNO, OrderFixedField.PARTVER,
                                                                           OrderFixedField.QUANTITY, OrderFixedField.PRICE);

    /**
     * Fields a catalog basket item must carry; PARTNO, PARTVER, QUANTITY and PRICE are also in
     * schemaFields.
     */
    public final static EnumSet<OrderFixedField> kvFields = EnumSet.of(OrderFixedField.KVARI, OrderFixedField.KVER, OrderFixedField.KLFDNR,
                                                                       OrderFixedField.PARTNO, OrderFixedField.PARTVER,
                                                                       OrderFixedField.QUANTITY, OrderFixedField.PRICE);

    public final static EnumSet<OrderFixedField> priceFields = EnumSet.of(OrderFixedField.QUANTITY, OrderFixedField.PRICE);

    /**
     * The column name equals the constant name except ADD_DATA, which maps to "ADDDATA", so use
     * getColumnName rather than name() for the table column.
     */
    private String columnName;
    private boolean mandatory;


    /**
     * Only MANPART, UPDATEDFROMPLUGIN and ORIGIN are optional; every other field is mandatory.
     */
    OrderFixedField(String columnName, boolean mandatory) {
        this.columnName = columnName;
        this.mandatory = mandatory;
    }

    public String getColumnName() {
        return columnName;
    }

    public boolean isMandatory() {
        return mandatory;
    }
}
