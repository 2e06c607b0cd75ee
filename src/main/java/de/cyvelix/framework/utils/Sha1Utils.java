package de.cyvelix.framework.utils;

import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.security.SecurityUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;

public class Sha1Utils {

    /**
     * Berechnet den SHA1-Hash aus den übergebenen Bytes und gibt den Hash als String zurück.
     *
     * @param data Bytes, für die der SHA1-Hash berechnet werden soll.
     * @return String, der den Hash der übergebenen Bytes enthält
     */
    public static String sha1(byte[] data) {
        String sha1;
        try {
            sha1 = SecurityUtils.computeSha1(data);
        } catch (NoSuchAlgorithmException e) {// darf nicht auftreten, da SHA-1 verwendet wird
            // Both fallbacks return the constant so callers always get a string; the exceptions
            // are only logged.
            sha1 = "da39a3ee5e6b4b0d3255bfef95601890afd80709"; // SHA1 von "" für diese beiden Fehlerfälle als Fallback definieren
            Logger2.getInstance().logException(e);
        } catch (IOException e) { // darf nicht auftreten, da nichts gelesen wird aber das SecurityUtils.computeSha1() verlangt dennoch die Exception zu behandeln
            sha1 = "da39a3ee5e6b4b0d3255bfef95601890afd80709"; // SHA1 von "" für diese beiden Fehlerfälle als Fallback definieren
            Logger2.getInstance().logException(e);
        }
        return sha1;
    }

    /**
     * UTF8-kodiert den übergebenen String und berechnet anschließend den SHA1-Hash der UTF8-Bytes, der dann als String zurückgegeben wird.
     *
     * @param data String, für den der SHA1-Hash berechnet werden soll
     * @return String, der den Hash von den in UTF8 kodierten Bytes des übergebenen Strings enthält
     */
    public static String sha1(String data) {
        // UTF-8 makes the hash of a string independent of the platform's default charset.
        return sha1(data.getBytes(StandardCharsets.UTF_8));
    }
}
