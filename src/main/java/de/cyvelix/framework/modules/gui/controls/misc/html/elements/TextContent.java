/*
 * A leaf element holding a run of text, measured and drawn in a font derived from the inherited
 * one through its own font styles. paintContent switches font and color, shortens the text with
 * "..." when it is wider than offered, and places the baseline from line metrics minus a pixel
 * offset measured once per font name and size. It then draws the string plus any underline or
 * line-through and restores the graphics state. measureSelf and painting both use getText and
 * applyFontStyle, so measured and drawn sizes agree; the offset cache and size keyword table are
 * static and shared by all instances.
 */
package de.cyvelix.framework.modules.gui.controls.misc.html.elements;

import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.font.UiDefaults;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.utils.FlaggedDimension;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.misc.CharsetCodec;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.LineMetrics;
import java.awt.image.BufferedImage;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JLabel;

/**
 * Sonderform, die für jedes einzelne Zeichen einen Font setzen kann
 */
public class TextContent extends HtmlElement {
    /**
     * The key ignores style because the measurement always uses the plain variant. The height
     * passed on the first call for a key sizes the test image, and later calls reuse that result
     * whatever height they pass.
     */
    private static final Map<String, Integer> heightCache = new ConcurrentHashMap<>(); // Key: Fontname_Größe, Wert: ermittelter Versatz
    /**
     * Created on first use. Its insertion order matters because relative "+n"/"-n" sizes index
     * into it by position.
     */
    private static Map<String, Integer> fontSizeKeywords = null;

    /**
     * Stays null until appendText or appendChar runs, and getText and toString need it set.
     */
    private StringBuilder text;

    /**
     * Since the tag name is not "br", parents never treat this element as a line break.
     */
    public TextContent() {
        // Bekommt einfach nur den Namen "textcontent"
        super("textcontent", "textcontent");
    }

    public TextContent(char c) {
        this();
        appendChar(c);
    }

    public TextContent(String txt) {
        this();
        appendText(txt);
    }

    public void appendText(String txt) {
        if (text == null) {
            text = new StringBuilder();
        }
        text.append(txt);
    }

    public void appendChar(char c) {
        if (text == null) {
            text = new StringBuilder();
        }
        text.append(c);
    }

    @Override
    public void paintContent(Graphics currGraphics, int startCol, int startRow, int maxWidth, int height) {
        // Font anpassen
        Font originalFont = currGraphics.getFont();
        // Same font that measureSelf uses further down, because both call applyFontStyle on the
        // inherited font.
        Font currFont = applyFontStyle(originalFont);
        currGraphics.setFont(currFont);

        String currText = getText();

        // Die aktuelle Color speichern und ggf. neu zuweisen
        Color originalColor = currGraphics.getColor();
        // The color style is read first as a color value, then as a design color name.
        String currColor = getStyle("color");
        if (currColor.length() > 0) {
            // entweder als Farbwert oder als Name einer DesignColor (wie unten)
            Color usedColor = null;
            try {
                // Only NumberFormatException is swallowed here, which leaves usedColor null and
                // triggers the design-color lookup.
                usedColor = CharsetCodec.parseColor(currColor);
            } catch (NumberFormatException e) {
                // kein Problem, es sind ja auch Farben als Komponentennamen (UI) möglich
            }
            if (usedColor == null) {
                try {
                    currColor = currColor.toLowerCase();
                    // Builds a design color name from the value, e.g. "red" becomes "clRed". The
                    // length check above guarantees substring(0, 1) has a character.
                    String asUIName = "cl" + currColor.substring(0, 1).toUpperCase() + currColor.substring(1);
                    DesignColor dc = DesignColor.getByName(asUIName);
                    if (dc != null) {
                        usedColor = dc.resolveColor();
                    }
                } catch (Exception e) {
                    // Any lookup failure leaves the current graphics color unchanged.
                    usedColor = null;
                }
            }
            if (usedColor != null) {
                currGraphics.setColor(usedColor);
            }
        }

        // Füge ... soweit Zeichen des Textes hinzu, bis maxWidth erreicht worden ist.
        int fixedMaxWidth = maxWidth;
        // The inherited font is passed on purpose: measureSelf applies the styles itself and so
        // measures in currFont.
        FlaggedDimension currSize = measureSelf(originalFont);
        if (currSize.getWidth() > fixedMaxWidth) {
            // Too wide: the ellipsis width is reserved first. For example, maxWidth 50 with "..."
            // 9 wide leaves 41 pixels for characters. If the budget is negative, only "..." is
            // drawn.
            String ellipsis = "...";
            StringBuilder usedText = new StringBuilder();
            fixedMaxWidth = fixedMaxWidth - HTMLUtils.getSessionTextDimension(currFont, ellipsis).getWidth();
            if (fixedMaxWidth >= 0) {
                int currWidth = 0;
                for (int i = 0; i < currText.length(); i++) {
                    char currChar = currText.charAt(i);
                    // Character widths are summed one by one, so the measured prefix can differ
                    // from the width of the same substring measured as a whole.
                    FlaggedDimension currCharDim = HTMLUtils.getSessionTextDimension(currFont, currChar + "");
                    currWidth = currWidth + currCharDim.getWidth();
                    if (currWidth > fixedMaxWidth) {
                        // nicht mehr hinzufügen
                        break;
                    }
                    usedText.append(currChar);
                }
            }
            usedText.append(ellipsis);
            currText = usedText.toString();
        }

        // Length of any decoration line. For text 30 wide within 50 it is 30. When truncated it is
        // the character budget without the ellipsis, e.g. 41.
        int realMaxSize = Math.min(fixedMaxWidth, currSize.getWidth());

        // Versatz anhand eines "H" in dieser Font ermitteln
        int fontStringH = measureGlyphHeight(height, currFont);
        LineMetrics currLineMetrics = currFont.getLineMetrics(currText, currGraphics.getFontMetrics().getFontRenderContext());
        // The baseline is computed from the top of the row; see baselineOffset.
        int actualStartRow = baselineOffset(startRow, currLineMetrics);

        int rowHack = fontStringH;

        // Grundlinie um den ermittelten Versatz korrigieren
        actualStartRow = actualStartRow - rowHack;

        currGraphics.drawString(currText, startCol, actualStartRow);

        // Schriftdekoration: underline oder line-through
        String textDeco = getStyle("text-decoration");
        if (textDeco.equalsIgnoreCase("underline")) {
            // The underline is drawn one pixel below the corrected baseline.
            actualStartRow = actualStartRow + 1;
            currGraphics.drawLine(startCol, actualStartRow, startCol + realMaxSize, actualStartRow);
        } else if (textDeco.equalsIgnoreCase("line-through")) {
            // in halber Ascent-Höhe über der Grundlinie
            int yValue = ((int)(actualStartRow - (currLineMetrics.getAscent() / 2.0)));
            currGraphics.drawLine(startCol, yValue, startCol + realMaxSize, yValue);
        }

        // Restaurieren
        currGraphics.setColor(originalColor);
        currGraphics.setFont(originalFont);
    }

    /**
     * Bestimmt den vertikalen Versatz zwischen einem per JLabel gezeichneten "H" und einem per drawString an der
     * berechneten Grundlinie gezeichneten "H". Das Ergebnis wird je Font-Name und -Größe gecacht.
     *
     * @param height   Höhe des Testbildes
     * @param currFont des Elternelements (wir erzeugen in der Rechnung aber eine andere Font mit style = 0)
     * @return Versatz in Pixeln
     */
    private int measureGlyphHeight(int height, Font currFont) {
        // For example, a 12-point font named "Dialog" gives the key "Dialog_12".
        String fontKey = currFont.getName() + "_" + currFont.getSize();
        Integer resVal = heightCache.get(fontKey);
        if (resVal != null) {
            return resVal;
        }

        // Stays 0 when measuring fails or finds no pixels, and that 0 is cached too.
        resVal = 0;
        Graphics2D currGraphics = null;
        BufferedImage image = null;
        try {
            int imagineWidth = 100;
            // A height of zero or less makes the BufferedImage constructor throw. That exception
            // is caught below, logged, and results in 0.
            int imagineHeight = height;
            image = new BufferedImage(imagineWidth, imagineHeight, BufferedImage.TYPE_INT_RGB);
            JLabel iconLabel = new JLabel("H");
            iconLabel.setFont(currFont.deriveFont(Font.PLAIN));
            iconLabel.setDoubleBuffered(false);
            Dimension iconSize = new Dimension(imagineWidth, imagineHeight);
            iconLabel.setSize(iconSize);
            iconLabel.setForeground(Color.BLACK);

            // white background
            currGraphics = (Graphics2D)image.getGraphics();
            currGraphics.setColor(Color.WHITE);
            currGraphics.fillRect(0, 0, imagineWidth + 1, imagineHeight + 1);
            iconLabel.paint(currGraphics);
            // Determine the bottom of the "H" painted by the label
            int topRES = -1;
            // Scans columns from the left, each from the bottom up, and stops at the first column
            // holding any non-white pixel. This yields the lowest inked row of the label's
            // leftmost inked column.
            for (int x = 0; x < imagineWidth; ++x) {
                for (int y = imagineHeight - 1; y >= 0; --y) {
                    if (image.getRGB(x, y) != (Color.WHITE).getRGB()) {
                        topRES = y;
                        break;
                    }
                }
                if (topRES != -1) {
                    break;
                }
            }
            // Determine the bottom of the "H" painted by drawString
            currGraphics.setColor(Color.WHITE);
            // Clears the image so the second scan sees only the drawString output.
            currGraphics.fillRect(0, 0, imagineWidth + 1, imagineHeight + 1);
            currGraphics.setFont(currFont.deriveFont(Font.PLAIN));
            currGraphics.setColor(Color.BLACK);
            currGraphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            currGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            currGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            String testString = "H";
            LineMetrics currLineMetrics = currFont.getLineMetrics(testString, currGraphics.getFontMetrics().getFontRenderContext());
            // Draws at the same computed baseline that paintContent uses, starting from row 0.
            int actualStartRow = baselineOffset(0, currLineMetrics);
            currGraphics.drawString(testString, 0, actualStartRow);

            int bottomRES = -1;
            for (int x = 0; x < imagineWidth; ++x) {
                for (int y = imagineHeight - 1; y >= 0; --y) {
                    if (image.getRGB(x, y) != (Color.WHITE).getRGB()) {
                        bottomRES = y;
                        break;
                    }
                }
                if (bottomRES != -1) {
                    break;
                }
            }
            if (topRES != -1 && bottomRES != -1) {
                // For example, the label's H ending at row 14 and the drawString H at row 17 gives
                // 3, which paintContent subtracts from its baseline.
                resVal = bottomRES - topRES;
            }
        } catch (Exception e) {
            Logger2.getInstance().logException(e);
        } finally {
            if (currGraphics != null) {
                // Runs whether or not measuring failed, releasing the image graphics.
                currGraphics.dispose();
            }
            if (image != null) {
                image.flush();
            }
        }
        heightCache.put(fontKey, resVal);
        return resVal;
    }

    private int baselineOffset(int startRow, LineMetrics currLineMetrics) {
        // The baseline lies ascent plus 1.37 times leading below startRow. For example, an ascent
        // of 12.0, a leading of 2.0 and a startRow of 10 give round(24.74) = 25.
        float ascentValue = currLineMetrics.getAscent() + (currLineMetrics.getLeading() * 1.37f);
        return (int)Math.round((double)(startRow + ascentValue));
    }

    public String getText() {
        // Unescapes HTML entities and then translates the text, on every call; the raw text is
        // never changed.
        return Translator.translate(StringUtil.unescapeHtml(text.toString()));
    }

    @Override
    public FlaggedDimension measureSelf(Font currFont) {
        // Breite und Höhe des Textes in der angepassten Font
        return HTMLUtils.getSessionTextDimension(applyFontStyle(currFont), getText());
    }

    private Map<String, Integer> getFontSizeKeywords() {
        if (fontSizeKeywords == null) { // Einmalig lazy erzeugen
            // With a defaultFontSize of 12 the values would be 7, 9, 11, 12, 14, 18, 24 and 36, at
            // positions 0 through 7.
            fontSizeKeywords = new LinkedHashMap<String, Integer>(); // muss unbedingt geordnet sein!
            fontSizeKeywords.put("xx-small", Math.round(.60f * UiDefaults.defaultFontSize));
            fontSizeKeywords.put("x-small", Math.round(.75f * UiDefaults.defaultFontSize));
            fontSizeKeywords.put("small", Math.round(8.0f / 9.0f * UiDefaults.defaultFontSize));
            fontSizeKeywords.put("medium", UiDefaults.defaultFontSize);
            fontSizeKeywords.put("large", Math.round(1.2f * UiDefaults.defaultFontSize));
            fontSizeKeywords.put("x-large", Math.round(1.5f * UiDefaults.defaultFontSize));
            fontSizeKeywords.put("xx-large", Math.round(2.0f * UiDefaults.defaultFontSize));
            fontSizeKeywords.put("xxx-large", Math.round(3.0f * UiDefaults.defaultFontSize));
        }
        return fontSizeKeywords;
    }

    public Font applyFontStyle(Font originalFont) {
        // Only "italic" counts as italic, in any case; any other value leaves the font upright.
        boolean italic = getStyle("font-style").equalsIgnoreCase("italic");
        DWFontStyle fontStyle;
        float fontSize = originalFont.getSize();

        // bold, 600 (semi-bold) und italic werden unterstützt
        String usedWeight = getStyle("font-weight");
        // Only "bold" and "600" change the weight; other values such as "700" stay plain.
        if (usedWeight.equalsIgnoreCase("bold")) {
            fontStyle = italic ? DWFontStyle.BOLD_ITALIC : DWFontStyle.BOLD;
        } else if (usedWeight.equalsIgnoreCase("600")) {
            fontStyle = italic ? DWFontStyle.SEMI_BOLD_ITALIC : DWFontStyle.SEMI_BOLD;
        } else {
            fontStyle = italic ? DWFontStyle.ITALIC : DWFontStyle.PLAIN;
        }

        String usedSize = getStyle("font-size");
        if (usedSize.length() > 0) {
            try {
                if (usedSize.equalsIgnoreCase("smaller")) {
                    // Relative to the inherited size. For example, 12 gives 10.8 for smaller and
                    // 15.6 for larger, which round to 11 and 16.
                    fontSize = fontSize * .9f;
                } else if (usedSize.equalsIgnoreCase("larger")) {
                    fontSize = fontSize * 1.3f;
                } else if (usedSize.endsWith("%")) { // relatives Prozent zur erben-Font
                    float percent = Float.valueOf(StringUtil.removeLastChar(usedSize));
                    // For example, "150%" on a 12-point inherited font gives 18.
                    fontSize = fontSize * (percent / 100f);
                } else if (usedSize.endsWith("px")) {
                    // An absolute px value replaces the inherited size.
                    fontSize = Float.valueOf(usedSize.substring(0, usedSize.length() - 2));
                } else if (usedSize.endsWith("em")) {
                    float em = Float.valueOf(usedSize.substring(0, usedSize.length() - 2));
                    fontSize = fontSize * em;
                } else if (usedSize.endsWith("pt")) {
                    fontSize = Float.valueOf(usedSize.substring(0, usedSize.length() - 2));
                    // For example, "9pt" gives 12.
                    fontSize = fontSize * 96f / 72f; // Als pt gedacht in 72 dpi Umgebung und mit px bei uns auf 96 dpi hochrechnen
                } else {
                    // Index 3 is "medium" in the keyword order, the base for relative sizes.
                    int currFontSize = 3;

                    // aus klassischem HTML
                    if (getFontSizeKeywords().containsKey(usedSize.toLowerCase())) {
                        fontSize = getFontSizeKeywords().get(usedSize.toLowerCase());
                    } else if (usedSize.startsWith("+") || usedSize.startsWith("-")) {
                        if (usedSize.startsWith("+")) {
                            float inc = Float.valueOf(StringUtil.removeFirstChar(usedSize));
                            currFontSize = currFontSize + (int)inc;
                        } else if (usedSize.startsWith("-")) {
                            float dec = Float.valueOf(StringUtil.removeFirstChar(usedSize));
                            currFontSize = currFontSize - (int)dec;
                        }
                        // Clamped to the 0 to 7 index range of the eight keywords. For example,
                        // "+2" picks x-large, while "-5" gives -2 and falls to xx-small. Fractions
                        // are cut, so "+1.7" counts as +1.
                        currFontSize = Math.max(Math.min(currFontSize, 7), 0);
                        String key = (String)getFontSizeKeywords().keySet().toArray()[currFontSize];
                        fontSize = getFontSizeKeywords().get(key);
                    } else { // Fallback
                        // A bare number is taken as the size with its fraction cut off, e.g.
                        // "14.8" gives 14.
                        fontSize = Float.valueOf(usedSize).intValue();
                    }
                }
            } catch (NumberFormatException ex) {
                // ungültige Größenangabe: bisherige Größe beibehalten
            }
        }

        // Rounded to whole points so the comparison with getSize below only sees integral values.
        fontSize = Math.round(fontSize);

        String fontName = getStyle("font-family");
        if (fontName.length() > 0 && !fontName.equalsIgnoreCase("inherit")) {
            // The web font name is mapped to a font and its name is used to create a new font with
            // the computed style and size.
            fontName = BrowserInfo.fontFromWebName(fontName).getName();
            originalFont = DWFontStyle.createFont(fontName, fontStyle, fontSize);
        } else if (fontStyle != DWFontStyle.PLAIN || fontSize != originalFont.getSize()) {
            // With no family given, the inherited font is returned unchanged unless the style or
            // size differs.
            originalFont = fontStyle.deriveWithSize(originalFont, fontSize);
        }

        return originalFont;
    }


    /**
     * Keine weiteren Tags zu rendern, deswegen kein Umbruch hier
     */
    @Override
    public boolean isLineBreak() {
        return false;
    }

    @Override
    public String toString() {
        // Returns the raw text, not unescaped or translated like getText, and with no tags around
        // it.
        return text.toString();
    }

}
