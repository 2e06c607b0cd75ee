package de.cyvelix.apps.etk.plugins.interfaces;

/**
 * Supplies the address that prices are determined for: its country code (P_IDKEY) and currency (P_WKZ).
 */
public interface PriceAddressProvider {

    /**
     * Liefert die Länderkennung der Adresse, für die Preise bestimmt werden
     *
     * @return {@code null} oder leer, wenn keine Adresse vorgegeben ist
     */
    String getAddressCountry();

    /**
     * Liefert die Währungskennung der Adresse, für die Preise bestimmt werden
     *
     * @return {@code null} oder leer, wenn keine Adresse vorgegeben ist
     */
    String getAddressCurrency();
}
