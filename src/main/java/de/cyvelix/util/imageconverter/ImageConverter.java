package de.cyvelix.util.imageconverter;

import com.lowagie.text.pdf.codec.Base64;
import com.sun.istack.NotNull;
import com.sun.istack.Nullable;

import de.cyvelix.util.BaseEvent;
import de.cyvelix.util.HexCodec;
import de.cyvelix.util.Utils;
import de.cyvelix.util.cache.pool.ObjectFactory;
import de.cyvelix.util.cache.pool.ObjectPool;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.misc.CharsetCodec;
import de.cyvelix.util.imageconverter.fallback.FallbackImageConverter;
import de.cyvelix.util.imageconverter.commonsimaging.CommonsImagingConverter;
import de.cyvelix.util.imageconverter.graphicsmagick.GraphicsMagickConverter;
import de.cyvelix.util.imageconverter.imagegear.ImageGearConverter;
import de.cyvelix.util.imageconverter.imagemagick.ImageMagickConverter;
import de.cyvelix.util.imageconverter.imageio.ImageIoConverter;
import de.cyvelix.util.imageconverter.jai.JaiConverter;
import de.cyvelix.util.imageconverter.pngtiling.PngTiler;
import de.cyvelix.util.j2ee.logging.AuthLogger;
import de.cyvelix.util.j2ee.logging.ConsoleLogger;
import de.cyvelix.util.system.SystemUtils;
import de.cyvelix.util.misc.ZipUtils;
import de.cyvelix.util.security.CipherWrapper;
import de.cyvelix.util.security.cipher.CipherConstants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.UnknownFormatConversionException;
import java.util.concurrent.TimeoutException;

import jdk.jfr.Category;
import jdk.jfr.Label;
import jdk.jfr.Name;

/**
 * Factory class to build an {@link ImageConverterBase}.
 * Static method to encode DataURLs.
 * Contains logic to detect and fall back to possible converters.
 * <br>
 * Resource collector for tiling, access to libs to convert images.
 */
public class ImageConverter {

    // Pool of ciphers used for the cache file contents
    private static ObjectPool<CipherWrapper> converterPool = new ObjectPool<>(250, new ObjectFactory() {
        public CipherWrapper createCipher() {
            return new CipherWrapper("Auto", CipherConstants.ALGORITHM, CipherConstants.IV, CipherConstants.SALT);
        }

        @Override
        public Object create() {
            return createCipher();
        }
    });

    /**
     * Test if bytes are JPEG or PNG and encodes them into a DataURL.
     *
     * @param imageData The image bytes to convert
     * @return The DataURL in the form of "data:image/png;base64,..." or "data:image/jpeg;base64,..."
     */
    public static String toDataUri(final byte[] imageData) {
        String retVal;
        // JPEG is checked before PNG. Any other format throws an unchecked exception, so callers
        // must handle it or pre-check the bytes.
        if (CharsetCodec.isJpeg(imageData)) {
            retVal = "data:image/jpeg;base64," + Base64.encodeBytes(imageData);
        } else if (CharsetCodec.isPng(imageData)) {
            retVal = "data:image/png;base64," + Base64.encodeBytes(imageData);
        } else {
            throw new UnknownFormatConversionException("Unknown type for image, use JPEG or PNG.");
        }
        return retVal;
    }

    private boolean cacheTiles;
    private String imageCacheDir = "";
    private boolean imageCacheChecked = false;
    private boolean imageCacheWritable = false;

    private String globalCacheDir = "";
    private boolean globalCacheChecked = false;
    private boolean globalCacheWritable = false;

    private boolean legacyCacheEnabled; // defines if a V2-folder should used with its own naming conventions
    private boolean legacyCacheFound; // if a "V2" folder exists, it can be used for readings and writings

    private boolean saveConversionErrors = false;
    private int conversionTimeOut = 20000; // ms per conversion by the external tools
    private Map<ImageConverterType, ImageConverterBase> converterCache = new Hashtable<>(); // Threadsafe
    private AuthLogger logger;

    private boolean imageMagickAvailable = false;
    private String imageMagickPath = null;
    private boolean graphicsMagickAvailable = false;
    private String graphicsMagickPath = null;
    private int processCount = -1;
    private NativeConverterScaleMode scaleMode = NativeConverterScaleMode.FAST_SPEED_LOW_QUALITY;

    /**
     * Create a new ImageConverter instance which will use the default converter and fall back converters.
     *
     * @param logger            A {@link AuthLogger logger} to log events.
     * @param imageMagickPath   Path/name to ImageMagick executable.
     * @param graphicsMagickPath Path/name to GraphicsMagick executable.
     * @param processCount      How many processes can be run in parallel.
     */
    public ImageConverter(@Nullable final AuthLogger logger, final String imageMagickPath, final String graphicsMagickPath,
                          final boolean imageMagickAvailable, final boolean graphicsMagickAvailable, final int processCount) {
        // A null logger is replaced so the rest of the class can log without null checks.
        if (logger == null) {
            this.logger = new ConsoleLogger();
        } else {
            this.logger = logger;
        }
        this.imageMagickPath = imageMagickPath;
        this.imageMagickAvailable = imageMagickAvailable;
        this.graphicsMagickPath = graphicsMagickPath;
        this.graphicsMagickAvailable = graphicsMagickAvailable;
        this.processCount = processCount;
    }

    public ImageConverter(final AuthLogger logger, int processCount) {
        if (logger == null) {
            this.logger = new ConsoleLogger();
        } else {
            this.logger = logger;
        }
        this.processCount = processCount;
        // Locates the external tools at construction time. Availability is fixed from here on and
        // decides which converters getConverter can build.
        this.graphicsMagickPath = ConverterLocator.findConverterPath(SeparateProcessConverter.CONVERTER.GM, true, true);
        graphicsMagickAvailable = this.graphicsMagickPath != null;
        this.imageMagickPath = ConverterLocator.findConverterPath(SeparateProcessConverter.CONVERTER.IM);
        imageMagickAvailable = this.imageMagickPath != null;
        this.logger.info("GraphicsMagick found: " + graphicsMagickAvailable + (graphicsMagickAvailable ? " "
                + "(" + this.graphicsMagickPath + ")" : ""));
        this.logger.info("ImageMagick found: " + imageMagickAvailable + (imageMagickAvailable ? " "
                + "(" + this.imageMagickPath + ")" : ""));
        if (!graphicsMagickAvailable && !imageMagickAvailable) {
            this.logger.warn("Both GraphicsMagick and ImageMagick could not be found! Using JRE " +
                             "fallback which can cause performance, memory and image conversion problems.");
        }
    }

    /**
     * Sets if Cache will be synced with v2 Cache
     */
    public void setLegacyCacheEnabled(final boolean legacyCacheEnabled) {
        this.legacyCacheEnabled = legacyCacheEnabled;
    }

    /**
     * Returns a {@link ImageConverterBase} for the provided type.
     *
     * @param type The {@link ImageConverterType#getDefault() default}, {@link ImageConverterType#IMAGEIO ImageIO},
     *             {@link ImageConverterType#COMMONS_IMAGING Apache Commons Imaging}, {@link ImageConverterType#ACCUSOFT Accusoft},
     *             {@link ImageConverterType#IMAGEMAGICK ImageMagick}, {@link ImageConverterType#GRAPHICSMAGICK GraphicsMagick}
     *             converter
     * @return The {@link ImageConverterBase} for the provided type
     * @throws ImageConverterException if type is unknown
     */
    public ImageConverterBase getConverter(final ImageConverterType type) throws ImageConverterException {
        // The check and the insert run under one lock, so each type gets exactly one converter per
        // instance. A failed construction leaves the cache unchanged, and the next call tries
        // again.
        synchronized (converterCache) {
            ImageConverterBase retVal = converterCache.get(type);
            if (retVal == null) {
                if (type.equals(ImageConverterType.DEFAULT)) {
                    retVal = new FallbackImageConverter(this, imageMagickAvailable, graphicsMagickAvailable, logger);
                } else if (type.equals(ImageConverterType.ACCUSOFT)) {
                    retVal = new ImageGearConverter(this, logger);
                } else if (type.equals(ImageConverterType.IMAGEMAGICK)) {
                    // Disabled external tools fail with an exception instead of silently falling
                    // back.
                    if (imageMagickAvailable) {
                        retVal = new ImageMagickConverter(this, imageMagickPath, logger);
                    } else {
                        throw new ImageConverterException("Detection/Converter: '" + type + "' known but disabled");
                    }
                } else if (type.equals(ImageConverterType.GRAPHICSMAGICK)) {
                    if (graphicsMagickAvailable) {
                        retVal = new GraphicsMagickConverter(this, graphicsMagickPath, logger);
                    } else {
                        throw new ImageConverterException("Detection/Converter: '" + type + "' known but disabled");
                    }
                } else if (type.equals(ImageConverterType.IMAGEIO)) {
                    retVal = new ImageIoConverter(this, logger);
                } else if (type.equals(ImageConverterType.JAI)) {
                    retVal = new JaiConverter(this, logger);
                } else if (type.equals(ImageConverterType.COMMONS_IMAGING)) {
                    retVal = new CommonsImagingConverter(this, logger);
                } else {
                    throw new ImageConverterException("Detection/Converter: '" + type + "' unknown");
                }
                converterCache.put(type, retVal);
            }
            return retVal;
        }
    }

    /**
     * Returns the number of allowed processes.
     *
     * @return number of allowed processes
     */
    public int getProcessCount() {
        return this.processCount;
    }

    /**
     * Controls the used image scaler algorithm.
     *
     * @param scaleMode The {@link NativeConverterScaleMode scale mode}
     */
    public void setScaleMode(final NativeConverterScaleMode scaleMode) {
        // Null is ignored, so the mode always holds a value. The mode also selects the cache
        // directory through getCacheVersion.
        if (scaleMode != null) {
            this.scaleMode = scaleMode;
        }
    }

    /**
     * @return The current {@link NativeConverterScaleMode scale mode}
     */
    public NativeConverterScaleMode getScaleMode() {
        return scaleMode;
    }

    private byte[] headerBytes(final String mimeType) {
        if (mimeType.equals("image/png")) {
            return new byte[] { (byte)137, (byte)80, (byte)78, (byte)71, (byte)13, (byte)10, (byte)26, (byte)10 };
        } else if (mimeType.equals("image/jpeg")) {
            return new byte[] { (byte)255, (byte)216, (byte)255 };
        } else if (mimeType.equals("image/gif")) {
            return new byte[] { (byte)'G', (byte)'I', (byte)'F' };
        } else {
            return null;
        }
    }

    private byte[] trailerBytes(final String mimeType) {
        if (mimeType.equals("image/png")) {
            return new byte[] { 73, 69, 78, 68, (byte)0xAE, 0x42, 0x60, (byte)0x82 };
        } else if (mimeType.equals("image/jpeg")) {
            return new byte[] { (byte)255, (byte)217 };
        } else if (mimeType.equals("image/gif")) {
            return new byte[] { (byte)0, (byte)';' };
        } else {
            return null;
        }
    }

    /**
     * Splits the image into tiles of {@code tileLength} x {@code tileLength}.
     *
     * @param srcImageBytes The image to split into tiles
     * @param srcMimeType   The mime type of the provided image
     * @param tileLength    The tile size
     * @param subtype       The target mime type of the tiles
     * @param scaleFactor   The scale factor for the tiles
     * @param maxWidth      The maximum width of an image
     * @param maxHeight     The maximum height of an image
     * @return The image as an array of ImageContents
     * @throws ImageConverterException if the tiling fails
     */
    public ImageContent[] tileImage(final byte[] srcImageBytes, final String srcMimeType, final int tileLength, final String subtype,
                                    final double scaleFactor, final int maxWidth, final int maxHeight,
                                    final boolean rotate, final boolean scaleLarger) throws ImageConverterException, IOException {
        return tileImageWithTypes(ImageConverterType.DEFAULT, ImageConverterType.DEFAULT, srcImageBytes, srcMimeType, tileLength,
                                  subtype, scaleFactor, maxWidth, maxHeight, rotate, scaleLarger);
    }

    /**
     * Tiles the given input image and returns the tiles as byte array.
     *
     * @param scaleType    The converter used for scaling.
     * @param tileType     The converter used for tiling.
     * @param srcImageBytes           The input image.
     * @param srcMimeType  Describes the input image data.
     * @param tileLength   The target tile size. The image will be scaled, so all tiles in width and height have this edge length.
     * @param noCache      The target mime type of the tiles.
     * @param width        Set the target picture width.
     * @param height       Set the target picture height.
     * @return The tiles of the image as {@link ImageContent}.
     * @throws ImageConverterException if the tiling process fails or is aborted by timeout.
     */
    public ImageContent[] tileImageWithTypes(final ImageConverterType scaleType, final ImageConverterType tileType, final byte[] srcImageBytes,
                                             final String srcMimeType, final int tileLength, final String noCache, final double scaleFactor,
                                             final int width, int height, final boolean rotate, final boolean scaleLarger) throws ImageConverterException, IOException {
        // The MD5 of the source bytes is the cache key. Identical input bytes share cache entries
        // regardless of where they came from.
        final String md5 = md5Hex(srcImageBytes);
        ImageInformation orgImgInfo = new ImageInformation();
        final ImageConverterBase imageConverter = getConverter(ImageConverterType.getDefault());
        synchronized (this) {
            imageConverter.getImageInformation(srcImageBytes, srcMimeType, orgImgInfo);
        }

        // Falls min. Width oder Height definiert sind, Picture niemals größer als max. Width und Height skalieren
        Dimension dimension = CharsetCodec.fitDimension(orgImgInfo.getSourceWidth(), orgImgInfo.getSourceHeight(), width, height);
        final int scaleWidth = dimension.width;
        final int scaleHeight = dimension.height;

        // Rounds up so that partial edge tiles get their own cell. For example, a width of 1000
        // with tileLength 256 gives 1000/256 = 3.9, so 4 tiles across. A tileLength of 0 yields
        // Infinity, which casts to Integer.MAX_VALUE.
        final int tilesAcross = (int)Math.ceil((double)scaleWidth / tileLength);
        final int tilesVertical = (int)Math.ceil((double)scaleHeight / tileLength);

        // Erzeugen des leeren Rückgabeobjektes
        ImageContent[] retVal = new ImageContent[tilesAcross * tilesVertical];

        // Prüfen ob alle Tiles im Cache liegen
        if (isCachingEnabled()) {
            boolean hasAllTiles = true;
            // The outer condition stops scanning rows after a miss, because the break only leaves
            // the inner loop.
            for (int y = 0; (y < tilesVertical) && hasAllTiles; y++) {
                for (int x = 0; x < tilesAcross; x++) {
                    ImageContent tileImg = getCachedImage(md5, srcMimeType, scaleWidth, scaleHeight, false, noCache, "subtype_unknown", scaleFactor, tileLength, new Point(x, y), rotate, scaleLarger);
                    if (tileImg != null) {
                        // Row-major index. With 4 tiles across, tile (x=1, y=2) lands at 2*4+1 =
                        // 9. Writers of retVal must use the same formula.
                        retVal[(y * tilesAcross) + x] = tileImg;
                    } else {
                        hasAllTiles = false;
                        // A single missing tile discards the tiles found so far, so the whole grid
                        // is regenerated rather than mixed with cached parts.
                        retVal = new ImageContent[tilesAcross * tilesVertical]; // Leeres Array erzeugen für evt. späteres Befüllen
                        break;
                    }
                }
            }
            if (hasAllTiles) {
                return retVal;
            }
        }

        // Ab hier ist klar, daß nicht alle Tiles im Cache liegen
        synchronized (this) { // TODO: entfernen?!
            logger.info("start scaling and tiling to " + scaleWidth + "x" + scaleHeight + " mime: \"" + noCache + "\"");
            ByteArrayOutputStream scaleOutputStream = new ByteArrayOutputStream();
            logger.info("image scaling via: " + scaleType + " - START");
            // Scales the full image first, with fixed quality 0.85 and without cache use. The
            // tiler then works only on these scaled bytes.
            convertImageWithTypes(scaleType, scaleType, scaleType, scaleType, srcImageBytes, srcMimeType,
                                  scaleOutputStream, scaleWidth, scaleHeight, false, ImageConverterScaleMode.BICUBIC,
                                  noCache, "subtype_unknown", 0.85, orgImgInfo, false, rotate, false,
                                  false);
            byte[] scaleRetBytes = scaleOutputStream.toByteArray();
            logger.info("image scaling via: " + scaleType + " - END (Image size: " + scaleRetBytes.length + " bytes)");

            ConvertibleImage scaledImage = null;
            try {
                final ImageConverterBase converterTile = getConverter(tileType);
                ByteArrayOutputStream tileOutputStream = new ByteArrayOutputStream();
                logger.info("image tiling start via: " + tileType);

                boolean needsFallback = true;

                boolean hasPngjTiles = false;

                // =======================================================================================================================================================
                // fast path when fallback converter is used (use PNGJ!)
                if (converterTile instanceof FallbackImageConverter) {
                    try {
                        PngTiler tiler = new PngTiler();
                        ByteArrayInputStream pngInputStream = new ByteArrayInputStream(scaleRetBytes);
                        logger.info("image tiling via PNGJ - START");
                        tiler.splitIntoTiles(tileLength, tileOutputStream, pngInputStream, scaleLarger);
                        logger.info("image tiling via PNGJ - END");
                        hasPngjTiles = true;
                        needsFallback = false;
                    } catch (Throwable tiny) {
                        logger.info("image tiling via PNGJ failed - falling back"); // TODO: Throwable sinnvoll?? bei PNGJ?!
                        needsFallback = true;
                    }
                }
                // =======================================================================================================================================================
                if (needsFallback) {
                    // The scaled bytes are re-read with the source mime type, even though they
                    // were written as noCache by the scaling step.
                    scaledImage = converterTile.createImage2(scaleRetBytes, srcMimeType, orgImgInfo);
                    converterTile.setQuality(scaledImage, tileLength);
                    logger.info("image tiling fallback via: " + tileType + " - START");
                    converterTile.convert(scaledImage, tileOutputStream, noCache, "subtype_unknown", scaleFactor, false);
                    logger.info("image tiling fallback via: " + tileType + " - END");
                    hasPngjTiles = false;
                }

                tileOutputStream.flush();
                byte[] tileRetBytes = tileOutputStream.toByteArray();

                // PNGJ output uses the length-prefixed raw layout. The converter output is a
                // concatenation of images that must be split by header and trailer, so the two
                // need different parsers.
                if (hasPngjTiles) {
                    storeRawTiles(tileLength, tileLength, noCache, scaleFactor, orgImgInfo, tilesAcross, tilesVertical, retVal, md5, scaleWidth, scaleHeight, tileRetBytes, rotate, scaleLarger);
                } else {
                    storeZipTiles(tileLength, tileLength, noCache, scaleFactor, orgImgInfo, tilesAcross, tilesVertical, retVal, md5, scaleWidth, scaleHeight, tileRetBytes, rotate, scaleLarger);
                }
                // Bundles the loose tile files just written into one zip, but only if at least one
                // cache directory accepts writes.
                if (isCachingEnabled() && (isImageCacheWritable() || isGlobalCacheWritable())) {
                    writeTileCache(tileLength, noCache, scaleFactor, md5, scaleWidth, scaleHeight, rotate, scaleLarger);
                }
                logger.info("image tiled via: " + tileType);
            } catch (final TimeoutException te) {
                throw new ImageConverterException("TimeoutException thrown", te);
            } finally {
                // Releases converter-held image resources on every path, including failures.
                if (scaledImage != null) {
                    scaledImage.flush();
                }
            }
        }
        return retVal;
    }

    private void writeTileCache(final int tileLength, final String noCache, final double scaleFactor, final String md5, final int scaleWidth, final int scaleHeight, final boolean rotateImages, boolean scaleLarger) {
        String cacheFileName = buildCacheFileName(md5, scaleWidth, scaleHeight, false, noCache, "subtype_unknown", scaleFactor, tileLength, new Point(0, 0), rotateImages, scaleLarger);
        String zipFileName = buildTileZipName(scaleWidth, scaleHeight, noCache, scaleFactor, tileLength, rotateImages, scaleLarger);

        final DWFile imageDir = resolveCacheFile(getCacheDirectory(false, false), cacheFileName, zipFileName).getParentDir();
        String fileNamePrefix = buildCacheKeyBase(scaleWidth, scaleHeight, false, noCache, "subtype_unknown", scaleFactor, rotateImages, scaleLarger);
        final String fileSuffix = "_" + tileLength + ".tile";
        final String infoSuffix = "_" + tileLength + ".tileinfo";
        final String infoSuffixOld = "_" + tileLength + ".info";
        // Collects the loose per-tile content and info files for this size and tile length,
        // including old ".info" names. Their prefix must match buildCacheKeyBase and their
        // suffixes must match buildCacheFileName, or tiles are left out of the zip.
        File[] matchedFiles = imageDir.listFiles((final File fileToCheck, final String name) -> {
            return name.startsWith(fileNamePrefix) && (name.endsWith(fileSuffix) || name.endsWith(infoSuffix) || name.endsWith(infoSuffixOld));
        });
        // listFiles returns null when the directory is missing or unreadable. In that case nothing
        // is zipped and the loose files stay.
        if (matchedFiles == null) {
            logger.warn("Caching image error: cache files can't be listed: " + imageDir.getAbsolutePath());
        } else {
            final List<String> fileNamesForZip = new ArrayList<>(matchedFiles.length);
            for (File matchedFile : matchedFiles) {
                fileNamesForZip.add(matchedFile.getName());
            }
            DWFile zipFile = DWFile.child(imageDir, buildTileZipName(scaleWidth, scaleHeight, noCache, scaleFactor, tileLength,
                                                                     rotateImages, scaleLarger).toString());
            try {
                // Alle Tiles verpacken
                ZipUtils.compressFilesToZip(zipFile.getAbsolutePath(), imageDir.getAbsolutePath(), fileNamesForZip);
                // The loose tiles are deleted only after the zip was written. A failed zip leaves
                // them in place.
                for (File file : matchedFiles) {
                    DWFile.ofFile(file).delete();
                }
                // The zip is mirrored to the global cache only when both caches are writable. With
                // only one writable, the zip was already written into that one.
                if (isImageCacheWritable() && isGlobalCacheWritable()) {
                    zipFile.copyTo(resolveCacheFile(getCacheDirectory(false, true), cacheFileName, zipFileName), false);
                }
            } catch (Exception e) {
                logger.error("Caching image error", e);
            }
        }
    }

    /**
     * Resolves the zip file in the directory of the given cache file.
     */
    private DWFile resolveCacheFile(DWFile resultDir, final String cacheFileName, final String zipFileName) {
        // The directory comes from the cache file name (the MD5-derived subfolder). The zip
        // therefore sits next to the per-image files.
        resultDir = DWFile.child(resultDir, cacheFileName).getParentDir();
        return DWFile.child(resultDir, zipFileName);
    }

    private void storeZipTiles(final int tileLength, final int tileLength2, final String noCache, final double scaleFactor, final ImageInformation orgImgInfo, final int tilesAcross, final int tilesVertical, final ImageContent[] retVal, final String md5, final int scaleWidth, final int scaleHeight, final byte[] tileRetBytes, boolean rotateImages, boolean scaleLarger) throws IOException {
        final byte[] header = headerBytes(noCache);
        final byte[] trailer = trailerBytes(noCache);
        byte[] tileImgBytes;
        // Bytes nun wie erwartet, in einzelne Kacheln portionieren
        if (header != null) {
            int tileIndex = 0;
            // Each Point holds the start (x) and the inclusive end (y) of one embedded image,
            // located by its header and trailer bytes. Tiles are taken in row-major order.
            List<Point> positions = Utils.findAllPositions(header, trailer, tileRetBytes);
            for (int y = 0; y < tilesVertical; y++) {
                for (int x = 0; x < tilesAcross; x++) {
                    if (tileIndex < positions.size()) {
                        int startPos;
                        Point pos = positions.get(tileIndex++);
                        startPos = pos.x;
                        // The end offset is inclusive, hence +1. For example, a Point of (100,
                        // 199) gives 100 bytes.
                        tileImgBytes = new byte[pos.y - pos.x + 1];
                        System.arraycopy(tileRetBytes, startPos, tileImgBytes, 0, tileImgBytes.length);
                        if (scaleLarger) {
                            // Re-encodes each tile through PNGJ when scaleLarger is set. The tile
                            // must already be PNG for rewritePng to accept it.
                            tileImgBytes = reencodeWithPngj(tileImgBytes);
                        }
                    } else {
                        // Fewer embedded images than grid cells ends only the current row. The
                        // remaining cells of that row stay null in retVal.
                        break;
                    }
                    ImageInformation imageInformation = new ImageInformation();
                    imageInformation.populate(1.0, orgImgInfo.getSourceWidth(), orgImgInfo.getSourceHeight(), tileLength, tileLength2, noCache, "subtype_unknown", orgImgInfo.getDpiX(), orgImgInfo.getDpiY(), orgImgInfo.getColorDepth(), x, y, null);
                    retVal[(y * tilesAcross) + x] = new ImageContent(tileImgBytes, imageInformation);
                    if (isCachingEnabled()) {
                        ImageContent tileImg = new ImageContent(tileImgBytes, imageInformation);
                        writeCache(md5, tileImg, scaleWidth, scaleHeight, noCache, "subtype_unknown", false, tileLength, tileImg.getImageInformation().getTile(), scaleFactor, rotateImages, scaleLarger);
                    }
                }
            }
        } else {
            // Only the three mime types known to headerBytes can be split. Any other target type
            // fails here after the whole image has already been scaled and converted.
            throw new RuntimeException("MimeType '" + noCache + "' not possible!");
        }
    }

    private void storeRawTiles(final int tileLength, final int tileLength2, final String noCache, final double scaleFactor, final ImageInformation orgImgInfo, final int tilesAcross, final int tilesVertical, final ImageContent[] retVal, final String md5, final int scaleWidth, final int scaleHeight, final byte[] tileRetBytes, boolean writeTileInfos, boolean scaleLarger) {
        int startPos = 0;
        byte[] tileImgBytes;
        byte[] tmpLenBytes;
        int curTileLength;
        // Bytes nun wie erwartet, in einzelne Kacheln portionieren
        for (int y = 0; y < tilesVertical; y++) {
            for (int x = 0; x < tilesAcross; x++) {
                // Raw tile stream layout: each tile is a 10-byte ASCII decimal length followed by
                // that many image bytes. For example, "0000001234" followed by 1234 bytes, then
                // the next header. When fewer than 10 bytes remain, the tile gets an empty array
                // instead of null.
                if (startPos + 10 <= tileRetBytes.length) {
                    tmpLenBytes = new byte[10];
                    System.arraycopy(tileRetBytes, startPos, tmpLenBytes, 0, 10);
                    startPos += 10;
                    // A header that is not a decimal number makes parseInt throw
                    // NumberFormatException, which is not caught here.
                    curTileLength = Integer.parseInt(new String(tmpLenBytes));
                    tileImgBytes = new byte[curTileLength];
                    if (curTileLength > 0) {
                        // A declared length longer than the remaining data yields an empty tile.
                        // startPos still advances by the declared length, so every following tile
                        // also fails the bounds check.
                        if (startPos + curTileLength <= tileRetBytes.length) {
                            System.arraycopy(tileRetBytes, startPos, tileImgBytes, 0, curTileLength);
                        } else {
                            tileImgBytes = new byte[0];
                            logger.warn("Image byte array too short at tile (" + x + ", " + y + ") with width " + scaleWidth + " and height " + scaleHeight + " for extracted length " + curTileLength + " (image hash: " + md5 + ")");
                        }
                    }
                    startPos += curTileLength;
                } else {
                    // Auf jeden Fall ein leeres ImageContent Obj erzeugen, damit bei evt. Problemen kein NullPointer fliegt
                    tileImgBytes = new byte[0];
                    logger.warn("Image byte array too short for tile (" + x + ", " + y + ") with width " + scaleWidth + " and height " + scaleHeight + " (image hash: " + md5 + ")");
                }

                ImageInformation imageInformation = new ImageInformation();
                imageInformation.populate(1.0, orgImgInfo.getSourceWidth(), orgImgInfo.getSourceHeight(), tileLength, tileLength2, noCache, "subtype_unknown", orgImgInfo.getDpiX(), orgImgInfo.getDpiY(), orgImgInfo.getColorDepth(), x, y, null);

                // Bei Bedarf direkt Cachen
                retVal[(y * tilesAcross) + x] = new ImageContent(tileImgBytes, imageInformation);
                if (isCachingEnabled()) {

                    ImageContent tileImg = new ImageContent(tileImgBytes, imageInformation);
                    writeCache(md5, tileImg, scaleWidth, scaleHeight, noCache, "subtype_unknown", false, tileLength, tileImg.getImageInformation().getTile(), scaleFactor, writeTileInfos, scaleLarger);
                }
            }
        }
    }

    private byte[] reencodeWithPngj(byte[] tileImgBytes) throws IOException {
        PngTiler tiler = new PngTiler();
        ByteArrayOutputStream rewriterOut = new ByteArrayOutputStream();
        ByteArrayInputStream rewriterIn = new ByteArrayInputStream(tileImgBytes);
        tiler.rewritePng(rewriterOut, rewriterIn);
        rewriterOut.flush();
        tileImgBytes = rewriterOut.toByteArray();
        return tileImgBytes;
    }

    public static String md5Hex(final byte[] data) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(data);
            return HexCodec.toHex(bytes);
        } catch (final NoSuchAlgorithmException nsae) {
            throw new InternalError("MD5 not supported");
        }
    }

    /**
     * Convert an image and write to the output stream.
     *
     * @param imageBytes          The source image
     * @param version             The source mime type of the image
     * @param noCache             mime type for look up in cache, writing out the image
     * @param oos                 The stream to write the converted image
     * @param width               Sets the target width of the returned image
     * @param height              Sets the target height of the returned image
     * @param rotate              If {@code true} image will be turned
     * @param subtype             The target subtype of the input image
     * @param scale               The scale factor
     * @param reuseImageInfo      Needs image information to be calculated. This object can be reused, it stores those information inside. If the parameter is not {@code null} it will be reused and returned, a new instance otherwise.
     * @param useCache            Use cache when available
     * @return The {@link ImageInformation} for the converted image.
     * @throws ImageConverterException if the conversion fails or is aborted by timeout
     */
    public ImageInformation convertImage(final byte[] imageBytes, final String version, final String noCache, final OutputStream oos,
                                         final int width, final int height, final boolean rotate, final String subtype,
                                         final double scale, final ImageInformation reuseImageInfo, final boolean useCache, boolean scaleLarger, boolean increaseTransparency, boolean keepTransparentPixelsTrans) throws ImageConverterException, IOException {
        return convertImageWithTypes(ImageConverterType.DEFAULT, ImageConverterType.DEFAULT, ImageConverterType.DEFAULT, ImageConverterType.DEFAULT,
                                     imageBytes, version, oos, width, height, rotate, ImageConverterScaleMode.BICUBIC, noCache, subtype,
                                     scale, reuseImageInfo, useCache, scaleLarger, increaseTransparency, keepTransparentPixelsTrans);
    }

    /**
     * Convert an image and write to the output stream converting via the specified types.
     *
     * @param readType            The source type used for reading the image information
     * @param imageMangleType     The source type used for reading the image
     * @param scaleType           The source type used for scaling and rotating the image
     * @param writeType           The source type used for writing the image
     * @param imageBytes          The source image
     * @param version             The source mime type of the image
     * @param noCache             The target mime type of the image
     * @param oos                 The stream to write the converted image
     * @param width               Sets the target width of the returned image
     * @param height              Sets the target height of the returned image
     * @param rotate              If {@code true} image will be turned
     * @param scalePadding        The scale mode used for scaling
     * @param subtype             The target subtype of the input image
     * @param scale               The scale factor
     * @param reuseImageInfo      Needs image information to be calculated. This object can be reused, it stores those information inside. If the parameter is not {@code null} it will be reused and returned, a new instance otherwise.
     * @param useCache            Use cache when available
     * @return The {@link ImageInformation} for the converted image.
     * @throws ImageConverterException if the conversion fails or is aborted by timeout
     */
    public ImageInformation convertImageWithTypes(final ImageConverterType readType, final ImageConverterType imageMangleType,
                                                  final ImageConverterType scaleType, final ImageConverterType writeType,
                                                  final @NotNull byte[] imageBytes, final String version, final OutputStream oos, int width,
                                                  int height, final boolean rotate, final ImageConverterScaleMode scalePadding,
                                                  final String noCache, final String subtype, final double scale,
                                                  final @Nullable ImageInformation reuseImageInfo, final boolean useCache,
                                                  boolean scaleLarger, boolean increaseTransparency, boolean keepTransparentPixelsTrans) throws ImageConverterException, IOException {
        // Stays empty unless the cache is used. writeCache below runs under the same condition, so
        // the empty key is never written.
        String md5 = "";
        if (useCache && isCachingEnabled()) {
            md5 = md5Hex(imageBytes);
            // Uses -1 and a null position so the lookup targets the whole-image ".img" entry, not
            // a tile.
            ImageContent imgContent = getCachedImage(md5, version, width, height, rotate, noCache, subtype, scale, -1, null, scaleLarger, increaseTransparency);
            if (imgContent != null) {
                oos.write(imgContent.getContent());
                // When the caller supplied an info object, it is filled in place and returned, so
                // callers may rely on that instance being updated.
                if (reuseImageInfo != null) {
                    reuseImageInfo.copyFrom(imgContent.getImageInformation());
                    return reuseImageInfo;
                } else {
                    return imgContent.getImageInformation();
                }
            }
        }
        // Conversions on one instance are serialised. The cache lookup above runs outside this
        // lock.
        synchronized (this) {
            ConversionEvent event = null;
            try {
                event = new ConversionEvent();
                event.srcLength = imageBytes.length;
                event.writeType = writeType;
                event.destMimeType = noCache;
                event.imageInformation = reuseImageInfo;
                event.begin();
            } catch (NoClassDefFoundError ncdfe) {
                // ok, do not track information via Java Flight Recorder / JFR
            }
            ConvertibleImage convImg = null;
            try {
                ImageInformation retVal;
                if (reuseImageInfo == null) {
                    retVal = new ImageInformation();
                } else {
                    retVal = reuseImageInfo;
                }
                logger.info("getting image information via: " + readType);
                final ImageConverterBase readConverter = getConverter(readType);
                readConverter.getImageInformation(imageBytes, version, retVal);
                logger.info("image information: " + retVal);
                boolean equalMime = retVal.getMimeType().equalsIgnoreCase(noCache);
                // "subtype_unknown" means any subtype is accepted, and it is then written into the
                // info as the requested subtype.
                boolean equalSubtype = subtype.equalsIgnoreCase("subtype_unknown") || retVal.getSubtype().equalsIgnoreCase(subtype);
                if (equalSubtype) {
                    retVal.setSubtype(subtype);
                }
                // Rotation happens only for landscape sources (width > height). The requested box
                // is swapped so scaling fits the image before it is turned.
                boolean needsRotation = rotate && (retVal.getSourceWidth() > retVal.getSourceHeight());
                if (needsRotation) {
                    int storeHeight = height;
                    int storeWidth = width;
                    width = storeHeight;
                    height = storeWidth;
                }
                boolean needsScaling;
                // With scaleLarger, any positive width and height trigger scaling, even upscaling.
                // Otherwise scaling happens only when the source exceeds the box in at least one
                // axis. A zero or negative size disables scaling in both cases.
                if (scaleLarger) {
                    needsScaling = ((width > 0) && (height > 0));
                } else {
                    needsScaling = ((width > 0) && (height > 0)
                                    && ((width < retVal.getSourceWidth()) || (height < retVal.getSourceHeight())));
                }
                // Pass-through: the original bytes are written unchanged and nothing is cached on
                // this path.
                if (equalMime && equalSubtype && !needsRotation && !needsScaling && !increaseTransparency) {
                    logger.info("no image type conversion, no scale, no rotation, no increase transparency => no conversion needed");
                    oos.write(imageBytes);
                } else {
                    byte[] outBytes = imageBytes;
                    // Same format and size, but transparency must change: only the PNGJ rewrite
                    // runs, without any decode through a converter.
                    if (equalMime && equalSubtype && !needsRotation && !needsScaling && increaseTransparency) {
                        logger.info("no image type conversion, no scale, no rotation, but increase transparency => just do increase transparency");
                        outBytes = reencodeWithPngj(outBytes);
                    } else { // TODO: Nur ein Scalen und einfaches PNG-Encoden wäre damit auch möglich
                        logger.info("start converting from \"" + retVal.getMimeType() + "\" to \"" + noCache + "\"");
                        logger.info("image read start via: " + imageMangleType);

                        final ImageConverterBase imageMangleConverter = getConverter(imageMangleType);
                        convImg = imageMangleConverter.createImage2(imageBytes, version, retVal);
                        if (needsScaling) {
                            double finalScale = CharsetCodec.computeScale(retVal.getSourceWidth(), retVal.getSourceHeight(), width, height, scaleLarger);
                            Dimension d1 = CharsetCodec.scaleDimension(retVal.getSourceWidth(), retVal.getSourceHeight(), finalScale);
                            final ImageConverterBase scaleTypeConv = getConverter(scaleType);
                            scaleTypeConv.setScale(convImg, finalScale, scalePadding);
                            retVal.setScale(finalScale);
                            retVal.setWidth(d1.width);
                            retVal.setHeight(d1.height);
                            logger.info("image scaled by " + finalScale + " via: " + scaleType);
                        }
                        if (needsRotation) {
                            // Rotation reuses the scale converter. The angle is always 270 here,
                            // and width and height in the info are swapped to match.
                            final ImageConverterBase rotateType = getConverter(scaleType); // use the scaleType converter to rotate the image
                            final ROTATION_ANGLE targetAngle = ROTATION_ANGLE.ANGLE_270;
                            rotateType.setRotation(convImg, targetAngle);
                            final int storeRetValHeight = retVal.getHeight();
                            retVal.setHeight(retVal.getWidth());
                            retVal.setWidth(storeRetValHeight);
                            logger.info("image rotated by " + targetAngle + " degrees via: " + scaleType);
                        }
                        final ImageConverterBase writeConverter = getConverter(writeType);
                        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                        // The converter writes to a buffer first, so the result can be
                        // post-processed, cached and only then written to oos.
                        writeConverter.convert(convImg, bOut, noCache, subtype, scale, keepTransparentPixelsTrans);
                        retVal.setMimeType(noCache);
                        logger.info("image written via: " + writeType);
                        bOut.flush();
                        outBytes = bOut.toByteArray();
                        // The PNGJ rewrite runs after the conversion, so the target type must be
                        // PNG whenever increaseTransparency is set.
                        if (increaseTransparency) {
                            outBytes = reencodeWithPngj(outBytes);
                        }
                    }
                    oos.write(outBytes);
                    if (useCache && isCachingEnabled()) {
                        // Swaps width and height back so the cache key uses the size the caller
                        // asked for. This matches the lookup key used before the conversion.
                        final int expWidth = ((needsRotation) ? height : width);
                        final int expHeight = ((needsRotation) ? width : height);
                        ImageContent imgContent = new ImageContent(outBytes, retVal);
                        writeCache(md5, imgContent, expWidth, expHeight, noCache, subtype, rotate, -1, null, scale, scaleLarger, increaseTransparency);
                    }
                }
                return retVal;
            } catch (TimeoutException te) {
                throw new ImageConverterException("TimeoutException thrown", te);
            } finally {
                // Resources are released and the JFR event committed even when conversion fails.
                if (convImg != null) {
                    convImg.flush();
                }
                if (event != null) {
                    event.commit();
                }
            }
        }
    }

    private DWFile getCachedImageFile(final String md5, final int width, final int height, final boolean rotate,
                                      final String noCache, final String subtype, final double scale, final int splitSize,
                                      final Point screenPosition, final boolean scaleLarger, final boolean increaseTransparency) {
        String cacheFileNameAsBaseDir = buildCacheKey(md5, width, height, rotate, noCache, subtype, scale, splitSize, screenPosition, scaleLarger, increaseTransparency, true);
        DWFile retVal = DWFile.child(getCacheDirectory(true, false), cacheFileNameAsBaseDir);
        // Local cache miss. The global cache is consulted next, and it is copied into the local
        // cache when tiles are cached and the local directory is writable.
        if (!retVal.isFile()) {
            if (!globalCacheDir.isEmpty()) {
                DWFile globalCache = DWFile.child(getCacheDirectory(true, true), cacheFileNameAsBaseDir);
                if (isCacheTiles() && isImageCacheWritable()) {
                    DWFile parentDir = retVal.getParentDir();
                    if (!parentDir.mkDirs()) {
                        logger.warn("Caching image error (getCachedImageFile): directory could not be created: " + parentDir.getAbsolutePath());
                    }
                    globalCache.copyTo(retVal, false);
                    if (legacyCacheFound) {
                        // The legacy name appends "info" directly to the full path; the newer name
                        // replaces the suffix. Both are copied so either reader finds the info.
                        DWFile.ofPath(globalCache.getAbsolutePath() + "info").copyTo(DWFile.ofPath(retVal.getAbsolutePath() + "info"), false);
                    }
                    DWFile.ofPath(globalCache.withSuffix("info")).copyTo(DWFile.ofPath(retVal.withSuffix("info")), false);
                } else {
                    // Without a local copy, the global file is read in place.
                    retVal = globalCache;
                }
            }
        }
        return retVal;
    }

    private DWFile getCachedTileZipFile(final String md5, final int width, final int height, final String noCache, final double scale, final int splitSize, final boolean rotate, boolean scaleLarger) {
        String cacheFileNameAsBaseDir = buildCacheFileName(md5, width, height, false, noCache, "subtype_unknown", scale, splitSize, new Point(0, 0), rotate, scaleLarger);
        String zipFileName = buildTileZipName(width, height, noCache, scale, splitSize, rotate, scaleLarger);
        DWFile retVal = resolveCacheFile(getCacheDirectory(true, false), cacheFileNameAsBaseDir, zipFileName);
        if (!retVal.isFile()) {
            if (!globalCacheDir.isEmpty()) {
                DWFile globalCache = resolveCacheFile(getCacheDirectory(true, true), cacheFileNameAsBaseDir, zipFileName);
                if (isCacheTiles() && isImageCacheWritable()) {
                    DWFile parentDir = retVal.getParentDir();
                    if (!parentDir.mkDirs()) {
                        logger.warn("Caching image error (getCachedTileZipFile): directory could not be created: " + parentDir.getAbsolutePath());
                    }
                    // Same local-then-global fallback as getCachedImageFile, for tile zips.
                    globalCache.copyTo(retVal, false);
                } else {
                    retVal = globalCache;
                }
            }
        }
        return retVal;
    }

    public ImageContent getCachedImage(final String md5, final String version, final int width, final int height,
                                       final boolean rotate, final String mimeType, final String subtype,
                                       final double scale, final int splitSize, final Point screenPosition,
                                       final boolean scaleLarger, final boolean increaseTransparency) {
        final DWFile cacheFile = getCachedImageFile(md5, width, height, rotate, mimeType, subtype, scale, splitSize, screenPosition, scaleLarger, increaseTransparency);
        // Tiles are looked up in the zip first and fall back to loose files.
        if (screenPosition != null) {
            DWFile cacheZipFile = getCachedTileZipFile(md5, width, height, mimeType, scale, splitSize, scaleLarger, increaseTransparency);
            if (cacheZipFile.isFile()) {
                try {
                    final String cacheFileName = cacheFile.getBaseName(true);
                    byte[] content = ZipUtils.readZipEntry(cacheZipFile, cacheFileName);

                    if (content != null) {
                        ImageInformation imageInformation = null;
                        // The current info entry name is tried first, then the legacy name.
                        // Without any info entry the zip hit is ignored.
                        byte[] infoContent = ZipUtils.readZipEntry(cacheZipFile, DWFile.appendSuffix(cacheFileName, "info"));
                        if (infoContent != null) {
                            imageInformation = ImageInformation.fromBytes(infoContent);
                        } else {// look for legacy info data
                            infoContent = ZipUtils.readZipEntry(cacheZipFile, cacheFileName + "info");
                            if (infoContent != null) {
                                imageInformation = ImageInformation.fromLegacyBytes(infoContent);
                            }
                        }
                        if (imageInformation != null) {
                            if (imageInformation.needsRestore()) {
                                // Content is stored encrypted, so it is decrypted before its
                                // dimensions are re-read.
                                imageInformation = restoreCachedInformation(decodeWithPool(content), imageInformation, version);
                            }
                            imageInformation.setCached(true);
                            return new ImageContent(decodeWithPool(content), imageInformation);
                        }
                    }
                } catch (final IOException e) {
                    // Zip read errors only print a stack trace; the loose-file lookup below still
                    // runs.
                    e.printStackTrace();
                }
            }
        }
        if (cacheFile.isFile()) {
            ImageInformation imageInformation = null;
            final String contentPathName = cacheFile.getAbsolutePath();
            final DWFile infoFile = DWFile.ofPath(cacheFile.withSuffix("info"));
            try {
                if (infoFile.exists()) {
                    imageInformation = ImageInformation.fromBytes(infoFile.readAllBytes());
                } else { // look for legacy info data
                    final DWFile oldInfoFile = DWFile.ofPath(contentPathName + "info");
                    if (oldInfoFile.exists()) {
                        imageInformation = ImageInformation.fromLegacyBytes(oldInfoFile.readAllBytes());
                    }
                }
                // A content file without an info file counts as a cache miss.
                if (imageInformation == null) {
                    return null;
                }
                byte[] content = cacheFile.readAllBytes();
                content = decodeWithPool(content);
                if (imageInformation.needsRestore()) {
                    imageInformation = restoreCachedInformation(content, imageInformation, version);
                    imageInformation.setInfoPath(infoFile.getAbsolutePath());
                }
                imageInformation.setCached(true);
                return new ImageContent(content, imageInformation);
            } catch (final IOException e) {
                logger.error("Retrieving cached image error", e);
            }
        }
        return null;
    }

    /**
     * Re-reads the image and overwrites the size in the freshly read information with the stored
     * size. The returned object is the freshly read information. Read errors are logged, and the
     * stored information is returned unchanged.
     */
    private ImageInformation restoreCachedInformation(byte[] content, ImageInformation imageInformation, String version) {
        try {
            ImageInformation restored = getImageInformation(content, version);
            restored.setSize(imageInformation.getSize().x, imageInformation.getSize().y);
            return restored;
        } catch (final ImageConverterException e) {
            logger.error("Retrieving information error", e);
        }
        return imageInformation;
    }

    public boolean hasCachedImage(final String md5, final int width, final int height,
                                  final boolean rotate, final String mimeType, final String subtype,
                                  final double scale, final int splitSize, final Point screenPosition, boolean scaleLarger, final boolean increaseTransparency) {
        final DWFile cacheFile = getCachedImageFile(md5, width, height, rotate, mimeType, subtype, scale, splitSize, screenPosition, scaleLarger, increaseTransparency);
        if (screenPosition != null) {
            DWFile zipFile = getCachedTileZipFile(md5, width, height, mimeType, scale, splitSize, scaleLarger, increaseTransparency);
            if (zipFile.isFile()) {
                final String contentFileName = cacheFile.getBaseName(true);
                // A cached tile counts as present only if its info entry exists too, under either
                // naming scheme.
                if (ZipUtils.zipContainsEntry(zipFile, contentFileName)) {
                    if (ZipUtils.zipContainsEntry(zipFile, DWFile.appendSuffix(contentFileName, "info"))) {
                        return true;
                    } else if (ZipUtils.zipContainsEntry(zipFile, contentFileName + "info")) {
                        return true;
                    }
                }
            }
        }
        if (cacheFile.isFile()) {
            String contentPathName = cacheFile.getAbsolutePath();
            return DWFile.ofPath(DWFile.appendSuffix(contentPathName, "info")).exists() || DWFile.ofPath(contentPathName + "info").exists();
        }
        return false;
    }

    private String buildCacheKey(final String md5, final int width, final int height,
                                 final boolean rotate, final String mimeType, final String subtype,
                                 final double scale, final int splitSize, final Point screenPosition,
                                 final boolean scaleLarger, final boolean increaseTransparency, boolean asDirectory) {
        String cacheFileName = buildCacheFileName(md5, width, height, rotate, mimeType, subtype, scale, splitSize, screenPosition, scaleLarger, increaseTransparency);
        if (!asDirectory) {
            return cacheFileName;
        }
        return cacheFileName;
    }

    /**
     * Writes go to the global directory when the local one is not writable but the global one is.
     * A "V2" folder is used only locally, only when legacy mode is on and the folder exists. Once
     * found, legacyCacheFound stays true for the life of the instance.
     */
    private DWFile getCacheDirectory(boolean forReadOperation, boolean isGlobalCache) {
        String cacheDir;
        DWFile retVal;
        // decide which directory should be used
        if (isGlobalCache || (!forReadOperation && !isImageCacheWritable() && isGlobalCacheWritable())) {
            cacheDir = globalCacheDir;
            isGlobalCache = true;
        } else {
            cacheDir = imageCacheDir;
        }
        retVal = DWFile.resolveDir(cacheDir, "V2");
        // if a V2 folder exists in the local cache, it is used instead
        if (!isGlobalCache && legacyCacheEnabled && retVal.isDirectory()) {
            legacyCacheFound = true;
        } else {
            retVal = DWFile.resolveDir(cacheDir, getCacheVersion());
        }
        return retVal;
    }

    /**
     * Produces "V3", or "V3_" plus the mode suffix for any non-default scale mode. Changing the
     * scale mode therefore switches to a separate cache directory.
     */
    public String getCacheVersion() {
        StringBuilder sb = new StringBuilder("V3");
        if (!scaleMode.getValue().equals(NativeConverterScaleMode.FAST_SPEED_LOW_QUALITY.getValue())) {
            sb.append("_").append(scaleMode.getSuffix());
        }
        return sb.toString();
    }

    private String buildCacheFileName(final String md5, final int width, final int height,
                                      final boolean rotate, final String mimeType, final String subtype,
                                      final double scale, final int splitSize, final Point screenPosition,
                                      final boolean scaleLarger, final boolean increaseTransparency) {
        // The first three hex characters form a subfolder to spread files out. For example, a hash
        // starting with "a1b" is stored as a1b/<remaining hex>/<name>. The key must be at least 3
        // characters long.
        String prefix = md5.substring(0, 3);
        String suffix = md5.substring(3, md5.length());
        String cacheFileName = prefix + SystemUtils.fileSeparatorChar + suffix;
        String baseFileName = buildCacheKeyBase(width, height, rotate, mimeType, subtype, scale, scaleLarger, increaseTransparency);
        StringBuilder fileName = new StringBuilder(baseFileName);
        // Tile names end in "_<x>x<y>_<split>.tile", for example "_2x3_256.tile". The tile-zip
        // file filter depends on this tail.
        if ((screenPosition != null) && (screenPosition.x > -1)) {
            fileName.append("_"); // Relevant für den End-Parameter -> Textinhalt ändern -> Dateifilter auf tilecache anpassen. Singleparameter wäre immer OK.
            fileName.append(screenPosition.x);
            fileName.append("x");
            fileName.append(screenPosition.y);
            fileName.append("_");
            fileName.append(splitSize);
            fileName.append(".tile");
        } else {
            fileName.append(".img");
        }
        cacheFileName += SystemUtils.fileSeparatorChar + fileName.toString();
        return cacheFileName;
    }

    /**
     * For example, "800x600_image_png_100_256_tiles.zip". The argument passed in the rotate slot
     * goes to the rotate position, and the one in the scaleLarger slot goes to the scaleLarger
     * position of buildCacheKeyBase.
     */
    private String buildTileZipName(final int width, final int height, final String mimeType, final double scale, final int splitSize, final boolean rotate, boolean scaleLarger) {
        String baseFileName = buildCacheKeyBase(width, height, false, mimeType, "subtype_unknown", scale, rotate, scaleLarger);
        StringBuilder fileName = new StringBuilder(baseFileName);
        // Parameter aneinandergereiht, damit der Dateifilter auf tilecache passt
        fileName.append("_");
        fileName.append(splitSize);
        fileName.append("_tiles.zip");
        return fileName.toString();
    }

    private String buildCacheKeyBase(final int width, final int height, final boolean rotate, final String mimeType, final String subtype, final double scale, boolean scaleLarger, boolean increaseTransparency) {
        StringBuilder sb = new StringBuilder();
        sb.append(width);
        sb.append("x");
        sb.append(height);
        sb.append("_");
        sb.append(mimeType.replace("/", "_"));
        if (scaleLarger) {
            sb.append("_scalelarger");
        }
        if (increaseTransparency) {
            sb.append("_inctrans");
        }
        if ((subtype != null) && !subtype.equals("subtype_unknown")) {
            sb.append("_");
            sb.append(subtype);
        }
        if (rotate) {
            sb.append("_");
            sb.append("rotate");
        }
        sb.append("_");
        // Scale is stored in percent, rounded. For example, 0.85 becomes "85" and 1.0 becomes
        // "100", so scales closer than 0.005 share a key.
        sb.append(Integer.toString((int)Math.round(scale * 100)));
        return sb.toString();
    }

    private boolean isImageCacheWritable() {
        // Checked only once per directory setting. The setters reset the flag so the next call
        // re-evaluates. An empty directory is never writable.
        if (!imageCacheChecked) {
            if (!imageCacheDir.isEmpty()) {
                final DWFile cacheDir = DWFile.ofPath(imageCacheDir);
                if (!cacheDir.mkDirs()) {
                    logger.warn("Caching image error (isImageCacheWritable): directory could not be created: " + cacheDir.getAbsolutePath());
                }
                imageCacheWritable = cacheDir.canWriteDir();
                if (!imageCacheWritable) {
                    logger.warn("Warning! Image cache dir \"" + imageCacheDir + "\" is not writable!");
                }
            } else {
                imageCacheWritable = false;
            }
            imageCacheChecked = true;
        }
        return imageCacheWritable;
    }

    private boolean isGlobalCacheWritable() {
        if (!globalCacheChecked) {
            if (!globalCacheDir.isEmpty()) {
                final DWFile cacheDir = DWFile.ofPath(globalCacheDir);
                if (!cacheDir.mkDirs()) {
                    logger.warn("Caching image error (isGlobalImageCacheWritable): directory could not be created: " + cacheDir.getAbsolutePath());
                }
                globalCacheWritable = cacheDir.canWriteDir();
                if (!globalCacheWritable) {
                    logger.warn("Warning! Global image cache dir \"" + globalCacheDir + "\" is not writable!");
                }

            } else {
                globalCacheWritable = false;
            }
            globalCacheChecked = true;
        }
        return globalCacheWritable;
    }

    public void writeCache(final String md5, final ImageContent imageContent,
                           final int width, final int height,
                           final String cacheFilePrefix, final String subtype, final boolean rotate,
                           final int splitSize, final Point screenPosition,
                           final double scale, final boolean scaleLarger, final boolean increaseTransparency) {
        // Silently skips caching when neither directory accepts writes.
        if (!isImageCacheWritable() && !isGlobalCacheWritable()) {
            return;
        }
        try {
            String cacheFileName = buildCacheFileName(md5, width, height, rotate, cacheFilePrefix, subtype, scale, splitSize,
                                                      screenPosition, scaleLarger, increaseTransparency);
            final DWFile contentFile = DWFile.child(getCacheDirectory(false, false), cacheFileName);

            final DWFile parentDir = contentFile.getParentDir();
            // A failed mkdirs is treated as fatal for this entry, so nothing is written.
            if (!parentDir.mkDirs()) {
                logger.warn("Caching image error: directory could not be created: " + parentDir.getAbsolutePath());
                return;
            }
            byte[] content = imageContent.getContent();
            content = encodeWithPool(content);
            contentFile.writeBytes(content);

            if (legacyCacheFound) {
                // The legacy-named info is written only once a V2 folder has been seen.
                imageContent.getImageInformation().saveInfo(DWFile.ofPath(contentFile.getAbsolutePath() + "info"));
            }
            imageContent.getImageInformation().setInfoPath(contentFile.withSuffix("info"));
            // Whole images are mirrored to the global cache right away. Tiles are not, because
            // they reach the global cache as a zip in writeTileCache.
            if (screenPosition == null) {
                if (isImageCacheWritable() && isGlobalCacheWritable()) {
                    final DWFile globalCacheFile = DWFile.child(getCacheDirectory(false, true), cacheFileName);
                    final DWFile globalCacheDir = globalCacheFile.getParentDir();
                    if (globalCacheDir.mkDirs()) {
                        contentFile.copyTo(globalCacheFile, false);
                        if (legacyCacheFound) {
                            DWFile.ofPath(contentFile.getAbsolutePath() + "info").copyTo(DWFile.ofPath(globalCacheFile.getAbsolutePath() + "info"), false);
                        }
                        DWFile.ofPath(contentFile.withSuffix("info")).copyTo(DWFile.ofPath(globalCacheFile.withSuffix("info")), false);
                    } else {
                        logger.warn("Caching image error: global directory could not be created: " + globalCacheDir.getAbsolutePath());
                    }
                }
            }
        } catch (final Exception e) {
            // Cache failures are logged but never reach the caller; the conversion result stands.
            logger.error("Caching image error", e);
        }
    }

    public ImageInformation readImageInformation(final ImageConverterType type, final byte[] sourceByte, final String noCache) throws ImageConverterException {
        ImageInformation retVal = new ImageInformation();
        final ImageConverterBase readTypeConverter = getConverter(type);
        readTypeConverter.getImageInformation(sourceByte, noCache, retVal);
        return retVal;
    }

    public ImageInformation readImageInformation(final byte[] sourceByte, final String noCache) throws ImageConverterException {
        return readImageInformation(ImageConverterType.DEFAULT, sourceByte, noCache);
    }

    public ImageInformation getImageInformation(final byte[] sourceByte, final String noCache) throws ImageConverterException {
        return readImageInformation(ImageConverterType.DEFAULT, sourceByte, noCache);
    }

    public boolean isCacheTiles() {
        return cacheTiles;
    }

    public void setCacheTiles(final boolean value) {
        this.cacheTiles = value;
    }

    public void setImageCacheDir(final String imageCacheDir) {
        this.imageCacheDir = imageCacheDir;
        imageCacheChecked = false;
        imageCacheWritable = false;
    }

    public void setSaveConversionErrors(final boolean saveConversionErrors) {
        this.saveConversionErrors = saveConversionErrors;
    }

    public boolean isSaveConversionErrors() {
        return saveConversionErrors;
    }

    public int getConversionTimeOut() {
        return conversionTimeOut;
    }

    public void setConversionTimeOut(final int conversionTimeOut) {
        this.conversionTimeOut = conversionTimeOut;
    }

    public String getImageCacheDir() {
        return imageCacheDir;
    }

    /**
     * Caching counts as enabled when either directory is set, even if neither turns out to be
     * writable.
     */
    public boolean isCachingEnabled() {
        return (!imageCacheDir.isEmpty()) || (!globalCacheDir.isEmpty());
    }

    public void setGlobalCacheDir(final String globalCacheDir) {
        this.globalCacheDir = globalCacheDir;
        globalCacheChecked = false;
        globalCacheWritable = false;
    }

    public String getGlobalCacheDir() {
        return this.globalCacheDir;
    }

    public AuthLogger getLogger() {
        return logger;
    }

    /**
     * Calculates a sub image based on a rectangle.
     *
     * @param cropType        The {@link ImageConverterType}.
     * @param source          Binary source picture.
     * @param topLeftOfCropX  Defines the rectangle x value of the top left corner.
     * @param topLeftOfCropY  Defines the rectangle y value of the top left corner.
     * @param resultImgWidth  Defines the rectangle width.
     * @param resultImgHeight Defines the rectangle height.
     * @param extension       Final mime, extension or format for the conversion
     * @param noCache         Subtype No cache
     * @param scale           Scale for the picture.
     * @return A {@link ImageContent} with the cropped image.
     * @throws ImageConverterException if the conversion fails or is aborted by timeout
     */
    public synchronized ImageContent cropToRect(final ImageConverterType cropType, final byte[] source,
                                                final String srcMimeType, final int topLeftOfCropX,
                                                final int topLeftOfCropY, final int resultImgWidth,
                                                final int resultImgHeight, final String extension,
                                                final String noCache, final double scale) throws ImageConverterException, IOException {
        ImageInformation imageInformation = new ImageInformation();

        final ImageConverterBase cropToRectConverter = getConverter(ImageConverterType.DEFAULT);
        cropToRectConverter.getImageInformation(source, srcMimeType, imageInformation);

        ConvertibleImage convImg = null;
        try {
            final ImageConverterBase cropConverter = getConverter(cropType);
            ByteArrayOutputStream oBaos = new ByteArrayOutputStream();
            logger.info("image crop2Rect start via: " + cropType);

            boolean needsFallback = true;

            // =======================================================================================================================================================
            // fast path when fallback converter is used and image is not PNG (use PNGJ!)
            if (cropConverter instanceof FallbackImageConverter) {
                // The PNGJ crop is attempted only for non-PNG sources. Any failure there falls
                // through to the regular converter crop.
                if (!(imageInformation.getMimeType().equals("image/png"))) {
                    try {
                        PngTiler pngTiler = new PngTiler();
                        ByteArrayInputStream pngInputStream = new ByteArrayInputStream(source);
                        pngTiler.convertTile(topLeftOfCropX, topLeftOfCropY, resultImgWidth, resultImgHeight, oBaos, pngInputStream);
                        logger.info("image crop2Rect via PNGJ");
                        needsFallback = false;
                    } catch (Throwable tiny) { // TODO: Throwable sinnvoll??
                        needsFallback = true;
                    }
                }
            }
            // =======================================================================================================================================================
            if (needsFallback) {
                convImg = cropConverter.createImage2(source, srcMimeType, imageInformation);
                cropConverter.setCropRect(convImg, topLeftOfCropX, topLeftOfCropY, resultImgWidth, resultImgHeight);
                logger.info("image crop2Rect via: " + cropType);
                cropConverter.convert(convImg, oBaos, extension, noCache, scale, false);
            }
            oBaos.flush();
            ImageInformation retInfo = new ImageInformation();
            // The result info reports the crop rectangle as the output size, together with the
            // source dimensions and DPI.
            retInfo.populate(1.0, imageInformation.getSourceWidth(), imageInformation.getSourceHeight(), resultImgWidth, resultImgHeight, extension, noCache, imageInformation.getDpiX(), imageInformation.getDpiY(), imageInformation.getColorDepth(), -1, -1, null);
            logger.info("image crop2Rect via: " + cropType); // TODO: evtl. doppelt
            return new ImageContent(oBaos.toByteArray(), retInfo);
        } catch (TimeoutException te) { //TO-DO der content null check
            logger.error(te.getMessage(), te);
            throw new ImageConverterException("TimeoutException thrown", te);
        } finally {
            if (convImg != null) {
                convImg.flush();
            }
        }
    }

    public enum ROTATION_ANGLE {
        ANGLE_0, ANGLE_90, ANGLE_180, ANGLE_270;

        public int getDegrees() {
            // The degrees follow the declaration order (0, 90, 180, 270), so reordering the
            // constants changes the angles.
            return this.ordinal() * 90;
        }
    }

    /**
     * Turns the image for 90, 180 of 270 degree
     *
     * @param sourceImage The image information and the picture itself.
     * @param targetAngle The target rotation angle. You can choose between 90,180 and 270 degree.
     * @param targetMime  Final mime type
     * @param noCache     Subtype No Cache
     * @param scale       Scale for the picture
     * @throws ImageConverterException if the conversion fails or is aborted by timeout
     */
    public ImageContent rotateImage(final byte[] sourceImage, final String srcMimeType,
                                    final ROTATION_ANGLE targetAngle, final String targetMime,
                                    final String noCache, final double scale, boolean useCache, boolean scaleLarger) throws ImageConverterException, IOException {
        return rotateImageWithType(ImageConverterType.DEFAULT, sourceImage, srcMimeType, targetAngle, targetMime, noCache, scale, useCache, scaleLarger);
    }

    /**
     * Turns the image for 90, 180 of 270 degree
     *
     * @param rotateType  The {@link ImageConverterType rotation type}
     * @param sourceImage The image information and the picture itself.
     * @param targetAngle The target rotation angle. You can choose between 90,180 and 270 degree.
     * @param mimeType    Final mime extension for the conversion
     * @param noCache     Subtype No Cache
     * @param scale       Scale for the picture
     * @throws ImageConverterException if the conversion fails or is aborted by timeout
     */
    public synchronized ImageContent rotateImageWithType(final ImageConverterType rotateType, final byte[] sourceImage,
                                                         final String srcMimeType, final ROTATION_ANGLE targetAngle,
                                                         final String mimeType, final String noCache, final double scale, boolean useCache, boolean scaleLarger) throws ImageConverterException, IOException {

        ImageInformation imageInformation = new ImageInformation();
        final ImageConverterBase rotateConverter = getConverter(ImageConverterType.DEFAULT);
        rotateConverter.getImageInformation(sourceImage, srcMimeType, imageInformation);
        ConvertibleImage convImg = null;

        try {
            final ImageConverterBase rotateTypeConv = getConverter(rotateType);
            ByteArrayOutputStream tileOutputStream = new ByteArrayOutputStream();
            logger.info("image read start via: " + rotateType);
            convImg = rotateTypeConv.createImage2(sourceImage, srcMimeType, imageInformation);
            rotateTypeConv.setRotation(convImg, targetAngle);
            logger.info("image rotated via: " + rotateType);
            rotateTypeConv.convert(convImg, tileOutputStream, mimeType, noCache, scale, false);
            tileOutputStream.flush();
            ImageInformation retInfo = new ImageInformation();
            // The result size is taken from the information read before rotation, with width and
            // height swapped for 90 or 270.
            final boolean swapSize = (targetAngle == ROTATION_ANGLE.ANGLE_90) || (targetAngle == ROTATION_ANGLE.ANGLE_270);
            retInfo.populate(1.0, imageInformation.getSourceWidth(), imageInformation.getSourceHeight(), swapSize ? imageInformation.getHeight() : imageInformation.getWidth(), swapSize ? imageInformation.getWidth() : imageInformation.getHeight(), mimeType, noCache, imageInformation.getDpiX(), imageInformation.getDpiY(), imageInformation.getColorDepth(), -1, -1, null);
            logger.info("image written via: " + rotateType);
            return new ImageContent(tileOutputStream.toByteArray(), retInfo);
        } catch (TimeoutException te) {
            logger.error(te.getMessage(), te);
            throw new ImageConverterException("TimeoutException thrown", te);
        } finally {
            if (convImg != null) {
                convImg.flush();
            }
        }
    }

    /**
     * Borrows a pooled cipher so concurrent callers never share one instance. The release sits in
     * finally so the wrapper goes back to the pool even when decryption throws. If take() itself
     * fails, release is called with null.
     */
    private static byte[] decodeWithPool(final byte[] content) {
        CipherWrapper converter = null;
        try {
            converter = converterPool.take();
            return converter.decryptBytes(content);
        } finally {
            converterPool.release(converter);
        }
    }

    /**
     * Mirror of decodeWithPool. Every cache file is written through this, so anything read back
     * from the cache must pass through decodeWithPool before it is treated as image bytes.
     */
    private static byte[] encodeWithPool(final byte[] content) {
        CipherWrapper converter = null;
        try {
            converter = converterPool.take();
            return converter.encryptBytes(content);
        } finally {
            converterPool.release(converter);
        }
    }

    /**
     * Replaces a color with a new one providing a tolerance.
     *
     * @param bimg            The image whose color is replaced.
     * @param oldColor        The old color value.
     * @param newColor        The new color value.
     * @param withTolerance   Values for old color with this tolerance will be replaced.
     * @return The new {@link BufferedImage image} with replaced colors.
     */
    public static BufferedImage replaceColor(BufferedImage bimg, Color oldColor, Color newColor, int withTolerance) {
        BufferedImage retImg = new BufferedImage(bimg.getWidth(), bimg.getHeight(), BufferedImage.TYPE_INT_ARGB);
        int oldColorR = oldColor.getRed();
        int oldColorG = oldColor.getGreen();
        int oldColorB = oldColor.getBlue();
        int newColorRGB = newColor.getRGB();

        int newColorR = (newColorRGB >> 16) & 0xFF;
        int newColorG = (newColorRGB >> 8) & 0xFF;
        int newColorB = newColorRGB & 0xFF;
        int deltaR = newColorR - oldColorR;
        int deltaG = newColorG - oldColorG;
        int deltaB = newColorB - oldColorB;
        int oldColorFound = 0;
        for (int x = 0; x < bimg.getWidth(); x++) {
            for (int y = 0; y < bimg.getHeight(); y++) {
                int colorToCheck = bimg.getRGB(x, y);
                // The first pass only checks whether any pixel is within tolerance. It stops at
                // the first hit.
                if (isSimilarColor(colorToCheck, oldColor, withTolerance)) {
                    oldColorFound = 1;
                    break;
                }
            }
            if (oldColorFound == 1) {
                break;
            }
        }
        if (oldColorFound == 1) {
            for (int x = 0; x < bimg.getWidth(); x++) {
                for (int y = 0; y < bimg.getHeight(); y++) {
                    int colorToCheck = bimg.getRGB(x, y);
                    int a = (colorToCheck >> 24) & 0xFF;
                    int r = (colorToCheck >> 16) & 0xFF;
                    int g = (colorToCheck >> 8) & 0xFF;
                    int b = colorToCheck & 0xFF;
                    // Only pixels matching the old color within tolerance are shifted by the
                    // old-to-new delta and clamped to 0..255. For example, with old red 200 and
                    // new red 255 the delta is +55, so a matching red of 210 becomes 255. Other
                    // pixels are kept. Alpha is kept.
                    int newR = Math.min(255, Math.max(0, r + deltaR));
                    int newG = Math.min(255, Math.max(0, g + deltaG));
                    int newB = Math.min(255, Math.max(0, b + deltaB));
                    int newPixel = ((a & 0xFF) << 24) |
                                   ((newR & 0xFF) << 16) |
                                   ((newG & 0xFF) << 8) |
                                   ((newB & 0xFF));
                    retImg.setRGB(x, y, isSimilarColor(colorToCheck, oldColor, withTolerance) ? newPixel : colorToCheck);
                }
            }
            return retImg;
        } else {
            // With no match, the image is copied unchanged into a new ARGB image, so the return
            // type is ARGB either way.
            Graphics g = retImg.getGraphics();
            g.drawImage(bimg, 0, 0, null);
            g.dispose();
            return retImg;
        }
    }

    /**
     * Checks if the 2 given colors are the same within the tolerance.
     *
     * @param color1        The first color.
     * @param color2        The second color.
     * @param withTolerance The tolerance for similar colors.
     * @return {@code true} If the colors are the same.
     */
    public static boolean matchesColor(Color color1, Color color2, int withTolerance) {
        return isSimilarColor(color1.getRGB(), color2, withTolerance);
    }

    public static boolean isSimilarColor(int color1, Color color2, int withTolerance) {
        // Alpha is ignored and the tolerance is inclusive per channel. For example, 100 vs 110
        // matches with tolerance 10, but not with tolerance 9.
        int deltaR = Math.abs(((color1 >> 16) & 0xFF) - color2.getRed());
        int deltaG = Math.abs(((color1 >> 8) & 0xFF) - color2.getGreen());
        int deltaB = Math.abs(((color1) & 0xFF) - color2.getBlue());
        return (deltaR <= withTolerance &&
                deltaG <= withTolerance &&
                deltaB <= withTolerance);
    }

    @Name("com.quanossolutions.pp.util.imageconverter.ImageConverterEvent")
    @Category("Acme")
    @Label("ImageConverter")
    static class ConversionEvent extends BaseEvent {

        @Label("srcLength")
        int srcLength;
        @Label("imageInformation")
        ImageInformation imageInformation;
        @Label("destMimeType")
        String destMimeType;
        @Label("writeType")
        ImageConverterType writeType;
    }

    /**
     * Schlüssel eines Bildes für den Cache (MD5 der Bilddaten als Hex)
     */
    public static String createKey(final byte[] data) {
        return md5Hex(data);
    }

    /**
     * Legt ein konvertiertes Bild im Cache ab, siehe {@link #writeCache}
     */
    public void cacheImage(final String key, final ImageContent imageContent, final int width, final int height,
                           final String cacheFilePrefix, final String subtype, final boolean rotate, final int splitSize,
                           final Point screenPosition, final double scale, final boolean scaleLarger, final boolean increaseTransparency) {
        writeCache(key, imageContent, width, height, cacheFilePrefix, subtype, rotate, splitSize, screenPosition, scale, scaleLarger,
                   increaseTransparency);
    }

    /**
     * Konvertiert ein Bild und schreibt es in den Stream, siehe {@link #convertImage}
     */
    public ImageInformation convert(final byte[] imageBytes, final String version, final String noCache, final OutputStream oos,
                                    final int width, final int height, final boolean rotate, final String subtype,
                                    final double scale, final ImageInformation reuseImageInfo, final boolean useCache, boolean scaleLarger,
                                    boolean increaseTransparency, boolean keepTransparentPixelsTrans) throws ImageConverterException, IOException {
        return convertImage(imageBytes, version, noCache, oos, width, height, rotate, subtype, scale, reuseImageInfo, useCache, scaleLarger,
                            increaseTransparency, keepTransparentPixelsTrans);
    }
}
