package de.cyvelix.apps.etk.base.project;

import de.cyvelix.apps.etk.base.db.CatalogueDatabaseH2Test;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.SessionType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The session start deletes the file of the "delfile" start parameter (the update folder that the program update
 * leaves in the temp folder); a file outside the temp folder stays (a web session deleted any file it named).
 */
class EtkProjectDeleteTempFileTest {

    @Test
    void aFileOutsideTheTempFolderStays(@TempDir Path dir) throws Exception {
        EtkProject project = CatalogueDatabaseH2Test.openCatalogue(dir);
        project.reconnectDatabase(false, false);
        // the temp folder is a folder of the test's own, the file lies beside it, wherever the checkout lies
        File tempFolder = dir.resolve("temp").toFile();
        tempFolder.mkdir();
        File notes = dir.resolve("notes.txt").toFile();
        notes.createNewFile();
        String tmpdir = System.getProperty("java.io.tmpdir");
        Session2 session = SessionManager.getInstance().createSession("delfileSession", SessionType.STANDARD, true);
        SessionManager.getInstance().registerThread(session, Thread.currentThread());
        try {
            session.getStartParameters().setParameter("delfile", notes.getAbsolutePath());
            System.setProperty("java.io.tmpdir", tempFolder.getAbsolutePath());
            project.deleteTempFileFromSession();
            assertTrue(notes.exists());
        } finally {
            System.setProperty("java.io.tmpdir", tmpdir);
            SessionManager.getInstance().deregisterThread(session, Thread.currentThread());
            SessionManager.getInstance().destroySession(session);
        }
    }
}
