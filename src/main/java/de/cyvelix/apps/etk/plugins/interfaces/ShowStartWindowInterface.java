package de.cyvelix.apps.etk.plugins.interfaces;

/**
 * Plugin hook deciding whether and when the base system's start window appears.
 */
public interface ShowStartWindowInterface {

    /**
     * Zeitpunkt, zu dem die Start-Maske dargestellt wird
     */
    enum ShowStartWindowMoment {
        /**
         * NONE is a valid moment, separate from isStartWindowShown returning false.
         */
        NONE, BEFORE_LANGUAGE_SELECTION, AFTER_LANGUAGE_SELECTION;
    }
    /**
     * Ermittelt, ob die Start-Maske des Basis-Systems benutzt werden soll oder nicht (bei true nutzen, bei false nicht nutzen).
     * @return
     */
    boolean isStartWindowShown();

    /**
     * Nur wenn isStartWindowShown() true liefert:
     * liefert den Zeitpunkt (vor oder nach der Sprachauswahl), wann die Start-Maske des Basis-Systems dargestellt werden soll
     *
     * @return
     */
    ShowStartWindowMoment getStartWindowMoment();
}
