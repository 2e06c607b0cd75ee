/*
 * Checks how SyncServer reads a server root. Projects are the folders under Management. A project
 * counts as occupied when its .occupied file names a session folder next to Management. Session
 * ids are the folder names under Management.
 */
package de.cyvelix.apps.etk.ppsync.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Katalog-Sync, Admin: RetroAdminActions liest über den {@link SyncServer} das Server-Verzeichnis. Ein
 * Projekt unter Management ist belegt, wenn seine .occupied-Datei auf ein Session-Verzeichnis neben Management
 * zeigt; ohne .active arbeitet die Session noch (sie blockiert PPSync Direct). Die PPSync-Kennungen sind die
 * Verzeichnisse unter Management; nach ihnen heißen userreport.xml-Verzeichnis und Session-Logs.
 */
class SyncServerTest {

    /**
     * Writes the session id followed by a newline, so the reader must ignore the line ending.
     */
    private static void occupy(Path root, String project, String sessionId) throws Exception {
        Files.createDirectories(root.resolve("Management").resolve(project));
        Files.writeString(root.resolve("Management").resolve(project).resolve(".occupied"), sessionId + "\n");
    }

    @Test
    void occupiedProjectsWithAWorkingSessionBlockAndSessionIdsAreTheUserFolders(@TempDir Path root) throws Exception {
        // Werk1 points to 4711, which exists. Werk2 points to 4712, which does not. .Admin._
        // points to 4713, which exists. Werk3 has no .occupied file, and PPSyncDirect_Error and
        // the plain file 999 are root entries that are not referenced.
        occupy(root, "Werk1", "4711");
        occupy(root, "Werk2", "4712");
        occupy(root, ".Admin._", "4713");
        Files.createDirectories(root.resolve("Management").resolve("Werk3"));
        Files.createDirectories(root.resolve("4711"));
        Files.createDirectories(root.resolve("4713"));
        Files.createDirectories(root.resolve("PPSyncDirect_Error"));
        Files.writeString(root.resolve("999"), "");

        SyncServer server = new SyncServer(root.toString());

        // Only Werk1 is expected. .Admin._ also points at an existing session folder without
        // .active but must not be reported, and Werk2's session folder is missing.
        assertEquals(List.of("Werk1"), server.getBlockingUsers());
        // An empty list is expected here, even though Werk3 has no .occupied file.
        assertEquals(List.of(), server.listFreeProjects());
        // All four Management folders count, including .Admin._ and the unoccupied Werk3. They are
        // sorted because directory listing order is not fixed.
        assertEquals(List.of(".Admin._", "Werk1", "Werk2", "Werk3"), server.getSessionIds().stream().sorted().toList());
        // The PPSync directory of an id is Management/<id>, compared as an absolute path.
        assertEquals(root.resolve("Management").resolve("Werk2").toFile().getAbsolutePath(), server.getPPSyncDir("Werk2").getAbsolutePath());
    }
}
