/*
 * Checks how UserConfigManager handles user settings held in an EtkAppConfig. copyUserSettings
 * writes them into a separate container, and a second config reading that container must see the
 * same currency. saveUserSettings must leave boolean, list and currency values readable in the
 * config it was built on.
 */
package de.cyvelix.apps.etk.base.config;

import de.cyvelix.framework.modules.config.ConfigContainer;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Die Benutzereinstellungen der DWK (z. B. die Preiswährung USER/Preis/aktwkz) kommen beim Sitzungsstart mit ihrem
 * Typ in den Benutzer-Container (sie kamen ohne Typkennung an und lasen sich leer).
 */
class UserConfigManagerCopyTest {

    @Test
    void copiedUserSettingsKeepTheirValues() {
        EtkAppConfig dwk = new EtkAppConfig(XmlConfigContainer.createEmpty(), null);
        // CHF is written only to the source config, and the target container starts empty, so
        // copyUserSettings is the only way CHF can reach it.
        dwk.setString("USER/Preis/aktwkz", "CHF");
        ConfigContainer user = XmlConfigContainer.createEmpty();

        new UserConfigManager(dwk).copyUserSettings(user);

        // A fresh config over an empty first container and the filled user container must return
        // CHF rather than the EUR default.
        assertEquals("CHF", new EtkAppConfig(XmlConfigContainer.createEmpty(), user).getCurrency());
    }

    @Test
    void savingUserSettingsKeepsTheSnrFilterAndPriceSettings() {
        EtkAppConfig dwk = new EtkAppConfig(XmlConfigContainer.createEmpty(), null);
        dwk.setString("USER/Preis/aktwkz", "CHF");
        // A filter count, a hidden flag and a value list are set alongside the currency, so
        // saveUserSettings is checked against settings of several kinds.
        dwk.setIntAttribute("DATABASE/SNRFilter", "Count", 1);
        dwk.setBoolean("USER/SNRFilter/Filter0/FilterHidden", true);
        dwk.setList("USER/SNRFilter/Filter0/FilterValue", List.of("4711"));

        new UserConfigManager(dwk).saveUserSettings();

        assertTrue(dwk.getBoolean("USER/SNRFilter/Filter0/FilterHidden", false));
        assertEquals(List.of("4711"), dwk.getStringList("USER/SNRFilter/Filter0/FilterValue"));
        assertEquals("CHF", dwk.getCurrency());
    }
}
