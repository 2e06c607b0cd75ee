/*
 * Checks NumberFormatConfiguration for German. Decimals use a comma, two forced fraction digits
 * and no grouping, and they parse to an exact BigDecimal. Integers and optional fractions show no
 * trailing separator. A suffix is appended after the digits and survives copy.
 */
package de.cyvelix.framework.modules.gui.controls.formattedfields;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.text.ParseException;

import org.junit.jupiter.api.Test;

/**
 * Number input and display of price and quantity fields (PriceEdit, NumberEditField).
 */
class NumberFormatConfigurationTest {

    @Test
    void germanDecimalsFormatWithoutGroupingAndParseExactly() throws ParseException {
        NumberFormatConfiguration config = NumberFormatConfiguration.forType(NumberFormatConfiguration.NumericType.DOUBLE, "de");

        assertEquals(',', config.getDecimalSeparator());
        // 1234.5 comes out as 1234,50: no thousands separator, and the second fraction digit is
        // padded with a zero.
        assertEquals("1234,50", config.getFormat().format(1234.5));
        // BigDecimal.equals also compares scale, so the parsed value must be 12.5 with exactly one
        // fraction digit, not a double.
        assertEquals(new BigDecimal("12.5"), config.getFormat().parse("12,5"));
        // toPattern uses the neutral pattern symbols, so the dot appears here even though
        // formatting uses the comma.
        assertEquals("#.00", config.toPattern());
    }

    @Test
    void integersAndOptionalFractionsShowNoForcedSeparator() {
        NumberFormatConfiguration integers = NumberFormatConfiguration.forType(NumberFormatConfiguration.NumericType.INT, "de");
        assertEquals("3", integers.getFormat().format(3));

        NumberFormatConfiguration optional = NumberFormatConfiguration.forLocale("de");
        optional.setFractionOptional(true);
        assertEquals("1,5", optional.getFormat().format(1.5));
        // With the fraction optional, 2 shows no separator at all, while 1.5 keeps its single
        // digit.
        assertEquals("2", optional.getFormat().format(2));
    }

    @Test
    void suffixKeepsDigitsAndSeparator() {
        NumberFormatConfiguration config = NumberFormatConfiguration.forLocale("de");
        config.setSuffix(" EUR");

        assertEquals("2,50 EUR", config.getFormat().format(2.5));
        assertEquals("2,50 EUR", config.copy().getFormat().format(2.5));
    }
}
