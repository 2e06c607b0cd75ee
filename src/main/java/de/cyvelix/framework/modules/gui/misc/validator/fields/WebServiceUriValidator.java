/*
 * Checks non-empty text with ServiceEndpoint.isValidPath. Null or empty text passes only when
 * allowEmpty is set, and every other failing case gets the same translated error.
 */
package de.cyvelix.framework.modules.gui.misc.validator.fields;

import de.cyvelix.framework.modules.gui.misc.endpoint.ServiceEndpoint;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

public class WebServiceUriValidator extends FieldValidator {

    private boolean allowEmpty;

    public WebServiceUriValidator(String fieldName, boolean allowEmpty) {
        super(fieldName);
        this.allowEmpty = allowEmpty;
    }

    @Override
    public String checkValue(String text) {
        if ((text != null) && !text.isEmpty()) {
            if (ServiceEndpoint.isValidPath(text)) {
                return null;
            }
        } else {
            if (allowEmpty) {
                return null;
            }
        }
        return buildMessage();
    }

    private String buildMessage() {
        String fieldNameMultiNationalString = Translator.translate(fieldName);
        // Ends with a colon because FieldValidator.validate appends the rejected text, unless the
        // control is a password field.
        return Translator.translate("!!Feld '%1' enthält keine gültige Webservice-URI:", fieldNameMultiNationalString);
    }
}
