/*
 * Calls normalizeText on a new, empty password field with a text that starts with an asterisk, and
 * expects the field to keep that text unchanged.
 */
package de.cyvelix.framework.modules.gui.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * A password typed into an empty password field is kept when it starts with an asterisk (the field took any text
 * starting with one asterisk for a deleted mask character and cleared it).
 */
class PasswordTextFieldTypingTest {

    @Test
    void aTypedPasswordStartingWithAnAsteriskIsKept() {
        PasswordTextField field = new PasswordTextField();
        field.normalizeText(true, "*geheim1");
        assertEquals("*geheim1", field.getText());
    }
}
