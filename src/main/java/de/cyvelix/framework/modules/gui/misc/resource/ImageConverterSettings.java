/*
 * Builds one shared ImageConverter and three placeholder images (white, transparent, red-crossed
 * invalid) on first use, and hands them out through static accessors that each run
 * ensureInitialized first. readImageInformation, convertImage and createTiles wrap the converter,
 * turning CachedImage bytes into new CachedImage objects and logging timings. readBufferedImage,
 * encodePng and encodePngWithDpi move between bytes and decoded images with ImageIO. Instances
 * carry only image information, and the shared instance forwards its setters to the shared
 * converter. Checked exceptions go to Logger2.rethrowUnchecked. Further helpers copy an image to
 * the clipboard and fit an image size into a box.
 */
package de.cyvelix.framework.modules.gui.misc.resource;

import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.logger.jdbc.FilteredLogger;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.imageconverter.ImageContent;
import de.cyvelix.util.imageconverter.ImageConverter;
import de.cyvelix.util.imageconverter.ImageConverterException;
import de.cyvelix.util.imageconverter.ImageInformation;
import de.cyvelix.util.imageconverter.NativeConverterScaleMode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

public class ImageConverterSettings {

    /**
     * All three images are ABGR; the transparent one is never drawn on, so its single pixel keeps
     * the zero alpha that a new BufferedImage starts with.
     */
    private static BufferedImage whiteImage = new BufferedImage(1, 1, BufferedImage.TYPE_4BYTE_ABGR);
    private static BufferedImage transparentImage = new BufferedImage(1, 1, BufferedImage.TYPE_4BYTE_ABGR);
    /**
     * This 16x16 image gets a red diagonal cross inside a gray one-pixel frame in initializeOnce.
     */
    private static BufferedImage invalidImage = new BufferedImage(16, 16, BufferedImage.TYPE_4BYTE_ABGR);

    private static ImageResource2 whiteResource;
    private static ImageResource2 transparentResource;
    private static ImageResource2 invalidResource;

    /**
     * These fields hold the PNG encodings of the three images, written during initialization; here
     * only invalidBytes has a getter.
     */
    private static byte[] whiteBytes;
    private static byte[] transparentBytes;
    private static byte[] invalidBytes;
    private static ImageConverter imageConverter;
    /**
     * Set last in initializeOnce; it is volatile, so a thread that sees true without the lock also
     * sees the converter and placeholders written before it.
     */
    private static volatile boolean initialized;

    /**
     * Settings object through which the shared converter is configured, see {@link #getInstance()}
     */
    private static final ImageConverterSettings instance = new ImageConverterSettings(null);

    /**
     * Image information this object was created for by {@link #fromImageData(byte[], String)}; null for the
     * shared settings object.
     */
    private final ImageInformation imageInformation;

    private ImageConverterSettings(ImageInformation imageInformation) {
        this.imageInformation = imageInformation;
    }

    /**
     * The settings object that configures the shared image converter
     */
    public static ImageConverterSettings getInstance() {
        return instance;
    }

    /**
     * see {@link #getInstance()}
     */
    public static ImageConverterSettings getDefault() {
        return instance;
    }

    /**
     * Reads the image information of the bytes, see {@link #readImageInformation(byte[], String)}
     */
    public static ImageConverterSettings fromImageData(byte[] pBytes, String pImageId) {
        return new ImageConverterSettings(readImageInformation(pBytes, pImageId));
    }

    /**
     * see {@link #readImageInformation(byte[], String)}
     */
    public static ImageInformation getImageInformation(byte[] pBytes, String pImageId) {
        return readImageInformation(pBytes, pImageId);
    }

    /**
     * see {@link #readImageInformation(byte[], String)}
     */
    public static ImageInformation detectImageInformation(byte[] pBytes, String pImageId) {
        return readImageInformation(pBytes, pImageId);
    }

    /**
     * The mime type of the image this object was created for; "" for the shared settings object
     */
    public String getMimeType() {
        return (imageInformation != null) ? imageInformation.getMimeType() : "";
    }

    /**
     * Sets the cache directory of the shared converter
     */
    public void setCacheDir(String cacheDir) {
        getImageConverter().setImageCacheDir(cacheDir);
    }

    /**
     * Sets how the shared converter scales with native tools
     */
    public void setNativeConverterScaleMode(NativeConverterScaleMode scaleMode) {
        getImageConverter().setScaleMode(scaleMode);
    }

    /**
     * Sets whether the shared converter keeps the images it failed to convert
     */
    public void setSaveConversionErrors(boolean saveConversionErrors) {
        getImageConverter().setSaveConversionErrors(saveConversionErrors);
    }

    /**
     * Sets the time in milliseconds the shared converter may take for one conversion
     */
    public void setConversionTimeOut(int timeOutMillis) {
        getImageConverter().setConversionTimeOut(timeOutMillis);
    }

    /**
     * see {@link #readBufferedImage(byte[])}
     */
    public static BufferedImage toBufferedImage(byte[] pBytes) {
        return readBufferedImage(pBytes);
    }

    /**
     * see {@link ImageResource2#getDefaultImage()}
     */
    public static ImageResource2 getDefaultImage() {
        return ImageResource2.getDefaultImage();
    }

    /**
     * see {@link ImageResource2#getMissingImage()}
     */
    public static ImageResource2 getMissingImage() {
        return ImageResource2.getMissingImage();
    }

    /**
     * The transparent 1x1 placeholder, see {@link #getTransparentResource()}
     */
    public static ImageResource2 getEmptyImage() {
        return getTransparentResource();
    }

    /**
     * see {@link #getEmptyImage()}
     */
    public static ImageResource2 getNullImage() {
        return getTransparentResource();
    }

    /**
     * The placeholder shown when there is no preview: the crossed-out invalid image, see {@link #getInvalidResource()}
     */
    public static ImageResource2 getNoPreviewImage() {
        return getInvalidResource();
    }

    public static byte[] getInvalidBytes() {
        // Forces initialization, because the bytes exist only after initializeOnce has run.
        ensureInitialized();
        return invalidBytes;
    }

    public static ImageConverter getImageConverter() {
        ensureInitialized();
        return imageConverter;
    }

    /**
     * Builds the converter and placeholders once, under the lock of the ResourceCache that
     * ImageResource2 holds when it calls in here, so other threads wait until all of them exist.
     */
    private static void ensureInitialized() {
        // Once initialized, this skips the lock entirely; otherwise initializeOnce repeats the
        // check under the lock, so only one thread builds the converter and placeholders.
        if (!initialized) {
            synchronized (ResourceCache.getInstance()) {
                initializeOnce();
            }
        }
    }

    /**
     * imageConverter doubles as the done marker. It is assigned once the placeholder bytes exist,
     * since building the placeholder resources calls back in here and needs the converter.
     */
    private static void initializeOnce() {
        // Java monitors are reentrant, so a nested call from the same thread during the fromImage
        // calls below enters again, finds imageConverter set and skips the rebuild.
        if (imageConverter == null) {
            Graphics invalidG = invalidImage.getGraphics();
            // cross
            invalidG.setColor(Color.RED);
            // Both diagonals run corner to corner, using width-1 and height-1 as the last pixel
            // index (15 for this image).
            invalidG.drawLine(0, 0, invalidImage.getWidth() - 1, invalidImage.getHeight() - 1);
            invalidG.drawLine(0, invalidImage.getHeight() - 1, invalidImage.getWidth() - 1, 0);
            // frame
            invalidG.setColor(Color.GRAY);
            // drawRect with size width-1 covers pixels 0..15, so the frame lies on the outermost
            // ring of pixels.
            invalidG.drawRect(0, 0, invalidImage.getWidth() - 1, invalidImage.getHeight() - 1);

            Graphics whiteG = whiteImage.getGraphics();
            whiteG.setColor(Color.WHITE);
            // On a 1x1 image this colors only pixel (0,0), which makes the whole image opaque
            // white.
            whiteG.drawLine(0, 0, 1, 1);

            FilteredLogger logger = new FilteredLogger(LogCategory.IMAGE_CONVERSION);
            ImageConverter converter = new ImageConverter(logger, -1);
            // The legacy cache is on only when AbstractApplication.isJ2EE() returns true.
            converter.setLegacyCacheEnabled(AbstractApplication.isJ2EE());

            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ImageIO.write(transparentImage, "png", baos);
                baos.flush();
                transparentBytes = baos.toByteArray();

                baos = new ByteArrayOutputStream();
                ImageIO.write(invalidImage, "png", baos);
                baos.flush();
                invalidBytes = baos.toByteArray();

                baos = new ByteArrayOutputStream();
                ImageIO.write(whiteImage, "png", baos);
                baos.flush();
                whiteBytes = baos.toByteArray();
            } catch (IOException e) {
                Logger2.getInstance().rethrowUnchecked(e);
            }
            imageConverter = converter;
            // The resources are built after the converter is set and before initialized becomes
            // true, so a thread outside the lock never sees initialized true together with a null
            // resource.
            transparentResource = ImageResource2.fromImage(transparentImage, "framework_transparent");
            invalidResource = ImageResource2.fromImage(invalidImage, "framework_invalid");
            whiteResource = ImageResource2.fromImage(whiteImage, "framework_white");
            initialized = true;
        }
    }

    /**
     * A converter failure yields a new, empty ImageInformation instead of an
     * ImageConverterException, so callers such as ResourceEntry.load still receive an object with
     * default fields.
     */
    public static ImageInformation readImageInformation(byte[] pBytes, String pImageId) {
        ensureInitialized();
        ImageInformation imageInformation;
        try {
            imageInformation = imageConverter.getImageInformation(pBytes, pImageId);
        } catch (ImageConverterException ex) {
            imageInformation = new ImageInformation();
        }
        return imageInformation;
    }

    /**
     * Cuts a PNG rendering of the source, scaled by pImageScale and forced to the given size, into
     * pTileSize squares. Each returned ImageContent becomes a CachedImage with the source id and
     * its own information, which carries the tile position that getTile reads. Null entries stay
     * null in the result.
     */
    public static CachedImage[] createTiles(CachedImage pSourceImage, int pForcedWidth, int pForcedHeight, double pImageScale, int pTileSize, boolean pCachingAllowed) {
        ensureInitialized();

        try {
            long startSeconds = System.currentTimeMillis();
            ImageContent[] imageContents = imageConverter.tileImage(pSourceImage.getContent(), pSourceImage.getImageId(), pTileSize, "image/png", pImageScale, pForcedWidth, pForcedHeight, false, pCachingAllowed);
            CachedImage[] cachedImages = new CachedImage[imageContents.length];

            // Ends true only when every non-null tile is flagged, which the log reports as coming
            // from cache; with no tiles at all it stays true.
            boolean fromCache = true;
            for (int i = 0; i < imageContents.length; i++) {
                ImageContent imageContent = imageContents[i];
                if (imageContent != null) {
                    ImageInformation imageInformation = imageContent.getImageInformation();
                    CachedImage cachedImage = new CachedImage(imageContent.getContent(), pSourceImage.getImageId(), imageInformation);
                    cachedImages[i] = cachedImage;
                    fromCache &= imageInformation.isFlagged();
                }
            }

            long endSeconds = System.currentTimeMillis();
            String desc = pSourceImage.getImageInformation().getWidth() + "x" + pSourceImage.getImageInformation().getHeight() + " " + pSourceImage.getImageInformation().getMimeType() + " " + pSourceImage.getImageInformation().getSubtype() + " " + pSourceImage.getContent().length + " bytes" + " cropping to: " + pForcedWidth + "x" + pForcedHeight + " tile size: " + pTileSize + "px";
            Logger2.log(LogCategory.IMAGE_CONVERSION, LogType.DEBUG, "Create overall tiles " + (fromCache ? "from cache " : "") + "finished in " + (endSeconds - startSeconds) + "ms: " + desc);
            return cachedImages;
        } catch (ImageConverterException ex) {
            Logger2.getInstance().rethrowUnchecked(ex);
        } catch (IOException ex) {
            Logger2.getInstance().rethrowUnchecked(ex);
        }
        return null;
    }

    /**
     * The converter writes the converted bytes into baos and returns information about the result.
     * That information, the bytes and the derived id form the new CachedImage. Caching,
     * transparency and smoothing flags pass straight through, and the scale comes from
     * ImageResource2.defaultScale.
     */
    public static CachedImage convertImage(CachedImage pSourceImage, String pTargetMimeType, String pTargetSubtype, int pForcedWidth, int pForcedHeight, boolean pCachingAllowed, boolean pTransparentColor, boolean pSmoothingAllowed, boolean pLoadImageInformation) {
        ensureInitialized();

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            long startSeconds = System.currentTimeMillis();
            ImageInformation imageInformation = imageConverter.convertImage(pSourceImage.getContent(), pSourceImage.getImageId(), pTargetMimeType, baos, pForcedWidth, pForcedHeight, false, pTargetSubtype, ImageResource2.defaultScale, null, pLoadImageInformation, pCachingAllowed, pTransparentColor, pSmoothingAllowed);

            baos.flush();
            byte[] bytes = baos.toByteArray();

            long endSeconds = System.currentTimeMillis();
            String desc = pSourceImage.getImageInformation().getWidth() + "x" + pSourceImage.getImageInformation().getHeight() + " " + pSourceImage.getImageInformation().getMimeType() + " " + pSourceImage.getImageInformation().getSubtype() + " " + pSourceImage.getContent().length + " bytes " + " to: " + pForcedWidth + "x" + pForcedHeight + " " + pTargetMimeType + " " + pTargetSubtype + " " + bytes.length + " bytes ";
            // Flagged result information is reported in the log as a cache hit.
            Logger2.log(LogCategory.IMAGE_CONVERSION, LogType.DEBUG, "Conversion " + (imageInformation.isFlagged() ? "from cache " : "") + "finished in " + (endSeconds - startSeconds) + "ms: " + desc);
            String imageId = pSourceImage.getImageId();
            // The result's extension is appended only when StringUtil.allNonEmpty accepts the id;
            // for example, 'logo' with extension 'png' becomes 'logo.png'.
            if (StringUtil.allNonEmpty(new String[]{ imageId })) {
                imageId += "." + imageInformation.getFileExtension();
            }
            return new CachedImage(bytes, imageId, imageInformation);
        } catch (ImageConverterException ex) {
            Logger2.getInstance().rethrowUnchecked(ex);
        } catch (IOException ex) {
            Logger2.getInstance().rethrowUnchecked(ex);
        }
        return null;
    }

    /**
     * For example, ('image/png', 'subtype_unknown', 64, 64, false, true) gives
     * 'image/png:subtype_unknown:64x64_false_true'. ResourceEntry and getTile both build keys
     * here, so equal parameters reach the same cached variant.
     */
    public static String createCacheKey(String pMimeType, String pSubtype, int pWidth, int pHeight, boolean pOptimize, boolean pTransparentColor) {
        return pMimeType + ":" + pSubtype + ":" + pWidth + "x" + pHeight + "_" + pOptimize + "_" + pTransparentColor;
    }

    /**
     * ImageIO.read returns null when no installed reader recognizes the bytes, so callers can
     * receive null as well as a decoded image.
     */
    public static BufferedImage readBufferedImage(byte[] pBytes) {
            ByteArrayInputStream bais = new ByteArrayInputStream(pBytes);

            BufferedImage bufferedImage = null;
            try {
                bufferedImage = ImageIO.read(bais);
            } catch (IOException ex) {
                Logger2.getInstance().rethrowUnchecked(ex);
            }

            return bufferedImage;
    }

    public static byte[] encodePng(BufferedImage pImage) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ImageIO.write(pImage, "png", baos);
            baos.flush();
        } catch (IOException ex) {
            Logger2.getInstance().rethrowUnchecked(ex);
        }
        return baos.toByteArray();
    }

    /**
     * Takes PNG writers in turn and uses the first whose default metadata for an ARGB image is
     * writable and supports the standard format. The method returns after that one writer, and
     * encodePng is the fallback when no writer qualifies.
     */
    public static byte[] encodePngWithDpi(BufferedImage pImage, int dpi) {
        String formatName = "png";
        Iterator<ImageWriter> iw = ImageIO.getImageWritersByFormatName(formatName);
        while (iw.hasNext()) {
            ImageWriter writer = iw.next();
            ImageWriteParam writeParam = writer.getDefaultWriteParam();
            ImageTypeSpecifier typeSpecifier = ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_INT_ARGB);
            IIOMetadata metadata = writer.getDefaultImageMetadata(typeSpecifier, writeParam);
            if (metadata.isReadOnly() || !metadata.isStandardMetadataFormatSupported()) {
                continue;
            }
            // for PNG, it's dots per millimeter
            double dotsPerMilli = 1.0 * dpi / 10 / 2.54;
            IIOMetadataNode horiz = new IIOMetadataNode("HorizontalPixelSize");
            horiz.setAttribute("value", Double.toString(dotsPerMilli));
            IIOMetadataNode vert = new IIOMetadataNode("VerticalPixelSize");
            vert.setAttribute("value", Double.toString(dotsPerMilli));
            IIOMetadataNode dim = new IIOMetadataNode("Dimension");
            dim.appendChild(horiz);
            dim.appendChild(vert);
            IIOMetadataNode root = new IIOMetadataNode("javax_imageio_1.0");
            root.appendChild(dim);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ImageOutputStream stream = null;
            try {
                // Merging the standard-format tree adds the Dimension node to the writer's default
                // metadata, which is then passed as both stream and image metadata.
                metadata.mergeTree("javax_imageio_1.0", root);
                stream = ImageIO.createImageOutputStream(baos);
                writer.setOutput(stream);
                writer.write(metadata, new IIOImage(pImage, null, metadata), writeParam);
                baos.flush();
            } catch (IOException ex) {
                Logger2.getInstance().rethrowUnchecked(ex);
            } finally {
                // The stream is closed whether or not writing failed, and a failure to close is
                // only printed.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            return baos.toByteArray();
        }
        return encodePng(pImage);
    }

    public static ImageResource2 getInvalidResource() {
        ensureInitialized();
        return invalidResource;
    }

    public static ImageResource2 getTransparentResource() {
        ensureInitialized();
        return transparentResource;
    }

    public static ImageResource2 getWhiteResource() {
        ensureInitialized();
        return whiteResource;
    }

    /**
     * Places the resource's decoded image on the system clipboard as the only offered flavor; a
     * null resource does nothing.
     */
    public static void copyToClipboard(ImageResource2 pResource) {
        if (pResource != null) {
            // A one-element array lets the anonymous Transferable reach the image through a final
            // local variable.
            final BufferedImage bufferedImage[] = new BufferedImage[1];
            try {
                bufferedImage[0] = pResource.getBufferedImage();
                Transferable trans = new Transferable() {
                    boolean imageTaken;

                    public DataFlavor[] getTransferDataFlavors() {
                        return new DataFlavor[] { DataFlavor.imageFlavor };
                    }

                    public boolean isDataFlavorSupported(DataFlavor flavor) {
                        return DataFlavor.imageFlavor.equals(flavor);
                    }

                    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
                        if (DataFlavor.imageFlavor.equals(flavor)) {
                            // The image is handed out on the first request only, and every later
                            // request returns null.
                            if (!imageTaken) {
                                imageTaken = true;
                                return bufferedImage[0];
                            } else {
                                return null;
                            }
                        } else {
                            Logger2.getInstance().throwRuntimeException("wrong flavor");
                            return null;
                        }
                    }
                };
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(trans, null);
            } catch (OutOfMemoryError oome) {
                MessageDialogs.showMessage("!!Zu wenig Speicher steht f\u00fcr den Kopiervorgang zur Verf\u00fcgung.");
            } finally {
                // Runs whether copying succeeded or not, after setContents when it was reached.
                if (bufferedImage[0] != null) {
                    bufferedImage[0].flush();
                }
            }
        }
    }

    /**
     * Fits the resource into the screen size minus pGap on each side; see fitDimension.
     */
    public static Dimension getScreenFitSize(ImageResource2 pResource, int pGap) {
        Dimension screenSize = FrameworkUtils.getScreenSize();
        return fitDimension(screenSize, pResource, pGap);
    }

    public static Dimension fitDimension(Dimension box, ImageResource2 pResource, int pGap) {
        // The Dimension passed in is itself shrunk by pGap on every side, so the caller's object
        // changes; for example, 1000x800 with a gap of 50 becomes 900x700.
        box.setSize(box.getWidth() - 2 * pGap, box.getHeight() - 2 * pGap);
        float newWidth = pResource.getWidth();
        float newHeight = pResource.getHeight();
        float imageRatio = newWidth / newHeight;
        float gifRatio = (float) box.getWidth() / (float) box.getHeight();
        // When the image is proportionally wider than the box, the width decides. In a 900x700 box
        // (ratio 1.29), a 1800x900 image (ratio 2) becomes 900x450, and a 400x300 image stays
        // 400x300, because neither branch ever enlarges.
        if (imageRatio > gifRatio) {
            double fittedWidth = Math.min(newWidth, box.getWidth());
            return new Dimension((int) fittedWidth, (int) (fittedWidth / newWidth * newHeight));
        }
        double fittedHeight = Math.min(newHeight, box.getHeight());
        return new Dimension((int) (fittedHeight / newHeight * newWidth), (int) fittedHeight);
    }
}
