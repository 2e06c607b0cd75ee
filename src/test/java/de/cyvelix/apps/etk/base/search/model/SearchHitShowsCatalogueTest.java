/*
 * Checks that preparing a part list search hit against the displayed search form switches the main
 * viewer window to a mechanic form showing the hit's assembly. It opens a project in a temporary
 * folder and writes KATALOG rows that link root "0" to assembly K-100 and give K-100 a position
 * with material 4711. It then builds the main window on the GUI thread of a fresh session.
 * Afterwards the viewer instance, the session and the database connection are released, in that
 * order.
 */
package de.cyvelix.apps.etk.base.search.model;

import static de.cyvelix.apps.etk.base.viewermain.forms.ViewerMainFormTest.onGuiThread;
import static de.cyvelix.apps.etk.base.viewermain.forms.ViewerMainFormTest.openMainWindow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;

import de.cyvelix.apps.etk.base.mechanic.mainview.forms.AbstractMechanicForm;
import de.cyvelix.apps.etk.base.mechanic.mainview.forms.MechanicMainViewFormTest;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.apps.etk.base.search.forms.AbstractSearchForm;
import de.cyvelix.apps.etk.base.viewermain.forms.ViewerMainForm;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.SessionType;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Ein Treffer der Teilesuche öffnet seine Baugruppe, und das Hauptfenster wechselt von der Suche in den
 * Teilekatalog, der sie zeigt (vorher blieb die Suche angezeigt).
 */
class SearchHitShowsCatalogueTest {

    @Test
    void aSearchHitShowsItsAssemblyInTheCatalogueView(@TempDir Path dir) throws Exception {
        EtkProject project = MechanicMainViewFormTest.openProject(dir);
        // Each array holds K_VARI, K_LFDNR, K_MATNR and K_SACH in that order. The row
        // "K-100"/"00000" points K_SACH back at its own K_VARI, and "K-100"/"00010" is the
        // position the hit refers to.
        for (String[] entry : new String[][]{ { "0", "00000", "", "0" }, { "0", "00010", "", "K-100" }, { "K-100", "00000", "", "K-100" },
                                                { "K-100", "00010", "4711", "" } }) {
            project.getDatabase2().saveRecord("KATALOG", MechanicMainViewFormTest.rec("K_VARI", entry[0], "K_VER", "", "K_LFDNR", entry[1],
                                                                                      "K_MATNR", entry[2], "K_MVER", "", "K_SACH", entry[3], "K_SVER", ""), null);
        }
        // The session is created before the try, so the finally block can destroy it even when
        // building the window fails.
        Session2 session = SessionManager.getInstance().createSession("searchHit", SessionType.STANDARD, true);
        try {
            // auf dem EDT (siehe ViewerMainFormTest.onGuiThread): was das Hauptfenster einplant (StatusBarPanel.showProgress),
            // ändert seine Controls nicht, während der Test es aufbaut und übersetzt
            onGuiThread(session, () -> {
                ViewerMainForm viewer = openMainWindow(dir, project, session);
                // The search form is shown first, so the form passed to prepare below is the
                // search form, which is the state the switch must start from.
                viewer.showForm(AbstractSearchForm.class);

                // Field lists, value lists and entries are all empty because the test needs only
                // the part list entry set on the next line.
                PartListSearchResult hit = new PartListSearchResult(project, new ArrayList<>(), new ArrayList<>(), false, new PartsListEntries());
                // The id (K_VARI "K-100", empty K_VER, K_LFDNR "00010") matches the stored
                // position row carrying material 4711.
                hit.setPartListEntry(EtkDataObjectFactory.getPartListEntry(project, new PartListEntryId("K-100", "", "00010")));
                hit.prepare(viewer.getDisplayedForm());

                assertTrue(viewer.getDisplayedForm() instanceof AbstractMechanicForm);
                // The expected assembly is K-100 with an empty version, which is the K_VARI/K_VER
                // of the hit's entry.
                assertEquals(new AssemblyId("K-100", ""), ((AbstractMechanicForm)viewer.getDisplayedForm()).getMainView().getAssembly().getAsId());
            });
        } finally {
            ViewerStarter.clearInstance();
            SessionManager.getInstance().destroySession(session);
            project.reconnectDatabase(false, false);
        }
    }
}
