/*
 * Builds a server directory where one user's userreport.xml lies in Management/GUID-A, and checks
 * two readers of it. UserReportConfig must find the report in that folder.
 * cleanOrphanedSessionDirs must find nothing to offer, because its session-log folder is named
 * after an existing user and the error folder is still listed in the report. The cleanup test
 * captures the translation keys passed to translateWith to tell which message the action produced.
 */
package de.cyvelix.apps.etk.ppsync.adminRetro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import de.cyvelix.apps.etk.ppsync.retro.UserReportConfig;
import de.cyvelix.apps.etk.ppsync.server.SyncServer;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.SessionType;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Katalog-Sync, Admin: die userreport.xml eines Benutzers liegt in seinem Verzeichnis unter Management
 * (Management/&lt;GUID&gt;), wo die Benutzerliste sie sucht; seine Session-Logs heißen nach der GUID. Vorher las
 * UserReportConfig &lt;Server&gt;/&lt;GUID&gt;, die Liste blieb ohne Windows-Benutzer, und 'Verwaiste Temp-Dateien
 * löschen' bot die Logs bestehender Benutzer und das noch genannte Fehlerverzeichnis an.
 */
class UserReportFolderTest {

    /**
     * Layout: Management/GUID-A holds the report, Keep_Error sits at the root, and
     * PPSyncServerRetro_SessionLogs/GUID-A holds the user's logs. The report names one Windows
     * user and one error directory whose path ends in Keep_Error.
     */
    private static SyncServer serverWithReport(Path root) throws Exception {
        Path user = Files.createDirectories(root.resolve("Management").resolve("GUID-A"));
        Files.createDirectories(root.resolve("Keep_Error"));
        Files.createDirectories(root.resolve("PPSyncServerRetro_SessionLogs").resolve("GUID-A"));
        // Each stored value carries one leading letter before its text. The assertion below
        // expects getWindowsName to return the name without it.
        Files.writeString(user.resolve("userreport.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><CYVELIX Version=\"1.1\"><PPSyncRetro>"
                + "<UserInfos><Current>i1</Current><MaxCurrent>i10</MaxCurrent><UserInfo0><WindowsName>salice</WindowsName></UserInfo0></UserInfos>"
                + "<ErrorDirs><Current>i1</Current><MaxCurrent>i10</MaxCurrent><ErrorDir0><Date>s13.12.2026 10:05:00</Date>"
                + "<Path>sC:\\PPSyncServer\\Keep_Error</Path></ErrorDir0></ErrorDirs></PPSyncRetro></CYVELIX>");
        return new SyncServer(root.toString());
    }

    @Test
    void theUserListReadsTheReportInTheUsersFolder(@TempDir Path root) throws Exception {
        // "GUID-A" is the folder under Management, so the name is found only if the report is read
        // from Management/<GUID>.
        assertEquals("alice", new UserReportConfig(serverWithReport(root), "GUID-A", true).getWindowsName());
    }

    @Test
    void theCleanupOffersNothingThatAUserOwns(@TempDir Path root) throws Exception {
        List<String> asked = new ArrayList<>();
        // Records every key passed to translateWith while still translating normally, so the test
        // can see which message cleanOrphanedSessionDirs produced.
        Translator translator = new Translator() {
            @Override
            public String translateWith(String key, String lang, String... params) {
                asked.add(key);
                return super.translateWith(key, lang, params);
            }
        };
        Session2 session = SessionManager.getInstance().createSession("syncAdminCleanupSession", SessionType.STANDARD, true);
        // The session gets its own plain Translator; only RetroAdminActions receives the recording
        // one.
        session.setAttribute("session_translation_handler", new Translator());
        SessionManager.getInstance().registerThread(session, Thread.currentThread());
        try {
            RetroAdminActions actions = new RetroAdminActions(translator, null);
            actions.setSyncServer(serverWithReport(root));

            actions.cleanOrphanedSessionDirs();

            // The "nothing found" key proves that neither the user's log folder nor the listed
            // Keep_Error was offered. The full key list is the failure message.
            assertTrue(asked.contains("!!Keine verwaisten tempor\u00e4ren Dateien gefunden."), asked.toString());
        } finally {
            SessionManager.getInstance().deregisterThread(session, Thread.currentThread());
            SessionManager.getInstance().destroySession(session);
        }
    }
}
