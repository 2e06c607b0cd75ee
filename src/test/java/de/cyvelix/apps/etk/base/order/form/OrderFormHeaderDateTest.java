/*
 * Creates and saves order 1 without setting any header value, then opens it in an OrderForm. The
 * test checks that the order date shows the current day, changes a second date field through the
 * form and saves. Finally it loads the order again and reads that field from the stored header.
 */
package de.cyvelix.apps.etk.base.order.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;

import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.db.CatalogueDatabaseH2Test;
import de.cyvelix.apps.etk.base.forms.AbstractFormConnector;
import de.cyvelix.apps.etk.base.misc.EtkMiscHelper;
import de.cyvelix.apps.etk.base.order.model.Order;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.SessionType;
import de.cyvelix.util.date.DateUtils;
import de.cyvelix.util.file.DWFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Bestellansicht: die Kopffelder zeigen die Werte der gespeicherten Bestellung, z.B. das Bestelldatum eines
 * Warenkorbs, den "In den Warenkorb legen" angelegt hat, und Speichern übernimmt sie wieder (Formular und Bestellkopf
 * sprachen die Felder mit dem Feldnamen ohne Tabelle an, unter dem der Bestellkopf nichts führt: die Felder blieben leer
 * und Änderungen gingen verloren).
 */
class OrderFormHeaderDateTest {

    @Test
    void theDatesOfAStoredBasketAreShownAndSaved(@TempDir Path dir) throws Exception {
        // The named tables are created with the catalogue, whose connection is then dropped so the
        // project below is the only one connected.
        EtkProject catalogue = CatalogueDatabaseH2Test.openCatalogue(dir, "BEST_H", "BESTELL", "SBDETAIL", "KEYVALUE");
        catalogue.reconnectDatabase(false, false);
        ConfigBase packageConfig = new ConfigBase(XmlConfigContainer.openFile(dir.resolve("etk_viewer.config").toFile(), true, false));
        CachedEtkDb db = new CachedEtkDb(packageConfig);
        EtkProject project = new EtkProject(EtkMiscHelper.getConfig(DWFile.get(dir.resolve("Etk.dwk").toString()), false), packageConfig, db);
        // The database is initialised before the project reconnects to it.
        db.initialize(project.getConfig(), true);
        project.reconnectDatabase(true, true);
        Session2 session = SessionManager.getInstance().createSession("orderForm", SessionType.STANDARD, true);
        try {
            session.setAttribute("session_project", project);
            session.setAttribute("session_translation_handler", new Translator());
            DefaultOrderForm access = new DefaultOrderForm(new AbstractFormConnector(null));
            String today = DateUtils.formatNow("yyyyMMdd"); // the day may change at midnight until it is read
            // No header value is set here, so any date in B_BDATUM comes from creating or saving
            // the order.
            Order.createOrder(project, access.getOrderModel().getCurrentUser(), "1").save();

            // The form is created after the save, so it reads the stored order.
            OrderForm form = new OrderForm(access, null);

            String date = form.getFieldValue("BEST_H", "B_BDATUM");
            // Either day is accepted: an order created just before midnight and read just after
            // shows the earlier day, which today still holds.
            assertTrue(Arrays.asList(today, DateUtils.formatNow("yyyyMMdd")).contains(date), date);
            // The new value differs from the current day, so matching it after the reload shows
            // the form's change was saved.
            form.setFieldValue("BEST_H", "B_DATUM", "20991231");
            form.saveOrder();
            // loadOrder reads the order back from the database, not from the form's copy of the
            // header.
            assertEquals("20991231", Order.loadOrder(project, access.getOrderModel().getCurrentUser(), "1").getHeader()
                                          .getFieldValue("BEST_H.B_DATUM"));
        } finally {
            SessionManager.getInstance().destroySession(session);
            project.reconnectDatabase(false, false);
        }
    }
}
