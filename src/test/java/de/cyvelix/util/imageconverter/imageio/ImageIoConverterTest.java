/*
 * Checks ImageIoConverter's rotation by 90 and 180 degrees on a white image with a red top-left
 * quarter, and scaling of a two-entry palette image by half.
 */
package de.cyvelix.util.imageconverter.imageio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;

import de.cyvelix.util.imageconverter.ConvertibleImage;
import de.cyvelix.util.imageconverter.ImageConverter;
import de.cyvelix.util.imageconverter.ImageConverterScaleMode;

import org.junit.jupiter.api.Test;

/**
 * Bildkonvertierung: Drehen behält Inhalt und Maße; ein Palettenbild lässt sich skalieren.
 */
class ImageIoConverterTest {

    @Test
    void rotationKeepsContentAndDimensions() throws Exception {
        ImageIoConverter converter = new ImageIoConverter(new ImageConverter(null, "", "", false, false, -1), null);
        BufferedImage source = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = source.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 64, 48);
        g.setColor(Color.RED);
        // Red fills the top-left quarter, 32 by 24 pixels, so its corner pixel shows where the
        // rotation moved it.
        g.fillRect(0, 0, 32, 24);
        g.dispose();

        ConvertibleImage quarter = new ConvertibleImage(source, "image/png", null);
        converter.rotate(quarter, ImageConverter.ROTATION_ANGLE.ANGLE_90);
        BufferedImage turned = quarter.getBufferedImage(null);
        assertEquals(48, turned.getWidth());
        assertEquals(64, turned.getHeight());
        // A quarter turn clockwise maps the top-left pixel (0,0) to (47,0), the top-right corner
        // of the 48-wide result; the mask drops alpha.
        assertEquals(0xff0000, turned.getRGB(47, 0) & 0xffffff);

        ConvertibleImage half = new ConvertibleImage(source, "image/png", null);
        converter.rotate(half, ImageConverter.ROTATION_ANGLE.ANGLE_180);
        BufferedImage upsideDown = half.getBufferedImage(null);
        assertEquals(64, upsideDown.getWidth());
        // A half turn maps (0,0) to (63,47), the bottom-right corner.
        assertEquals(0xff0000, upsideDown.getRGB(63, 47) & 0xffffff);
    }

    @Test
    void paletteImageScales() throws Exception {
        ImageIoConverter converter = new ImageIoConverter(new ImageConverter(null, "", "", false, false, -1), null);
        // A one-bit palette whose two entries both have red 255 and green and blue zero, so every
        // pixel is red whatever its index.
        IndexColorModel red = new IndexColorModel(1, 2, new byte[]{(byte) 255, (byte) 255}, new byte[2], new byte[2]);
        ConvertibleImage image = new ConvertibleImage(new BufferedImage(64, 48, BufferedImage.TYPE_BYTE_BINARY, red), "image/png", null);

        // Half of 64 by 48 is 32 by 24; the pixel at (5,5) must still be red after bilinear
        // scaling of the palette image.
        converter.scale(image, 0.5, ImageConverterScaleMode.BILINEAR);
        BufferedImage scaled = image.getBufferedImage(null);
        assertEquals(32, scaled.getWidth());
        assertEquals(0xff0000, scaled.getRGB(5, 5) & 0xffffff);
    }
}
