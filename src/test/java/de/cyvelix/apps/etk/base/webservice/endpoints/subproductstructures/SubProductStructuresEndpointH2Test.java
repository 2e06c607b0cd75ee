/*
 * Checks SubProductStructuresEndpoint.executeProjectRequest for product structure "0" on an H2
 * catalogue with STRUKT and SPRACHE. saveChild writes each child as a STRUKT row under S_KNOTEN 0,
 * together with a SPRACHE row whose text number links to it. The response is reduced to "S_VKNOTEN
 * text" strings and compared in order. FrameworkMain's static instance is planted before the
 * request and cleared in a finally block.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.subproductstructures;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.db.CatalogueDatabaseH2Test;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.webservice.endpoints.rest.RestWebserviceManager;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSProductStructure;
import de.cyvelix.apps.etk.viewer.FrameworkMain;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;

import sun.reflect.ReflectionFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * REST subProductStructures auf der Katalogdatenbank (Projekt unterhalb der Lizenzprüfung wie in
 * CatalogueDatabaseH2Test, ohne Hauptconfig): die Kinder des Wurzelknotens 0 (S_KNOTEN) kommen mit ihrem Knoten
 * (S_VKNOTEN) und ihrem Text aus SPRACHE. Endpunkt, FrameworkMain und RestWebserviceManager entstehen ohne ihre
 * Konstruktoren wie in DocumentSearchEndpointH2Test.
 */
class SubProductStructuresEndpointH2Test {

    private EtkProject project;

    /**
     * Creates an instance that runs only Object's constructor, so the type's own constructors and
     * field initialisers do not run and its fields hold default values.
     */
    private static <T> T allocate(Class<T> type) throws Exception {
        return type.cast(ReflectionFactory.getReflectionFactory().newConstructorForSerialization(type, Object.class.getDeclaredConstructor())
                                 .newInstance());
    }

    /**
     * Writes one child of node 0 with empty versions and its text number, then a DE text for
     * STRUKT.S_TEXT with the same number. The shared textNr is the only link between a node and
     * its name.
     */
    private void saveChild(String lfdnr, String vKnoten, String textNr, String text) {
        CachedEtkDb db = project.getDatabase2();
        EtkRecord node = new EtkRecord();
        for (String[] field : new String[][]{ { "S_KNOTEN", "0" }, { "S_VER", "" }, { "S_LFDNR", lfdnr }, { "S_VKNOTEN", vKnoten },
                                              { "S_VVER", "" }, { "S_TEXT", textNr }, { "S_TYP", "S" } }) {
            node.addField(field[0], field[1]);
        }
        db.saveRecord("STRUKT", node, null);
        EtkRecord description = new EtkRecord();
        for (String[] field : new String[][]{ { "S_FELD", "STRUKT.S_TEXT" }, { "S_TEXTNR", textNr }, { "S_SPRACH", "DE" }, { "S_BENENN", text } }) {
            description.addField(field[0], field[1]);
        }
        db.saveRecord("SPRACHE", description, null);
    }

    @AfterEach
    void disconnect() {
        project.reconnectDatabase(false, false);
    }

    @Test
    void theChildrenOfTheRootComeWithTheirNodesAndTexts(@TempDir Path dir) throws Exception {
        project = CatalogueDatabaseH2Test.openCatalogue(dir, "STRUKT", "SPRACHE");
        // Rows 00001 and 00002. The expected list keeps this order, which is both save order and
        // S_LFDNR order.
        saveChild("00001", "K-100", "T1", "Pumps");
        saveChild("00002", "K-200", "T2", "Valves");
        WSSubProductStructuresRequest request = new WSSubProductStructuresRequest();
        // "0" is the S_KNOTEN that both children were saved under.
        request.setProductStructureId("0");
        Field main = FrameworkMain.class.getDeclaredField("instance");
        main.setAccessible(true);
        main.set(null, allocate(FrameworkMain.class));
        Field webservices = FrameworkMain.class.getDeclaredField("webserviceEndpoints");
        webservices.setAccessible(true);
        // Planted on the unconstructed FrameworkMain after instance is set, because getInstance
        // reads that static field.
        webservices.set(FrameworkMain.getInstance(), allocate(RestWebserviceManager.class));

        List<String> children = new ArrayList<>();
        try {
            // Each child becomes "id name", so "K-100 Pumps" shows S_VKNOTEN K-100 joined with the
            // SPRACHE text for T1.
            for (WSProductStructure child : allocate(SubProductStructuresEndpoint.class).executeProjectRequest(project, request).getSubProductStructures()) {
                children.add(child.getProductStructureId() + " " + child.getName());
            }
        } finally {
            // Resets the static instance even if the request throws, so no other test sees the
            // planted object.
            main.set(null, null);
        }

        assertEquals(List.of("K-100 Pumps", "K-200 Valves"), children);
    }
}
