/*
 * Tests the parts-list form of the mechanic main view against a catalogue whose KSTD level uses
 * KATALOG.K_POS as its hotspot key field. withPartList performs the whole setup. It writes the key
 * field into Etk.dwk, reopens the project on those files and converts the catalogue tables. It
 * then saves assembly "0" with a row 00000 and two entries at positions 1 and 2, opens a session,
 * builds the main view at assembly "0" and passes the list form to the check. The three tests
 * cover hotspot lookup, the overlay label and the print button text, and PartListOrderIconTest
 * reuses withPartList.
 */
package de.cyvelix.apps.etk.base.mechanic.listview.forms;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.db.CatalogueDatabaseH2Test;
import de.cyvelix.apps.etk.base.db.DbTableConverter;
import de.cyvelix.apps.etk.base.forms.AbstractFormConnector;
import de.cyvelix.apps.etk.base.mechanic.mainview.assemblyview.AssemblyMainView;
import de.cyvelix.apps.etk.base.mechanic.mainview.forms.MechanicMainViewForm;
import de.cyvelix.apps.etk.base.misc.EtkMiscHelper;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.ViewerLinkSpec;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.SessionType;
import de.cyvelix.util.file.DWFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Ein Klick auf den Hotspot "1" einer Zeichnung trifft den Stücklisteneintrag mit der Position 1 (Hotspot-Schlüsselfeld
 * KATALOG.K_POS der Ebene).
 */
class PartListHotspotTest {

    @Test
    void theHotspotFindsTheEntryWithItsPosition(@TempDir Path dir) throws Exception {
        // Hotspot "1" must map to row 00010, the only row with K_POS "1"; get(0) takes the first
        // match.
        withPartList(dir, list -> assertEquals("00010", list.getEntriesForHotspot(new ViewerLinkSpec("1", false, 0)).get(0).getAsId().getKLfdnr()));
    }

    /**
     * Das Overlay über der Zeichnung zeigt den Hotspot-Text (Schlüsselfeld der Ebene) des ausgewählten Eintrags.
     */
    @Test
    void theOverlayShowsTheHotspotOfTheSelectedEntry(@TempDir Path dir) throws Exception {
        withPartList(dir, list -> {
            // Selecting hotspot "2" selects the entry with K_POS "2", and the overlay label is
            // expected to be the first child of the panel.
            list.selectHotspots(List.of(new ViewerLinkSpec("2", false, 0)));
            assertEquals("2", ((GuiLabel)list.getPanel().getChildren().get(0)).getText());
        });
    }

    /**
     * Der Druckknopf der Liste zeigt seinen Text ohne das Mnemonic-Zeichen des Menüeintrags ("Aktuelle &Stückliste...").
     */
    @Test
    void thePrintButtonShowsNoMnemonicMarker(@TempDir Path dir) throws Exception {
        // The button is found by position, as the second child of the component's first child, so
        // rearranging these controls breaks the lookup. The expected text is the menu text with
        // "&" removed.
        withPartList(dir, list -> assertEquals("Aktuelle Stückliste...",
                                               ((GuiButton)list.getComponent().getChildren().get(0).getChildren().get(1)).getText()));
    }

    static void withPartList(Path dir, Consumer<AssemblyPartListForm> check) throws Exception {
        // The catalogue is opened and disconnected again, so the files in dir can be edited and
        // reopened below.
        CatalogueDatabaseH2Test.openCatalogue(dir).reconnectDatabase(false, false);
        // The key-field setting is written between startWriting and commit. It must be committed
        // before EtkMiscHelper.getConfig reads Etk.dwk below.
        ConfigBase dwk = new ConfigBase(XmlConfigContainer.openFile(dir.resolve("Etk.dwk").toFile(), true, false));
        dwk.startWriting();
        dwk.setString("DATABASE/Stueckliste/Ebenen/KSTD/Felder/Feld1/Name", "KATALOG.K_POS");
        dwk.commit();
        ConfigBase packageConfig = new ConfigBase(XmlConfigContainer.openFile(dir.resolve("etk_viewer.config").toFile(), true, false));
        // Read after the commit, so this config already names KATALOG.K_POS as the key field of
        // level KSTD.
        EtkAppConfig config = EtkMiscHelper.getConfig(DWFile.get(dir.resolve("Etk.dwk").toString()), false);
        CachedEtkDb db = new CachedEtkDb(packageConfig);
        // The project is created on the database first, then the database is initialised with the
        // config, and only then is the project connected.
        EtkProject project = new EtkProject(config, packageConfig, db);
        db.initialize(config, true);
        project.reconnectDatabase(true, true);
        // Each of the five tables is converted before any rows are saved into KATALOG.
        for (String table : new String[]{ "KATALOG", "MAT", "IMAGES", "POOL", "LINKS" }) {
            new DbTableConverter().convertTable(project, table, false, project);
        }
        // Each triple is K_LFDNR, K_MATNR and K_POS. Row 00000 has no material or position and
        // gets K_SACH "0", while 00010 and 00020 carry materials 4711 and 4712 at positions 1 and
        // 2.
        for (String[] row : new String[][]{ { "00000", "", "" }, { "00010", "4711", "1" }, { "00020", "4712", "2" } }) {
            EtkRecord entry = new EtkRecord();
            for (String[] field : new String[][]{ { "K_VARI", "0" }, { "K_VER", "" }, { "K_LFDNR", row[0] }, { "K_MATNR", row[1] },
                                                  { "K_MVER", "" }, { "K_SACH", row[0].equals("00000") ? "0" : "" }, { "K_SVER", "" },
                                                  { "K_POS", row[2] }, { "K_MENGE", "1" } }) {
                entry.addField(field[0], field[1]);
            }
            db.saveRecord("KATALOG", entry, null);
        }
        // Committed before the forms are built, so the saved rows are in place when the list is
        // filled.
        db.commit();
        Session2 session = SessionManager.getInstance().createSession("hotspot", SessionType.STANDARD, true);
        try {
            session.setAttribute("session_project", project);
            session.setAttribute("session_translation_handler", new Translator());
            AssemblyMainView mainView = new AssemblyMainView(new AbstractFormConnector(null));
            // The root is assembly "0" with an empty version, and no documentation chapter is set.
            mainView.setRootAssemblyId(new AssemblyId("0", ""));
            mainView.setRootChapter(null);
            MechanicMainViewForm form = new MechanicMainViewForm(mainView, null);
            mainView.refreshViews(null, true);
            // The check runs inside try, so the session and database are cleaned up even when its
            // assertion fails.
            check.accept(form.getListView());
        } finally {
            SessionManager.getInstance().destroySession(session);
            project.reconnectDatabase(false, false);
        }
    }
}
