/*
 * Wraps image bytes as a cached resource and serves them, resized or converted, both to desktop
 * drawing code and to web requests. Static factories build a cache id from the source (absolute
 * file path, class resource path, content hash or a random id). Each factory looks the id up in
 * the shared ResourceCache under a lock on that cache, and in most cases constructs and registers
 * a new instance only when none exists, so equal inputs usually yield the same object. Each
 * instance keeps its bytes in a ResourceEntry, which the access methods ask for the source image,
 * scaled variants, tiles and BufferedImages. Web requests reach determineMimeType and
 * buildContent, which share one parameter-driven selection routine, while drawing methods fetch an
 * image, paint it and release it in a finally block. A large set of alias methods forwards to
 * these core methods.
 */
package de.cyvelix.framework.modules.gui.misc.resource;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.imageconverter.ImageConverter;
import de.cyvelix.util.imageconverter.ImageInformation;
import de.cyvelix.util.misc.ZipUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.GrayFilter;
import javax.swing.ImageIcon;

public class ImageResource2 extends Resource {

    public static double defaultScale = 0.85;
    /**
     * Upper bound in pixels. Requested width, height and tile sizes are capped to it, a scale
     * request is reduced so the longer side stays within it, and a source larger than it on either
     * side counts as too large for the viewer.
     */
    public static int maxImageSize = 27500;
    /**
     * Box, in pixels on both sides, that viewer content is converted into when the source is too
     * large or in a format the viewer does not take.
     */
    public static int fallbackImageSize = 20000;
    /**
     * Holds the image bytes and everything derived from them; created once per instance in the
     * two-argument constructor and reached through getEntry.
     */
    private ResourceEntry imageData;
    /**
     * When true, loading the invalid-bytes placeholder is not logged as an error; the value is
     * also handed on to variants, viewer images and copies made from this resource.
     */
    private boolean suppressMissingError;
    /**
     * Optional id that getEffectiveId prefers over the resource id.
     */
    private String customId;

    /**
     * Erzeugt ein {@link ImageResource2}-Objekt ohne Bildbytes.
     *
     * @param id       Der Name des Bildes ("so wie es sich der Entwickler gerade ausgedacht hat")
     * @param safeName Der "Dateiname" des Bildes
     */
    private ImageResource2(String id, String safeName) {
        super(id, safeName);
        // Every other constructor ends here, so every instance gets its own entry keyed by the id,
        // which stays empty until bytes are loaded.
        imageData = new ResourceEntry(id);
    }

    /**
     * Erzeugt ein {@link ImageResource2}-Objekt aus den geladenen Bildbytes.
     *
     * @param id       Der Name des Bildes ("so wie es sich der Entwickler gerade ausgedacht hat")
     * @param safeName Der "Dateiname" des Bildes
     * @param bytes
     */
    private ImageResource2(String id, String safeName, byte[] bytes) {
        // Missing-image errors are logged by default on this path.
        this(id, safeName, bytes, false);
    }

    /**
     * Erzeugt ein {@link ImageResource2}-Objekt aus den geladenen Bildbytes.
     *
     * @param id       Der Name des Bildes ("so wie es sich der Entwickler gerade ausgedacht hat")
     * @param safeName Der "Dateiname" des Bildes
     * @param bytes
     */
    private ImageResource2(String id, String safeName, byte[] bytes, boolean suppressMissingError) {
        this(id, safeName);
        // The flag must be stored before setImageBytes runs, because that method reads it to
        // decide whether to log.
        this.suppressMissingError = suppressMissingError;
        setImageBytes(bytes);
    }

    /**
     * Erzeugt ein {@link ImageResource2}-Objekt, dessen "Dateiname" der ID entspricht.
     *
     * @param id Der Name des Bildes ("so wie es sich der Entwickler gerade ausgedacht hat")
     */
    protected ImageResource2(String id) {
        this(id, id);
    }

    /**
     * Goes through getEntry rather than the field, so a subclass that overrides getEntry changes
     * what every access method here works on.
     */
    public ResourceEntry getImageData() {
        return getEntry();
    }

    /**
     * Setzt die Inhalts-Bytes des Bildes
     *
     * @param bytes
     */
    private void setImageBytes(byte[] bytes) {
        // Compares by reference: only the exact array returned by getInvalidBytes counts as
        // missing, not another array with equal content. The placeholder is still loaded
        // afterwards, so the resource stays usable and hasRealContent reports false for it.
        if (bytes == ImageConverterSettings.getInvalidBytes()) {
            if (!suppressMissingError) {
                Logger2.log(LogCategory.APPLICATION, LogType.ERROR, "Could not find image with id: " + id);
            }
        }
        getImageData().load(bytes);
    }

    /**
     * Liefert das Standardbild.
     *
     * @return
     */
    public static ImageResource2 getDefaultImage() {
        return ImageConverterSettings.getWhiteResource();
    }

    /**
     * Liefert das Fehlerbild.
     *
     * @return
     */
    public static ImageResource2 getErrorImage() {
        return ImageConverterSettings.getTransparentResource();
    }

    /**
     * Liefert das Ersatzbild für Bilder, die nicht geladen werden konnten.
     *
     * @return
     */
    public static ImageResource2 getMissingImage() {
        return ImageConverterSettings.getInvalidResource();
    }

    /**
     * Erzeugt ein {@link ImageResource2}-Objekt aus einer Datei, wobei der Dateipfad
     * übergeben wird.
     *
     * @param fileName Der Dateiname des Bildes
     * @return
     */
    public static ImageResource2 loadFromPath(String fileName) {
        return loadFromFile(DWFile.fromPath(fileName));
    }

    /**
     * Erzeugt ein {@link ImageResource2}-Objekt aus einer Datei, wobei der Dateipfad
     * übergeben wird.
     *
     * @param fileName Der Dateiname des Bildes
     * @return
     */
    public static ImageResource2 loadFromPathAlt(String fileName) {
        // Both path loaders end in loadFileImage with no web URL; this one merely skips the
        // loadFromFile step.
        return loadFileImage(DWFile.fromPath(fileName), null);
    }

    /**
     * Erzeugt ein {@link ImageResource2}-Objekt aus einem {@link File}-Objekt.
     *
     * @param file
     * @return
     */
    public static ImageResource2 loadFromFile(File file) {
        return loadFileImage(file, null);
    }

    public static ImageResource2 createBlank(int w, int h) {
        // A null name part makes createBlank use a random id, so each call yields a new cached
        // resource.
        return createBlank(w, h, null);
    }

    /**
     * Erzeugt ein neues blankes Bild mit den übergebenen Maximen.
     *
     * @param w
     * @param h
     * @param customSafeNamePart
     * @return
     */
    public static ImageResource2 createBlank(int w, int h, String customSafeNamePart) {
        // A new TYPE_INT_ARGB buffer starts with every pixel zero, so the blank image is fully
        // transparent.
        BufferedImage bufferedImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        // Without a name part a random id replaces the content hash, so unnamed blanks never share
        // one object. With a name part, the id is built from that part and the PNG hash, so a
        // blank whose id matches an earlier one returns that cached object.
        ImageResource2 result = fromImage(bufferedImage, customSafeNamePart, customSafeNamePart == null || customSafeNamePart.isEmpty());
        // The pixels have already been encoded to PNG bytes inside fromImage, so the buffer is no
        // longer needed.
        bufferedImage.flush();
        return result;
    }

    /**
     * Erzeugt ein {@link ImageResource2}-Objekt aus einem {@link BufferedImage}-Objekt.
     *
     * @param bufferedImage
     * @return
     */
    public static ImageResource2 fromImage(BufferedImage bufferedImage) {
        // No name part and a content-hash id, so images that encode to the same bytes share one
        // resource.
        return fromImage(bufferedImage, null, false);
    }

    /**
     * Erzeugt ein {@link ImageResource2}-Objekt aus einem {@link BufferedImage}-Objekt.
     *
     * @param bufferedImage
     * @param customSafeNamePart
     * @return
     */
    public static ImageResource2 fromImage(BufferedImage bufferedImage, String customSafeNamePart) {
        return fromImage(bufferedImage, customSafeNamePart, false);
    }

    /**
     * Erzeugt ein {@link ImageResource2}-Objekt aus einem {@link BufferedImage}-Objekt.
     *
     * @param bufferedImage
     * @param usePlayPrefixScheme
     * @return
     */
    public static ImageResource2 fromImage(BufferedImage bufferedImage, String customSafeNamePart, boolean usePlayPrefixScheme) {
        // Encoding comes first because the id may be derived from these bytes.
        byte[] bytes = ImageConverterSettings.encodePng(bufferedImage);
        // Example: name part "x" with hashing gives "bi_image_x_" followed by the MD5 hex of the
        // PNG bytes; no name part with the random scheme gives "bi_image_" followed by a random
        // unique id.
        String id = "bi_image_" + (customSafeNamePart != null && !customSafeNamePart.isEmpty() ? customSafeNamePart + "_" : "")
                + (usePlayPrefixScheme ? FrameworkUtils.randomUniqueId(true) : ImageConverter.md5Hex(bytes));
        ResourceCache cache = ResourceCache.getInstance();
        // Lookup and registration happen under one lock on the cache, which every factory here
        // also locks, so two threads building the same id do not both register an instance.
        synchronized (cache) {
            ImageResource2 image = (ImageResource2) cache.getById(id);
            if (image == null) {
                // The id doubles as the safe name.
                image = new ImageResource2(id, id, bytes);
                ResourceCache.getInstance().register(image);
            }
            return image;
        }
    }

    /**
     * Erzeugt ein {@link ImageResource2}-Objekt nach einer Art vertikaler Vorlage, wobei alle Maximen übergeben werden.
     *
     * @param width
     * @param height
     * @param colorTl corner top left
     * @param colorAmidY
     * @param colorBmidY
     * @param colorBr corner bottom right
     * @param splitY
     * @return
     */
    public static ImageResource2 createGradient(int width, int height, Color colorTl, Color colorAmidY, Color colorBmidY, Color colorBr, int splitY) {
        BufferedImage gradient = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics gr = gradient.getGraphics();
        // The whole image is first filled with the bottom-right color, so any rows the gradient
        // calls leave untouched keep that color; with colorTl or colorBr null no gradient is drawn
        // at all.
        gr.setColor(colorBr);
        gr.fillRect(0, 0, width, height);
        if ((colorTl != null) && (colorBr != null)) {
            if ((colorAmidY != null) && (colorBmidY != null)) {
                // Four colors give two bands. Example: height 100 and splitY 40 pass y 0 with
                // height 40 to the first call, and y 41 with height 60 to the second.
                FrameworkUtils.drawHorizontalGradient(gr, colorTl, colorAmidY, 0, 0, width, splitY);
                FrameworkUtils.drawHorizontalGradient(gr, colorBmidY, colorBr, 0, splitY + 1, width, height - splitY);
            } else {
                // A split of zero or less makes the single gradient span the full height.
                if (splitY <= 0) {
                    splitY = height;
                }
                FrameworkUtils.drawHorizontalGradient(gr, colorTl, colorBr, 0, 0, width, splitY);
            }
        }
        // The id is built after splitY may have been replaced, so splitY 0 and splitY equal to the
        // height yield the same name for equal colors. Null colors appear as "none", others as the
        // signed decimal of Color.getRGB, the packed ARGB value.
        ImageResource2 result = fromImage(gradient, "gradient_" + width + "x" + height + "_" + ((colorTl != null) ? colorTl.getRGB() : "none") + "_"
                + ((colorAmidY != null) ? colorAmidY.getRGB() : "none") + "_" + ((colorBmidY != null) ? colorBmidY.getRGB() : "none") + "_"
                + ((colorBr != null) ? colorBr.getRGB() : "none") + "_" + splitY);
        gradient.flush();
        return result;
    }

    /**
     * Erzeugt ein {@link ImageResource2}-Objekt nach einer Art vertikaler Vorlage, wobei alle Maximen übergeben werden.
     *
     * @param width
     * @param height
     * @param colorTl corner top left
     * @param colorAmidY
     * @param colorBmidY
     * @param colorBr corner bottom right
     * @param splitY
     * @param gradientHeightBelowSplit
     * @return
     */
    public static ImageResource2 createGradient(int width, int height, Color colorTl, Color colorAmidY, Color colorBmidY, Color colorBr, int splitY, int gradientHeightBelowSplit) {
        BufferedImage gradient = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics gr = gradient.getGraphics();
        gr.setColor(colorBr);
        gr.fillRect(0, 0, width, height);
        if ((colorTl != null) && (colorBr != null)) {
            // Unlike the seven-argument variant, the lower band's height comes from
            // gradientHeightBelowSplit rather than height minus splitY. Example: splitY 40 and 30
            // below give bands at y 0 height 40 and y 41 height 30, or, without middle colors, one
            // gradient of height 70.
            if ((colorAmidY != null) && (colorBmidY != null)) {
                FrameworkUtils.drawHorizontalGradient(gr, colorTl, colorAmidY, 0, 0, width, splitY);
                FrameworkUtils.drawHorizontalGradient(gr, colorBmidY, colorBr, 0, splitY + 1, width, gradientHeightBelowSplit);
            } else {
                FrameworkUtils.drawHorizontalGradient(gr, colorTl, colorBr, 0, 0, width, splitY + gradientHeightBelowSplit);
            }
        }

        // The trailing gradientHeightBelowSplit keeps these ids apart from those of the
        // seven-argument createGradient with the same colors and split.
        ImageResource2 result = fromImage(gradient, "gradient_" + width + "x" + height + "_" + ((colorTl != null) ? colorTl.getRGB() : "none") + "_"
                + ((colorAmidY != null) ? colorAmidY.getRGB() : "none") + "_" + ((colorBmidY != null) ? colorBmidY.getRGB() : "none") + "_"
                + ((colorBr != null) ? colorBr.getRGB() : "none") + "_" + splitY + "_" + gradientHeightBelowSplit);

        gradient.flush();
        return result;
    }

    /**
     * Erzeugt ein {@link ImageResource2}-Objekt nach einer Art horizontalen Vorlage, wobei alle Maximen übergeben werden.
     *
     * @param width
     * @param height
     * @param colorTl corner top left
     * @param colorAmidX
     * @param colorBmidX
     * @param colorBr corner bottom right
     * @param splitX
     * @return
     */
    public static ImageResource2 createGradientX(int width, int height, Color colorTl, Color colorAmidX, Color colorBmidX, Color colorBr, int splitX) {
        BufferedImage gradient = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics gr = gradient.getGraphics();
        // The background fill happens only when splitX lies between 0 and width minus one; for
        // other values the pixels no gradient reaches stay transparent.
        if ((splitX > -1) && (splitX < width)) {
            gr.setColor(colorBr);
            gr.fillRect(0, 0, width, height);
        }
        if ((colorTl != null) && (colorBr != null)) {
            if ((colorAmidX != null) && (colorBmidX != null)) {
                // Example: width 100 and splitX 30 give a left band at x 0 with width 30 and a
                // right band at x 31 with width 70.
                FrameworkUtils.drawVerticalGradient(gr, colorTl, colorAmidX, 0, 0, splitX, height);
                FrameworkUtils.drawVerticalGradient(gr, colorBmidX, colorBr, splitX + 1, 0, width - splitX, height);
            } else {
                // As in createGradient, a split of zero or less becomes the full width, and that
                // replaced value is what goes into the id.
                if (splitX <= 0) {
                    splitX = width;
                }
                FrameworkUtils.drawVerticalGradient(gr, colorTl, colorBr, 0, 0, splitX, height);
            }
        }

        // The "gradientX" prefix keeps these ids separate from the vertical-template gradients.
        ImageResource2 result = fromImage(gradient, "gradientX" + "_" + width + "x" + height + "_" + ((colorTl != null) ? colorTl.getRGB() : "none") + "_"
                + ((colorAmidX != null) ? colorAmidX.getRGB() : "none") + "_" + ((colorBmidX != null) ? colorBmidX.getRGB() : "none") + "_"
                + ((colorBr != null) ? colorBr.getRGB() : "none") + "_" + splitX);
        gradient.flush();
        return result;
    }

    /**
     * Erzeugt ein {@link ImageResource2}-Objekt mithilfe einer Datei, übergebenem {@link File}-Objekte.
     *
     * @param file
     * @param webUrl Die Web-URL des Bildes. Null, wenn nicht gewünscht.
     * @return
     */
    public static ImageResource2 loadFileImage(File file, String webUrl) {
        // The cache key is the absolute path, which is not normalized, so one file reached through
        // two differently spelled paths becomes two resources.
        String id = "image_" + file.getAbsolutePath();
        ResourceCache cache = ResourceCache.getInstance();
        synchronized (cache) {
            ImageResource2 image = (ImageResource2) cache.getById(id);
            if (image == null) {
                String fixedId = "";
                try {
                    // The safe name is the canonical path relative to the canonical working
                    // directory; if resolving either path fails, a random id is used instead.
                    String canonicalPath = file.getCanonicalPath();
                    fixedId = "image_" + Utils.getRelativePath(DWFile.fromPath("").getCanonicalPath(), canonicalPath, true);
                } catch (IOException e) {
                    fixedId = "image_" + FrameworkUtils.randomUniqueId(false);
                }
                // Starts as the invalid placeholder so a read failure still produces a resource,
                // which setImageBytes then logs as missing.
                byte[] bytes = ImageConverterSettings.getInvalidBytes();
                try {
                    bytes = Utils.readFileBytes(file.getAbsolutePath());
                } catch (IOException e) {
                    Logger2.log(LogCategory.UNEXPECTED, LogType.ERROR, file + ": " + e.getMessage());
                }
                image = new ImageResource2(id, fixedId, bytes);
                if (webUrl != null) {
                    image.webUrl = webUrl;
                }
                // Storing the file and its timestamp lets reload detect later changes;
                // File.lastModified returns 0 for a file that does not exist.
                image.file = file;
                image.lastModified = file.lastModified();
                ResourceCache.getInstance().register(image);
            }
            return image;
        }
    }

    /**
     * Erzeugt ein {@link ImageResource2}-Objekt mithilfe des übergebenen relativen Pfads
     *
     * @param clazz
     * @param relativePath Der relative Pfad der Ressource
     * @return
     */
    public static ImageResource2 loadClassResource(Class clazz, String relativePath) {
        return loadClassResource(clazz, relativePath, null);
    }

    /**
     * Erzeugt ein {@link ImageResource2}-Objekt mithilfe des übergebenen relativen Pfads.
     *
     * @param clazz
     * @param relativePath Der relative Pfad zur Ressource
     * @param webUrl       Die URL zum gestreamten Objekt
     * @return
     */
    public static ImageResource2 loadClassResource(Class clazz, String relativePath, String webUrl) {
        return loadClassResource(clazz, relativePath, webUrl, false);
    }

    public static ImageResource2 loadClassResource(Class clazz, String relativePath, String webUrl, boolean suppressMissingError) {
        // The key combines class name and path, so the same relative path under different classes
        // yields separate resources.
        String id = "class_image_" + clazz.getName() + "_" + relativePath;
        ResourceCache cache = ResourceCache.getInstance();
        synchronized (cache) {
            ImageResource2 image = (ImageResource2) cache.getById(id);
            if (image == null) {
                byte[] result = ImageConverterSettings.getInvalidBytes();
                // A null stream keeps the placeholder bytes; a read failure is logged and keeps
                // them too.
                InputStream inputStream = openResourceStream(clazz, relativePath);
                if (inputStream != null) {
                    try {
                        result = Utils.readStreamBytes(inputStream, true);
                    } catch (IOException e) {
                        Logger2.log(LogCategory.UNEXPECTED, LogType.ERROR, e.getMessage());
                    }
                }

                // Here the caller's flag decides whether a missing resource is logged.
                image = new ImageResource2(id, id, result, suppressMissingError);
                if (webUrl != null) {
                    image.webUrl = webUrl;
                }
                // A file is recorded only when the resource URL's path names an existing file;
                // only such resources can later be reloaded from disk.
                URL resource = clazz.getResource(relativePath);
                if (resource != null) {
                    File file = new File(resource.getFile());
                    if (file.exists()) {
                        image.file = file;
                        image.lastModified = file.lastModified();
                    }
                }
                ResourceCache.getInstance().register(image);
            }
            return image;
        }
    }

    /**
     * Erzeugt ein Resources-Objekt aus Byte-Ressourcen.
     *
     * @param byteArray
     * @return
     */
    public static ImageResource2 fromBytes(byte[] byteArray) {
        return fromBytes(byteArray, null);
    }

    /**
     * Erzeugt ein Resources-Objekt aus Byte-Ressourcen.
     *
     * @param byteArray
     * @param webUrl    Die URL, unter dem die Ressource von außen erreichbar ist - Kann null sein.
     * @return
     */
    public static ImageResource2 fromBytes(byte[] byteArray, String webUrl) {
        return fromBytes(byteArray, webUrl, null);
    }

    /**
     * Erzeugt ein Resources-Objekt aus Byte-Ressourcen.
     *
     * @param byteArray
     * @param webUrl    Die URL, unter dem die Ressource von außen erreichbar ist - Kann null sein.
     * @param name
     * @return
     */
    public static ImageResource2 fromBytes(byte[] byteArray, String webUrl, String name) {
        return fromBytes(byteArray, webUrl, name, false);
    }

    public static ImageResource2 fromBytes(byte[] byteArray, String webUrl, String name, boolean suppressMissingError) {
        // All shorter fromBytes overloads end here with useUniqueId true, so they always register
        // the new instance.
        return fromBytes(byteArray, webUrl, name, suppressMissingError, true);
    }

    public static ImageResource2 fromBytes(byte[] byteArray, String webUrl, String name, boolean suppressMissingError, boolean useUniqueId) {
        // The id depends only on the name part and the MD5 of the bytes, not on webUrl; an
        // existing resource with that id is returned as it is, keeping its earlier web URL and
        // flag.
        String id = "ba_image_" + (name != null && !name.isEmpty() ? name + "_" : "") + ImageConverter.md5Hex(byteArray);
        ResourceCache cache = ResourceCache.getInstance();
        synchronized (cache) {
            ImageResource2 image = (ImageResource2) cache.getById(id);
            if (image == null) {
                image = new ImageResource2(id, id, byteArray, suppressMissingError);
                if (webUrl != null) {
                    image.webUrl = webUrl;
                }
                // With useUniqueId false the instance is not registered, so later lookups do not
                // find it and each such call builds a fresh object.
                if (useUniqueId) {
                    ResourceCache.getInstance().register(image);
                }
            }
            return image;
        }
    }

    /**
     * Erzeugt ein {@link ImageResource2}-Objekt mithilfe des übergebenen relativen Pfads der Datei.
     *
     * @param filename
     * @return
     */
    public static ImageResource2 loadResource(String filename) {

        boolean isJar;

        // check for JAR absolute file path
        if (filename.startsWith("jar:")) {
            // The jar: prefix is dropped but remembered; the remainder is split at ".jar!" further
            // down.
            isJar = true;
            filename = filename.substring(4);
        } else isJar = false;

        // check for network absolute file path
        boolean isURL = Utils.isUrl(filename);

        // Only non-URL names are normalized: names starting with "file:/" become plain absolute
        // paths, everything else is treated as relative.
        boolean isAbsolute;
        if (!isURL) {
            if (filename.startsWith("file:/")) {
                // local absolute file path
                isAbsolute = true;
                filename = Utils.stripFileUrlPrefix(filename);
            } else
                isAbsolute = false;

            if (!isAbsolute) {
                // relative path
                filename = filename.replace('\\', '/');
                // Prefixes are removed in this order, WEB-RES/ before RESOURCES/. Example:
                // "WEB-RES\RESOURCES\icons\a.png" becomes "icons/a.png" after slash conversion and
                // both removals.
                String webRes = "WEB-RES/";
                // remove web-res prefix
                if (StringUtil.startsWith(filename, webRes, true)) {
                    filename = filename.substring(webRes.length());
                }
                // remove RESOURCES prefix
                String resources = "RESOURCES/";
                if (StringUtil.startsWith(filename, resources, true)) {
                    filename = filename.substring(resources.length());
                }
                // In J2EE mode the example becomes the browser language tag, a slash and
                // "WEB-RES/RESOURCES/icons/a.png", fetched as a URL; in application mode it
                // becomes "RESOURCES/icons/a.png" on the local file system.
                if (J2eeOutput.isJ2eeActive()) {
                    // in j2ee mode we will request a URL
                    filename = BrowserInfo.currentInstance().getLanguageTag() + '/' + webRes + resources + filename;
                    isURL = true;
                } else {
                    // in application mode we use a local file system path
                    filename = resources + filename;
                }
            }
        }

        // Jar handling also applies to names containing ".jar!" without the jar: prefix. A name
        // that ends up as a URL is rejected with an exception here, including relative names
        // turned into URLs in J2EE mode.
        if (isJar || filename.contains(".jar!")) {
            // resource in a jar file ...

            if (isURL)
                throw new UnsupportedOperationException("Images in JAR archives must be loaded with the URL prefix \"jar:file:/\" from the local file system.");

            // Example: ".../lib.jar!/img/a.png" yields the jar file ".../lib.jar" and the entry
            // name "img/a.png".
            String jarFileName = StringUtil.substringBefore(filename, ".jar!") + ".jar";
            String zipEntryFileName = StringUtil.removeLeadingChar(StringUtil.substringAfter(filename, ".jar!"), '/');

            DWFile jarDWFile = DWFile.fromPath(jarFileName);
            // A missing jar file or entry returns the shared missing image instead of throwing.
            if (jarDWFile.isFile()) {
                byte[] bytes = ZipUtils.readZipEntry(jarDWFile, zipEntryFileName);
                if (bytes != null) {
                    // Entry bytes go through fromBytes, so the id comes from their hash and no
                    // file is recorded for reload.
                    return fromBytes(bytes);
                }
            }
            return getMissingImage();

        }

        // either network file path or local file system

        if (isURL) {
            try {
                // A download failure returns the missing image without logging the exception.
                byte[] bytes = Utils.downloadUrl(filename, (OutputStream) null);
                return fromBytes(bytes);

            } catch (IOException e) {
                return getMissingImage();
            }
        } else {
            // Local paths, including relative ones now prefixed with RESOURCES/, go through
            // loadFromFile and are cached by absolute path.
            return loadFromFile(DWFile.fromPath(filename));
        }
    }

    @Override
    public void reload() {
        // Only file-backed resources reload, and only when the file's timestamp differs from the
        // stored one in either direction.
        if (getFile() != null) {
            File file = resolveFile(this.file);
            if (getLastModified() != file.lastModified()) {
                if (file.isFile()) {
                    byte[] bytes = null;
                    // The file is read before taking this object's lock, so the lock covers only
                    // the swap; on a read error the old bytes and timestamp stay and the next
                    // reload tries again.
                    try {
                        bytes = Utils.readFileBytes(file.getAbsolutePath());
                    } catch (IOException e) {
                        Logger2.logException(LogCategory.FRAMEWORK, LogType.ERROR, e);
                        return;
                    }
                    synchronized (this) { // prevent reload from a dirty state through synchronizing this write access
                        setImageBytes(bytes);
                        setLastModified(file.lastModified());
                    }
                }
            }
        }
    }

    @Override
    public void dispose(boolean unregister) {
        // Holding the cache lock keeps disposal from interleaving with a factory's lookup and
        // registration.
        synchronized (ResourceCache.getInstance()) {
            releaseResources(unregister);
        }
    }

    public ImageResource2 getSelf() {
        return this;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // Finalization always unregisters, unlike dispose(false).
        releaseResources(true);
    }

    private void releaseResources(boolean unregister) {
        // onDispose runs first, then the optional removal from the cache.
        onDispose();
        if (unregister) {
            ResourceCache.getInstance().unregister(this);
        }
    }

    // *********************************************************************************************
    // *** done with image resource construction, now dealing with access
    // *********************************************************************************************

    @Override
    public String determineMimeType(Hashtable<String, String> requestParams) {
        // Uses the same selection as buildContent, so for equal parameters the reported MIME type
        // matches the bytes served.
        return getContentForRequest(requestParams).getImageInformation().getMimeType();
    }

    @Override
    public byte[] buildContent(Hashtable<String, String> parameters) {
        return getContentForRequest(parameters).getContent();
    }

    private CachedImage getContentForRequest(Hashtable<String, String> requestParams) {
        // forViewer takes precedence over every other parameter; accepttiff counts only when it
        // equals "true", ignoring case.
        if (requestParams.get("forViewer") != null) {
            return getViewerContent(requestParams.get("accepttiff") != null && requestParams.get("accepttiff").equalsIgnoreCase("true"));
        }
        Hashtable<String, String> params = requestParams;
        // Without width, scale or tileX the unmodified source image is returned.
        CachedImage result = getImageData().getSourceImage();
        // Every sized answer is requested as PNG with an unspecified pixel type, whatever the
        // source format.
        String requestedFormat = "image/png";
        String requestedPixelType = "subtype_unknown";
        boolean skipTransparent = false;
        // inctrans set to "true" turns on skipTransparent, which becomes detectTransparentAreas
        // for getContentVariant and bestFitOnly for getContentVariantByScale.
        if (params.get("inctrans") != null) {
            skipTransparent = params.get("inctrans").equalsIgnoreCase("true");
        }
        // width has priority over scale, and scale over tiles. A width request expects a numeric
        // height as well; both are capped, so width 30000 becomes 27500.
        if (params.get("width") != null) {
            int width = limitRequestedSize(Integer.parseInt(params.get("width")));
            int height = limitRequestedSize(Integer.parseInt(params.get("height")));
            result = getContentVariant(requestedFormat, requestedPixelType, width, height, false, skipTransparent);
        } else if (params.get("scale") != null) {
            double scale = Double.parseDouble(params.get("scale"));
            int maxDim = Math.max(result.getImageInformation().getWidth(), result.getImageInformation().getHeight());
            // Upscaling is limited so the longer side stays within maxImageSize, but never below
            // 1.0. Example: longer side 20000 at scale 2.0 gives 40000, so scale becomes 27500 /
            // 20000 = 1.375; a longer side of 30000 gives max(1.0, 0.917) = 1.0. Scales of 1.0 or
            // less pass unchanged.
            if ((maxDim > 0) && !(scale <= 1.0) && !(scale * maxDim <= maxImageSize)) {
                scale = Math.max(1.0, ((double)maxImageSize) / maxDim);
            }
            // Arguments map to allowFlip false, bestFitOnly skipTransparent and
            // throwExceptionOnInvalidImage true.
            result = getContentVariantByScale(requestedFormat, requestedPixelType, scale, false, skipTransparent, true);
        } else if (params.get("tileX") != null) {
            // Any failure in the tile branch, such as a missing or non-numeric tile parameter, is
            // logged and the source image is returned instead.
            try {
                int tileX = Integer.parseInt(params.get("tileX"));
                int tileY = Integer.parseInt(params.get("tileY"));
                int imgW = limitRequestedSize(Integer.parseInt(params.get("imgW")));
                int imgH = limitRequestedSize(Integer.parseInt(params.get("imgH")));
                // Tiles are cut under this object's lock, the same lock the reload swap and the
                // synchronized variant methods take.
                synchronized (this) {
                    result = result.getTile(requestedFormat, imgW, imgH, tileX, tileY, false, skipTransparent);
                }
            } catch (Exception e) {
                Logger2.logException(LogCategory.FRAMEWORK, LogType.ERROR, e);
            }
        }
        return result;
    }

    private static int limitRequestedSize(int size) {
        // Caps only from above; zero or negative sizes pass through unchanged.
        return Math.min(size, maxImageSize);
    }

    /**
     * Example: image/gif is refused, image/tiff is accepted only with acceptTiff, image/jpeg and
     * image/png always.
     */
    private boolean isAcceptedMimeType(String mimeType, boolean acceptTiff) {
        if (acceptTiff) {
            if (mimeType.equals("image/tiff")) {
                return true;
            }
        }
        if ((!mimeType.equals("image/jpeg") && (!mimeType.equals("image/png")))) {
            return false;
        }
        return true;
    }

    public CachedImage getImageContent() {
        return getImageData().getSourceImage();
    }

    public ImageResource2 getVariant(String requestedMimeType, String requestedPixelType, int maxWidth, int maxHeight) {
        return getVariant(requestedMimeType, requestedPixelType, maxWidth, maxHeight, false, false);
    }

    public CachedImage getViewerContent(boolean acceptTiff) {
        CachedImage sourceImage = getImageData().getSourceImage();
        // Conversion happens when either side exceeds maxImageSize or the format is refused; the
        // result is limited to fallbackImageSize on both sides.
        if (isTooLarge(sourceImage) || (!isAcceptedMimeType(sourceImage.getImageInformation().getMimeType(), acceptTiff))) {
            // Example: a 1-bit TIFF requested without TIFF support becomes a 1-bit PNG, while an
            // 8-bit one becomes a PNG with unspecified pixel type.
            if (sourceImage.getImageInformation().getBitsPerPixel() == 1) {
                // 1-Bit-Bilder werden als 1-Bit-PNG ausgeliefert
                return getContentVariant("image/png", "png_1bit", fallbackImageSize, fallbackImageSize, false, false);
            } else {
                return getContentVariant("image/png", "subtype_unknown", fallbackImageSize, fallbackImageSize, false, false);
            }
        } else {
            return sourceImage;
        }
    }

    private boolean isTooLarge(CachedImage sourceImage) {
        return (sourceImage.getImageInformation().getHeight() > maxImageSize) || (sourceImage.getImageInformation().getWidth() > maxImageSize);
    }

    public ImageResource2 getViewerImage(boolean acceptTiff) {
        // The id depends on this resource's id and the content hash, so calling it again for
        // unchanged content returns the same cached object.
        return fromBytes(getViewerContent(acceptTiff).getContent(), null, id, suppressMissingError); // Das ist dann eine BA image resource!
    }

    public synchronized ImageResource2 getVariant(String requestedMimeType, String requestedPixelType, int maxWidth, int maxHeight, boolean bestFitOnly,
                                                  boolean detectTransparentAreas) {
        CachedImage result = getImageData().getVariant(requestedMimeType, requestedPixelType, maxWidth, maxHeight, bestFitOnly, detectTransparentAreas);
        // generate a unique id for image with original file name set
        String imageId = safeName + "_" + requestedMimeType + "_" + requestedPixelType + "_" + maxWidth + "x" + maxHeight
                + "_" + bestFitOnly + "_" + detectTransparentAreas;

        // fromBytes adds "ba_image_" and the content hash. Example: safe name "logo" at 64x64 PNG
        // gives "ba_image_logo_image/png_subtype_unknown_64x64_false_false_" followed by the MD5
        // hex.
        return fromBytes(result.getContent(), null, imageId, suppressMissingError);
    }

    public ImageResource2 getVariantByScale(String requestedMimeType, String requestedPixelType, double scale) {
        return getVariantByScale(requestedMimeType, requestedPixelType, scale, false, false);
    }

    public ImageResource2 getVariantByScale(String requestedMimeType, String requestedPixelType, double scale, boolean bestFitOnly, boolean detectTransparentAreas) {
        return getVariantByScale(requestedMimeType, requestedPixelType, scale, bestFitOnly, detectTransparentAreas, false);
    }

    public ImageResource2 getVariantByScale(String requestedMimeType, String requestedPixelType, double scale, boolean bestFitOnly, boolean detectTransparentAreas,
                                            boolean suppressMissingError) {
        // Stores the flag on this resource rather than only for this call, so it also governs
        // later copies and variants made from it.
        this.suppressMissingError = suppressMissingError;
        // Limits truncate toward zero: scale 0.5 on a 101x75 image gives 50x37.
        int maxW = (int)(scale * getImageData().getSourceImage().getImageInformation().getWidth());
        int maxH = (int)(scale * getImageData().getSourceImage().getImageInformation().getHeight());
        return getVariant(requestedMimeType, requestedPixelType, maxW, maxH, bestFitOnly, detectTransparentAreas);
    }

    public CachedImage getContentVariant(String requestedMimeType, String requestedPixelType, int maxWidth, int maxHeight) {
        return getContentVariant(requestedMimeType, requestedPixelType, maxWidth, maxHeight, false, false);
    }

    public synchronized CachedImage getContentVariant(String requestedMimeType, String requestedPixelType, int maxWidth, int maxHeight, boolean bestFitOnly,
                                                      boolean detectTransparentAreas) {
        // Unlike getVariant, this returns the CachedImage itself without wrapping it in a new
        // resource.
        CachedImage result = getImageData().getVariant(requestedMimeType, requestedPixelType, maxWidth, maxHeight, bestFitOnly, detectTransparentAreas);
        return result;
    }

    public CachedImage getContentVariantByScale(String requestedMimeType, String requestedPixelType, double scale) {
        // Defaults: allowFlip false, bestFitOnly false and throwExceptionOnInvalidImage true.
        return getContentVariantByScale(requestedMimeType, requestedPixelType, scale, false, false, true);
    }

    public CachedImage getContentVariant(String requestedMimeType, String requestedPixelType, int targetWidth, boolean allowFlip, boolean throwExceptionOnInvalidImage) {
        // The scale comes from the original width, but getContentVariantByScale applies it to the
        // current width and height. Example: original width 800 and target 200 give 0.25, so an
        // 800x600 image yields limits 200x150. An original width of zero leaves the scale at 1.0.
        int originalWidth = getImageContent().getImageInformation().getOriginalWidth();
        double scale = 1.0;
        if (originalWidth > 0) {
            scale = ((double)targetWidth) / originalWidth;
        }
        // allowFlip and the exception flag are forwarded; bestFitOnly is always false here.
        return getContentVariantByScale(requestedMimeType, requestedPixelType, scale, allowFlip, false, throwExceptionOnInvalidImage);
    }

    public synchronized CachedImage getContentVariantByScale(String requestedMimeType, String requestedPixelType, double scale, boolean allowFlip, boolean bestFitOnly,
                                                             boolean throwExceptionOnInvalidImage) {
        int maxW = (int)(scale * getImageData().getSourceImage().getImageInformation().getWidth());
        int maxH = (int)(scale * getImageData().getSourceImage().getImageInformation().getHeight());
        // Unlike the getVariant path, this uses getOrCreateVariant and forwards allowFlip and the
        // exception flag as well.
        CachedImage result = getImageData().getOrCreateVariant(requestedMimeType, requestedPixelType, maxW, maxH, allowFlip, bestFitOnly, throwExceptionOnInvalidImage);
        return result;
    }

    /**
     * Erzeugt die relative WebUrl für dieses Bild mit der vorgegebenen Breite und der zugehörigen Höhe
     *
     * @param width
     * @param height
     * @return
     */
    public String getWebUrlWithSize(int width, int height) {
        // Appends to a URL that already carries a query; the values are read back by the width
        // branch of getContentForRequest, so 64 and 32 add "&width=64&height=32".
        return getWebUrl() + "&width=" + width + "&height=" + height;
    }

    /**
     * Erzeugt die relative WebUrl für das skalierte Bild
     *
     * @param scale
     * @return
     */
    public String getWebUrlWithScale(double scale) {
        // Read back by the scale branch, where values above 1.0 are limited by maxImageSize.
        return getWebUrl() + "&scale=" + scale;
    }

    public BufferedImage getBufferedImage() {
        // Passes -1 for both sizes; the drawing methods below hand the result back through
        // releaseImage when done.
        return getImageData().getImage(-1, -1);
    }

    public synchronized void setBufferedImage(BufferedImage bufferedImage) {
        // Replaces the entry's image under this object's lock; getRotated uses it to put rotated
        // pixels into a blank resource.
        getImageData().setImage(bufferedImage);
    }

    public ImageIcon getImageIcon() {
        return getImageIcon(false);
    }

    public synchronized ImageIcon getImageIcon(boolean grey) {
        BufferedImage bi = getBufferedImage();
        if (grey) {
            // GrayFilter.createDisabledImage builds the greyed copy that the icon wraps.
            Image disabledImage = GrayFilter.createDisabledImage(bi);
            bi.flush();
            return new ImageIcon(disabledImage);
        }
        return new ImageIcon(bi);
    }

    public synchronized ImageResource2 getGrayedOut() {
        return getGrayedOut(50);
    }

    public synchronized ImageResource2 getGrayedOut(int lightnessPercent) {
        BufferedImage bufferedImage = getBufferedImage();
        // true brightens the result and lightnessPercent sets the share of grey from 0 to 100; the
        // no-argument overload uses 50.
        GrayFilter gf = new GrayFilter(true, lightnessPercent);

        FilteredImageSource fis = new FilteredImageSource(bufferedImage.getSource(), gf);

        Image producable = Toolkit.getDefaultToolkit().createImage(fis);

        BufferedImage filtered;
        // The toolkit image is produced from the filtered source; when it is not already a
        // BufferedImage it is drawn into a new ARGB buffer so fromImage can encode it.
        if (producable instanceof BufferedImage) {
            filtered = (BufferedImage)producable;
        } else {
            filtered = new BufferedImage(producable.getWidth(null), producable.getHeight(null), BufferedImage.TYPE_INT_ARGB);

            Graphics g = filtered.getGraphics();
            g.drawImage(producable, 0, 0, null);
        }
        // The name part is this safe name plus "_grayedOut", and the id also carries the content
        // hash.
        ImageResource2 result = fromImage(filtered, getSafeName() + "_grayedOut");

        // The source buffer is released only after encoding, because the filter chain reads its
        // pixels.
        getImageData().releaseImage(bufferedImage);
        producable.flush();
        filtered.flush();
        return result;
    }

    public synchronized ImageResource2 getRotated(int angleDegrees) {
        double angleRad = Math.toRadians(angleDegrees);
        // Absolute sine and cosine give the bounding box of the rotated rectangle. Example: 100x50
        // at 90 degrees gives cosine near 0 and sine 1, so the new size floors to 50x100.
        double sin = Math.abs(Math.sin(angleRad));
        double cos = Math.abs(Math.cos(angleRad));

        int originalWidth = getWidth();
        int originalHeight = getHeight();
        int newWidth = (int)Math.floor(originalWidth * cos + originalHeight * sin);
        int newHeight = (int)Math.floor(originalHeight * cos + originalWidth * sin);
        BufferedImage rotatedImage = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = rotatedImage.createGraphics();
        AffineTransform at = new AffineTransform();

        // Centers the old image in the new box, then rotates about the old image's center; in the
        // example the shift is (-25, 25) and the pivot (50, 25). Integer division drops the half
        // pixel of odd differences.
        at.translate((newWidth - originalWidth) / 2, (newHeight - originalHeight) / 2);
        int x = originalWidth / 2;
        int y = originalHeight / 2;
        at.rotate(angleRad, x, y);
        g2d.setTransform(at);

        g2d.drawImage(getBufferedImage(), 0, 0, null);
        g2d.dispose();
        // The blank only serves as a container whose image is replaced next. Its id comes from the
        // name part and the blank's content hash, so the same angle on the same safe name and size
        // finds the same cached resource and overwrites its image.
        ImageResource2 resultRes = createBlank(newWidth, newHeight, getSafeName() + "_rotated_" + angleDegrees);
        resultRes.setBufferedImage(rotatedImage);
        return resultRes;
    }

    // shortcuts for a common case

    public int getWidth() {
        // Size of the source image information, not of any variant.
        return getImageData().getSourceImage().getImageInformation().getWidth();
    }

    public int getHeight() {
        return getImageData().getSourceImage().getImageInformation().getHeight();
    }

    public synchronized void drawTiled(Graphics gr, int x, int y, int maxX, int maxY) {
        BufferedImage bufferedImage = null;
        try {
            bufferedImage = getBufferedImage();
            if (maxY > -1) {
                // The bottom-left pixel's color, alpha included, fills the band from y to maxY
                // across 0 to maxX before tiling; a maxY of -1 or less skips the fill.
                int rgb = bufferedImage.getRGB(0, bufferedImage.getHeight() - 1);
                gr.setColor(new Color(rgb, true));
                gr.fillRect(0, y, maxX, maxY - y);
            }
            // Tiles step by the image width from x while below maxX. Example: width 30, x 0 and
            // maxX 100 draw at 0, 30, 60 and 90, the last tile reaching past maxX.
            for (int i = x; i < maxX; i += getWidth()) {
                gr.drawImage(bufferedImage, i, y, null);
            }
        }
        finally {
            // Released in finally so the buffer is handed back even when drawing fails.
            getImageData().releaseImage(bufferedImage);
        }
    }

    public synchronized void draw(Graphics gr, int x, int y) {
        BufferedImage bufferedImage = null;
        try {
            bufferedImage = getBufferedImage();
            gr.drawImage(bufferedImage, x, y, null);
        }
        finally {
            getImageData().releaseImage(bufferedImage);
        }
    }

    public void draw(Graphics bufferedGraphics, int scaledPosX, int scaledPosY, int scaledWidth, int scaledHeight) {
        draw(bufferedGraphics, scaledPosX, scaledPosY, scaledWidth, scaledHeight, false, false);
    }

    public synchronized void draw(Graphics bufferedGraphics, int scaledPosX, int scaledPosY, int scaledWidth, int scaledHeight, boolean bestFitOnly, boolean detectTransparentAreas) {
        BufferedImage bufferedImage = null;
        try {
            // The scaled image comes from the entry rather than being scaled here; bestFitOnly and
            // detectTransparentAreas pass through.
            bufferedImage = getImageData().getScaledImage(scaledWidth, scaledHeight, bestFitOnly, detectTransparentAreas);
            bufferedGraphics.drawImage(bufferedImage, scaledPosX, scaledPosY, null);
        }
        finally {
            getImageData().releaseImage(bufferedImage);
        }
    }

    /**
     * Prüft, ob es sich um ein Bild mit Inhalt handelt.
     *
     * @return
     */
    public boolean hasRealContent() {
        // Reference comparison with the shared placeholder, as in setImageBytes, so a resource
        // whose load failed reports false.
        return getImageContent().getContent() != ImageConverterSettings.getInvalidBytes();
    }

    public String getEffectiveId() {
        // customId wins when StringUtil.allNonEmpty accepts it; otherwise the resource id is
        // returned.
        if (StringUtil.allNonEmpty(customId)) {
            return customId;
        }
        return getId();
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }
    // ---- further names under which callers reach the methods above ----

    public static ImageResource2 getImage(Class clazz, String relativePath) {
        // These aliases keep the behavior of their targets, including caching and default flags.
        return loadClassResource(clazz, relativePath);
    }

    public static ImageResource2 load(Class clazz, String relativePath) {
        return loadClassResource(clazz, relativePath);
    }

    public static ImageResource2 fromClassResource(Class clazz, String relativePath) {
        return loadClassResource(clazz, relativePath);
    }

    public static ImageResource2 fromFile(File file) {
        return loadFromFile(file);
    }

    public static ImageResource2 load(File file) {
        return loadFromFile(file);
    }

    public static ImageResource2 fromFile(String fileName) {
        return loadFromPath(fileName);
    }

    public static ImageResource2 fromPath(String fileName) {
        return loadFromPath(fileName);
    }

    public static ImageResource2 forName(String filename) {
        return loadResource(filename);
    }

    public static ImageResource2 getImageResource(String filename) {
        return loadResource(filename);
    }

    public static ImageResource2 create(BufferedImage bufferedImage, String customSafeNamePart) {
        return fromImage(bufferedImage, customSafeNamePart);
    }

    public static ImageResource2 create(byte[] byteArray, String webUrl, String name, boolean suppressMissingError, boolean useUniqueId) {
        return fromBytes(byteArray, webUrl, name, suppressMissingError, useUniqueId);
    }

    /**
     * Leeres (transparentes) Bild der Größe 1x1
     */
    public static ImageResource2 getEmptyImage() {
        // No name part, so each call creates and registers a new 1x1 resource with a random id
        // instead of sharing one.
        return createBlank(1, 1);
    }

    /**
     * see {@link #getEmptyImage()}
     */
    public static ImageResource2 getTransparentImage() {
        return getEmptyImage();
    }

    /**
     * see {@link #getEmptyImage()}
     */
    public static ImageResource2 createEmpty() {
        return getEmptyImage();
    }

    public static ImageResource2 createNewInstance(int w, int h, String customSafeNamePart) {
        return createBlank(w, h, customSafeNamePart);
    }

    public static ImageResource2 createFromPath(String fileName) {
        return loadFromPath(fileName);
    }

    public static ImageResource2 createEmpty(int w, int h, String customSafeNamePart) {
        return createBlank(w, h, customSafeNamePart);
    }

    /**
     * Verlauf von oben nach unten, see {@link #createGradient(int, int, Color, Color, Color, Color, int)}
     */
    public static ImageResource2 createVerticalGradientImage(int width, int height, Color colorTl, Color colorAmidY, Color colorBmidY, Color colorBr, int splitY) {
        return createGradient(width, height, colorTl, colorAmidY, colorBmidY, colorBr, splitY);
    }

    /**
     * Verlauf von links nach rechts, see {@link #createGradientX(int, int, Color, Color, Color, Color, int)}
     */
    public static ImageResource2 createHorizontalGradientImage(int width, int height, Color colorTl, Color colorAmidX, Color colorBmidX, Color colorBr, int splitX) {
        return createGradientX(width, height, colorTl, colorAmidX, colorBmidX, colorBr, splitX);
    }

    /**
     * Das Quellbild mit seinen Bildinformationen
     */
    public CachedImage getData() {
        return getImageData().getSourceImage();
    }

    /**
     * see {@link #getData()}
     */
    public CachedImage getImageSource() {
        return getData();
    }

    /**
     * Die Bildinformationen des Quellbildes
     */
    public ImageInformation getImageInfo() {
        return getData().getImageInformation();
    }

    /**
     * see {@link #getImageInfo()}
     */
    public ImageInformation getImageSpec() {
        return getImageInfo();
    }

    /**
     * The transparent 1x1 placeholder, see {@link ImageConverterSettings#getTransparentResource()}
     */
    public static ImageResource2 getTransparentResource() {
        return ImageConverterSettings.getTransparentResource();
    }

    /**
     * Der Bildinhalt, see {@link #getImageContent()}
     */
    public CachedImage getFileData() {
        return getImageContent();
    }

    /**
     * Protected hook behind getImageData; every access method here reaches the entry through it.
     */
    protected ResourceEntry getEntry() {
        return imageData;
    }

    /**
     * Der Bildinhalt, see {@link #getImageContent()}
     */
    public CachedImage toBinary() {
        return getImageContent();
    }

    /**
     * Lädt den Bildinhalt, falls er noch nicht geladen ist.
     */
    public void ensureLoaded() {
        // Only the call matters; the returned content is discarded.
        getImageContent();
    }

    /**
     * Liefert true, wenn ein Bild mit Inhalt geladen ist, see {@link #hasRealContent()}
     */
    public boolean isLoaded() {
        return hasRealContent();
    }

    public String getName() {
        return getSafeName();
    }

    public String getImageName() {
        return getSafeName();
    }

    public String getImageUrl() {
        return getWebUrl();
    }

    public String getResourceName() {
        return getWebUrl();
    }

    public String getSource() {
        return getWebUrl();
    }

    /**
     * Web-URL des um den Faktor skalierten Bildes, see {@link #getWebUrlWithScale(double)}
     */
    public String scale(double scale) {
        return getWebUrlWithScale(scale);
    }

    public BufferedImage getImage() {
        return getBufferedImage();
    }

    public ImageIcon getSwingIcon() {
        return getImageIcon();
    }

    public ImageIcon toSwingIcon() {
        return getImageIcon();
    }

    public ImageIcon toIcon() {
        return getImageIcon();
    }

    public ImageIcon createImageIcon(boolean grey) {
        return getImageIcon(grey);
    }

    public ImageIcon getDisabledImageIcon(boolean grey) {
        return getImageIcon(grey);
    }

    public ImageResource2 createDisabledIcon() {
        return getGrayedOut();
    }

    public ImageResource2 createDisabledImage() {
        return getGrayedOut();
    }

    public ImageResource2 getDisabledImage() {
        return getGrayedOut();
    }

    public ImageResource2 getDisabledVersion() {
        return getGrayedOut();
    }

    public ImageResource2 rotate(int angleDegrees) {
        return getRotated(angleDegrees);
    }

    /**
     * Kopie dieses Bildes mit demselben Inhalt
     */
    public ImageResource2 copy() {
        // The id comes from the safe name and the content hash, so repeated copies of unchanged
        // content return one cached object rather than new ones.
        return fromBytes(getImageContent().getContent(), null, getSafeName(), suppressMissingError);
    }

    public ImageResource2 createCopy() {
        return copy();
    }

    /**
     * Bild mit invertierten Farben (der Alphakanal bleibt erhalten)
     */
    public ImageResource2 createInverted() {
        BufferedImage source = getBufferedImage();
        BufferedImage inverted = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_ARGB);
        // getRGB returns pixels in the default ARGB model, whatever the source buffer type.
        for (int y = 0; y < source.getHeight(); y++) {
            for (int x = 0; x < source.getWidth(); x++) {
                int argb = source.getRGB(x, y);
                // Keeps the top alpha byte and flips the low 24 color bits; for example 0x80FF0000
                // becomes 0x8000FFFF.
                inverted.setRGB(x, y, (argb & 0xFF000000) | (~argb & 0x00FFFFFF));
            }
        }
        return fromImage(inverted, getSafeName() + "_inverted");
    }

    public ImageResource2 getScaled(String requestedMimeType, String requestedPixelType, int maxWidth, int maxHeight) {
        return getVariant(requestedMimeType, requestedPixelType, maxWidth, maxHeight);
    }

    public ImageResource2 getScaledInstance(String requestedMimeType, String requestedPixelType, int maxWidth, int maxHeight) {
        return getVariant(requestedMimeType, requestedPixelType, maxWidth, maxHeight);
    }

    public ImageResource2 getScaledImage(String requestedMimeType, String requestedPixelType, int maxWidth, int maxHeight) {
        return getVariant(requestedMimeType, requestedPixelType, maxWidth, maxHeight);
    }

    public ImageResource2 getScaledVariant(String requestedMimeType, String requestedPixelType, int maxWidth, int maxHeight) {
        return getVariant(requestedMimeType, requestedPixelType, maxWidth, maxHeight);
    }

    public ImageResource2 scale(String requestedMimeType, String requestedPixelType, int maxWidth, int maxHeight) {
        return getVariant(requestedMimeType, requestedPixelType, maxWidth, maxHeight);
    }

    public ImageResource2 createScaledImage(String requestedMimeType, String requestedPixelType, int maxWidth, int maxHeight, boolean bestFitOnly,
                                           boolean detectTransparentAreas) {
        return getVariant(requestedMimeType, requestedPixelType, maxWidth, maxHeight, bestFitOnly, detectTransparentAreas);
    }

    public ImageResource2 convert(String requestedMimeType, String requestedPixelType, Dimension maxSize) {
        // Only the width and height fields of the Dimension are used.
        return getVariant(requestedMimeType, requestedPixelType, maxSize.width, maxSize.height);
    }

    public ImageResource2 convert(String requestedMimeType, String requestedPixelType, double scale, boolean bestFitOnly, boolean detectTransparentAreas,
                                  boolean suppressMissingError) {
        // Through getVariantByScale, this overload also stores suppressMissingError on this
        // resource.
        return getVariantByScale(requestedMimeType, requestedPixelType, scale, bestFitOnly, detectTransparentAreas, suppressMissingError);
    }

    public ImageResource2 convertTo(String requestedMimeType, String requestedPixelType, double scale) {
        return getVariantByScale(requestedMimeType, requestedPixelType, scale);
    }

    public void drawImage(Graphics g, int x, int y, int width, int height, boolean bestFitOnly, boolean detectTransparentAreas) {
        draw(g, x, y, width, height, bestFitOnly, detectTransparentAreas);
    }

    public void drawScaled(Graphics g, int x, int y, int width, int height, boolean bestFitOnly, boolean detectTransparentAreas) {
        draw(g, x, y, width, height, bestFitOnly, detectTransparentAreas);
    }

    public void paint(Graphics g, int x, int y, int width, int height) {
        draw(g, x, y, width, height);
    }

    public void paintImage(Graphics g, int x, int y, int width, int height) {
        draw(g, x, y, width, height);
    }

    public void paintScaled(Graphics g, int x, int y, int width, int height) {
        draw(g, x, y, width, height);
    }

    /**
     * Zeichnet das Bild auf die übergebene Größe gestreckt; eine negative Breite bzw. Höhe steht für die
     * Breite bzw. Höhe des Bildes.
     */
    public void drawStretched(Graphics g, int x, int y, int width, int height) {
        // Example: width -1 and height 40 draw the image at its own width and 40 pixels high,
        // through the scaled draw.
        draw(g, x, y, (width < 0) ? getWidth() : width, (height < 0) ? getHeight() : height);
    }

    /**
     * see {@link #drawStretched(Graphics, int, int, int, int)}
     */
    public void paintStretched(Graphics2D g, int x, int y, int width, int height) {
        // Takes a Graphics2D but forwards it as plain Graphics.
        drawStretched(g, x, y, width, height);
    }
}
