/*
 * Checks that the schematic view lists the sheets of the only schematic when the user settings
 * hold their configured defaults. The test stores a minimal chain: an ESTRUCT entry pointing to
 * schema entry SE-100, which names schematic S-100, its header, one ETREE entry on sheet 1 and the
 * ESHEET row for that sheet. It loads the user settings, opens the main window on the GUI thread,
 * builds the schematic state and form from the viewer, and shows the form. The finally block
 * clears the viewer instance, the session and the database connection.
 */
package de.cyvelix.apps.etk.base.edocu.mainview.forms;

import static de.cyvelix.apps.etk.base.mechanic.mainview.forms.MechanicMainViewFormTest.rec;
import static de.cyvelix.apps.etk.base.viewermain.forms.ViewerMainFormTest.onGuiThread;
import static de.cyvelix.apps.etk.base.viewermain.forms.ViewerMainFormTest.openMainWindow;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import de.cyvelix.apps.etk.base.mechanic.mainview.forms.MechanicMainViewFormTest;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.edocu.EDocuPositionId;
import de.cyvelix.apps.etk.base.viewermain.forms.ViewerMainForm;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.apps.etk.viewer.usersettings.EtkUserSettings;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.SessionType;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Schaltpläne mit den Standard-Benutzereinstellungen: der einzige Schaltplan wird mit seinem ersten Blatt
 * angezeigt (vorher blieb die Blattliste leer, solange der Material-Theme-Baum /UseStructureTree aus war).
 */
class EDocuMainViewFormSheetsTest {

    @Test
    void theSheetsOfASchematicAreListedWithDefaultSettings(@TempDir Path dir) throws Exception {
        // The project comes from the shared helper of the mechanic main view test, and the rows
        // below go into its database.
        EtkProject project = MechanicMainViewFormTest.openProject(dir);
        // Structure entry under key 0 at position 00010, whose destination is schema entry SE-100.
        project.getDatabase2().saveRecord("ESTRUCT", rec("ES_KEY", "0", "ES_KEYVER", "", "ES_LFDNR", "00010", "ES_KEYDEST", "", "ES_KEYDESTVER", "",
                                                         "ES_DESTSCHEMAENTRY", "SE-100", "ES_DESTSCHEMAENTRYVER", "", "ES_TITLE", "Pump circuit"), null);
        // Links schema entry SE-100 to schematic S-100, with an empty language.
        project.getDatabase2().saveRecord("ESCHEMAENTRY", rec("EH_SCHEMAENTRY", "SE-100", "EH_SCHEMAENTRYVER", "", "EH_LANG", "", "EH_SCHEMA", "S-100",
                                                              "EH_SCHEMAVER", ""), null);
        // Header of schematic S-100, with data version 1 and no language list.
        project.getDatabase2().saveRecord("ESCHEMAHEAD", rec("EH_SCHEMA", "S-100", "EH_SCHEMAVER", "", "EH_TITLE", "Pump circuit", "EH_DATAVER", "1",
                                                             "EH_LANGS", ""), null);
        // ET_DESTSHEET 1 points to the sheet; the ESHEET row below carries the same schematic and
        // sheet number.
        project.getDatabase2().saveRecord("ETREE", rec("ET_SCHEMA", "S-100", "ET_SCHEMAVER", "", "ET_KEY", "0", "ET_LFDNR", "00011", "ET_DESTKEY", "",
                                                       "ET_DESTSHEET", "1", "ET_TITLE", "Pump circuit - overview"), null);
        project.getDatabase2().saveRecord("ESHEET", rec("ES_SCHEMA", "S-100", "ES_SCHEMAVER", "", "ES_SHEET", "1", "ES_TITLE", "Pump circuit - overview"),
                                          null);
        // wie beim Start der Sitzung (ViewerStarter.handleStartupSession)
        project.getUserSettings().load(EtkUserSettings.LoadingType.USER_CONFIGURED_VALUES);
        // The session used by onGuiThread is created after the settings are loaded and is
        // destroyed in finally.
        Session2 session = SessionManager.getInstance().createSession("schematicSheets", SessionType.STANDARD, true);
        try {
            // The window, the form and the assertion all run on the session's GUI thread.
            onGuiThread(session, () -> {
                ViewerMainForm viewer = openMainWindow(dir, project, session);
                // wie ViewerMainForm.createViews die Schaltplanansicht anlegt (dort hinter der Lizenz) und wie sie angezeigt wird
                SchematicStateImpl state = new SchematicStateImpl(viewer.getConnector());
                // The state is set to the root position before the form is created from it.
                state.setRootPosition(EDocuPositionId.rootNode());
                EDocuSchematicForm form = viewer.getViewer().createEdocuForm(state, viewer);

                // The form is shown before hasEntries is asked, as happens when a user opens the
                // view.
                form.onShow();

                assertTrue(form.hasEntries());
            });
        } finally {
            // Clears the viewer instance left by openMainWindow so that later tests start without
            // it.
            ViewerStarter.clearInstance();
            SessionManager.getInstance().destroySession(session);
            project.reconnectDatabase(false, false);
        }
    }
}
