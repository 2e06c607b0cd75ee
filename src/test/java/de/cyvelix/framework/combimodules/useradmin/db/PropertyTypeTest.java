/*
 * Checks that PropertyType.DATE gives an empty display value for an empty stored value.
 */
package de.cyvelix.framework.combimodules.useradmin.db;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The value types of user properties, as the user administration shows them.
 */
class PropertyTypeTest {

    @Test
    void anEmptyDateIsShownEmpty() {
        assertEquals("", PropertyType.DATE.getDisplayValue(""));
    }
}
