/*
 * Writes two settings through a ContainerConfig over a new XML file in a temporary folder, commits
 * them and reads them back. The trusted-IP value goes through getString and must come back exactly
 * as written. The licence path goes through getResolvedString and must come back anchored at the
 * folder that holds the config file.
 */
package de.cyvelix.framework.modules.config.containers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.security.SecureStartSetting;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Einstellungen (status, sichere Anmeldung): ein relativer Text wie die vertraute IP wird
 * unverändert gelesen; nur {@code getResolvedString} löst Pfade gegen den Ordner der Datei auf.
 */
class ContainerConfigPathTest {

    @Test
    void plainValuesStayPlainAndPathsResolve(@TempDir Path dir) throws Exception {
        File file = dir.resolve("etk_viewer.config").toFile();
        ConfigBase config = new ContainerConfig(XmlConfigContainer.openFile(file, true, false));
        // The writes sit between startWriting and commit, and both reads come only after the
        // commit.
        config.startWriting();
        config.setString("dwsettings/securestart/status" + SecureStartSetting.XML_CONFIG_SUBPATH_TRUSTED_IPS, "127.0.0.1");
        config.setString("ippsettings/base/licencePath", "licence.lic");
        config.commit();

        assertEquals("127.0.0.1", config.getString("dwsettings/securestart/status" + SecureStartSetting.XML_CONFIG_SUBPATH_TRUSTED_IPS, ""));
        // Both sides go through getAbsolutePath, so a relative and an absolute spelling of the
        // same location still compare equal.
        assertEquals(new File(file.getParentFile(), "licence.lic").getAbsolutePath(),
                new File(config.getResolvedString("ippsettings/base/licencePath", "")).getAbsolutePath());
    }
}
