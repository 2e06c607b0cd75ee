/*
 * Checks that clicking the order icon of a parts-list row raises an OrderPositionEvent for that
 * row's material. The test reuses PartListHotspotTest.withPartList and registers an observer for
 * OrderPositionEvent on the form's project. It then calls onIconClicked with a ListItemStyle of
 * icon type itBestell for the entry at hotspot "1".
 */
package de.cyvelix.apps.etk.base.mechanic.listview.forms;

import de.cyvelix.apps.etk.base.project.events.OrderPositionEvent;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListIconOrder;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.ViewerLinkSpec;
import de.cyvelix.util.misc.observer.ObserverCallback;
import de.cyvelix.util.misc.observer.ObserverEvent;
import de.cyvelix.util.misc.observer.ObserverRegistrations;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Ein Klick auf das Bestell-Symbol (IconBestell) einer Zeile der Stückliste legt den Eintrag in den Warenkorb.
 */
class PartListOrderIconTest {

    @Test
    void theOrderIconOrdersItsEntry(@TempDir Path dir) throws Exception {
        PartListHotspotTest.withPartList(dir, list -> {
            List<OrderPositionEvent> orders = new ArrayList<>();
            ObserverRegistrations source = new ObserverRegistrations();
            // Collects every OrderPositionEvent fired on the project into orders.
            list.getProject().registerListener(new ObserverCallback(source, OrderPositionEvent.class) {
                @Override
                public void onEvent(ObserverEvent event) {
                    orders.add((OrderPositionEvent)event);
                }
            });
            ListItemStyle orderIcon = new ListItemStyle("");
            orderIcon.setIconType(PartsListIconOrder.PartsListIconType.itBestell);
            // In the data from withPartList, hotspot "1" is row 00010, whose material is "4711".
            list.onIconClicked(false, list.getEntriesForHotspot(new ViewerLinkSpec("1", false, 0)).get(0), orderIcon);
            // If no order was raised, get(0) throws and the test fails as well.
            assertEquals("4711", orders.get(0).getMatNr());
        });
    }
}
