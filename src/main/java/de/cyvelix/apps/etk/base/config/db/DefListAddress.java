/*
 * Enumerates the fields of an address, each paired with a display text that starts with "!!" and a
 * fixed English key. Both values are set once in the constructor and are only read through the two
 * getters.
 */
package de.cyvelix.apps.etk.base.config.db;

public enum DefListAddress {

    NAME("!!Name", "Name"),
    NAME2("!!Name Zeile 2", "NameLine2"),
    CONTACT("!!Kontakt", "Contact"),
    STREET("!!Straße", "Street"),
    ZIP("!!Postleitzahl", "ZIP"),
    CITY("!!Ort", "City"),
    State("!!Staat", "State"),
    COUNTRY("!!Land", "Country"),
    PHONE("!!Telefon", "Phone"),
    FAX("!!Fax", "Fax"),
    EMAIL("!!E-Mail", "Email"),
    URL("!!Homepage", "www"),
    CUST_NO("!!Kundennummer", "CustomerID");

    String text;
    String englishName;

    DefListAddress(String text, String englishName) {
        this.text = text;
        this.englishName = englishName;
    }

    public String getText() {
        return text;
    }

    public String getEnglishName() {
        return englishName;
    }
}
