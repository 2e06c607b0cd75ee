/*
 * Pairs each kind of order input error with a message text that starts with "!!", like the other
 * texts in these files. NO_ERR and PLUGIN_ERR carry an empty message.
 */
package de.cyvelix.apps.etk.base.order.form;

/**
 * Enum für die Werte der InputErrorTypes.
 */
public enum OrderInputErrorType {
    NO_ERR(""),
    AMOUNT_ERR("!!Geben Sie eine gültige Menge ein"),
    DATE_ERR("!!Geben Sie ein gültiges Datum ein"),
    PRICE_ERR("!!Geben Sie einen gültigen Preis ein"),
    MUSTFIELDS_ERR("!!Feld darf nicht leer sein"),
    PLUGIN_ERR(""),
    NO_MAT_INPUT_ERROR("!!Keine Materialnummer/Bestellnummer angegeben."),
    NO_MAT_FOUND_ERROR("!!Für Materialnummer/Bestellnummer wurde kein Teil gefunden."),
    /**
     * PART1 repeats the NO_MAT_FOUND_ERROR text word for word, and PART2 adds a follow-up
     * question.
     */
    NO_MAT_FOUND_ERROR_RESPONSIVE_PART1("!!Für Materialnummer/Bestellnummer wurde kein Teil gefunden."),
    NO_MAT_FOUND_ERROR_RESPONSIVE_PART2("!!Soll das Teil trotzdem in den Warenkorb gelegt werden?"),
    NO_ORDER_POSSIBLE_ERROR("!!Für Materialnummer/Bestellnummer wurde ein Teil gefunden. Dieses kann jedoch nicht bestellt werden.");

    private String message;

    OrderInputErrorType(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
