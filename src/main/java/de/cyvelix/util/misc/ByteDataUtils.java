package de.cyvelix.util.misc;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPInputStream;

/**
 * Auspacken von Binärdaten
 */
public class ByteDataUtils {

    /**
     * Base64-Dekodierung; Zeilenumbrüche und Leerzeichen werden übergangen, jedes andere fremde Zeichen ist ein Fehler
     *
     * @throws IOException wenn die Daten kein gültiges Base64 sind
     */
    public static byte[] decode(byte[] data) throws IOException {
        // ISO-8859-1 maps every byte to exactly one char, so no input byte is lost. \s removes
        // spaces, tabs and line breaks before the strict basic decoder sees the text.
        String text = new String(data, StandardCharsets.ISO_8859_1).replaceAll("\\s", "");
        try {
            return Base64.getDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new IOException("No Base64 data", e);
        }
    }

    /**
     * GZIP-Entpackung
     *
     * @throws IOException wenn die Daten nicht GZIP-komprimiert sind
     */
    public static byte[] decompress(byte[] data) throws IOException {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            // The whole decompressed output is held in memory at once.
            return in.readAllBytes();
        }
    }
}
