package de.cyvelix.util.security.cipher;

import de.cyvelix.util.security.SecureString;
import de.cyvelix.util.security.crypto.SymmetricCipher;

import java.security.GeneralSecurityException;

/**
 * Algorithmen und eingebaute Schluessel der Verschluesselung. Die Schluesselwerte sind Platzhalter
 * (wie der Index-Schluessel in LuceneIndex) und werden als {@link SecureString} gehalten.
 */
public class CipherConstants {

    /**
     * Standard-Transformation der Anwendung
     */
    private static final String BLOWFISH_CFB = "Blowfish/CFB/PKCS5Padding";

    // Transport-Verschluesselung (HttpClient, EncryptingOutputStream, ImageConverter)
    public static final SecureString ALGORITHM = new SecureString(BLOWFISH_CFB);
    /**
     * SymmetricCipher.init uses key and IV text as UTF-8 bytes. The IV is cut or zero-filled to
     * the block size, which is 8 bytes for Blowfish.
     */
    public static final SecureString KEY = new SecureString("<transport-key>");
    public static final SecureString IV = new SecureString("<transport-iv>");
    public static final SecureString SALT = new SecureString("<transport-salt>");

    // Pruefsummen der Konfiguration
    public static final SecureString CHECKSUM_KEY = new SecureString(BLOWFISH_CFB);
    /**
     * This value is held as text like the others; how it is used is decided by the caller.
     */
    public static final SecureString CHECKSUM_SALT = new SecureString("<checksum-key>");

    // Lesezeichen und Synchronisation
    public static final SecureString CIPHER_ALGORITHM = new SecureString(BLOWFISH_CFB);
    /**
     * CIPHER_KEY holds the same text as CIPHER_ALGORITHM.
     */
    public static final SecureString CIPHER_KEY = new SecureString(BLOWFISH_CFB);
    public static final SecureString CIPHER_SALT = new SecureString("<bookmark-key>");
    public static final SecureString CIPHER_MODE = new SecureString("<sync-key>");
    public static final SecureString CIPHER_PADDING = new SecureString("<sync-iv>");

    /**
     * AES mit 128 Bit im ECB-Modus (Login-Token des REST-Webservice)
     */
    public static final SecureString CIPHER_AES_128_ECB = new SecureString("AES/ECB/PKCS5Padding");

    // Vorgaben (Dokumentdaten, Cache, Lucene)
    public static final SecureString DEFAULT_ALGORITHM = new SecureString(BLOWFISH_CFB);
    /**
     * With the Blowfish CFB transformation, init needs an IV, so the IV text must be set too. A
     * null IV is turned into eight zero bytes.
     */
    public static final SecureString DEFAULT_KEY = new SecureString("<default-key>");
    public static final SecureString DEFAULT_SALT = new SecureString("<default-iv>");
    public static final SecureString DEFAULT_CIPHER = new SecureString("<index-password>");
    public static final SecureString INDEX_KEY = new SecureString("<index-key>");

    // Verschluesselte Streams zwischen Client und Server
    public static final SecureString STREAM_ALGORITHM = new SecureString(BLOWFISH_CFB);
    public static final SecureString STREAM_KEY = new SecureString("<stream-key>");
    public static final SecureString STREAM_PARAMETERS = new SecureString("<stream-iv>");
    /**
     * These three are the same instances as STREAM_ALGORITHM, STREAM_KEY and STREAM_PARAMETERS.
     * Whatever is done to one is seen through both names.
     */
    public static final SecureString STREAM_CIPHER_ALGORITHM = STREAM_ALGORITHM;
    public static final SecureString STREAM_CIPHER_KEY = STREAM_KEY;
    public static final SecureString STREAM_CIPHER_IV = STREAM_PARAMETERS;

    /**
     * Erzeugt einen (noch nicht initialisierten) Cipher
     *
     * @param cryptoProvider Crypto-Provider ("Auto" fuer den Standard)
     * @param algorithmName  Cipher-Algorithmus, z.B. "Blowfish/CFB/PKCS5Padding"
     * @return der Cipher; vor Gebrauch mit {@link SymmetricCipher#init(String, String)} initialisieren
     */
    public static SymmetricCipher createCipher(String cryptoProvider, String algorithmName) throws GeneralSecurityException {
        // The constructor already looks up the transformation and provider. An unknown name
        // therefore fails here, not at init.
        return new SymmetricCipher(cryptoProvider, algorithmName);
    }
}
