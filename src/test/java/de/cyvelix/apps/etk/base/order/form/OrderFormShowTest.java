/*
 * Runs the order view through a return to it and checks that nothing the user typed is lost. It
 * builds a catalogue-backed project with a package configuration and opens a session that holds
 * that project and a translator. It saves orders "1" and "2" for the form's current user and types
 * a subject and order type into the header. It then calls onShow and onFormChanged, in that order.
 * The assertions expect order "2" to stay selected and both header values to survive. The session
 * is destroyed before the project is disconnected.
 */
package de.cyvelix.apps.etk.base.order.form;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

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
import de.cyvelix.util.file.DWFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Bestellansicht: wer die Ansicht verlässt und wieder zeigt (Suche → Bestellung), findet dieselbe Bestellung
 * mit seinen Kopfangaben (Betreff, Bestellart) wieder; das Zeigen füllte die Bestellungsliste neu, womit die erste
 * Bestellung gewählt war, und lud sie, ohne die Eingaben zu speichern.
 */
class OrderFormShowTest {

    @Test
    void showingTheOrderViewAgainKeepsTheOrderAndItsHeaderEdits(@TempDir Path dir) throws Exception {
        // The catalogue is opened with the tables BEST_H, BESTELL, SBDETAIL and KEYVALUE in the
        // temp directory. Its own project is disconnected right away, and the test works on a
        // second project built over the same Etk.dwk and etk_viewer.config.
        EtkProject catalogue = CatalogueDatabaseH2Test.openCatalogue(dir, "BEST_H", "BESTELL", "SBDETAIL", "KEYVALUE");
        catalogue.reconnectDatabase(false, false);
        ConfigBase packageConfig = new ConfigBase(XmlConfigContainer.openFile(dir.resolve("etk_viewer.config").toFile(), true, false));
        CachedEtkDb db = new CachedEtkDb(packageConfig);
        EtkProject project = new EtkProject(EtkMiscHelper.getConfig(DWFile.get(dir.resolve("Etk.dwk").toString()), false), packageConfig, db);
        // The database is initialized with the project's configuration before
        // reconnectDatabase(true, true) connects it.
        db.initialize(project.getConfig(), true);
        project.reconnectDatabase(true, true);
        Session2 session = SessionManager.getInstance().createSession("orderFormShow", SessionType.STANDARD, true);
        try {
            // Both attributes are set before DefaultOrderForm and OrderForm are constructed, so
            // the form objects find them in the session when they are created.
            session.setAttribute("session_project", project);
            session.setAttribute("session_translation_handler", new Translator());
            DefaultOrderForm access = new DefaultOrderForm(new AbstractFormConnector(null));
            Order.createOrder(project, access.getOrderModel().getCurrentUser(), "1").save();
            // Order "2" is created after order "1". The assertion below expects "2", not the first
            // entry of the order list, to remain selected after showing.
            Order.createOrder(project, access.getOrderModel().getCurrentUser(), "2").save();
            OrderForm form = new OrderForm(access, null);
            access.setCurrentForm(form);
            form.setFieldValue("BEST_H", "B_BETREFF", "Pumpen");
            // Both values are only in the form, never saved, so they can only pass the assertions
            // if showing does not reload the order from the database.
            form.setFieldValue("BEST_H", "B_ART", "2");

            // wie ViewerMainForm.showForm beim Zurückkehren in die Ansicht
            form.onShow();
            // A null second argument is passed here, exactly as the test expects the view switch
            // to do.
            form.onFormChanged(form, null);

            assertEquals("2", form.getSelectedOrderId());
            assertEquals("Pumpen", form.getFieldValue("BEST_H", "B_BETREFF"));
            assertEquals("2", form.getFieldValue("BEST_H", "B_ART"));
        } finally {
            // Cleanup runs in finally so that a failed assertion still removes the session and
            // releases the H2 files.
            SessionManager.getInstance().destroySession(session);
            project.reconnectDatabase(false, false);
        }
    }
}
