package de.cyvelix.util.security.signature.securestart;

/**
 * Die Anfrage verletzt eine konfigurierte Bedingung (z.B. Gueltigkeitsdauer)
 */
public class JWTConfigException extends JWTException {

    public JWTConfigException(String message) {
        // Every configuration violation is reported as TOKEN_EXPIRED, whatever the message says.
        super(message, JWT.ReturnCode.TOKEN_EXPIRED);
    }
}
