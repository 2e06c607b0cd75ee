/*
 * Wraps one of several OpenPDF containers so rendering code can add an element without knowing
 * which kind it writes into. Each constructor sets one target field, and add forwards to the first
 * non-null one in a fixed order.
 */
package de.cyvelix.util.documents.simple;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

public class ContentTarget {
  /**
   * Holds the most recently added element; add overwrites it on each call.
   */
  private Element element;
  private Document document;
  private Paragraph paragraph;
  private Phrase phrase;
  private PdfPTable table;
  private PdfPCell cell;
  private ColumnText columnText;

  public ContentTarget(Document document) {
    this.document = document;
  }

  public ContentTarget(Paragraph paragraph) {
    this.paragraph = paragraph;
  }

  public ContentTarget(PdfPTable table) {
    this.table = table;
  }

  public ContentTarget(PdfPCell cell) {
    this.cell = cell;
  }

  public ContentTarget(Phrase phrase) {
    this.phrase = phrase;
  }

  public ContentTarget(ColumnText columnText) {
    this.columnText = columnText;
  }

  public PdfPCell getCell() {
    return cell;
  }

  public void add(Element element) throws RenderException {
    this.element = element;
    try {
      if (document != null) {
        document.add(this.element);
      }
      else if (paragraph != null) {
        paragraph.add(this.element);
      }
      else if (phrase != null) {
        phrase.add(this.element);
      }
      else if (cell != null) {
        cell.addElement(this.element);
      }
      else if (table != null) {
        // Only PdfPCell elements can go into a table target; any other Element fails the cast.
        table.addCell((PdfPCell)this.element);
      }
      else if (columnText != null) {
        columnText.addElement(this.element);
      }
    }
    catch (DocumentException e) {
      // A library DocumentException is rethrown as the package's checked RenderException.
      throw new RenderException(e);
    }
  }
}
