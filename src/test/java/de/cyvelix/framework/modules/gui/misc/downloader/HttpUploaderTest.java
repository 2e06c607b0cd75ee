/*
 * Checks that HttpUploader reports a failed transfer and leaves the local source file in place
 * when the HTTP connection cannot be made.
 */
package de.cyvelix.framework.modules.gui.misc.downloader;

import de.cyvelix.framework.modules.config.defaultconfig.connection.ConnectionProtocolType;
import de.cyvelix.framework.modules.config.defaultconfig.connection.ConnectionSettings;
import de.cyvelix.framework.modules.gui.misc.downloader.http.HttpUploader;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class HttpUploaderTest {

    /**
     * An upload that fails while connecting counts as failed, so the source file is not deleted.
     */
    @Test
    void failedUploadKeepsSourceFile(@TempDir Path dir) throws Exception {
        File source = Files.writeString(dir.resolve("a.xml"), "<a/>").toFile();
        ConnectionSettings settings = new ConnectionSettings();
        settings.setProtocol(ConnectionProtocolType.HTTP);
        settings.setHttpUrl("localhost:1");
        // An inner-class instance needs an outer DownloadPlan; the last argument is the source
        // file's path, the file that must survive.
        DownloadPlan.Setting entry = new DownloadPlan("", "").new Setting("", "a.xml", source.getPath());
        // The settings point at port 1 on the local host, and the test expects the transfer there
        // to fail.
        assertFalse(new HttpUploader(settings, "test").transferEntry(entry));
        assertTrue(source.exists());
    }
}
