/*
 * Holds the metadata of one image (MIME type, subtype, original and current size, scale, colour
 * depth, DPI, tile position and free-text lines) and moves it between memory and two text layouts.
 * saveToFile writes a key-value properties file, and parseKeyValue reads it back through
 * loadProperties. parseLegacy reads an older one-value-per-line layout, with or without a leading
 * VERSION= line, and writeLegacyList writes that layout without DPI. The format field records
 * which parser built an instance, and isLegacyFormat and needsRestore report it. The second half
 * of the class is mostly alternate names for the same fields.
 */
package de.cyvelix.util.imageconverter;

import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.KeyValueProperties;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;

import java.awt.Point;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Java serialization skips fromCache and infoPath because they are transient, and neither text
 * writer stores flagged, version or pdfVersion.
 */
public class ImageInformation implements Serializable {

    /**
     * Records which parser produced an instance. The declaration order matters because
     * isLegacyFormat treats every constant ordered before KEYVALUE as legacy.
     */
    enum FORMAT {
        OLD, OLD_VERSION, KEYVALUE;
    }

    private double scale;
    private String mimeType;
    private String subtype;
    private int originalWidth;
    private int originalHeight;
    private int width;
    private int height;
    private int colorDepth;
    private int dpiHorizontal;
    private int dpiVertical;
    /**
     * tileX and tileY both start at -1. getTile returns them together as a fresh Point.
     */
    private int tileX;
    private int tileY;
    /**
     * saveToFile, copyFrom and both parsers call size, the copy constructor or clear on this list,
     * so it must be non-null, and mutable before loadProperties. The constructor and setAll
     * guarantee non-null, but setAdditionalInfo and setTexts store whatever they are given.
     */
    private List<String> additionalInfo;
    private boolean flagged;
    /**
     * Stays null for instances built in code. Only parseKeyValue and parseLegacy set it.
     */
    private FORMAT format;
    private transient boolean fromCache;
    /**
     * Assigned only after a save has succeeded, in setInfoPath or saveInfo.
     */
    private transient String infoPath;
    private int version;
    private int pdfVersion;

    /**
     * Sizes and colour depth stay 0 and format stays null. Only the listed fields receive non-zero
     * defaults, such as 96 DPI both ways.
     */
    public ImageInformation() {
        scale = 1.0d;
        mimeType = "unknown";
        subtype = "subtype_unknown";
        dpiHorizontal = 96;
        dpiVertical = 96;
        tileX = -1;
        tileY = -1;
        additionalInfo = new ArrayList<>(0);
    }

    /**
     * Setzt alle Daten auf einmal
     *
     * @param scale
     * @param originalWidth
     * @param originalHeight
     * @param width
     * @param height
     * @param mimeType
     * @param subtype
     * @param colorDepth
     * @param dpiHorizontal
     * @param dpiVertical
     * @param additionalInfo Array mit Metainfos als String
     */
    public void setAll(double scale, int originalWidth, int originalHeight, int width, int height, String mimeType, String subtype, int colorDepth, int dpiHorizontal,
                       int dpiVertical, int tileX, int tileY, List<String> additionalInfo) {
        this.scale = scale;
        this.originalWidth = originalWidth;
        this.originalHeight = originalHeight;
        this.width = width;
        this.height = height;
        this.mimeType = mimeType;
        this.subtype = subtype;
        this.colorDepth = colorDepth;
        // Unlike setDpiHorizontal and setDpiVertical, these plain assignments keep zero or
        // negative DPI values.
        this.dpiHorizontal = dpiHorizontal;
        this.dpiVertical = dpiVertical;
        this.tileX = tileX;
        this.tileY = tileY;
        // A null list becomes an empty one so later size calls work. A non-null list is stored by
        // reference, so later changes by the caller show up here.
        if (additionalInfo == null) {
            this.additionalInfo = new ArrayList<>(0);
        } else {
            this.additionalInfo = additionalInfo;
        }
    }

    /**
     * Copies only scale, types, both sizes, colour depth, tile and text lines. DPI, flagged,
     * format, version, pdfVersion, fromCache and infoPath keep this instance's values. from must
     * be non-null.
     */
    public void copyFrom(ImageInformation from) {
        scale = from.scale;
        mimeType = from.mimeType;
        subtype = from.subtype;
        originalWidth = from.originalWidth;
        originalHeight = from.originalHeight;
        width = from.width;
        height = from.height;
        colorDepth = from.colorDepth;
        tileX = from.tileX;
        tileY = from.tileY;
        // A new ArrayList is built so the two instances never share one list.
        additionalInfo = new ArrayList<>(from.additionalInfo);
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    /**
     * Liefert den MIME Typ (image/png, image/jpeg, ...)
     *
     * @return MIME Typ
     */
    public String getMimeType() {
        return mimeType;
    }

    /**
     * Setzt den MIME Typ
     *
     * @param mimeType MIME Typ
     */
    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public int getOriginalWidth() {
        return originalWidth;
    }

    public void setOriginalWidth(int originalWidth) {
        this.originalWidth = originalWidth;
    }

    public int getOriginalHeight() {
        return originalHeight;
    }

    public void setOriginalHeight(int originalHeight) {
        this.originalHeight = originalHeight;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Liefert die Farbtiefe
     *
     * @return Bits pro Pixel
     */
    public int getColorDepth() {
        return colorDepth;
    }

    public void setColorDepth(int colorDepth) {
        this.colorDepth = colorDepth;
    }

    public int getDpiHorizontal() {
        return dpiHorizontal;
    }

    /**
     * Setzt die horizontale Auflösung, nur wenn sie größer 0 ist
     *
     * @param dpi
     */
    public void setDpiHorizontal(int dpi) {
        // A zero or negative value leaves the previous one, 96 by default. As a result, a stored
        // DPI of 0 read by loadProperties or parseLegacy comes back as the default.
        if (dpi > 0) {
            this.dpiHorizontal = dpi;
        }
    }

    public int getDpiVertical() {
        return dpiVertical;
    }

    /**
     * Setzt die vertikale Auflösung, nur wenn sie größer 0 ist
     *
     * @param dpi
     */
    public void setDpiVertical(int dpi) {
        if (dpi > 0) {
            this.dpiVertical = dpi;
        }
    }

    /**
     * Liefert true, wenn das Bild monochrom ist
     *
     * @return
     */
    public boolean isMonochrome() {
        // Exactly 1 bit per pixel. isGrayscale starts at 2, so an image is never both monochrome
        // and grayscale.
        return getColorDepth() == 1;
    }

    /**
     * Liefert die Dateiendunge für den Mimetype
     *
     * @return Endung ohne Punkt
     */
    public String getFileExtension() {
        // An unrecognised or null MIME type yields an empty string here.
        return getFileExtensionForMimeType(mimeType);
    }

    /**
     * Setzt die Tilekoordinaten
     *
     * @param tileX
     * @param tileY
     */
    public void setTile(int tileX, int tileY) {
        this.tileX = tileX;
        this.tileY = tileY;
    }

    /**
     * Die Position in einem Tileset
     *
     * @return Tileposition wenn -1/-1 kein Tile
     */
    public Point getTile() {
        // A new Point is built on each call, so changing it does not touch tileX or tileY.
        return new Point(tileX, tileY);
    }

    /**
     * Setzt allige Zusätzliche Metainfos
     *
     * @param additionalInfo
     */
    public void setAdditionalInfo(List<String> additionalInfo) {
        // No null check here, unlike setAll.
        this.additionalInfo = additionalInfo;
    }

    /**
     * Liefert allige Zusätzliche Metainfos
     *
     * @return
     */
    public List<String> getAdditionalInfo() {
        return additionalInfo;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    @Override
    public String toString() {
        // DPI, tile and text lines are left out. A fresh instance prints "type: unknown
        // (subtype_unknown) size:0x0 colordepth:0 (original size:0x0, scale:1.0)".
        StringBuilder sb = new StringBuilder();
        sb.append("type: ");
        sb.append(mimeType);
        sb.append(" (");
        sb.append(subtype);
        sb.append(") ");
        sb.append("size:");
        sb.append(width);
        sb.append("x");
        sb.append(height);
        sb.append(" colordepth:");
        sb.append(colorDepth);
        sb.append(" (original size:");
        sb.append(originalWidth);
        sb.append("x");
        sb.append(originalHeight);
        sb.append(", scale:");
        sb.append(scale);
        sb.append(")");
        return sb.toString();
    }

    /**
     * Ermittelt den mimetype zu einem Dateinamen bzw. einer Dateiendung
     *
     * @param fileName
     * @return
     */
    public static String getMimeTypeForFileName(String fileName) {
        // Null and empty input give the same "unknown" as an unsupported extension.
        if (fileName == null || fileName.length() == 0) {
            return "unknown";
        }
        // The result of removeLeadingChar is compared case-insensitively, so "PNG" and "png" match
        // alike.
        String extension = StringUtil.removeLeadingChar(fileName, '.');
        if (extension.equalsIgnoreCase("ico")) {
            return "image/vnd.microsoft.icon";
        } else if (extension.equalsIgnoreCase("png")) {
            return "image/png";
        } else if (extension.equalsIgnoreCase("bmp")) {
            return "image/bmp";
        } else if (extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg")) {
            return "image/jpeg";
        } else if (extension.equalsIgnoreCase("gif")) {
            return "image/gif";
        } else if (extension.equalsIgnoreCase("tiff")) {
            // Only the four-letter spelling "tiff" is matched here.
            return "image/tiff";
        } else if (extension.equalsIgnoreCase("svg")) {
            return "image/svg+xml";
        } else if (extension.equalsIgnoreCase("svgz")) {
            // svg and svgz share one MIME type, so getFileExtensionForMimeType returns "svg" for
            // either.
            return "image/svg+xml";
        } else if (extension.equalsIgnoreCase("cur")) {
            return "image/x-win-bitmap";
        } else {
            return "unknown";
        }
    }

    /**
     * Liefert die Dateiendunge für den Mimetype
     *
     * @param mimeType
     * @return Endung ohne Punkt
     */
    public static String getFileExtensionForMimeType(String mimeType) {
        if (mimeType == null || mimeType.length() == 0) {
            return "";
        }

        // Matching uses case-sensitive equals, unlike the case-insensitive extension lookup above.
        if (mimeType.equals("image/vnd.microsoft.icon")) {
            return "ico";
        } else if (mimeType.equals("image/png")) {
            return "png";
        } else if (mimeType.equals("image/bmp")) {
            return "bmp";
        } else if (mimeType.equals("image/jpeg")) {
            return "jpg";
        } else if (mimeType.equals("image/gif")) {
            return "gif";
        } else if (mimeType.equals("image/tiff")) {
            return "tiff";
        } else if (mimeType.equals("image/svg+xml")) {
            return "svg";
        } else if (mimeType.equals("image/svg+xml")) {
            return "svgz";
        } else if (mimeType.equals("image/x-win-bitmap")) {
            return "cur";
        } else {
            // Unknown types give the same empty string as null or empty input.
            return "";
        }
    }

    /**
     * loadProperties reads exactly these key names back, so renaming a key means changing both
     * methods.
     */
    public void saveToFile(String filename) throws IOException {
        KeyValueProperties props = new KeyValueProperties();
        props.setValue("scale", Double.toString(scale));
        props.setValue("orgW", Integer.toString(originalWidth));
        props.setValue("orgH", Integer.toString(originalHeight));
        props.setValue("w", Integer.toString(width));
        props.setValue("h", Integer.toString(height));
        props.setValue("mime", mimeType);
        props.setValue("sub", subtype);
        props.setValue("bpp", Integer.toString(colorDepth));
        props.setValue("dpiH", Integer.toString(dpiHorizontal));
        props.setValue("dpiV", Integer.toString(dpiVertical));
        props.setValue("tileX", Integer.toString(tileX));
        props.setValue("tileY", Integer.toString(tileY));
        // The count is written first, then one key per line. For example, the lines ["a","b"] give
        // addInfoNum=2, addInfo_0=a and addInfo_1=b.
        props.setValue("addInfoNum", Integer.toString(additionalInfo.size()));
        for (int i = 0; i < additionalInfo.size(); i++) {
            props.setValue("addInfo_" + i, additionalInfo.get(i));
        }
        Utils.storeProperties(filename, (Properties) props, (String) null);
    }

    /**
     * Legacy Methode zum Schreiben im alten Infofile Format
     *
     * @param f
     * @throws IOException
     */
    @Deprecated
    public void writeLegacyList(DWFile f) throws IOException {
        // The line order matches what parseLegacy expects for FORMAT.OLD: no VERSION line and no
        // DPI lines. Reading the output back therefore gives default DPI and a legacy format.
        List<String> lines = new ArrayList<>();
        lines.add(Double.toString(scale));
        lines.add(Integer.toString(originalWidth));
        lines.add(Integer.toString(originalHeight));
        lines.add(Integer.toString(width));
        lines.add(Integer.toString(height));
        lines.add(mimeType);
        lines.add(subtype);
        lines.add(Integer.toString(colorDepth));
        lines.add(Integer.toString(tileX));
        lines.add(Integer.toString(tileY));
        // The text lines come last because parseLegacy treats every remaining line up to the end
        // of input as additional info.
        lines.addAll(additionalInfo);
        f.writeLines(lines);
    }

    /**
     * Liest Daten aus Properties in diese Klasse
     *
     * @param source
     * @throws IOException
     */
    protected void loadProperties(byte[] source) throws IOException {
        // new String(byte[]) decodes with the platform default charset.
        StringReader sr = new StringReader(new String(source));
        KeyValueProperties props = new KeyValueProperties();
        props.load(sr);

        // A value that is not a valid number makes the parse throw, after the earlier fields have
        // already been set on this instance.
        setScale(Double.parseDouble(props.getProperty("scale")));
        setOriginalWidth(Integer.parseInt(props.getProperty("orgW")));
        setOriginalHeight(Integer.parseInt(props.getProperty("orgH")));
        setWidth(Integer.parseInt(props.getProperty("w")));
        setHeight(Integer.parseInt(props.getProperty("h")));
        setMimeType(props.getProperty("mime"));
        setSubtype(props.getProperty("sub"));
        setColorDepth(Integer.parseInt(props.getProperty("bpp")));
        // DPI goes through the setters, so zero or negative stored values are ignored.
        setDpiHorizontal(Integer.parseInt(props.getProperty("dpiH")));
        setDpiVertical(Integer.parseInt(props.getProperty("dpiV")));
        setTile(Integer.parseInt(props.getProperty("tileX")), Integer.parseInt(props.getProperty("tileY")));
        int additionalInfoCount = Integer.parseInt(props.getProperty("addInfoNum"));
        // The list is cleared and refilled in index order 0 to addInfoNum-1, so it must be
        // mutable.
        additionalInfo.clear();
        for (int i = 0; i < additionalInfoCount; i++) {
            additionalInfo.add(props.getProperty("addInfo_" + i));
        }
        sr.close();
    }

    public static ImageInformation parseKeyValue(byte[] source) throws IOException {
        ImageInformation ii = new ImageInformation();
        // The format is set before loading, so isLegacyFormat is false even while fields are being
        // read.
        ii.format = FORMAT.KEYVALUE;
        ii.loadProperties(source);
        return ii;
    }

    /**
     * Laden eines Arrays von Strings in diese Klasse
     *
     * @param source
     * @return
     * @throws IOException
     */
    @Deprecated
    public static ImageInformation parseLegacy(byte[] source) throws IOException {
        // A trace of the versioned layout: "VERSION=1", "0.5", "200", "100", "100", "50",
        // "image/png", "png", "24", "300", "300", "-1", "-1", "note" give scale 0.5, original
        // 200x100, size 100x50, depth 24, 300 DPI, tile -1/-1 and the single text line "note".
        // Without the VERSION line, the first line is the scale and the two DPI lines are absent.
        String data = new String(source);
        StringReader sr = new StringReader(data);
        BufferedReader br = new BufferedReader(sr);
        ImageInformation ii = new ImageInformation();
        // An empty source yields null here, and the startsWith call then throws. Only the prefix
        // is checked; the text after VERSION= is ignored.
        String version = br.readLine();
        if (version.startsWith("VERSION=")) {
            ii.format = FORMAT.OLD_VERSION;
        } else {
            ii.format = FORMAT.OLD;
            ii.setScale(Double.parseDouble(version));
        }
        // In the OLD layout the scale was already consumed from the first line, so it is read here
        // only for OLD_VERSION.
        if (ii.format == FORMAT.OLD_VERSION) {
            ii.setScale(Double.parseDouble(br.readLine()));
        }
        ii.setOriginalWidth(Integer.parseInt(br.readLine()));
        ii.setOriginalHeight(Integer.parseInt(br.readLine()));
        ii.setWidth(Integer.parseInt(br.readLine()));
        ii.setHeight(Integer.parseInt(br.readLine()));
        ii.setMimeType(br.readLine());
        ii.setSubtype(br.readLine());
        ii.setColorDepth(Integer.parseInt(br.readLine()));
        if (ii.format == FORMAT.OLD_VERSION) {
            ii.setDpiHorizontal(Integer.parseInt(br.readLine()));
            ii.setDpiVertical(Integer.parseInt(br.readLine()));
        }
        // Java evaluates arguments left to right, so the tileX line is read before the tileY line.
        ii.setTile(Integer.parseInt(br.readLine()), Integer.parseInt(br.readLine()));
        ii.additionalInfo.clear();
        // Every remaining line, including empty ones, becomes a text entry.
        String loadedLineString = br.readLine();
        while (loadedLineString != null) {
            ii.additionalInfo.add(loadedLineString);
            loadedLineString = br.readLine();
        }
        br.close();
        sr.close();
        return ii;
    }

    public boolean isLegacyFormat() {
        // OLD and OLD_VERSION count as legacy; KEYVALUE and a null format do not. A new constant
        // declared before KEYVALUE would count as legacy too.
        return format != null && format.ordinal() < FORMAT.KEYVALUE.ordinal();
    }

    public boolean isBinaryMimeType() {
        // mimeType must be non-null here, although setMimeType and setAll accept null.
        return mimeType.equals("application/octet-stream");
    }

    // ------------------------------------------------------------------------------------------------
    // Weitere Namen und Angaben, die von den Konvertern verwendet werden
    // ------------------------------------------------------------------------------------------------

    public double getScale() {
        return scale;
    }

    /**
     * The "source" size is the stored original size.
     */
    public int getSourceWidth() {
        return originalWidth;
    }

    public int getSourceHeight() {
        return originalHeight;
    }

    /**
     * Breite und Höhe als Punkt (x = Breite, y = Höhe)
     */
    public Point getSize() {
        return new Point(width, height);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * getDpiX and getResolutionX read the same horizontal field as getDpiHorizontal. The Y
     * variants read the vertical field.
     */
    public int getDpiX() {
        return getDpiHorizontal();
    }

    public int getDpiY() {
        return getDpiVertical();
    }

    public int getResolutionX() {
        return getDpiHorizontal();
    }

    public int getResolutionY() {
        return getDpiVertical();
    }

    /**
     * These setters go through the DPI setters, so values of 0 or below are ignored.
     */
    public void setPhysicalWidthDpi(int dpi) {
        setDpiHorizontal(dpi);
    }

    public void setPhysicalHeightDpi(int dpi) {
        setDpiVertical(dpi);
    }

    public void setSubType(String subtype) {
        setSubtype(subtype);
    }

    /**
     * getImageFormat and getImageType both return the subtype, not the MIME type.
     */
    public String getImageFormat() {
        return subtype;
    }

    public String getImageType() {
        return subtype;
    }

    public int getBitDepth() {
        return colorDepth;
    }

    /**
     * The bit-depth and bits-per-pixel setters write colourDepth directly, with no range check.
     */
    public void setBitDepth(int bitDepth) {
        colorDepth = bitDepth;
    }

    public int getBitsPerPixel() {
        return colorDepth;
    }

    public void setBitsPerPixel(int bitsPerPixel) {
        colorDepth = bitsPerPixel;
    }

    /**
     * Graustufenbild: mehr als 1 und höchstens 8 Bit Farbtiefe (ein Kanal)
     */
    public boolean isGrayscale() {
        // For example, 8 gives true, while 1 (monochrome), 24 and 0 give false.
        return (colorDepth > 1) && (colorDepth <= 8);
    }

    public void setTexts(List<String> texts) {
        // The list is stored by reference with no null check, the same as setAdditionalInfo.
        setAdditionalInfo(texts);
    }

    /**
     * Version der Bilddatei laut Analyse (z.B. durch ImageMagick)
     */
    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * PDF-Version bei PDF-Dateien laut Analyse
     */
    public void setPdfVersion(int pdfVersion) {
        this.pdfVersion = pdfVersion;
    }

    /**
     * Markiert die Information als aus dem Cache gelesen
     */
    public void setCached(boolean fromCache) {
        // Being transient, this flag is lost on serialization and is not written by either text
        // format.
        this.fromCache = fromCache;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    /**
     * Speichert diese Information in die Info-Datei des Cache-Eintrags und merkt sich deren Pfad
     */
    public void setInfoPath(String infoPath) throws IOException {
        // The file is saved first, so if saveToFile throws, infoPath keeps its previous value.
        saveToFile(infoPath);
        this.infoPath = infoPath;
    }

    public String getInfoPath() {
        return infoPath;
    }

    /**
     * Informationen im alten Format sind unvollständig und müssen aus dem Bild neu gelesen werden
     */
    public boolean needsRestore() {
        // Instances built in code have a null format and so report false.
        return isLegacyFormat();
    }

    public void saveInfo(DWFile file) throws IOException {
        // Uses the same save-then-record order as setInfoPath, so a failed write leaves infoPath
        // unchanged.
        saveToFile(file.getAbsolutePath());
        infoPath = file.getAbsolutePath();
    }

    public static ImageInformation fromBytes(byte[] source) throws IOException {
        // Reads only the key-value format. Legacy bytes must go through fromLegacyBytes because
        // they contain none of the expected keys.
        return parseKeyValue(source);
    }

    public static ImageInformation fromLegacyBytes(byte[] source) throws IOException {
        return parseLegacy(source);
    }

    /**
     * MIME-Typ zu einem Formatnamen wie "PNG" oder "JPEG" (z.B. aus ImageMagick)
     */
    public static String mimeTypeFromFormat(String format) {
        // The format name goes through the same case-insensitive extension table, so "JPEG" gives
        // image/jpeg, but a name missing from the table, such as "TIF", gives "unknown".
        return getMimeTypeForFileName(format);
    }

    /**
     * Setzt alle Daten auf einmal, siehe {@link #setAll}; hier stehen die Auflösungen vor der Farbtiefe
     */
    public void populate(double scale, int originalWidth, int originalHeight, int width, int height, String mimeType, String subtype,
                         int dpiHorizontal, int dpiVertical, int colorDepth, int tileX, int tileY, List<String> additionalInfo) {
        // populate takes DPI before colour depth and reorders them for setAll. Since all these
        // parameters are ints, swapping them would compile and silently store DPI as colour depth.
        setAll(scale, originalWidth, originalHeight, width, height, mimeType, subtype, colorDepth, dpiHorizontal, dpiVertical, tileX, tileY,
               additionalInfo);
    }

    public java.awt.Dimension getDimension() {
        // Returns a new Dimension each call, like getSize returns a new Point.
        return new java.awt.Dimension(width, height);
    }

    public String getExtension() {
        return getFileExtension();
    }

    public List<String> getTexts() {
        // Returns the stored list itself, so changes by the caller alter this instance and what
        // saveToFile writes.
        return getAdditionalInfo();
    }
}
