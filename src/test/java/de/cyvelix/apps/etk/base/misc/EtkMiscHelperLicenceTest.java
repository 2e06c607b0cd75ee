/*
 * Writes a minimal DWK that names an H2 database in the temporary folder and holds no licence. It
 * then checks that loading a project from that DWK returns null, both through a direct call and
 * through a session request with parameters, while the DWK configuration itself still loads.
 */
package de.cyvelix.apps.etk.base.misc;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;
import java.util.Properties;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.SessionType;
import de.cyvelix.util.file.DWFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Katalog laden (auch für die Web-Services): {@link EtkMiscHelper#loadProjectFromFile} lädt das Projekt einer DWK nur
 * mit gültiger Lizenz; ohne Lizenz lehnt die Ablaufprüfung das Projekt ab, obwohl die DWK selbst lesbar ist.
 */
class EtkMiscHelperLicenceTest {

    @Test
    void withoutLicenceTheCatalogueProjectIsNotLoaded(@TempDir Path dir) {
        DWFile dwk = DWFile.get(dir.resolve("Etk.dwk").toString());
        ConfigBase dwkConfig = new ConfigBase(XmlConfigContainer.openFile(dwk, true, false));
        // startWriting and commit enclose the two settings, so they are stored in the DWK before
        // it is read.
        dwkConfig.startWriting();
        dwkConfig.setString("DATABASE/TYP", "H2Database");
        // The H2 data folder lies inside the temporary folder, so nothing is kept once the test
        // ends.
        dwkConfig.setString("DATABASE/H2Database/Verzeichnis/Data", dir.resolve("db").toString());
        dwkConfig.commit();

        // A non-null configuration shows that the DWK can be read at all, which separates that
        // case from the null project asserted next.
        assertNotNull(EtkMiscHelper.getConfig(dwk, false));
        assertNull(EtkMiscHelper.loadProjectFromFile(dwk, false));
    }

    /**
     * Web-Service-Aufruf mit Parametern (loadProjectFromProperties) auf eine DWK ohne Lizenz: das Projekt wird nicht
     * geladen und null zurückgegeben (die Projekt-Optionen liefen auf das fehlende Projekt, NullPointerException).
     */
    @Test
    void withoutLicenceARequestGetsNoProject(@TempDir Path dir) throws Exception {
        DWFile dwk = DWFile.get(dir.resolve("Etk.dwk").toString());
        ConfigBase dwkConfig = new ConfigBase(XmlConfigContainer.openFile(dwk, true, false));
        dwkConfig.startWriting();
        dwkConfig.setString("DATABASE/TYP", "H2Database");
        dwkConfig.setString("DATABASE/H2Database/Verzeichnis/Data", dir.resolve("db").toString());
        dwkConfig.commit();

        Session2 session = SessionManager.getInstance().createSession("endpoint", SessionType.STANDARD, true);
        try {
            // The request finds its DWK through this session attribute, not through a method
            // argument.
            session.setAttribute("session_dwk_file", dwk);
            Properties params = new Properties();
            // The only parameter is the locale; the DWK comes from the session.
            params.setProperty("locale", "de");
            assertNull(EtkMiscHelper.loadProjectFromProperties(session, params));
        } finally {
            SessionManager.getInstance().destroySession(session);
        }
    }
}
