/*
 * Prints a parts list to PDF once for all tests and then inspects the file. The setup writes a
 * column MAT.M_BESTNR titled "Bestellnummer" for level KSTD into Etk.dwk and builds a project with
 * a package configuration. It converts every table and stores assembly K-100 with two positions
 * for materials 4711 and 4712, plus their MAT records. PartsListPrinter.printPartsList runs inside
 * a session under a 60-second preemptive timeout. PdfReader then copies the page count and page
 * 1's text, size, raw content and font resources into static fields. Only those static fields are
 * read by the tests that follow.
 */
package de.cyvelix.apps.etk.base.print.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.db.CatalogueDatabaseH2Test;
import de.cyvelix.apps.etk.base.db.DbTableConverter;
import de.cyvelix.apps.etk.base.misc.EtkMiscHelper;
import de.cyvelix.apps.etk.base.print.partslist.PartsListPrinter;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.SessionType;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.file.DWFile;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Druck der Stückliste: die Tabelle der Stückliste rückt Zeile für Zeile vor und endet mit der letzten Position;
 * die Zeile der Daten lag unter demselben Zähler wie die Spaltenseite, wurde nach jeder Seite auf 0 gesetzt und der
 * Druck lief ohne Ende weiter.
 */
class PrintTableObjectTest {

    @TempDir
    static Path dir;

    /**
     * Set once in printThePartsList. A failure there stops all tests before they read these
     * fields.
     */
    static int pages;
    static String text;
    static Rectangle pageSize;
    static String content;
    static PdfDictionary fonts;

    /**
     * Builds a KATALOG row in assembly K-100 from its position number, material and K_SACH. All
     * version fields are left empty.
     */
    private static EtkRecord position(String lfdnr, String matNr, String sach) {
        EtkRecord record = new EtkRecord();
        record.addField("K_VARI", "K-100");
        record.addField("K_VER", "");
        record.addField("K_LFDNR", lfdnr);
        record.addField("K_MATNR", matNr);
        record.addField("K_MVER", "");
        record.addField("K_SACH", sach);
        record.addField("K_SVER", "");
        return record;
    }

    @BeforeAll
    static void printThePartsList() throws Exception {
        // eine Stücklistenebene mit der Bestellnummer als Spalte
        ConfigBase dwk = new ConfigBase(XmlConfigContainer.openFile(dir.resolve("Etk.dwk").toFile(), true, false));
        dwk.startWriting();
        // The column setting goes into Etk.dwk before any project reads that file, so both
        // projects built below see it.
        dwk.setString("DATABASE/Stueckliste/Ebenen/KSTD/Felder/Feld1/Name", "MAT.M_BESTNR");
        dwk.setMultiLang("DATABASE/Stueckliste/Ebenen/KSTD/Felder/Feld1/Text", new EtkMultiSprache(new String[]{ "DE", "EN" },
                new String[]{ "Bestellnummer", "Bestellnummer" }));
        dwk.commit();
        // as MechanicMainViewFormTest, with a package configuration
        CatalogueDatabaseH2Test.openCatalogue(dir).reconnectDatabase(false, false);
        ConfigBase packageConfig = new ConfigBase(XmlConfigContainer.openFile(dir.resolve("etk_viewer.config").toFile(), true, false));
        CachedEtkDb db = new CachedEtkDb(packageConfig);
        EtkProject project = new EtkProject(EtkMiscHelper.getConfig(DWFile.get(dir.resolve("Etk.dwk").toString()), false), packageConfig, db);
        db.initialize(project.getConfig(), true);
        project.reconnectDatabase(true, true);
        try {
            // Every table in the database description is converted before any record is stored, so
            // the records below are written into the converted tables. The loop runs over a copy
            // of the table list.
            for (DbAttributeTable table : new ArrayList<>(project.getConfig().getDatabaseDescription().getTables())) {
                new DbTableConverter().convertTable(project, table.getName(), false, project);
            }
            // Position 00000 carries K_SACH K-100 and no material. Only 00010 and 00020 reference
            // materials, and their MAT order numbers B-4711-A and B-4712 are what the text test
            // looks for.
            project.getDatabase2().saveRecord("KATALOG", position("00000", "", "K-100"), null);
            project.getDatabase2().saveRecord("KATALOG", position("00010", "4711", ""), null);
            project.getDatabase2().saveRecord("KATALOG", position("00020", "4712", ""), null);
            project.getDatabase2().saveRecord("MAT", CatalogueDatabaseH2Test.mat("4711", "B-4711-A", ""), null);
            project.getDatabase2().saveRecord("MAT", CatalogueDatabaseH2Test.mat("4712", "B-4712", ""), null);
            DWFile pdf = DWFile.get(dir.resolve("Stueckliste.pdf").toString());

            Session2 session = SessionManager.getInstance().createSession("partsListPrint", SessionType.STANDARD, false);
            session.setAttribute("session_project", project);
            session.setAttribute("session_translation_handler", new Translator());
            try {
                // as AssemblyMainView.printList for "Aktuelle Stückliste"; the print ran without end before
                assertTimeoutPreemptively(Duration.ofSeconds(60), () -> session.runInSession(() -> new PartsListPrinter().printPartsList(
                        pdf, new AssemblyId("K-100", ""), new PartsListEntries(), "de", "DE", false, true, false, false, false, 0, false,
                        null, null, null, project, false)));
            } finally {
                SessionManager.getInstance().destroySession(session);
            }

            // The PDF is read only after the session is destroyed, and the reader is closed in
            // finally.
            PdfReader reader = new PdfReader(pdf.getPath());
            try {
                pages = reader.getNumberOfPages();
                text = new PdfTextExtractor(reader).getTextFromPage(1);
                pageSize = reader.getPageSize(1);
                // ISO-8859-1 maps every byte to exactly one char, so the raw content stream can be
                // searched with a regular expression without losing bytes.
                content = new String(reader.getPageContent(1), "ISO-8859-1");
                // This dictionary maps the resource names that Tf operators use to font
                // dictionaries, which the bold test looks up.
                fonts = reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.FONT);
            } finally {
                reader.close();
            }
        } finally {
            project.reconnectDatabase(false, false);
        }
    }

    @Test
    void thePartsListIsPrintedWithItsRowsOnOnePage() {
        assertEquals(1, pages);
        assertTrue(text.contains("B-4711-A") && text.contains("B-4712"), text);
    }

    @Test
    void thePageIsLandscape() {
        // the default layout is 2700 wide and 1900 high; on a portrait page the table ran past the right edge
        assertTrue(pageSize.getWidth() > pageSize.getHeight(), pageSize.toString());
    }

    @Test
    void theColumnHeadersAreBold() {
        // the header font replaced the cells' bold font although it was not set active
        Matcher header = Pattern.compile("/(\\w+) [\\d.]+ Tf[^()]*\\(Bestellnummer\\)Tj").matcher(content);
        assertTrue(header.find(), content);
        // PdfName.toString includes the leading slash, so the expected base font is
        // "/Helvetica-Bold".
        assertEquals("/Helvetica-Bold", fonts.getAsDict(new PdfName(header.group(1))).getAsName(PdfName.BASEFONT).toString());
    }
}
