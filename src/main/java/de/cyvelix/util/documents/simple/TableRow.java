/*
 * A table row element: addChild wraps anything that is not a TableCell in a plain cell, and the
 * factories build rows from cells or wrap each element in its own cell. Before rendering, the row
 * stretches its last cell to fill unused table columns; measure adds up the cell widths and takes
 * the tallest cell's height.
 */
package de.cyvelix.util.documents.simple;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfWriter;

public class TableRow extends Element2 {


  public TableRow() {
    super(true);
  }


  public static TableRow ofCells(TableCell... cells) {
    TableRow result = new TableRow();
    for (TableCell cell : cells) {
      result.addChild(cell);
    }
    return result;
  }

  /**
   * Uses ofElements, so the elements keep their alignment, unlike with wrapEachAligned.
   */
  public static TableRow wrapEach(Element2... elements) {
    TableRow result = new TableRow();
    for (Element2 element : elements) {
      result.addChild(TableCell.ofElements(element));
    }
    return result;
  }

  public static TableRow wrapEachAligned(Element2... elements) {
    TableRow result = new TableRow();
    for (Element2 element : elements) {
      result.addChild(TableCell.leftTopOf(element));
    }
    return result;
  }

  @Override
  public void addChild(Element2 child) {
    if (child instanceof TableCell) {
      super.addChild(child);
    }
    else {
      super.addChild(TableCell.ofElements(child));
    }
  }

  @Override
  protected void render(PdfDocument pdfDocument, PdfWriter writer, Document document, ContentTarget currentContentTarget) throws RenderException {
    // Must run before the cells render, since it sets the colspan that each PdfPCell copies.
    adjustLastColspan();
    super.render(pdfDocument, writer, document, currentContentTarget);
  }

  @Override
  protected float[] measure() throws RenderException {
    if (children == null) {
      return new float[] { 0, 0 };
    }
    float width = 0.0f;
    float height = 0.0f;
    for (Element2 child : children) {
      if (!(child instanceof TableCell)) {
        continue;
      }
      float[] meas = ((TableCell)child).measure();
      width += meas[0];
      height = Math.max(height, meas[1]);
    }
    return new float[] { width, height };
  }

  protected void adjustLastColspan() throws RenderException {
    if (getParent() instanceof TableElement) {
      int childSize = getChildren().size();
      int colCount = ((TableElement) getParent()).getColumnCount();
      for (int i = 0; i < childSize; i++) {
        TableCell cell = (TableCell) getChildren().get(i);
        // Only the last cell changes, and only when the row is short: 4 table columns and 2 cells
        // give the last cell a colspan of 4 - 2 + 1 = 3.
        if ((childSize < colCount) && (i == (childSize - 1))) {
          cell.setColspan(colCount - childSize + 1);
        }
      }
    }
    else {
      // Rendering a row outside a TableElement fails here.
      throw new RenderException("ElementTableRow muss ein Kind-Element von ElementTable sein!");
    }
  }

  public void addCell(TableCell cell) {
    addChild(cell);
  }

  /**
   * Zeile mit einer Zelle, die das Element links oben ausgerichtet enthält
   */
  public static TableRow createWithElement(Element2 element) {
    return wrapEachAligned(element);
  }
}
