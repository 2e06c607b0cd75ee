/*
 * Accepts non-empty text only if both Utils.isUrl and the java.net.URL constructor accept it. Null
 * or empty text passes only with allowEmpty. Every rejection falls through to the same translated
 * message.
 */
package de.cyvelix.framework.modules.gui.misc.validator.fields;

import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.Utils;

import java.net.MalformedURLException;
import java.net.URL;

public class UrlValidator extends FieldValidator {

    private boolean allowEmpty;

    public UrlValidator(String fieldName, boolean allowEmpty) {
        super(fieldName);
        this.allowEmpty = allowEmpty;
    }

    @Override
    public String checkValue(String text) {
        // Null and empty are treated alike here, so a null text does not throw.
        if ((text != null) && !text.isEmpty()) {
            if (Utils.isUrl(text) && isValidUrl(text)) {
                return null;
            }
        } else {
            if (allowEmpty) {
                return null;
            }
        }
        // Reached for non-empty text failing either check, and for empty text when allowEmpty is
        // false.
        return buildMessage();
    }

    private String buildMessage() {
        String fieldNameMultiNationalString = Translator.translate(fieldName);
        return Translator.translate("!!Feld '%1' enthält keine gültige URL.", fieldNameMultiNationalString);
    }

    private boolean isValidUrl(String text) {
        try {
            new URL(text);
            return true;
        } catch (MalformedURLException e) {
            return false;
        }
    }
}
