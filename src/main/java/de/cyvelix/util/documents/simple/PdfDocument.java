/*
 * Collects header, footer and body elements and renders them into PDF bytes with OpenPDF. toBytes
 * registers fonts, and when any element needs the total page count it first writes the whole
 * document to a NullOutputStream to count pages, then writes it again into memory. While writing,
 * a page-event listener increments the shared pageNumber, renders the header at each page start
 * and draws the footer at each page end, while the body is added once after open. TextElement
 * reads pageNumber and pageCount back through the package-private getters.
 */
package de.cyvelix.util.documents.simple;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfWriter;
import de.cyvelix.util.stream.NullOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PdfDocument {
  private ElementGroup headerElements;
  private ElementGroup footerElements;
  private ElementGroup bodyElements;
  /**
   * Containers marked keep-together are rendered at every page start; the others are rendered
   * once, after the body.
   */
  private List<ColumnContainer> pageElements;

  /**
   * Shared with the page events and read by TextElement; reset to 0 at the start of each writePdf.
   */
  private int pageNumber = 0;
  /**
   * Set only by toBytes after a counting pass; until then it is 0.
   */
  private int pageCount = 0;
  private PageSetup pageSize;
  private String author;
  private String title;
  private String creator;

  public PdfDocument(PageSetup pageSetup, String author, String title) {
    this(pageSetup, author, title, null);
  }

  public PdfDocument(PageSetup pageSize, String author, String title, String creator) {
    bodyElements = new ElementGroup();
    headerElements = new ElementGroup();
    footerElements = new ElementGroup();
    this.author = author;
    this.title = title;
    this.creator = creator;
    // The creator falls back to the author when none is given.
    if (creator == null) {
      this.creator = author;
    }
    this.pageSize = pageSize;
    pageElements = new ArrayList<>();
  }

  public PageSetup getPageSize() {
    return pageSize;
  }

  public String getTitle() {
    return title;
  }

  public void addHeader(Element2 element) {
    headerElements.addChild(element);
  }

  public void addFooter(Element2 element) {
    footerElements.addChild(element);
  }

  public void addBody(Element2 element) {
    bodyElements.addChild(element);
  }

  /**
   * Hängt ein Element an den Inhalt an; jedes DocumentElement ist ein {@link Element2}
   */
  public void addBody(DocumentElement element) {
    addBody((Element2)element);
  }

  List<Element2> getBodyElements() {
    return bodyElements.getChildren();
  }

  int getPageNumber() {
    return pageNumber;
  }

  int getPageCount() {
    return pageCount;
  }

  public byte[] toBytes() throws RenderException {
    FontName.registerFonts();
    if (needsPageCount()) {
      // dry run to determine the total page count
      writePdf(new NullOutputStream());
      // The final counter minus one becomes the count, so a counter that ends at 4 yields 3; only
      // the second pass sees this value.
      pageCount = pageNumber - 1;
    }
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    writePdf(baos);
    return baos.toByteArray();
  }

  private boolean needsPageCount() {
    // A single group or page container that asks for the count is enough to trigger the counting
    // pass.
    boolean needsPageCount = headerElements != null && headerElements.needsPageCount();
    needsPageCount |= footerElements != null && footerElements.needsPageCount();
    needsPageCount |= bodyElements != null && bodyElements.needsPageCount();
    if (pageElements != null) {
      for (Element2 element : pageElements) {
        needsPageCount |= (element != null && element.needsPageCount());
      }
    }
    return needsPageCount;
  }


  private void writePdf(OutputStream outputStream) throws RenderException {
    pageNumber = 0;
    // Evaluated once per pass; when a group is empty, its page event does nothing.
    final boolean hasHeader = headerElements.getChildren().size() > 0;
    final boolean hasFooter = footerElements.getChildren().size() > 0;
    Rectangle rect = new Rectangle(0, 0, pageSize.getWidth(), pageSize.getHeight());
    // Document takes the margins as left, right, top, bottom, which differs from the PageSetup
    // constructor order.
    Document document = new Document(rect, pageSize.getMarginLeft(), pageSize.getMarginRight(), pageSize.getMarginTop(), pageSize.getMarginBottom());
    try {
      PdfWriter instance = PdfWriter.getInstance(document, outputStream);
      instance.setPageEvent(new PdfPageEventHelper() {
        @Override
        public void onStartPage(PdfWriter writer, Document document) {

          try {
            pageNumber++;
            if (hasHeader) {
              headerElements.render(PdfDocument.this, writer, document, new ContentTarget(document));
              new TextBlock().render(PdfDocument.this, writer, document, new ContentTarget(document));
            }


            for (ColumnContainer elemColBlock : pageElements) {
              if (elemColBlock.isKeepTogether()) {
                elemColBlock.render(PdfDocument.this, writer, document, new ContentTarget(document));
              }
            }
          }
          catch (Exception e) {
            // Page-event methods cannot throw checked exceptions, so RenderException and any other
            // error leave as a RuntimeException.
            throw new RuntimeException(e);
          }
        }

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
          try {
            if (hasFooter) {
              Rectangle pageSize = document.getPageSize();
              // The footer is a borderless one-column table whose single cell receives all footer
              // elements.
              PdfPTable table = new PdfPTable(1);
              PdfPCell pdfPCell = new PdfPCell();
              pdfPCell.setBorderWidth(0f);
              pdfPCell.setHorizontalAlignment(Element.ALIGN_LEFT);
              pdfPCell.setPaddingTop(0f);
              footerElements.render(PdfDocument.this, writer, document, new ContentTarget(pdfPCell));
              table.addCell(pdfPCell);

              table.setTotalWidth(pageSize.getWidth() - document.leftMargin() - document.rightMargin());
              // writeSelectedRows puts the table's top edge at the bottom margin, so the footer
              // hangs into the margin; for A4 it starts at x 55, y 69 and is 485 wide.
              table.writeSelectedRows(0, -1, document.leftMargin(), document.bottomMargin(), writer.getDirectContent());
            }
          }
          catch (Exception e) {
            throw new RuntimeException(e);
          }
        }
      });
      document.addCreator(creator);
      document.addAuthor(author);
      document.addTitle(title);
      document.open();
      boolean hasContent = false;
      if (bodyElements.getChildren().size() > 0) {
        hasContent = true;
        bodyElements.render(this, instance, document, new ContentTarget(document));
      }
      for (ColumnContainer containerElement : pageElements) {
        if (!containerElement.isKeepTogether()) {
          hasContent = true;
          containerElement.render(this, instance, document, new ContentTarget(document));
        }
      }
      // When there is neither a body nor a container that is not keep-together, a blank phrase
      // gives the document one page.
      if (!hasContent) {
        document.newPage();
        document.add(new Phrase(" "));
      }
      try {
        document.close();
      }
      catch (ExceptionConverter e) {
        // an empty document is tolerated
        if (!(e.getException() instanceof IOException) || !e.getMessage().contains("The document has no pages.")) {
          throw e;
        }
      }
    }
    catch (DocumentException e) {
      throw new RenderException(e);
    }
  }

}
