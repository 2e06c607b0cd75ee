package de.cyvelix.util.security;

import de.cyvelix.util.HexCodec;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hash-Funktionen
 */
public class SecurityUtils {

    /**
     * Berechnet den SHA-256-Hash der Bytes
     *
     * @return Hash als Hex-String
     */
    public static String hashBytes(byte[] data) throws NoSuchAlgorithmException, IOException {
        // A null array is reported as IOException, not NullPointerException; an empty array is
        // hashed normally.
        if (data == null) {
            throw new IOException("No data given");
        }
        // Letter case comes from HexCodec as it is; only computeSha1 forces lower case.
        return HexCodec.toHex(MessageDigest.getInstance("SHA-256").digest(data));
    }

    /**
     * Berechnet den SHA-1-Hash der Bytes
     *
     * @return Hash als Hex-String in Kleinbuchstaben
     */
    public static String computeSha1(byte[] data) throws NoSuchAlgorithmException, IOException {
        if (data == null) {
            throw new IOException("No data given");
        }
        // Callers get lower-case hex here, whatever case HexCodec produces.
        return HexCodec.toHex(MessageDigest.getInstance("SHA-1").digest(data)).toLowerCase();
    }
}
