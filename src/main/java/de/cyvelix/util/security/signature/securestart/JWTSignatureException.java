package de.cyvelix.util.security.signature.securestart;

/**
 * Signatur oder ein dafuer noetiger Parameter fehlt oder ist falsch
 */
public class JWTSignatureException extends JWTException {

    public JWTSignatureException(String message) {
        // Always SIGNATURE_INVALID, whatever the message says.
        super(message, JWT.ReturnCode.SIGNATURE_INVALID);
    }
}
