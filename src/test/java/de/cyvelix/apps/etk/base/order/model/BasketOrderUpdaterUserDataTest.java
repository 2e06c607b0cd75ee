package de.cyvelix.apps.etk.base.order.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import de.cyvelix.apps.etk.base.db.CatalogueDatabaseH2Test;
import de.cyvelix.apps.etk.base.project.EtkProject;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Benutzerdaten der Bestellung aus der Datenbank (Webanwendung ohne persistente Benutzerdaten): die Einstellungen der
 * Sitzung (z. B. Preiswährung und Preisländer) bleiben erhalten, wie beim Sitzungsstart; der leere Container aus
 * USERSETTINGS ersetzte sie, die Preisauswahl hatte keine Länder und keine Währung.
 */
class BasketOrderUpdaterUserDataTest {

    @Test
    void theSessionsUserSettingsStay(@TempDir Path dir) throws Exception {
        // USERSETTINGS exists but holds nothing for "anna", so loading yields an empty container.
        EtkProject project = CatalogueDatabaseH2Test.openCatalogue(dir, "USERSETTINGS");
        try {
            // The currency is set in the session's configuration before loading, as at session
            // start.
            project.getProjectConfig().setString("USER/Preis/aktwkz", "CHF");

            BasketOrderUpdater.loadUserData(project, "anna");

            // The empty stored settings must not replace the session's value.
            assertEquals("CHF", project.getProjectConfig().getCurrency());
        } finally {
            project.reconnectDatabase(false, false);
        }
    }
}
