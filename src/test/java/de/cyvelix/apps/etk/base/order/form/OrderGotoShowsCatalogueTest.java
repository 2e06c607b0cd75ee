/*
 * Checks that adding a basket position that carries a parts-list path brings the catalogue view to
 * the front. Four KATALOG rows give root "0" an entry for assembly K-100, which holds material
 * 4712 at row 00010. On the GUI thread, the viewer main window is opened, an order form is created
 * through the viewer and shown, and a position is added as if from the parts list of K-100. The
 * displayed form must then be a mechanic form. The finally block resets the ViewerStarter
 * instance, the session and the database.
 */
package de.cyvelix.apps.etk.base.order.form;

import static de.cyvelix.apps.etk.base.viewermain.forms.ViewerMainFormTest.onGuiThread;
import static de.cyvelix.apps.etk.base.viewermain.forms.ViewerMainFormTest.openMainWindow;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import de.cyvelix.apps.etk.base.forms.AbstractFormConnector;
import de.cyvelix.apps.etk.base.mechanic.mainview.forms.AbstractMechanicForm;
import de.cyvelix.apps.etk.base.mechanic.mainview.forms.MechanicMainViewFormTest;
import de.cyvelix.apps.etk.base.order.model.BasketOrderUpdater;
import de.cyvelix.apps.etk.base.order.model.basket.OrderBasket;
import de.cyvelix.apps.etk.base.order.model.basket.OrderOrigin;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.events.OrderPositionEvent;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.apps.etk.base.viewermain.forms.ViewerMainForm;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.SessionType;
import de.cyvelix.util.math.Decimal;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * "Gehe zu" auf eine Warenkorbposition mit Stücklistenpfad: der Teilekatalog zeigt die Position und kommt nach vorn
 * (vorher blieb die Bestellansicht angezeigt, wie früher die Suche bei einem Suchtreffer).
 */
class OrderGotoShowsCatalogueTest {

    @Test
    void goingToABasketEntryShowsTheCatalogueView(@TempDir Path dir) throws Exception {
        EtkProject project = MechanicMainViewFormTest.openProject(dir);
        // Each quadruple is K_VARI, K_LFDNR, K_MATNR and K_SACH; version fields are empty.
        for (String[] entry : new String[][]{ { "0", "00000", "", "0" }, { "0", "00010", "", "K-100" }, { "K-100", "00000", "", "K-100" },
                                                { "K-100", "00010", "4712", "" } }) {
            project.getDatabase2().saveRecord("KATALOG", MechanicMainViewFormTest.rec("K_VARI", entry[0], "K_VER", "", "K_LFDNR", entry[1],
                                                                                      "K_MATNR", entry[2], "K_MVER", "", "K_SACH", entry[3], "K_SVER", ""), null);
        }
        Session2 session = SessionManager.getInstance().createSession("orderGoto", SessionType.STANDARD, true);
        try {
            // auf dem EDT, wie SearchHitShowsCatalogueTest (siehe ViewerMainFormTest.onGuiThread)
            onGuiThread(session, () -> {
                ViewerMainForm viewer = openMainWindow(dir, project, session);
                // die Bestellansicht, wie sie createViews mit der Lizenz "Order-Base" über FormFactory.createOrderForm anlegt
                OrderForm order = (OrderForm)project.getViewer().createOrderForm(new DefaultOrderForm((AbstractFormConnector)viewer.getConnector()), viewer);
                // The order view is shown first, so the assertion detects a switch away from it.
                viewer.showForm(AbstractOrderForm.class);

                // wie AssemblyPartListForm.orderSelectedEntries: mit dem Pfad der Stückliste von K-100
                PartsListEntries path = new PartsListEntries();
                // The path leads from root row 00010, which points to K-100, to K-100 itself with
                // an empty running number.
                path.add(new PartListEntryId("0", "", "00010"));
                path.add(new PartListEntryId("K-100", "", ""));
                OrderBasket basket = order.getContext().getBasket().getOrderBasket();
                // The position names K-100 row 00010 with material 4712, origin CATALOG, the path
                // above and quantity 1.
                OrderPositionEvent fromPartsList = new OrderPositionEvent("K-100", "", "00010", "4712", "", OrderOrigin.CATALOG, path, new Decimal(1));
                // The position is passed to onEntryAdded of the order form with index 0, and the
                // test expects this call to bring the catalogue view forward.
                order.onEntryAdded(basket, BasketOrderUpdater.createItem(fromPartsList, "1", false, basket), 0);

                // The displayed form must be an AbstractMechanicForm, not the order view shown
                // above.
                assertTrue(viewer.getDisplayedForm() instanceof AbstractMechanicForm);
            });
        } finally {
            // Runs first in cleanup, so the viewer instance is cleared even when the assertion on
            // the GUI thread fails.
            ViewerStarter.clearInstance();
            SessionManager.getInstance().destroySession(session);
            project.reconnectDatabase(false, false);
        }
    }
}
