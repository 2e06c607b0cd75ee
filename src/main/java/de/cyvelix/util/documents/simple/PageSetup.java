/*
 * Describes a page size and its four margins, in the units PdfDocument passes to the OpenPDF
 * Rectangle and Document, with preset sizes and a derived content area. Usable width and height
 * subtract the margins from the page size; the remaining getters are aliases.
 */
package de.cyvelix.util.documents.simple;

public class PageSetup {
  /**
   * Argument order is width, height, then margins top, left, bottom, right; the standard presets
   * share margins of 69 at top and bottom and 55 at left and right.
   */
  public static final PageSetup A0 = new PageSetup(2384, 3370, 69, 55, 69, 55);
  public static final PageSetup A0_LANDSCAPE = new PageSetup(3370, 2384, 69, 55, 69, 55);
  public static final PageSetup A1 = new PageSetup(1684, 2384, 69, 55, 69, 55);
  public static final PageSetup A1_LANDSCAPE = new PageSetup(2384, 1684, 69, 55, 69, 55);
  public static final PageSetup A2 = new PageSetup(1191, 1684, 69, 55, 69, 55);
  public static final PageSetup A2_LANDSCAPE = new PageSetup(1684, 1191, 69, 55, 69, 55);
  public static final PageSetup A3 = new PageSetup(842, 1191, 69, 55, 69, 55);
  public static final PageSetup A3_LANDSCAPE = new PageSetup(1191, 842, 69, 55, 69, 55);
  public static final PageSetup A4 = new PageSetup(595, 842, 69, 55, 69, 55);
  public static final PageSetup A4_LANDSCAPE = new PageSetup(842, 595, 69, 55, 69, 55);
  /**
   * Compact presets use much smaller margins; the portrait one puts 15 at top and bottom and 20 at
   * the sides, and the landscape one does the reverse.
   */
  public static final PageSetup A4_COMPACT = new PageSetup(595, 842, 15, 20, 15, 20);
  public static final PageSetup A4_LANDSCAPE_COMPACT = new PageSetup(842, 595, 20, 15, 20, 15);
  public static final PageSetup A5 = new PageSetup(420, 595, 69, 55, 69, 55);
  public static final PageSetup A5_LANDSCAPE = new PageSetup(595, 420, 69, 55, 69, 55);
  public static final PageSetup LETTER = new PageSetup(612, 792, 69, 55, 69, 55);
  /**
   * Hochformat: A4
   */
  public static final PageSetup PORTRAIT = A4;
  /**
   * Querformat: A4 quer
   */
  public static final PageSetup LANDSCAPE = A4_LANDSCAPE;
  /**
   * Vorgabe für Dokumente ohne eigenes Format: A4 hoch
   */
  public static final PageSetup DEFAULT = A4;
  public static final PageSetup DEFAULT_PAGE_SIZE = A4;

  private int width;
  private int height;
  private int marginTop;
  private int marginLeft;
  private int marginBottom;
  private int marginRight;

  public PageSetup(int width, int height, int marginTop, int marginLeft, int marginBottom, int marginRight) {
    this.width = width;
    this.height = height;
    this.marginTop = marginTop;
    this.marginLeft = marginLeft;
    this.marginBottom = marginBottom;
    this.marginRight = marginRight;
  }

  /**
   * Adds the extra amount to the bottom margin only, after the base constructor has set it; for
   * example A4 values with 31 extra give a bottom margin of 100 and a usable height of 842 - 69 -
   * 100 = 673.
   */
  public PageSetup(int width, int height, int marginTop, int marginLeft, int marginBottom, int marginRight, int additionalMarginBottom) {
    this(width, height, marginTop, marginLeft, marginBottom, marginRight);
    this.marginBottom += additionalMarginBottom;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public int getMarginTop() {
    return marginTop;
  }

  public int getMarginLeft() {
    return marginLeft;
  }

  public int getMarginBottom() {
    return marginBottom;
  }

  public int getMarginRight() {
    return marginRight;
  }

  /**
   * For A4: 595 - 55 - 55 = 485.
   */
  public int getUsableWidth() {
    return width - marginLeft - marginRight;
  }

  /**
   * For A4: 842 - 69 - 69 = 704.
   */
  public int getUsableHeight() {
    return height - marginTop - marginBottom;
  }

  public int getPageWidth() {
    return getWidth();
  }

  public int getPageHeight() {
    return getHeight();
  }

  /**
   * Nutzbare Breite zwischen den Rändern, siehe {@link #getUsableWidth()}
   */
  public int getContentWidth() {
    return getUsableWidth();
  }

  public int getContentHeight() {
    return getUsableHeight();
  }
}
