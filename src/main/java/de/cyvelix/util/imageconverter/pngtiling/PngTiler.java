package de.cyvelix.util.imageconverter.pngtiling;

import ar.com.hjg.pngj.ImageInfo;
import ar.com.hjg.pngj.ImageLineInt;
import ar.com.hjg.pngj.PngReader;
import ar.com.hjg.pngj.PngWriter;

import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Output format of all methods that write tiles: each tile as 10 zero-padded decimal length digits
 * followed by that many PNG bytes, e.g. "0000001234" then 1234 bytes. Every output tile is 8-bit
 * RGBA.
 */
public class PngTiler {

    /**
     * Extract a single tile of a given input PNG and write it as a valid PNG, prefixed by its length.
     *
     * @param xOffset x coordinate of tile
     * @param yOffset y coordinate of tile
     * @param width   requested width of tile
     * @param height  requested height of tile
     * @param output  output stream of the image
     * @param input   input stream of the png.
     */
    public void convertTile(int xOffset, int yOffset, int width, int height, OutputStream output, InputStream input) throws Exception {
        PngReader input0 = null;
        try {
            input0 = new PngReader(input);
            // disable crc checking
            input0.setCrcCheckDisabled();

            // prepare output stream
            ImageInfo tileinfo = new ImageInfo(width, height, 8, true, false, false);
            ByteArrayOutputStream temp = new ByteArrayOutputStream();
            PngWriter ptw = new PngWriter(temp, tileinfo);
            ptw.setCompLevel(8);
            PngTile tile = new PngTile(xOffset, yOffset, width, height, temp, ptw);

            // The first yOffset rows of the input are skipped, so the tile starts at input row
            // yOffset.
            for (int skip = 0; skip < yOffset; skip++)
                input0.readRow();
            for (int rownum = 0; rownum < height; rownum++) {
                int[] px = ((ImageLineInt)input0.readRow()).getScanline();
                ImageLineInt pxfullline = new ImageLineInt(tile.getWriter().imgInfo);
                int[] pxfull = pxfullline.getScanline();
                for (int offset = 0; offset < tile.getWidth(); ++offset) {
                    // The whole tile is taken from the same row buffer, starting at xOffset
                    // pixels; xOffset plus width must stay within the input width.
                    int[] tmppx = readPixel(input0, px, xOffset, offset, false);
                    System.arraycopy(tmppx, 0, pxfull, offset * 4, 4);
                }
                tile.getWriter().writeRow(pxfullline);
            }

            List<PngTile> tmpList = new ArrayList<>();
            tmpList.add(tile);
            // The writer must be ended before getBytes, or the PNG stream is incomplete.
            finishTiles(tmpList);

            byte[] result = tile.getBytes();
            // Lengths above 9999999999 would not fit in 10 digits; the reader of this stream
            // relies on the fixed width.
            String resultlen = StringUtil.leftPad(result.length + "", '0', 10);
            output.write(resultlen.getBytes());
            output.write(result);
        } finally {
            if (input0 != null)
                input0.end();
        }
    }


    /**
     * Splits a png (input) into all possible output tile during a single reading pass. For this maximum memory
     * for a single row of tiles at a time is used, plus some overhead.
     *
     * @param tileSize size of a tile
     * @param output   output stream of the image
     * @param input    input stream of the png
     * @param isCmyk   if true assume input stream to be Cmyk and convert to RGBA
     */
    public void splitIntoTiles(int tileSize, OutputStream output, InputStream input, boolean isCmyk) throws Exception {
        PngReader input0 = null;
        try {
            input0 = new PngReader(input);
            // disable crc checking
            input0.setCrcCheckDisabled();
            // Each pass handles one band of at most tileSize rows; the last band is shorter when
            // rows is not a multiple of tileSize, e.g. 1000 rows at 256 gives 256, 256, 256, 232.
            for (int rowNumber = 0, rowsLeft = input0.imgInfo.rows; rowsLeft > 0; rowNumber++) {
                int currentSquareSize = Math.min(tileSize, rowsLeft);
                // Create a single row of tiles
                List<PngTile> tileRow = createTiles(input0.imgInfo, tileSize, 0, rowNumber, currentSquareSize);
                fillTiles(tileSize, input0, tileRow, currentSquareSize, isCmyk);
                finishTiles(tileRow);
                // Write length as 10 zero-padded decimal chars plus PNG
                for (PngTile tile : tileRow) {
                    byte[] result = tile.getBytes();
                    String resultlen = StringUtil.leftPad(result.length + "", '0', 10);
                    output.write(resultlen.getBytes());
                    output.write(result);
                }
                rowsLeft -= currentSquareSize;
            }
        } finally {
            if (input0 != null)
                input0.end();
        }
    }

    /**
     * Rewrite a Cmyk Png into Rgba.
     *
     * @param output output stream of the image
     * @param input  input stream of the png
     */
    public void rewritePng(OutputStream output, InputStream input) throws IOException {
        PngReader input0 = null;
        PngWriter output0 = null;
        try {
            input0 = new PngReader(input);

            // disable crc checking
            input0.setCrcCheckDisabled();

            // prepare output stream
            ImageInfo outputinfo = new ImageInfo(input0.imgInfo.cols, input0.imgInfo.rows, 8, true, false, false);
            // The writer is created on the caller's stream; ending it in finally writes the PNG
            // end, and the caller's stream is flushed but not closed.
            output0 = new PngWriter(output, outputinfo);
            output0.setCompLevel(8);

            for (int rownum = 0; rownum < input0.imgInfo.rows; rownum++) {
                int[] px = ((ImageLineInt)input0.readRow()).getScanline();
                ImageLineInt pxfullline = new ImageLineInt(outputinfo);
                int[] pxfull = pxfullline.getScanline();
                for (int offset = 0; offset < input0.imgInfo.cols; ++offset) {
                    // Output always has 8-bit RGBA layout, so each pixel is 4 ints at offset*4.
                    int[] tmppx = readPixel(input0, px, 0, offset, true);
                    System.arraycopy(tmppx, 0, pxfull, offset * 4, 4);
                }
                output0.writeRow(pxfullline);
            }
        } finally {
            if (input0 != null)
                input0.end();
            if (output0 != null)
                output0.end();
            output.flush();
        }
    }

    private List<PngTile> createTiles(ImageInfo input, int maxTileSize, int xOffset, int rownum, int rowheight) {
        List<PngTile> result = new ArrayList<>();
        int xNext = xOffset;
        int columnsLeft = input.cols;
        while (columnsLeft > 0) {
            // The last tile of a row is narrower when cols is not a multiple of maxTileSize.
            int currentSquareSize = Math.min(maxTileSize, columnsLeft);
            ImageInfo tileinfo = new ImageInfo(currentSquareSize, rowheight, 8, true, false, false);
            ByteArrayOutputStream temp = new ByteArrayOutputStream();
            PngWriter ptw = new PngWriter(temp, tileinfo);
            ptw.setCompLevel(8);
            PngTile tiler = new PngTile(xNext, rownum, currentSquareSize, rowheight, temp, ptw);
            result.add(tiler);
            columnsLeft -= currentSquareSize;
            // x is stored as a tile column index (0, 1, 2, ...) rather than a pixel position,
            // matching rownum, which is a band index.
            xNext += 1;
        }
        return result;
    }

    private void fillTiles(int maxTileSize, PngReader input, List<PngTile> tiles, int rowheight, boolean isCmyk) {
        for (int row = 0; row < rowheight; row++) {
            // Fetch one tile row into memory for reference
            int[] px = ((ImageLineInt)input.readRow()).getScanline();
            for (int current = 0; current < tiles.size(); current++) {
                PngTile tile = tiles.get(current);
                ImageLineInt pxfullline = new ImageLineInt(tile.getWriter().imgInfo);
                int[] pxfull = pxfullline.getScanline();
                for (int offset = 0; offset < tile.getWidth(); ++offset) {
                    // Tile number times maxTileSize gives the pixel start of the tile in the row,
                    // e.g. tile 2 at size 256 starts at pixel 512.
                    int[] tmppx = readPixel(input, px, current * maxTileSize, offset, isCmyk);
                    System.arraycopy(tmppx, 0, pxfull, offset * 4, 4);
                }
                tile.getWriter().writeRow(pxfullline);
            }
        }
    }

    /**
     * Read a pixel from current png, and return it as RGBA.
     *
     * @param input    png reader
     * @param px       current line (might even be a part of a line)
     * @param offset   x-offset
     * @param index    current index in row
     * @param isCmykIn if true, the pixel is converted from CMYK to RGBA
     * @return pixel as int[]
     */
    private int[] readPixel(PngReader input, int[] px, int offset, int index, boolean isCmykIn) {
        int[] tmppx;
        // Sample index is (index + offset) times the channels per pixel: 1 for palette, 2 with
        // alpha, 3 for RGB, 4 for RGBA.
        if (input.imgInfo.indexed) {
            if (input.imgInfo.alpha) {
                int color = px[index * 2 + offset * 2];
                int alpha = px[index * 2 + 1 + offset * 2];
                int[] colorfromch = new int[3];
                // Palette entries are already 8-bit, so no scaling is applied; the PLTE chunk must
                // be present.
                input.getMetadata().getPLTE().getEntryRgb(color, colorfromch);
                tmppx = makePixel(colorfromch[0], colorfromch[1], colorfromch[2], alpha, isCmykIn);
            } else {
                int color = px[index + offset];
                int[] colorfromch = new int[3];
                input.getMetadata().getPLTE().getEntryRgb(color, colorfromch);
                tmppx = makePixel(colorfromch[0], colorfromch[1], colorfromch[2], 255, isCmykIn);
            }
        } else if (input.imgInfo.greyscale) {
            if (input.imgInfo.alpha) {
                // Depending on the bit depth of the input, we have to scale the values.
                int grey = scaleSample(input.imgInfo.bitDepth, px[index * 2 + offset * 2]);
                tmppx = makePixel(grey, grey, grey,
                        scaleSample(input.imgInfo.bitDepth, px[index * 2 + 1 + offset * 2]), isCmykIn);
            } else {
                int color = scaleSample(input.imgInfo.bitDepth, px[index + offset]);
                tmppx = makePixel(color, color, color, 255, isCmykIn);
            }
        } else {
            if (input.imgInfo.alpha) {
                tmppx = makePixel(scaleSample(input.imgInfo.bitDepth, px[index * 4 + offset * 4]),
                        scaleSample(input.imgInfo.bitDepth, px[index * 4 + 1 + offset * 4]),
                        scaleSample(input.imgInfo.bitDepth, px[index * 4 + 2 + offset * 4]),
                        scaleSample(input.imgInfo.bitDepth, px[index * 4 + 3 + offset * 4]), isCmykIn);
            } else {
                tmppx = makePixel(scaleSample(input.imgInfo.bitDepth, px[index * 3 + offset * 3]),
                        scaleSample(input.imgInfo.bitDepth, px[index * 3 + 1 + offset * 3]),
                        scaleSample(input.imgInfo.bitDepth, px[index * 3 + 2 + offset * 3]), 255, isCmykIn);
            }
        }
        return tmppx;
    }

    /**
     * Scalt den aktuelle Samplewert von der Tiefe auf den wert pro Byte
     */
    private int scaleSample(int bitdepth, int sample) {
        // Maps samples to the 0..255 range, e.g. 16-bit 65535 gives 255 and 4-bit 15 gives 240;
        // unlisted depths are treated like 1 bit.
        switch (bitdepth) {
            case 16:
                return sample / 256;
            case 8:
                return sample;
            case 4:
                return sample * 16;
            case 2:
                return sample * 64;
            case 1:
            default:
                return sample * 255;
        }
    }

    /**
     * Convert CMYKA to RGBA.
     *
     * @param c0       input Value Cyan
     * @param m0       input Value Magenta
     * @param y0       input Value Yellow
     * @param k0       input Value Key (Black)
     * @param isCmykIn if set to true, the inputstream is considered to be Cmyk
     * @return RGBA value as int[]
     */
    private int[] makePixel(int c0, int m0, int y0, int k0, boolean isCmykIn) {
        // With CMYK input the four values are taken as C, M, Y and K; otherwise they pass through
        // as R, G, B and A.
        if (isCmykIn) {
            return Utils.convertCmykToRgba(c0, m0, y0, k0);
        } else {
            return new int[]{c0, m0, y0, k0};
        }
    }

    private void finishTiles(List<PngTile> tileRow) throws IOException {
        for (PngTile subTiler : tileRow) {
            // Ending the writer completes the PNG in the byte stream; closing a
            // ByteArrayOutputStream keeps its content, so getBytes still works afterwards.
            subTiler.getWriter().end();
            subTiler.getStream().flush();
            subTiler.getStream().close();
        }
    }

}
