/*
 * Lays out its child elements in one or more rectangular columns. The children first render into
 * one shared ColumnText, then render feeds that text through the column bounds in order, repeating
 * the last bounds once the array runs out, and opens a new page whenever text is left over after a
 * column.
 */
package de.cyvelix.util.documents.simple;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfWriter;

/**
 * Ein Container, der seine Kindelemente in Spalten setzt
 */
public class ColumnContainer extends ElementGroup {

    private ColumnBounds[] columns;
    private boolean keepTogether;


    public ColumnContainer(ColumnBounds... columnBounds) {
        this(false, columnBounds);
    }

    public ColumnContainer(boolean keepTogether, ColumnBounds... columnBounds) {

        this.columns = columnBounds;
        this.keepTogether = keepTogether;
    }

    @Override
    protected void render(PdfDocument pdfDocument, PdfWriter writer, Document document, ContentTarget target) throws RenderException {
        try {
            writer.setViewerPreferences(16777216);
            ColumnText columnText = new ColumnText(writer.getDirectContent());
            renderChildren(pdfDocument, writer, document, new ContentTarget(columnText));
            columnText.setAlignment(Element.ALIGN_LEFT);
            int status = 0;
            int column = 0;
            // status starts at 0, which has no NO_MORE_TEXT bit set, so the loop always runs at
            // least once; it ends when go() reports that all text fit.
            while (ColumnText.hasMoreText(status)) {
                ColumnBounds columnBounds = getColumn(column);
                columnText.setSimpleColumn(columnBounds.getLlx(), columnBounds.getLly(), columnBounds.getUrx(), columnBounds.getUry());
                columnText.setYLine(columnBounds.getUry());
                status = columnText.go();
                if (ColumnText.hasMoreText(status)) {
                    // Each column that overflows is followed by a new page, so the next column is
                    // always set on a fresh page.
                    document.newPage();
                }
                column++;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RenderException(ex);
        }
    }

    /**
     * Indices past the end map to the last bounds: with two bounds, index 5 returns columns[1].
     * The array needs at least one entry.
     */
    public ColumnBounds getColumn(int columnIndex) {
        if (columns.length <= columnIndex) {
            return columns[columns.length - 1];
        } else {
            return columns[columnIndex];
        }
    }

    public boolean isKeepTogether() {
        return keepTogether;
    }

}
