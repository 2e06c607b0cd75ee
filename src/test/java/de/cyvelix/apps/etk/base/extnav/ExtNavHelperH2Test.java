/*
 * Checks how ExtNavHelper walks upward from an assembly to the configured root node. openWithRoot
 * writes ROOT as root into the Etk.dwk file before the catalogue opens, and returns in-memory
 * settings with the user's own root selection switched off. saveNode writes STRUKT rows and
 * saveUsage writes KATALOG rows, both with empty versions. One test checks that a dead-end
 * structure parent stays unreachable after another path reached the root; the other follows
 * assembly usages up to a structure entry below ROOT.
 */
package de.cyvelix.apps.etk.base.extnav;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import de.cyvelix.apps.etk.base.db.CatalogueDatabaseH2Test;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Suche des Struktureinstiegs einer Baugruppe auf der Katalogdatenbank (Projekt wie in CatalogueDatabaseH2Test): der
 * Weg von einem Strukturknoten nach oben bis zu einem Wurzelknoten.
 */
class ExtNavHelperH2Test {

    /**
     * Set by openWithRoot and read by the helpers and by disconnect.
     */
    private EtkProject project;

    /**
     * Writes one STRUKT row hanging vKnoten below knoten at position lfdnr. A non-empty kVari
     * makes it an assembly entry of type K; an empty one makes it a structure node of type S.
     */
    private void saveNode(String knoten, String lfdnr, String vKnoten, String kVari) {
        EtkRecord node = new EtkRecord();
        for (String[] field : new String[][]{ { "S_KNOTEN", knoten }, { "S_VER", "" }, { "S_LFDNR", lfdnr }, { "S_VKNOTEN", vKnoten },
                                              { "S_VVER", "" }, { "S_KVARI", kVari }, { "S_KVER", "" }, { "S_TYP", kVari.isEmpty() ? "S" : "K" } }) {
            node.addField(field[0], field[1]);
        }
        project.getDatabase2().saveRecord("STRUKT", node, null);
    }

    /**
     * Writes one KATALOG row in which assembly kVari uses kSach as a sub-assembly at position
     * lfdnr, with no material.
     */
    private void saveUsage(String kVari, String lfdnr, String kSach) {
        EtkRecord entry = new EtkRecord();
        for (String[] field : new String[][]{ { "K_VARI", kVari }, { "K_VER", "" }, { "K_LFDNR", lfdnr }, { "K_MATNR", "" }, { "K_MVER", "" },
                                              { "K_SACH", kSach }, { "K_SVER", "" } }) {
            entry.addField(field[0], field[1]);
        }
        project.getDatabase2().saveRecord("KATALOG", entry, null);
    }

    private ConfigBase openWithRoot(Path dir) throws Exception {
        // The dwk file is written and committed before openCatalogue, so the root setting is
        // already in the file when the project is opened.
        ConfigBase dwk = new ConfigBase(XmlConfigContainer.openFile(dir.resolve("Etk.dwk").toFile(), true, false));
        dwk.startWriting();
        dwk.setString("DATABASE/Rootknoten/Struktur/Knoten", "ROOT");
        dwk.setString("DATABASE/Rootknoten/Struktur/Ver", "");
        dwk.commit();
        project = CatalogueDatabaseH2Test.openCatalogue(dir, "STRUKT", "KATALOG");
        // the configured root counts only without the user's own root selection
        ConfigBase psc = new ConfigBase(XmlConfigContainer.newInMemoryContainer());
        psc.startWriting();
        psc.setBoolean("ippsettings/rootNodes/selectionPartList", false);
        psc.commit();
        return psc;
    }

    @AfterEach
    void disconnect() {
        project.reconnectDatabase(false, false);
    }

    @Test
    void aDeadEndParentStaysUnreachableAfterAnotherParentReachedTheRoot(@TempDir Path dir) throws Exception {
        ConfigBase psc = openWithRoot(dir);
        // X hangs below DEAD (which has no parent) and below LIVE, a child of ROOT
        saveNode("ROOT", "00001", "LIVE", "");
        // DEAD is never stored as a child of any node, so any path through it stops without
        // reaching ROOT.
        saveNode("DEAD", "00001", "X", "");
        saveNode("LIVE", "00001", "X", "");
        saveNode("X", "00001", "X-K", "ASM-X");
        // DEAD also holds assembly ASM-DEAD, whose only way up is through DEAD.
        saveNode("DEAD", "00002", "DEAD-K", "ASM-DEAD");

        // ASM-X is looked up first; its walk passes DEAD but still reaches ROOT via LIVE, and the
        // second lookup must not treat DEAD as reachable because of that.
        assertTrue(ExtNavHelper.findSourceAssembly(project, psc, new AssemblyId("ASM-X", "")).isFound());
        assertFalse(ExtNavHelper.findSourceAssembly(project, psc, new AssemblyId("ASM-DEAD", "")).isFound());
    }

    @Test
    void theRootIsFoundThroughTheFirstOfTwoUsingAssemblies(@TempDir Path dir) throws Exception {
        ConfigBase psc = openWithRoot(dir);
        // C is used in A and B; only A is used further up, in G, which has its entry below ROOT
        saveUsage("A", "00001", "C");
        // C has two users: A leads on to G and G to ROOT, while B is used nowhere and has no
        // structure entry.
        saveUsage("B", "00001", "C");
        saveUsage("G", "00001", "A");
        // ROOT's entry G-K holds assembly G, closing the path C, A, G, ROOT.
        saveNode("ROOT", "00001", "G-K", "G");

        assertTrue(ExtNavHelper.findAssemblyViaParents(project, psc, new AssemblyId("C", "")).isFound());
    }
}
