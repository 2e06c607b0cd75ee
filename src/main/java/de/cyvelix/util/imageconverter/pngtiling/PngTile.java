/*
 * Pairs a PngWriter with the in-memory buffer it encodes into, plus the tile's offsets and size.
 * Rows are written through getWriter, and only after that writer is ended does getBytes return a
 * complete PNG.
 */
package de.cyvelix.util.imageconverter.pngtiling;

import ar.com.hjg.pngj.PngWriter;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

public class PngTile {

    /**
     * Pixel loops in the tiler use this width to know how many pixels each tile row takes.
     */
    private int width;
    private int height;
    private ByteArrayOutputStream stream;
    private PngWriter writer;

    public PngTile(int xOffset, int yOffset, int width, int height, ByteArrayOutputStream stream, PngWriter writer) {
        this.x = xOffset;
        this.y = yOffset;
        this.width = width;
        this.height = height;
        this.stream = stream;
        this.writer = writer;
    }

    public int getWidth() {
        return width;
    }

    public OutputStream getStream() {
        return stream;
    }

    public PngWriter getWriter() {
        return writer;
    }

    /**
     * Returns a fresh copy of everything written to the buffer so far.
     */
    public byte[] getBytes() {
        return stream.toByteArray();
    }

    /**
     * Zero-based x position offset
     */
    private int x;

    /**
     * Zero-based y position offset
     */
    private int y;
}
