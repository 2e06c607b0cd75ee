/*
 * Checks UpdateDateChecker, built from an UpdateManagerConfig whose BaseRange and Range are set in
 * an in-memory config. computeCheckDate adds Range slices to a yyyyMMdd date, and isUpdateDue is
 * asked with a config that holds no stored date.
 */
package de.cyvelix.apps.etk.base.updatemanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;

import org.junit.jupiter.api.Test;

/**
 * Update-Manager: UpdateManagerForm fragt {@link UpdateDateChecker#isUpdateDue} mit der aus der DWK gelesenen
 * {@link UpdateManagerConfig}; der nächste Prüftermin ist das letzte Datum plus Range mal Zeitscheibe (BaseRange
 * 0/1/2 = Tag/Woche/Monat).
 */
class UpdateDateCheckerTest {

    private static UpdateDateChecker checker(int baseRange, int range) {
        EtkAppConfig config = new EtkAppConfig(XmlConfigContainer.newInMemoryContainer(), null);
        config.setInt("REDSYS/Update/DateSlice/BaseRange", baseRange);
        config.setInt("REDSYS/Update/DateSlice/Range", range);
        return new UpdateDateChecker(new UpdateManagerConfig(config));
    }

    @Test
    void checkDateIsRangeTimesTheConfiguredSlice() throws Exception {
        // From 2024-02-29, two days give 2024-03-02 and two weeks give 2024-03-14, crossing the
        // leap day of 2024.
        assertEquals("20240302", checker(0, 2).computeCheckDate("20240229"));
        assertEquals("20240314", checker(1, 2).computeCheckDate("20240229"));
        // Two months from 2024-02-28 land on 2024-04-28. One month from 2024-01-31 is clamped to
        // 2024-02-29, the last day of February in 2024.
        assertEquals("20240428", checker(2, 2).computeCheckDate("20240228"));
        assertEquals("20240229", checker(2, 1).computeCheckDate("20240131"));
        // eine unbekannte Zeitscheibe bleibt bei Tagen
        assertEquals("20240301", checker(7, 1).computeCheckDate("20240229"));
    }

    @Test
    void withoutStoredDateTheCountStartsToday() {
        EtkAppConfig appConfig = new EtkAppConfig(XmlConfigContainer.newInMemoryContainer(), null);

        // With no stored date, a range of one day is not yet due, while a range of zero is due at
        // once.
        assertFalse(checker(0, 1).isUpdateDue(appConfig));
        assertTrue(checker(0, 0).isUpdateDue(appConfig));
    }
}
