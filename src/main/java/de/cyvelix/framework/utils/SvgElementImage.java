/*
 * An image element whose SVG bytes are turned into a PDF image at a fixed size only when the
 * document is rendered.
 */
package de.cyvelix.framework.utils;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfWriter;

import de.cyvelix.framework.modules.gui.controls.misc.DoubleSize;
import de.cyvelix.util.documents.simple.DocumentRenderException;
import de.cyvelix.util.documents.simple.ElementImage;
import de.cyvelix.util.documents.simple.PdfDocument;
import de.cyvelix.util.documents.simple.ContentTarget;
import de.cyvelix.util.svg.SvgUtils;

public class SvgElementImage extends ElementImage {

    DoubleSize size;

    public SvgElementImage(byte[] content,
                           ElementImage.ScaleType scaleType,
                           float requestedWidth,
                           float requestedHeight,
                           DoubleSize size) {
        super(content, scaleType, requestedWidth, requestedHeight);
        // Builds a new DoubleSize from the values, so later changes to the caller's object do not
        // alter the render size.
        this.size = new DoubleSize(size.getWidth(), size.getHeight());
    }

    @Override
    protected void render(PdfDocument context, PdfWriter writer, Document document, ContentTarget renderOutput)
            throws DocumentRenderException {

        try {
            // On an interrupted thread this image is skipped silently: nothing is added and
            // nothing is thrown.
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            renderOutput.add(scaleImage(SvgUtils.renderToPdfWriterImage(SvgUtils.loadSvgFromBytes(content),
                                                                           size.getWidthFloat(), size.getHeightFloat(), writer)));
        } catch (Exception e) {
            // Any failure from parsing, rendering or scaling is wrapped, so callers only see
            // DocumentRenderException.
            throw new DocumentRenderException(e);
        }
    }
}
