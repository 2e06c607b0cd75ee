package de.cyvelix.util.documents.simple;

import com.lowagie.text.Document;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfWriter;

/**
 * Ein Element ohne Inhalt, z.B. für leere Tabellenzellen: es gibt eine leere Phrase aus und misst 0 x 0
 */
public class EmptyElement extends Element2 {

    public EmptyElement() {
        super(false);
    }

    @Override
    protected void render(PdfDocument pdfDocument, PdfWriter writer, Document document, ContentTarget target) throws RenderException {
        // Adds an empty Phrase rather than nothing, so the target still receives one element.
        target.add(new Phrase(""));
    }
}
