/*
 * Holds one encoded image: its bytes, an id, the format details read from them, and optionally a
 * decoded copy that package code attaches and finalize flushes. getTile serves 512-pixel tiles of
 * a scaled rendering. On a cache miss it asks ImageConverterSettings.createTiles for every tile at
 * once and stores each one in tileCache. It then returns the requested tile, or the error image.
 */
package de.cyvelix.framework.modules.gui.misc.resource;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.imageconverter.ImageConverterException;
import de.cyvelix.util.imageconverter.ImageInformation;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CachedImage {

    private byte[] content;
    private String imageId;
    private ImageInformation imageInformation;
    /**
     * Set only by package code; ResourceEntry keeps a decoded copy here only when it has at most
     * 64*64 pixels.
     */
    private BufferedImage bufferedImage;
    /**
     * Keyed by the createCacheKey string plus ':' column 'x' row, and synchronized so that
     * concurrent getTile calls can read and fill it.
     */
    private Map<String, CachedImage> tileCache = Collections.synchronizedMap(new HashMap<String, CachedImage>(1));

    public CachedImage(byte[] content, String imageId, ImageInformation imageInformation) {
        this.content = content;
        this.imageId = imageId;
        this.imageInformation = imageInformation;
    }

    public byte[] getContent() {
        return content;
    }

    public String getImageId() {
        return imageId;
    }

    public ImageInformation getImageInformation() {
        return imageInformation;
    }

    /**
     * see {@link #getImageInformation()}
     */
    public ImageInformation getInformation() {
        return getImageInformation();
    }

    void setBufferedImage(BufferedImage pBufferedImage) {
        bufferedImage = pBufferedImage;
    }

    BufferedImage getBufferedImage() {
        return bufferedImage;
    }

    /**
     * True only for the PNG, JPEG and GIF mime types; ResourceEntry.getScaledImage reuses only
     * such variants as decoded images.
     */
    public boolean isWebImage() {
            if (imageInformation.getMimeType().equals("image/png")) {
                return true;
            } else if (imageInformation.getMimeType().equals("image/jpeg")) {
                return true;
            } else if (imageInformation.getMimeType().equals("image/gif")) {
                return true;
            }
        return false;
    }

    /**
     * Flushes the decoded copy when the object is collected, and swallows any error from flush so
     * that finalization goes on.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        try {
            if (bufferedImage != null) {
                bufferedImage.flush();
            }
        } catch (Throwable e) {
            // ignore
        }
    }

    public CachedImage getTile(String pTargetMimeType, int pWidth, int pHeight, int pTileX, int pTileY, boolean pCachingAllowed, boolean pTransparentColor) throws ImageConverterException {
        String individualCacheKey = ImageConverterSettings.createCacheKey(pTargetMimeType, "subtype_unknown", pWidth, pHeight, pCachingAllowed, pTransparentColor);
        String tileCacheKey = individualCacheKey + ":" + pTileX + "x" + pTileY;

        CachedImage cachedTile = tileCache.get(tileCacheKey);
        if (cachedTile != null) {
            return cachedTile;
        }

        // The grid comes from the source size: 1300x700 pixels gives ceil(2.54)=3 columns and
        // ceil(1.37)=2 rows, so valid tiles are 0..2 by 0..1.
        int columns = (int) Math.ceil(getImageInformation().getWidth() / 512.d);
        int rows = (int) Math.ceil(getImageInformation().getHeight() / 512.d);
        // Out-of-range requests are logged and answered with the error image, and nothing is
        // cached for them.
        if (pTileX >= columns || pTileY >= rows) {
            Logger2.log(LogCategory.IMAGE_CONVERSION, LogType.DEBUG, "Tile not available: " + tileCacheKey);
            return ImageResource2.getErrorImage().getImageContent();
        } else {
            // The conversion yields all tiles, and each is stored under its own position, so later
            // requests for sibling tiles hit the cache.
            CachedImage[] cachesImages = ImageConverterSettings.createTiles(this, pWidth, pHeight, ImageResource2.defaultScale, 512, pTransparentColor);
            for (int i = 0; i < cachesImages.length; i++) {
                CachedImage cachedImage = cachesImages[i];
                if (cachedImage != null) {
                    Point tileInfo = cachedImage.getImageInformation().getTile();
                    String currentCacheKey = individualCacheKey + ":" + tileInfo.x + "x" + tileInfo.y;
                    tileCache.put(currentCacheKey, cachedImage);
                    if (tileInfo.x == pTileX && tileInfo.y == pTileY) {
                        cachedTile = cachedImage;
                    }
                }
            }
            // If no returned tile matches the requested position, the error image is returned.
            return cachedTile == null ? ImageResource2.getErrorImage().getImageContent() : cachedTile;
        }
    }
}
