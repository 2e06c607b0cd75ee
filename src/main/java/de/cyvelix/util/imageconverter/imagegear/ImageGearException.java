/*
 * Exception for ImageGear failures: the three-argument form appends a description built from the
 * library error stack. describeError is static, so it can be called before the super constructor
 * runs.
 */
package de.cyvelix.util.imageconverter.imagegear;

import accusoft.ig.IG_IError;
import accusoft.ig.IG_Utils;

import de.cyvelix.util.imageconverter.ImageConverterException;

public class ImageGearException extends ImageConverterException {

    public ImageGearException(String message) {
        super(message);
    }

    /**
     * The message text comes first, then a newline and the multi-line error description.
     */
    public ImageGearException(String message, int errorRecord, IG_IError errorStack) {
        super(message + "\n" + describeError(errorStack, errorRecord));
    }

    protected static String describeError(final IG_IError errorStack, final int errorNumber) {
        StringBuffer description = new StringBuffer();
        // Only this error-or-warning line uses errorNumber; each field after the record number is
        // read from entry 0 of the stack.
        if (errorStack.GetType(errorNumber)) {
            description.append("ig error\n");
        } else {
            description.append("ig warning\n");
        }

        description.append("ig error record: ");
        description.append(errorNumber);
        description.append('\n');
        description.append("ig error id: ");
        description.append(IG_Utils.GetId(errorStack, 0));
        description.append('\n');
        description.append("ig class: ");
        description.append(IG_Utils.GetClassName(errorStack, 0));
        description.append('\n');
        description.append("ig extra info: ");
        description.append(IG_Utils.GetExtraInfo(errorStack, 0));
        description.append('\n');
        description.append("ig int value: ");
        description.append(IG_Utils.GetIntValue(errorStack, 0));
        description.append('\n');
        description.append("ig name: ");
        description.append(IG_Utils.GetName(errorStack, 0));
        description.append('\n');

        return description.toString();
    }

}
