/*
 * Creates configured Batik transcoders for tiled TIFF, TIFF, PNG and printing. Each method takes a
 * pixel size and two flags. setMaxWidthHeight adds that size as both maximum width and maximum
 * height, and setWidth adds it as a fixed width. With both flags false, as in SvgRasterizer, the
 * caller supplies the size hints itself. The three image transcoders also get a white background,
 * and the plain TIFF one gets packbits compression.
 */
package de.cyvelix.util.svg.raster;

import java.awt.Color;

import org.apache.batik.transcoder.image.PNGTranscoder;
import org.apache.batik.transcoder.image.TIFFTranscoder;
import org.apache.batik.transcoder.print.PrintTranscoder;

public class TranscoderFactory {

    public static TiledTiffTranscoder createTiledTiffTranscoder(int maxBreiteHoehe, boolean setWidth, boolean setMaxWidthHeight) {
        TiledTiffTranscoder result = new TiledTiffTranscoder();
        DebugLog.debug("got the tiled tiff transcoder");
        // Hintergrundfarbe des Bildes setzen
        result.addTranscodingHint(TIFFTranscoder.KEY_BACKGROUND_COLOR, Color.WHITE);
        if (setMaxWidthHeight) {
            // Größenhints setzen
            result.addTranscodingHint(PrintTranscoder.KEY_MAX_WIDTH, new Float(maxBreiteHoehe));
            result.addTranscodingHint(PrintTranscoder.KEY_MAX_HEIGHT, new Float(maxBreiteHoehe));
        }
        if (setWidth) {
            // Setting the width alone leaves the height to the transcoder; no height hint is added
            // here.
            result.addTranscodingHint(PrintTranscoder.KEY_WIDTH, new Float(maxBreiteHoehe));
        }
        return result;
    }

    public static TIFFTranscoder createTiffTranscoder(int maxBreiteHoehe, boolean setWidth, boolean setMaxWidthHeight) {
        TIFFTranscoder result = new TIFFTranscoder();
        DebugLog.debug("got the tiff transcoder");
        // Hintergrundfarbe des Bildes setzen
        result.addTranscodingHint(TIFFTranscoder.KEY_BACKGROUND_COLOR, Color.WHITE);
        // Packbits is a run-length compression, so large plain areas such as the white background
        // shrink well.
        result.addTranscodingHint(TIFFTranscoder.KEY_COMPRESSION_METHOD, "packbits");
        if (setMaxWidthHeight) {
            // Größenhints setzen
            result.addTranscodingHint(PrintTranscoder.KEY_MAX_WIDTH, new Float(maxBreiteHoehe));
            result.addTranscodingHint(PrintTranscoder.KEY_MAX_HEIGHT, new Float(maxBreiteHoehe));
        }
        if (setWidth) {
            result.addTranscodingHint(PrintTranscoder.KEY_WIDTH, new Float(maxBreiteHoehe));
        }
        return result;
    }

    public static PNGTranscoder createPngTranscoder(int maxBreiteHoehe, boolean setWidth, boolean setMaxWidthHeight) {
        PNGTranscoder result = new PNGTranscoder();
        DebugLog.debug("got the png transcoder");
        // Hintergrundfarbe des Bildes setzen
        result.addTranscodingHint(PNGTranscoder.KEY_BACKGROUND_COLOR, Color.WHITE);
        if (setMaxWidthHeight) {
            // Größenhints setzen
            result.addTranscodingHint(PrintTranscoder.KEY_MAX_WIDTH, new Float(maxBreiteHoehe));
            result.addTranscodingHint(PrintTranscoder.KEY_MAX_HEIGHT, new Float(maxBreiteHoehe));
        }
        if (setWidth) {
            result.addTranscodingHint(PrintTranscoder.KEY_WIDTH, new Float(maxBreiteHoehe));
        }
        return result;
    }

    public static PrintTranscoder createPrintTranscoder(int maxBreiteHoehe, boolean setWidth, boolean setMaxWidthHeight) {
        PrintTranscoder result = new PrintTranscoder();
        DebugLog.debug("got the print transcoder");
        // The print transcoder gets no background hint, only the optional size hints.
        if (setMaxWidthHeight) {
            // Größenhints setzen
            result.addTranscodingHint(PrintTranscoder.KEY_MAX_WIDTH, new Float(maxBreiteHoehe));
            result.addTranscodingHint(PrintTranscoder.KEY_MAX_HEIGHT, new Float(maxBreiteHoehe));
        }
        if (setWidth) {
            result.addTranscodingHint(PrintTranscoder.KEY_WIDTH, new Float(maxBreiteHoehe));
        }
        return result;

    }

}
