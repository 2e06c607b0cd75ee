/*
 * Checks ImageConverter's plain Java path on a generated 600 by 300 PNG: scaling into a box,
 * cutting into 256-pixel tiles, and reading scaled images and tiles back from a local and a global
 * cache. The converters are built with no external tool and no cache directory; the cache tests
 * set directories in a temporary folder. Cached results are recognised through the returned
 * ImageInformation's from-cache flag.
 */
package de.cyvelix.util.imageconverter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Image conversion: a drawing is scaled into the requested box keeping its aspect ratio, and
 * tiled into as many tiles as the scaled size needs, by the converter's default (Java) path.
 */
class ImageConverterTest {

    @Test
    void pngIsScaledIntoTheBoxKeepingItsAspectRatio() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // The box is 300 by 300; the wider side rules, so the factor is 300/600 = 0.5 and the
        // result is 300 by 150.
        converter().convertImage(png(600, 300), "image/png", "image/png", out, 300, 300, false, "subtype_unknown", 1.0,
                                 null, false, false, false, false);

        BufferedImage scaled = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(300, scaled.getWidth());
        assertEquals(150, scaled.getHeight());
    }

    @Test
    void pngIsCutIntoTilesCoveringTheScaledSize() throws Exception {
        // Tile size 256 on 600 by 300 gives ceil(600/256) = 3 columns and ceil(300/256) = 2 rows,
        // six tiles.
        ImageContent[] tiles = converter().tileImage(png(600, 300), "image/png", 256, "image/png", 1.0, 600, 300, false, false);

        assertEquals(3 * 2, tiles.length);
        for (ImageContent tile : tiles) {
            assertNotNull(tile);
        }
        // The first tile lies fully inside the image, so it is a full 256 by 256; tiles on the
        // right and bottom edges can be smaller.
        BufferedImage first = ImageIO.read(new ByteArrayInputStream(tiles[0].getContent()));
        assertEquals(256, first.getWidth());
        assertEquals(256, first.getHeight());
    }

    @Test
    void twoSizesOfOneImageAreCachedAndReadBack(@TempDir Path cacheDir) throws Exception {
        ImageConverter converter = converter();
        converter.setImageCacheDir(cacheDir.toString());
        byte[] png = png(600, 300);
        // both sizes land in the image's one cache folder; the second finds it already there
        converter.convertImage(png, "image/png", "image/png", new ByteArrayOutputStream(), 300, 300, false, "subtype_unknown", 1.0,
                               null, true, false, false, false);
        converter.convertImage(png, "image/png", "image/png", new ByteArrayOutputStream(), 200, 200, false, "subtype_unknown", 1.0,
                               null, true, false, false, false);

        // The same 200 by 200 size as the previous call, so this call should be served from the
        // cache.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageInformation info = converter.convertImage(png, "image/png", "image/png", out, 200, 200, false, "subtype_unknown", 1.0,
                                                       null, true, false, false, false);

        assertTrue(info.isFromCache());
        // The image read back has 200 as its wider side, so the cached 200 size was returned, not
        // the 300 one.
        assertEquals(200, ImageIO.read(new ByteArrayInputStream(out.toByteArray())).getWidth());
    }

    @Test
    void twoSizesOfOneImageReachTheGlobalCache(@TempDir Path cacheDir) throws Exception {
        ImageConverter converter = converter();
        converter.setImageCacheDir(cacheDir.resolve("local").toString());
        converter.setGlobalCacheDir(cacheDir.resolve("global").toString());
        byte[] png = png(600, 300);
        // the second size finds the image's global cache folder already there
        converter.convertImage(png, "image/png", "image/png", new ByteArrayOutputStream(), 300, 300, false, "subtype_unknown", 1.0,
                               null, true, false, false, false);
        converter.convertImage(png, "image/png", "image/png", new ByteArrayOutputStream(), 200, 200, false, "subtype_unknown", 1.0,
                               null, true, false, false, false);

        // another server with its own empty local cache reads it from the global one
        ImageConverter other = converter();
        // A separate local directory that starts empty; only the shared global directory can
        // already hold the image.
        other.setImageCacheDir(cacheDir.resolve("other").toString());
        other.setGlobalCacheDir(cacheDir.resolve("global").toString());
        ImageInformation info = other.convertImage(png, "image/png", "image/png", new ByteArrayOutputStream(), 200, 200, false,
                                                   "subtype_unknown", 1.0, null, true, false, false, false);

        // The flag can only come from the global cache here, since this converter's local one
        // started empty.
        assertTrue(info.isFromCache());
    }

    @Test
    void tilesOfAnImageAreCachedAndReadBack(@TempDir Path cacheDir) throws Exception {
        ImageConverter converter = converter();
        converter.setImageCacheDir(cacheDir.toString());
        // The first call fills the cache; its tiles are discarded.
        converter.tileImage(png(600, 300), "image/png", 256, "image/png", 1.0, 600, 300, false, false);

        ImageContent[] tiles = converter.tileImage(png(600, 300), "image/png", 256, "image/png", 1.0, 600, 300, false, false);

        assertEquals(3 * 2, tiles.length);
        for (ImageContent tile : tiles) {
            assertTrue(tile.getImageInformation().isFromCache());
        }
        // Tiles run row by row, three per row, so index 5 is column 2 of row 1 (1 × 3 + 2 = 5).
        assertEquals(new java.awt.Point(2, 1), tiles[5].getImageInformation().getTile());
    }

    /**
     * A converter without ImageMagick or GraphicsMagick and without a cache directory.
     */
    private static ImageConverter converter() {
        return new ImageConverter(null, null, null, false, false, 1);
    }

    private static byte[] png(int width, int height) throws Exception {
        // A white image with a blue oval in its middle, so the content is not one flat colour.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.BLUE);
        g.fillOval(width / 4, height / 4, width / 2, height / 2);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
