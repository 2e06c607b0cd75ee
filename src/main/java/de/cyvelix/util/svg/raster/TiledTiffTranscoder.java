/*
 * Batik transcoder that renders the SVG and writes it as TIFF through TIFFImageEncoder with null
 * encoder parameters. super.transcode builds the graphics tree root and the transform curTxf used
 * here. The rendering is then reformatted to interleaved bytes, with a sample model covering one
 * strip of rows sized to about 100000 pixels.
 */
package de.cyvelix.util.svg.raster;

import java.awt.image.DataBuffer;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.renderable.RenderContext;
import java.io.IOException;

import org.apache.batik.ext.awt.image.GraphicsUtil;
import org.apache.batik.ext.awt.image.rendered.FormatRed;
import org.apache.batik.transcoder.SVGAbstractTranscoder;
import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.xmlgraphics.image.codec.tiff.TIFFImageEncoder;
import org.w3c.dom.Document;

public class TiledTiffTranscoder extends SVGAbstractTranscoder {

    /**
     * Protected, so instances come from TranscoderFactory in this package or from subclasses.
     */
    protected TiledTiffTranscoder() {
    }

    @Override
    protected void transcode(
            Document doc, String uri, TranscoderOutput output)
            throws TranscoderException {
        super.transcode(doc, uri, output);

        RenderedImage rendered = root
                .getGraphicsNodeRable(true)
                .createRendering(new RenderContext(curTxf, null, null));
        int imageWidth = rendered.getWidth();
        // maximale Pixelanzahl je Streifen
        int maxPieceHeight = 100000;
        TIFFImageEncoder imgEncoder = null;
        try {
            int numBands = rendered.getSampleModel().getNumBands();
            int[] bands = new int[numBands];
            for (int i = 0; i < numBands; ++i) {
                bands[i] = i;
            }
            // Zeilen je Streifen
            int nPieces = (maxPieceHeight + imageWidth - 1) / imageWidth;
            SampleModel sampleModel = new PixelInterleavedSampleModel(
                    DataBuffer.TYPE_BYTE, imageWidth, nPieces,
                    numBands, numBands * imageWidth, bands);
            FormatRed formatRed = new FormatRed(GraphicsUtil.wrap(rendered),
                    sampleModel);
            imgEncoder = new TIFFImageEncoder(output.getOutputStream(), null);
            imgEncoder.encode(formatRed);
        } catch (IOException ex) {
            throw new TranscoderException(ex);
        }
    }
}
