/*
 * Builds the parts-catalogue view for root assembly 0 and checks its layout, zooming without a
 * main menu, navigation through structure events and the validity of a favourites path.
 * openProject, createMainView and rec are public static helpers: the first opens a catalogue in a
 * temporary folder, the second builds the view inside a session, and the third builds a record.
 * Each test follows the same steps: open a project, create a session, build the view, and release
 * the session and the database in finally.
 */
package de.cyvelix.apps.etk.base.mechanic.mainview.forms;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.db.CatalogueDatabaseH2Test;
import de.cyvelix.apps.etk.base.misc.EtkMiscHelper;
import de.cyvelix.apps.etk.base.db.DbTableConverter;
import de.cyvelix.apps.etk.base.forms.AbstractFormConnector;
import de.cyvelix.apps.etk.base.mechanic.mainview.assemblyview.AssemblyMainView;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.events.AssemblyEvent;
import de.cyvelix.apps.etk.base.project.events.AssemblyValidityEvent;
import de.cyvelix.apps.etk.base.project.events.StructureEvent;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.structure.ids.StructureByVNodeId;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.SessionType;
import de.cyvelix.util.file.DWFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.ArrayList;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Die Teilekatalog-Ansicht wird für die Wurzelbaugruppe eines Katalogs aufgebaut: Stückliste und Hotspot-Overlay
 * liegen in den Border-Layouts der Ansicht (beides scheiterte mit "No constraints information for control").
 */
public class MechanicMainViewFormTest {

    /**
     * as CatalogueDatabaseH2Test.openCatalogue, with a package configuration (etk_viewer.config)
     */
    public static EtkProject openProject(Path dir) throws Exception {
        // openCatalogue creates the catalogue files; its connection is dropped, so the project
        // built below is the only one connected.
        CatalogueDatabaseH2Test.openCatalogue(dir).reconnectDatabase(false, false);
        ConfigBase packageConfig = new ConfigBase(XmlConfigContainer.openFile(dir.resolve("etk_viewer.config").toFile(), true, false));
        EtkAppConfig config = EtkMiscHelper.getConfig(DWFile.get(dir.resolve("Etk.dwk").toString()), false);
        CachedEtkDb db = new CachedEtkDb(packageConfig);
        EtkProject project = new EtkProject(config, packageConfig, db);
        // The database is initialised before the project reconnects, so the connection uses the
        // application configuration.
        db.initialize(config, true);
        project.reconnectDatabase(true, true);
        // The table list is copied before the loop, so the loop runs over a fixed snapshot even if
        // converting a table changes the description.
        for (DbAttributeTable table : new ArrayList<>(project.getConfig().getDatabaseDescription().getTables())) {
            new DbTableConverter().convertTable(project, table.getName(), false, project);
        }
        return project;
    }

    /**
     * Die Baugruppensicht der Wurzelbaugruppe 0 in der Session
     */
    public static AssemblyMainView createMainView(EtkProject project, Session2 session) {
        // The attributes are set before the view is constructed below, so they are already in the
        // session when the view starts up.
        session.setAttribute("session_project", project);
        session.setAttribute("session_translation_handler", new Translator());
        AssemblyMainView mainView = new AssemblyMainView(new AbstractFormConnector(null));
        mainView.setRootAssemblyId(new AssemblyId("0", ""));
        mainView.setRootChapter(null);
        return mainView;
    }

    /**
     * Takes alternating names and values, so rec("A", "1", "B", "2") gives A = 1 and B = 2; an odd
     * number of arguments fails on the last name with ArrayIndexOutOfBoundsException.
     */
    public static EtkRecord rec(String... keysAndValues) {
        EtkRecord record = new EtkRecord();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            record.addField(keysAndValues[i], keysAndValues[i + 1]);
        }
        return record;
    }

    @Test
    void theCatalogueViewIsBuiltForTheRootAssembly(@TempDir Path dir) throws Exception {
        EtkProject project = openProject(dir);
        Session2 session = SessionManager.getInstance().createSession("catalogueView", SessionType.STANDARD, true);
        try {
            AssemblyMainView mainView = createMainView(project, session);
            MechanicMainViewForm form = new MechanicMainViewForm(mainView, null);
            // A non-null parent shows that the list view was placed into a container while the
            // form was built.
            assertNotNull(form.getListView().getComponent().getParent());
            // die Aktualisierung des Connectors baut den Baugruppenbaum (setSecondState) auf
            mainView.refreshViews(null, true);
            // The root assembly has nothing above it, so navigating up must be refused.
            assertFalse(form.getPartListModel().canNavigateUp(true));
        } finally {
            SessionManager.getInstance().destroySession(session);
            project.reconnectDatabase(false, false);
        }
    }

    /**
     * Zoomen in der Zeichnung, wenn die Ansicht kein Hauptmenü hat (kein MainMenuBuilder, also keine Druck-Menüeinträge):
     * setZoom scheiterte mit einer NullPointerException am fehlenden Eintrag "Bildausschnitt drucken".
     */
    @Test
    void zoomingWithoutAMainMenuDoesNotFail(@TempDir Path dir) throws Exception {
        EtkProject project = openProject(dir);
        Session2 session = SessionManager.getInstance().createSession("catalogueView", SessionType.STANDARD, true);
        try {
            AssemblyMainView mainView = createMainView(project, session);
            MechanicMainViewForm form = new MechanicMainViewForm(mainView, null);
            // The view is built without a main menu, so setZoom runs without any print menu
            // entries.
            assertDoesNotThrow(() -> form.setZoom(2.0));
        } finally {
            SessionManager.getInstance().destroySession(session);
            project.reconnectDatabase(false, false);
        }
    }

    /**
     * Navigation (Struktureinstieg, Deep-Link): ein StructureEvent öffnet die Baugruppe seines K-Knotens, ein
     * AssemblyValidityEvent wird für eine Baugruppe des Katalogs gültig (beide erreichten als eigene Klasse
     * gefeuert keinen Empfänger).
     */
    @Test
    void aStructureNodeOpensItsAssemblyWhichIsValid(@TempDir Path dir) throws Exception {
        EtkProject project = openProject(dir);
        // Each triple is variant, position and sub-assembly: root 0 has its own row at 00000 and a
        // row at 00010 pointing to K-100, and K-100 has a row at 00000.
        for (String[] entry : new String[][]{ { "0", "00000", "0" }, { "0", "00010", "K-100" }, { "K-100", "00000", "K-100" } }) {
            project.getDatabase2().saveRecord("KATALOG", rec("K_VARI", entry[0], "K_VER", "", "K_LFDNR", entry[1], "K_MATNR", "",
                                                             "K_MVER", "", "K_SACH", entry[2], "K_SVER", ""), null);
        }
        // Structure node PUMPS has child PUMPS-K at 00010, of type K, pointing to assembly K-100
        // through S_KVARI.
        project.getDatabase2().saveRecord("STRUKT", rec("S_KNOTEN", "PUMPS", "S_VER", "", "S_LFDNR", "00010", "S_VKNOTEN", "PUMPS-K",
                                                        "S_VVER", "", "S_TYP", "K", "S_KVARI", "K-100", "S_KVER", ""), null);
        Session2 session = SessionManager.getInstance().createSession("catalogueView", SessionType.STANDARD, true);
        try {
            AssemblyMainView mainView = createMainView(project, session);
            // The form is only constructed here; after that, the test reaches it only through
            // project events.
            new MechanicMainViewForm(mainView, null);
            // refreshViews builds the assembly tree before any event is fired.
            mainView.refreshViews(null, true);
            project.fireEvent(new StructureEvent(new StructureByVNodeId("PUMPS", "")));
            // After the structure event, the view must show K-100, the assembly of the node's K
            // child.
            assertEquals(new AssemblyId("K-100", ""), mainView.getAssembly().getAsId());
            AssemblyValidityEvent validity = new AssemblyValidityEvent(new AssemblyId("K-100", ""), null);
            project.fireEvent(validity);
            // isValid is set by whoever handles the event, so true shows that a receiver accepted
            // K-100.
            assertTrue(validity.isValid());
        } finally {
            SessionManager.getInstance().destroySession(session);
            project.reconnectDatabase(false, false);
        }
    }

    /**
     * Favoriten: ein AssemblyEvent mit dem Pfad eines Favoriten (Wurzel 0, 00010 → K-100) wird gültig
     * (die Ansicht beantwortete es nicht, der Favorit galt als ungültig).
     */
    @Test
    void aFavouritesPathIsValid(@TempDir Path dir) throws Exception {
        EtkProject project = openProject(dir);
        project.getDatabase2().saveRecord("KATALOG", rec("K_VARI", "0", "K_VER", "", "K_LFDNR", "00010", "K_MATNR", "",
                                                         "K_MVER", "", "K_SACH", "K-100", "K_SVER", ""), null);
        Session2 session = SessionManager.getInstance().createSession("catalogueView", SessionType.STANDARD, true);
        try {
            AssemblyMainView mainView = createMainView(project, session);
            new MechanicMainViewForm(mainView, null);
            PartsListEntries entries = new PartsListEntries();
            // The path runs from root 0 through position 00010 to K-100, which is given with an
            // empty position as the target.
            entries.add(new PartListEntryId("0", "", "00010"));
            entries.add(new PartListEntryId("K-100", "", ""));
            // The event starts at root 0 and carries the path entries added above.
            AssemblyEvent event = new AssemblyEvent(new AssemblyId("0", ""), entries, null);
            project.fireEvent(event);
            assertTrue(event.isValid());
        } finally {
            SessionManager.getInstance().destroySession(session);
            project.reconnectDatabase(false, false);
        }
    }
}
