package de.cyvelix.util.encoding;

import de.cyvelix.util.file.TextEncoding;

/**
 * Umwandlungen von Zeichenkodierungen
 */
public class EncodingUtils {

    /**
     * UTF-8-Bytes des Texts als Zeichen 0..255, siehe {@link TextEncoding#encodeUtf8(String)}
     */
    public static String toUtf8String(String text) {
        // Null stays null and is never passed to encodeUtf8.
        return (text != null) ? TextEncoding.encodeUtf8(text) : null;
    }
}
