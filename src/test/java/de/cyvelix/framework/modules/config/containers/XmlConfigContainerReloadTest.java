/*
 * Opens two ConfigBase objects over the same XML file, one that writes and one that only reads,
 * and checks that the reader returns the writer's newly committed value instead of the one it read
 * earlier. Order matters: the reader is opened only after the first commit, and its first read
 * loads the old value before the second write.
 */
package de.cyvelix.framework.modules.config.containers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;

import de.cyvelix.framework.modules.config.ConfigBase;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Einstellungen, Fehlerpfad: speichert ein Container die Datei, lesen andere offene, unveränderte
 * Container derselben Datei danach den neuen Stand (saveFile lädt sie neu, ensureLoaded bemerkt die
 * geänderte Datei).
 */
class XmlConfigContainerReloadTest {

    @Test
    void otherContainerOnSameFileSeesSavedValue(@TempDir Path dir) throws Exception {
        File file = dir.resolve("etk_viewer.config").toFile();
        ConfigBase writer = new ConfigBase(XmlConfigContainer.openFile(file, true, false));
        writer.startWriting();
        writer.setString("Settings/Mail/Host", "old");
        writer.commit();
        ConfigBase reader = new ConfigBase(XmlConfigContainer.openFile(file, true, true));
        assertEquals("old", reader.getString("Settings/Mail/Host", ""));

        // The short pause gives the second save a later file time than the first, so a check of
        // the file's modification time can tell the two saves apart.
        Thread.sleep(20);
        writer.startWriting();
        writer.setString("Settings/Mail/Host", "new");
        writer.commit();

        assertEquals("new", reader.getString("Settings/Mail/Host", ""));
    }
}
