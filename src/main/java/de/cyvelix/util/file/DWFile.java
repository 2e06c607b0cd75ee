package de.cyvelix.util.file;

import com.sun.istack.Nullable;

import de.cyvelix.framework.modules.config.common.Countries;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileChooserPurpose;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileSelectionBox;
import de.cyvelix.framework.modules.gui.misc.http.client.HttpClient;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.webservice.restful.RestfulException;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.system.SystemUtils;
import de.cyvelix.util.thread.ThreadUtil;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributeView;
import java.nio.file.attribute.DosFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Stack;
import java.util.zip.CRC32;

/**
 * Erweiterung von File mit zusätzlichen Hilfsmethoden für Pfade, Streams und Dateioperationen.
 */
public class DWFile extends File {

    /**
     * This is the result of compareContent. ERROR means a file could not be opened or read, not
     * that the contents differ.
     */
    public static enum Parity {
        EQUAL, UNEQUAL, ERROR
    }

    /**
     * Verzeichnis unter dem relative Pfade verwendet werden sollen.
     */
    private static String baseDirectory = "";

    /**
     * Setzt das Verzeichnis unter dem relative Pfade verwendet werden sollen.
     *
     * @param path
     */
    public static void setBaseDirectory(String path) {
        // Trailing dots are removed only when the path does not end in "..", which must keep its
        // meaning. For example, "/opt/app/." ends up as "/opt/app", while "/opt/app/.." stays
        // unchanged.
        if (!path.endsWith("..")){
            // trailing "." entfernen -> mögliche Bedeutung ist "aktuelles Verzeichnis" -> in baseDirectory unsinnig
            path = StringUtil.removeTrailingChar(path, '.');
        }
        baseDirectory = StringUtil.removeTrailingChar(path, File.separatorChar);
    }

    /**
     * Erstellt eine neue Datei direkt anhand des Pfades (plattformunabhängig).
     *
     * @param path
     */
    private DWFile(String path) {
        super(path);
    }

    private DWFile(File file, String path) {
        super(file, path);
    }

    /**
     * Erstellt ein DWFile aus der übergebenen File
     *
     * @param file
     * @return
     */
    public static DWFile fromFile(File file) {
        // getAbsolutePath() resolves a relative File against the working directory, so
        // baseDirectory never applies to paths passed in as a File.
        return new DWFile(resolvePath(file.getAbsolutePath(), true));
    }


    /**
     * Erstellt eine neue Datei direkt anhand des Pfades. Der Pfad wird plattformunabhängig
     * gemacht und relativ zu {@link #baseDirectory} aufgelöst.
     *
     * @param path
     */
    public static DWFile fromPath(String path) {
        return new DWFile(resolvePath(path, true));
    }

    /**
     * Rückgabe des Temporärverzeichnis.
     * @return
     */
    public static DWFile tempDirectory() {
        // Unlike createTempDirectory, no canonicalization is applied here.
        return fromPath(System.getProperty("java.io.tmpdir"));
    }

    /**
     * Erstellt eine neue Datei anhand des Eltern- und Kindpfades (plattformunabhängig).
     *
     * @param parentPath Elternpfad, wird als relativ zu {@link #baseDirectory}
     *                   angenommen falls er nicht bereits absolut ist.
     * @param childPath  Kindpfad, der an den Elternpfad angehängt wird.
     */
    public static DWFile fromParentPath(String parentPath, String childPath) {
        File parent = new File(resolvePath(parentPath, true));
        // Only the parent is resolved; the child is just converted to native separators and
        // appended.
        String resolvedChild = SystemUtils.toNativePath(childPath);
        return new DWFile(parent, resolvedChild);
    }

    public static DWFile fromParentFile(File parent, String childPath) {
        File resolvedParent = parent;
        if (parent != null) {
            // A relative parent File is resolved against the working directory, not against
            // baseDirectory. A null parent is passed through, and File(File, String) then treats
            // the child on its own, so the child is neither rebased nor made absolute.
            resolvedParent = new File(resolvePath(parent.getAbsolutePath(), true));
        }
        String resolvedChild = SystemUtils.toNativePath(childPath);
        return new DWFile(resolvedParent, resolvedChild);
    }


    /**
     * Löst den übergebenen Pfad auf, so dass er plattformunabhängig absolut ist. Relative Pfade
     * werden relativ zu {@link #baseDirectory} aufgelöst, es sei denn es ist kein
     * Basisverzeichnis gesetzt, in diesem Fall werden sie relativ zum Arbeitsverzeichnis aufgelöst.
     *
     * @param path
     * @param callNormalize
     * @return
     */
    private static String resolvePath(String path, boolean callNormalize) {
        if (callNormalize) {
            path = SystemUtils.toNativePath(path);
        }
        File file = new File(path);
        // Absolute paths are only converted to native separators and never rebased.
        if (file.isAbsolute()) {
            return path;
        } else {
            // An empty base directory means paths are resolved against the process working
            // directory. Resolution happens once, at creation, so a later setBaseDirectory does
            // not move existing DWFile objects.
            if (baseDirectory.equals("")) {
                return (new File(path).getAbsolutePath());
            } else {
                File resolvedFile = new File(baseDirectory, path);
                return resolvedFile.getAbsolutePath();
            }
        }
    }

    /**
     * Entfernt ungültige Zeichen aus dem übergebenen Dateinamen.
     *
     * @param filename Zu bereinigender Dateiname.
     * @return Bereinigter Dateiname.
     */
    public static String sanitizeFileName(String filename) {
        return DWFile.sanitize(filename, false);
    }

    /**
     * Entfernt ungültige Zeichen aus dem übergebenen Dateinamen.
     *
     * @param fileName Zu bereinigender Dateiname.
     * @return Bereinigter Dateiname.
     */
    public static String sanitize(String fileName, boolean keyNameMode) {
        // Each forbidden character is replaced in place by '_', so the result keeps the input's
        // length and the indices in fileName and sb stay aligned. For example, "a:b?.txt" becomes
        // "a_b_.txt".
        StringBuilder sb = new StringBuilder(fileName);

        for (int i = 0; i < fileName.length(); i++) {
            switch (fileName.charAt(i)) {
                case '/':
                case '*':
                case '?':
                case '"':
                case '<':
                case '>':
                case '\\':
                case ':':
                case '|':
                case 0: // null
                case '\n':
                case '\r':
                case ']':
                case '[':
                    sb.setCharAt(i, '_');
                    break;
            }
        }
        // In key-name mode, "my file#1.txt" becomes "my_file_1.txt".
        if (keyNameMode) {
            // Leerzeichen und weitere reservierte URL-Zeichen werden zusätzlich bereinigt
            for (int i = 0; i < sb.length(); i++) {
                switch (sb.charAt(i)) {
                    case '#':
                    case '&':
                    case '+':
                    case '=':
                    case '%':
                    case '(':
                    case ')':
                    case ';':
                    case '@':
                    case 32: // space
                    case '~':
                    case '^':
                        sb.setCharAt(i, '_');
                        break;
                }
            }
        }

        return sb.toString();
    }

    /**
     * Gibt die Dateierweiterung dieses Dateinames zurück, inklusive des führenden Punktes.
     * Groß- und Kleinschreibung bleibt erhalten, also genau die Extension wie sie im String steht.
     *
     * @param fileNameString Dateiname-String
     * @return Die Dateierweiterung des übergebenen Namens inklusive ".".
     *         Wenn der Name keine Erweiterung hat, wird ein leerer String geliefert.
     */
    public static String getExtensionWithDot(String fileNameString) {
        return getExtension(fileNameString, true);
    }

    public static String getExtension(String fileNameString, boolean withDot) {
        // pos > 0 ignores a dot in the first position, so ".profile" has no extension.
        // "Report.PDF" gives ".PDF" or "PDF", "a.tar.gz" gives ".gz", and "name." gives "." or "".
        final int pos = fileNameString.lastIndexOf('.');
        if (pos > 0) {
            return fileNameString.substring(withDot ? pos : pos + 1, fileNameString.length());
        }
        return "";
    }

    public static String withExtension(String fileNameString, String newExtension) {
        // The old extension is stripped first, so the new one replaces it: "b.txt" with " pdf "
        // gives "b.pdf", and ".pdf" is not given a second dot. A blank extension only strips, and
        // an empty file name stays empty.
        StringBuilder newName = new StringBuilder(stripExtension(fileNameString));
        String trimmedExtension = newExtension.trim();
        if ((trimmedExtension.length() > 0) && (fileNameString.length() > 0)) {
            if (!trimmedExtension.startsWith(".")) {
                newName.append('.');
            }
            newName.append(trimmedExtension);
        }
        return newName.toString();
    }

    /**
     * Liefert den übergebenen Pfad ohne Dateierweiterung, also ohne den letzten Punkt
     * mit den darauf folgenden Zeichen, zurück.
     *
     * @param path Pfad-String
     * @return Den übergebenen Pfad ohne Dateierweiterung
     */
    public static String stripExtension(String path) {
        // Only a dot after the last separator counts, so "dir.v2/file" is returned unchanged and
        // "dir/file.txt" gives "dir/file".
        int lastDotPosition = path.lastIndexOf('.');
        int lastSlashPosition = path.lastIndexOf(File.separatorChar);
        if ((lastDotPosition < 0) || (lastDotPosition < lastSlashPosition)) { //Punkt in Verzeichnisnamen ignorieren
            return path; //Kein Punkt oder keine Dateierweiterung nach den letzten Slash
        }
        if (lastDotPosition == 0) {
            return ""; //Name beginnt mit einem Punkt
        }
        return path.substring(0, lastDotPosition);
    }

    /**
     * Überprüft, ob der übergebene Pfad die übergebene Erweiterung hat.
     * Kleinschreibung wird dabei ignoriert
     *
     * @param path      Pfad-String
     * @param extension Extension, mit oder ohne führenden Punkt
     * @return
     */
    public static boolean hasExtension(String path, String extension) {
        if ((extension != null) && (extension.length() > 0)) {
            // withDot follows the shape of the given extension, so both "pdf" and ".pdf" match
            // "x.PDF". A null or empty extension always gives false.
            return getExtension(path, extension.charAt(0) == '.').equalsIgnoreCase(extension);
        }
        return false;
    }

    /**
     * Gibt den übergebenen Pfad ohne das letzte Element (inkl. separator) zurück.
     *
     * @param path Pfad
     * @return Übergebener Pfad ohne letztes Element
     */
    public static String getParentPath(String path) {
        // Returns "" for an empty path, a single name, or a child of the file-system root. For
        // example, "/a" gives "" and "a/b" gives "a".
        if (path.equals("")) {
            return "";
        }
        File parent = new File(path).getParentFile();
        if (parent == null) {
            return "";
        }
        String parentPath = parent.getPath();
        if (parentPath.equals(File.separator)) {
            return "";
        }
        return parentPath;
    }

    /**
     * Gibt den übergebenen Dateinamen (name und evtl. extension bleiben erhalten, parent wird entfernt) zurück.
     *
     * @param path Pfad
     * @return Übergebener Pfad ohne parent element
     */
    public static String getFileName(String path, boolean withExtension) {
        if (path.isEmpty()) {
            return "";
        }
        // The path goes through fromPath, which converts separators first, and java.io.File drops
        // a trailing separator, so "a/b/" gives "b".
        String result = fromPath(path).getName();
        if (!withExtension) {
            result = stripExtension(result);
        }
        return result;
    }

    /**
     * Gibt den Anfang des übergebenen Pfades zurück, welcher vom Dateisystem bestimmt wird.
     * <p>
     * Im Moment werden unterstützt:<ul>
     * <li>Windows-Systeme:<ul>
     * <li>Laufwerks-Pfade der Form "X:"</li>
     * <li>UNC-Pfade, welche Pfad-Anfänge wie "\\host-name\system-name" zurückgeben</li>
     * </ul></li>
     * <li>Alle anderen Systeme: Pfad-Anfang ist immer Slash (/)</li></ul>
     * <p>
     * Bemerkung: Auf Windows wird der Slash nicht mit zurückgegeben.
     * Auf anderen Systemen wird er zurückgegeben!
     *
     * @param path Pfad
     * @return Anfang des übergebenen Pfades
     */
    public static String getRootPrefix(String path) {
        if (SystemUtils.isWindows()) {
            if ((path.length() >= 2) && (path.charAt(1) == ':')) {
                return path.substring(0, 2); //Laufwerk-Pfad, z.B. C:
            } else if ((path.length() >= 2)
                    && (path.charAt(0) == File.separatorChar)
                    && (path.charAt(1) == File.separatorChar)) {
                // For a UNC path the scan runs to the second separator after the host.
                // "\\host\share\dir" gives "\\host\share", and "\\host" alone gives "\\host".
                int pos = 2, separatorsFound = 0;
                while (pos < path.length() && (separatorsFound < 2)) {
                    if (path.charAt(pos) == File.separatorChar) { //UNC-Pfad -> rootPad ist "\\host-name\system-name"
                        separatorsFound++;
                    }
                    if (separatorsFound < 2) {
                        pos++;
                    }
                }
                // pos steht auf dem zweiten Separator nach dem Host oder am Ende des Pfades
                return path.substring(0, pos);
            } else {
                return ""; //Pfad beginnt nicht mit Kennung (z.B. C:) oder UNC-Pfad
            }
        } else {
            // Always "/" here, even for a relative path.
            return "/";
        }
    }

    /**
     * Entfernt den letzten Separator aus dem übergebenen Pfad, falls vorhanden.
     *
     * @param path Pfad
     * @return String ohne trailing Separator
     */
    public static String normalizeSeparators(String path) {
        // Removes a trailing File.separatorChar: "a/b/" gives "a/b".
        return StringUtil.removeTrailingChar(path, File.separatorChar);
    }

    /**
     * Hängt einen Separator (File.separatorChar) an den übergebenen Pfad, falls noch keiner vorhanden ist.
     *
     * @param path Pfad
     * @return String mit trailing Separator
     */
    public static String toUnixSeparators(String path) {
        // Appends File.separatorChar when it is missing and converts nothing else, so "a/b" gives
        // "a/b/".
        return StringUtil.ensureTrailingChar(path, File.separatorChar);
    }

    /**
     * Erzeugt ein eindeutiges temporäres Verzeichnis im Betriebssystem-typischen Temp-Bereich.
     * Als Teil des Verzeichnisnamens wird der übergebene prefix verwendet.
     *
     * @param prefix Zu verwendender Prefix oder null
     * @return das erzeugte temporäre Verzeichnis oder null im Fehlerfall
     */
    public static DWFile createTempDirectory(@Nullable String prefix) {
        DWFile baseDir = fromPath(System.getProperty("java.io.tmpdir"));
        // A temp path containing '~' is replaced by its canonical form. If that fails, the
        // original path is kept and the error is only logged.
        if (baseDir.getAbsolutePath().contains("~")) { // macOS
            try {
                baseDir = fromPath(baseDir.getCanonicalPath());
            } catch (IOException e) {
                Logger2.log(LogCategory.FILE_IO, LogType.DEBUG, "DWFile.createTempDirectory() Exception: " + e.toString());
            }
        }
        if (!baseDir.exists()) {
            return null; //Das Temp-Verzeichnis existiert nicht
        }
        DWFile dirCandidate;
        // The loop retries until the name is unused. The name combines the time in ms, the session
        // id when a session exists, and a random number.
        do {
            final Session2 session = Session2.getCurrent();
            prefix = StringUtil.allNonEmpty(prefix) ? "_" + prefix : "";
            dirCandidate = fromParentFile(baseDir, "dw_" + prefix
                    + System.currentTimeMillis() //++ Doppelte Werte möglich
                    + "_"
                    + (session != null ? (session.getId() + "_") : "") //Session-ID wird mit einbezogen
                    + 999999999 * Math.random());
        } while (dirCandidate.exists());

        // Returns null when creation still fails after the retries.
        if (dirCandidate.makeDirectoriesWithRetry()) {
            // deleteOnExit removes the directory at JVM exit only if it is empty by then.
            dirCandidate.deleteOnExit();
            return dirCandidate;
        }
        return null;
    }

    /**
     * Lädt diese Datei herunter.
     *
     * @return ob der Download erfolgreich war.
     */
    public boolean downloadFile() {
        // Any exception from writing becomes false, with details logged only at DEBUG level.
        FileSelectionBox fileSelectionBox = new FileSelectionBox(FileChooserPurpose.SAVE, 0, null, false);
        fileSelectionBox.setServerMode(false);
        try {
            fileSelectionBox.writeTo(this);
            return true;
        } catch (Exception e) {
            Logger2.log(LogCategory.FILE_IO, LogType.DEBUG, "Failed to download file '" + getAbsolutePath() + "' "
                    + "(exists=" + exists() + " isFile=" + isFile() + " cause='" + e.getMessage() + "')");
            return false;
        }
    }

    /**
     * Lädt diese Datei von einem Webserver herunter und überschreibt ggf. vorhandenen Inhalt.
     *
     * @param urlStr                URL der Ressource
     * @param timeoutInSeconds      Maximale Laufzeit für die Abfrage
     * @param acceptedMediaTypeList Optionale Liste mit akzeptierten Mediatypes
     * @param languageCodeList      Optionale Liste mit akzeptierten Sprachen
     * @throws RestfulException bei einem Fehler beim Herunterladen der Datei.
     */
    public void downloadFromUrl(String urlStr, int timeoutInSeconds, String acceptedMediaTypeList, String languageCodeList)
            throws RestfulException {
        HttpClient httpClient = new HttpClient(urlStr);
        httpClient.setCookiesEnabled(false);
        // Seconds are turned into milliseconds in int arithmetic: 30 gives 30000, and values above
        // 2,147,483 overflow.
        httpClient.setTimeout(timeoutInSeconds * 1000);
        try {
            httpClient.connectWithLength("", 0);
            if (StringUtil.allNonEmpty(acceptedMediaTypeList)) {
                httpClient.setRequestHeader("Accept", acceptedMediaTypeList);
            }
            if (StringUtil.allNonEmpty(languageCodeList)) {
                // Language codes are upper-cased, so "de,en" is sent as "DE,EN".
                httpClient.setRequestHeader("Accept-Language", languageCodeList.toUpperCase());
            }
            httpClient.setRequestMethod("GET");
            int lastResponseCode = httpClient.getResponseCode();
            // The file is written only for status 200 with a body; any other status leaves it
            // untouched.
            if (lastResponseCode == 200) {
                byte[] content = Utils.readAllBytes(httpClient.getInputStream());
                if (content != null) {
                    overwriteBytes(content);
                } else {
                    lastResponseCode = 408; //Keine Daten erhalten -> als Timeout melden
                }
            }
            if (lastResponseCode != 200) {
                // Keine korrekte Daten zurück bekommen (Fehler)
                throw new RestfulException(lastResponseCode, httpClient.getResponseMessage());
            }
        } catch (IOException e) {
            // Any IOException, including one from writing the file, is reported as status 500 with
            // its message.
            throw new RestfulException(500, e.getMessage());
        } finally {
            // Disconnect runs on every path, including after the RestfulException thrown above.
            httpClient.disconnect();
        }
    }

    /**
     * Legt dieses Verzeichnis (keine Unterverzeichnisse) einer Datei an, falls es noch nicht existiert.
     * Eine Variante für das Anlegen von beliebig tiefen Pfadstrukturen ist in makeDirectoriesWithRetry() enthalten.
     *
     * @return true, wenn das Verzeichnis angelegt oder bereits vorhanden ist.
     */
    public boolean makeDirectoryWithRetry() {
        if (exists()) {
            return true;
        }

        // Wartezeiten zwischen den Versuchen:
        // 50,51,52,53,54,...99 Millisekunden und dann endgültig abbrechen
        for (int i = 50; i < 100; i++) {
            mkdir();
            if (exists()) {
                return true;
            }

            ThreadUtil.sleep(i);
        }
        return false;
    }

    /**
     * Legt dieses Verzeichnis (inkl. fehlenden Unterverzeichnissen) einer Datei an, falls es noch nicht existiert.
     *
     * @return true, wenn das Verzeichnis angelegt oder bereits vorhanden ist.
     */
    public boolean makeDirectoriesWithRetry() {
        if (exists()) {
            return true;
        }

        // Wartezeiten zwischen den Versuchen:
        // 50,51,52,53,54,...99 Millisekunden und dann endgültig abbrechen
        for (int i = 50; i < 100; i++) {
            // The schedule is the same as in makeDirectoryWithRetry, at most 3725 ms; mkdirs()
            // also creates missing parent directories.
            mkdirs();
            if (exists()) {
                return true;
            }

            ThreadUtil.sleep(i);
        }
        return false;
    }

    /**
     * Prüft über die kanonischen Pfade, ob beide Dateien dasselbe Ziel haben.
     *
     * @param other Andere Datei
     * @return
     */
    public boolean isSameFileAs(DWFile other) {
        // This is a case-sensitive comparison of canonical paths, and each call resolves both
        // paths against the file system.
        return pathsEqual(getAbsolutePath(), other.getAbsolutePath(), false);
    }

    /**
     * Gibt zurück, ob die übergebenen Pfade - auf File-System-Ebene - das gleiche Ziel haben.
     * Die Pfade können absolut/relativ sein, auch mit ".", ".." und verschiedenen Groß-/Kleinschreibungen (wenn ignoreCase).
     *
     * @param path1
     * @param path2
     * @param ignoreCase ob Groß-/Kleinschreibungen in den Pfaden ignoriert werden sollen
     * @return
     */
    public static boolean pathsEqual(String path1, String path2, boolean ignoreCase) {
        try {
            // Lower-casing is applied before canonicalization and again after it, because the
            // canonical path may carry the case stored on disk. Both results are then compared
            // exactly, and any IOException counts as not equal.
            if (ignoreCase) {
                path1 = path1.toLowerCase();
                path2 = path2.toLowerCase();
            }
            path1 = DWFile.fromPath(path1).getCanonicalPath();
            path2 = DWFile.fromPath(path2).getCanonicalPath();
            if (ignoreCase) {
                path1 = path1.toLowerCase();
                path2 = path2.toLowerCase();
            }
            return path1.equals(path2);
        } catch (IOException e) {
            return false;
        }
    }


    public String getExtensionLowerWithDot() {
        return getExtensionWithDot(getPath());
    }
    public String getExtension(boolean withDot) {
        return getExtension(getName(), withDot);
    }

    /**
     * Siehe {@link DWFile#withExtension(String, String)}.
     *
     * @param newExtension neue extension
     * @return DateiNamePfad - String mit neuer Extension
     */
    public String withExtension(String newExtension) {
        return withExtension(getPath(), newExtension);
    }

    public DWFile withExtensionAsFile(String newExtension) {
        return fromPath(withExtension(newExtension));
    }

    /**
     * Siehe {@link DWFile#stripExtension(String)}.
     *
     * @return DateiNamePfad - String ohne extension.
     */
    public String stripExtension() {
        return stripExtension(getPath());
    }

    /**
     * Siehe {@link DWFile#getParentPath(String)}.
     *
     * @return DateiNamePfad - String des übergeordneten Verzeichnises.
     */
    public String getParentPath() {
        return getParentPath(getPath());
    }

    /**
     * Wie getParentPath, nur mit DWFile als Ergebnis.
     *
     * @return Verzeichnis in dem Datei liegt.
     */
    public DWFile getParentFile2() {
        return fromPath(getParentPath());
    }

    /**
     * @param withExtension mit Extension?
     * @return Dateiname.
     */
    public String getFileName(boolean withExtension) {
        return getFileName(getName(), withExtension);
    }

    /**
     * Siehe {@link DWFile#normalizeSeparators(String)}.
     *
     * @return normalisierter pfad.
     */
    public String normalizeSeparators() {
        return normalizeSeparators(getPath());
    }

    /**
     * Siehe {@link DWFile#toUnixSeparators(String)}.
     *
     * @return pfad mit trailing Separator.
     */
    public String toUnixSeparators() {
        return toUnixSeparators(getPath());
    }

    /**
     * touch implementiert einen File-Touch
     *
     * @return
     */
    public boolean touch() {
        try {
            if (exists()) {
                // An existing file only gets a new modification time. The time is positive, so the
                // Thai shift in setLastModified never applies here.
                return setLastModified(System.currentTimeMillis());
            } else {
                CloseCheckingOutputStream out = null;
                try {
                    // Opening a FileOutputStream creates an empty file. A missing parent directory
                    // throws FileNotFoundException, which gives false.
                    out = new CloseCheckingOutputStream(new FileOutputStream(this));
                    if (exists()) {
                        SystemUtils.release(this);
                    }
                } finally {
                    if (out != null) {
                        out.closeQuietly();
                    }

                }
            }
            return true;
        } catch (IOException ioe) {
            return false;
        }
    }

    /**
     * Berechnet die Dateigrösse, nutzt dazu
     * {@link Utils#calculateSize(java.io.File)}).
     *
     * @return
     */
    public long getContentLength() {
        return Utils.calculateSize(this);
    }

    /**
     * Liefert die Länge der Datei zurück.
     * Wie {@link #getContentLength()}.
     *
     * @return
     */
    public long getLength() {
        return getContentLength();
    }

    /**
     * Löscht diese Datei ("rm"), notfalls nach mehreren Versuchen, rekursiv und ohne Zeitbegrenzung
     *
     * @see #deleteWithTimeout(int)
     */
    public boolean deleteRecursively() {
        return deleteWithTimeout(Integer.MAX_VALUE);
    }

    /**
     * Löscht diese Datei ("rm"), notfalls nach mehreren Versuchen und rekursiv.
     *
     * @param timeOutSec Wartesekunden vor dem Scheitern
     * @return ob das Löschen erfolgreich war
     * @see #deleteTree()
     */
    public boolean deleteWithTimeout(int timeOutSec) {
        // Wartezeiten zwischen den Versuchen: 50,51,...299 Millisekunden
        int delay = 50;
        int waitDelay = 0;
        // There are at most 250 attempts, sleeping 50 to 299 ms between them. Even with
        // Integer.MAX_VALUE the loop ends after 50+51+...+299 = 43,625 ms of sleeping, and this
        // limit also applies to deleteRecursively and deleteContents.
        for (; delay < 300; delay++) {
            if (!exists()) {
                return true;
            }
            if (deleteTree()) {
                return true;
            }
            // The limit is checked before sleeping, so a timeout of 0 gives exactly one attempt.
            // With 1 the loop stops once the summed sleeps reach 1000 ms, which is 50+...+67 =
            // 1053 ms after 18 sleeps.
            if (waitDelay / 1000 >= timeOutSec) {
                // Die maximale Anzahl an Sekunden wurde erreicht
                break;
            }

            waitDelay += delay;
            ThreadUtil.sleep(delay);
        }
        return false;
    }

    /**
     * Löscht den Inhalt dieses Verzeichnisses ("rm").
     * Das Verzeichnis selbst bleibt erhalten.
     */
    public boolean deleteContents() {
        return deleteContentsWithTimeout(Integer.MAX_VALUE);
    }

    /**
     * Löscht den Inhalt dieses Verzeichnisses ("rm")
     * Das Verzeichnis selbst bleibt erhalten.
     * Wie {@link #deleteContents()}, aber mit Zeitbegrenzung je Eintrag.
     *
     * @param timeOutSec Wartesekunden vor dem Scheitern
     * @return ob das Löschen erfolgreich war
     * @see #deleteWithTimeout(int)
     */
    public boolean deleteContentsWithTimeout(int timeOutSec) {
        if (!exists()) {
            return true;
        }
        List<DWFile> children = listChildren();
        if (children.isEmpty()) {
            return true;
        }
        for (DWFile child : children) {
            // Deletion stops at the first child that cannot be deleted, and later children are
            // left in place. The timeout applies to each child separately, not to the whole call.
            if (!child.deleteWithTimeout(timeOutSec)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Löscht Dateien und Verzeichnisse ("rm -r").
     */
    public boolean deleteTree() {
        boolean success = true;
        if (isDirectory()) {
            List<DWFile> children = listChildren();
            if (children == null) {
                return true;
            }

            for (DWFile child : children) {
                success &= child.deleteTree();
            }
        }
        // The non-short-circuit '&' means delete() on this entry is attempted even after a child
        // failed, and every child gets its own attempt. A directory that still has a child cannot
        // be deleted, so the result is then false.
        return success & super.delete();
    }

    /**
     * Löscht die direkten Einträge dieses Verzeichnisses (nicht rekursiv).
     * Das Verzeichnis selbst wird nie gelöscht.
     *
     * @return true, wenn alle Einträge erfolgreich gelöscht wurden; false, wenn dies kein Verzeichnis ist
     */
    public boolean deleteChildFiles() {
        if (!isDirectory()) {
            return false;
        } else {
            File[] fileList = listFiles();
            // This uses delete(), not deleteTree(), so a non-empty subdirectory makes the method
            // return false and leaves the remaining entries untouched.
            for (File file : fileList) {
                if (!fromFile(file).delete()) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Kopiert die Datei rekursiv
     *
     * @param fileDest
     * @return
     */
    public boolean copyTo(DWFile fileDest) {
        return tryCopyTo(fileDest, false);
    }

    /**
     * Kopiert die Datei rekursiv
     *
     * @param fileDest
     * @return
     */
    public boolean copyToWithRetry(DWFile fileDest, boolean overwrite) {
        // Wartezeiten zwischen den Versuchen:
        // 50,51,52,53,54,...99 Millisekunden und dann endgültig abbrechen
        boolean isDir = isDirectory();
        boolean fileReadable = false;
        for (int i = 50; i < 100; i++) {
            // Up to 50 checks with 3725 ms of sleeping in total. Directories skip the check
            // because isReadable() fails on them.
            if (isDir || isReadable()) {
                fileReadable = true;
                break;
            }
            ThreadUtil.sleep(i);
        }
        if (!fileReadable) {
            Logger2.log(LogCategory.FILE_IO, LogType.DEBUG, "Repeatably failed to copy '" + getAbsolutePath() + "' to '" + fileDest.getAbsolutePath() + "'"
                    + "(exists=" + exists() + " isFile=" + isFile() + "overwrite=" + overwrite + " cause='source file could not be read')");
            return false;
        }
        boolean canWriteFile = false;
        for (int i = 50; i < 100; i++) {
            // The destination uses the same schedule, and canWriteFile() may create and remove a
            // probe file while checking.
            if (fileDest.canWriteFile()) {
                canWriteFile = true;
                break;
            }
            ThreadUtil.sleep(i);
        }
        if (!canWriteFile) {
            Logger2.log(LogCategory.FILE_IO, LogType.DEBUG, "Repeatably failed to copy '" + getAbsolutePath() + "' to '" + fileDest.getAbsolutePath() + "'"
                    + "(exists=" + exists() + " isFile=" + isFile() + "overwrite=" + overwrite + " cause='dest file could not be written')");
            return false;
        }
        return tryCopyTo(fileDest, overwrite);
    }

    /**
     * Kopiert die Datei rekursiv
     *
     * @param fileDest  Zieldatei (darf bereits existieren)
     * @param overwrite Soll existierende Dateien im Ziel überschrieben werden (nur bei files)
     * @return ob das Kopieren erfolgreich war
     */
    public boolean tryCopyTo(DWFile fileDest, boolean overwrite) {
        try {
            copyRecursively(fileDest, overwrite, null);
            return true;
        } catch (Exception e) {
            Logger2.log(LogCategory.FILE_IO, LogType.DEBUG, "Failed to copy '" + getAbsolutePath() + "' to '" + fileDest.getAbsolutePath() + "'"
                    + "(exists=" + exists() + " isFile=" + isFile() + "overwrite=" + overwrite + " cause='" + e.getMessage() + "')");
        }
        return false;
    }

    /**
     * Kopiert diese Datei oder dieses Verzeichnis rekursiv
     *
     * @param fileDest   Zieldatei oder -verzeichnis (darf bereits existieren)
     * @param overwrite  Soll existierende Dateien im Ziel überschrieben werden (nur bei files)
     * @param printToStd Stream für Status-Ausgaben oder null
     * @throws IOException im Fehlerfall
     */
    public void copyRecursively(DWFile fileDest, boolean overwrite, PrintStream printToStd) throws IOException {
        String sourceDir = getPath();
        String destDir = fileDest.getPath();

        if (printToStd != null) {
            printToStd.println("Want to copy '" + sourceDir + "' to '" + destDir + "'");
        }

        boolean srcFileExists = this.exists();
        boolean srcIsDirectory = this.isDirectory();

        boolean destFileExists = fileDest.exists();
        boolean destIsFile = fileDest.isFile();
        boolean destIsDirectory = fileDest.isDirectory();

        if (!srcFileExists) {
            throw new IOException("Source file/dir does not exist '" + this.getAbsolutePath() + "'!");
        } else if (getCanonicalPath().equals(fileDest.getCanonicalPath())) {
            throw new IOException("Source file == Destination file '" + this.getAbsolutePath() + "'!");
        } else if (destFileExists) {
            if (destIsDirectory) {
                // java.io accepts '/' on Windows as well, so this fixed separator works on every
                // platform.
                destDir = fileDest.getAbsolutePath() + "/" + this.getName();
                if (fromPath(destDir).exists()) {
                    if (!overwrite) {
                        if (printToStd != null) {
                            printToStd.println("Omitting target file " + destDir);
                        }
                        return;
                    }
                }
            } else if (destIsFile) {
                if (!overwrite) {
                    if (printToStd != null) {
                        printToStd.println("Omitting target file " + fileDest);
                    }
                    return;
                }
            }
        }

        // Directory copies follow cp -r rules. Copying /a/src to an existing /b gives /b/src,
        // while copying it to a missing /c gives /c. With overwrite true, an existing /b/src is
        // merged into rather than replaced.
        if (srcIsDirectory) {
            if (destIsFile) {
                throw new IOException("Can't copy dir to file!");
            }

            if (!destFileExists) {
                destDir = fileDest.getAbsolutePath();
            } else if (destIsDirectory) {
                destDir = fileDest.getAbsolutePath() + "/" + this.getName();
            }

            if (!new File(destDir).exists()) {
                if (!new File(destDir).mkdirs()) {
                    throw new IOException("Could not create destination dir: " + destDir);
                }
            }
            // destDir now exists as a directory, so each child lands at destDir/<child name>.
            for (DWFile f : listChildren()) {
                f.copyRecursively(DWFile.fromPath(destDir), overwrite, printToStd);
            }

        } else {
            boolean copyMethod1Failed = true;
            try {
                // REPLACE_EXISTING is used unconditionally, because the overwrite check above has
                // already returned whenever the target must be kept.
                Files.copy(Paths.get(getAbsolutePath()), Paths.get(destDir), StandardCopyOption.REPLACE_EXISTING);
                copyMethod1Failed = false;
            } catch (Throwable e) {
                Logger2.log(LogCategory.FILE_IO, LogType.ERROR, "Copying " + getPath() + " to " + destDir + " via system file copy failed:" + "\n"
                        + e.getMessage() + "\n" + "Trying to copy via streams...");
            }
            // This fallback runs when the system copy throws anything. It copies through streams
            // and then sets the last-modified time by hand to match the source.
            if (copyMethod1Failed) {
                CloseCheckingInputStream in = null;
                CloseCheckingOutputStream out = null;
                try {
                    in = this.newInputStream();
                    out = new CloseCheckingOutputStream(new FileOutputStream(destDir), Utils.getDefaultBufferSize(this.length()));
                    in.copyTo(out, true, true);
                } finally {
                    if (in != null) {
                        in.closeQuietly();
                    }
                    if (out != null) {
                        out.closeQuietly();
                    }
                }
                new File(destDir).setLastModified(this.lastModified());
            }

            if (printToStd != null) {
                printToStd.println("Copied " + getPath() + " to " + destDir);
            }
        }

    }

    /**
     * Verschiebt die Dateien rekursiv
     *
     * @param fileDest
     * @return
     */
    public boolean tryMove(DWFile fileDest) {
        return tryMoveTo(fileDest, false);
    }

    /**
     * Verschiebt die Dateien rekursiv
     *
     * @param fileDest  Zieldatei (darf bereits existieren)
     * @param overwrite Soll existierende Dateien im Ziel überschrieben werden (nur bei files)
     * @return ob das Verschieben erfolgreich war
     */
    public boolean tryMoveTo(DWFile fileDest, boolean overwrite) {
        try {
            moveTo(fileDest, overwrite, null);
            return true;
        } catch (Exception e) {
            // Any exception, runtime ones included, becomes false without logging.
            return false;
        }
    }

    /**
     * Verschiebt die Dateien rekursiv
     *
     * @param fileDest   Zieldatei (darf bereits existieren)
     * @param overwrite  Ob man bestehende Dateien überschreiben will
     * @param printToStd Stream für Status-Ausgaben oder null
     * @throws IOException im Fehlerfall
     */
    public void moveTo(DWFile fileDest, boolean overwrite, PrintStream printToStd) throws IOException {
        // The copy completes before anything is deleted, so an exception from copyRecursively
        // leaves the source untouched.
        if (!overwrite && fileDest.exists()) {
            DWFile target = fileDest.isDirectory() ? fromParentFile(fileDest, getName()) : fileDest;
            if (target.exists()) {
                throw new IOException("Target already exists '" + target.getAbsolutePath() + "'!");
            }
        }
        this.copyRecursively(fileDest, overwrite, printToStd);
        this.deleteTree();
    }

    /**
     * Prüft, ob in eine Datei geschrieben werden kann.
     *
     * @return true gdw die Datei beschreibbar ist
     */
    public boolean canWriteFile() {
        if (isDirectory()) {
            // A directory is tested by probing a randomly named file inside it, which the
            // recursive call creates and deletes again.
            return fromParentFile(this, "dw.writetest." + StringUtil.randomUuidHex()).canWriteFile();
        }
        // 1) Versuch zur Feststellung, ob File schreibbar ist
        boolean exists = exists();
        // For an existing file, canWrite() gives a quick negative answer; the read-write open
        // below is the actual test.
        if (exists) {
            if (!canWrite()) {
                return false;
            }

        }
        // 2) Versuch zur Feststellung, ob File schreibbar ist
        RandomAccessFile raf = null;
        try {
            // Opening with "rw" creates a missing file, and the finally block removes it again, so
            // the probe leaves nothing behind. A missing parent directory causes
            // FileNotFoundException and therefore false.
            raf = new RandomAccessFile(this, "rw");
            return true;
        } catch (FileNotFoundException fnfe) {
            return false;
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (Exception e) {
                }
                if (!exists) {
                    delete();
                }
            }
        }
    }

    /**
     * Schreibt bytes in eine Datei über einen internen streamcopy
     *
     * @param bytes
     * @return ob das Schreiben erfolgreich war
     */
    public boolean writeBytesViaStream(byte[] bytes) {
        // Existing content is truncated when the stream opens. The result is false when the file
        // cannot be opened or the copy fails.
        OutputStream out = newTruncatingOutputStream();
        if (out == null) {
            return false;
        }
        try {
            Utils.copyStream(new ByteArrayInputStream(bytes), out, true, true);
            return true;
        } catch (IOException ioe) {
            return false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Liest die Datei vollständig via InputStream und dort liegendem Bytearray.
     *
     * @return alle Bytes der Datei.
     */
    public byte[] readBytes() {
        // Returns null for a missing file, a directory or a read error, and never a partial array.
        InputStream is = newInputStream();
        if (is == null) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            Utils.copyStream(is, bos, true, true);
            return bos.toByteArray();
        } catch (IOException ioe) {
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Gibt einen InputStream auf die Datei zurück, falls diese gelesen werden darf.
     * Der Stream muss geschlossen werden!
     *
     * @return InputStream für die Datei oder {@code null}
     */
    public CloseCheckingInputStream openInputStream() {
        if (isDirectory()) {
            return null;
        }

        // Wartezeiten zwischen den Versuchen: 50,51,...99 Millisekunden
        for (int i = 50; i < 100; i++) {
            // Up to 50 tries with 3725 ms of sleeping in total; each check opens the file and
            // reads one character.
            if (exists() && isReadable()) {
                return newInputStream();
            }
            ThreadUtil.sleep(i);
        }

        Logger2.log(LogCategory.FILE_IO, LogType.DEBUG, "Failed to create input stream for '" + getAbsolutePath() + "' "
                + "(exists=" + exists() + " isFile=" + isFile() + " cause='file could not be read')");
        return null;
    }

    /**
     * Gibt einen InputStream auf die Datei zurück, falls diese besteht.
     *
     * @return InputStream für die Datei oder {@code null}
     */
    public CloseCheckingInputStream newInputStream() {
        try {
            // Verzeichnisse können als InputStream geöffnet werden, erzeugen aber beim Lesen eine Exception.
            if (isDirectory()) {
                Logger2.log(LogCategory.FILE_IO, LogType.DEBUG, "Failed to create input stream for '" + getAbsolutePath() + "' "
                        + "(exists=" + exists() + " isFile=" + isFile() + " cause='directory stream not supported')");
                return null;
            }
            return new CloseCheckingInputStream(new FileInputStream(this), getAbsolutePath(), Utils.getDefaultBufferSize(length()));

        } catch (FileNotFoundException fnfe) {
            Logger2.log(LogCategory.FILE_IO, LogType.DEBUG, "Failed to create input stream for '" + getAbsolutePath() + "' "
                    + "(exists=" + exists() + " isFile=" + isFile() + " cause='" + fnfe.getMessage() + "')");
            Logger2.logException(LogCategory.FILE_IO, LogType.DEBUG, fnfe);
            return null;
        }
    }

    /**
     * Öffnet einen OutputStream auf diese Datei, falls diese geschrieben werden darf.
     * Der Stream muss geschlossen werden!
     *
     * @param append ob der bestehende Inhalt noch erhalten bleiben soll
     * @return OutputStream auf die Datei oder null
     */
    public CloseCheckingOutputStream openOutputStream(boolean append) {
        if (isDirectory()) {
            return null;
        }

        // Wartezeiten zwischen den Versuchen: 50,51,...99 Millisekunden
        for (int i = 50; i < 100; i++) {
            // Up to 50 tries as above; each canWriteFile() call opens the file read-write and may
            // create and delete it.
            if (canWriteFile()) {
                return newOutputStream(append);
            }
            ThreadUtil.sleep(i);
        }

        Logger2.log(LogCategory.FILE_IO, LogType.DEBUG, "Failed to create output stream for '" + getAbsolutePath() + "' "
                + "(exists=" + exists() + " isFile=" + isFile() + " cause='file could not be written')");
        return null;
    }

    /**
     * Öffnet einen OutputStream auf diese Datei.
     * Der Stream muss geschlossen werden.
     *
     * @param append ob der bestehende Inhalt noch erhalten bleiben soll
     * @return OutputStream auf die Datei oder null
     */
    public CloseCheckingOutputStream newOutputStream(boolean append) {
        return newBufferedOutputStream(append, 32 * 1024);
    }

    /**
     * Öffnet einen gepufferten OutputStream auf diese Datei mit der angegebenen Puffergröße.
     *
     * @param append     Wenn true, dann wird der existierende Inhalt erhalten
     * @param bufferSize Angabe in Byte, wieviel gebuffert wird, bevor in die Datei geschrieben wird.
     * @return OutputStream auf diese Datei oder null.
     */
    public CloseCheckingOutputStream newBufferedOutputStream(boolean append, int bufferSize) {
        try {
            // Verzeichnisse können als OutputStream geöffnet werden, erzeugen aber beim Schreiben eine Exception.
            if (isDirectory()) {
                Logger2.log(LogCategory.FILE_IO, LogType.DEBUG, "Failed to create output stream for '" + getAbsolutePath() + "' "
                        + "(exists=" + exists() + " isFile=" + isFile() + " cause='directory stream not supported')");
                return null;
            }
            return new CloseCheckingOutputStream(new FileOutputStream(this, append), getAbsolutePath(), bufferSize);

        } catch (FileNotFoundException fnfe) {
            Logger2.log(LogCategory.FILE_IO, LogType.DEBUG, "Failed to create output stream for '" + getAbsolutePath() + "' "
                    + "(exists=" + exists() + " isFile=" + isFile() + " cause='" + fnfe.getMessage() + "')");
            Logger2.logException(LogCategory.FILE_IO, LogType.DEBUG, fnfe);
            return null;
        }
    }

    /**
     * Öffnet einen OutputStream auf diese Datei.
     * Der Stream muss geschlossen werden.
     * Existierende Inhalte werden dabei gelöscht.
     *
     * @return OutputStream auf die Datei oder null
     */
    public CloseCheckingOutputStream newTruncatingOutputStream() {
        return newOutputStream(false);
    }

    /**
     * Öffnet einen Reader für die Datei. Dabei wird versucht, das Encoding zu erkennen.
     *
     * @param fallbackEncoding zu verwendendes Encoding, wenn keines erkannt wurde
     * @return Reader oder {@code null} falls Datei nicht existiert
     */
    public CloseCheckingReader openReader(TextEncoding fallbackEncoding) {
        // detectEncoding opens and closes its own stream, so the stream opened here starts at byte
        // 0 again.
        TextEncoding encoding = detectEncoding(fallbackEncoding);
        final CloseCheckingInputStream is = newInputStream();
        if (is == null) {
            return null;
        }
        try {
            // skip BOM
            is.read(new byte[encoding.getBom().length]);
            return new CloseCheckingReader(new InputStreamReader(is, encoding.getCharsetName()));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public TextEncoding detectEncoding(TextEncoding fallbackEncoding) {
        // Any failure falls back to fallbackEncoding, or to SYSTEM_DEFAULT when that is null. This
        // includes the null stream returned for a missing file.
        CloseCheckingInputStream is = null;
        try {
            is = newInputStream();
            final byte[] buffer = new byte[TextEncoding.maxBomLength()];
            //Wenn die Datei weniger Bytes enthält als der BOM hat, wird natürlich nur die Anzahl der vorhandenen Bytes gelesen
            final int readBytes = is.read(buffer, 0, buffer.length);
            return TextEncoding.detect(fallbackEncoding, buffer);
        } catch (Throwable t) {
            // getting the input stream or reading the bom
            // must not lead to a fatal error
            return (fallbackEncoding == null ? TextEncoding.SYSTEM_DEFAULT : fallbackEncoding);
        } finally {
            if (is != null) {
                is.closeQuietly();
            }
        }
    }

    /**
     * Öffnet einen Writer für die Datei; vorhandener Inhalt wird überschrieben.
     *
     * @param textEncoding zu verwendendes Encoding
     * @return Writer oder {@code null} falls nicht geöffnet werden kann
     */
    public CloseCheckingWriter openWriter(TextEncoding textEncoding) {
        return openWriterAppend(textEncoding, false);
    }

    /**
     * Liest die Zeilen aus einem File und sucht nach einer Zeile, die den übergebenen FindMe-Text enthält.
     *
     * @param defaultEncoding
     * @param findMeText               der in der Zeile enthaltene Text
     * @param ignoreUppercaseLowercase true, ignoriere Klein-Großschreibung
     * @return
     */
    public List<String> findLines(TextEncoding defaultEncoding, String findMeText, boolean ignoreUppercaseLowercase) throws IOException {
        List<String> retval = new ArrayList<>(2);
        CloseCheckingReader reader = null;
        String line;
        try {
            reader = openReader(defaultEncoding);
            if (reader == null) {
                throw new IOException("File not found or access denied: " + getPath());
            }
            while ((line = reader.readLine()) != null) {
                if (StringUtil.containsText(line, findMeText, ignoreUppercaseLowercase)) {
                    retval.add(line);
                }
            }
        } finally {
            if (reader != null) {
                reader.closeQuietly();
            }
        }
        return retval;
    }

    /**
     * Öffnet einen Writer für die Datei. Der BOM wird geschrieben, wenn nicht angehängt wird
     * oder die Datei nicht existiert bzw. leer ist.
     *
     * @param textEncoding zu verwendendes Encoding
     * @param append       ob der bestehende Inhalt noch verbleibt
     * @return Writer oder null
     */
    public CloseCheckingWriter openWriterAppend(final TextEncoding textEncoding, final boolean append) {
        // A BOM is written for a fresh write, for a missing file or for an empty one. Appending to
        // an existing 10-byte file writes none. With append false the existence check is skipped
        // by short-circuit evaluation.
        final boolean writeBom = !append || (!existsWithTimeout(2000) || (length() == 0));

        //Die Länge der Datei wird bei newOutputStream auf null gesetzt, also muss der write-Zugriff vor dem Erzeugen des OutputStreams
        //ermittelt werden
        CloseCheckingOutputStream os = null;
        os = newOutputStream(append);

        if (os == null) {
            return null;
        }
        // A null encoding means the system default, for both the BOM and the writer.
        final TextEncoding encoding = (textEncoding == null) ? TextEncoding.SYSTEM_DEFAULT : textEncoding;
        try {
            if (writeBom) {
                final byte[] bom = encoding.getBom();
                if (bom.length > 0) {
                    os.write(bom);
                }
            }
            return new CloseCheckingWriter(new OutputStreamWriter(os, encoding.getCharsetName()));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Gibt das File für das übergeordnete Verzeichnis zurück
     *
     * @return DWFile des übergeordneten Verzeichnisses. null, wenn es kein übergeordnetes Verzeichnis gibt.
     */
    public DWFile getParentDWFile() {
        // Returns null at the file-system root.
        final String parent = getParent();
        if (parent != null) {
            return fromPath(parent);
        } else {
            return null;
        }
    }

    @Override
    public String getParent() {
        if (getName().equals("..")) {
            // Bei ".." als Namen wird das Elternverzeichnis über die aufgelösten Ebenen bestimmt
            File parentParentFile = new File(super.getParent());
            return (new File(parentParentFile.getParent())).getParent();
        } else {
            return super.getParent();
        }
    }

    /**
     * Löst das Kind relativ zu dieser Datei auf
     *
     * @param childFileNameString
     * @return
     */
    public DWFile resolveChild(String childFileNameString) {
        return fromParentFile(this, childFileNameString);
    }

    /**
     * Liefert eine Liste mit den Child-Files dieser Datei
     *
     * @return leere Liste, wenn diese Datei nicht existiert, nicht lesbar ist oder keine Unterdateien enthält
     */
    public List<DWFile> listChildren() {
        // listFiles() returns null for a missing path, a plain file or an I/O error. All of these
        // become an empty list here, so callers never see null. The order is whatever the file
        // system returns.
        final File[] files = listFiles();
        if (files == null) {
            return new ArrayList<>(0);
        }
        final List<DWFile> result = new ArrayList<>(files.length);
        for (File childFile : files) {
            result.add(fromFile(childFile));
        }
        return result;
    }

    /**
     * Liefert eine Liste aller Files/Dirs unterhalb des aktuellen Verzeichnisses.
     * Das aktuelle Verzeichnis wird in der Liste nicht enthalten sein.
     *
     * @return Liste aller Files/Dirs unterhalb des aktuellen Verzeichnisses.
     */
    public List<DWFile> listAllRecursive() {
        return listMatching(null, null, true);
    }

    /**
     * @param fileFilter
     * @return Liste aller Dateien, die auf den übergebenen Filter passen.
     * @see #listAllRecursive()
     */
    public List<DWFile> listRecursive(FileFilter fileFilter) {
        return listMatching(fileFilter, null, true);
    }

    /**
     * @param filenameFilter
     * @return Liste aller Dateien, die auf den übergebenen Filter passen.
     * @see #listAllRecursive()
     */
    public List<DWFile> listRecursiveByName(FilenameFilter filenameFilter) {
        return listMatching(null, filenameFilter, true);
    }

    /**
     * @param fileFilter
     * @return Liste aller Dateien, die auf den übergebenen Filter passen.
     */
    public List<DWFile> listFiltered(FileFilter fileFilter) {
        return listMatching(fileFilter, null, false);
    }

    /**
     * @param filenameFilter
     * @return Liste aller Dateien, die auf den übergebenen Filter passen.
     * @see #listChildren()
     */
    public List<DWFile> listByName(FilenameFilter filenameFilter) {
        return listMatching(null, filenameFilter, false);
    }

    /**
     * Sucht Unterdateien eines Verzeichnisses mit bestimmten Namen
     *
     * @param fileFilter
     * @param fileNameFilter
     * @param isRecursive    Wenn wahr, wird der Filter auf alle Dateien unterhalb dieser Datei angewendet
     * @return Liste von DWFiles, die auf die übergebenen Filter passen.
     */
    private List<DWFile> listMatching(FileFilter fileFilter, FilenameFilter fileNameFilter, boolean isRecursive) {
        final List<DWFile> children = listChildren();
        final List<DWFile> result = new ArrayList<>();
        // The listing is depth-first, and a directory's matching descendants come before the
        // directory itself. Recursion enters every directory whether or not it passes the filters.
        // Directories that pass the filters are results as well.
        for (DWFile child : children) {
            if (child.isDirectory() && isRecursive) {
                final List<DWFile> files = child.listMatching(fileFilter, fileNameFilter, true);
                result.addAll(files);
            }
            if (((fileFilter == null) || fileFilter.accept(child))
                    && ((fileNameFilter == null) || fileNameFilter.accept(child.getParentDWFile(), child.getName()))) {
                result.add(child);
            }
        }
        return result;
    }

    /**
     * Prüft, ob {@code maybeParent} ein übergeordnetes Verzeichnis von {@code this} ist
     *
     * @param maybeParent
     * @return true, wenn {@code maybeParent} ein "echter" Vorfahr von {@code this} ist, sonst false
     */
    public boolean isInside(DWFile maybeParent) {
        // The walk starts at the parent of the path with its "." and ".." segments resolved, so a
        // file is never inside itself. Every step canonicalizes both paths, so the cost grows with
        // the depth.
        DWFile currentParent = fromPath(toPath().normalize().toString()).getParentDWFile();
        while (currentParent != null) {
            if (currentParent.isSameFileAs(maybeParent)) {
                return true;
            }
            currentParent = currentParent.getParentDWFile();
        }
        return false;
    }

    /**
     * Liefert die Dateierweiterung
     *
     * @return Wenn der Dateiname eine Erweiterung hat, wird sie ohne den Punkt geliefert, klein geschrieben.
     *         Wenn keine Erweiterung existiert, wird ein leerer String geliefert.
     */
    public String getExtensionLower() {
        if (StringUtil.containsChar(getName(), '.')) {
            return StringUtil.substringAfterLast(getName(), ".").toLowerCase();
        } else {
            return "";
        }
    }

    /**
     * Liefert den kanonischen Dateipfad als Objekt
     *
     * @return DWFile auf die gleiche Datei, aber mit einem bereinigten Pfad.
     * @throws java.io.IOException
     * @see File#getCanonicalPath()
     */
    public DWFile toCanonicalDWFile() throws IOException {
        // A canonical path is already absolute, so it goes straight to the constructor without
        // base-directory resolution.
        return new DWFile(super.getCanonicalPath());
    }

    /**
     * Fügt Bytes an den Inhalt der Datei an.
     *
     * @param bytes
     * @throws IOException
     */
    public void appendBytes(byte[] bytes) throws IOException {
        this.writeBytes(bytes, true);
    }

    /**
     * Schreibt Bytes in  den Inhalt der Datei. Schneidet evtl. vorhandene Inhalte ab.
     *
     * @param bytes
     * @throws IOException
     */
    public void overwriteBytes(byte[] bytes) throws IOException {
        this.writeBytes(bytes, false);
    }

    /**
     * Schreibt Bytes in den Inhalt der Datei
     *
     * @param bytes  Zu schreibende Bytes
     * @param append Soll der Inhalt angefügt werden?
     * @throws IOException im Fehlerfall
     */
    public void writeBytes(byte[] bytes, boolean append) throws IOException {
        // With append false the file is truncated before anything is written. Exceptions from
        // close are swallowed, so only open, write and flush errors reach the caller.
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            fos = new FileOutputStream(this, append);
            bos = new BufferedOutputStream(fos, 1024 * 32);
            bos.write(bytes);
            bos.flush();
        } finally {
            if (bos != null) {
                try {
                    bos.flush();
                    bos.close();
                } catch (Exception e) {
                }

            }
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                }

            }

        }
    }

    /**
     * Liest den Inhalt der Datei als String
     *
     * @return
     * @throws IOException
     * @deprecated Nicht verwenden!
     */
    @Deprecated
    public String readContentAsString() throws IOException {
        StringBuilder result = new StringBuilder();
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader(this);
            int bufferSize = Utils.clampBufferSize(this.length(), 200 * 1024 * 1024);
            br = new BufferedReader(fr, bufferSize);
            String line;
            while ((line = br.readLine()) != null) {
                // Every line, including the last, is followed by SystemUtils.lineSeparator, so the
                // original line endings are replaced.
                result.append(line).append(SystemUtils.lineSeparator);
            }
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                }
            }
            if (fr != null) {
                try {
                    fr.close();
                } catch (Exception e) {
                }
            }
        }

        return result.toString();
    }

    /**
     * @param lines
     * @throws IOException
     * @deprecated Nicht verwenden!
     */
    @Deprecated
    public void writeLines(List<String> lines) throws IOException {
        String delimiter = System.getProperty("line.separator");
        StringBuilder buffer = new StringBuilder();
        for (String line : lines) {
            if (buffer.length() > 0) {
                buffer.append(delimiter);
            }
            buffer.append(line);
        }
        // Lines are joined with the platform separator, with none after the last line. getBytes()
        // uses the platform default charset.
        this.overwriteBytes(buffer.toString().getBytes());
    }

    /**
     * Liest ein Text-File mit vorgegebenem Encoding aus und gibt das Ergebnis als String zurück.
     *
     * @param fallbackEncoding zu verwendendes Encoding, wenn keines erkannt wurde
     * @return Ergebnis als String
     * @throws IOException wenn die Datei nicht gefunden oder nicht gelesen werden konnte
     */
    public String readText(TextEncoding fallbackEncoding) throws IOException {
        StringBuffer c = new StringBuffer();
        CloseCheckingReader reader = openReader(detectEncoding(fallbackEncoding));
        if (reader == null) {
            throw new IOException("File not found or access denied: " + getPath());
        }
        try {
            String line;
            // Every line is followed by '\n', so CRLF input comes back as LF and a non-empty
            // result always ends in '\n'.
            while ((line = reader.readLine()) != null) {
                c.append(line);
                c.append('\n');
            }
        } finally {
            reader.close();
        }
        return c.toString();
    }

    /**
     * Liefert den relativen Pfad dieser Datei in Bezug auf das übergebene Verzeichnis.
     *
     * @param anderer Verzeichnis, zu dem der relative Pfad bestimmt werden soll.
     * @return relativer Pfad
     * @throws IOException Wenn im Dateisystem nicht darauf zugegriffen werden kann
     */
    public String diffWith(DWFile anderer) throws IOException {
        return Utils.getRelativePath(anderer.getAbsolutePath(), this.getAbsolutePath(), SystemUtils.isWindows());
    }

    public boolean hasSameContent(DWFile other) {
        return compareContent(other) == Parity.EQUAL;
    }

    /**
     * Prüft, ob dieses Verzeichnis oder eines seiner Unterverzeichnisse mindestens eine Datei enthält.
     *
     * @return true, wenn eine Datei gefunden wurde, sonst false (auch wenn dies kein Verzeichnis ist)
     */
    public boolean containsFiles() {
        // An explicit stack replaces recursion, so deep trees do not grow the call stack. The
        // search returns at the first non-directory entry it finds.
        Stack<File> remainingDirs = new Stack<File>();
        if (isDirectory()) {
            remainingDirs.push(this);

            while (!remainingDirs.isEmpty()) {
                File currentDir = remainingDirs.pop();
                File[] allInCurrentDir = currentDir.listFiles();

                for (File f : allInCurrentDir) {
                    if (f.isDirectory()) {
                        remainingDirs.push(f);
                    } else {
                        return true;
                    }
                }

            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * Löscht alle Unterverzeichnisse, die keine Dateien enthalten, rekursiv.
     * Dieses Verzeichnis wird ebenfalls gelöscht, wenn es keine Dateien enthält.
     */
    public void deleteEmptyDirectories() {
        deleteEmptySubdirectories(false);
    }

    /**
     * Löscht alle Unterverzeichnisse, die keine Dateien enthalten, rekursiv.
     *
     * @param keepRoot Wenn true, bleibt dieses Verzeichnis selbst in jedem Fall erhalten
     */
    public void deleteEmptySubdirectories(boolean keepRoot) {
        if (!isDirectory()) {
            return;
        }

        List<DWFile> children = listChildren();

        // Only direct children are examined, and each child directory with no file anywhere below
        // it is removed as a whole. An empty directory nested inside a child that holds files is
        // kept.
        children.stream().filter(c -> c.isDirectory() && !c.containsFiles()).forEach(c -> c.deleteTree());

        // containsFiles is checked after the deletions above. With keepRoot false, an entirely
        // file-free tree is removed, root included.
        if (!keepRoot && !containsFiles()) {
            deleteTree();
        }
    }

    public long getFreeSpaceBytes() {
        return getFreeSpace();
    }

    /**
     * Setzt oder entfernt das Dateisystemattribut "dos:readonly".
     * Vergleichbar mit "attrib +R".
     * Auf Systemen ohne DOS-Attribute gibt die Methode false zurück.
     *
     * @param enable Ob setzen
     * @return Ob erfolgreich
     */
    public boolean setDosReadOnly(boolean enable) {
        try {
            // On a file system without DOS attributes, setAttribute throws
            // UnsupportedOperationException, which ends up as false like any other failure.
            Files.setAttribute(Paths.get(this.getAbsolutePath()), "dos:readonly", enable);
            return true;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    public boolean hasChildMatching(final String pattern) {
        if (isDirectory()) {
            // The filter only sees entries of this directory, so the match is not recursive.
            // list() returns null on an I/O error, and that is turned into an exception rather
            // than treated as no match.
            String[] matches = list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return dir.equals(DWFile.this) && StringUtil.matchesWildcard(pattern, name, false);
                }
            });
            if (matches == null) {
                throw new RuntimeException("Error on recursively reading '" + this.getAbsolutePath() + "'. Maybe the directory contains files or directories "
                        + "that cannot be accessed by the current user.");
            }
            return matches.length > 0;
        } else {
            return false;
        }
    }

    public boolean existsWithTimeout(long timeoutMS) {
        // Timeouts below 100 ms are raised to 100 ms. exists() runs on a separate daemon thread,
        // so a hanging file system call cannot hold the caller much past the timeout.
        if (timeoutMS < 100) { //Mindest-Timeout
            timeoutMS = 100;
        }
        final long[] longRef = new long[1];
        final boolean[] runRefs = {false};
        final boolean[] doneRefs = {false};
        final boolean[] existsRefs = {false};
        final Thread thread = new Thread() {
            @Override
            public void run() {
                longRef[0] = System.currentTimeMillis();
                runRefs[0] = true;
                existsRefs[0] = exists();
                doneRefs[0] = true;
            }
        };
        thread.setDaemon(true);
        thread.start();
        while (!runRefs[0]) {
            ThreadUtil.sleep(10L);
        }
        //Dauert die Prüfung länger als der Timeout, wird der Thread abgebrochen
        while (!doneRefs[0]) {
            // The clock starts when the worker begins running, not when this method was called. On
            // timeout the result is false even if the check finishes later. An interrupt need not
            // stop a blocked java.io call, and the daemon flag keeps such a thread from holding up
            // JVM exit.
            if (longRef[0] + timeoutMS < System.currentTimeMillis()) {
                thread.interrupt();
                break;
            }
            ThreadUtil.sleep(10L);
        }
        return existsRefs[0];
    }

    /**
     * Returns false when existence cannot be confirmed within the timeout. The isFile() call
     * itself runs without a timeout.
     */
    public boolean isFileWithTimeout(long timeoutMS) {
        if (existsWithTimeout(timeoutMS)) {
            return isFile();
        }
        return false;
    }

    public long getCreationTimeMillis() {
        try {
            return Files.getFileAttributeView(Paths.get(this.getAbsolutePath()), BasicFileAttributeView.class)
                    .readAttributes().creationTime().toMillis();
        } catch (Throwable t) {
            t.printStackTrace();
            // -1 marks any failure, and the stack trace goes to standard error.
            return -1;
        }
    }


    public FileTime getLastModifiedFileTime() {
        try {
            return Files.getFileAttributeView(Paths.get(this.getAbsolutePath()), BasicFileAttributeView.class)
                    .readAttributes().lastModifiedTime();
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    /**
     * Bestimmt, ob die Datei eine Systemdatei ist
     *
     * @return
     */
    public boolean isSystemFile() {
        // Always false outside Windows, and also false when the attributes cannot be read.
        if (!SystemUtils.isWindows()) {
            return false;
        }
        Path annotationsFile = Paths.get(this.getAbsolutePath());
        try {
            DosFileAttributes dosFileAttributes = Files.readAttributes(annotationsFile, DosFileAttributes.class);
            boolean isSystem = dosFileAttributes.isSystem();
            return isSystem;
        } catch (IOException e) {
        }
        return false;
    }

    public boolean isReadable() {
        FileReader fr = null;
        try {
            fr = new FileReader(this.getAbsolutePath());
            // Reading one character proves the file can be opened. An empty file returns -1
            // without an exception and counts as readable. A directory makes the FileReader
            // constructor throw, which gives false.
            fr.read();
        } catch (Exception e) {
            return false;
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch(Throwable t) {

                }
            }
        }
        return true;
    }

    /**
     * Gibt an, ob zwei Dateien bytegenau gleich sind.
     *
     * @param otherFile Die Datei, die verglichen werden soll
     * @return {@link Parity#EQUAL} wenn die Inhalte gleich sind, {@link Parity#UNEQUAL} wenn die Inhalte ungleich sind und {@link Parity#ERROR} wenn beim Lesen der Dateien ein Fehler aufgetreten ist.
     */
    public Parity compareContent(DWFile otherFile) {
        CloseCheckingInputStream is1 = this.newInputStream();
        CloseCheckingInputStream is2 = otherFile.newInputStream();
        try {
            // If either file cannot be opened its stream is null, the first read throws
            // NullPointerException, and the catch turns that into ERROR.
            int byte1 = is1.read();
            while (byte1 >= 0) {
                int byte2 = is2.read();
                if ((byte1 != byte2) || (byte2 == -1)) {
                    return Parity.UNEQUAL;
                }
                byte1 = is1.read();
            }
            if (!(is2.read() == -1)) { // Wenn die zweite Datei länger ist als die erste, sind die Inhalte ebenfalls ungleich.
                return Parity.UNEQUAL;
            }
        } catch (Exception e) {
            return Parity.ERROR;
        } finally {
            try {
                if (is1 != null) {
                    is1.closeQuietly();
                }
                if (is2 != null) {
                    is2.closeQuietly();
                }
            } catch (Exception e) {
            }
        }
        return Parity.EQUAL;
    }

    public boolean isEmpty() {
        // A missing path counts as empty, and a file never does, even with zero bytes. A directory
        // is empty when it has no entries.
        if (!exists()) {
            return true;
        } else if (isFile()) {
            return false;
        } else {
            return list().length == 0;
        }
    }

    /**
     * Liefert unter Windows den tatsächlichen Dateinamen. Da Windows eine Case-Insensitive Datei-Suche bietet,
     * gibt es evtl. unterschiedliche Schreibweisen für den Dateinamen. Diese Funktion findet heraus, wie
     * der Name im Verzeichnis wirklich geschrieben wird.
     * Auf allen anderen Betriebssystemen wird getName() geliefert.
     *
     * @return
     */
    public String getActualName() {
        if (SystemUtils.isWindows()) {
            // This is a case-insensitive scan of the parent listing, and the first match wins. If
            // nothing matches, for example for a missing file, getName() is returned.
            List<DWFile> files = getParentFile2().listChildren();
            for (DWFile file : files) {
                if (file.getName().equalsIgnoreCase(getName())) {
                    return file.getName();
                }
            }
        }
        return getName();
    }

    public long getCrc32() {
        // A file that cannot be opened yields -1 through the caught NullPointerException. Real
        // CRC32 values lie between 0 and 2^32-1, so -1 never collides with one.
        CloseCheckingInputStream is = this.newInputStream();
        try {
            CRC32 crc = new CRC32();
            int cur;
            while ((cur = is.read()) != -1) {
                crc.update(cur);
            }
            return crc.getValue();
        } catch (Exception e) {
            return -1;
        } finally {
            if (is != null) {
                is.closeQuietly();
            }
        }
    }

    @Override
    public boolean setLastModified(long time) {
        // Only negative times under a Thai format locale are shifted. The offset is the length of
        // the next 543 calendar years counted from now, leap days included. That comes to about
        // 198,327 days, roughly 1.71e13 ms, which is added to the given time.
        if (time < 0 && Locale.getDefault(Locale.Category.FORMAT).getCountry().equals(Countries.TH.getAlpha2Code())) {
            // Bei thailändischem Locale werden negative Zeiten um die Differenz von 543 Jahren
            // (buddhistischer Kalender) verschoben
            Calendar calendar = GregorianCalendar.getInstance();
            long currentTimeMillis = calendar.getTimeInMillis();
            calendar.add(Calendar.YEAR, 543); // Jahr Buddhas = Jahr Christus + 543
            long newTimeMillis = calendar.getTimeInMillis();
            time = time + (newTimeMillis - currentTimeMillis);
        }
        return super.setLastModified(time);
    }

    @Override
    public File getCanonicalFile() throws IOException {
        // Overridden so that callers of getCanonicalFile() receive a DWFile.
        return toCanonicalDWFile();
    }

    // ------------------------------------------------------------------------------------------------
    // Weitere Namen der Fabrik- und Pfadfunktionen (statisch)
    // ------------------------------------------------------------------------------------------------

    public static DWFile get(String path) {
        return fromPath(path);
    }

    public static DWFile ofPath(String path) {
        return fromPath(path);
    }

    public static DWFile fromFilePath(String path) {
        return fromPath(path);
    }

    public static DWFile fromName(String name) {
        return fromPath(name);
    }

    public static DWFile create(String path) {
        return fromPath(path);
    }

    public static DWFile createFromPath(String path) {
        return fromPath(path);
    }

    public static DWFile getByPath(String path) {
        return fromPath(path);
    }

    /** Pfad relativ zum Basisverzeichnis (siehe {@link #setBaseDirectory(String)}) */
    public static DWFile fromRelativePath(String relativePath) {
        return fromPath(relativePath);
    }

    public static DWFile createRelative(String relativePath) {
        return fromPath(relativePath);
    }

    /** Unterverzeichnis des Programmverzeichnisses (Basisverzeichnis), z.B. "RESOURCES" */
    public static DWFile getFrameworkDir(String subDirectory) {
        return fromPath(subDirectory);
    }

    public static DWFile get(File file) {
        return fromFile(file);
    }

    public static DWFile of(File file) {
        return fromFile(file);
    }

    public static DWFile wrap(File file) {
        return fromFile(file);
    }

    public static DWFile ofFile(File file) {
        return fromFile(file);
    }

    public static DWFile convertFromFile(File file) {
        return fromFile(file);
    }

    /** Absoluter, plattformunabhängiger Pfad der Datei als DWFile */
    public static DWFile normalize(File file) {
        return fromFile(file);
    }

    public static DWFile get(File parent, String childPath) {
        return fromParentFile(parent, childPath);
    }

    public static DWFile of(File parent, String childPath) {
        return fromParentFile(parent, childPath);
    }

    public static DWFile child(File parent, String childPath) {
        return fromParentFile(parent, childPath);
    }

    public static DWFile childOf(File parent, String childPath) {
        return fromParentFile(parent, childPath);
    }

    public static DWFile createChild(File parent, String childPath) {
        return fromParentFile(parent, childPath);
    }

    public static DWFile fromParent(File parent, String childPath) {
        return fromParentFile(parent, childPath);
    }

    public static DWFile getChild(File parent, String childPath) {
        return fromParentFile(parent, childPath);
    }

    public static DWFile ofDirAndName(File parent, String childPath) {
        return fromParentFile(parent, childPath);
    }

    public static DWFile resolve(File parent, String childPath) {
        return fromParentFile(parent, childPath);
    }

    public static DWFile child(String parentPath, String childPath) {
        return fromParentPath(parentPath, childPath);
    }

    public static DWFile fromParent(String parentPath, String childPath) {
        return fromParentPath(parentPath, childPath);
    }

    public static DWFile fromParts(String parentPath, String childPath) {
        return fromParentPath(parentPath, childPath);
    }

    public static DWFile fromPathAndName(String parentPath, String childPath) {
        return fromParentPath(parentPath, childPath);
    }

    public static DWFile ofPathAndName(String parentPath, String childPath) {
        return fromParentPath(parentPath, childPath);
    }

    public static DWFile createFromPaths(String parentPath, String childPath) {
        return fromParentPath(parentPath, childPath);
    }

    public static DWFile resolve(String parentPath, String childPath) {
        return fromParentPath(parentPath, childPath);
    }

    public static DWFile resolveDir(String parentPath, String childPath) {
        return fromParentPath(parentPath, childPath);
    }

    public static DWFile getInDir(String parentPath, String childPath) {
        return fromParentPath(parentPath, childPath);
    }

    public static DWFile getInDirectory(String parentPath, String childPath) {
        return fromParentPath(parentPath, childPath);
    }

    public static DWFile combine(String parentPath, String childPath) {
        return fromParentPath(parentPath, childPath);
    }

    public static DWFile getTempDir() {
        return tempDirectory();
    }

    public static DWFile getTempDirectory() {
        return tempDirectory();
    }

    public static DWFile createTempDir(String prefix) {
        return createTempDirectory(prefix);
    }

    /** Arbeitsverzeichnis: das Basisverzeichnis, ohne eines das aktuelle Verzeichnis des Prozesses */
    public static DWFile getWorkDir() {
        return fromPath(baseDirectory.isEmpty() ? System.getProperty("user.dir") : baseDirectory);
    }

    public static void setBaseDir(String path) {
        setBaseDirectory(path);
    }

    public static void setWorkingDirectory(String path) {
        setBaseDirectory(path);
    }

    public static String extractFileName(String path) {
        return getFileName(path, true);
    }

    public static String extractFileName(String path, boolean withExtension) {
        return getFileName(path, withExtension);
    }

    /** Dateiname ohne Erweiterung */
    public static String getBaseName(String path) {
        return getFileName(path, false);
    }

    public static String getBaseName(String path, boolean withExtension) {
        return getFileName(path, withExtension);
    }

    public static String extractBaseName(String path, boolean withExtension) {
        return getFileName(path, withExtension);
    }

    public static String extractDirectory(String path) {
        return getParentPath(path);
    }

    public static String extractExtension(String path) {
        return getExtension(path, false);
    }

    public static String extractExtension(String path, boolean withDot) {
        return getExtension(path, withDot);
    }

    public static String extractFileExtension(String path, boolean withDot) {
        return getExtension(path, withDot);
    }

    public static String changeExtension(String path, String newExtension) {
        return withExtension(path, newExtension);
    }

    /** Pfad ohne Erweiterung; mit <code>withDot</code> bleibt der Punkt stehen */
    public static String removeExtension(String path, boolean withDot) {
        String result = stripExtension(path);
        return (withDot && !getExtension(path, false).isEmpty()) ? result + "." : result;
    }

    /** Hängt <code>suffix</code> unverändert an den Pfad an, z.B. ("cache", "info") -> "cacheinfo" */
    public static String appendSuffix(String path, String suffix) {
        return path + suffix;
    }

    public static String makeValidFileName(String fileName) {
        return sanitizeFileName(fileName);
    }

    public static String makeValidFileName(String fileName, boolean keyNameMode) {
        return sanitize(fileName, keyNameMode);
    }

    public static String toValidFileName(String fileName) {
        return sanitizeFileName(fileName);
    }

    public static String toValidFileName(String fileName, boolean keyNameMode) {
        return sanitize(fileName, keyNameMode);
    }

    public static String convertToValidFileName(String fileName) {
        return sanitizeFileName(fileName);
    }

    /** Laufwerk eines Pfads, z.B. "C:"; ohne Laufwerk "" */
    public static String getDrive(String path) {
        String root = getRootPrefix(path);
        return ((root.length() == 2) && (root.charAt(1) == ':')) ? root : "";
    }

    /** Laufwerksbuchstabe eines Pfads, z.B. "C"; ohne Laufwerk "" */
    public static String getDriveLetter(String path) {
        String drive = getDrive(path);
        return drive.isEmpty() ? "" : drive.substring(0, 1);
    }

    public static String normalizePath(String path) {
        return normalizeSeparators(path);
    }

    public static String addTrailingSeparator(String path) {
        return StringUtil.ensureTrailingFileSeparator(path);
    }

    public static String withTrailingSeparator(String path) {
        return StringUtil.ensureTrailingFileSeparator(path);
    }

    public static String pathWithSeparator(File file) {
        return StringUtil.ensureTrailingFileSeparator(file.getAbsolutePath());
    }

    /**
     * Pfad mit '/' als Trenner; mit <code>encodeSegments</code> wird jeder Teil URL-kodiert (Leerzeichen als %20)
     */
    public static String toUrlPath(String path, boolean encodeSegments) {
        String result = StringUtil.toForwardSlashes(path);
        if (!encodeSegments) {
            return result;
        }
        String[] segments = result.split("/", -1);
        StringBuilder encoded = new StringBuilder();
        for (int i = 0; i < segments.length; i++) {
            if (i > 0) {
                encoded.append('/');
            }
            encoded.append(java.net.URLEncoder.encode(segments[i], java.nio.charset.StandardCharsets.UTF_8).replace("+", "%20"));
        }
        return encoded.toString();
    }

    // ------------------------------------------------------------------------------------------------
    // Weitere Namen der Instanzfunktionen
    // ------------------------------------------------------------------------------------------------

    public DWFile getChild(String childPath) {
        return resolveChild(childPath);
    }

    public DWFile resolve(String childPath) {
        return resolveChild(childPath);
    }

    public DWFile getParentDir() {
        return getParentDWFile();
    }

    public DWFile getParentDirectory() {
        return getParentDWFile();
    }

    public DWFile getCanonicalDWFile() throws IOException {
        return toCanonicalDWFile();
    }

    public String getFullPath() {
        return getAbsolutePath();
    }

    public String getAbsolutePathString() {
        return getAbsolutePath();
    }

    public String getPathString() {
        return getPath();
    }

    public String getNormalizedPath() {
        return normalizeSeparators();
    }

    public String getDirectoryPath() {
        return getParentPath();
    }

    public String extractDirectory() {
        return getParentPath();
    }

    public String getPathWithSeparator() {
        return StringUtil.ensureTrailingFileSeparator(getAbsolutePath());
    }

    /** Pfad der Datei; mit <code>withTrailingSeparator</code> mit abschließendem Trenner */
    public String toPathString(boolean withTrailingSeparator) {
        return withTrailingSeparator ? StringUtil.ensureTrailingFileSeparator(getPath()) : getPath();
    }

    /** Absoluter Pfad mit angehängtem <code>suffix</code>, z.B. "cache" -> "cacheinfo" */
    public String withSuffix(String suffix) {
        return getAbsolutePath() + suffix;
    }

    public String extractFileName(boolean withExtension) {
        return getFileName(withExtension);
    }

    public String extractName(boolean withExtension) {
        return getFileName(withExtension);
    }

    public String getBaseName(boolean withExtension) {
        return getFileName(withExtension);
    }

    /** Dateiname ohne Erweiterung, mit <code>lowerCase</code> in Kleinbuchstaben */
    public String getNameWithoutExtension(boolean lowerCase) {
        String name = getFileName(false);
        return lowerCase ? name.toLowerCase() : name;
    }

    /**
     * Pfad dieser Datei relativ zu <code>baseDir</code>
     *
     * @throws IOException wenn die Datei nicht unterhalb von <code>baseDir</code> liegt
     */
    public String getRelativePath(DWFile baseDir) throws IOException {
        Path base = Paths.get(baseDir.getAbsolutePath()).normalize();
        Path own = Paths.get(getAbsolutePath()).normalize();
        if (!own.startsWith(base)) {
            throw new IOException(getAbsolutePath() + " is not inside " + baseDir.getAbsolutePath());
        }
        return base.relativize(own).toString();
    }

    /** Pfad dieser Datei relativ zu <code>baseDir</code> (auch mit ".." falls nötig) */
    public String getRelativePathTo(DWFile baseDir) {
        return Paths.get(baseDir.getAbsolutePath()).normalize().relativize(Paths.get(getAbsolutePath()).normalize()).toString();
    }

    public boolean isChildOf(DWFile parent) {
        return isInside(parent);
    }

    public boolean isSubPathOf(DWFile parent) {
        return isInside(parent);
    }

    public long getFileSize() {
        return length();
    }

    public long getCreationTime() {
        return getCreationTimeMillis();
    }

    public long getAvailableDiskSpace() {
        return getFreeSpaceBytes();
    }

    public long calculateCrc() {
        return getCrc32();
    }

    public TextEncoding getEncoding(TextEncoding fallbackEncoding) {
        return detectEncoding(fallbackEncoding);
    }

    public boolean isExistingDirectory() {
        return isDirectory();
    }

    public boolean isValidDirectory() {
        return isDirectory();
    }

    public boolean isRegularFile() {
        return isFile();
    }

    public boolean isWritable() {
        return canWriteFile();
    }

    public boolean isFileWritable() {
        return canWriteFile();
    }

    public boolean canBeModified() {
        return canWriteFile();
    }

    public boolean canWriteDir() {
        return canWriteFile();
    }

    public boolean isAccessible(int timeoutMS) {
        return isFileWithTimeout(timeoutMS);
    }

    public boolean isDirectoryWithTimeout(long timeoutMS) {
        return existsWithTimeout(timeoutMS) && isDirectory();
    }

    /**
     * Wartet höchstens <code>timeoutMS</code> Millisekunden darauf, dass die Datei existiert
     */
    public boolean waitForExistence(int timeoutMS) {
        long end = System.currentTimeMillis() + timeoutMS;
        while (!exists()) {
            if ((System.currentTimeMillis() >= end) || de.cyvelix.util.misc.CharsetCodec.sleep(20L)) {
                return exists();
            }
        }
        return true;
    }

    /** Zeitstempel der letzten Änderung beim letzten {@link #refresh()} */
    private transient long knownLastModified = Long.MIN_VALUE;

    /**
     * Merkt sich den aktuellen Änderungszeitpunkt der Datei für {@link #isUpToDate(long)}
     */
    public void refresh() {
        knownLastModified = lastModified();
    }

    /**
     * <code>true</code> wenn sich der Änderungszeitpunkt seit dem letzten {@link #refresh()} um höchstens
     * <code>toleranceMS</code> Millisekunden verschoben hat
     */
    public boolean isUpToDate(long toleranceMS) {
        return (knownLastModified != Long.MIN_VALUE) && (Math.abs(lastModified() - knownLastModified) <= toleranceMS);
    }

    public boolean hasChildren() {
        String[] names = list();
        return (names != null) && (names.length > 0);
    }

    public boolean hasFilesMatching(String pattern) {
        return hasChildMatching(pattern);
    }

    public List<DWFile> listDWFiles() {
        return listChildren();
    }

    public List<DWFile> listDWFiles(FileFilter fileFilter) {
        return listFiltered(fileFilter);
    }

    public List<DWFile> listDWFiles(FilenameFilter filenameFilter) {
        return listByName(filenameFilter);
    }

    public List<DWFile> getFiles(FilenameFilter filenameFilter) {
        return listByName(filenameFilter);
    }

    public List<DWFile> listFilesRecursive() {
        return listAllRecursive();
    }

    /** Legt das Verzeichnis samt fehlender Elternverzeichnisse an; <code>true</code> wenn es danach existiert */
    public boolean mkDirs() {
        return isDirectory() || makeDirectoriesWithRetry();
    }

    public boolean createDirectories() {
        return mkDirs();
    }

    public boolean ensureDirExists() {
        return mkDirs();
    }

    public boolean ensureDirectoryExists() {
        return mkDirs();
    }

    public boolean createDirectory() {
        return isDirectory() || makeDirectoryWithRetry();
    }

    public boolean createParentDirectories() {
        DWFile parent = getParentDWFile();
        return (parent == null) || parent.mkDirs();
    }

    /** Legt die Datei leer an, ohne Ausnahme; <code>true</code> wenn sie danach existiert */
    public boolean createNewFileQuietly() {
        try {
            createNewFile();
        } catch (IOException e) {
            Logger2.log(LogCategory.FILE_IO, LogType.DEBUG, "DWFile.createNewFileQuietly() " + getAbsolutePath() + ": " + e.toString());
        }
        return exists();
    }

    public boolean deleteFile() {
        return delete();
    }

    public boolean deleteQuietly() {
        try {
            return delete();
        } catch (SecurityException e) {
            return false;
        }
    }

    public boolean deleteDirectory() {
        return deleteRecursively();
    }

    /** Löscht ein leeres Verzeichnis; ein nicht leeres bleibt stehen */
    public boolean deleteIfEmpty() {
        return !hasChildren() && delete();
    }

    /**
     * Versucht bis zu <code>attempts</code> mal, die Datei bzw. das Verzeichnis samt Inhalt zu löschen
     */
    public boolean deleteWithRetries(int attempts) {
        for (int i = 0; i < Math.max(1, attempts); i++) {
            if (!exists() || deleteTree()) {
                return true;
            }
            if (de.cyvelix.util.misc.CharsetCodec.sleep(100L)) {
                break;
            }
        }
        return !exists();
    }

    public boolean deleteRecursivelyWithRetries(int attempts) {
        return deleteWithRetries(attempts);
    }

    public boolean deleteRecursivelyWithRepeat(int attempts) {
        return deleteWithRetries(attempts);
    }

    /**
     * Löscht die Datei bzw. das Verzeichnis samt Inhalt nach <code>delaySeconds</code> Sekunden im Hintergrund
     */
    public void deleteDelayed(int delaySeconds) {
        Thread thread = new Thread(() -> {
            if (!de.cyvelix.util.misc.CharsetCodec.sleep(delaySeconds * 1000L)) {
                deleteRecursively();
            }
        }, "DWFile.deleteDelayed " + getName());
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Prüft, ob in diesem Verzeichnis Dateien angelegt und innerhalb von <code>timeOutSec</code> Sekunden wieder
     * gelöscht werden können
     */
    public boolean checkDeletable(int timeOutSec) {
        DWFile testFile = fromParentFile(this, "dw.deletetest." + StringUtil.randomUuidHex());
        try {
            if (!testFile.createNewFile()) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        return testFile.deleteWithTimeout(timeOutSec);
    }

    public boolean removeReadOnlyFlag() {
        return setWriteProtected(false);
    }

    /** Setzt oder entfernt den Schreibschutz */
    public boolean setWriteProtected(boolean writeProtected) {
        boolean result = setWritable(!writeProtected);
        if (SystemUtils.isWindows()) {
            result = setDosReadOnly(writeProtected) && result;
        }
        return result;
    }

    public boolean copy(DWFile fileDest, boolean overwrite) {
        return tryCopyTo(fileDest, overwrite);
    }

    /** Kopiert die Datei unter gleichem Namen in das Verzeichnis <code>directory</code> */
    public boolean copyToDir(DWFile directory, boolean overwrite) {
        return tryCopyTo(fromParentFile(directory, getName()), overwrite);
    }

    public boolean copyToDirectory(DWFile directory) {
        return copyToDir(directory, true);
    }

    /** Verschiebt <code>source</code> an die Stelle dieser Datei */
    public boolean moveFrom(DWFile source) {
        return source.tryMoveTo(this, true);
    }

    /** Verschiebt die Datei unter gleichem Namen in das Verzeichnis <code>directory</code> */
    public boolean moveToDirectory(DWFile directory) {
        return tryMoveTo(fromParentFile(directory, getName()), true);
    }

    public byte[] readByteArray() {
        return readBytes();
    }

    public byte[] readAllBytes() {
        return readBytes();
    }

    public void writeByteArray(byte[] bytes) throws IOException {
        overwriteBytes(bytes);
    }

    public String readTextFile(TextEncoding fallbackEncoding) throws IOException {
        return readText(fallbackEncoding);
    }

    public CloseCheckingInputStream getInputStream() {
        return openInputStream();
    }

    public CloseCheckingOutputStream getOutputStream() {
        return openOutputStream(false);
    }

    public CloseCheckingOutputStream getOutputStream(boolean append) {
        return openOutputStream(append);
    }

    /** Stream zum Anhängen an die Datei */
    public CloseCheckingOutputStream getOutput() {
        return openOutputStream(true);
    }

    public CloseCheckingReader getReader(TextEncoding fallbackEncoding) {
        return openReader(fallbackEncoding);
    }

    public CloseCheckingWriter getWriter(TextEncoding textEncoding) {
        return openWriter(textEncoding);
    }

    public CloseCheckingWriter getWriter(TextEncoding textEncoding, boolean append) {
        return openWriterAppend(textEncoding, append);
    }

    public CloseCheckingWriter createWriter(TextEncoding textEncoding) {
        return openWriter(textEncoding);
    }

    /** Zeilenweises Lesen aus <code>reader</code>; der gelieferte Reader schließt <code>reader</code> mit */
    public CloseCheckingReader createLineReader(CloseCheckingReader reader) {
        return new CloseCheckingReader(reader);
    }

    public static DWFile getFile(String path) {
        return fromPath(path);
    }

    /** Legt die fehlenden Elternverzeichnisse von <code>file</code> an und liefert <code>file</code> */
    public static DWFile prepareFile(DWFile file) {
        file.createParentDirectories();
        return file;
    }

    public DWFile toCanonical() throws IOException {
        return toCanonicalDWFile();
    }

    public DWFile toAbsolute() {
        return fromPath(getAbsolutePath());
    }

    public boolean existsWithin(int timeoutMS) {
        return existsWithTimeout(timeoutMS);
    }

    public boolean hasFiles() {
        return hasChildren();
    }

    /** <code>true</code> wenn die Datei existiert und genau <code>expectedSize</code> Bytes groß ist */
    public boolean isAvailable(long expectedSize) {
        return isFile() && (length() == expectedSize);
    }

    public boolean isInDirectory(DWFile directory) {
        return isInside(directory);
    }

    /**
     * Eine Datenbank in dieser Datei kann im Server-Modus mehrerer Prozesse geöffnet werden, wenn sie auf einem
     * lokalen Laufwerk liegt (nicht auf einer Netzwerkfreigabe)
     */
    public boolean supportsAutoServer() {
        String path = getAbsolutePath();
        return !path.startsWith("\\\\") && !path.startsWith("//");
    }

    /**
     * Verschiebt den Inhalt dieses Verzeichnisses nach <code>target</code>
     *
     * @return <code>true</code> wenn alle Einträge verschoben wurden
     */
    public boolean moveContentsTo(DWFile target, boolean overwrite) {
        boolean result = target.mkDirs();
        for (DWFile child : listChildren()) {
            result = child.tryMoveTo(fromParentFile(target, child.getName()), overwrite) && result;
        }
        return result;
    }

    public boolean isFile(long timeoutMS) {
        return isFileWithTimeout(timeoutMS);
    }

    public boolean exists(long timeoutMS) {
        return existsWithTimeout(timeoutMS);
    }

    /**
     * Schreibt <code>bytes</code> als neuen Inhalt der Datei
     *
     * @return <code>true</code> wenn das Schreiben gelang
     */
    public boolean writeBytes(byte[] bytes) {
        return writeBytesViaStream(bytes);
    }

    /**
     * Erweiterung ohne Punkt, z.B. "pdf" (mit Punkt siehe {@link #getExtension(boolean)})
     */
    public String getExtension() {
        return getExtension(false);
    }

    public boolean copyTo(DWFile fileDest, boolean overwrite) {
        return copyToWithRetry(fileDest, overwrite);
    }

    /**
     * Verschiebt die Datei bzw. das Verzeichnis nach <code>fileDest</code> (ein vorhandenes Ziel wird überschrieben)
     *
     * @return <code>true</code> wenn das Verschieben gelang
     */
    public boolean moveTo(DWFile fileDest) {
        return tryMoveTo(fileDest, true);
    }

    /**
     * Neue Datei zum Pfad; mit <code>normalize</code> wird der Pfad plattformunabhängig gemacht
     */
    public static DWFile fromPath(String path, boolean normalize) {
        return new DWFile(resolvePath(path, normalize));
    }

    /**
     * Plattformunabhängiger Pfad, relativ zum Basisverzeichnis aufgelöst
     */
    public static String resolvePath(String path) {
        return resolvePath(path, true);
    }

    /**
     * Extension including the dot, e.g. ".pdf"
     */
    public String getExtensionWithDot() {
        return getExtensionWithDot(getName());
    }

    /**
     * Löscht die Datei bzw. das Verzeichnis samt Inhalt, höchstens <code>timeOutSec</code> Sekunden lang
     */
    public boolean deleteRecursively(int timeOutSec) {
        return deleteWithTimeout(timeOutSec);
    }

    /**
     * Existiert die Datei innerhalb von <code>timeoutMS</code> Millisekunden und ist lesbar?
     */
    public boolean isReadable(int timeoutMS) {
        return existsWithTimeout(timeoutMS) && canRead();
    }

    public void copyRecursively(DWFile fileDest, boolean overwrite) throws IOException {
        copyRecursively(fileDest, overwrite, null);
    }
}
