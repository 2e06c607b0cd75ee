/*
 * Checks text against Integer.parseInt, and lets allowEmpty decide whether empty text passes. Each
 * rejection returns a translated message naming the field.
 */
package de.cyvelix.framework.modules.gui.misc.validator.fields;

import de.cyvelix.framework.modules.gui.misc.translation.Translator;

/**
 * Prüft einen Text auf einen gültigen Integer-Wert und gibt für alles Andere eine Fehlermeldung zurück.
 */
public class IntegerValidator extends FieldValidator {

    private boolean allowEmpty;

    public IntegerValidator(String fieldName, boolean allowEmpty) {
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
                // Overflow counts as invalid: "2147483648" throws NumberFormatException. Decimals
                // such as "1.0" also fail, and so does " 5", because parseInt does not trim.
                Integer.parseInt(text);
                return null;
            } catch (NumberFormatException e) {
                String fieldNameMultiNationalString = Translator.translate(fieldName);
                // Ends with a colon because FieldValidator.validate appends the rejected text
                // after a space.
                return Translator.translate("!!Feld '%1' enthält keine gültige ganze Zahl:", fieldNameMultiNationalString);
            }
        }
    }
}
