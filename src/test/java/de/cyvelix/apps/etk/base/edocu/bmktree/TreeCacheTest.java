/*
 * Checks that TreeCache keeps its entries per session: a tree stored while one session is current
 * is cached there but not in a second session on another thread. openSession gives each session
 * the same project and a main connector, and each session is opened on the thread that uses it.
 * The result from the other thread is collected in a list and checked only after join and cleanup.
 */
package de.cyvelix.apps.etk.base.edocu.bmktree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.cyvelix.apps.etk.base.db.CatalogueDatabaseH2Test;
import de.cyvelix.apps.etk.base.forms.AbstractFormConnector;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicId;
import de.cyvelix.apps.etk.base.session.EtkSession;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.SessionType;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Cache der Betriebsmittelbäume: jede Sitzung hat ihren eigenen, aus ihrem eigenen Projekt
 */
class TreeCacheTest {

    @Test
    void aTreeStoredInOneSessionIsNotCachedForAnother(@TempDir Path dir) throws Exception {
        EtkProject project = CatalogueDatabaseH2Test.openCatalogue(dir);
        EDocuSchematicId schematic = new EDocuSchematicId("S-100", "");
        // Opened on the test thread, so store and isCachedFor below run within this session.
        Session2 first = openSession("treeCacheFirst", project);
        List<Boolean> cachedInSecond = new ArrayList<>();
        try {
            // An empty tree list is enough, because only the cached state for the schematic id is
            // checked.
            TreeCache.store(schematic, new ArrayList<>());
            assertTrue(TreeCache.isCachedFor(schematic));

            // openSession runs inside the new thread, so the second session belongs to that thread
            // and not to the test thread.
            Thread other = new Thread(() -> {
                Session2 second = openSession("treeCacheSecond", project);
                try {
                    // A list is used because the lambda can capture only effectively final
                    // variables. It stays empty if the thread fails before this line, and the
                    // final assertion then fails.
                    cachedInSecond.add(TreeCache.isCachedFor(schematic));
                } finally {
                    SessionManager.getInstance().destroySession(second);
                }
            });
            other.start();
            // Waits at most 60 seconds; if the thread has not finished by then, the list may still
            // be empty and the assertion fails instead of the test hanging.
            other.join(60000);
        } finally {
            SessionManager.getInstance().destroySession(first);
            project.reconnectDatabase(false, false);
        }

        // Checked after the finally block, so the sessions and the database are released even when
        // the assertion fails.
        assertEquals(List.of(false), cachedInSecond);
    }

    /**
     * Sitzung für den aufrufenden Thread, mit Projekt und Hauptconnector wie nach der Anmeldung
     */
    private static Session2 openSession(String id, EtkProject project) {
        try {
            // Any exception is wrapped in an unchecked one so the helper can be called from the
            // Runnable lambda, which cannot throw checked exceptions.
            Session2 session = SessionManager.getInstance().createSession(id, SessionType.STANDARD, true);
            // The EtkSession is built from this session's start parameters and carries the shared
            // project into it.
            session.setAttribute(EtkSession.sessionDataKey, new EtkSession(session.getStartParameters(), project));
            session.setAttribute("session_main_connector", new AbstractFormConnector(null));
            return session;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
