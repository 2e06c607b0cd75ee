/*
 * Checked exception that BooleanFunction raises for malformed formulas while resolving or
 * evaluating them. Callers must catch or declare it.
 */
package de.cyvelix.util.misc.booleanfunctionparser;

public class BooleanFunctionException extends Exception {

    public BooleanFunctionException(Throwable cause) {
        super(cause);
    }

    public BooleanFunctionException(String message) {
        super(message);
    }

    public BooleanFunctionException(String message, Throwable cause) {
        super(message, cause);
    }


}
