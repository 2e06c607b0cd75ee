/*
 * Tests the order basket on an H2 catalogue. Before each test one KATALOG position is stored
 * (assembly K-100, position 00010, part 4711, quantity 2) and the database is reconnected; after
 * each test it is disconnected. The tests cover four cases: adding a catalogue position through
 * prepareEvent, determineQuantity, createItem and addEntry; the navigation path an item keeps; a
 * line total followed by the item's currency, in a catalogue of the test's own; and the fallback
 * of resolveQuantity to the catalogue quantity.
 */
package de.cyvelix.apps.etk.base.order.model.basket;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.db.CatalogueDatabaseH2Test;
import de.cyvelix.apps.etk.base.order.model.BasketOrderUpdater;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.events.EventConstants;
import de.cyvelix.apps.etk.base.project.events.OrderPositionEvent;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.SessionType;
import de.cyvelix.util.math.Decimal;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Warenkorb auf der Katalogdatenbank (H2-Datei im Temp-Verzeichnis, Projekt unterhalb der Lizenzprüfung wie in
 * CatalogueDatabaseH2Test): eine Stücklistenposition kommt wie in AbstractOrderForm.addItemsWithQuantity/createBasketEntry
 * in den Warenkorb (BasketOrderUpdater.prepareEvent, determineQuantity, createItem, OrderBasket.addEntry bei gesperrtem
 * Warenkorb, also noch ohne Speichern); ohne angegebene Menge gilt die Menge der Katalogposition.
 */
class OrderBasketH2Test {

    /**
     * Opened with the KATALOG row in catalogue() and disconnected in disconnect(). The price test
     * works on a catalogue of its own.
     */
    private EtkProject project;

    @BeforeEach
    void catalogue(@TempDir Path dir) throws Exception {
        // Only the KATALOG table is needed for the position.
        project = CatalogueDatabaseH2Test.openCatalogue(dir, "KATALOG");
        CachedEtkDb db = project.getDatabase2();
        EtkRecord position = new EtkRecord();
        position.addField("K_VARI", "K-100");
        position.addField("K_VER", "");
        position.addField("K_LFDNR", "00010");
        position.addField("K_MATNR", "4711");
        position.addField("K_MVER", "");
        // K_MENGE 2 is the quantity resolveQuantity returns when no quantity is given.
        position.addField("K_MENGE", "2");
        db.saveRecord("KATALOG", position, null);
        // Neustart auf der angelegten Katalogdatenbank, wie der Viewer sie vorfindet
        project.reconnectDatabase(false, false);
        project.reconnectDatabase(true, true);
    }

    @AfterEach
    void disconnect() {
        project.reconnectDatabase(false, false);
    }

    @Test
    void aPartsListEntryAddedToTheBasketCarriesItsPartAndQuantity() {
        OrderBasket basket = new OrderBasket(project);
        // The basket is set up for user anna and "1".
        basket.init("anna", "1");
        // The event carries no part number, so the 4711 checked below can only come from the
        // stored KATALOG row. The requested quantity is 3.
        OrderPositionEvent event = new OrderPositionEvent("K-100", "", "00010", "", "", OrderOrigin.CATALOG,
                                                          new PartsListEntries(), new Decimal(3));
        BasketOrderUpdater.prepareEvent(project, event);
        // The result is passed straight to createItem.
        String quantity = BasketOrderUpdater.determineQuantity(project, event, "3");
        // The basket is never resumed in this test, so it stays suspended for the addEntry call
        // and the assertions.
        basket.incrementSuspend();
        basket.addEntry(BasketOrderUpdater.createItem(event, quantity, false, basket), false);

        assertEquals(1, basket.getSize());
        assertEquals("4711", basket.getEntry(0).getFixedFields().getFieldString(OrderFixedField.PARTNO));
        assertEquals("00010", basket.getEntry(0).getKLfdnr());
        // 3.0 comes from the requested 3, not from the catalogue quantity 2.
        assertEquals(3.0, basket.getTotalQuantity());
    }

    @Test
    void aPartsListEntryAddedToTheBasketCarriesItsPath() {
        OrderBasket basket = new OrderBasket(project);
        // The path starts at the root assembly "0" at position 00010, then K-100 is appended as
        // the second entry.
        PartsListEntries path = new PartsListEntries(new AssemblyId("0", ""));
        path.setKLfdnr(0, "00010");
        path.addAssembly(new AssemblyId("K-100", ""));
        OrderPositionEvent event = new OrderPositionEvent("K-100", "", "00010", "4711", "", OrderOrigin.CATALOG, path, new Decimal(1));

        // The item is created before the expected path gets the position of its second entry.
        BasketItem item = BasketOrderUpdater.createItem(event, "1", false, basket);

        // Sprungziel von "Gehe zu": K-100, Position 00010
        path.setKLfdnr(1, "00010");
        // The item's stored path is parsed back and compared with the expected path entries.
        assertEquals(path, EventConstants.parseNavigationPath(item.getPath(), project, false).getPathEntries());
    }

    @Test
    void theItemSumShowsTheLineTotalInTheItemsCurrency(@TempDir Path dir) throws Exception {
        // Preise ohne eigenes Währungszeichen, so dass die Währung der Position angehängt wird
        ConfigBase dwkConfig = new ConfigBase(XmlConfigContainer.openFile(dir.resolve("Etk.dwk").toFile(), true, false));
        dwkConfig.startWriting();
        dwkConfig.setBoolean("VIEWER/Preis/PreisGlobalVisConfig", true);
        dwkConfig.commit();
        EtkProject catalogue = CatalogueDatabaseH2Test.openCatalogue(dir);
        OrderPositionEvent event = new OrderPositionEvent("K-100", "", "00010", "4711", "", OrderOrigin.CATALOG,
                                                          new PartsListEntries(), new Decimal(2));
        // Quantity 2, on a basket of the new catalogue.
        BasketItem item = BasketOrderUpdater.createItem(event, "2", false, new OrderBasket(catalogue));
        // A total of 25 and the currency USD are set directly on the item.
        item.setFieldValue(OrderFixedField.TOTAL, "25");
        item.setFieldValue(OrderFixedField.WKZ, "USD");
        // die Preisformatierung liest die Oberflächensprache über den ViewerStarter der Sitzung
        Session2 session = SessionManager.getInstance().createSession("basketItemPrice", SessionType.STANDARD, true);
        try {
            // Started with etk_viewer.config from the same directory and cleared with
            // clearInstance in the finally block.
            ViewerStarter.start(new ConfigBase(XmlConfigContainer.openFile(dir.resolve("etk_viewer.config").toFile(), true, false)));
            session.setAttribute("session_project", catalogue);

            // wie OrderBasketPanel die Summe der Zeile holt: mit der Sprache der Oberfläche
            String sum = item.formatPrice("DE");

            // The expected text is the catalogue's own formatting of 25 for PREISE.P_PREIS, then a
            // space and USD, whatever number format the catalogue gives.
            assertEquals(catalogue.getDbConfig().formatPrice("PREISE", "P_PREIS", "25") + " USD", sum);
        } finally {
            // Cleanup order: the viewer instance first, then the session, then the catalogue
            // connection.
            ViewerStarter.clearInstance();
            SessionManager.getInstance().destroySession(session);
            catalogue.reconnectDatabase(false, false);
        }
    }

    @Test
    void withoutAGivenQuantityTheCatalogueQuantityCounts() {
        OrderBasket basket = new OrderBasket(project);

        // With an empty quantity, the position K-100/00010 supplies its stored 2. A given "5" is
        // returned as it is.
        assertEquals("2", basket.resolveQuantity(false, "", "K-100", "", "00010"));
        assertEquals("5", basket.resolveQuantity(false, "5", "K-100", "", "00010"));
    }
}
