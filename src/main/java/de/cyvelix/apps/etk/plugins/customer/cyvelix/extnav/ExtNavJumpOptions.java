package de.cyvelix.apps.etk.plugins.customer.cyvelix.extnav;

/**
 * Anzeige-Optionen der Sprungsymbole (E-Doku, Doku) für Baumteile ohne navigationsrelevante Einträge
 * (Konfiguration Plugin/SerialStart/General/JumpNoStruct/...).
 */
public class ExtNavJumpOptions {

    /**
     * Symbol immer anzeigen; ohne passende Daten wird der Sprung auf den Standardeintrag gesetzt
     */
    public static final Integer OPTION_DEFAULT = 0;

    /**
     * Symbol nicht anzeigen
     */
    public static final Integer OPTION_HIDDEN = 1;

    /**
     * Sprung auf den aktuellen Baumteil nur, wenn dort Daten vorhanden sind
     */
    public static final Integer OPTION_IF_EXISTS = 2;

    /**
     * Private constructor: the class only holds constants. They are Integer objects, so compare
     * configured values with equals rather than ==.
     */
    private ExtNavJumpOptions() {
    }
}
