package de.cyvelix.util.security;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Haelt ein Geheimnis (Passwort, Schluessel, Token) im Speicher. Der Wert liegt nie im Klartext
 * vor, sondern mit einer pro Objekt zufaelligen Maske verknuepft; erst {@link #getPlainText()}
 * setzt ihn wieder zusammen. {@link #toString()} gibt den Wert nicht preis.
 * <p>
 * Ein SecureString ist unveraenderlich: wer einen neuen Wert braucht, legt ein neues Objekt an.
 */
public final class SecureString {

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Der leere Wert
     */
    public static final SecureString EMPTY = new SecureString();

    /**
     * Vorgabe fuer Schluessel, die nicht konfiguriert wurden. Sie enthaelt kein Geheimnis.
     */
    public static final SecureString DEFAULT_KEY = new SecureString("");

    /**
     * Vorgabe fuer Schluessel, die nicht konfiguriert wurden (wie {@link #DEFAULT_KEY})
     */
    public static final SecureString DEFAULT = DEFAULT_KEY;

    /**
     * masked has the same length as the UTF-8 bytes of the value, and the plain value is masked[i]
     * ^ mask[i]. Each instance draws its own mask, so equal values are stored differently.
     */
    private final byte[] masked;
    private final byte[] mask;

    /**
     * Ein leerer SecureString
     */
    public SecureString() {
        this((String)null);
    }

    /**
     * @param plainText der zu schuetzende Wert; <code>null</code> ergibt einen leeren Wert
     */
    public SecureString(String plainText) {
        // null and "" both give zero-length arrays. Unpaired surrogates are replaced during
        // encoding, so getPlainText can differ from such input.
        byte[] bytes = plainText == null ? new byte[0] : plainText.getBytes(StandardCharsets.UTF_8);
        mask = new byte[bytes.length];
        RANDOM.nextBytes(mask);
        masked = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            masked[i] = (byte)(bytes[i] ^ mask[i]);
        }
        // Clears the temporary bytes; the caller's String cannot be cleared here.
        Arrays.fill(bytes, (byte)0);
    }

    /**
     * @param plainText der zu schuetzende Wert; <code>null</code> ergibt einen leeren Wert
     */
    public SecureString(char[] plainText) {
        // Builds an intermediate String from the array, and that String cannot be cleared.
        this(plainText == null ? null : new String(plainText));
    }

    /**
     * Liefert den Wert im Klartext
     *
     * @return der Klartext, nie <code>null</code>
     */
    public String getPlainText() {
        byte[] bytes = new byte[masked.length];
        for (int i = 0; i < masked.length; i++) {
            bytes[i] = (byte)(masked[i] ^ mask[i]);
        }
        String result = new String(bytes, StandardCharsets.UTF_8);
        // Only the temporary bytes are cleared; the returned String stays in memory until it is
        // collected.
        Arrays.fill(bytes, (byte)0);
        return result;
    }

    /**
     * Liefert den Wert im Klartext (wie {@link #getPlainText()})
     *
     * @return der Klartext, nie <code>null</code>
     */
    public String getValue() {
        return getPlainText();
    }

    /**
     * Liefert den Wert im Klartext (wie {@link #getPlainText()})
     *
     * @return der Klartext, nie <code>null</code>
     */
    public String getPlainValue() {
        return getPlainText();
    }

    /**
     * Liefert den Wert im Klartext (wie {@link #getPlainText()})
     */
    public String getString() {
        return getPlainText();
    }

    /**
     * Liefert den Wert im Klartext (wie {@link #getPlainText()})
     */
    public String asString() {
        return getPlainText();
    }

    /**
     * Liefert den Wert als neues Zeichen-Array, das der Aufrufer nach Gebrauch leeren kann
     */
    public char[] getChars() {
        return getPlainText().toCharArray();
    }

    /**
     * Liefert den Wert als neues Zeichen-Array (wie {@link #getChars()})
     */
    public char[] getData() {
        return getChars();
    }

    /**
     * Vergleicht den Wert mit einem Klartext, ohne Kopie des eigenen Werts als String
     *
     * @param plainText Klartext; <code>null</code> passt zu einem leeren Wert
     * @return <code>true</code>, wenn beide gleich sind
     */
    public boolean matchesPlainText(String plainText) {
        byte[] other = plainText == null ? new byte[0] : plainText.getBytes(StandardCharsets.UTF_8);
        // The length check ends early and reveals only whether the byte lengths differ. The loop
        // then visits every byte with no early exit.
        if (other.length != masked.length) {
            Arrays.fill(other, (byte)0);
            return false;
        }
        int diff = 0;
        for (int i = 0; i < masked.length; i++) {
            diff |= (masked[i] ^ mask[i]) ^ other[i];
        }
        Arrays.fill(other, (byte)0);
        return diff == 0;
    }

    /**
     * @return <code>true</code>, wenn der Wert leer ist
     */
    public boolean isEmpty() {
        return masked.length == 0;
    }

    /**
     * @return Laenge des Werts in Bytes (UTF-8)
     */
    public int length() {
        // Counts UTF-8 bytes, not characters: "ä" has length 2.
        return masked.length;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SecureString)) {
            return false;
        }
        SecureString other = (SecureString)obj;
        if (masked.length != other.masked.length) {
            return false;
        }
        int diff = 0;
        for (int i = 0; i < masked.length; i++) {
            // Compares unmasked values, so two instances holding the same text are equal despite
            // different masks.
            diff |= (masked[i] ^ mask[i]) ^ (other.masked[i] ^ other.mask[i]);
        }
        return diff == 0;
    }

    @Override
    public int hashCode() {
        // Built from the plain text so it agrees with equals. Each call creates a String copy of
        // the value.
        return getPlainText().hashCode();
    }

    /**
     * Gibt den Wert nicht preis
     */
    @Override
    public String toString() {
        // Every non-empty value gives the same eight asterisks, so the length is not revealed.
        return isEmpty() ? "" : "********";
    }
}
