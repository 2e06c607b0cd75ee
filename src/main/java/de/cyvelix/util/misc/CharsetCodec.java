package de.cyvelix.util.misc;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

/**
 * Sammlung kleiner Hilfsfunktionen: Zeichensätze und URL-Kodierung, Farben, Größen- und Dauerformatierung,
 * Bildmaße und Warten im aktuellen Thread.
 */
public class CharsetCodec {

    private static final String[] BYTE_UNITS = new String[]{ "B", "KB", "MB", "GB", "TB", "PB" };

    private static final Pattern EMAIL_PATTERN = Pattern.compile("^[A-Za-z0-9!#$%&'*+/=?^_`{|}~.-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    private static final AtomicLong ignoredThrowables = new AtomicLong();

    // ------------------------------------------------------------------ Warten

    /**
     * Wartet <code>millis</code> Millisekunden auf dem Monitor des aktuellen Threads; ein <code>notifyAll()</code> auf
     * den Thread (J2EEMessageQueue, J2EEServlet.waitForAppMessages) beendet das Warten vorzeitig.
     *
     * @return <code>true</code> wenn der Thread dabei unterbrochen wurde (das Interrupt-Flag bleibt gesetzt)
     */
    public static boolean sleep(long millis) {
        Thread current = Thread.currentThread();
        try {
            synchronized (current) {
                current.wait(Math.max(1L, millis));
            }
            return false;
        } catch (InterruptedException e) {
            current.interrupt();
            return true;
        }
    }

    public static boolean sleep(int millis) {
        return sleep((long)millis);
    }

    public static boolean sleepInterrupted(long millis) {
        return sleep(millis);
    }

    public static boolean sleepInterruptible(long millis) {
        return sleep(millis);
    }

    public static boolean sleepAndCheckInterrupted(long millis) {
        return sleep(millis);
    }

    public static boolean sleepChecked(long millis) {
        return sleep(millis);
    }

    public static boolean sleepMillis(long millis) {
        return sleep(millis);
    }

    public static boolean waitMillis(long millis) {
        return sleep(millis);
    }

    public static boolean pause(long millis) {
        return sleep(millis);
    }

    public static boolean isInterruptedDuringSleep(long millis) {
        return sleep(millis);
    }

    /**
     * Für bewusst ignorierte Fehler: zählt sie, damit sie in der Diagnose sichtbar bleiben
     */
    public static void handleIgnoredThrowable() {
        ignoredThrowables.incrementAndGet();
    }

    // ------------------------------------------------------------------ Zeichensätze und URLs

    /**
     * Ein als ISO-8859-1 gelesener String wird mit dem Zeichensatz <code>encoding</code> neu dekodiert.
     * Ist <code>encoding</code> unbekannt, bleibt der Wert unverändert.
     */
    public static String convert(String value, String encoding) {
        if ((value == null) || (encoding == null) || encoding.isEmpty()) {
            return value;
        }
        try {
            return new String(value.getBytes(StandardCharsets.ISO_8859_1), Charset.forName(encoding));
        } catch (IllegalArgumentException e) {
            return value;
        }
    }

    public static String recode(String value, String encoding) {
        return convert(value, encoding);
    }

    /**
     * URL-Dekodierung mit dem Zeichensatz <code>encoding</code>
     *
     * @throws UTFDataFormatException wenn <code>value</code> keine gültige URL-Kodierung ist
     * @throws UnsupportedEncodingException wenn der Zeichensatz unbekannt ist
     */
    public static String decode(String value, String encoding) throws UTFDataFormatException, UnsupportedEncodingException {
        if (value == null) {
            return null;
        }
        try {
            return URLDecoder.decode(value, encoding);
        } catch (IllegalArgumentException e) {
            throw new UTFDataFormatException(e.getMessage());
        }
    }

    public static String decodeUtf8(String value) throws UTFDataFormatException {
        if (value == null) {
            return null;
        }
        try {
            return URLDecoder.decode(value, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new UTFDataFormatException(e.getMessage());
        }
    }

    /**
     * URL-Dekodierung mit UTF-8; ungültige Kodierungen bleiben unverändert
     */
    public static String urlDecode(String value) {
        try {
            return decodeUtf8(value);
        } catch (UTFDataFormatException e) {
            return value;
        }
    }

    /**
     * URL-Kodierung mit UTF-8
     */
    public static String encode(String value) {
        if (value == null) {
            return null;
        }
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    /**
     * Unicode-Normalform NFC; <code>null</code> wird zu ""
     */
    public static String normalize(String value) {
        if (value == null) {
            return "";
        }
        return Normalizer.normalize(value, Normalizer.Form.NFC);
    }

    public static boolean isNumeric(String value) {
        if ((value == null) || value.isEmpty()) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            if (!Character.isDigit(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isValidEmailAddress(String address) {
        return (address != null) && EMAIL_PATTERN.matcher(address.trim()).matches();
    }

    /**
     * Prüft eine Absender-/Empfängeradresse, siehe {@link #isValidEmailAddress(String)}
     */
    public static boolean isValid(String address) {
        return isValidEmailAddress(address);
    }

    // ------------------------------------------------------------------ Farben

    /**
     * Hex-Form "RRGGBB" ohne führendes '#'
     */
    public static String toHexString(Color color) {
        return toHexString(color, false);
    }

    /**
     * Hex-Form "RRGGBB", mit <code>withAlpha</code> "RRGGBBAA"
     */
    public static String toHexString(Color color, boolean withAlpha) {
        String result = String.format("%02X%02X%02X", color.getRed(), color.getGreen(), color.getBlue());
        if (withAlpha) {
            result += String.format("%02X", color.getAlpha());
        }
        return result;
    }

    public static String colorToHex(Color color) {
        return toHexString(color);
    }

    /**
     * Speicherform einer Farbe: "#RRGGBB", bei nicht deckenden Farben "#RRGGBBAA"; lesbar mit {@link #stringToColor(String)}
     */
    public static String colorToString(Color color) {
        return colorToString(color, color.getAlpha() != 255);
    }

    public static String colorToString(Color color, boolean withAlpha) {
        return "#" + toHexString(color, withAlpha);
    }

    /**
     * CSS-Form "rgba(r, g, b, a)"
     */
    public static String toCssColor(Color color) {
        return String.format(Locale.ENGLISH, "rgba(%d, %d, %d, %.3f)", color.getRed(), color.getGreen(), color.getBlue(),
                             color.getAlpha() / 255.0);
    }

    /**
     * Liest eine Farbe in der Form "#RRGGBB", "#RRGGBBAA" (auch ohne '#') oder "r,g,b[,a]".
     *
     * @return <code>null</code> wenn der Text keine Farbe ist
     */
    public static Color parseColor(String value) {
        if (value == null) {
            return null;
        }
        String text = value.trim();
        try {
            if (text.indexOf(',') >= 0) {
                String[] parts = text.split(",");
                if ((parts.length != 3) && (parts.length != 4)) {
                    return null;
                }
                int alpha = (parts.length == 4) ? Integer.parseInt(parts[3].trim()) : 255;
                return new Color(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()), alpha);
            }
            if (text.startsWith("#")) {
                text = text.substring(1);
            }
            if (text.length() == 6) {
                return new Color(Integer.parseInt(text, 16));
            }
            if (text.length() == 8) {
                int rgb = Integer.parseInt(text.substring(0, 6), 16);
                int alpha = Integer.parseInt(text.substring(6), 16);
                return new Color((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF, alpha);
            }
        } catch (IllegalArgumentException e) {
            return null;
        }
        return null;
    }

    /**
     * Wie {@link #parseColor(String)}, aber ein nicht lesbarer Text ergibt Schwarz
     */
    public static Color stringToColor(String value) {
        Color result = parseColor(value);
        return (result != null) ? result : Color.BLACK;
    }

    /**
     * Farbwert aus der Konfiguration im Windows-Format 0x00BBGGRR
     */
    public static Color colorFromInt(int value) {
        return new Color(value & 0xFF, (value >> 8) & 0xFF, (value >> 16) & 0xFF);
    }

    public static Color toColor(int value) {
        return colorFromInt(value);
    }

    // ------------------------------------------------------------------ Größen und Dauer

    /**
     * Byteanzahl lesbar mit Einheit, z.B. 1536 -> "1.5 KB"
     */
    public static String formatByteCount(long bytes) {
        if (Math.abs(bytes) < 1024) {
            return bytes + " " + BYTE_UNITS[0];
        }
        double value = bytes;
        int unit = 0;
        while ((Math.abs(value) >= 1024) && (unit < BYTE_UNITS.length - 1)) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.ENGLISH, "%.1f %s", value, BYTE_UNITS[unit]);
    }

    public static String formatByteSize(long bytes) {
        return formatByteCount(bytes);
    }

    public static String formatFileSize(long bytes) {
        return formatByteCount(bytes);
    }

    public static String formatSize(long bytes) {
        return formatByteCount(bytes);
    }

    /**
     * Dauer in Millisekunden lesbar, z.B. 3723004 -> "1h 2m 3.004s"
     */
    public static String formatDuration(long millis) {
        StringBuilder result = new StringBuilder();
        if (millis < 0) {
            result.append('-');
            millis = -millis;
        }
        long hours = millis / 3600000;
        long minutes = (millis / 60000) % 60;
        long seconds = (millis / 1000) % 60;
        long rest = millis % 1000;
        if (hours > 0) {
            result.append(hours).append("h ");
        }
        if ((hours > 0) || (minutes > 0)) {
            result.append(minutes).append("m ");
        }
        result.append(seconds).append('.').append(String.format("%03d", rest)).append('s');
        return result.toString();
    }

    // ------------------------------------------------------------------ Bilder

    public static boolean isPng(byte[] data) {
        return (data != null) && (data.length >= 8) && ((data[0] & 0xFF) == 0x89) && (data[1] == 'P') && (data[2] == 'N')
               && (data[3] == 'G') && (data[4] == 0x0D) && (data[5] == 0x0A) && (data[6] == 0x1A) && (data[7] == 0x0A);
    }

    public static boolean isJpeg(byte[] data) {
        return (data != null) && (data.length >= 3) && ((data[0] & 0xFF) == 0xFF) && ((data[1] & 0xFF) == 0xD8) && ((data[2] & 0xFF) == 0xFF);
    }

    /**
     * Faktor, mit dem ein Bild der Größe sourceWidth x sourceHeight in maxWidth x maxHeight passt (Seitenverhältnis bleibt).
     * Ohne <code>scaleLarger</code> wird nie vergrößert (Faktor höchstens 1). Eine Vorgabe &lt;= 0 gilt als unbegrenzt.
     */
    public static double computeScale(int sourceWidth, int sourceHeight, int maxWidth, int maxHeight, boolean scaleLarger) {
        if ((sourceWidth <= 0) || (sourceHeight <= 0)) {
            return 1.0;
        }
        double scaleX = (maxWidth > 0) ? (double)maxWidth / sourceWidth : Double.MAX_VALUE;
        double scaleY = (maxHeight > 0) ? (double)maxHeight / sourceHeight : Double.MAX_VALUE;
        double scale = Math.min(scaleX, scaleY);
        if (scale == Double.MAX_VALUE) {
            return 1.0;
        }
        return scaleLarger ? scale : Math.min(1.0, scale);
    }

    public static double computeScaleFactor(int sourceWidth, int sourceHeight, int maxWidth, int maxHeight) {
        return computeScale(sourceWidth, sourceHeight, maxWidth, maxHeight, false);
    }

    /**
     * Maße nach Skalierung mit <code>scale</code>, mindestens 1 x 1
     */
    public static Dimension scaleDimension(int width, int height, double scale) {
        return new Dimension(Math.max(1, (int)Math.round(width * scale)), Math.max(1, (int)Math.round(height * scale)));
    }

    /**
     * Maße, mit denen das Bild in maxWidth x maxHeight passt, ohne es zu vergrößern
     */
    public static Dimension fitDimension(int sourceWidth, int sourceHeight, int maxWidth, int maxHeight) {
        return scaleDimension(sourceWidth, sourceHeight, computeScale(sourceWidth, sourceHeight, maxWidth, maxHeight, false));
    }

    public static Dimension fitToSize(int sourceWidth, int sourceHeight, int maxWidth, int maxHeight) {
        return fitDimension(sourceWidth, sourceHeight, maxWidth, maxHeight);
    }

    /**
     * Bereitet ein neu gezeichnetes Bild für die schnelle Anzeige vor (Beschleunigung bevorzugt)
     */
    public static BufferedImage processImage(BufferedImage image) {
        image.setAccelerationPriority(1.0f);
        return image;
    }
}
