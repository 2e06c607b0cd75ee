package de.cyvelix.util.documents.simple;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfPCell;

/**
 * Ziel, in das ein Element seine iText-Inhalte schreibt, siehe {@link ContentTarget}
 */
public class RenderOutput extends ContentTarget {

    /**
     * Output that appends to the whole iText document.
     */
    public RenderOutput(Document document) {
        super(document);
    }

    /**
     * Output that fills a single table cell.
     */
    public RenderOutput(PdfPCell cell) {
        super(cell);
    }

    /**
     * Same as add, including its RenderException.
     */
    public void write(com.lowagie.text.Element element) throws RenderException {
        add(element);
    }
}
