/*
 * Drives the related-info part of the mechanic main view against an H2 catalogue holding two
 * entries of assembly K-100. The first test writes Etk.dwk settings and then opens the project, so
 * that K_MATNR shows as a related-info field and the common info sits beside the parts list. It
 * then shows both entries in turn through EmbeddedRelatedInfoForm and reads the common-info table.
 * The other two tests work without a GUI: one checks that RelatedInfoContext loads the entry of
 * its latest target, and one checks how CustomPropertyLoader ranks an assembly property over a
 * general one. Every test ends by reconnecting the project, and the GUI test also destroys its
 * session.
 */
package de.cyvelix.apps.etk.base.relatedinfo.main.forms;

import de.cyvelix.apps.etk.base.mechanic.mainview.assemblyview.AssemblyMainView;
import de.cyvelix.apps.etk.base.mechanic.mainview.forms.MechanicMainViewForm;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.apps.etk.base.relatedinfo.common.CustomPropertyLoader;
import de.cyvelix.apps.etk.base.relatedinfo.common.infolist.RelatedInfoCommonForm;
import de.cyvelix.apps.etk.base.relatedinfo.main.controller.RelatedInfoMainController;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoContext;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoDisplayMode;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.SessionType;
import de.cyvelix.framework.utils.T2DStringArray;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static de.cyvelix.apps.etk.base.mechanic.mainview.forms.MechanicMainViewFormTest.createMainView;
import static de.cyvelix.apps.etk.base.mechanic.mainview.forms.MechanicMainViewFormTest.openProject;
import static de.cyvelix.apps.etk.base.mechanic.mainview.forms.MechanicMainViewFormTest.rec;
import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Die Zusatzinfo neben der Stückliste ('Allgemeine Infos') folgt dem gewählten Stücklisteneintrag.
 */
public class EmbeddedRelatedInfoFormTest {

    @Test
    void theGeneralInformationFollowsTheSelectedEntry(@TempDir Path dir) throws Exception {
        // The configuration is written and committed before openProject, because the project reads
        // Etk.dwk when it opens; settings written later would not be seen.
        ConfigBase dwkConfig = new ConfigBase(XmlConfigContainer.openFile(dir.resolve("Etk.dwk").toFile(), true, false));
        dwkConfig.startWriting();
        // Field 1 of parts-list level KSTD is KATALOG.K_MATNR, and it is flagged for display in
        // related info.
        dwkConfig.setString("DATABASE/Stueckliste/Ebenen/KSTD/Felder/Feld1/Name", "KATALOG.K_MATNR");
        dwkConfig.setBoolean("DATABASE/Stueckliste/Ebenen/KSTD/Felder/Feld1/InRelatedInfoAnzeigen", true);
        dwkConfig.setValue("DATABASE/RelatedInfo/Stueckliste/CommonInfo", "BesidePartsList", "true");
        dwkConfig.commit();
        EtkProject project = openProject(dir);
        // Two entries of K-100 with materials 4711 and 4712, so the displayed value shows which
        // entry was shown last.
        for (String[] entry : new String[][]{ { "00010", "4711" }, { "00020", "4712" } }) {
            project.getDatabase2().saveRecord("KATALOG", rec("K_VARI", "K-100", "K_VER", "", "K_LFDNR", entry[0], "K_MATNR", entry[1],
                                                             "K_MVER", "", "K_SACH", "", "K_SVER", ""), null);
        }
        Session2 session = SessionManager.getInstance().createSession("relatedInfo", SessionType.STANDARD, true);
        try {
            AssemblyMainView mainView = createMainView(project, session);
            RelatedInfoMainController controller = new RelatedInfoMainController(mainView);
            // The form is embedded into a panel and given the beside-parts-list mode before any
            // entry is shown.
            EmbeddedRelatedInfoForm form = new EmbeddedRelatedInfoForm(controller, new MechanicMainViewForm(mainView, null));
            form.embedInto(new GuiPanel());
            form.setDisplayMode(RelatedInfoDisplayMode.BESIDEPARTSLIST);
            AssemblyId assemblyId = new AssemblyId("K-100", "");
            // Entries are shown in order 00010 then 00020, so a form that follows the selection
            // must end on material 4712.
            for (String lfdNr : new String[]{ "00010", "00020" }) {
                EtkDataPartListEntry entry = EtkDataObjectFactory.getPartListEntry(project, new PartListEntryId(assemblyId, lfdNr));
                form.showPartListEntry(entry, entry.getPart().getAsId(), assemblyId, new PartsListEntries(), false);
            }
            // The cast holds only because the CommonInfo setting above makes the common-info form
            // the active related-info form.
            RelatedInfoCommonForm commonInfo = (RelatedInfoCommonForm)controller.getRelatedInfoForm();
            // Row 0 is the K_MATNR field, and column 2 holds its value wrapped in html: 4712, not
            // the first entry's 4711.
            assertEquals("<html>4712</html>", commonInfo.getDetailRows().getRow(0).get(2));
        } finally {
            SessionManager.getInstance().destroySession(session);
            project.reconnectDatabase(false, false);
        }
    }

    @Test
    void theContextLoadsTheEntryOfItsNewTarget(@TempDir Path dir) throws Exception {
        EtkProject project = openProject(dir);
        try {
            for (String[] entry : new String[][]{ { "00010", "4711" }, { "00020", "4712" } }) {
                project.getDatabase2().saveRecord("KATALOG", rec("K_VARI", "K-100", "K_VER", "", "K_LFDNR", entry[0], "K_MATNR", entry[1],
                                                                 "K_MVER", "", "K_SACH", "", "K_SVER", ""), null);
            }
            AssemblyId assemblyId = new AssemblyId("K-100", "");
            RelatedInfoContext context = new RelatedInfoContext();
            // The context first holds the loaded data of entry 00010.
            context.setPartListEntryData(EtkDataObjectFactory.getPartListEntry(project, new PartListEntryId(assemblyId, "00010")), assemblyId);
            // Retargeting to 00020 must make getPartListEntry read the new row rather than return
            // the 00010 data already held.
            context.setPartListEntry(new PartListEntryId(assemblyId, "00020"), assemblyId, new PartId("4712", ""), assemblyId);
            assertEquals("4712", context.getPartListEntry(project).getFieldValue("K_MATNR"));
        } finally {
            project.reconnectDatabase(false, false);
        }
    }

    @Test
    void aPropertyOfTheAssemblyHidesTheGeneralPropertyOfTheSameKey(@TempDir Path dir) throws Exception {
        EtkProject project = openProject(dir);
        try {
            // Two CUSTPROP rows for material 4711 with the same key "Farbe": one bound to assembly
            // K-100 with text "rot", and one with an empty C_KVARI and text "blau".
            for (String[] level : new String[][]{ { "K-100", "rot" }, { "", "blau" } }) {
                project.getDatabase2().saveRecord("CUSTPROP", rec("C_KVARI", level[0], "C_KVER", "", "C_KLFDNR", "", "C_MATNR", "4711",
                                                                  "C_MVER", "", "C_KEY", "Farbe", "C_SPRACH", "", "C_TEXT", level[1]), null);
            }
            // Asks for language DE, assembly K-100 with an empty version, entry 00010 and material
            // 4711 with an empty version.
            T2DStringArray rows = new CustomPropertyLoader(project).buildCustomProperties("DE", "K-100", "", "00010", "4711", "");
            // Only one row comes back, so the assembly-level "rot" hides the general "blau" of the
            // same key.
            assertEquals(1, rows.getRowCount());
            assertEquals(List.of("Farbe", "", "rot"), rows.getRowList(0));
        } finally {
            project.reconnectDatabase(false, false);
        }
    }
}
