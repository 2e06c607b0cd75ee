package de.cyvelix.util;

/**
 * Hex-Kodierung/-Dekodierung.
 */
public class HexCodec {

    private static final char hexDigits[] = {
            '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B',
            'C', 'D', 'E', 'F'
    };

    /**
     * Basis-Algorithmus für das Kodieren in Hexadezimalziffern.
     */
    public static String toHex(byte[] byteToConvert, int offset, int length) {
        // Two characters per byte; offset + length must lie inside the array or indexing fails.
        char[] hexChars = new char[length * 2];
        int pos = 0;
        for (int i = offset; i < (offset + length); i++) {
            byte b = byteToConvert[i];
            // The unsigned shift plus the mask picks the high nibble even for negative bytes, e.g.
            // (byte)0xAB gives 'A' then 'B'.
            hexChars[pos++] = hexDigits[(b >>> 4) & 0x0F];
            hexChars[pos++] = hexDigits[b & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Erzeugt einen String, in dem das übergebene Bytearray in hexadezimaler Schreibweise enthalten ist.
     * Pro Byte werden zwei hexadezimale Ziffern (0..9 und A..F) verwendet, wobei kein Zwischenraum verbleibt.
     *
     * @return String für das Bytearray
     */
    public static String toHex(byte[] byteToConvert) {
        return toHex(byteToConvert, 0, byteToConvert.length);
    }

    /**
     * Kodiert ein Char-Array hexadezimal.
     * Anders als bei #toHex(byte[]) wird jedes char in vier hexadezimale Ziffern kodiert.
     *
     * @return String für das Chararray
     */
    public static String charsToHex(char[] s, int offset, int length) {
        // Four hex digits per char, because a char is 16 bits wide.
        char[] c = new char[length * 4];
        int pos = 0;
        for (int i = offset; i < (offset + length); i++) {
            char b = s[i];
            c[pos++] = hexDigits[(b >>> 12) & 0x0F];
            c[pos++] = hexDigits[(b >>> 8) & 0x0F];
            c[pos++] = hexDigits[(b >>> 4) & 0x0F];
            c[pos++] = hexDigits[(b) & 0x0F];
        }
        return new String(c);
    }

    /**
     * Erzeugt einen String, der das übergebene Char-Array in hexadezimaler Schreibweise enthält.
     * Anders als bei #toHex(byte[]) wird jedes char in vier hexadezimale Ziffern kodiert.
     *
     * @return String für das Chararray
     */
    public static String charsToHex(char[] s) {
        return charsToHex(s, 0, s.length);
    }

    /**
     * Umkehrfunktion von toHex(). Eine Hexziffer wird jeweils in 4 Bit gewandelt.
     */
    public static byte[] fromHex(String str) {
        int nr = str.length();
        // An odd digit count rounds up, e.g. "ABC" becomes 2 bytes: 0x0A, 0xBC.
        byte[] aby = new byte[(nr + 1) / 2];
        int pos = 0;
        int i = 0;
        // A leading odd digit forms its own byte, as if a '0' were prefixed.
        if (nr % 2 == 1) {
            aby[pos++] = (byte) hexDigitValue(str.charAt(i++));
        }
        while (i < nr) {
            // The high digit is shifted 4 bits and joined with the low digit; any non-hex
            // character throws IllegalArgumentException.
            aby[pos++] = (byte) ((hexDigitValue(str.charAt(i++)) << 4)
                    | hexDigitValue(str.charAt(i++)));
        }
        return aby;
    }

    /**
     * Wertet ein Zeichen als hexadezimale Ziffer aus bzw. liefert die Wertigkeit des Zeichens in Hexadezimaldarstellung.
     *
     * @return die Wertigkeit (0..15)
     */
    public static int hexDigitValue(char hexDigit) {
        // Upper- and lowercase digits are both accepted; output elsewhere always uses uppercase.
        if ((hexDigit >= '0') && (hexDigit <= '9'))
            return hexDigit - '0';
        if ((hexDigit >= 'A') && (hexDigit <= 'F'))
            return hexDigit - 'A' + 10;
        if ((hexDigit >= 'a') && (hexDigit <= 'f'))
            return hexDigit - 'a' + 10;
        throw new IllegalArgumentException("invalid hex digit '" + hexDigit + "'");
    }

    /**
     * Kodiert einen Short-Wert (die unteren 16 Bit) in einen String mit 4 hexadezimalen Ziffern.
     *
     * @return String für den Wert
     */
    public static String shortToHex(int value) {
        // Only the lower 16 bits are encoded, e.g. 0x12345 gives "2345".
        char hex[] = {
                hexDigits[(value >>> 12) & 0x0F],
                hexDigits[(value >>> 8) & 0x0F],
                hexDigits[(value >>> 4) & 0x0F],
                hexDigits[value & 0x0F]};
        return new String(hex);
    }

    /**
     * Kodiert einen int-Wert (32 Bit) in einen String mit 8 hexadezimalen Ziffern.
     *
     * @return String für den Wert
     */
    public static String intToHex(int value) {
        char hex[] = new char[8];
        // Filled from the right, so leading zeros are kept, e.g. 255 gives "000000FF".
        for (int i = 7; i >= 0; i--) {
            hex[i] = hexDigits[value & 0x0F];
            value >>>= 4;
        }
        return new String(hex);
    }

    public static int hexDigitToInt(char hexDigit) {
        return hexDigitValue(hexDigit);
    }
}
