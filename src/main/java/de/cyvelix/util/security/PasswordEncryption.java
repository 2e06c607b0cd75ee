package de.cyvelix.util.security;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

/**
 * Kodiert ein Passwort in der alten, ungesalzenen Form, wie sie in Einträgen ohne Salt steht
 * (siehe {@link PasswordDigest}).
 */
public class PasswordEncryption {

    /**
     * @param password Passwort im Klartext
     * @return die alte Kodierung des Passworts
     */
    public static String encrypt(String password) {
        try {
            return PasswordDigest.digest(password);
        } catch (NoSuchAlgorithmException | IOException e) {
            // A null password therefore ends here as IllegalStateException, with the IOException
            // as its cause.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
