package de.cyvelix.util;

import com.sun.istack.Nullable;

import de.cyvelix.framework.modules.db.DBDataObjectList;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.j2ee.logging.AuthLogger;
import de.cyvelix.util.misc.CharsetCodec;
import de.cyvelix.util.security.SecurityUtils;
import de.cyvelix.util.stream.ByteCountingOutputStream;
import de.cyvelix.util.stream.CancelCheck;
import de.cyvelix.util.stream.ProcessStreamPumper;
import de.cyvelix.util.stream.ProgressListener2;
import de.cyvelix.util.system.SystemUtils;
import de.cyvelix.util.system.browser.UrlOpener;
import de.cyvelix.util.xml.NoExternalEntityResolver;
import de.cyvelix.util.xml.writer.XmlWriter;

import java.awt.Point;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.math.BigDecimal;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.compress.archivers.zip.ZipFile;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.xml.sax.SAXException;

/**
 * Diverse Hilfsmethoden
 */
public class Utils {

    /**
     * Simple format to log time info.
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss,SS");
    /**
     * Cached java version
     */
    private static Integer cachedJavaVersion = null;

    /**
     * >>> on a negative byte sign-extends first, and the mask keeps only the upper nibble. So
     * (byte)0xF3 gives "f3". The result is always 2 lowercase characters.
     */
    public static String byteToHex(byte b) {
        // Returns hex String representation of byte b
        StringBuilder sb = new StringBuilder();
        sb.append(hexDigit((b >>> 4) & 0x0f));
        sb.append(hexDigit(b & 0x0f));
        return sb.toString();
    }

    /**
     * Each byte becomes 2 uppercase hex digits, separated by single blanks: {1, -1} gives "01 FF".
     * An empty array gives "".
     */
    public static String bytesToHex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            if (i != 0) {
                sb.append(' ');
            }
            sb.append(byteToHex(b[i]).toUpperCase());
        }
        return sb.toString();
    }

    /**
     * Valid only for 0..15. Larger values continue past 'f' in the alphabet.
     */
    public static char hexDigit(int x) {
        char d;
        if ((x >= 0) && (x <= 9)) {
            d = (char)('0' + x);
        } else {
            d = (char)('a' + (x - 10));
        }
        return d;
    }

    /**
     * ISO-8859-1 maps each char up to U+00FF to one byte. Higher chars become '?' (3F) before the
     * hex step.
     */
    public static String stringToHex(String s) {
        try {
            byte[] temp = s.getBytes("ISO-8859-1"); // Umwandlung in Byte-Array
            return bytesToHex(temp);
        } catch (Exception e) {
            e.printStackTrace();
            return "Exception converting hex to string \"" + s + "\"";
        }
    }

    public static String randomString() {
        return randomStringOfLength(10);
    }

    /**
     * Letters come from 'A' to 'Y' only, because Math.random()*25 truncates to 0..24. After that,
     * len/2 random positions among indices 0..9 are overwritten with digits 0..9. Positions at or
     * beyond len throw and are skipped, and the same position may be hit more than once.
     */
    public static String randomStringOfLength(int len) {
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; ++i) {
            sb.append((char)('A' + (int)(Math.random() * 25)));
        }
        for (int j = 0; j < len / 2; ++j) {
            try {
                sb.setCharAt((int)Math.round(Math.random() * 9),
                             ("" + (int)Math.round(Math.random() * 9)).charAt(0));
            } catch (Exception e) {
            }
        }

        return sb.toString();
    }

    /**
     * Konvertiert einen String, der gewöhnlichen Text und/oder ganze Zahlen enthält, so, dass die Strings
     * alphabetisch sortiert werden können und enthaltene Zahlen dabei numerisch einsortiert werden.
     * Ziffernfolgen werden auf 13 Stellen mit führenden Nullen aufgefüllt, negative Zahlen werden komplementiert.
     *
     * @param value ein String, der Text oder eine ganze Zahl enthält, jedoch noch keine Dezimalzahl.
     * @return ein String, der in alphabetischer Reihenfolge sortiert werden kann, wobei das Sortierergebnis
     * bei gemischten Strings korrekt ist: Text#2 kommt vor Text#10
     */
    public static String toSortKey(String value) {
        StringBuilder result = new StringBuilder(value.length());
        StringBuilder buffer = new StringBuilder();

        char c;
        for (int i = 0; i < value.length(); ++i) {
            c = value.charAt(i);
            if (Character.isDigit(c)) {
                buffer.append(c);
            } else {
                flushDigits(result, buffer);

                // Umlaute werden entsprechend ersetzt
                switch (c) {
                    case '\u00e4': result.append("ae\uFFFD"); break;
                    case '\u00f6': result.append("oe\uFFFD"); break;
                    case '\u00fc': result.append("ue\uFFFD"); break;
                    case '\u00df': result.append("sz\uFFFD"); break;
                    case '\u00c4': result.append("AE\uFFFD"); break;
                    case '\u00d6': result.append("OE\uFFFD"); break;
                    case '\u00dc': result.append("UE\uFFFD"); break;
                    default: result.append(c); break;
                }
            }
        }
        flushDigits(result, buffer);
        return result.toString();
    }

    /**
     * convert a string buffer with digits to the result string buffer (gemäss <code>toSortKey()</code>)
     * and reset the digit buffer
     *
     * @param result the string buffer to hold the result
     * @param digits the string buffer containing digits
     */
    private static void flushDigits(StringBuilder result, StringBuilder digits) {
        if (digits.length() > 0) {
            // only complement negative values, i.e. a '-' at the start or after a separator char

            // check, if negative number
            boolean neg = result.length() > 0 && result.charAt(result.length() - 1) == '-';
            // check, if number should be complemented
            boolean complement = false;
            if (neg) {
                if (result.length() > 1) {
                    char c = result.charAt(result.length() - 2);
                    if (c == ' ' || c == ',' || c == '.' || c == ';') {
                        complement = true;
                    }
                } else {
                    complement = true;
                }
            }

            // A negative run is written as 100000000 minus its value, so larger magnitudes give
            // smaller keys. For example "-5" becomes "-99999995" and "-7" becomes "-99999993". The
            // '-' is kept in front unless the value is zero.
            if (complement) {
                long l = Long.parseLong(digits.toString());
                // "-0" has nothing to complement. The '-' becomes '.' and the zero is padded like
                // a positive number, giving ".0000000000000".
                if (l == 0) {
                    while (digits.length() < 13) {
                        digits.insert(0, "0");
                    }
                    result.setCharAt(result.length() - 1, '.');
                } else {
                    digits.setLength(0);
                    digits.append("" + (100000000 - l));
                }
            } else {
                // A leading '+' is overwritten by the '.' marker rather than kept, so "+7" and "7"
                // give the same key.
                if ((result.length() > 0) && (result.charAt(result.length() - 1) == '+')) {
                    result.setCharAt(result.length() - 1, '.');
                } else {
                    result.append(".");
                }

                // Positive runs are padded to 13 digits after a '.' marker. For example "Text2"
                // becomes "Text.0000000000002" and "Text10" becomes "Text.0000000000010", so 2
                // sorts before 10 in a plain string comparison.
                while (digits.length() < 13) {
                    digits.insert(0, "0");
                }
            }

            result.append(digits);
            digits.setLength(0);
        }
    }

    /**
     * Konvertiert die übergebene Liste in ein int-Array
     *
     * @param list übergebene Liste
     * @return int-Array, dies dieselben int-Werte enthält wie die übergebene Liste. Es sind keine Checks bzgl <code>null</code> enthalten.
     */
    public static int[] toIntArray(List<Integer> list) {
        int[] result = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    /**
     * Konvertiert die übergebene Liste in ein float-Array
     *
     * @param list übergebene Liste
     * @return float-Array, dies dieselben float-Werte enthält wie die übergebene Liste. Es sind keine Checks bzgl <code>null</code> enthalten.
     */
    public static float[] toFloatArray(List<Float> list) {
        float[] result = new float[list.size()];
        for (int i = 0; i < list.size(); i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    /**
     * Bestimmt ob leftObj gleich rightObj ist
     *
     * @param leftObj
     * @param rightObj
     * @return <code>true</code> wenn beide Objekte entweder <code>null</code> sind oder die <code>Object.equals</code>
     * Methode <code>true</code> zurückgibt
     */
    public static boolean equalsNullSafe(Object leftObj, Object rightObj) {
        if (leftObj == rightObj) {
            return true;
        }
        if ((leftObj == null) || (rightObj == null)) {
            return false;
        }
        return leftObj.equals(rightObj);
    }

    /**
     * Get the formatted StackTrace string corresponding to the given Exception, including all causes.
     *
     * @param ex The given Exception
     * @return The formatted StackTrace string
     */
    public static String getStackTraceString(Throwable ex) {
        return formatThrowable(ex, true);
    }

    /**
     * Get a formatted string corresponding to the given Throwable (Exception or Error)
     * including the application name and version.
     *
     * @param ex            the Throwable whose string representation is to be obtained
     * @param includeCauses indicates whether the causes of the Throwable should be added as well
     * @return The formatted string representation of the given Throwable
     */
    public static String formatThrowable(Throwable ex, boolean includeCauses) {
        // The cause chain is walked with 4 more spaces of indent per level. The application name
        // and version appear only on the first line. With includeCauses false the loop stops after
        // the top throwable.
        StringBuilder stErrMsg = new StringBuilder();
        String indent = "";
        Throwable exH = ex;
        while (exH != null) {
            if (exH == ex) {
                stErrMsg.append(indent + describeThrowable(exH)
                                + " (" + AppSettings.viewerApplicationName + "-7.24.2.13)"
                                + SystemUtils.lineSeparator);
            } else {
                stErrMsg.append(indent + "Caused by " + describeThrowable(exH)
                                + SystemUtils.lineSeparator);
            }
            StackTraceElement[] ste = exH.getStackTrace();
            int ls = ste.length;
            for (int i = 0; i < ls; i++) {
                stErrMsg.append(indent + "        at " + ste[i] + SystemUtils.lineSeparator);
            }
            if (!includeCauses) {
                break;
            }
            exH = exH.getCause();
            indent = indent + "    ";
        }
        return stErrMsg.toString();
    }

    /**
     * Get the formatted string representation corresponding to the given Throwable (Exception or Error),
     * which is the fully qualified class name, optionally followed by ": " and the exception's message.
     * <p>
     * For plain {@link java.lang.RuntimeException}s only the detailed message is returned.
     *
     * @param ex the Throwable whose string representation is to be obtained
     * @return The formatted string representation of the given Throwable
     * @see java.lang.RuntimeException
     */
    public static String describeThrowable(Throwable ex) {
        if (ex == null) {
            return "Exception is null";
        }
        if ((ex.getMessage() == null) || ex.getMessage().equals("")) {
            return ex.getClass().getName();
        }
        if (ex.getClass() == RuntimeException.class) {
            //--- done here to use getMessage() instead of toString()
            return ex.getMessage();
        }
        return ex.getClass().getName() + ": " + ex.getMessage();
    }

    /**
     * Bestimmt, ob die übergebene Zahl gerade ist
     *
     * @param value
     * @return <code>true</code> wenn die Zahl gerade ist oder <code>false</code> wenn die Zahl ungerade ist
     */
    public static boolean isEven(int value) {
        // Negative odd numbers give -1 here, which is still not 0, so they are correctly reported
        // as odd.
        return (value % 2 == 0);
    }

    /**
     * A padding value of 1 prepends and any other value appends. The whole paddingValue is added
     * each time, so a multi-character value can overshoot stringLength. A value already that long
     * is returned unchanged.
     */
    public static String padString(String value, String paddingValue, int stringLength, int padding) {
        // padding: 1 = links, sonst rechts
        while (value.length() < stringLength) {
            if (padding == 1) {
                value = paddingValue + value;
            } else {
                value = value + paddingValue;
            }
        }
        return value;
    }

    /**
     * Bestimmt, ob der übergebene Pfad ein Windows-Pfad oder UNIX-Pfad oder URL ist.<br/>
     * Diese Definition ist nicht eindeutig, ein Windows-Pfad kann z.B. auch mit einem "/" beginnen.
     *
     * @param path
     * @return <code>true</code> wenn es sich um einen absoluten Pfad handelt, sonst <code>false</code>
     */
    public static boolean isAbsolutePath(String path) {
        if (path.startsWith("\\\\")) {  // UNC Pfad
            return true;
        }
        if (path.startsWith("/")) { // UNIX Pfad
            return true;
        }
        // A drive letter is recognised by ':' at index 1, as in "C:\x" or "C:/x".
        if ((path.length() > 1) && (path.charAt(1) == ':')) { // Windows Pfad
            return true;
        }
        if (isUrl(path)) {
            return true;
        }
        return false;
    }

    /**
     * Prüft, ob der übergebene Pfad eine URL ist.
     *
     * @param pathName der Pfadname
     * @return ist dies eine URL?
     */
    public static boolean isUrl(String pathName) {
        boolean result = false;
        if (pathName != null) {
            try {
                String host = (new URI(pathName)).getHost();
                if (host != null) {
                    result = true;
                }
            } catch (URISyntaxException e) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Aus value werden alle chars <code>charToRemove</code> gelöscht.
     *
     * @param value
     * @param charToRemove
     * @return
     */
    public static String removeChar(String value, char charToRemove) {
        return StringUtil.replaceText(value, String.valueOf(charToRemove), "");
    }

    /**
     * Konvertiert einen absolut referenzierten Pfad in einen relativ referenzierten bzw. übergebenen Pfad, mit gewissen Anpassungen.
     *
     * @param path       Pfad
     * @param onlyParent <code>true</code> wenn nur der Parent des übergegebenen Pfads berücksichtigt werden soll.
     * @return Wenn <code>path</code> ein absolut referenzierter Pfad ist, werden die führenden <code>/</code> entfernt.
     * Bei <code>onlyParent=true</code> wird zusätzlich aus den Directory-Trennern <code>/</code> oder <code>\</code> des Parents
     * ein <code>_</code> gemacht.<br/>
     * In jedem Fall werden alle Doppelpunkte entfernt.<br/>
     */
    public static String sanitizePath(String path, boolean onlyParent) {
        // Example with onlyParent: "/a/b/c.txt" loses its leading '/' and becomes "a/b/c.txt". Its
        // parent "a/b" becomes "a_b", which gives "a_b/c.txt". Colons are removed afterwards in
        // every case.
        if (isAbsolutePath(path)) {
            if (path.startsWith("/") && (path.length() > 1)) { // UNIX Pfad
                path = path.substring(1);
            } else if (path.startsWith("\\\\") && (path.length() > 2)) { // UNC Pfad
                path = path.substring(2);
            }

            if (isUrl(path)) { // doppelte "/" werden durch einfache "/" ersetzt
                path = path.replace("//", "/");
            }

            File fPath = new File(path);
            if (onlyParent && (fPath.getParent() != null)) {
                StringBuilder newPath = new StringBuilder();
                String oldParentPart = fPath.getParent();
                char c;
                for (int i = 0; i < oldParentPart.length(); i++) {
                    c = oldParentPart.charAt(i);
                    if ((c == '/') || (c == '\\')) {
                        newPath.append('_');
                    } else {
                        newPath.append(c);
                    }
                }
                path = newPath.toString() + path.substring(oldParentPart.length());
            }
        }
        // Der Doppelpunkt (:) ist auch bei Nicht-Windows-Systemen Teil des zulässigen Namens.
        // Da Windows-File-Systeme allerdings den Doppelpunkt zur Kennzeichnung von Streams und NTFS Data Streams verwenden, darf man ihn in den auf Windows lauffähigen Anwendungen,
        //  der besseren Portierbarkeit wegen, nicht verwenden.
        path = removeChar(path, ':');
        return path;
    }

    /**
     * Erzeugt einen {@link DocumentBuilder} für die Verarbeitung von Dokumenten. Es wird nicht validiert.
     *
     * @param xmlLogger Optionaler Logger für XML Verarbeitungsinformationen
     * @return
     * @throws ParserConfigurationException
     */
    public static DocumentBuilder createDocumentBuilder(AuthLogger xmlLogger) throws ParserConfigurationException {
        // Erzeugt einen DocumentBuilder für die Verarbeitung von XML-Strings
        DocumentBuilderFactory foDomParsDoc = DocumentBuilderFactory.newInstance();
        // Parsing does not validate. The builder is namespace-aware, and the resolver set below
        // handles external entities.
        foDomParsDoc.setValidating(false);
        foDomParsDoc.setNamespaceAware(true);
        DocumentBuilder dbDom = foDomParsDoc.newDocumentBuilder();
        dbDom.setEntityResolver(new NoExternalEntityResolver());
        return dbDom;
    }

    /**
     * Liest die angegebene XML-Datei ein und gibt ein Document-Objekt zurück.
     *
     * @param fileRefr
     * @param xmlLogger
     * @return
     * @throws IOException
     * @throws SAXException
     * @throws ParserConfigurationException
     */
    public static Document parseXmlFile(File fileRefr, AuthLogger xmlLogger) throws IOException, SAXException,
            ParserConfigurationException {
        Document resultDocument;
        DocumentBuilder dbDom = createDocumentBuilder(xmlLogger);

        RandomAccessFile randomAcessFile = null;
        InputStream inputStream = null;
        BufferedInputStream bufferedInputStream = null;
        FileChannel channel = null;

        try {
            randomAcessFile = new RandomAccessFile(fileRefr, "r");
            logMessage(" tries to lock channel (read)");
            channel = randomAcessFile.getChannel();
            inputStream = Channels.newInputStream(channel);
            // The buffer follows the file size, clamped to 32 KiB .. 200 MiB, so small files do
            // not allocate a large buffer.
            int bufferSize = clampBufferSize(fileRefr.length(), 200 * 1024 * 1024);
            bufferedInputStream = new BufferedInputStream(inputStream, bufferSize);
            logMessage(" locked channel (read)");

            resultDocument = dbDom.parse(bufferedInputStream);
        } finally {
            if ((channel != null) && channel.isOpen()) {
                channel.close();
            }
            IOException ioEx = null;
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    ioEx = e;
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    ioEx = e;
                }
            }
            if (randomAcessFile != null) {
                try {
                    randomAcessFile.close();
                } catch (IOException e) {
                    ioEx = e;
                }
            }
            if (ioEx != null) {
                throw ioEx;
            }
        }
        return resultDocument;
    }

    private static void logMessage(String s) {
        Logger2.log(LogCategory.FILE_LOCKING, LogType.DEBUG, "Thread " + Thread.currentThread().getName() + s);
    }

    /**
     * Liest ein XML-Stream ein und gibt ein Document-Objekt zurück.
     *
     * @param inStream
     * @param xmlLogger
     * @return
     * @throws IOException
     * @throws SAXException
     * @throws ParserConfigurationException
     */
    public static Document parseXml(InputStream inStream, AuthLogger xmlLogger) throws IOException, SAXException,
            ParserConfigurationException {
        DocumentBuilder dbDom = createDocumentBuilder(xmlLogger);
        return dbDom.parse(inStream);
    }

    /**
     * Creates an XML-document. Creation of the document-element, the Doctype in use and it's entry names.
     *
     * @param dom      XML-document logger
     * @param elemName The namespace URI of the DocumentElement
     * @param doctype  The qualified name of the document element and the doctype
     * @param pubID    Die Public-ID der Dtd; ohne diese wird kein Doctype erzeugt
     * @param sysID    Die System-ID der Dtd
     * @return The generated document
     */
    public static Document createDocument(AuthLogger dom, String elemName, String doctype, String pubID, String sysID)
            throws ParserConfigurationException {
        DocumentBuilder dbDom = createDocumentBuilder(dom);

        DOMImplementation documentImplementation = dbDom.getDOMImplementation();
        DocumentType docType = null;
        if (pubID != null) {
            docType = documentImplementation.createDocumentType(doctype, pubID, sysID);
        }
        return documentImplementation.createDocument(elemName, doctype, docType);
    }

    /**
     * Schreibt das übergebene XML-Dokument in die angegebene Datei.
     *
     * @param xmlAdapterName Der Name der Schnittstelle für das Schreiben
     * @param xmlDoc         Das übergebene XML-Dokument
     * @param fileName       Die Zieldatei
     * @param prettyPrint
     */
    public static void writeXmlToFile(String xmlAdapterName, Document xmlDoc, String fileName, boolean prettyPrint) throws IOException {
        XmlWriter.of(xmlAdapterName).write(xmlDoc, fileName, prettyPrint);
    }

    /**
     * Schreibt das übergebene XML-Dokument in die angegebene Datei.
     *
     * @param xmlAdapterName Der Name der Schnittstelle für das Schreiben
     * @param xmlDoc         Das übergebene XML-Dokument
     * @param fileName       Die Zieldatei
     * @param prettyPrint
     * @param writeDoctype
     */
    public static void writeXmlToFile(String xmlAdapterName, Document xmlDoc, String fileName, boolean prettyPrint,
                                      boolean writeDoctype) throws IOException {
        XmlWriter.of(xmlAdapterName).write(xmlDoc, fileName, prettyPrint, writeDoctype);
    }

    /**
     * Schreibt das übergebene XML-Dokument in den entsprechenden Stream.
     *
     * @param xmlAdapterName Der Name der Schnittstelle für das Schreiben
     * @param xmlDoc         Das übergebene XML-Dokument
     * @param outStream      Der entsprechende Stream für das Schreiben
     */
    public static void writeXmlToStream(String xmlAdapterName, Document xmlDoc, OutputStream outStream) throws IOException {
        XmlWriter.of(xmlAdapterName).write(xmlDoc, outStream);
    }

    /**
     * Schreibt das übergebene XML-Dokument in den entsprechenden Stream.
     *
     * @param xmlAdapterName Der Name der Schnittstelle für das Schreiben
     * @param xmlDoc         Das übergebene XML-Dokument
     * @param outStream      Der entsprechende Stream für das Schreiben
     * @param prettyPrint
     * @param encoding
     */
    public static void writeXmlToStream(String xmlAdapterName, Document xmlDoc, OutputStream outStream, boolean prettyPrint,
                                        String encoding) throws IOException {
        XmlWriter.of(xmlAdapterName).write(xmlDoc, outStream, prettyPrint, encoding);
    }

    /**
     * Converts a hex string to an int
     *
     * @param hex digits 0-9, A-F or a-f, anything else creates undefined results
     * @return the value of the hex string
     */
    public static int hexToInt(String hex) {
        // Digits are added from the right with increasing powers of 16: "1F" gives 15 + 1*16 = 31.
        // An empty string gives 0.
        int result = 0;
        int position = 0;
        for (int i = hex.length() - 1; i >= 0; i--) {
            result = (int)(result + HexCodec.hexDigitToInt(hex.charAt(i)) * Math.pow(16.0, position));
            position++;
        }
        return result;
    }

    /**
     * Converts an int value in a hex 16 bit integer
     *
     * @param word int value up to 65536
     * @return hex string
     */
    public static String encodeHexWord(int word) {
        return HexCodec.shortToHex(word);
    }

    /**
     * Returns a String according to Excel-DateTime which represents the current time.
     *
     * @return
     */
    public static String getNowAsExcelDate() {
        return toExcelDateTime(Calendar.getInstance());
    }

    /**
     * Converts the given Calendar to a String according to the Excel-Datetime format.
     *
     * @param cal
     * @return String in Excel-Datetime format
     */
    public static String toExcelDateTime(Calendar cal) {
        // Day 0 is 30 Dec 1899, and 21900 days are subtracted so the day count fits one 16-bit
        // word. Both values are written as 4 hex digits each, 8 in total.
        Calendar nullTime = Calendar.getInstance();
        nullTime.set(1899, 11, 30, 0, 0, 0);
        nullTime.set(Calendar.MILLISECOND, 0);

        long millis = cal.getTimeInMillis() - nullTime.getTimeInMillis();
        // The DST offsets of both calendars are added back so that local clock time, not UTC,
        // gives the day and the fraction.
        millis += nullTime.get(Calendar.DST_OFFSET) + cal.get(Calendar.DST_OFFSET);
        int day = (int)(millis / (1000 * 60 * 60 * 24));
        int rel = (int)(millis - (day * 1000L * 60L * 60L * 24L));
        double fraction = rel / (1000. * 60 * 60 * 24);
        // The time of day is scaled to 0..65535. For example noon gives a fraction of 0.5, which
        // is 32768, hex "8000".
        int floatPart = (int)(65536 * fraction);
        day -= 21900;
        return encodeHexWord(day) + encodeHexWord(floatPart);
    }

    /**
     * Converts a Excel-DateTime string representation to a Java Calendar object.
     *
     * @param adf the Excel-DateTime string
     * @return the Java Calendar object
     * @throws Exception if the given Excel-DateTime string does not contain a valid date and time
     */
    public static Calendar fromExcelDate(String adf) throws Exception {
        // This is the reverse of toExcelDateTime. The first 4 hex digits are the day offset (plus
        // 21900) and the rest is the 1/65536-day fraction. Parts of a millisecond are lost to the
        // int cast.
        Calendar nullTime = Calendar.getInstance();
        nullTime.set(1899, 11, 30, 0, 0, 0);
        nullTime.set(Calendar.MILLISECOND, 0);
        nullTime.add(Calendar.DAY_OF_MONTH, hexToInt(adf.substring(0, 4)) + 21900);
        // 1318.359375 = Millisekunden eines Tages / 65536
        nullTime.add(Calendar.MILLISECOND, (int)(1318.359375 * hexToInt(adf.substring(4))));
        return nullTime;
    }

    public static String calcHash(final byte[] toHash) {
        try {
            return SecurityUtils.hashBytes(toHash);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Prüft, ob die angegebene Datei oder Verzeichnis <code>toCheck</code> in einem bestimmten Verzeichnis liegt.
     *
     * @param toCheck    die Datei, die im angegebenen Verzeichnis liegen muss
     * @param directory  das Verzeichnis, in dem die zu prüfende Datei liegen muss.
     * @param ignoreCase <code>true</code>, wenn Groß/Kleinschreibung nicht berücksichtigt werden soll
     * @param recursive  <code>true</code>, wenn auch in Unterverzeichnissen gesucht werden soll, sonst <code>false</code>, dann wird nur direkt im Verzeichnis geschaut.
     * @return <code>true</code> dann steht <code>toCheck</code> unterhalb von <code>directory</code>, sonst <code>false</code>.
     */
    public static boolean isInDirectory(String toCheck, String directory, boolean ignoreCase, boolean recursive) {
        boolean result = false;
        try {
            if (ignoreCase) {
                toCheck = toCheck.toLowerCase();
                directory = directory.toLowerCase();
            }

            File check = new File(toCheck);
            File dir = new File(directory);

            String canonicalCheck = check.getCanonicalPath();
            String canonicalDir = dir.getCanonicalPath();

            if (ignoreCase) {
                canonicalCheck = canonicalCheck.toLowerCase();
                canonicalDir = canonicalDir.toLowerCase();
            }

            if (recursive) {
                result = (canonicalCheck.indexOf(canonicalDir) == 0);
            } else {
                // gucken, ob "dir" parent ist
                String p = check.getParentFile().getCanonicalPath();
                if (ignoreCase) {
                    p = p.toLowerCase();
                }
                result = canonicalDir.equals(p);
            }
        } catch (IOException e) {
            // bei einem Fehler bleibt der Standard-Wert "result" (also "false").
        }
        return result;
    }

    /**
     * Lädt Properties
     *
     * @param location Dateiname
     * @param props    Zu ladende Properties-Objekt
     * @param obj      Wenn nicht <code>null</code>, dann werden die Properties als Ressource dieser Klasse gelesen
     * @throws IOException
     */
    public static void loadProperties(String location, Properties props, Class obj) throws IOException {
        loadPropertiesWithFormat(location, props, obj, false);
    }

    /**
     * L&auml;dt Properties.
     *
     * @param location      Dateiname.
     * @param props         Properties, die geladen werden.
     * @param obj           Wenn nicht <code>null</code>, dann werden die Properties als Ressource dieser Klasse gelesen.
     * @param xmlControlled Legt fest, ob die Properties als XML geladen werden. sonst als INI.
     * @throws IOException
     */
    public static void loadPropertiesWithFormat(String location, Properties props, Class obj, boolean xmlControlled) throws IOException {
        InputStream inStream = null;

        if (obj != null) {
            inStream = obj.getResourceAsStream(location);
        } else {
            inStream = new FileInputStream(location);
        }
        try {
            if (inStream == null) {
                throw new FileNotFoundException();
            } else if (xmlControlled) {
                props.loadFromXML(inStream);
            } else {
                props.load(inStream);
            }
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
            } catch (Exception e) {
                /* Do nothing */
            }
        }

    }

    /**
     * Lädt Properties für die übergebene Datei. Die entsprechenen Properties <code>Properties</code> werden angelegt.
     *
     * @param fileName
     * @return
     * @throws FileNotFoundException wenn die übergebene Datei nicht vorhanden ist
     * @throws IOException
     */
    public static Properties readProperties(String fileName) throws IOException {
        Properties properties = new Properties();
        loadProperties(fileName, properties, null);
        return properties;
    }

    public static void storeProperties(String location, Properties props, String comments) throws IOException {
        FileOutputStream fos = new FileOutputStream(location);
        props.store(fos, comments);
        fos.flush();
        fos.close();
    }

    public static void storePropertiesAsXml(String location, Properties props, String comments) throws IOException {
        FileOutputStream fos = new FileOutputStream(location);
        props.storeToXML(fos, comments, "UTF-8");
        fos.flush();
        fos.close();
    }

    /**
     * Erzeugt den relativen Pfad aus absolutem Pfad, angenommen, der absolute Pfad ist unterhalb des Start-Pfades gelegen.
     * Weist im rel. Pfad keinen führenden Trenner auf.
     *
     * @param dirToRemove           Start-Pfad, der zu entfernen ist, also nur Pfadteile unterhalb dieses Pfades erwartet.
     * @param pathToCheck           zu verändernder Pfad, unterhalb von dirToRemove liegend.
     * @param pathsAreCaseSensitive controls whether paths are compared case sensitive
     * @return rel. Pfad, bei gleichem Pfad wird als Ergebnis "" erzeugt.
     * @throws IOException wenn pathToCheck nicht unterhalb von dirToRemove liegt. Dies ist ein harter Fehler, deshalb
     *                     hier als IO-Exception.
     */
    public static String getRelativePath(String dirToRemove, String pathToCheck, boolean pathsAreCaseSensitive) throws IOException {
        if (Utils.isUnderRoot(dirToRemove, pathToCheck, pathsAreCaseSensitive)) {
            String relPath = pathToCheck.substring(dirToRemove.length());
            // führenden Trenner ausblenden
            if (StringUtil.startsWithChar(relPath, File.separatorChar, false)) {
                relPath = relPath.substring(1);
            }
            return relPath;
        }
        throw new IOException("Could not make relative path from file: '" + pathToCheck + "' in root dir: '" + dirToRemove + "'");
    }

    /**
     * Examine the path of <code>pathToCheck</code> whether it starts with <code>rootDir</code> and if yes: calculates the rest of the path.
     * If the <code>pathToCheck</code> is equal to <code>rootDir</code> or does not start with <code>rootDir</code>, the result is "/".
     *
     * @param rootDir     base path
     * @param pathToCheck path to be examined
     * @return the relative path below or "/"
     */
    public static String getRelativePathOrRoot(String rootDir, String pathToCheck) {
        String relPath = "";
        if (StringUtil.startsWith(pathToCheck, rootDir, false)) {
            relPath = pathToCheck.substring(rootDir.length());
        }
        if (relPath.isEmpty()) {
            relPath = "/";
        }
        return relPath;
    }


    /**
     * Finds out whether the path is rooted at "rootDir".
     *
     * @param rootDir               root directory, possibly with trailing separator
     * @param path                  path that may lie below root dir
     * @param pathsAreCaseSensitive controls whether paths are compared case sensitive
     * @return true: the path is rootDir or lies below rootDir
     */
    public static boolean isUnderRoot(String rootDir, String path, boolean pathsAreCaseSensitive) {
        // Equal paths count as under the root. Otherwise the path must start with the root plus a
        // trailing separator, so "/ab" is not under "/a".
        return StringUtil.equalsNullSafe(rootDir, path, pathsAreCaseSensitive) || StringUtil.startsWith(path, StringUtil.withTrailingSeparator(rootDir), pathsAreCaseSensitive);
    }

    /**
     * Erstellt eine tiefe Kopie des angegebenen Objekts. Das Objekt muss serialisierbar sein.
     *
     * @param orig
     * @return
     * @throws java.io.IOException
     * @throws java.lang.ClassNotFoundException
     */
    public static Object deepCopy(Object orig) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream bos;
        ObjectOutputStream out = null;
        ObjectInputStream in = null;
        try {
            bos = new ByteArrayOutputStream();
            out = new ObjectOutputStream(bos);
            out.writeObject(orig);
            out.flush();
            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            in = new ObjectInputStream(bis);
            return in.readObject();
        } finally {
            if (out != null) {
                out.close();
            }
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Gibt die Serialisierungsgröße des Objekts zurück.
     *
     * @param obj Das Objekt
     * @return Die Größe bei der Serialisierung in Bytes.
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public static long getSerializedSize(Object obj) throws IOException, ClassNotFoundException {
        ObjectOutputStream out = null;
        try {
            ByteCountingOutputStream bcOut = new ByteCountingOutputStream();
            out = new ObjectOutputStream(bcOut);
            out.writeObject(obj);
            out.flush();
            return bcOut.getByteCount();
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Kopiert die Array-Daten in eine neue Liste
     *
     * @param <E>
     * @param values
     * @return
     */
    public static <E> List<E> asList(final E[] values) {
        ArrayList<E> list = new ArrayList<E>(values.length);
        list.addAll(Arrays.asList(values));
        return list;
    }

    /**
     * Konvertiert das angegebene Array in eine neue Liste von Integers.
     *
     * @param values
     * @return Eine neue Liste mit den Werten des Arrays.
     */
    public static List<Integer> toIntegerList(final int[] values) {
        ArrayList<Integer> intList = new ArrayList<Integer>(values.length);
        for (int aValue : values) {
            intList.add(aValue);
        }
        return intList;
    }

    /**
     * Lädt eine beliebige URL herunter und speichert die Daten in einem Byte-Array.
     *
     * @param urlStr
     * @param promptStream
     * @return
     * @throws java.io.IOException
     */
    public static byte[] downloadUrl(String urlStr, OutputStream promptStream) throws IOException {
        byte[] fileBytes = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        InputStream inStream = null;
        try {
            URL url = new URL(urlStr);
            inStream = url.openStream();
            byte buffer[] = new byte[32768];
            int counter = 0;
            byte dotBuf[] = ".".getBytes();
            long totalTrans = 0;
            long transSinceLast = 0;
            long dotsTrans = 0;
            if (promptStream != null) {
                promptStream.write("start\n".getBytes());
            }
            while ((counter = inStream.read(buffer)) != -1) {
                baos.write(buffer, 0, counter);
                totalTrans += counter;
                transSinceLast += counter;
                dotsTrans += counter;
                if (transSinceLast > (100 * 1024)) {
                    if (promptStream != null) {
                        promptStream.write(dotBuf);
                    }
                    transSinceLast = 0;
                }
                if (dotsTrans > (1024 * 1024)) {
                    String kbMsg = ": " + CharsetCodec.formatByteCount(totalTrans) + "\n";
                    if (promptStream != null) {
                        promptStream.write(kbMsg.getBytes());
                    }
                    dotsTrans = 0;
                }
            }
            if (promptStream != null) {
                promptStream.write("\nfinished\n".getBytes());
            }
            baos.flush();
            fileBytes = baos.toByteArray();
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
            } catch (Exception e) {
                /* Keine Aktion */
            }
        }
        return fileBytes;
    }

    /**
     * Schreibt das Byte-Array fileBytes in die Datei mit dem Dateinamen fileName
     *
     * @param fileBytes Daten, die in die Datei geschrieben werden sollen
     * @param fileName  Dateiname, in den geschrieben wird
     */
    public static void writeBytesToFile(byte[] fileBytes, String fileName) throws IOException {
        OutputStream outStream = null;
        InputStream inStream = new ByteArrayInputStream(fileBytes);

        try {
            outStream = new FileOutputStream(fileName);
            BufferedOutputStream ostream = new BufferedOutputStream(outStream, 32768);

            byte buffer[] = new byte[32768];
            int counter = 0;

            while ((counter = inStream.read(buffer)) != -1) {
                ostream.write(buffer, 0, counter);
            }
            ostream.flush();
            outStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (outStream != null) {
                    outStream.close();
                }
            } catch (Exception e) {
                /* Keine Aktion */
            }
        }
    }

    /**
     * Read the bytes of a file
     *
     * @param fileName the name of the file to be read in
     * @return the raw content of the file
     */
    public static byte[] readFileBytes(String fileName) throws IOException {
        InputStream is = null;
        BufferedInputStream bis = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // The buffer follows the file length, clamped to 32 KiB .. 10 MiB.
        try {
            int bufferSize = getDefaultBufferSize(new File(fileName).length());
            is = new FileInputStream(fileName);
            bis = new BufferedInputStream(is, bufferSize);
            byte buffer[] = new byte[bufferSize];
            int counter;
            while ((counter = bis.read(buffer)) != -1) {
                baos.write(buffer, 0, counter);
            }
            baos.flush();
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
            } catch (Exception e) {
                /* Keine Aktion */
            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                /* Keine Aktion */
            }
        }
        return baos.toByteArray();
    }

    /**
     * Read all bytes from url
     *
     * @param url the url as string to be read in
     * @return the raw content from url, <code>null</code> if not a url
     */
    public static byte[] readUrlBytes(String url) throws IOException {
        if (!isUrl(url)) {
            return null;
        }
        InputStream stream = (new URL(url)).openConnection().getInputStream();
        return readAllBytes(stream);
    }

    /**
     * Read all bytes from stream
     *
     * @param stream the stream to be read in
     * @return the raw content from stream or <code>null</code> when stream was <code>null</code>
     */
    public static byte[] readAllBytes(InputStream stream) throws IOException {
        if (stream == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        copyStream(stream, baos, true, true);
        return baos.toByteArray();
    }

    /**
     * Read all lines from file, using the platform's default charset
     *
     * @param fileName the name of the file to be read in
     * @return the list of lines of the file
     */
    public static List<String> readLines(String fileName) throws IOException {
        return readLinesWithCharset(fileName, Charset.defaultCharset());
    }

    /**
     * Read all lines from file with given charset.
     *
     * @param fileName the name of the file to be read in
     * @param charset  the charset of the file's content
     * @return the list of lines of the file
     */
    public static List<String> readLinesWithCharset(String fileName, Charset charset) throws IOException {
        List<String> lines = new ArrayList<>();
        FileReader reader = null;
        BufferedReader bufReader = null;
        try {
            // The buffer follows the file size, clamped to 32 KiB .. 200 MiB. Line terminators are
            // dropped.
            reader = new FileReader(fileName, charset);
            int bufferSize = clampBufferSize(new File(fileName).length(), 200 * 1024 * 1024);
            bufReader = new BufferedReader(reader, bufferSize);
            String line;
            while ((line = bufReader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;

        } finally {
            try {
                if (bufReader != null) {
                    bufReader.close();
                }
            } catch (Exception e) {
                /* Keine Aktion */
            }
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                /* Keine Aktion */
            }
        }

        return lines;
    }

    /**
     * Kopiert die Daten aus dem Eingabe-Stream in den Ausgabe-Stream. Beide Streams bleiben ansonsten unverändert
     * außer ggf. dem internen Stream-Status.
     *
     * @param inStream
     * @param outStream
     * @param closeInputStream
     * @param closeOutputStream
     * @throws IOException
     */
    public static void copyStream(InputStream inStream, OutputStream outStream, boolean closeInputStream, boolean closeOutputStream)
            throws IOException {
        copyStreamWithProgress(inStream, outStream, closeInputStream, closeOutputStream, null, null);
    }

    /**
     * Kopiert die Daten aus dem Eingabe-Stream mit expliziter Puffergröße in den Ausgabe-Stream. Beide Streams
     * bleiben ansonsten unverändert außer ggf. dem internen Stream-Status.
     *
     * @param inStream
     * @param outStream
     * @param closeInputStream
     * @param closeOutputStream
     * @param bufferSize
     * @throws IOException
     */
    public static void copyStreamWithBufferSize(InputStream inStream, OutputStream outStream, boolean closeInputStream, boolean closeOutputStream, int bufferSize)
            throws IOException {
        copyStreamFull(inStream, outStream, closeInputStream, closeOutputStream, null, null, bufferSize);
    }

    /**
     * Copies content from the given inputStream to the given outputStream, optionally notifying a listener
     * after each read block and optionally cancelling the operation.
     * Both streams remain unchanged except the internal stream states.
     *
     * @param inputStream       the stream to read from
     * @param outputStream      the stream to write to.
     * @param closeInputStream  indicates whether the input stream should be closed after copying
     * @param closeOutputStream indicates whether the output stream should be flushed and closed after copying
     * @param progressListener  an optional listener to be notified about the amount of bytes the copy operation proceeds.
     * @param cancelCheck       an optional checker asked after each written block. If this returns true,
     *                          the method returns with a partial copied stream.
     * @throws IOException if something goes wrong
     */
    public static void copyStreamWithProgress(InputStream inputStream, OutputStream outputStream,
                                              boolean closeInputStream, boolean closeOutputStream, ProgressListener2 progressListener, CancelCheck cancelCheck) throws IOException {
        copyStreamFull(inputStream, outputStream, closeInputStream, closeOutputStream, progressListener, cancelCheck, 32768);
    }

    /**
     * Kopiert die Daten aus dem Eingabe-Stream in den Ausgabe-Stream, eventuell unter Hinzufügen von Fortschritts-
     * informationen und mit expliziter Puffergröße. Beide Streams bleiben ansonsten unverändert außer ggf. dem
     * internen Stream-Status.
     *
     * @param inputStream
     * @param outputStream
     * @param closeInputStream
     * @param closeOutputStream
     * @param progressListener
     * @param cancelCheck
     * @param bufferSize
     * @throws IOException
     */
    public static void copyStreamFull(InputStream inputStream, OutputStream outputStream,
                                      boolean closeInputStream, boolean closeOutputStream, ProgressListener2 progressListener,
                                      CancelCheck cancelCheck, int bufferSize) throws IOException {
        try {
            byte buffer[] = new byte[bufferSize];
            int counter;
            do {
                if ((counter = inputStream.read(buffer)) <= 0) {
                    return;
                }
                outputStream.write(buffer, 0, counter);
                if (progressListener != null) {
                    progressListener.progress(counter);
                }
            } while ((cancelCheck == null) || !cancelCheck.isCancelled());
        } finally {
            if (closeInputStream) {
                try {
                    inputStream.close();
                } catch (Exception e) {/* Keine Aktion */}
            }
            if (closeOutputStream) {
                try {
                    // The output is flushed before closing so that buffered data reaches a wrapped
                    // stream even if close does not flush it.
                    outputStream.flush();
                    outputStream.close();
                } catch (Exception e) {/* Keine Aktion */}
            }
        }
    }


    /**
     * Kopiert die Daten aus dem Eingabe-Stream in das Writer-Objekt.
     *
     * @param inputStream
     * @param writer
     * @throws IOException
     */
    public static void copyReader(InputStreamReader inputStream, Writer writer) throws IOException {
        // The reader and the writer are left open, and the writer is not flushed.
        int charactersRead;
        char[] charBufToRead = new char[4096];
        while ((charactersRead = inputStream.read(charBufToRead, 0, 4096)) != -1) {
            writer.write(charBufToRead, 0, charactersRead);
        }
    }

    /**
     * Liest aus dem übergebenen Stream alle Daten und gibt diese als Byte-Array zurück.
     *
     * @param inStream
     * @param closeStream Wenn <code>true</code>, wird <code>inStream</code> geschlossen
     * @return
     * @throws java.io.IOException
     */
    public static byte[] readStreamBytes(InputStream inStream, boolean closeStream) throws IOException {
        // The byte buffer is always closed, while inStream is closed only when closeStream is
        // true.
        ByteArrayOutputStream bAOutStream = new ByteArrayOutputStream();
        Utils.copyStream(inStream, bAOutStream, closeStream, true);
        return bAOutStream.toByteArray();
    }

    /**
     * Rundet den gegebenen Wert (kaufmännisch) auf die gegebene Anzahl der Stellen nach dem Komma.
     *
     * @param toRound der gegebene Wert
     * @param places  die Anzahl der Stellen nach dem Komma
     * @return der gerundete Wert
     */
    public static double roundDouble(double toRound, int places) {
        // Going through Double.toString makes the rounding use the printed decimal value. So 2.675
        // rounds HALF_UP to 2.68, whereas new BigDecimal(2.675) would hold 2.67499... and give
        // 2.67.
        return new BigDecimal(Double.toString(toRound)).setScale(places, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Prüft ob das Array einen bestimmten Object Wert beinhaltet
     *
     * @param array
     * @param value
     * @return true wenn der Wert gefunden wurde, sonst false
     */
    public static <E> boolean containsObject(E[] array, E value) {
        // A null element in the array throws. A null value is found only as "not equal".
        for (Object a : array) {
            if (a.equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Prüft ob das Array einen bestimmten Int Wert beinhaltet
     *
     * @param array
     * @param value
     * @return true wenn der Wert gefunden wurde, sonst false
     */
    public static boolean containsInt(int[] array, int value) {
        for (int a : array) {
            if (a == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a string indicating current memory usage.
     *
     * @return a formatted string with currently used memory, allocated memory and maximum available memory.
     */
    public static String getMemoryUsageString() {
        long free = Runtime.getRuntime().freeMemory();
        long total = Runtime.getRuntime().totalMemory();
        long max = Runtime.getRuntime().maxMemory();
        return CharsetCodec.formatByteCount(total - free) + " of " + CharsetCodec.formatByteCount(total) +
               "; max: " + CharsetCodec.formatByteCount(max);
    }

    /**
     * Executes a command, optionally waiting for its end.
     *
     * @param allParts The complete command line
     * @param toWait
     * @return the started process
     */
    @SuppressWarnings("deprecation")
    public static Process execCommand(String[] allParts, boolean toWait) throws IOException, InterruptedException {
        // The pumper drains the output of the child so that a full pipe buffer cannot block it.
        Process process = Runtime.getRuntime().exec(allParts);
        new ProcessStreamPumper(process);
        if (toWait) {
            waitForProcess(process, null);
        }
        return process;
    }

    /**
     * Executes a command. Listener can be used to get the status and current output of the running process.
     * If the parameter "toWait" is set the method will not end until the process and the stream pumper are ended.
     *
     * @param allParts The complete command line
     * @param toWait   Will the method wait until the process and the stream pumper are ended?
     * @param listener
     * @return the started process
     */
    @SuppressWarnings("deprecation")
    public static Process execCommandWithListener(String[] allParts, boolean toWait, AuthLogger listener) throws IOException, InterruptedException {
        Process process = Runtime.getRuntime().exec(allParts);
        ProcessStreamPumper pumper = new ProcessStreamPumper(process, listener);
        if (toWait) {
            waitForProcess(process, pumper);
        }
        return process;
    }

    public static Process execCommandWithStreams(final String[] allParts, String[] envprops, File workdir, boolean toWait,
                                                 OutputStream outputStream, OutputStream errStream) throws IOException, InterruptedException {
        return execCommandWithInput(allParts, envprops, workdir, toWait, null, outputStream, errStream);
    }

    public static Process execCommandWithInput(final String[] cmdAndArgs, String[] nameValueProperties, File workingDir,
                                               boolean toWait, @Nullable byte[] inputData, OutputStream outputStream,
                                               OutputStream errStream) throws IOException, InterruptedException {
        ProcessBuilder processBuilder = createProcessBuilder(cmdAndArgs, nameValueProperties, workingDir);
        Process process = processBuilder.start();
        ProcessStreamPumper pumper = pipeProcessStreams(process, inputData, outputStream, errStream);
        if (toWait) {
            waitForProcess(process, pumper);
        }
        return process;
    }

    /**
     * Erzeugt einen ProcessBuilder anhand der angegebenen Parameter
     *
     * @param cmdAndArgs          Das auszuführende Program inkl der Argumente [CMD, arg1, arg2]
     * @param nameValueProperties Die zu setzenden Enviroments als array [name=value, name2=value2]
     * @param workingDir          Der Pfad auf dem das Programm ausgeführt werden soll
     * @return
     */
    private static ProcessBuilder createProcessBuilder(String[] cmdAndArgs, String[] nameValueProperties, File workingDir) {
        ProcessBuilder processBuilder = new ProcessBuilder(cmdAndArgs);
        if (nameValueProperties != null) {
            Map<String, String> env = processBuilder.environment();
            for (String prop : nameValueProperties) {
                if (StringUtil.containsText(prop, "=", false)) {
                    env.put(StringUtil.substringBefore(prop, "="), StringUtil.substringAfter(prop, "="));
                }
            }
        }
        processBuilder.directory(workingDir);
        return processBuilder;
    }

    /**
     * Erzeugt einen ProcessStreamPumper welcher die Daten aus dem übergebenen Array <code>inputData</code> an den Systemprozess leitet und die zurückgelieferten Daten in die
     * Ausgabe-/Error-Streams schreibt
     *
     * @param process      Der aktive Prozess
     * @param inputData    Die an den Prozess zu leitenden Daten
     * @param outputStream
     * @param errStream
     * @return
     */
    private static ProcessStreamPumper pipeProcessStreams(Process process, byte[] inputData, OutputStream outputStream, OutputStream errStream) {
        ProcessStreamPumper psp = null;
        try {
            psp = new ProcessStreamPumper(process, outputStream, errStream);
            if (inputData != null) {
                BufferedOutputStream bos = new BufferedOutputStream(process.getOutputStream());
                bos.write(inputData);
                bos.flush();
                bos.close();
            }
        } catch (Exception e) {
            psp = null;
            e.printStackTrace();
        }
        return psp;
    }

    /**
     * Führt einen Systemprozess mit den angegebenen Argumenten aus und wartet für (timeoutInMillis).<br/>
     * Wird der Prozess nicht während des timeout beendet wird eine {@link TimeoutException} geworfen<br/>
     * Bei allgemeinen Fehlern wird deren Ausnahmetyp geworfen.
     *
     * @param cmdAndArgs          Das auszuführende Program inkl. der Argumente [CMD, arg1, arg2]
     * @param nameValueProperties Die zu setzenden Enviroments als Array [name=value, name2=value2]
     * @param workingDir          Der Pfad auf dem das Programm ausgeführt werden soll
     * @param toWait              Wenn <code>true</code>, wird ohne Timeout auf das Ende des Prozesses gewartet
     * @param inputData           Die an den Prozess zu leitenden Daten
     * @param outputStream        Ausgabe-Stream in welchen die Ausgabe des Prozesses geschrieben wird
     * @param errStream           Ausgabe-Stream in welchen die Fehlerausgabe des Prozesses geschrieben wird
     * @param timeoutInMillis     Die maximale Zeit, die der Prozess zum beenden benötigen darf
     * @return Rückgabe des Prozess
     * @throws InterruptedException
     * @throws IOException
     * @throws TimeoutException     Wird geworfen, wenn der Systemprozess nicht innerhalb von <code>timeoutInMillis</code> Millisekunden beendet ist
     */
    public static Process execCommandWithTimeout(AuthLogger authLogger, final String[] cmdAndArgs, String[] nameValueProperties, File workingDir,
                                                 boolean toWait, @Nullable byte[] inputData, OutputStream outputStream,
                                                 OutputStream errStream, int timeoutInMillis) throws InterruptedException, IOException, TimeoutException {
        Process process = null;
        try {
            ProcessBuilder processBuilder = createProcessBuilder(cmdAndArgs, nameValueProperties, workingDir);
            process = processBuilder.start();
            ProcessStreamPumper pumper = pipeProcessStreams(process, inputData, outputStream, errStream);
            if (toWait) {
                waitForProcess(process, pumper);
            } else {
                if (!process.waitFor(timeoutInMillis, TimeUnit.MILLISECONDS)) {
                    throw new TimeoutException();
                }
            }
        } catch (InterruptedException ie) {
            throw ie;
        } catch (Exception e) {
            if (authLogger != null) {
                //--- log the error
                authLogger.logError("Exception on execute system command (\"" + e.getMessage() + "\")");
            } else {
                e.printStackTrace();
            }
            if (process != null) {
                //--- kill the process to prevent running system command
                process.destroy();
            }
            //--- and forward the exception
            throw e;
        }
        return process;
    }

    /**
     * wartet auf das Ende des Prozesses und des Stream-Pumpers.
     *
     * @param process
     * @param pumper
     */
    private static void waitForProcess(Process process, ProcessStreamPumper pumper) throws InterruptedException {
        try {
            process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread()
                  .interrupt();
            return;
        }

        if (pumper != null) {
            while (pumper.isRunning()) {
                Thread.sleep(10);
            }
        }
    }

    /**
     * Erstellt fuer den angegebenen Praefix einen temporaeren Dateinamen, inkl voller Pfadangabe.
     * Enthält der Praefix einen Pfad, wird die Datei dort angelegt, sonst im Temp-Verzeichnis.
     *
     * @return Liefert null bei Fehler.
     */
    public static synchronized String createTempFilePath(String prefix, String suffix, int maxLen) throws IOException {
        if (prefix == null) {
            throw new IOException("Invalid prefix: 'null'");
        }
        String tempFileName = null;
        String workDir = null;

        prefix = StringUtil.toNativeSeparators(prefix);


        // The last separator splits the prefix. Trailing separators are then removed from the
        // directory, and leading ones from the name prefix.
        if (prefix.indexOf(File.separator) > -1) {
            workDir = prefix.substring(0, prefix.lastIndexOf(File.separator));
            workDir = StringUtil.removeTrailingChar(workDir, File.separatorChar);
            prefix = StringUtil.substringAfter(prefix, workDir);
            prefix = StringUtil.removeLeadingChar(prefix, File.separatorChar);
        } else {
            workDir = DWFile.getTempDirectory().getAbsolutePath();
        }

        try {
            // Erstellt eine temporaere Datei im Verzeichnis workDir
            File tempFile = Utils.createTempFileInDir(prefix, suffix, new File(workDir));
            tempFileName = tempFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return tempFileName;
    }

    /**
     * Löscht ein Verzeichnis rekursiv.
     *
     * @param fileName
     * @return
     */
    @Deprecated
    public static boolean deleteRecursively(File fileName) {
        // Children are deleted first, because a directory must be empty before it can be deleted.
        // The result of deleting each child is ignored, and only the final delete decides the
        // return value. An unreadable listing gives false without deleting anything.
        if (fileName.isDirectory()) {
            File[] children = fileName.listFiles();
            if (children == null) {
                return false;
            }
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return fileName.delete();
    }

    /**
     * Löscht ein Verzeichnis rekursiv. Siehe {@link #deleteRecursively(File)}.
     *
     * @param path
     * @return
     */
    @Deprecated
    public static boolean deleteRecursivelyPath(String path) {
        return deleteRecursively(new File(path));
    }

    /**
     * Directory sizes are the sum of their files, and unreadable listings count as 0. A path that
     * does not exist gives 0.
     */
    public static long calculateSize(File path) {
        long size = 0;
        if (path.isDirectory()) {
            File[] files = path.listFiles();
            if (files != null) {
                for (File file : files) {
                    size += calculateSize(file);
                }
            }
        } else {
            size = path.length();
        }
        return size;
    }

    /**
     * Wandelt den übergebenen String in eine Kommazahl.
     *
     * @param input
     * @return
     * @throws Exception wenn der String nicht gewandelt werden konnte.
     */
    public static double stringToDouble(String input) throws Exception {
        if (input == null) {
            throw new Exception("Utils.stringToDouble: failed: value null");
        }
        input = input.trim(); // führende und folgende Leerzeichen entfernen
        String tmpInput = input;
        input = input.replace(',', '.');

        StringBuilder returnValue = new StringBuilder();

        boolean decPoint = false;
        // Only the first point met in this right-to-left scan survives. A '-' is accepted only at
        // index 0, and any other character except a blank rejects the whole input.
        for (int i = input.length() - 1; i >= 0; i--) {
            char currentChar = input.charAt(i);
            if (currentChar == '.') {
                if (!decPoint) {
                    returnValue.insert(0, currentChar);
                    decPoint = true;
                }
            } else if (currentChar == '-') {
                if (i == 0) {
                    returnValue.insert(0, currentChar);
                } else {
                    throw new Exception("Utils.stringToDouble: string could not be parsed: '" + tmpInput + "'");
                }
            } else if (Character.isDigit(currentChar)) {
                returnValue.insert(0, currentChar);
            } else if (currentChar != ' ') {
                throw new Exception("Utils.stringToDouble: string could not be parsed: '" + tmpInput + "'");
            }
        }
        input = returnValue.toString();
        // Input that holds no digit, such as "", "-" stripped to nothing, or only ".", is rejected
        // here.
        if (input.equals("") || input.equals(".")) {
            throw new Exception("Utils.stringToDouble: string could not be parsed: '" + tmpInput + "'");
        }

        // Double.parseDouble gets a leading or trailing digit added here: ".5" becomes "0.5" and
        // "5." becomes "5.0".
        if (StringUtil.startsWithChar(input, '.', false)) {
            input = "0" + input;
        }

        if (StringUtil.endsWithChar(input, '.', false)) {
            input = input + "0";
        }

        return Double.parseDouble(input);
    }

    /**
     * try to resolve the canonical path
     *
     * @return canonical path when possible or absolute path on failure
     */
    public static String getCanonicalPathOrAbsolute(File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException ex) {
            return file.getAbsolutePath();
        }
    }

    public static String getCanonicalPath2(String path) {
        return getCanonicalPathOrAbsolute(new File(path));
    }

    /**
     * Erstellt eine temporäre Datei im angegebenen Verzeichnis <code>dir</code>.<br/>
     * Diese Methode ist eine Erweiterung von {@link File#createTempFile(String, String, File)}.
     * Es wird geprüft, ob in die Datei geschrieben und wieder gelesen werden kann; schlägt das fehl, wird
     * nach einer kurzen Pause eine neue Datei versucht.<br/>
     *
     * @param prefix    Das Prefix für den Dateinamen
     * @param suffix    Das Suffix
     * @param directory Das Verzeichnis
     * @return Die erstellte Temp-Datei
     * @throws IOException Wenn eine Exception beim Anlegen der Datei geworfen wurde.
     */
    public static synchronized File createTempFileInDir(String prefix, String suffix, File directory) throws IOException {
        boolean retry = false;
        File temp = null;
        // A suffix without a dot gets one: "txt" becomes ".txt". A null suffix is left for
        // File.createTempFile, which uses ".tmp".
        if ((suffix != null) && !StringUtil.startsWithChar(suffix, '.', false)) {
            suffix = "." + suffix;
        }
        while (!retry) {
            temp = File.createTempFile(prefix, suffix, directory);
            DataOutputStream out = null;
            DataInputStream in = null;

            Random numGen = new Random();
            int randInt = numGen.nextInt() & 0xFFFF;

            try {
                out = new DataOutputStream(new FileOutputStream(temp));
                out.writeInt(randInt); // 32 Bit schreiben
                out.flush();
                out.close();

                in = new DataInputStream(new FileInputStream(temp));
                int int32bit = in.readInt();
                in.close();

                if (randInt == int32bit) {
                    out = new DataOutputStream(new FileOutputStream(temp));
                    out.writeChars(""); // setzt Dateilänge auf 0
                    out.flush();
                    out.close();

                    retry = true;
                }
            } catch (IOException ioe) {
                // im Fehlerfall kurz warten
                CharsetCodec.pause(Math.round(Math.random() * 50));
            } finally {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            }
        }
        return temp;
    }

    /**
     * Decodes a string into application/x-www-form-urlencoded format, using the given encoding.
     *
     * @param value   String to be decoded
     * @param charset the Charset to be used to decode the value
     * @return the decoded URL
     */
    public static String urlDecode(String value, String charset) throws UnsupportedEncodingException {
        // null-values must not be changed. "null" is an allowed parameter and must not be converted to an empty string.
        if ((value == null) || (charset == null)) {
            return null;
        }
        // empty strings don't need to be changed. "" is an allowed parameter and must not be converted to a blank.
        if (value.equals("")) {
            return "";
        }
        return URLDecoder.decode(value, charset);
    }

    /**
     * Decodes a string into application/x-www-form-urlencoded format, using the UTF-8 encoding scheme.
     *
     * @param value String to be decoded
     * @return the decoded URL
     */
    public static String urlDecodeUtf8(String value) {
        String decodedURL;
        try {
            decodedURL = Utils.urlDecode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            decodedURL = value;
        }
        return decodedURL;
    }

    /**
     * Encodes a string into application/x-www-form-urlencoded format.
     *
     * @param value   String to be encoded
     * @param charset the Charset to be used to encode the value
     * @return the encoded URL
     */
    public static String urlEncode(String value, String charset) throws UnsupportedEncodingException {
        // null-values must not be changed. "null" is an allowed parameter and must not be converted to an empty string.
        if ((value == null) || (charset == null)) {
            return null;
        }
        return URLEncoder.encode(value, charset);
    }

    /**
     * Encodes a string into application/x-www-form-urlencoded format, using the UTF-8 encoding scheme.
     *
     * @param value String to be encoded
     * @return the encoded URL
     */
    public static String urlEncodeUtf8(String value) {
        String encodedURL;
        try {
            encodedURL = Utils.urlEncode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedURL = value;
            e.printStackTrace();
        }
        return encodedURL;
    }

    /**
     * Führt GC manuell aus, zum Messen der wirklich benötigten Speichermenge. Dies sollte nicht im "normalen" Ablauf ausgeführt werden.
     */
    public static void runGarbageCollection() {
        Logger2.log(LogCategory.MEMORY, LogType.INFO, "WARNING Starting GC to evaluate Memory usage. Disable Memory log-channel to decrease CPU utilization.");
        // Runs 5 rounds of finalisation and GC so that the memory figures settle after objects
        // freed by finalizers.
        for (int i = 0; i < 5; i++) {
            Runtime.getRuntime()
                   .runFinalization();
            Runtime.getRuntime()
                   .gc();
        }
    }

    /**
     * Formatiert den Stacktrace des Threads.
     *
     * @param thread
     * @return
     */
    public static String getThreadStackTrace(Thread thread) {
        return buildStackTrace(thread);
    }

    /**
     * Formatiert den Stacktrace des aktuellen Threads.
     *
     * @return
     */
    public static String getCurrentThreadStackTrace() {
        return buildStackTrace(Thread.currentThread());
    }

    /**
     * Formatiert den Stacktrace des Threads.
     *
     * @param thread
     * @return
     */
    private static String buildStackTrace(Thread thread) {
        // When the current thread is traced, the first 3 frames are skipped. They belong to
        // getStackTrace, buildStackTrace and the public wrapper, so the trace starts at the
        // caller.
        final StringBuilder sb = new StringBuilder(1300);
        sb.append("Stacktrace for thread " + thread.getName() + " (ID: " + thread.getId() + ")");
        final StackTraceElement[] stackTraceElements = thread.getStackTrace();
        int start = 0;
        if (thread == Thread.currentThread()) {
            // dont display stack elements from getCurrentThreadStackTrace()
            start = 3;
        }
        for (int i = start; i < stackTraceElements.length; i++) {
            final StackTraceElement element = stackTraceElements[i];
            sb.append("\n\tat ");
            sb.append(element);
        }
        return sb.toString();
    }

    /**
     * Returns whether or not the two lists contain Strings checked case-insensitively.
     *
     * @param l1
     * @param l2
     * @return
     */
    public static boolean equalsIgnoreCaseLists(List<String> l1, List<String> l2) {
        // A null element in l1 throws. This check is case-insensitive and position by position.
        if (l1.size() != l2.size()) {
            return false;
        }
        for (int i = 0; i < l1.size(); i++) {
            if (!l1.get(i)
                   .equalsIgnoreCase(l2.get(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean equalLists(List<?> l1, List<?> l2) {
        if (l1.size() != l2.size()) {
            return false;
        }
        for (int i = 0; i < l1.size(); i++) {
            if (!l1.get(i)
                   .equals(l2.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares as multisets, so duplicates count. [a, a, b] against [a, b, b] is false, because
     * the second b has nothing left to remove. The inputs are copied and not changed.
     */
    public static <V> boolean equalsIgnoringOrder(List<V> list1, List<V> list2) {
        if (list1.size() != list2.size()) {
            return false;
        }
        List<V> l1 = new ArrayList<>(list1);
        List<V> l2 = new ArrayList<>(list2);
        // einfach alle Elemente der 2. Liste aus der 1. entfernen. Am Ende muss die 1. Liste leer sein.
        for (V elementOfList2 : l2) {
            if (!l1.remove(elementOfList2)) {
                return false;
            }
        }
        return l1.isEmpty();
    }

    /**
     * Prüft die beiden übergebenen Listen auf Gleichheit ohne Berücksichtigung der angegebenen Spalten-Indizes
     *
     * @param row1    Erste zu prüfende Liste
     * @param row2    Zweite zu prüfende Liste
     * @param indexes Indizes welche bei der Prüfung nicht berücksichtigt werden sollen
     * @param <V>
     * @return <code>true</code> wenn alle Elemente bis auf die Elemente, welche in der <code>indexes</code> Liste auftauchen gleich sind, sonst <code>false</code>
     */
    public static <V> boolean equalsIgnoringIndexes(List<V> row1, List<V> row2, List<Integer> indexes) {
        if (row1.size() != row2.size()) {
            return false;
        }
        for (int i = 0; i < row1.size(); i++) {
            // A null indexes list compares every position. A null element in row1 at a compared
            // index throws.
            if ((indexes == null) || !indexes.contains(i)) {
                if (!row1.get(i)
                         .equals(row2.get(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Zwei Maps abgleichen, wobei die Keys aus der Liste ignoreKeys ignoriert werden.
     *
     * @param map1
     * @param map2
     * @param ignoreKeys zu ignorierende Keys, null wenn alle verglichen werden sollen
     * @return ergebnis
     */
    public static <K, V> boolean mapsEqualIgnoringKeys(Map<K, V> map1, Map<K, V> map2, List<K> ignoreKeys) {
        // Both null counts as equal, and exactly one null as unequal.
        if (((map1 == null) || (map2 == null)) && (map1 != map2)) {
            return false;
        }
        if (map1 == map2) {
            return true;
        } else { // dann sind beide nicht null
            Set<Map.Entry<K, V>> entrySet1 = map1.entrySet();
            Set<Map.Entry<K, V>> entrySet2 = map2.entrySet();
            return entrySetsEqual(entrySet1, entrySet2, ignoreKeys);
        }
    }

    /**
     * Prüft, ob die beiden Mengen gleich sind.
     *
     * @param set1       die erste Menge
     * @param set2       die zweite Menge
     * @param ignoreKeys ignorierte Schlüssel
     * @return ist die Menge gleich?
     */
    public static <K, V> boolean entrySetsEqual(Set<Map.Entry<K, V>> set1, Set<Map.Entry<K, V>> set2, List<K> ignoreKeys) {
        if (((set1 == null) || (set2 == null)) && (set1 != set2)) {
            return false;
        }
        if (set1 == set2) {
            return true;
        } else { // dann sind beide nicht null
            int i1RelSize = 0; // Anzahl der ignorierten Einträge in set1
            int i2RelSize = 0; // Anzahl der ignorierten Einträge in set2
            try {
                if (ignoreKeys != null) {
                    // ignorierte Einträge bei der Größe nicht mitzählen
                    for (K key : ignoreKeys) {
                        Iterator<Map.Entry<K, V>> iterator1 = set1.iterator();
                        Iterator<Map.Entry<K, V>> iterator2 = set2.iterator();
                        while (iterator1.hasNext()) {
                            if (iterator1.next()
                                         .getKey()
                                         .equals(key)) {
                                i1RelSize++;
                            }
                        }
                        while (iterator2.hasNext()) {
                            if (iterator2.next()
                                         .getKey()
                                         .equals(key)) {
                                i2RelSize++;
                            }
                        }
                    }
                    if ((set1.size() - i1RelSize) != (set2.size() - i2RelSize)) {
                        return false;
                    }
                } else if (set1.size() != set2.size()) {
                    return false;
                }

                // ist jedes Element von set1 in set2 enthalten?
                for (Map.Entry<K, V> entry1 : set1) {
                    K key1 = entry1.getKey();
                    boolean foundKeyInIgnoreList = ((ignoreKeys != null) && ignoreKeys.contains(key1));
                    if (foundKeyInIgnoreList) {
                        continue; // key ist enthalten in ignoreKeys, dann prüfe das nächste Element
                    }
                    boolean bResult = set2.contains(entry1);
                    if (!bResult) {
                        return false;
                    }
                }
            } catch (ClassCastException unused) {
                return false;
            } catch (NullPointerException unused) {
                return false;
            }
            return true;
        }
    }

    /**
     * Determines the majorVersion of the java VM used for executing this application. When detection of the java version fails
     * for a "1.x" version, it is assumed to be 6.
     *
     * @return i.e. 5 for java V1.5.x; 11 for java 11.x
     */
    public static int getJavaMajorVersion() {
        // The version is read from the system property only once and then served from the cache.
        if (cachedJavaVersion == null) {
            int result = 6;
            String javaVersion = System.getProperty("java.version");
            // bis Java 8 im Format "1.x...", danach beginnend mit der Hauptversion
            if (StringUtil.startsWith(javaVersion, "1.", false)) {
                try {
                    result = Integer.parseInt(javaVersion.substring(2, 3));
                } catch (Exception unused) {
                }
            } else {
                result = Integer.parseInt(javaVersion.substring(0, 2));
            }
            cachedJavaVersion = result;
        }
        return cachedJavaVersion.intValue();
    }


    /**
     * Prüft, ob ein bestimmter Port frei ist (d.h. keine Verbindung aufgebaut werden kann)
     *
     * @param host Der Host auf dem der Port geprüft werden soll
     * @param port Der zu prüfende Port
     * @return Ist der Port frei?
     */
    public static boolean isPortFree(String host, int port) {
        boolean hasOpenPort = false;
        Socket socket = new Socket();
        try {
            socket = new Socket(host, port);
            //--- Verbindung besteht, also ist der Port belegt
        } catch (java.io.IOException e) {
            //--- hier ist die Verbindung gescheitert, weil port nicht belegt sein dürfte
            hasOpenPort = true;
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                //--- ignorieren
            }
        }
        return hasOpenPort;
    }

    /**
     * Überprüft ob die Java-VM als 64Bit Version gestartet ist.
     *
     * @return <code>true</code> Wenn der string "64" dh. "x64" oder "amd64" in der Architektur gefunden werden kann.
     */
    public static boolean is64BitJvm() {
        boolean is64Bit = false;
        {
            // sun.arch.data.model is checked first. os.arch is read only when that property is
            // missing or does not contain "64".
            String arch = System.getProperty("sun.arch.data.model");
            if ((arch != null) && (arch.indexOf("64") != -1)) {
                is64Bit = true;
            } else {
                String dataModel = System.getProperty("os.arch");
                if (dataModel.indexOf("64") != -1) {
                    is64Bit = true;
                }
            }
        }
        return is64Bit;
    }

    /**
     * Sucht den ersten freien Port bei gegebenem Host, beginnend bei startPort.
     *
     * @param host
     * @param startPort
     * @return -1 wenn kein freier Port gefunden wurde, sonst freien Port
     */
    public static int findFreePort(String host, int startPort) {
        int result = -1;
        for (int i = startPort; i < 65535; i++) {
            if (isPortFree(host, i)) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Statische In-Memory-Map von primitiven Klassen auf ihre Wrapper.
     */
    private static HashMap<Class, Class> primitiveWrapperMap = null;

    /**
     * Gibt zur übergebenen primitiven Klasse die Wrapper-Klasse zurück.
     *
     * @param primitiveOrWrapperClass
     * @return die Wrapper-Klasse oder <code>null</code>
     */
    public static Class getWrapperClass(Class primitiveOrWrapperClass) {
        // The map is filled on first use, with void included. A wrapper class passed in gives
        // null.
        if (primitiveWrapperMap == null) {
            primitiveWrapperMap = new HashMap<Class, Class>();
            primitiveWrapperMap.put(Byte.TYPE, Byte.class);
            primitiveWrapperMap.put(Short.TYPE, Short.class);
            primitiveWrapperMap.put(Integer.TYPE, Integer.class);
            primitiveWrapperMap.put(Long.TYPE, Long.class);
            primitiveWrapperMap.put(Double.TYPE, Double.class);
            primitiveWrapperMap.put(Float.TYPE, Float.class);
            primitiveWrapperMap.put(Boolean.TYPE, Boolean.class);
            primitiveWrapperMap.put(Character.TYPE, Character.class);
            primitiveWrapperMap.put(Void.TYPE, Void.class);
        }
        return primitiveWrapperMap.get(primitiveOrWrapperClass);
    }

    /**
     * Gibt zur übergebenen Wrapper-Klasse die entsprechende primitive Klasse zurück.
     *
     * @param primitiveOrWrapperClass
     * @return die primitive Klasse oder <code>null</code>
     */
    public static Class getPrimitiveClass(Class primitiveOrWrapperClass) {
        // This reverse lookup scans the map values. For example Integer.class gives int.
        getWrapperClass(Integer.class); // init hashmap
        for (Class key : primitiveWrapperMap.keySet()) {
            if (primitiveWrapperMap.get(key) == primitiveOrWrapperClass) {
                return key;
            }
        }
        return null;
    }

    /**
     * Returns a specific simple name of the given class, where the "Gui" prefix (if present) is suppressed.
     * This implies that the simple name of GUI classes and the corresponding non-GUI server classes are the same
     * (without the "Gui" prefix).
     *
     * @param cls the given Class object
     * @return the simple name, e.g. "Table" instead of "GUITable"
     */
    public static String getSimpleNameWithoutGui(Class cls) {
        // The "gui" prefix is matched without regard to case. For example "GUITable" gives
        // "Table".
        String result = StringUtil.substringAfterLast(cls.getName(), ".");
        if (result.toLowerCase().startsWith("gui")) {
            result = result.substring(3);
        }
        return result;
    }


    /**
     * Sucht in einem Byte-Array nach den angegebenen Daten und gibt die gefundenen Bereiche zurück.
     * Jeder Bereich beginnt beim Index eines Vorkommens von startValue und endet vor dem nächsten Vorkommen
     * bzw. am Ende der Daten.
     *
     * @param startValue
     * @param endValue   Wird nicht übergeben für die Suche bis zum Ende.
     * @param dataList
     * @return Liste von Bereichen (x = Startindex, y = Endindex)
     */
    public static List<Point> findAllPositions(byte[] startValue, byte[] endValue, byte[] dataList) {
        List<Point> result = new ArrayList<Point>();
        int startValueLength = startValue.length;
        // When there is no endValue, the start length is used to bound the scan so that the inner
        // comparisons never read past the data.
        int endValueLength = (endValue != null) ? endValue.length : startValueLength;
        int currentStartIdx = -1;
        boolean waitForEndValue = false;
        int dataListMatchCnt = dataList.length - endValueLength;
        for (int i = 0; i <= dataListMatchCnt; i++) {
            if (waitForEndValue) {
                boolean isMatch = true;
                for (int j = 0; j < endValueLength; j++) {
                    if (dataList[i + j] != endValue[j]) {
                        isMatch = false;
                        break;
                    }
                }
                if (isMatch) {
                    // An endValue that matches at the very last possible position closes the open
                    // range at the end of the data and stops the search.
                    if (i == dataListMatchCnt) {
                        result.add(new Point(currentStartIdx, dataList.length - 1));
                        return result;
                    }
                    // The matched endValue is skipped, so the next start search begins after it.
                    i = i + endValueLength;
                } else {
                    continue;
                }
            }
            if ((i <= dataList.length - startValueLength)) {
                boolean isMatch = true;
                for (int j = 0; j < startValueLength; j++) {
                    if (dataList[i + j] != startValue[j]) {
                        isMatch = false;
                        break;
                    }
                }
                // Without endValue, reaching the last position closes the open range at the data
                // end, even if startValue does not match there.
                if (isMatch || ((i == dataListMatchCnt) && (endValue == null))) {
                    if (currentStartIdx > -1) {
                        result.add(new Point(currentStartIdx, ((i != dataListMatchCnt) ? i : dataList.length) - 1));
                    }
                    currentStartIdx = i;
                    // The loop's i++ adds the final 1, so the scan resumes just after the matched
                    // startValue and overlapping matches are not found.
                    i = i + startValueLength - 1;
                    waitForEndValue = (endValue != null);
                }
            }
        }
        return result;
    }

    /**
     * Gibt die Zahl im Hex mit führenden Nullen.
     *
     * @param value
     * @return value im Hex mit führenden Nullen (4)
     */
    public static String toHex4(int value) {
        // The value is padded to at least 4 uppercase hex digits: 255 gives "00FF". Longer values
        // are not cut.
        return StringUtil.padLeft(Integer.toHexString(value)
                                         .toUpperCase(), '0', 4);
    }


    /**
     * Konvertiert CMYK nach RGB(alpha)
     *
     * @param cyan
     * @param magenta
     * @param yellow
     * @param black
     * @return
     */
    public static int[] convertCmykToRgba(int cyan, int magenta, int yellow, int black) {
        // The smallest of the three components is treated as the shared grey part. When all three
        // are 255 the divisor below would be 0, so transparent black is returned instead.
        int minCmyk = 255;
        if ((cyan <= magenta) && (cyan <= yellow)) {
            minCmyk = cyan;
        } else if ((magenta <= yellow) && (magenta <= cyan)) {
            minCmyk = magenta;
        } else {
            minCmyk = yellow;
        }
        if (minCmyk == 255) { // das wäre sonst Division durch 0
            return new int[]{0, 0, 0, 0};
        }
        // Each channel is stretched by the non-grey range. For example C=0, M=255, Y=255 gives min
        // 0 and red = 255 + (-255/255)*255 = 0, green 255, blue 255. The black input is scaled
        // into alpha by that same range.
        int red = (int)Math.round((255.0 + ((cyan - 255.0) / (255.0 - minCmyk)) * 255.0));
        int green = (int)Math.round((255.0 + ((magenta - 255.0) / (255.0 - minCmyk)) * 255.0));
        int blue = (int)Math.round((255.0 + ((yellow - 255.0) / (255.0 - minCmyk)) * 255.0));
        int alpha = (int)Math.round((black / 255.0) * (255.0 - minCmyk)); // der Schwarz-Anteil wird als Alpha-Wert verwendet
        return new int[]{red, green, blue, alpha};
    }

    /**
     * Gibt die Liste aller aktiven Threads zurück.
     *
     * @return
     */
    public static List<Thread> getActiveThreads() {
        // Walks up to the top thread group so that threads of all groups are listed. Array slots
        // left unused give null and are skipped. Interrupted threads are left out.
        ThreadGroup rootGroup = Thread.currentThread()
                                      .getThreadGroup();
        ThreadGroup parent;
        while ((parent = rootGroup.getParent()) != null) {
            rootGroup = parent;
        }
        Thread[] threads = new Thread[rootGroup.activeCount()];
        rootGroup.enumerate(threads);
        List<Thread> threadList = new ArrayList<Thread>(threads.length);
        for (Thread thread : threads) {
            if ((thread != null) && thread.isAlive() && !thread.isInterrupted()) {
                threadList.add(thread);
            }
        }
        return threadList;
    }

    /**
     * Multipliziert 2 int-Werte und dividiert das Ergebnis durch einen anderen int-Wert und liefert einen auf int gerundeten Wert.
     * Die Division erfolgt als double, die Rundung anhand der Math.round Methode.
     *
     * @param operand1
     * @param operand2
     * @param divisor
     * @return Ergebnis von operand1 * operand2 / divisor auf int gerundet, oder -1, wenn es eine Exception gab
     */
    public static int multiplyDivideRound(int operand1, int operand2, int divisor) {
        try {
            // The product is formed in int before the double division. Example: 3*5/2 = 7.5, which
            // rounds to 8.
            return (int)Math.round(operand1 * operand2 / (double)divisor);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Formatiert die angegebene Anzahl an Nanosekunden als Millisekunden zu einem lesbaren String.
     *
     * @param nanos Nanosekunden
     * @return Der Lesbare String.
     */
    public static String formatMillis(long nanos) {
        // Nanoseconds are shown as milliseconds with 4 decimals: 1500000 gives "1.5000 ms". The
        // separators follow the default locale.
        return new DecimalFormat("#,###,##0.0000").format((nanos / 1000.0) / 1000.0) + " ms";
    }

    /**
     * Entfernt im angegebenen Dateipfad einen evtl. vorhandenen "file:/"-Präfix.
     *
     * @param url
     * @return
     */
    public static String stripFileUrlPrefix(String url) {
        if (url.startsWith("file:/")) {
            int controlCharsToIgnore = 0;
            if (url.startsWith("file:///")) {
                controlCharsToIgnore = 2;
            } else if (url.startsWith("file://")) {
                controlCharsToIgnore = 1;
            }
            // 6 on Windows also removes the '/' before the drive letter. Elsewhere that '/' is
            // kept as the root.
            return url.substring((SystemUtils.isWindows() ? 6 : 5) + controlCharsToIgnore);
        }
        return url;
    }

    /**
     * versucht ein file als ZIP-file zu öffnen
     *
     * @param canonicalPath
     * @return
     */
    public static boolean isValidZipFile(String canonicalPath) {
        boolean isValid = false;
        ZipFile zf = null;
        try {
            // CP850 is used to decode entry names. Any failure to open the file gives false.
            zf = new ZipFile(canonicalPath, "CP850");
            isValid = true;
        } catch (IOException e) {
        } finally {
            if (zf != null) {
                try {
                    zf.close();
                } catch (IOException e1) {
                }
            }
        }
        return isValid;
    }

    /**
     * Provides central functionality to open URLs in an internet browser.
     *
     * @param url
     */
    public static void openUrl(String url) {
        if (isUrl(url)) {
            // In a J2EE application the URL is opened in a new target with GET. Otherwise it opens
            // in the desktop browser.
            if (AbstractApplication.isJ2EE()) {
                openUrlInTarget(url, "_new", "GET", "");
            } else {
                UrlOpener.openInBrowser(url);
            }
        }
    }

    /**
     * Provides central functionality to open URLs with specified target and method in an internet browser.
     *
     * @param url
     */
    public static void openUrlInTarget(String url, String target, String method, String paramsPerline) {
        if (isUrl(url)) {
            if (AbstractApplication.isJ2EE()) {
                openUrlWithParams(url, target, method, paramsPerline, null);
            } else {
                UrlOpener.openInBrowser(url);
            }
        }
    }

    /**
     * Provides central functionality to open URLs with specified target and method in an internet browser.
     *
     * @param url
     */
    public static void openUrlWithParams(String url, String target, String method, String paramsPerline, String charset) {
        if (isUrl(url)) {
            if (AbstractApplication.isJ2EE()) {
                HTMLUtils.openUrlWithCharset(url, target, method, paramsPerline, charset);
            } else {
                // Blanks are replaced by %20 for the desktop browser, while the J2EE branch gets
                // the URL as it was given.
                UrlOpener.openInBrowser(url.replace(" ", "%20"));
            }
        }
    }

    /**
     * Prüft, ob das Array gefüllt ist.
     *
     * @param array
     * @return {@code true} wenn gefüllt, {@code false}, wenn nicht gefüllt oder {@code null}
     */
    public static boolean isNotEmptyArray(Object[] array) {
        return ((array != null) && (array.length > 0));
    }

    /**
     * Prüft, ob das Byte-Array gefüllt ist.
     *
     * @param byteArray
     * @return {@code true} wenn gefüllt, {@code false}, wenn nicht gefüllt oder {@code null}
     */
    public static boolean isNotEmptyBytes(byte[] byteArray) {
        return ((byteArray != null) && (byteArray.length > 0));
    }

    /**
     * Prüft, ob die {@link Collection} gefüllt ist.
     *
     * @param collection das zu prüfende Objekt
     * @return {@code true} wenn gefüllt, {@code false}, wenn nicht gefüllt oder {@code null}
     */
    public static boolean isNotEmptyCollection(Collection collection) {
        return ((collection != null) && !collection.isEmpty());
    }

    /**
     * Prüft, ob die übergebene DB-Liste gefüllt ist.
     *
     * @param dbList das zu prüfende Objekt
     * @return {@code true} wenn gefüllt, {@code false}, wenn nicht gefüllt oder {@code null}
     */
    public static boolean isNotEmptyDbList(DBDataObjectList dbList) {
        return ((dbList != null) && !dbList.isEmpty());
    }

    /**
     * Prüft, ob die {@link Map} gefüllt ist.
     *
     * @param map das zu prüfende Objekt
     * @return {@code true} wenn gefüllt, {@code false}, wenn nicht gefüllt oder {@code null}
     */
    public static boolean isNotEmptyMap(Map map) {
        return ((map != null) && !map.isEmpty());
    }

    /**
     * Gets the default buffer size for a stream with the given expected <code>streamLen</code>.
     * The method returns at least 32 KiB and at most 10 MiB.
     *
     * @param streamLen the expected stream size
     * @return the buffer size to be used
     */
    public static int getDefaultBufferSize(long streamLen) {
        return clampBufferSize(streamLen, 10 * 1024 * 1024);
    }

    /**
     * Clamps the buffer size to the given interval. Returns the given streamLen as int,
     * but at least 32 KiB and at most maxBufferSize.
     *
     * @param streamLen     the stream size
     * @param maxBufferSize the maximum value
     * @return the adapted buffer size
     */
    public static int clampBufferSize(long streamLen, int maxBufferSize) {
        return (int)Math.max(32768L, Math.min(streamLen, maxBufferSize));
    }

    // ------------------------------------------------------------------------------------------------
    // Weitere Namen und kleine Helfer, die von Aufrufern verwendet werden
    // ------------------------------------------------------------------------------------------------

    /**
     * Bereinigt einen Request-Parameter: ohne Steuerzeichen und ohne Leerzeichen am Anfang und Ende;
     * <code>null</code> bleibt <code>null</code>
     */
    public static String cleanParameter(String value) {
        if (value == null) {
            return null;
        }
        return StringUtil.removeControlChars(value).trim();
    }

    /** URL-Kodierung (UTF-8) eines Parameterwerts */
    public static String encodeParameter(String value) {
        return urlEncodeUtf8(value);
    }

    /** URL-Dekodierung (UTF-8) eines Parameterwerts */
    public static String decodeParameter(String value) {
        return urlDecodeUtf8(value);
    }

    /**
     * Ungefährer Speicherbedarf eines Objekts: die Größe seiner Serialisierung
     */
    public static long estimateObjectSize(Object obj) throws IOException {
        try {
            return getSerializedSize(obj);
        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        }
    }

    public static String exceptionToString(Throwable ex) {
        return getStackTraceString(ex);
    }

    public static String getStackTrace(Throwable ex) {
        return getStackTraceString(ex);
    }

    /** Stacktrace des aktuellen Threads */
    public static String getStackTrace() {
        return getCurrentThreadStackTrace();
    }

    public static String getMemoryUsage() {
        return getMemoryUsageString();
    }

    public static String getCanonicalPath(File file) {
        return getCanonicalPathOrAbsolute(file);
    }

    /** Kanonische Form eines Pfads, damit er mit {@link #getCanonicalPath(File)} verglichen werden kann */
    public static String normalizePath(String path) {
        return getCanonicalPath2(path);
    }

    /** URI mit '/' als Trenner und ohne doppelte '/' im Pfad; <code>null</code> wird zu "" */
    public static String normalizeUri(String uri) {
        if (uri == null) {
            return "";
        }
        String result = uri.trim().replace('\\', '/');
        int start = result.indexOf("://");
        start = (start >= 0) ? start + 3 : 0;
        StringBuilder sb = new StringBuilder(result.substring(0, start));
        char last = 0;
        for (int i = start; i < result.length(); i++) {
            char c = result.charAt(i);
            if ((c != '/') || (last != '/')) {
                sb.append(c);
            }
            last = c;
        }
        return sb.toString();
    }

    /** URL mit Host (z.B. "https://host/x"), im Gegensatz zu einem relativen Pfad */
    public static boolean isAbsoluteUrl(String url) {
        return isUrl(url);
    }

    /** Pfad ohne Inhalt: <code>null</code>, leer, nur Leerzeichen oder "." */
    public static boolean isEmptyPath(String path) {
        return (path == null) || path.trim().isEmpty() || path.trim().equals(".");
    }

    public static boolean isNotEmpty(Collection collection) {
        return isNotEmptyCollection(collection);
    }

    public static boolean isNotEmpty(Object[] array) {
        return isNotEmptyArray(array);
    }

    /** Nicht <code>null</code> und nicht leer */
    public static boolean isValid(Collection collection) {
        return isNotEmptyCollection(collection);
    }

    public static boolean isValid(Object[] array) {
        return isNotEmptyArray(array);
    }

    public static boolean isOdd(int value) {
        return !isEven(value);
    }

    public static boolean listEquals(List<?> l1, List<?> l2) {
        return equalLists(l1, l2);
    }

    public static boolean listsEqual(List<?> l1, List<?> l2) {
        return equalLists(l1, l2);
    }

    public static <K, V> boolean mapsEqual(Map<K, V> map1, Map<K, V> map2, List<K> ignoreKeys) {
        return mapsEqualIgnoringKeys(map1, map2, ignoreKeys);
    }

    public static int mulDiv(int operand1, int operand2, int divisor) {
        return multiplyDivideRound(operand1, operand2, divisor);
    }

    public static boolean objectEquals(Object leftObj, Object rightObj) {
        return equalsNullSafe(leftObj, rightObj);
    }

    public static boolean objectsEqual(Object leftObj, Object rightObj) {
        return equalsNullSafe(leftObj, rightObj);
    }

    /** Liest den Inhalt einer URL oder Datei */
    public static byte[] readBytes(String urlOrPath) throws IOException {
        return isUrl(urlOrPath) ? readUrlBytes(urlOrPath) : readFileBytes(urlOrPath);
    }

    public static byte[] readFully(InputStream stream) throws IOException {
        return readAllBytes(stream);
    }

    public static String toHex(String s) {
        return stringToHex(s);
    }

    public static String toHexFourDigits(int value) {
        return toHex4(value);
    }

    public static String toHexString(byte[] bytes) {
        return bytesToHex(bytes);
    }

    public static void triggerGc() {
        runGarbageCollection();
    }

    public static void writeXmlToFileWithOptions(String xmlAdapterName, Document xmlDoc, String fileName, boolean prettyPrint,
                                                 boolean writeDoctype) throws IOException {
        writeXmlToFile(xmlAdapterName, xmlDoc, fileName, prettyPrint, writeDoctype);
    }

    public static void writeXmlToStreamWithOptions(String xmlAdapterName, Document xmlDoc, OutputStream outStream, boolean prettyPrint,
                                                   String encoding) throws IOException {
        writeXmlToStream(xmlAdapterName, xmlDoc, outStream, prettyPrint, encoding);
    }

    public static String urlEncode(String value) {
        return urlEncodeUtf8(value);
    }

    /**
     * Liest eine Properties-Datei, siehe {@link #readProperties(String)}
     */
    public static Properties loadProperties(String fileName) throws IOException {
        return readProperties(fileName);
    }
}
