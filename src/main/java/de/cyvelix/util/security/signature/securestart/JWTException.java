package de.cyvelix.util.security.signature.securestart;

/**
 * Fehler beim Lesen, Pruefen oder Erzeugen eines JWT; traegt den {@link JWT.ReturnCode}, unter dem
 * der Fehler gemeldet wird.
 */
public class JWTException extends SecureStartRuntimeException {

    private final JWT.ReturnCode returnCode;

    /**
     * Without a code the error is reported as TOKEN_WRONG_FORMAT.
     */
    public JWTException(String message) {
        this(message, JWT.ReturnCode.TOKEN_WRONG_FORMAT);
    }

    public JWTException(String message, JWT.ReturnCode returnCode) {
        // Unchecked, so it can pass through methods without a throws clause. JWT.authenticate
        // catches it and returns its code.
        super(message);
        this.returnCode = returnCode;
    }

    public JWTException(String message, JWT.ReturnCode returnCode, Throwable cause) {
        super(message, cause);
        this.returnCode = returnCode;
    }

    public JWT.ReturnCode getReturnCode() {
        return returnCode;
    }

    /**
     * @return der Fehlercode (wie {@link #getReturnCode()})
     */
    public JWT.ReturnCode getErrorCode() {
        // Returns the same field as getReturnCode.
        return returnCode;
    }
}
