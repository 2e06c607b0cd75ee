/*
 * Runs a FieldValidator whose check always fails against a password field and checks that the
 * message leaves out the field's text.
 */
package de.cyvelix.framework.modules.gui.misc.validator.fields;

import static org.junit.jupiter.api.Assertions.assertFalse;

import de.cyvelix.framework.modules.gui.controls.PasswordTextField;

import org.junit.jupiter.api.Test;

/**
 * The message of a failed check on a password field does not show the entered password (it was appended as for any
 * other field).
 */
class FieldValidatorTest {

    @Test
    void aFailedPasswordCheckDoesNotShowThePassword() {
        PasswordTextField field = new PasswordTextField();
        field.setText("geheim1");
        // The check rejects every value, so validate always produces a failure message to inspect.
        FieldValidator validator = new FieldValidator("password") {
            @Override
            public String checkValue(String text) {
                return "too short";
            }
        };
        assertFalse(validator.validate(field).getMessage().contains("geheim1"));
    }
}
