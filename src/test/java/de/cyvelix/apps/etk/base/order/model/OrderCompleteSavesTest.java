/*
 * Checks that Order.complete writes the order back to the database. Each test creates order "1"
 * for user "anna" and changes it in memory. It then calls complete, reloads the order through
 * loadOrder and reads the stored value. One test edits the name in the first header address. The
 * other empties the order date and expects the current date in yyyyMMdd format.
 */
package de.cyvelix.apps.etk.base.order.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;

import de.cyvelix.apps.etk.base.address.model.AddressFieldTyp;
import de.cyvelix.apps.etk.base.db.CatalogueDatabaseH2Test;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.util.date.DateUtils;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Export und Druck der Bestellung lesen die Bestellung aus der Datenbank; AbstractOrderForm.exportOrder/printOrder
 * (und saveOrder) vervollständigen sie vorher mit Order.complete. Eine eben geänderte Adresse fehlte im Export, weil
 * complete die Bestellung nicht speicherte.
 */
class OrderCompleteSavesTest {

    @Test
    void aCompletedOrderIsReadBackWithItsEditedAddress(@TempDir Path dir) throws Exception {
        EtkProject project = CatalogueDatabaseH2Test.openCatalogue(dir, "BEST_H", "BESTELL", "SBDETAIL", "KEYVALUE");
        try {
            Order order = Order.createOrder(project, "anna", "1");
            // The order is saved before the address edit, so the edit after this line exists only
            // in memory until complete runs.
            order.save();
            order.getHeaders(true).get(0).getField(AddressFieldTyp.A_NAME).setValue("Werkstatt Nord");
            order.complete();

            // loadOrder builds a fresh Order from the database, so the name it returns is whatever
            // complete stored, not the edited object in memory.
            assertEquals("Werkstatt Nord", Order.loadOrder(project, "anna", "1").getHeaders(true).get(0)
                                                .getField(AddressFieldTyp.A_NAME).getValue());
        } finally {
            project.reconnectDatabase(false, false);
        }
    }

    @Test
    void anEmptyOrderDateIsCompletedWithToday(@TempDir Path dir) throws Exception {
        EtkProject project = CatalogueDatabaseH2Test.openCatalogue(dir, "BEST_H", "BESTELL", "SBDETAIL", "KEYVALUE");
        try {
            Order order = Order.createOrder(project, "anna", "1");
            // There is no save before complete here, so the reload below only finds order "1" if
            // complete stores it.
            order.getHeader().setFieldValue("BEST_H.B_BDATUM", "");
            String today = DateUtils.formatNow("yyyyMMdd"); // the day may change at midnight until it is read
            order.complete();

            String date = Order.loadOrder(project, "anna", "1").getHeader().getRecord().getField("B_BDATUM").getAsString();
            // The date is accepted if it equals either the day taken before complete or the day
            // taken after the reload. The second argument is the message, and it prints the stored
            // date if the assertion fails.
            assertTrue(Arrays.asList(today, DateUtils.formatNow("yyyyMMdd")).contains(date), date);
        } finally {
            project.reconnectDatabase(false, false);
        }
    }
}
