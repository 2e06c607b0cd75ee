package de.cyvelix.util.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Erzeugt Salts und gesalzene Passwort-Hashes (PBKDF2 mit HMAC-SHA256). Salt und Hash werden
 * Base64-kodiert als Text gespeichert.
 */
public class PasswordHasher {

    private static final String ALGORITHM = "PBKDF2WithHmacSHA256";
    /**
     * Changing ITERATIONS, HASH_BITS or ALGORITHM makes every stored hash stop matching.
     */
    private static final int ITERATIONS = 10000;
    /**
     * 256 bits give 32 bytes, stored as 44 Base64 characters.
     */
    private static final int HASH_BITS = 256;
    /**
     * 16 bytes give a 24-character Base64 salt ending in "==".
     */
    private static final int SALT_BYTES = 16;
    /**
     * 32 bytes give 43 URL-safe characters (A-Z, a-z, 0-9, '-', '_') without padding.
     */
    private static final int RANDOM_STRING_BYTES = 32;

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Erzeugt ein neues zufälliges Salt
     *
     * @return Salt (Base64)
     */
    public static String generateSalt() {
        byte[] salt = new byte[SALT_BYTES];
        RANDOM.nextBytes(salt);
        return Base64.getEncoder().encodeToString(salt);
    }

    /**
     * Erzeugt ein neues zufälliges Salt (wie {@link #generateSalt()})
     */
    public static String createSalt() {
        return generateSalt();
    }

    /**
     * Erzeugt ein neues zufälliges Salt (wie {@link #generateSalt()})
     */
    public static String getPasswordSalt() {
        return generateSalt();
    }

    /**
     * Erzeugt eine zufällige, URL-taugliche Zeichenkette (z.B. für den OAuth-Parameter "state")
     */
    public static String generateRandomString() {
        byte[] bytes = new byte[RANDOM_STRING_BYTES];
        RANDOM.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    /**
     * Berechnet den Hash eines Passworts
     *
     * @param salt     Salt (wie von {@link #generateSalt()} geliefert)
     * @param password Passwort im Klartext
     * @return Hash (Base64)
     */
    public static String hash(String salt, String password) {
        if (salt == null || password == null) {
            throw new IllegalArgumentException("salt and password must not be null");
        }
        try {
            // The salt's Base64 text is used as UTF-8 bytes, not its decoded bytes. The same salt
            // must be passed back in exactly this text form.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt.getBytes(StandardCharsets.UTF_8), ITERATIONS, HASH_BITS);
            try {
                byte[] hash = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(spec).getEncoded();
                return Base64.getEncoder().encodeToString(hash);
            } finally {
                // Clears the key spec's copy of the password once the hash is done, also on
                // failure.
                spec.clearPassword();
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(ALGORITHM + " not available", e);
        }
    }

    /**
     * Prüft ein Passwort gegen einen gespeicherten Hash (wie {@link #matches(String, String, String)})
     */
    public static boolean verify(String salt, String password, String expectedHash) {
        return matches(salt, password, expectedHash);
    }

    /**
     * Prüft ein Passwort gegen einen gespeicherten Hash (Vergleich in konstanter Zeit)
     *
     * @param salt         Salt, mit dem der Hash berechnet wurde
     * @param password     Passwort im Klartext
     * @param expectedHash gespeicherter Hash
     * @return <code>true</code>, wenn das Passwort passt
     */
    public static boolean matches(String salt, String password, String expectedHash) {
        if (salt == null || password == null || expectedHash == null) {
            // Missing input counts as a mismatch here, whereas hash throws on it.
            return false;
        }
        // Both sides are compared as Base64 text, so a stored hash of a different length simply
        // gives false.
        return MessageDigest.isEqual(hash(salt, password).getBytes(StandardCharsets.UTF_8),
                                     expectedHash.getBytes(StandardCharsets.UTF_8));
    }
}
