/*
 * Checks how Decimal parses text with a decimal comma, multiplies and adds, rounds half up for
 * currency output, and limits a non-terminating division.
 */
package de.cyvelix.util.math;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Prices are read from text with a decimal comma and shown rounded half up to two places.
 */
class DecimalTest {

    @Test
    void priceTextWithCommaIsSummedAndRoundedHalfUp() {
        // The surrounding space and no-break space must be ignored. 12.345 times 2 is exactly
        // 24.69, while 12.345 itself rounds half up to 12.35.
        Decimal price = new Decimal(" 12,345\u00A0");
        // Empty text must count as zero, since the total stays 24.69.
        Decimal total = price.multiply(new Decimal(2)).add(new Decimal(""));
        assertEquals("24.69", total.toCurrencyString());
        assertEquals("12.35", price.toCurrencyString());
        assertTrue(total.isGreaterThan(price));
    }

    @Test
    void divisionWithEndlessResultStopsAtTwentyPlaces() {
        // One third has no finite expansion, so the quotient must be cut at twenty places instead
        // of failing as BigDecimal.divide does without a rounding context.
        assertEquals("0.33333333333333333333", new Decimal(1).divide(new Decimal(3)).getValue().toPlainString());
    }
}
