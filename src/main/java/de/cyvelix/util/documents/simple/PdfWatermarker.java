package de.cyvelix.util.documents.simple;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Utility class for adding a watermark to an existing PDF
 */
public class PdfWatermarker {

    /**
     * Adds a watermark/message to the given pdf and returns its bytes
     *
     * @param pdf A PDF
     * @param message The watermark message that was added to each page of the given pdf
     * @param yOffset Optional offset for y-axis. 0 means phrase is placed at the top of the pdf-document.
     * @return A new PDF containing the given &lt;message&gt; at top of each page
     * @throws IOException
     * @throws DocumentException
     */
    public static byte[] addWatermark(byte[] pdf, String message, float yOffset) throws IOException, DocumentException {
        // A null input returns null rather than an empty PDF.
        if (pdf == null) {
            return null;
        }

        ByteArrayOutputStream os = null;
        PdfReader reader = null;
        try {
            os = new ByteArrayOutputStream();
            reader = new PdfReader(pdf);
            PdfStamper stamper = new PdfStamper(reader, os);
            // For every page ...
            for (int i = 1; i <= reader.getNumberOfPages(); i++) {
                Rectangle pageSize = reader.getPageSizeWithRotation(i);
                // Over-content is drawn on top of the existing page content, so the message stays
                // visible.
                PdfContentByte over = stamper.getOverContent(i);
                // ..place the watermark text at the top
                Phrase finding = new Phrase(message);
                // Centred horizontally. The baseline sits half a leading below the top edge, then
                // moves down by yOffset.
                ColumnText.showTextAligned(over, Element.ALIGN_CENTER, finding, (pageSize.getWidth() / 2f),
                                           pageSize.getHeight() - (finding.getLeading() / 2f) - yOffset, 0);
            }
            // Closing the stamper writes the PDF into os, so it must come before toByteArray.
            stamper.close();
            return os.toByteArray();
        }
        finally {
            if (reader != null) {
                reader.close();
            }
            if (os != null) {
                os.flush();
                os.close();
            }
        }
    }
}
