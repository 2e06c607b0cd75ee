/*
 * Maps file names, paths, URLs and bare extensions to MIME types and to file categories, judging
 * by the extension text alone except in isZipFile, which reads the file's first four bytes. Every
 * lookup goes through getFileExtension, which strips query, anchor, directories and everything up
 * to the last dot, then lowercases the rest. The result is checked against a fixed lowercase
 * extension set or looked up in the shared MIME map. The map and sets are built once during class
 * initialization and only read afterwards. getExtensionForMimeType runs the map backwards, using
 * toMimeType on both sides.
 */
package de.cyvelix.framework.modules.gui.misc;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Ermittelt Mimetypes und Dateiarten anhand von Dateinamen bzw. Dateiendungen.
 * Alle Prüfungen ignorieren Groß-/Kleinschreibung; ein Dateiname ohne Punkt gilt selbst als Endung
 * (z.B. "pdf" oder "file.pdf").
 */
public class FileMimeUtils {

    /**
     * Mimetype für unbekannte Endungen
     */
    public static final String DEFAULT_MIME_TYPE = "application/octet-stream";

    /**
     * Maps a lowercase extension without its dot to a MIME type. The LinkedHashMap keeps insertion
     * order, and getExtensionForMimeType relies on that order to break ties between equally short
     * extensions. Extensions listed in a category set but never entered here, such as "wma", "obj"
     * or "3dxml", get DEFAULT_MIME_TYPE.
     */
    private static final Map<String, String> MIME_TYPES_BY_EXTENSION = new LinkedHashMap<>();

    /**
     * All set entries must be lowercase and dot-free, because getFileExtension always returns
     * lowercase text and contains() matches exactly. Sets may overlap, so one name can be a
     * bitmap, convertible and openable in a browser at once.
     */
    private static final Set<String> BITMAP_IMAGES = extensions("png", "jpg", "jpeg", "jpe", "gif", "bmp", "tif", "tiff", "ico", "cur", "webp", "pcx");
    private static final Set<String> VECTOR_IMAGES = extensions("svg", "svgz", "cgm", "emf", "wmf", "dxf", "dwg", "hpgl", "plt");
    /**
     * Not a subset of BITMAP_IMAGES: "jpe" and "pcx" are bitmaps but not convertible, while "svg"
     * and "svgz" are convertible vector formats.
     */
    private static final Set<String> CONVERTIBLE_IMAGES = extensions("png", "jpg", "jpeg", "gif", "bmp", "tif", "tiff", "ico", "cur", "svg", "svgz", "webp");
    private static final Set<String> PDF = extensions("pdf");
    private static final Set<String> SVG = extensions("svg", "svgz");
    private static final Set<String> HTML = extensions("htm", "html", "xhtml", "mht", "mhtml");
    private static final Set<String> WORD = extensions("doc", "docx", "docm", "dot", "dotx", "odt");
    private static final Set<String> EXCEL = extensions("xls", "xlsx", "xlsm", "xlt", "xltx", "ods", "csv");
    private static final Set<String> POWERPOINT = extensions("ppt", "pptx", "pps", "ppsx", "odp");
    private static final Set<String> XML = extensions("xml", "xsd", "xsl", "xslt");
    private static final Set<String> RTF = extensions("rtf");
    private static final Set<String> TEXT = extensions("txt", "text", "log", "ini", "properties", "md");
    private static final Set<String> AUDIO = extensions("mp3", "wav", "ogg", "oga", "m4a", "aac", "flac", "wma");
    private static final Set<String> VIDEO = extensions("mp4", "m4v", "webm", "ogv", "avi", "mov", "mpg", "mpeg", "wmv");
    private static final Set<String> THREE_D = extensions("3dxml", "glb", "gltf", "obj", "stl", "step", "stp", "iges", "igs", "jt", "fbx", "vrml", "wrl", "x3d", "u3d", "fmz", "dae", "3ds");
    /**
     * Equals THREE_D without "vrml", "x3d" and "u3d", so is3d can be true where
     * isSupportedFileType is false.
     */
    private static final Set<String> WEBGL_SUPPORTED = extensions("3dxml", "glb", "gltf", "obj", "stl", "step", "stp", "iges", "igs", "jt", "fbx", "wrl", "fmz", "dae", "3ds");
    private static final Set<String> EXECUTABLES = extensions("exe", "com", "bat", "cmd", "msi", "scr", "pif", "lnk", "jar", "vbs", "ps1", "sh");
    /**
     * Contains every entry of EXECUTABLES, so isExecutable being true implies isDangerousExtension
     * is true. The reverse does not hold, e.g. for "js" or "dll".
     */
    private static final Set<String> DANGEROUS = extensions("exe", "com", "bat", "cmd", "msi", "scr", "pif", "lnk", "jar", "vbs", "vbe", "js", "jse",
                                                            "wsf", "wsh", "ps1", "hta", "cpl", "reg", "sh", "dll");
    private static final Set<String> ZIP = extensions("zip");
    private static final Set<String> SEN = extensions("sen");
    /**
     * Endungen, die ein Browser selbst anzeigen kann
     */
    private static final Set<String> OPENABLE_IN_BROWSER = extensions("pdf", "htm", "html", "xhtml", "mht", "mhtml", "txt", "xml", "svg",
                                                                      "png", "jpg", "jpeg", "gif", "bmp", "webp", "mp3", "mp4", "webm", "ogg");

    static {
        // Static initializers run in textual order, so this block must stay below the map and set
        // declarations. Moved above them, put would receive null sets and class initialization
        // would fail with a NullPointerException.
        put("text/plain", TEXT);
        put("text/html", HTML);
        put("text/xml", XML);
        put("application/rtf", RTF);
        put("application/pdf", PDF);
        put("application/zip", ZIP);
        // Explicit entries come after the grouped ones. A put on an existing key replaces its MIME
        // type, but a LinkedHashMap keeps the key at its first position, so the tie-break order in
        // getExtensionForMimeType would not change.
        MIME_TYPES_BY_EXTENSION.put("csv", "text/csv");
        MIME_TYPES_BY_EXTENSION.put("css", "text/css");
        MIME_TYPES_BY_EXTENSION.put("js", "application/javascript");
        MIME_TYPES_BY_EXTENSION.put("json", "application/json");
        MIME_TYPES_BY_EXTENSION.put("doc", "application/msword");
        MIME_TYPES_BY_EXTENSION.put("dot", "application/msword");
        MIME_TYPES_BY_EXTENSION.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        MIME_TYPES_BY_EXTENSION.put("xls", "application/vnd.ms-excel");
        MIME_TYPES_BY_EXTENSION.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        MIME_TYPES_BY_EXTENSION.put("ppt", "application/vnd.ms-powerpoint");
        MIME_TYPES_BY_EXTENSION.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        MIME_TYPES_BY_EXTENSION.put("odt", "application/vnd.oasis.opendocument.text");
        MIME_TYPES_BY_EXTENSION.put("ods", "application/vnd.oasis.opendocument.spreadsheet");
        MIME_TYPES_BY_EXTENSION.put("odp", "application/vnd.oasis.opendocument.presentation");
        MIME_TYPES_BY_EXTENSION.put("png", "image/png");
        MIME_TYPES_BY_EXTENSION.put("jpg", "image/jpeg");
        MIME_TYPES_BY_EXTENSION.put("jpeg", "image/jpeg");
        MIME_TYPES_BY_EXTENSION.put("jpe", "image/jpeg");
        MIME_TYPES_BY_EXTENSION.put("gif", "image/gif");
        MIME_TYPES_BY_EXTENSION.put("bmp", "image/bmp");
        MIME_TYPES_BY_EXTENSION.put("tif", "image/tiff");
        MIME_TYPES_BY_EXTENSION.put("tiff", "image/tiff");
        MIME_TYPES_BY_EXTENSION.put("ico", "image/vnd.microsoft.icon");
        MIME_TYPES_BY_EXTENSION.put("cur", "image/x-win-bitmap");
        MIME_TYPES_BY_EXTENSION.put("webp", "image/webp");
        MIME_TYPES_BY_EXTENSION.put("svg", "image/svg+xml");
        MIME_TYPES_BY_EXTENSION.put("svgz", "image/svg+xml");
        MIME_TYPES_BY_EXTENSION.put("cgm", "image/cgm");
        MIME_TYPES_BY_EXTENSION.put("mp3", "audio/mpeg");
        MIME_TYPES_BY_EXTENSION.put("wav", "audio/wav");
        MIME_TYPES_BY_EXTENSION.put("ogg", "audio/ogg");
        MIME_TYPES_BY_EXTENSION.put("oga", "audio/ogg");
        MIME_TYPES_BY_EXTENSION.put("m4a", "audio/mp4");
        MIME_TYPES_BY_EXTENSION.put("aac", "audio/aac");
        MIME_TYPES_BY_EXTENSION.put("flac", "audio/flac");
        MIME_TYPES_BY_EXTENSION.put("mp4", "video/mp4");
        MIME_TYPES_BY_EXTENSION.put("m4v", "video/mp4");
        MIME_TYPES_BY_EXTENSION.put("webm", "video/webm");
        MIME_TYPES_BY_EXTENSION.put("ogv", "video/ogg");
        MIME_TYPES_BY_EXTENSION.put("avi", "video/x-msvideo");
        MIME_TYPES_BY_EXTENSION.put("mov", "video/quicktime");
        MIME_TYPES_BY_EXTENSION.put("mpg", "video/mpeg");
        MIME_TYPES_BY_EXTENSION.put("mpeg", "video/mpeg");
        MIME_TYPES_BY_EXTENSION.put("glb", "model/gltf-binary");
        MIME_TYPES_BY_EXTENSION.put("gltf", "model/gltf+json");
        MIME_TYPES_BY_EXTENSION.put("stl", "model/stl");
        MIME_TYPES_BY_EXTENSION.put("wrl", "model/vrml");
        MIME_TYPES_BY_EXTENSION.put("x3d", "model/x3d+xml");
        MIME_TYPES_BY_EXTENSION.put("woff", "font/woff");
        MIME_TYPES_BY_EXTENSION.put("woff2", "font/woff2");
        MIME_TYPES_BY_EXTENSION.put("ttf", "font/ttf");
    }

    /**
     * Typ und Untertyp eines Mimetypes, z.B. "text" und "html" für "text/html"
     */
    public static class MimeType {

        /**
         * Both parts are stored exactly as toMimeType produced them, without lowercasing. The
         * class defines no equals, so callers compare the getters, as getExtensionForMimeType does
         * case-insensitively.
         */
        private final String type;
        private final String subType;

        public MimeType(String type, String subType) {
            this.type = type;
            this.subType = subType;
        }

        public String getType() {
            return type;
        }

        public String getSubType() {
            return subType;
        }

        @Override
        public String toString() {
            // Rejoins the parts, e.g. "text" and "html" give "text/html"; parameters stripped by
            // toMimeType do not come back.
            return type + "/" + subType;
        }
    }

    private static Set<String> extensions(String... extensions) {
        // Copying into a LinkedHashSet drops duplicates and keeps the listed order. The
        // unmodifiable wrapper stops the shared constants from being changed through the returned
        // set.
        return Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList(extensions)));
    }

    private static void put(String mimeType, Set<String> extensions) {
        // Only called from the static block; every extension in the set gets the same MIME type,
        // overwriting any earlier value for that key.
        for (String extension : extensions) {
            MIME_TYPES_BY_EXTENSION.put(extension, mimeType);
        }
    }

    /**
     * Zerlegt einen Mimetype (ohne Parameter wie "; charset=...") in Typ und Untertyp. Ein fehlender Untertyp
     * und "*" werden zu "*"; null oder "" ergibt "*&#47;*".
     *
     * @param mimeType
     * @return
     */
    public static MimeType toMimeType(String mimeType) {
        if (mimeType == null) {
            mimeType = "";
        }
        String value = mimeType;
        // Parameters are cut before splitting, so "text/html; charset=UTF-8" becomes type "text"
        // and subtype "html".
        int paramIndex = value.indexOf(';');
        if (paramIndex >= 0) {
            value = value.substring(0, paramIndex);
        }
        value = value.trim();
        int slashIndex = value.indexOf('/');
        String type;
        String subType;
        if (slashIndex < 0) {
            type = value;
            subType = "*";
        } else {
            // Only the first slash splits, so "a/b/c" gives type "a" and subtype "b/c". Each side
            // is trimmed again, so " text / html " gives "text" and "html".
            type = value.substring(0, slashIndex).trim();
            subType = value.substring(slashIndex + 1).trim();
        }
        if (type.isEmpty()) {
            type = "*";
        }
        if (subType.isEmpty()) {
            subType = "*";
        }
        return new MimeType(type, subType);
    }

    /**
     * Liefert die Endung eines Dateinamens bzw. Pfades ohne Punkt in Kleinbuchstaben. Ein Name ohne Punkt wird
     * selbst als Endung betrachtet; null ergibt "".
     *
     * @param fileName
     * @return
     */
    public static String getFileExtension(String fileName) {
        if (fileName == null) {
            return "";
        }
        String name = fileName.trim();
        // Query strings and anchors of URLs do not belong to the extension
        int queryIndex = name.indexOf('?');
        if (queryIndex >= 0) {
            name = name.substring(0, queryIndex);
        }
        // The '?' cut usually removes the anchor already, as in "doc.pdf?v=2#p". This second cut
        // handles names like "doc.pdf#p" that have no query.
        int anchorIndex = name.indexOf('#');
        if (anchorIndex >= 0) {
            name = name.substring(0, anchorIndex);
        }
        // The later of '/' and '\\' wins, so mixed separators work: "C:\\dir/sub\\Report.PDF"
        // leaves "Report.PDF". This must happen before the dot search, otherwise "v1.2/readme"
        // would give "2/readme" instead of "readme".
        int separatorIndex = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        if (separatorIndex >= 0) {
            name = name.substring(separatorIndex + 1);
        }
        // Only the last dot counts. "archive.tar.gz" gives "gz", ".profile" gives "profile",
        // "file." gives "", and "README" stays whole as "readme".
        int dotIndex = name.lastIndexOf('.');
        if (dotIndex >= 0) {
            name = name.substring(dotIndex + 1);
        }
        // Locale.ROOT keeps case mapping independent of the default locale. Under a Turkish
        // default locale, plain toLowerCase would turn "INI" into text with a dotless i and miss
        // the "ini" entry.
        return name.toLowerCase(Locale.ROOT);
    }

    private static boolean hasExtension(String fileName, Set<String> extensions) {
        // "" (from null, "", "file." or "dir/") is in no set, so such names never belong to any
        // category.
        return extensions.contains(getFileExtension(fileName));
    }

    /**
     * Liefert den Mimetype zu einem Dateinamen bzw. einer Dateiendung; unbekannte Endungen ergeben
     * {@link #DEFAULT_MIME_TYPE}.
     *
     * @param fileName
     * @return
     */
    public static String getMimeType(String fileName) {
        // "Photo.JPG" gives "jpg" and so "image/jpeg". "song.wma" counts as audio for isAudio but
        // has no map entry, so it gets DEFAULT_MIME_TYPE.
        String mimeType = MIME_TYPES_BY_EXTENSION.get(getFileExtension(fileName));
        if (mimeType == null) {
            return DEFAULT_MIME_TYPE;
        }
        return mimeType;
    }

    /**
     * Liefert den Mimetype zu einer Datei anhand ihres Namens, see {@link #getMimeType(String)}
     *
     * @param file
     * @return
     */
    public static String getMimeType(File file) {
        // The file is never opened; only its last path element decides, so a PNG saved as
        // "data.bin" gives DEFAULT_MIME_TYPE.
        if (file == null) {
            return DEFAULT_MIME_TYPE;
        }
        return getMimeType(file.getName());
    }

    /**
     * Returns the same result as getMimeType(String), as does getMimeTypeForFileName.
     */
    public static String getMimeTypeForName(String fileName) {
        return getMimeType(fileName);
    }

    public static String getMimeTypeForFileName(String fileName) {
        return getMimeType(fileName);
    }

    /**
     * Liefert den Mimetype zu einem Bildtyp wie "png" oder "TIF"
     *
     * @param imageType
     * @return
     */
    public static String getMimeTypeForImageType(String imageType) {
        // A bare type has no dot and so is its own extension: "TIF" lowercases to "tif" and yields
        // "image/tiff". "pcx" has no entry and yields DEFAULT_MIME_TYPE.
        return getMimeType(imageType);
    }

    /**
     * Liefert die Endung (ohne Punkt) zu einem Mimetype; unbekannte Mimetypes ergeben "".
     * Bei mehreren Endungen zu einem Mimetype wird die kürzeste verwendet, bei gleicher Länge die zuerst
     * eingetragene (z.B. "jpg" für "image/jpeg").
     *
     * @param mimeType
     * @return
     */
    public static String getExtensionForMimeType(String mimeType) {
        if (mimeType == null) {
            return "";
        }
        MimeType searched = toMimeType(mimeType);
        String result = "";
        // Scans the whole map on every call; the map does not change after class initialization.
        for (Map.Entry<String, String> entry : MIME_TYPES_BY_EXTENSION.entrySet()) {
            MimeType candidate = toMimeType(entry.getValue());
            if (candidate.getType().equalsIgnoreCase(searched.getType()) && candidate.getSubType().equalsIgnoreCase(searched.getSubType())) {
                String extension = entry.getKey();
                // Only a strictly shorter extension replaces the current one, so the earliest of
                // equal length wins. For "text/plain" the candidates arrive as txt, text, log,
                // ini, properties, md; "txt" is kept until "md" is shorter, giving "md". For
                // "text/html", "htm" wins over the later "mht".
                if (result.isEmpty() || (extension.length() < result.length())) {
                    result = extension;
                }
            }
        }
        return result;
    }

    public static boolean isBitmapImage(String fileName) {
        return hasExtension(fileName, BITMAP_IMAGES);
    }

    public static boolean isVectorImage(String fileName) {
        return hasExtension(fileName, VECTOR_IMAGES);
    }

    /**
     * Bilddatei (Bitmap- oder Vektorgrafik)
     */
    public static boolean isImageFileName(String fileName) {
        return isBitmapImage(fileName) || isVectorImage(fileName);
    }

    /**
     * Bildtypen, die der Bildkonverter lesen kann
     */
    public static boolean isImageConvertible(String imageType) {
        // Name-based only; the file content is never checked.
        return hasExtension(imageType, CONVERTIBLE_IMAGES);
    }

    public static boolean isPdf(String fileName) {
        return hasExtension(fileName, PDF);
    }

    public static boolean isPdfFile(String fileName) {
        // isPdfFile and isPdfFileName are aliases of isPdf; isSvgFile and isExcelFile are aliases
        // in the same way.
        return isPdf(fileName);
    }

    public static boolean isPdfFileName(String fileName) {
        return isPdf(fileName);
    }

    public static boolean isSvg(String fileName) {
        return hasExtension(fileName, SVG);
    }

    public static boolean isSvgFile(String fileName) {
        return isSvg(fileName);
    }

    public static boolean isHtml(String fileName) {
        return hasExtension(fileName, HTML);
    }

    public static boolean isWord(String fileName) {
        return hasExtension(fileName, WORD);
    }

    public static boolean isExcel(String fileName) {
        // EXCEL includes "csv", while getMimeType gives that extension "text/csv" rather than an
        // Excel type.
        return hasExtension(fileName, EXCEL);
    }

    public static boolean isExcelFile(String fileName) {
        return isExcel(fileName);
    }

    public static boolean isPowerpoint(String fileName) {
        return hasExtension(fileName, POWERPOINT);
    }

    public static boolean isXml(String fileName) {
        return hasExtension(fileName, XML);
    }

    public static boolean isRtf(String fileName) {
        return hasExtension(fileName, RTF);
    }

    public static boolean isText(String fileName) {
        return hasExtension(fileName, TEXT);
    }

    public static boolean isAudio(String fileName) {
        return hasExtension(fileName, AUDIO);
    }

    public static boolean isVideo(String fileName) {
        return hasExtension(fileName, VIDEO);
    }

    /**
     * Audio- oder Videodatei
     */
    public static boolean isMediaFile(String fileName) {
        return isAudio(fileName) || isVideo(fileName);
    }

    /**
     * 3D-Modell
     */
    public static boolean is3d(String fileName) {
        return hasExtension(fileName, THREE_D);
    }

    /**
     * 3D-Formate, die der WebGL-Viewer anzeigen kann
     */
    public static boolean isSupportedFileType(String fileName) {
        return hasExtension(fileName, WEBGL_SUPPORTED);
    }

    public static boolean isExecutable(String fileName) {
        return hasExtension(fileName, EXECUTABLES);
    }

    /**
     * Endungen von Dateien, die beim Öffnen Programmcode ausführen können
     */
    public static boolean isDangerousExtension(String fileName) {
        return hasExtension(fileName, DANGEROUS);
    }

    /**
     * Dateien, die ein Browser selbst anzeigen kann
     */
    public static boolean isOpenableInBrowser(String fileName) {
        return hasExtension(fileName, OPENABLE_IN_BROWSER);
    }

    /**
     * Hotspot-Datei (".sen")
     */
    public static boolean isSenFile(String fileName) {
        return hasExtension(fileName, SEN);
    }

    /**
     * Prüft, ob die Datei existiert und ein ZIP-Archiv ist (Signatur "PK\3\4" bzw. "PK\5\6" bei einem leeren Archiv)
     *
     * @param path
     * @return
     */
    public static boolean isZipFile(String path) {
        // Unlike the other checks, this one opens the file and ignores the name. The path is used
        // as given, without getFileExtension's query or anchor stripping.
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // isFile is false for missing paths and directories, so both return false without opening
        // anything.
        if (!file.isFile()) {
            return false;
        }
        byte[] header = new byte[4];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            // read may return fewer bytes than requested, so the loop continues until all four are
            // in. A file shorter than four bytes reaches end of stream (-1) and returns false;
            // returning inside try-with-resources still closes the stream.
            while (read < header.length) {
                int count = in.read(header, read, header.length - read);
                if (count < 0) {
                    return false;
                }
                read += count;
            }
        } catch (IOException e) {
            // Any open or read failure, e.g. missing permission, counts as "not a ZIP archive"
            // instead of propagating.
            return false;
        }
        // The chars 'P' and 'K' and the byte values are both widened to int for comparison. The
        // remaining two bytes must be 3,4 or 5,6, matching the two signatures named above.
        return (header[0] == 'P') && (header[1] == 'K')
               && (((header[2] == 3) && (header[3] == 4)) || ((header[2] == 5) && (header[3] == 6)));
    }
}
