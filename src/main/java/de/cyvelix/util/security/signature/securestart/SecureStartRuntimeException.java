package de.cyvelix.util.security.signature.securestart;

/**
 * Fehler beim Pruefen eines authentifizierten Starts (Secure Start)
 */
public class SecureStartRuntimeException extends RuntimeException {

    /**
     * A RuntimeException, so callers are not forced to declare or catch it.
     */
    public SecureStartRuntimeException(String message) {
        super(message);
    }

    public SecureStartRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
