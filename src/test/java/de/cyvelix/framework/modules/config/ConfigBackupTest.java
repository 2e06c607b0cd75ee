/*
 * Opens a config file with no extension in a temp directory and wraps it in ConfigBackup.
 * filterExpiredBackups is given one file named as the config name plus an underscore and a
 * timestamp far older than the retention period. The method must return that file, so the name is
 * recognised as a backup of this config and judged expired.
 */
package de.cyvelix.framework.modules.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.util.file.DWFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Einstellungen: die Sicherung einer Konfigurationsdatei ohne Endung heißt "&lt;name&gt;_&lt;Datum&gt;"; eine
 * Sicherung, die älter ist als die Aufbewahrungsdauer (Vorgabe 365 Tage), wird zum Löschen ausgewählt.
 */
class ConfigBackupTest {

    @Test
    void oldBackupOfAConfigWithoutExtensionExpires(@TempDir Path dir) {
        ConfigBase config = new ConfigBase(XmlConfigContainer.openFile(dir.resolve("etk_viewer").toFile(), true, false));
        ConfigBackup configBackup = new ConfigBackup(config);
        DWFile oldBackup = DWFile.get(dir.toFile(), "etk_viewer_2000-01-01-00-00-00");

        assertEquals(List.of(oldBackup), configBackup.filterExpiredBackups(List.of(oldBackup)));
    }
}
