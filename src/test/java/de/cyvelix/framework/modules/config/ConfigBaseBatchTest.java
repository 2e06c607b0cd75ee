/*
 * Writes one value, opens a second, nested batch with startWriting, writes another, and then
 * commits both levels. The saved file must then contain the value set between the two batch starts
 * as well as the value set inside the inner batch.
 */
package de.cyvelix.framework.modules.config;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Einstellungen: ein Wert, der zwischen zwei geschachtelten Batches gesetzt wird, steht nach
 * dem Commit in der Datei (der innere Batch-Beginn las die Datei neu und verwarf ihn).
 */
class ConfigBaseBatchTest {

    @Test
    void valueSetBetweenNestedBatchesIsSaved(@TempDir Path dir) throws Exception {
        File file = dir.resolve("etk_viewer.config").toFile();
        ConfigBase config = new ConfigBase(XmlConfigContainer.openFile(file, true, false));

        config.startWriting();
        config.setString("dwsettings/dbconnections/config0/alias", "main");
        // The pause lies between the first write and the inner batch start. The dbAlias value set
        // after it must survive the inner startWriting.
        Thread.sleep(100);
        config.setString("userAdmin/settings/dbAlias", "main");
        config.startWriting();
        config.setString("userAdmin/settings/imports/cronjobs/config0/alias", "nightly");
        // Each startWriting is matched by one commit. The file is read only after the outer
        // commit, so the test does not depend on what the inner commit writes.
        config.commit();
        config.commit();

        String saved = Files.readString(file.toPath(), StandardCharsets.UTF_8);
        assertTrue(saved.contains("dbAlias") && saved.contains("nightly"), saved);
    }
}
