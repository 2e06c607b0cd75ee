/*
 * Passes the format check to StringUtil.isValidEmail and returns null on success, or else a
 * translated error naming the field.
 */
package de.cyvelix.framework.modules.gui.misc.validator.fields;

import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.StringUtil;

public class EmailValidator extends FieldValidator {

    public EmailValidator(String fieldName) {
        super(fieldName);
    }

    @Override
    public String checkValue(String text) {
        // Translated before the check, even when no message ends up being built.
        String fieldNameMultiNationalString = Translator.translate(fieldName);
        if (StringUtil.isValidEmail(text)) {
            return null;
        } else {
            return Translator.translate("!!Feld '%1' enthält keine gültige E-Mail-Adresse.", fieldNameMultiNationalString);
        }
    }

}
