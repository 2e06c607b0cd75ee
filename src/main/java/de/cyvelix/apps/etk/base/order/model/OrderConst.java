package de.cyvelix.apps.etk.base.order.model;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;

/**
 * Gemeinsame Konstanten der Bestellung.
 */
public interface OrderConst {

    /**
     * Log-Kanal für Bestellungen (Warenkorb, Versand, OCI)
     */
    LogCategory ORDER_LOG = new LogCategory("ORDER_LOG", true, true);

    /**
     * Art der Bestellung; die Reihenfolge entspricht der Nummerierung der Druckeinstellungen
     * (0: Bestellung, 1: Lieferantenanfrage, 2: Angebot).
     */
    enum OrderType {
        /**
         * The ordinal is the print-settings number. Reordering or inserting constants shifts that
         * numbering.
         */
        ORDER,
        REQUEST,
        QUOTE
    }
}
