package de.cyvelix.framework.modules.gui.misc.resource;

import de.cyvelix.util.imageconverter.ImageInformation;

import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Lowest level image abstraction. The class holds information about an arbitrary image, its variants, and the methods to
 * transfer information between these.
 * I am also handling BufferedImages here, but try to keep those at a minimum.
 */
public class ResourceEntry {

    // all the  information I need in here
    private String imageId;
    private CachedImage sourceImage;
    // all variants I currently have
    private Map<String, CachedImage> variantCache;

    {
        variantCache = new ConcurrentHashMap<>(1);
    }

    /**
     * @param pName id of the resource. The binary content is not loaded yet.
     */
    public ResourceEntry(String pName) {
        imageId = pName;
    }

    /**
     * Load the image. Analyze it and set the source image. This will clear all caches.
     *
     * @param pContent binary data
     */
    public void load(byte[] pContent) {
        // Cleared first so no variant of the previous content survives a reload.
        variantCache.clear();
        ImageInformation imageInformation = ImageConverterSettings.readImageInformation(pContent, imageId);
        sourceImage = new CachedImage(pContent, imageId, imageInformation);
        // The source is stored under its own type and size with both flags false, so a matching
        // request returns it without conversion.
        String key = ImageConverterSettings.createCacheKey(imageInformation.getMimeType(), imageInformation.getSubtype(), imageInformation.getWidth(), imageInformation.getHeight(), false, false);
        variantCache.put(key, sourceImage);
    }

    public void setImage(BufferedImage pImage) {
        byte[] bytes = ImageConverterSettings.encodePng(pImage);
        load(bytes);
        // The caller's image is flushed once its PNG bytes are loaded.
        pImage.flush();
    }

    /**
     * The bytes of the source image, see {@link #getSourceImage()}
     */
    public byte[] getContent() {
        return getSourceImage().getContent();
    }

    /**
     * The image information of the source image, see {@link #getSourceImage()}
     */
    public ImageInformation getImageInformation() {
        return getSourceImage().getImageInformation();
    }

    public CachedImage getSourceImage() {
        return sourceImage;
    }

    public CachedImage getVariant(String pMimetype, String pSubtype, int pWidth, int pHeight, boolean pOptimize, boolean pTransparent) {
        return getOrCreateVariant(pMimetype, pSubtype, pWidth, pHeight, pOptimize, pTransparent, true);
    }

    public CachedImage getOrCreateVariant(String pMimetype, String pSubtype, int pWidth, int pHeight, boolean pOptimize, boolean pTransparent, boolean pCreate) {
        String key = ImageConverterSettings.createCacheKey(pMimetype, pSubtype, pWidth, pHeight, pOptimize, pTransparent);

        return createVariant(key, pMimetype, pSubtype, pWidth, pHeight, pOptimize, pTransparent, pCreate);
    }

    /**
     * On a miss a conversion always runs; pCreate only reaches convertImage's
     * load-image-information flag. Two threads missing the same key may both convert, and the last
     * put wins.
     */
    private CachedImage createVariant(String pKey, String pMimetype, String pSubtype, int pWidth, int pHeight, boolean pOptimize, boolean pTransparent, boolean pCreate) {
        CachedImage variant = variantCache.get(pKey);
        if (variant == null) {
            variant = ImageConverterSettings.convertImage(sourceImage, pMimetype, pSubtype, pWidth, pHeight, pOptimize, pTransparent, false, pCreate);
            variantCache.put(pKey, variant);
        }
        return variant;
    }

    public BufferedImage getImage(int pWidth, int pHeight) {
        return getScaledImage(pWidth, pHeight, false, false);
    }

    /**
     * A width or height of -1 means the source dimension. Any cached web-format variant of that
     * exact size is returned first, whatever its optimize and transparent flags. Otherwise a PNG
     * variant is converted.
     */
    public BufferedImage getScaledImage(int pWidth, int pHeight, boolean pOptimize, boolean pTransparent) {
        // -1 source image dimension
        pWidth = (pWidth == -1) ? sourceImage.getImageInformation().getWidth() : pWidth;
        pHeight = (pHeight == -1) ? sourceImage.getImageInformation().getHeight() : pHeight;

        Collection<CachedImage> cachedImages = variantCache.values();
        for (CachedImage variant : cachedImages) {
            ImageInformation information = variant.getImageInformation();
            if (variant.isWebImage() && pWidth == information.getWidth() && pHeight == information.getHeight()) {
                CachedImage cachedImage = variant;
                BufferedImage bufferedImage = cachedImage.getBufferedImage();
                if (bufferedImage == null) {
                    bufferedImage = ImageConverterSettings.readBufferedImage(cachedImage.getContent());
                    // Only decoded images of at most 64x64 pixels are kept on the variant. Larger
                    // ones are decoded on every call and belong to the caller.
                    if (isSmallEnough(bufferedImage)) {
                        cachedImage.setBufferedImage(bufferedImage);
                    }
                }
                return bufferedImage;
            }
        }

        CachedImage variant = getVariant("image/png", "subtype_unknown", pWidth, pHeight, pOptimize, pTransparent);
        BufferedImage bufferedImage = variant.getBufferedImage();
        if (bufferedImage == null) {
            bufferedImage = ImageConverterSettings.readBufferedImage(variant.getContent());
            if (isSmallEnough(bufferedImage)) {
                 variant.setBufferedImage(bufferedImage);
            }
        }
        return bufferedImage;
    }

    /**
     * Flushes only images too large to have been cached. Small ones may be held by a CachedImage
     * and shared with other callers.
     */
    public void releaseImage(BufferedImage pImage) {
        if (pImage == null) {
            return;
        }
        if (!isSmallEnough(pImage)) {
            pImage.flush();
        }
    }

    private boolean isSmallEnough(BufferedImage pImage) {
        // 64 * 64 = 4096 pixels; e.g. 64x64 is kept, 65x64 is not.
        return pImage.getWidth() * pImage.getHeight() <= 64 * 64;
    }
}
