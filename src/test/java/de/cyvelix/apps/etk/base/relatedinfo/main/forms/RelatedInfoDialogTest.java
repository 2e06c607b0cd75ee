package de.cyvelix.apps.etk.base.relatedinfo.main.forms;

import de.cyvelix.apps.etk.base.mechanic.mainview.assemblyview.AssemblyMainView;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.apps.etk.base.relatedinfo.main.controller.RelatedInfoMainController;
import de.cyvelix.apps.etk.base.usage.form.UsageRelatedInfoForm;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.SessionType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static de.cyvelix.apps.etk.base.mechanic.mainview.forms.MechanicMainViewFormTest.createMainView;
import static de.cyvelix.apps.etk.base.mechanic.mainview.forms.MechanicMainViewFormTest.openProject;
import static de.cyvelix.apps.etk.base.viewermain.forms.ViewerMainFormTest.onGuiThread;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Der Zusatzinfo-Dialog öffnet den Block, den die Notiz des Hosts nennt (hier "Verwendung" eines Stücklisteneintrags);
 * vorher übernahm er das Model des Hosts nicht und scheiterte ohne Blocknamen (NullPointerException in selectEntryByName).
 */
public class RelatedInfoDialogTest {

    @Test
    void theDialogOpensTheBlockTheHostNames(@TempDir Path dir) throws Exception {
        EtkProject project = openProject(dir);
        Session2 session = SessionManager.getInstance().createSession("relatedInfoDialog", SessionType.STANDARD, true);
        try {
            // auf dem EDT (siehe ViewerMainFormTest.onGuiThread): das Ergebnis der Verwendung (UsageTree.showResult per
            // Session2.invokeLater) füllt den Baum erst danach, nicht während der Dialog ihn übersetzt
            onGuiThread(session, () -> {
                // The main view and controller are built on the GUI thread together with the
                // dialog that uses them.
                AssemblyMainView mainView = createMainView(project, session);
                RelatedInfoMainController controller = new RelatedInfoMainController(mainView);
                AssemblyId assemblyId = new AssemblyId("K-100", "");
                // The host's model points at entry K-100/00010 with part 4711. The dialog opens on
                // this model.
                controller.getModel().setPartListEntry(new PartListEntryId(assemblyId, "00010"), assemblyId, new PartId("4711", ""), assemblyId);
                // The note "/Usage" names the block the dialog must open.
                controller.getModel().setNote("/Usage");
                RelatedInfoDialog dialog = new RelatedInfoDialog(controller, null);
                dialog.getDialogResult();
                // The related info form must be the usage block the note named.
                assertTrue(controller.getRelatedInfoForm() instanceof UsageRelatedInfoForm);
                // Disposed inside the same GUI-thread block as the dialog was created.
                dialog.dispose();
            });
        } finally {
            // Destroys the session before disconnecting, even when the assertion fails.
            SessionManager.getInstance().destroySession(session);
            project.reconnectDatabase(false, false);
        }
    }
}
