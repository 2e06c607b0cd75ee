/*
 * Opens a catalogue with the order tables and saves basket 1 with a subject in its header. It then
 * opens that basket in a BasketOrderForm on the GUI thread and reads the subject back.
 * ViewerStarter is started with the package configuration and cleared in finally, together with
 * the session and the database.
 */
package de.cyvelix.apps.etk.base.order.form;

import static de.cyvelix.apps.etk.base.viewermain.forms.ViewerMainFormTest.onGuiThread;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.db.CatalogueDatabaseH2Test;
import de.cyvelix.apps.etk.base.forms.AbstractFormConnector;
import de.cyvelix.apps.etk.base.misc.EtkMiscHelper;
import de.cyvelix.apps.etk.base.order.model.Order;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.SessionType;
import de.cyvelix.util.file.DWFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Responsive Bestellansicht: die Kopffelder zeigen die Werte des gespeicherten Warenkorbs (BasketOrderForm
 * las den Bestellkopf mit dem Feldnamen ohne Tabelle, unter dem er nichts führt).
 */
class BasketOrderFormHeaderTest {

    @Test
    void theHeaderFieldsShowTheStoredBasket(@TempDir Path dir) throws Exception {
        // The named tables are created with the catalogue; the order tables are the ones used
        // below.
        EtkProject catalogue = CatalogueDatabaseH2Test.openCatalogue(dir, "BEST_H", "BESTELL", "SBDETAIL", "KEYVALUE");
        // The catalogue connection is dropped, and the project is reopened with the package
        // configuration.
        catalogue.reconnectDatabase(false, false);
        ConfigBase packageConfig = new ConfigBase(XmlConfigContainer.openFile(dir.resolve("etk_viewer.config").toFile(), true, false));
        CachedEtkDb db = new CachedEtkDb(packageConfig);
        EtkProject project = new EtkProject(EtkMiscHelper.getConfig(DWFile.get(dir.resolve("Etk.dwk").toString()), false), packageConfig, db);
        // The database is initialised before the project reconnects to it.
        db.initialize(project.getConfig(), true);
        project.reconnectDatabase(true, true);
        Session2 session = SessionManager.getInstance().createSession("basketOrderForm", SessionType.STANDARD, true);
        try {
            ViewerStarter.start(packageConfig);
            session.setAttribute("session_project", project);
            session.setAttribute("session_translation_handler", new Translator());
            // DefaultOrderForm supplies the order model and the current user, and it is passed on
            // to BasketOrderForm.
            DefaultOrderForm access = new DefaultOrderForm(new AbstractFormConnector(null));
            Order order = Order.createOrder(project, access.getOrderModel().getCurrentUser(), "1");
            // The header is written under the combined name TABLE.FIELD, while the form is read
            // below with table and field given separately.
            order.getHeader().setFieldValue("BEST_H.B_BETREFF", "Pumpen");
            // The basket is saved before any form is created, so the form can only get the value
            // from storage.
            order.save();

            // auf dem EDT (siehe ViewerMainFormTest.onGuiThread): der Neuaufbau der Warenkorbliste (onOrderChanged per
            // Session2.invokeLater) läuft sofort, statt die Kopffelder neu anzulegen, während der Test sie füllt
            onGuiThread(session, () -> {
                BasketOrderForm form = new BasketOrderForm(access, null);
                // setCurrentOrder loads basket 1 into the form before its header fields are read.
                form.setCurrentOrder("1");

                assertEquals("Pumpen", form.getFieldValue("BEST_H", "B_BETREFF"));
            });
        } finally {
            // clearInstance is paired with the start call above and runs before the session and
            // the database are released.
            ViewerStarter.clearInstance();
            SessionManager.getInstance().destroySession(session);
            project.reconnectDatabase(false, false);
        }
    }
}
