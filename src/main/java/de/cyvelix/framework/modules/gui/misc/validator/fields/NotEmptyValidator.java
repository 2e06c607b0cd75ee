/*
 * Rejects null or empty text with a translated message naming the field, and accepts anything
 * else.
 */
package de.cyvelix.framework.modules.gui.misc.validator.fields;

import de.cyvelix.framework.modules.gui.misc.translation.Translator;

public class NotEmptyValidator extends FieldValidator {

    public NotEmptyValidator(String fieldname) {
        super(fieldname);
    }

    public String checkValue(String text) {
        String fieldNameMultiNationalString = Translator.translate(fieldName);

        // Nothing is trimmed, so whitespace-only text such as " " passes.
        if (text == null || text.equals("")) {

            return Translator.translate("!!Leerstring für Feld '%1' nicht erlaubt.", fieldNameMultiNationalString);
        } else {
            return null;
        }

    }
}
