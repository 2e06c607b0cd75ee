/*
 * A run of text parts, each with its own style, turned into one OpenPDF Phrase of chunks. While
 * rendering, page placeholders are replaced with the document's current page number and page
 * count. If any part contains the count placeholder, PdfDocument runs a counting pass first.
 */
package de.cyvelix.util.documents.simple;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfWriter;

import java.util.ArrayList;

public class TextElement extends Element2 {
  private String[] texts = new String[0];
  /**
   * Parallel to texts; a text with no style at its index uses TextStyle.DEFAULT.
   */
  private TextStyle[] styles = new TextStyle[0];

  private TextElement() {
    super(false);
  }

  public TextElement(String text) {
    this();
    texts = new String[] { text };
  }

  public TextElement(String[] texts) {
    this();
    this.texts = texts;
  }

  public TextElement(String text, TextStyle style) {
    this(text);
    styles = new TextStyle[] { style };
  }

  public TextElement(String[] texts, TextStyle[] styles) {
    this(texts);
    this.styles = styles;
  }

  @Override
  protected void render(PdfDocument pdfDocument, PdfWriter writer, Document document, ContentTarget currentContentTarget) throws RenderException {
    Phrase phrase = buildPhrase(pdfDocument);
    currentContentTarget.add(phrase);
  }

  private ArrayList<Chunk> processText(PdfDocument currentPdfDocument, String text, TextStyle style) {
    // measure passes null, so placeholders stay literal and are measured as written.
    if (currentPdfDocument != null) {
      String pageNumber = String.valueOf(currentPdfDocument.getPageNumber());
      String pageCount = String.valueOf(currentPdfDocument.getPageCount());
      text = text
          .replace("%%CURRENT_PAGE%%", pageNumber)
          .replace("%%PAGE_COUNT%%", pageCount);
    }
    de.cyvelix.util.text.ChunkFactory builder = de.cyvelix.util.text.ChunkFactory.create(style.getFontName().getPdfName(), style.getFontSize(), style.getFontStyle().getCode(), style.getColor());
    return builder.process(text);
  }

  private Phrase buildPhrase(PdfDocument pdfDocument) throws RenderException {
    try {
      Phrase phrase = new Phrase();
      float rise;
      float leading = 0;
      for (int i = 0; i < texts.length; i++) {
        String text = texts[i];
        TextStyle style = TextStyle.DEFAULT;
        if (i < styles.length) {
          style = styles[i];
        }
        // The leading is the largest font size among the parts; for example, parts at 10 and 14
        // give 14.
        leading = Math.max(leading, style.getFontSize());
        ArrayList<Chunk> chunks = processText(pdfDocument, text, style);
        for (Chunk chunk : chunks) {
          // Each chunk is raised by a tenth of its font size, for example by 1 for 10-point text.
          rise = chunk.getFont().getCalculatedSize() * 0.1f;
          chunk.setTextRise(rise);
          phrase.add(chunk);
        }
      }
      phrase.setLeading(leading);
      return phrase;
    }
    catch (Exception e) {
      throw  new RenderException(e);
    }


  }

  @Override
  protected float[] measure() throws RenderException {
    Phrase phrase = buildPhrase(null);
    float width = 0.0f;
    float height = 0.0f;
    for (Chunk chunk : (ArrayList<Chunk>) phrase.getChunks()) {
      width += chunk.getWidthPoint();
      // The height includes the rise, so 10-point text measures 10 + 1 = 11.
      height = Math.max(height, chunk.getFont().getCalculatedSize() + chunk.getTextRise());
    }
    return new float[] { width, height };
  }

  @Override
  boolean needsPageCount() {
    for (String text : texts) {
      // Only the count placeholder forces the counting pass; the page number needs no earlier
      // pass.
      if (text.contains("%%PAGE_COUNT%%")) {
        return true;
      }
    }
    return super.needsPageCount();
  }
}
