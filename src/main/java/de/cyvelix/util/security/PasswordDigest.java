package de.cyvelix.util.security;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * Alte, ungesalzene Kodierung von Passwörtern (SHA-1, Base64). Nur noch zum Prüfen alter Einträge;
 * neue Passwörter werden mit {@link PasswordHasher} gespeichert.
 */
public class PasswordDigest {

    /**
     * @param password Passwort im Klartext
     * @return der Digest (Base64)
     */
    public static String digest(String password) throws NoSuchAlgorithmException, IOException {
        if (password == null) {
            // Raises a checked IOException rather than a NullPointerException. PasswordEncryption
            // turns it into IllegalStateException.
            throw new IOException("No password given");
        }
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        // Without a salt, equal passwords always give equal digests, so stored entries can be
        // compared as strings. SHA-1 gives 20 bytes, which encode to 28 Base64 characters.
        byte[] hash = md.digest(password.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(hash);
    }
}
