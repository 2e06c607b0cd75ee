package de.cyvelix.util.misc.id;

import de.cyvelix.apps.etk.base.mechanic.mainview.forms.MechanicMainViewFormTest;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.search.model.ModuleSearchCache;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Eine erreichte, noch nicht expandierte (offene) Id gilt als gefunden: die Verwendungssuche fand keine Unterbaugruppe
 * der Wurzel, so dass der Deep-Link auf eine Baugruppe (AssemblyValidityEvent) mit 403 abgewiesen wurde.
 */
class StructureIdSetFoundTest {

    @Test
    void aSubAssemblyOfTheRootIsUsed(@TempDir Path dir) throws Exception {
        EtkProject project = MechanicMainViewFormTest.openProject(dir);
        try {
            // One KATALOG row under assembly "0" with K_SACH K-100 makes K-100 a sub-assembly of
            // the root.
            project.getDatabase2().saveRecord("KATALOG", MechanicMainViewFormTest.rec("K_VARI", "0", "K_VER", "", "K_LFDNR", "00010",
                                                                                       "K_SACH", "K-100", "K_SVER", ""), null);
            // K-100 has no rows of its own, so it stays unexpanded, yet it must count as found.
            assertTrue(ModuleSearchCache.getCached(project, new AssemblyId("0", ""), false).isUsedBy(new AssemblyId("K-100", ""), true));
        } finally {
            project.reconnectDatabase(false, false);
        }
    }
}
