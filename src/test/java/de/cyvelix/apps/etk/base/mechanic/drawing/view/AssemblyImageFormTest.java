/*
 * Builds a catalogue whose root assembly 0 has one drawing, shows it through an AssemblyMainView
 * and an AssemblyImageForm, and checks the chosen image, the placeholder in the drawing area,
 * sub-assembly image indexes and hotspot settings. openImageForm stores the project and the
 * session in fields, so the AfterEach method can release them even when a test fails partway
 * through.
 */
package de.cyvelix.apps.etk.base.mechanic.drawing.view;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.db.CatalogueDatabaseH2Test;
import de.cyvelix.apps.etk.base.db.DbTableConverter;
import de.cyvelix.apps.etk.base.forms.AbstractFormConnector;
import de.cyvelix.apps.etk.base.mechanic.mainview.assemblyview.AssemblyMainView;
import de.cyvelix.apps.etk.base.mechanic.assemblyimage.SubAssemblyImageProvider;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.events.EtkEvent;
import de.cyvelix.apps.etk.base.project.events.EventConstants;
import de.cyvelix.util.misc.observer.ObserverCallback;
import de.cyvelix.util.misc.observer.ObserverEvent;
import de.cyvelix.util.misc.observer.ObserverRegistrations;
import de.cyvelix.apps.etk.base.mechanic.view.DrawingView;
import de.cyvelix.apps.etk.base.misc.EtkMiscHelper;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataImage;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.SessionType;
import de.cyvelix.util.file.DWFile;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.SwingUtilities;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Die Zeichnung einer Baugruppe mit einem Bild (IMAGES) im Teilekatalog: sie wird als erstes Bild gewählt und ihr
 * Platzhalter liegt im Border-Layout der Zeichnungsfläche.
 */
class AssemblyImageFormTest {

    /**
     * Set by openImageForm and read by close; each stays null if setup throws before assigning it.
     */
    private EtkProject project;
    private Session2 session;

    /**
     * Baugruppe 0 mit einem Bild, wie MechanicMainViewFormTest den Katalog öffnet.
     */
    private AssemblyImageForm openImageForm(Path dir) throws Exception {
        // openCatalogue creates the catalogue files; its own connection is dropped at once, and
        // the project is opened again below with the package configuration.
        CatalogueDatabaseH2Test.openCatalogue(dir).reconnectDatabase(false, false);
        ConfigBase packageConfig = new ConfigBase(XmlConfigContainer.openFile(dir.resolve("etk_viewer.config").toFile(), true, false));
        EtkAppConfig config = EtkMiscHelper.getConfig(DWFile.get(dir.resolve("Etk.dwk").toString()), false);
        CachedEtkDb db = new CachedEtkDb(packageConfig);
        project = new EtkProject(config, packageConfig, db);
        // The database is initialised with the application configuration before the project
        // reconnects to it, the same order used by MechanicMainViewFormTest.openProject.
        db.initialize(config, true);
        project.reconnectDatabase(true, true);
        // Only these three tables are converted, unlike openProject, which converts every table in
        // the database description.
        for (String table : new String[]{ "KATALOG", "IMAGES", "POOL" }) {
            new DbTableConverter().convertTable(project, table, false, project);
        }
        EtkRecord image = new EtkRecord();
        // I_TIFFNAME "0" matches the root assembly id "0", and sheet 00001 is its only sheet, so
        // assembly 0 has exactly one image.
        for (String[] field : new String[][]{ { "I_TIFFNAME", "0" }, { "I_VER", "" }, { "I_BLATT", "00001" },
                                              { "I_IMAGES", "DRW1" }, { "I_PVER", "" }, { "T_STAMP", "" } }) {
            image.addField(field[0], field[1]);
        }
        db.saveRecord("IMAGES", image, null);
        // The image row is committed before the view is built, so the assembly is loaded with it.
        db.commit();
        session = SessionManager.getInstance().createSession("drawing", SessionType.STANDARD, true);
        session.setAttribute("session_project", project);
        session.setAttribute("session_translation_handler", new Translator());
        AssemblyMainView mainView = new AssemblyMainView(new AbstractFormConnector(null));
        mainView.setRootAssemblyId(new AssemblyId("0", ""));
        mainView.setRootChapter(null);
        return new AssemblyImageForm(mainView, null);
    }

    @AfterEach
    void close() {
        // Both null checks cover a setup that threw before the session or the project was
        // assigned.
        if (session != null) {
            SessionManager.getInstance().destroySession(session);
        }
        if (project != null) {
            project.reconnectDatabase(false, false);
        }
    }

    @Test
    void theOnlyDrawingOfAnAssemblyIsChosen(@TempDir Path dir) throws Exception {
        AssemblyImageForm form = openImageForm(dir);
        // prepareUpdate runs before the image index or the view is read; the expected index 0 is
        // the first and only image.
        form.prepareUpdate(null, true);
        assertEquals(0, form.getImageIndex());
    }

    @Test
    void theDrawingAreaGetsItsPlaceholder(@TempDir Path dir) throws Exception {
        AssemblyImageForm form = openImageForm(dir);
        form.prepareUpdate(null, true);
        form.updateView(null, true);
        // the placeholder is posted to the GUI thread; the panel is read there after it
        boolean[] empty = new boolean[1];
        // invokeAndWait runs after the tasks already queued on the GUI thread, so the placeholder
        // has been added by then; a one-element array is used because the lambda cannot assign a
        // local variable.
        SwingUtilities.invokeAndWait(() -> empty[0] = form.contentPanel.getChildren().isEmpty());
        assertFalse(empty[0]);
    }

    /**
     * Bilder der Unterbaugruppen (K-100 mit einem Bild, K-200 mit zwei): die Wahl des zweiten Bildes von K-200 schickt
     * K-200 dessen eigene Bildnummer 1 (es bekam die Nummer 2 aus der Gesamtliste, ein Bild, das K-200 nicht hat).
     */
    @Test
    void aSubAssemblyDrawingIsSelectedByItsOwnIndex(@TempDir Path dir) throws Exception {
        // getImageViewer returns the main view the form was built with, which is what lets it be
        // cast here.
        AssemblyMainView mainView = (AssemblyMainView)openImageForm(dir).getImageViewer();
        // Two KATALOG rows under root variant 0, at positions 00010 and 00020, point to the
        // sub-assemblies K-100 and K-200.
        for (String[] entry : new String[][]{ { "00010", "K-100" }, { "00020", "K-200" } }) {
            EtkRecord record = new EtkRecord();
            for (String[] field : new String[][]{ { "K_VARI", "0" }, { "K_VER", "" }, { "K_LFDNR", entry[0] }, { "K_MATNR", "" },
                                                  { "K_MVER", "" }, { "K_SACH", entry[1] }, { "K_SVER", "" } }) {
                record.addField(field[0], field[1]);
            }
            project.getDatabase2().saveRecord("KATALOG", record, null);
        }
        // K-100 gets one sheet and K-200 gets two, so the combined list reads: 0 = K-100/00001, 1
        // = K-200/00001, 2 = K-200/00002.
        for (String[] sheet : new String[][]{ { "K-100", "00001" }, { "K-200", "00001" }, { "K-200", "00002" } }) {
            EtkRecord image = new EtkRecord();
            for (String[] field : new String[][]{ { "I_TIFFNAME", sheet[0] }, { "I_VER", "" }, { "I_BLATT", sheet[1] },
                                                  { "I_IMAGES", sheet[0] + "-" + sheet[1] }, { "I_PVER", "" }, { "T_STAMP", "" } }) {
                image.addField(field[0], field[1]);
            }
            project.getDatabase2().saveRecord("IMAGES", image, null);
        }
        project.getDatabase2().commit();
        // The assembly is set after the commit, so it is loaded with the new part-list and image
        // rows.
        mainView.setAssembly(EtkDataObjectFactory.getAssembly(project, new AssemblyId("0", "")));
        List<EventConstants> selections = new ArrayList<>();
        ObserverRegistrations registrations = new ObserverRegistrations();
        // Only events of type EventConstants are collected; other EtkEvents pass through without
        // effect.
        project.registerListener(new ObserverCallback(registrations, EtkEvent.class) {
            @Override
            public void onEvent(ObserverEvent event) {
                if (event instanceof EventConstants) {
                    selections.add((EventConstants)event);
                }
            }
        });

        // Overall index 2 is K-200's second sheet, whose index within K-200 is 1.
        new SubAssemblyImageProvider(mainView).selectImage(2);

        // Exactly one selection event is expected, addressed to K-200.
        assertEquals(1, selections.size());
        assertEquals(new AssemblyId("K-200", ""), selections.get(0).getAssemblyId());
        assertEquals(1, selections.get(0).getImageIndex());
    }

    /**
     * With hotspots shown (the default), the drawing's settings show its unmarked hotspots (DrawingViewController hands
     * isShowFooter to setUnmarkedHotspotsVisible); they stayed hidden and a click on one did nothing.
     */
    @Test
    void theUnmarkedHotspotsOfTheDrawingAreShown(@TempDir Path dir) throws Exception {
        DrawingView[] created = new DrawingView[1];
        // The anonymous subclass keeps the DrawingView that the form creates, so its settings can
        // be read after createSingleView.
        AssemblyImageForm form = new AssemblyImageForm(openImageForm(dir).getImageViewer(), null) {
            @Override
            protected DrawingView createViewForImage(EtkDataImage atIm, int imageIdx) {
                return created[0] = super.createViewForImage(atIm, imageIdx);
            }
        };
        // Only this test puts the configuration into the session, and it does so before
        // createSingleView is called.
        session.setAttribute("session_configuration", project.getConfig());
        form.prepareUpdate(null, true);
        form.createSingleView(null);
        assertTrue(created[0].getSettings().isShowFooter());
    }
}
