/*
 * Builds FilterSettings that hold a single active filter type with one filter item on table MAT,
 * then calls matchesTable against hand-made attribute records. The tests cover single-value
 * (EINZEL) and range (GRENZEN) items, each with NORMAL and NEGATIVE logic, for alphanumeric,
 * numeric and date filters. They also show the viewer-mode flag passed to the FilterSettings
 * constructor. No database is used, because records are built in memory with origin FROM_DB.
 */
package de.cyvelix.apps.etk.base.project.filter;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;

import org.junit.jupiter.api.Test;

/**
 * Anzeigefilter: {@link FilterSettings#matchesTable} entscheidet je gelesenem Datensatz, ob er zu den aktiven
 * Filtern passt (so wie EtkDbHelper.applyDisplayFilter es hinter der Lizenzprüfung aufruft). Alphanumerische Filter
 * prüft StringFilter, numerische und Datumsfilter LongFilter.
 */
class FilterSettingsTest {

    /**
     * Creates one active type named "Farbe" with the given art, logic, item and allowed values,
     * wraps it in a one-element list, and marks the settings loaded after setting the types.
     * viewerMode only goes to the constructor.
     */
    private static FilterSettings settings(boolean viewerMode, FilterArt art, FilterLogic logic, Filter item, String... values) {
        EtkFilterTyp type = new EtkFilterTyp();
        type.setName("Farbe");
        type.setActive(true);
        type.setArt(art);
        type.setLogic(logic);
        type.getFilterItems().add(item);
        for (String value : values) {
            type.addFilterValue(value);
        }
        List<EtkFilterTyp> types = new ArrayList<>();
        types.add(type);
        FilterSettings settings = new FilterSettings(viewerMode);
        settings.setFilterTypes(types);
        settings.setLoaded(true);
        return settings;
    }

    /**
     * The item always targets MAT. from and to are field names, not values: an EINZEL item uses
     * only the from field, while a GRENZEN item reads the lower bound from the from field and the
     * upper bound from the to field.
     */
    private static Filter item(FilterType filterType, String from, String to) {
        Filter item = new Filter();
        item.setTableName("MAT");
        item.setFromValue(from);
        item.setToValue(to);
        item.setFilterType(filterType);
        return item;
    }

    /**
     * Takes alternating field names and values; an odd count makes i + 1 run past the array and
     * throw.
     */
    private static DBDataObjectAttributes record(String... fieldsAndValues) {
        DBDataObjectAttributes attributes = new DBDataObjectAttributes();
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            attributes.addField(fieldsAndValues[i], fieldsAndValues[i + 1], DBActionOrigin.FROM_DB);
        }
        return attributes;
    }

    @Test
    void recordsPassWhenTheirValueOrOneOfTheirListedValuesMatches() {
        // Single-value alphanumeric filter on M_FARBE with the one allowed value "rot".
        FilterSettings filter = settings(false, FilterArt.ALPHANUM, FilterLogic.NORMAL, item(FilterType.EINZEL, "M_FARBE", ""), "rot");

        assertTrue(filter.isFilterActive());
        assertTrue(filter.matchesTable("MAT", record("M_FARBE", "rot"), "DE"));
        // "gelb,rot" passes because "rot" is one of its comma-separated values.
        assertTrue(filter.matchesTable("MAT", record("M_FARBE", "gelb,rot"), "DE"));
        // Neither "blau" nor "gruen" is "rot", so the record is filtered out.
        assertFalse(filter.matchesTable("MAT", record("M_FARBE", "blau;gruen"), "DE"));
        // leerer Wert und fremde Tabelle schränken nicht ein
        assertTrue(filter.matchesTable("MAT", record("M_FARBE", ""), "DE"));
        // The item is bound to MAT, so a record read from KAPITEL passes whatever it holds.
        assertTrue(filter.matchesTable("KAPITEL", record("M_FARBE", "blau;gruen"), "DE"));
    }

    @Test
    void alphanumericRangeFilterKeepsRecordsWhoseBoundsEncloseTheValue() {
        // The filter value is "B", and a record passes when its M_VON to M_BIS range contains B.
        FilterSettings filter = settings(false, FilterArt.ALPHANUM, FilterLogic.NORMAL, item(FilterType.GRENZEN, "M_VON", "M_BIS"), "B");

        // A to C contains B, so the record passes; C to D starts after B, so it fails.
        assertTrue(filter.matchesTable("MAT", record("M_VON", "A", "M_BIS", "C"), "DE"));
        assertFalse(filter.matchesTable("MAT", record("M_VON", "C", "M_BIS", "D"), "DE"));
        // An empty lower bound leaves the range open below: up to C contains B and passes, while
        // up to A does not and fails.
        assertTrue(filter.matchesTable("MAT", record("M_VON", "", "M_BIS", "C"), "DE"));
        assertFalse(filter.matchesTable("MAT", record("M_VON", "", "M_BIS", "A"), "DE"));
    }

    @Test
    void negativeAlphanumericRangeFilterWithOnlyTheUpperBoundDropsRecordsUpToThatBound() {
        // Same range item, but NEGATIVE drops the records that would have matched.
        FilterSettings filter = settings(false, FilterArt.ALPHANUM, FilterLogic.NEGATIVE, item(FilterType.GRENZEN, "M_VON", "M_BIS"), "B");

        // The open range up to C contains B, so the record is dropped; up to A does not contain
        // it, so that record is kept.
        assertFalse(filter.matchesTable("MAT", record("M_VON", "", "M_BIS", "C"), "DE"));
        assertTrue(filter.matchesTable("MAT", record("M_VON", "", "M_BIS", "A"), "DE"));
    }

    @Test
    void negativeNumericRangeFilterWithOnlyTheLowerBoundDropsRecordsFromThatBoundOn() {
        // Numeric range with only a lower bound: from 40 upward contains 42, so the record is
        // dropped, while from 50 upward does not, so that record is kept.
        FilterSettings filter = settings(false, FilterArt.NUMERISCH, FilterLogic.NEGATIVE, item(FilterType.GRENZEN, "M_VON", "M_BIS"), "42");

        assertFalse(filter.matchesTable("MAT", record("M_VON", "40", "M_BIS", ""), "DE"));
        assertTrue(filter.matchesTable("MAT", record("M_VON", "50", "M_BIS", ""), "DE"));
    }

    @Test
    void numericFilterComparesNumbersAndTheViewerModeRejectsEmptyValues() {
        // One item is shared by three settings that differ only in logic and viewer mode.
        Filter item = item(FilterType.EINZEL, "M_MENGE", "");
        FilterSettings filter = settings(false, FilterArt.NUMERISCH, FilterLogic.NORMAL, item, "42");
        FilterSettings negative = settings(false, FilterArt.NUMERISCH, FilterLogic.NEGATIVE, item, "42");
        FilterSettings exact = settings(true, FilterArt.NUMERISCH, FilterLogic.NORMAL, item, "42");

        // 42 equals the value and passes; 43 fails; the NEGATIVE settings invert both results.
        assertTrue(filter.matchesTable("MAT", record("M_MENGE", "42"), "DE"));
        assertFalse(filter.matchesTable("MAT", record("M_MENGE", "43"), "DE"));
        assertFalse(negative.matchesTable("MAT", record("M_MENGE", "42"), "DE"));
        assertTrue(negative.matchesTable("MAT", record("M_MENGE", "43"), "DE"));
        // An empty value passes outside viewer mode, but fails once viewer mode is on, even with
        // the same item and value.
        assertTrue(filter.matchesTable("MAT", record("M_MENGE", ""), "DE"));
        assertFalse(exact.matchesTable("MAT", record("M_MENGE", ""), "DE"));
    }

    @Test
    void datePatternFilterMatchesDigitByDigit() {
        // Each "?" in the value stands for any one digit, so "????1224" needs day 1224 in the last
        // four positions: 20231224 matches, while 20231225 differs in its last digit.
        FilterSettings filter = settings(false, FilterArt.DATE, FilterLogic.NORMAL, item(FilterType.EINZEL, "M_DATUM", ""), "????1224");

        assertTrue(filter.matchesTable("MAT", record("M_DATUM", "20231224"), "DE"));
        assertFalse(filter.matchesTable("MAT", record("M_DATUM", "20231225"), "DE"));
    }
}
