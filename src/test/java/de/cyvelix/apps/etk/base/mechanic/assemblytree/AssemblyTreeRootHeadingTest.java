package de.cyvelix.apps.etk.base.mechanic.assemblytree;

import de.cyvelix.apps.etk.base.mechanic.mainview.assemblyview.AssemblyMainView;
import de.cyvelix.apps.etk.base.mechanic.mainview.forms.MechanicMainViewFormTest;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.SessionType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

/**
 * A language change refreshes the root heading of the assembly tree also while the tree is not shown (the order page
 * is open); it ended in a NullPointerException on the missing html writer and an error dialog.
 */
class AssemblyTreeRootHeadingTest {

    @Test
    void theRootHeadingOfATreeNotShownIsRefreshed(@TempDir Path dir) throws Exception {
        EtkProject project = MechanicMainViewFormTest.openProject(dir);
        Session2 session = SessionManager.getInstance().createSession("rootHeading", SessionType.STANDARD, true);
        try {
            AssemblyMainView mainView = MechanicMainViewFormTest.createMainView(project, session);
            // The tree form is built but never shown on screen. That is the state it is in while
            // the order page is open.
            AssemblyTreeForm tree = new AssemblyTreeForm(mainView, null);
            // Loads the root assembly, so refreshRootHeading has a heading to recompute rather
            // than returning early.
            mainView.refreshViews(null, true);
            assertDoesNotThrow(tree::refreshRootHeading);
        } finally {
            // Teardown runs even when the assertion fails. The database connection is released
            // last, after the session that refers to the project is gone.
            SessionManager.getInstance().destroySession(session);
            project.reconnectDatabase(false, false);
        }
    }
}
