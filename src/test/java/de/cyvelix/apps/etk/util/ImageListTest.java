/*
 * Checks that a failed image takes no slot in ImageList. The empty Bitmap yields -1, and the file
 * added next still gets index 0.
 */
package de.cyvelix.apps.etk.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.cyvelix.apps.etk.util.delphi.paswrapper.Bitmap;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Icon lists of the substitution graph (PartsIconBuilder): each name keeps the index of its image.
 */
class ImageListTest {

    @Test
    void anImageThatFailsLeavesTheNextImageAtItsIndex(@TempDir Path dir) throws Exception {
        File icon = dir.resolve("icon.png").toFile();
        // A 16x16 PNG gives the file a readable image whose width can be checked.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), "png", icon);
        ImageList list = new ImageList();

        assertEquals(-1, list.findOrAddImage("empty", new Bitmap()));
        // Had the empty bitmap taken a slot, the file would get 1 and getImage(0) would not be
        // this icon.
        assertEquals(0, list.findOrAddFile(icon.getAbsolutePath()));
        assertEquals(16, list.getImage(0).getWidth());
    }
}
