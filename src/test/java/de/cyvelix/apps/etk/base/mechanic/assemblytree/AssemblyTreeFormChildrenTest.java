/*
 * Checks that jumping from an opened assembly into one of its sub-assemblies opens that
 * sub-assembly. Six KATALOG rows form a small tree: root "0" lists K-100 and K-200, and K-100
 * lists K-200 at running number 00030. Each assembly also has a row 00000 whose K_SACH names the
 * assembly itself. After the main view is built and refreshed, one event opens K-100 with an empty
 * path. A second event then opens K-200 with a path ending at K-100's row 00030, as a double click
 * on that parts-list row would, and the open assembly must be K-200.
 */
package de.cyvelix.apps.etk.base.mechanic.assemblytree;

import de.cyvelix.apps.etk.base.mechanic.mainview.assemblyview.AssemblyMainView;
import de.cyvelix.apps.etk.base.mechanic.mainview.forms.MechanicMainViewForm;
import de.cyvelix.apps.etk.base.mechanic.mainview.forms.MechanicMainViewFormTest;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.events.EventConstants;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.SessionType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Ein Baumknoten, dessen Inhalt (Text) schon geladen ist, lädt seine Kinder noch: die Navigation in eine Unterbaugruppe
 * der geöffneten Baugruppe (Doppelklick auf die Stücklistenzeile) fand den Kindknoten nicht.
 */
class AssemblyTreeFormChildrenTest {

    @Test
    void aSubAssemblyOfTheOpenedAssemblyIsOpened(@TempDir Path dir) throws Exception {
        EtkProject project = MechanicMainViewFormTest.openProject(dir);
        // Each triple is K_VARI, K_LFDNR and K_SACH; all version fields are left empty.
        for (String[] entry : new String[][]{ { "0", "00000", "0" }, { "0", "00010", "K-100" }, { "0", "00020", "K-200" },
                                                     { "K-100", "00000", "K-100" }, { "K-100", "00030", "K-200" },
                                                     { "K-200", "00000", "K-200" } }) {
            project.getDatabase2().saveRecord("KATALOG", MechanicMainViewFormTest.rec("K_VARI", entry[0], "K_VER", "", "K_LFDNR", entry[1],
                                                                                       "K_SACH", entry[2], "K_SVER", ""), null);
        }
        Session2 session = SessionManager.getInstance().createSession("assemblyTree", SessionType.STANDARD, true);
        try {
            AssemblyMainView mainView = MechanicMainViewFormTest.createMainView(project, session);
            // The form is built on the main view before the first refresh and is not referenced
            // afterwards.
            new MechanicMainViewForm(mainView, null);
            mainView.refreshViews(null, true);
            // The first jump uses an empty PartsListEntries and opens K-100, so the sub-assembly
            // jump below starts from K-100.
            project.fireEvent(new EventConstants(new PartsListEntries(), new AssemblyId("K-100", ""), "", false, false, null));
            // The path is built from the main view's drawing after the first jump. The added id
            // names row 00030 of K-100, which is the row whose K_SACH is K-200.
            PartsListEntries path = new PartsListEntries(mainView.getDrawing());
            path.add(new PartListEntryId("K-100", "", "00030"));
            project.fireEvent(new EventConstants(path, new AssemblyId("K-200", ""), "", false, false, null));
            // Compares by AssemblyId, so both the number "K-200" and the empty version must match.
            assertEquals(new AssemblyId("K-200", ""), mainView.getAssembly().getAsId());
        } finally {
            SessionManager.getInstance().destroySession(session);
            project.reconnectDatabase(false, false);
        }
    }
}
