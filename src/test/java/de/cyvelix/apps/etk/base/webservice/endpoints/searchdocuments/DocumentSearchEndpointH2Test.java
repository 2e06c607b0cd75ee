/*
 * Checks two parts of DocumentSearchEndpoint on an H2 catalogue with KAPITEL rows. The first test
 * hands a document hit to addSearchResult and expects one WSChapter for node 00010. For that, a
 * subclass fixes findBwListEntry to a given root, and a FrameworkMain with a RestWebserviceManager
 * is planted in static state through reflection, both made without running their constructors. The
 * second test calls the real findBwListEntry twice in a session registered for the current thread,
 * with different roots and documents, and expects the second call to return its own root.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.searchdocuments;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.cyvelix.apps.etk.base.db.CatalogueDatabaseH2Test;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.docu.ChapterKey;
import de.cyvelix.apps.etk.base.project.docu.ids.ChapterByNodeId;
import de.cyvelix.apps.etk.base.project.docu.ids.ChapterByVNodeId;
import de.cyvelix.apps.etk.base.project.docu.ids.DocumentId;
import de.cyvelix.apps.etk.base.search.model.DocuSearchHit;
import de.cyvelix.apps.etk.base.webservice.endpoints.rest.RestWebserviceManager;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSChapter;
import de.cyvelix.apps.etk.viewer.FrameworkMain;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.SessionType;
import de.cyvelix.util.misc.id.IdWithType;

import sun.reflect.ReflectionFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Dokumentensuche (searchDocuments): ein Treffer wird als das Kapitel geliefert, in dem das gefundene Dokument
 * steht. Endpunkt, FrameworkMain und sein RestWebserviceManager entstehen ohne ihre Konstruktoren, die die laufende
 * Anwendung brauchen; die Browse-Liste der Sitzung ist durch den Startknoten ersetzt.
 */
class DocumentSearchEndpointH2Test {

    private EtkProject project;

    /**
     * Any browse list lookup answers with root. Tests must assign root before addSearchResult
     * runs, or the override returns null.
     */
    static class Endpoint extends DocumentSearchEndpoint {

        ChapterByNodeId root;

        @Override
        protected IdWithType findBwListEntry(EtkProject project, List<? extends IdWithType> rootIds, IdWithType bwListId) {
            return root;
        }
    }

    /**
     * ReflectionFactory builds a constructor that runs only Object's no-argument constructor. The
     * instance therefore exists with every field at its default value, and none of the type's own
     * constructors or field initialisers run.
     */
    private static <T> T allocate(Class<T> type) throws Exception {
        return type.cast(ReflectionFactory.getReflectionFactory().newConstructorForSerialization(type, Object.class.getDeclaredConstructor())
                                 .newInstance());
    }

    @AfterEach
    void disconnect() {
        project.reconnectDatabase(false, false);
    }

    @Test
    void aHitIsAnsweredWithItsChapter(@TempDir Path dir) throws Exception {
        project = CatalogueDatabaseH2Test.openCatalogue(dir, "KAPITEL");
        EtkRecord chapter = new EtkRecord();
        // The chapter row has language DE, node 00010, version 0 and row 00001, the row the hit's
        // ChapterKey points at below.
        for (String[] field : new String[][]{ { "K_SPRACH", "DE" }, { "K_KNOTEN", "00010" }, { "K_KNVER", "0" }, { "K_LFDNR", "00001" } }) {
            chapter.addField(field[0], field[1]);
        }
        project.getDatabase2().saveRecord("KAPITEL", chapter, null);
        // The root is node 00010 with an empty row number, which is the chapter that holds the
        // stored row.
        ChapterByNodeId root = new ChapterByNodeId("DE", "00010", "0", "");
        DocuSearchHit hit = new DocuSearchHit(project, Collections.emptyList(), Collections.emptyList(), false, Collections.emptyList());
        // The ChapterKey names node 00010, row 00001, which ties the hit to the stored chapter
        // row.
        hit.setValues("Pump*", "", "Pump manual", new DocumentId("DE", "D-100", ""),
                      new ChapterKey(new ChapterByNodeId("DE", "00010", "0", "00001")));
        WSSearchDocumentsRequest request = new WSSearchDocumentsRequest();
        // Only KAPITEL.K_KNOTEN is requested as an attribute, the value the result's chapter id is
        // checked against.
        request.setAttributes(Collections.singleton("KAPITEL.K_KNOTEN"));
        Endpoint endpoint = allocate(Endpoint.class);
        endpoint.root = root;
        List<WSChapter> results = new ArrayList<>();
        Field main = FrameworkMain.class.getDeclaredField("instance");
        main.setAccessible(true);
        // The static field instance must be set first, because the next steps reach the planted
        // object through FrameworkMain.getInstance.
        main.set(null, allocate(FrameworkMain.class));
        Field webservices = FrameworkMain.class.getDeclaredField("webserviceEndpoints");
        webservices.setAccessible(true);
        // addSearchResult can now reach a RestWebserviceManager through FrameworkMain without the
        // application having started.
        webservices.set(FrameworkMain.getInstance(), allocate(RestWebserviceManager.class));

        try {
            endpoint.addSearchResult(project, request, Collections.singletonList(root), results, null, hit, "", false, false);
        } finally {
            // Clears the static instance even if addSearchResult throws, so later tests do not see
            // the planted FrameworkMain or the manager stored on it.
            main.set(null, null);
        }

        assertEquals(1, results.size());
        // Exactly one WSChapter is added, and its chapter id is the node 00010 of the root.
        assertEquals("00010", results.get(0).getChapterId());
    }

    @Test
    void aLaterSearchUnderAnotherRootFindsItsDocument(@TempDir Path dir) throws Exception {
        project = CatalogueDatabaseH2Test.openCatalogue(dir, "KAPITEL");
        // Each chapter sits at row 00001 of its own node, with K_NR naming document D-100 or D-200
        // and K_DSPRACH DE.
        for (String[] row : new String[][]{ { "00010", "D-100" }, { "00020", "D-200" } }) {
            EtkRecord chapter = new EtkRecord();
            for (String[] field : new String[][]{ { "K_SPRACH", "DE" }, { "K_KNOTEN", row[0] }, { "K_KNVER", "0" }, { "K_LFDNR", "00001" },
                                                  { "K_NR", row[1] }, { "K_DSPRACH", "DE" } }) {
                chapter.addField(field[0], field[1]);
            }
            project.getDatabase2().saveRecord("KAPITEL", chapter, null);
        }
        ChapterByVNodeId first = new ChapterByVNodeId("DE", "00010", "0");
        ChapterByVNodeId second = new ChapterByVNodeId("DE", "00020", "0");
        // No subclass here, so the real findBwListEntry runs on an instance made without a
        // constructor.
        DocumentSearchEndpoint endpoint = allocate(DocumentSearchEndpoint.class);
        Session2 session = SessionManager.getInstance().createSession("docuSearchSession", SessionType.STANDARD, true);
        // Binds the session to the current thread for code that looks up the session by thread. In
        // the finally block it is deregistered before the session is destroyed.
        SessionManager.getInstance().registerThread(session, Thread.currentThread());
        try {
            // The result is ignored; the call only runs a search under root 00010 before the
            // second one.
            endpoint.findBwListEntry(project, Collections.singletonList(first), new DocumentId("DE", "D-100", ""));

            // Searching D-200 under root 00020 must return that root, even though a search under
            // 00010 ran first in the same session.
            assertEquals(second, endpoint.findBwListEntry(project, Collections.singletonList(second), new DocumentId("DE", "D-200", "")));
        } finally {
            SessionManager.getInstance().deregisterThread(session, Thread.currentThread());
            SessionManager.getInstance().destroySession(session);
        }
    }
}
