/*
 * Checks the errors of RestWebserviceManager.getAssemblyByIdPath against a real catalogue. Before
 * each test, an H2 catalogue gets assembly K-100 with two positions, and the project reconnects so
 * it reads the stored data. After each test the project disconnects. An empty path must fail with
 * status 400, and a path to an assembly without rows must fail with 404.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.partslist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.db.CatalogueDatabaseH2Test;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.webservice.endpoints.rest.RestWebserviceManager;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSAssemblyId;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.webservice.restful.RESTfulException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * REST partsList/subAssemblies auf der Katalogdatenbank (H2-Datei im Temp-Verzeichnis, Projekt unterhalb der
 * Lizenzprüfung wie in CatalogueDatabaseH2Test): der Pfad der Anfrage wird über
 * {@link RestWebserviceManager#getAssemblyByIdPath} aus der Datenbank aufgelöst, dessen Fehler als 400/404 an den
 * Aufrufer gehen.
 */
class PartsListResponseH2Test {

    private EtkProject project;

    /**
     * Builds a KATALOG row with empty K_VER and K_MVER and quantity 1. K_SACH and K_SVER are left
     * out, so only the assembly row, which adds them itself, refers to an assembly.
     */
    private static EtkRecord position(String kVari, String kLfdnr, String matNr) {
        EtkRecord record = new EtkRecord();
        record.addField("K_VARI", kVari);
        record.addField("K_VER", "");
        record.addField("K_LFDNR", kLfdnr);
        record.addField("K_MATNR", matNr);
        record.addField("K_MVER", "");
        record.addField("K_MENGE", "1");
        return record;
    }

    @BeforeEach
    void catalogue(@TempDir Path dir) throws Exception {
        project = CatalogueDatabaseH2Test.openCatalogue(dir, "KATALOG", "MAT", "SPRACHE");
        CachedEtkDb db = project.getDatabase2();
        // der eigene Satz der Baugruppe (K_SACH/K_SVER = K_VARI/K_VER) und ihre zwei Positionen
        EtkRecord assembly = position("K-100", "00000", "");
        assembly.addField("K_SACH", "K-100");
        assembly.addField("K_SVER", "");
        // The assembly row is saved before its positions, with K_LFDNR 00000 and no material.
        db.saveRecord("KATALOG", assembly, null);
        db.saveRecord("KATALOG", position("K-100", "00010", "4711"), null);
        db.saveRecord("KATALOG", position("K-100", "00020", "4712"), null);
        // Neustart auf der angelegten Katalogdatenbank, wie der Viewer sie vorfindet
        project.reconnectDatabase(false, false);
        project.reconnectDatabase(true, true);
    }

    @AfterEach
    void disconnect() {
        project.reconnectDatabase(false, false);
    }

    /**
     * Builds a one-element path for the given K_VARI with an empty version. The second
     * WSAssemblyId argument is always "K-100", so only the first argument tells a known assembly
     * from an unknown one.
     */
    private static List<WSAssemblyId> path(String kVari) {
        return Collections.singletonList(new WSAssemblyId(new AssemblyId(kVari, ""), "K-100"));
    }

    @Test
    void aMissingPathIsABadRequestAndAnUnknownAssemblyIsNotFound() {
        // An empty path gives nothing to resolve, so it is rejected before the catalogue is looked
        // up.
        RESTfulException missing = assertThrows(RESTfulException.class,
                                                () -> RestWebserviceManager.getAssemblyByIdPath(project, new ArrayList<>()));
        // K-999 has no KATALOG row, so resolution has to report it as not found.
        RESTfulException unknown = assertThrows(RESTfulException.class,
                                                () -> RestWebserviceManager.getAssemblyByIdPath(project, path("K-999")));

        assertEquals(400, missing.getStatusCode());
        assertEquals(404, unknown.getStatusCode());
    }
}
