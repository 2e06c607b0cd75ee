/*
 * Checks that an EtkAppConfig built over two empty containers reports EUR as its currency, so the
 * default applies when neither container holds a currency value.
 */
package de.cyvelix.apps.etk.base.config;

import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Preise: ohne Plugin für die Preisadresse gilt die Währung des Benutzers bzw. der Default "EUR"; die Preise
 * eines Teils werden mit dieser Währung gelesen (sie war leer, weil die Anrede der Adresse gefragt wurde).
 */
class EtkAppConfigCurrencyTest {

    @Test
    void withoutAPriceAddressPluginTheCurrencyIsTheUsersOrEur() {
        // Both containers are empty, so no currency key can be found and only the default remains
        // to be returned.
        EtkAppConfig config = new EtkAppConfig(XmlConfigContainer.createEmpty(), XmlConfigContainer.createEmpty());
        assertEquals("EUR", config.getCurrency());
    }
}
