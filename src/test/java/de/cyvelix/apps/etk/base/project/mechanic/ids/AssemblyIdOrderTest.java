package de.cyvelix.apps.etk.base.project.mechanic.ids;

import de.cyvelix.apps.etk.base.mechanic.mainview.forms.MechanicMainViewFormTest;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.search.model.ModuleSearchCache;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertFalse;

/**
 * Baugruppen-Ids sind geordnet (Comparable): die Verwendungssuche merkt sich die besuchten Baugruppen in einem
 * TreeSet und scheiterte an jeder Baugruppe mit Verwendungen (ClassCastException), so dass die Navigation dorthin
 * abbrach.
 */
class AssemblyIdOrderTest {

    @Test
    void theUsageSearchWalksTheParentsOfAnAssembly(@TempDir Path dir) throws Exception {
        EtkProject project = MechanicMainViewFormTest.openProject(dir);
        try {
            // A row under assembly X with K_SACH K-100 makes X a parent of K-100, so the usage
            // search has a parent to walk.
            project.getDatabase2().saveRecord("KATALOG", MechanicMainViewFormTest.rec("K_VARI", "X", "K_VER", "", "K_LFDNR", "00010",
                                                                                       "K_SACH", "K-100", "K_SVER", ""), null);
            // Walking K-100's parents puts AssemblyIds into a TreeSet, which needs them
            // Comparable. The assertion checks the value, but a ClassCastException there fails the
            // test first.
            assertFalse(ModuleSearchCache.getCached(project, new AssemblyId("0", ""), false).isUsedBy(new AssemblyId("K-100", ""), true));
        } finally {
            project.reconnectDatabase(false, false);
        }
    }
}
