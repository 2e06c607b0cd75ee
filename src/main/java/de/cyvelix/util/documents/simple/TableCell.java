/*
 * A table cell element that turns its children into one OpenPDF PdfPCell, styled with alignment,
 * border, padding, background and colspan, and adds that cell to the enclosing target. The static
 * factories build cells from elements, optionally forcing their alignment. measure adds border and
 * padding to the children's size, taking the padding from the surrounding table when the table
 * sets one.
 */
package de.cyvelix.util.documents.simple;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;

public class TableCell extends AlignedElement {
  private VerticalAlignment verticalAlignment = VerticalAlignment.TOP;
  private float borderWidth = 1f;
  private Color borderColor = Color.BLACK;
  private Color backgroundColor;
  /**
   * render uses this as is; measure prefers the table's cell padding when that value is above -1.
   */
  private float horizontalPadding = 2f;
  private float verticalPadding = 2f;
  private int colspan = 1;

  public TableCell(HorizontalAlignment aligned) {
    super(aligned, true);
  }

  public TableCell(HorizontalAlignment aligned, VerticalAlignment verticalAlign) {
    this(aligned);
    this.verticalAlignment = verticalAlign;
  }

  public TableCell() {
    this(HorizontalAlignment.LEFT);
  }

  /**
   * Adds the elements unchanged to a cell with the default left and top alignment.
   */
  public static TableCell ofElements(Element2... elements) {
    TableCell result = new TableCell();
    for (Element2 element : elements) {
      result.addChild(element);
    }
    return result;
  }

  /**
   * Changes the alignment of passed AlignedElements in place; TableElements are added as they are,
   * and any other element is wrapped in an aligned SpacedBlock.
   */
  private static TableCell ofAligned(Element2[] elements, HorizontalAlignment aligned, VerticalAlignment verticalAlign) {
    TableCell result = new TableCell(aligned, verticalAlign);
    for (Element2 element : elements) {
      if (element instanceof AlignedElement) {
        ((AlignedElement)element).setAlignment(aligned);
        result.addChild(element);
      }
      else if (element instanceof TableElement) {
        result.addChild(element);
      }
      else {
        SpacedBlock block = new SpacedBlock(element);
        block.setAlignment(aligned);
        result.addChild(block);
      }
    }
    return result;
  }

  public static TableCell leftTopOf(Element2... elements) {
    return ofAligned(elements, HorizontalAlignment.LEFT, VerticalAlignment.TOP);
  }


  @Override
  protected void render(PdfDocument pdfDocument, PdfWriter writer, Document document, ContentTarget currentContentTarget) throws RenderException {
    PdfPCell pdfPCell = new PdfPCell();
    // The border is drawn at half the set width; border padding and variable borders switch on
    // only above a set width of 2, so 3 gives 1.5 and enables them, while the default of 1 gives
    // 0.5.
    float bw = borderWidth / 2;
    if (bw > 1.0) {
      pdfPCell.setUseBorderPadding(true);
      pdfPCell.setUseVariableBorders(true);
    }
    pdfPCell.setHorizontalAlignment(alignment.getCode());
    pdfPCell.setVerticalAlignment(verticalAlignment.getCode());
    pdfPCell.setBorderWidth(bw);
    pdfPCell.setPaddingLeft(horizontalPadding);
    pdfPCell.setPaddingRight(horizontalPadding);
    pdfPCell.setPaddingTop(verticalPadding);
    pdfPCell.setPaddingBottom(verticalPadding);
    pdfPCell.setBorderColor(borderColor);
    if (backgroundColor != null) {
      pdfPCell.setBackgroundColor(backgroundColor);
    }
    pdfPCell.setColspan(colspan);
    // Children render through a ContentTarget on this cell, so their output is in the cell before
    // the cell is handed to the current target.
    renderChildren2(pdfDocument, writer, document, new ContentTarget(pdfPCell));
    currentContentTarget.add(pdfPCell);
  }

  private void renderChildren2(PdfDocument pdfDocument, PdfWriter writer, Document document, ContentTarget currentContentTarget) throws RenderException {
    for (Element2 child : children) {
      child.renderCell(pdfDocument, writer, document, currentContentTarget);
    }
  }

  @Override
  protected float[] measure() throws RenderException {
    float[] meas = super.measure();
    // Adds the full, unhalved border width plus padding on both sides; a default cell with 50 of
    // content measures 50 + 1 + 2 * 2 = 55 wide.
    meas[0] += borderWidth;
    meas[0] += 2 * getHorizontalPadding();
    meas[1] += 2 * getVerticalPadding();
    return meas;
  }

  private float getHorizontalPadding() {
    // The table is the parent's parent (cell, row, table); a grandparent that is not a
    // TableElement fails the cast, and a missing one falls back to the cell's own padding.
    TableElement table = getParent() != null ? (TableElement)getParent().getParent() : null;
    if (table == null) {
      return horizontalPadding;
    }
    else if (table.getCellPaddingHorizontal() > -1) {
      return table.getCellPaddingHorizontal();
    }
    return horizontalPadding;
  }

  private float getVerticalPadding() {
    TableElement table = getParent() != null ? (TableElement)getParent().getParent() : null;
    if (table == null) {
      return verticalPadding;
    }
    else if (table.getCellPaddingVertical() > -1) {
      return table.getCellPaddingVertical();
    }
    return verticalPadding;
  }

  public void setBorderColor(Color borderColor) {
    this.borderColor = borderColor;
  }

  public void setBorderWidth(float borderWidth) {
    this.borderWidth = borderWidth;
  }

  public void setBackgroundColor(Color backgroundColor) {
    this.backgroundColor = backgroundColor;
  }

  public void setHorizontalPadding(float horizontalPadding) {
    this.horizontalPadding = horizontalPadding;
  }

  public void setVerticalPadding(float verticalPadding) {
    this.verticalPadding = verticalPadding;
  }

  public void setColspan(int colspan) {
    this.colspan = colspan;
  }

  /**
   * Fügt ein Element der Zelle hinzu; jedes DocumentElement ist ein {@link Element2}
   */
  public void addElement(DocumentElement element) {
    addChild((Element2)element);
  }
}
