/*
 * Checks that an AssemblyRootId taken from a PartListEntryId exposes its K_VARI, K_VER and K_LFDNR
 * values. It also checks that AbstractRootId.create on an AssemblyId gives back an equal
 * AssemblyId through asRootId.
 */
package de.cyvelix.apps.etk.base.webservice.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;

import org.junit.jupiter.api.Test;

/**
 * REST-Suche und Katalognavigation: die Antwort nennt den Knoten eines Treffers als AssemblyRootId, die
 * SearchResultsEntry aus der PartListEntryId des Treffers und AbstractRootId.create aus einer AssemblyId bilden
 * (Werte der Id ohne ihren Typ).
 */
class AssemblyRootIdTest {

    @Test
    void rootNodeOfAHitNamesAssemblyVersionAndRow() {
        // The PartListEntryId arguments are assembly, version and row, so K-100, 2 and 00010 must
        // come back as kvari, kver and klfdnr.
        AssemblyRootId root = new AssemblyRootId(new PartListEntryId("K-100", "2", "00010"));

        assertEquals("K-100", root.getKvari());
        assertEquals("2", root.getKver());
        assertEquals("00010", root.getKlfdnr());
    }

    @Test
    void rootIdOfAnAssemblyLeadsBackToThatAssembly() {
        AssemblyId assembly = new AssemblyId("K-100", "2");

        // The round trip from AssemblyId through create and asRootId must keep both K-100 and
        // version 2, because equality compares the whole id.
        assertEquals(assembly, AbstractRootId.create(assembly).asRootId());
    }
}
