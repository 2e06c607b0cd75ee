package de.cyvelix.util.security.signature.securestart;

/**
 * Das Token oder die Anfrage konnte nicht gelesen werden oder passt nicht zur Konfiguration
 */
public class JWTParseException extends JWTException {

    public JWTParseException(String message) {
        // Always TOKEN_WRONG_FORMAT, which maps to the webservice code of the same name.
        super(message, JWT.ReturnCode.TOKEN_WRONG_FORMAT);
    }
}
