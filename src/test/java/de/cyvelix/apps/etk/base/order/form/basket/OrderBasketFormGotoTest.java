/*
 * Checks that "Gehe zu" in the order basket fires no navigation event for a position without a
 * parts-list path. A catalogue with the order tables is opened, then reopened as a project on a
 * CachedEtkDb. An order form and a basket form are built, and one position with an empty
 * PartsListEntries is added and shown. An observer records every EventConstants fired on the
 * project. Each toolbar button whose text is "!!Gehe zu" is fired, and the recorded list must stay
 * empty.
 */
package de.cyvelix.apps.etk.base.order.form.basket;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.db.CatalogueDatabaseH2Test;
import de.cyvelix.apps.etk.base.forms.AbstractFormConnector;
import de.cyvelix.apps.etk.base.misc.EtkMiscHelper;
import de.cyvelix.apps.etk.base.order.form.DefaultOrderForm;
import de.cyvelix.apps.etk.base.order.form.OrderForm;
import de.cyvelix.apps.etk.base.order.model.BasketOrderUpdater;
import de.cyvelix.apps.etk.base.order.model.Order;
import de.cyvelix.apps.etk.base.order.model.basket.OrderBasket;
import de.cyvelix.apps.etk.base.order.model.basket.OrderOrigin;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.events.EtkEvent;
import de.cyvelix.apps.etk.base.project.events.EventConstants;
import de.cyvelix.apps.etk.base.project.events.OrderPositionEvent;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButton;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.SessionType;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.math.Decimal;
import de.cyvelix.util.misc.observer.ObserverCallback;
import de.cyvelix.util.misc.observer.ObserverEvent;
import de.cyvelix.util.misc.observer.ObserverRegistrations;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * "Gehe zu" im Warenkorb der Bestellansicht: eine Position aus dem Suchergebnis hat keinen Stücklistenpfad, zu ihr
 * kann nicht gesprungen werden (wie im responsiven Warenkorb); der Sprung mit dem leeren Pfad (ohne Baugruppe) endete
 * in der Katalogansicht mit einer NullPointerException.
 */
class OrderBasketFormGotoTest {

    @Test
    void aRowFromTheSearchIsNotJumpedTo(@TempDir Path dir) throws Exception {
        // The catalogue is opened with these tables and then disconnected, so the same files can
        // be reopened through CachedEtkDb below.
        EtkProject catalogue = CatalogueDatabaseH2Test.openCatalogue(dir, "KATALOG", "BEST_H", "BESTELL", "SBDETAIL", "KEYVALUE");
        catalogue.reconnectDatabase(false, false);
        ConfigBase packageConfig = new ConfigBase(XmlConfigContainer.openFile(dir.resolve("etk_viewer.config").toFile(), true, false));
        CachedEtkDb db = new CachedEtkDb(packageConfig);
        // As in PartListHotspotTest, the project is created on the database before the database is
        // initialised and connected.
        EtkProject project = new EtkProject(EtkMiscHelper.getConfig(DWFile.get(dir.resolve("Etk.dwk").toString()), false), packageConfig, db);
        db.initialize(project.getConfig(), true);
        project.reconnectDatabase(true, true);
        Session2 session = SessionManager.getInstance().createSession("orderBasketGoto", SessionType.STANDARD, true);
        try {
            session.setAttribute("session_project", project);
            session.setAttribute("session_translation_handler", new Translator());
            // The access object supplies the basket, and the controller built on it is handed to
            // the basket form below.
            DefaultOrderForm access = new DefaultOrderForm(new AbstractFormConnector(null));
            OrderForm controller = new OrderForm(access, null);
            OrderBasket basket = access.getBasket().getOrderBasket();
            // wie SearchBaseForm.addRecordsToBasket: ohne Stücklistenpfad
            OrderPositionEvent fromSearch = new OrderPositionEvent("K-100", "", "00010", "4711", "", OrderOrigin.CATALOG,
                                                                   new PartsListEntries(), new Decimal(1));
            // The item goes into the basket before the basket form exists. fillTable is called
            // explicitly so the table holds the row before the button fires.
            basket.addEntry(BasketOrderUpdater.createItem(fromSearch, "1", false, basket), false);
            OrderBasketForm basketForm = new OrderBasketForm(access, null, controller);
            basketForm.fillTable(basket, 0);
            List<ObserverEvent> jumps = new ArrayList<>();
            ObserverRegistrations registrations = new ObserverRegistrations();
            // The observer listens to all EtkEvent types but keeps only EventConstants, the event
            // used for assembly jumps in AssemblyTreeFormChildrenTest.
            project.registerListener(new ObserverCallback(registrations, EtkEvent.class) {
                @Override
                public void onEvent(ObserverEvent event) {
                    if (event instanceof EventConstants) {
                        jumps.add(event);
                    }
                }
            });

            for (AbstractGuiControl button : basketForm.getBasketToolbar().getChildren()) {
                // Buttons are matched by their untranslated text key "!!Gehe zu". The instanceof
                // check comes first because the toolbar can hold controls that are not
                // ToolButtons.
                if ((button instanceof ToolButton) && ((ToolButton)button).getText().equals("!!Gehe zu")) {
                    ((ToolButton)button).fireAction();
                }
            }

            // Comparing with an empty list means any recorded jump fails the test.
            assertEquals(List.of(), jumps);
        } finally {
            SessionManager.getInstance().destroySession(session);
            project.reconnectDatabase(false, false);
        }
    }
}
