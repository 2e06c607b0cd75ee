/*
 * Value object for a font, its style, size and color, with the color defaulting to black. The with
 * methods return new copies with one attribute changed and leave the original untouched.
 */
package de.cyvelix.util.documents.simple;

import java.awt.Color;

public class TextStyle {
  /**
   * Helvetica, plain, size 10, and black through the three-argument constructor.
   */
  public static final TextStyle DEFAULT = new TextStyle(FontName.HELVETICA, FontStyle.PLAIN, 10f);
  private FontName fontName;
  private FontStyle fontStyle;
  private float fontSize;
  private Color color;

  public TextStyle(FontName fontName, FontStyle fontStyle, float fontSize, Color color) {
    this.fontName = fontName;
    this.fontStyle = fontStyle;
    this.fontSize = fontSize;
    this.color = color;
  }

  public TextStyle(FontName fontName, FontStyle fontStyle, float fontSize) {
    this(fontName, fontStyle, fontSize, Color.BLACK);
  }

  public FontName getFontName() {
    return fontName;
  }

  public FontStyle getFontStyle() {
    return fontStyle;
  }

  public float getFontSize() {
    return fontSize;
  }

  public Color getColor() {
    return color;
  }

  public TextStyle withStyle(FontStyle fontStyle) {
    return new TextStyle(getFontName(), fontStyle, getFontSize(), getColor());
  }

  public TextStyle withSize(float fontSize) {
    return new TextStyle(getFontName(), getFontStyle(), fontSize, getColor());
  }

  @Override
  public String toString() {
    // Joins the four values with spaces, using each value's own toString.
    return fontName + " " + fontStyle + " " + fontSize + " " + color;
  }

  /**
   * Alias for withStyle; withFontSize likewise forwards to withSize.
   */
  public TextStyle withFontStyle(FontStyle fontStyle) {
    return withStyle(fontStyle);
  }

  public TextStyle withFontSize(float fontSize) {
    return withSize(fontSize);
  }
}
