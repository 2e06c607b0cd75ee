/*
 * Accepts text that Double.parseDouble can parse, and accepts empty text only when allowEmpty is
 * set. Otherwise it returns a translated error naming the field.
 */
package de.cyvelix.framework.modules.gui.misc.validator.fields;

import de.cyvelix.framework.modules.gui.misc.translation.Translator;

public class DoubleValidator extends FieldValidator {

    private boolean allowEmpty;

    public DoubleValidator(String fieldName, boolean allowEmpty) {
        super(fieldName);
        this.allowEmpty = allowEmpty;
    }

    @Override
    public String checkValue(String text) {
        // Precondition: text must be non-null, since isEmpty is called on it directly.
        if (text.isEmpty()) {
            if (allowEmpty) {
                return null;
            } else {
                String fieldNameMultiNationalString = Translator.translate(fieldName);
                return Translator.translate("!!Leerstring für Feld '%1' nicht erlaubt.", fieldNameMultiNationalString);
            }
        } else {
            try {
                // The parsed value is discarded; only whether parsing throws matters, so "1e3",
                // "NaN" and " 2 " pass while "1,5" fails.
                Double.parseDouble(text);
            } catch (NumberFormatException e) {
                String fieldNameMultiNationalString = Translator.translate(fieldName);
                // FieldValidator.validate appends the rejected text after this message, except for
                // password fields.
                return Translator.translate("!!Feld '%1' enthält keine gültige Fließkommazahl:", fieldNameMultiNationalString);
            }
        }
        return null;
    }

}
