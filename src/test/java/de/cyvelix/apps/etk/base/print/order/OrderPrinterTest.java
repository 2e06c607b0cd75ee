/*
 * Prints an order to PDF once for all tests and checks page 1. The setup makes MAT.M_BESTNR the
 * order field in Etk.dwk and builds a project with a package configuration, then converts every
 * table. It stores position K-100/00010 with material 4711, the MAT record carrying B-4711-A, a
 * BEST_H header for order "1" and a basket entry of quantity 3. printOrderToPdf runs inside a
 * session under a 60-second preemptive timeout, and the page text and size are kept in static
 * fields for the tests.
 */
package de.cyvelix.apps.etk.base.print.order;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.db.CatalogueDatabaseH2Test;
import de.cyvelix.apps.etk.base.db.DbTableConverter;
import de.cyvelix.apps.etk.base.misc.EtkMiscHelper;
import de.cyvelix.apps.etk.base.order.model.BasketOrderUpdater;
import de.cyvelix.apps.etk.base.order.model.OrderConst;
import de.cyvelix.apps.etk.base.order.model.basket.OrderBasket;
import de.cyvelix.apps.etk.base.order.model.basket.OrderOrigin;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.events.OrderPositionEvent;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.SessionType;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.math.Decimal;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Druck der Bestellung, wie AbstractOrderForm.printOrder ihn aufsetzt: eine Bestellung (BEST_H) mit einer Position im
 * Warenkorb, die Warenkorbspalte ist die Bestellnummer. Die Feldnamen "Präfix.Name" der Vorlage wurden verkehrt herum geteilt
 * (PasSqlNames.setSqlNames), und die Spalte einer Position wurde unter dem Feldnamen statt unter ihrem Identifier gesucht:
 * Titel und Zeilen blieben leer.
 */
class OrderPrinterTest {

    @TempDir
    static Path dir;

    static String text;
    static Rectangle pageSize;

    @BeforeAll
    static void printTheOrder() throws Exception {
        ConfigBase dwk = new ConfigBase(XmlConfigContainer.openFile(dir.resolve("Etk.dwk").toFile(), true, false));
        dwk.startWriting();
        // The basket column is the order number from MAT, so the printed row shows B-4711-A rather
        // than material 4711.
        dwk.setString("DATABASE/Bestellfelder/Felder/Feld1/TypName/Mechanik", "MAT.M_BESTNR");
        dwk.setString("DATABASE/Bestellfelder/Felder/Feld1/Verwendungsfeld", "true");
        dwk.commit();
        // This first project only prepares the catalogue files and is disconnected before the
        // printing project is built.
        CatalogueDatabaseH2Test.openCatalogue(dir).reconnectDatabase(false, false);
        ConfigBase packageConfig = new ConfigBase(XmlConfigContainer.openFile(dir.resolve("etk_viewer.config").toFile(), true, false));
        CachedEtkDb db = new CachedEtkDb(packageConfig);
        EtkProject project = new EtkProject(EtkMiscHelper.getConfig(DWFile.get(dir.resolve("Etk.dwk").toString()), false), packageConfig, db);
        db.initialize(project.getConfig(), true);
        project.reconnectDatabase(true, true);
        try {
            // Every table in the description is converted before the records below are stored.
            for (DbAttributeTable table : new ArrayList<>(project.getConfig().getDatabaseDescription().getTables())) {
                new DbTableConverter().convertTable(project, table.getName(), false, project);
            }
            EtkRecord position = new EtkRecord();
            position.addField("K_VARI", "K-100");
            position.addField("K_VER", "");
            position.addField("K_LFDNR", "00010");
            position.addField("K_MATNR", "4711");
            position.addField("K_MVER", "");
            position.addField("K_MENGE", "2");
            project.getDatabase2().saveRecord("KATALOG", position, null);
            project.getDatabase2().saveRecord("MAT", CatalogueDatabaseH2Test.mat("4711", "B-4711-A", ""), null);
            // The header and the basket both use the user name reported for this project, while
            // printOrderToPdf receives only the order id "1".
            String user = BasketOrderUpdater.getCurrentUserName(project);
            EtkRecord head = new EtkRecord();
            head.addField("B_USER", user);
            head.addField("B_SATZID", "1");
            // Order type 0 is the one whose text, "Bestellung", the title test expects.
            head.addField("B_ART", "0");
            // the supplier's name (B_EMPF + NAME)
            head.addField("B_EMPF1", "Lieferant Nord");
            project.getDatabase2().saveRecord("BEST_H", head, null);
            OrderBasket basket = new OrderBasket(project);
            basket.init(user, "1");
            // The material number is left empty and filled from position K-100/00010 on the way
            // into the basket, so the row can show B-4711-A.
            OrderPositionEvent event = new OrderPositionEvent("K-100", "", "00010", "", "", OrderOrigin.CATALOG, new PartsListEntries(), new Decimal(3));
            BasketOrderUpdater.prepareEvent(project, event);
            // The basket is not suspended here, unlike in the basket test. The second argument is
            // true.
            basket.addEntry(BasketOrderUpdater.createItem(event, "3", false, basket), true);

            DWFile pdf = DWFile.get(dir.resolve("Bestellung.pdf").toString());
            Session2 session = SessionManager.getInstance().createSession("orderPrint", SessionType.STANDARD, false);
            session.setAttribute("session_project", project);
            session.setAttribute("session_translation_handler", new Translator());
            try {
                // The print runs on the timeout's own thread through runInSession and is aborted
                // after 60 seconds.
                assertTimeoutPreemptively(Duration.ofSeconds(60), () -> session.runInSession(() -> new OrderPrinter().printOrderToPdf(
                        pdf, OrderConst.OrderType.ORDER, "1", "Etk", "DE", project, false)));
            } finally {
                SessionManager.getInstance().destroySession(session);
            }
            PdfReader reader = new PdfReader(pdf.getPath());
            try {
                // Only page 1 is read, so every text assertion assumes the whole order fits on the
                // first page.
                text = new PdfTextExtractor(reader).getTextFromPage(1);
                pageSize = reader.getPageSize(1);
            } finally {
                reader.close();
            }
        } finally {
            project.reconnectDatabase(false, false);
        }
    }

    @Test
    void theTitleNamesTheOrderType() {
        // MISC.TYPE: the order type's text
        assertTrue(text.contains("Bestellung"), text);
    }

    @Test
    void theBasketRowIsPrinted() {
        assertTrue(text.contains("B-4711-A"), text);
    }

    @Test
    void theSupplierNameIsPrintedOnce() {
        // the supplier block's extra rows repeated all its address fields below the fixed ones
        assertTrue(text.contains("Lieferant Nord"), text);
        // contains has already shown at least one occurrence, so equal first and last positions
        // mean the name appears exactly once.
        assertEquals(text.indexOf("Lieferant Nord"), text.lastIndexOf("Lieferant Nord"), text);
    }

    @Test
    void thePageIsLandscape() {
        // the order layout (list 100-2700 wide, print area 1900 high) is a landscape page; it was printed portrait
        assertTrue(pageSize.getWidth() > pageSize.getHeight(), pageSize.toString());
    }
}
