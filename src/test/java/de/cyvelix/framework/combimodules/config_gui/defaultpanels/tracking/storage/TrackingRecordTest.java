/*
 * Builds a TrackingRecord for a "filter" event whose parameter map holds one set and one null
 * value, and expects ul_param2 to hold only "brand:Acme". The HashMap order does not matter
 * because only one entry remains.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Tracking: the record a tracked event is stored as.
 */
class TrackingRecordTest {

    @Test
    void mapParameterWithAnUnsetValueIsRecordedWithoutIt() {
        Map<String, Object> filterValues = new HashMap<>();
        filterValues.put("brand", "Acme");
        filterValues.put("year", null);

        TrackingRecord record = new TrackingRecord("app", "session", "jdoe", null, "2024-05-06_07-08-09_000001", "filter", filterValues);

        // The null year leaves no "year" part in the recorded text.
        assertEquals("brand:Acme", record.getString("ul_param2"));
    }
}
