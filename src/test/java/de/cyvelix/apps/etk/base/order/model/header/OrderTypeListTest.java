/*
 * Loads OrderTypeList from an in-memory configuration. In one test it loads twice with no order
 * types configured and expects three entries on the second load. In the other,
 * DATABASE/Bestellung/BestellArt is set to 2 and getCheckedNumber is expected to return 2.
 */
package de.cyvelix.apps.etk.base.order.model.header;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;

import org.junit.jupiter.api.Test;

/**
 * Bestellarten: ohne Bestellarten in der DWK legt das erste Laden DATABASE/Bestellung/BestellArt als leeren
 * Eintrag an; das nächste Laden (z.B. beim Aufbau des Hauptfensters) liest ihn wieder als "kein Wert".
 */
class OrderTypeListTest {

    @Test
    void secondLoadReadsTheEntryTheFirstLoadCreated() {
        EtkAppConfig config = new EtkAppConfig(XmlConfigContainer.newInMemoryContainer(), null);
        // This first list is thrown away; it matters only for what its load leaves in the shared
        // config.
        new OrderTypeList().load(config);
        OrderTypeList second = new OrderTypeList();
        second.load(config);

        // Three entries are expected from a configuration that held no order types before the
        // first load.
        assertEquals(3, second.getOrderTypes().size());
    }

    @Test
    void theConfiguredDefaultOrderTypeIsTheCheckedOne() {
        EtkAppConfig config = new EtkAppConfig(XmlConfigContainer.newInMemoryContainer(), null);
        // The value is written between startWriting and commit, so it is in the configuration
        // before load reads it.
        config.startWriting();
        config.setInteger("DATABASE/Bestellung/BestellArt", 2);
        config.commit();
        OrderTypeList list = new OrderTypeList();
        list.load(config);

        // a new order takes this number as its order type (B_ART); entry 0 stayed checked beside it
        assertEquals(2, list.getCheckedNumber());
    }
}
