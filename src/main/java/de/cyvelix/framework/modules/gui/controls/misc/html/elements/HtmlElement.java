package de.cyvelix.framework.modules.gui.controls.misc.html.elements;

import de.cyvelix.framework.utils.FlaggedDimension;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.util.StringUtil;

import java.awt.Font;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Ein HTML-Element mit Namen, Start/End-Tag, Attributen+dazugehörigen Styles und Kindern.
 */
public abstract class HtmlElement {

    protected String name; // Name des Tags (oftmals gleich dem tagName)
    protected String tagName; // Nur das HTML-Tag (ohne Attribute)
    protected int padding = 0; // Innenabstand auf allen Seiten

    public abstract void paintContent(Graphics currGraphics, int startCol, int startRow, int maxWidth, int height); // Jede Unterklasse sollte diese Methode überschreiben, damit das Element gemalt werden kann.

    public abstract FlaggedDimension measureSelf(Font currFont); // Analog zum Malen: sollte die Größe des Tags ohne Kinder bestimmen..

    public abstract boolean isLineBreak(); // Liefert true, wenn das Element einen Zeilenumbruch darstellt

    public String getTagName() {
        return tagName;
    }

    public String getName() {
        return name;
    }

    public List<HtmlElement> getChildren() {
        return children;
    }

    public void addChild(HtmlElement child) {
        children.add(child);
    }

    public Map<String, String> getStyles() {
        return styles;
    }

    private List<HtmlElement> children = new ArrayList<>(1);
    private Map<String, String> styles = new LinkedHashMap<>(0);
    private Map<String, String> attributes = new LinkedHashMap<>(0);


    public HtmlElement(String name, String tagName) {
        this.name = name;
        this.tagName = tagName;
    }

    /**
     * Parst einen Style-String (key:value; ...) und übernimmt die Einträge kleingeschrieben in die Styles.
     */
    public void parseStyle(String styleString) {
        // z.B.  color: black;text-align:center; direction:ltr
        // oder auch mit Groß-/Kleinschreibung wie:  font-Size:12
        String[] styles = StringUtil.splitToArray(styleString, ";", true);
        // Entries without a colon are skipped. Entries with more than one colon are skipped too,
        // because split then yields three or more parts.
        for (String currEntry : styles) {
            currEntry = currEntry.trim();
            if (StringUtil.containsCharIgnoreCase(currEntry, ':', false)) {  // es muss wenigstens ein Doppelpunkt enthalten sein (sonst kaputt)
                String[] spl = currEntry.split(":");
                if (spl.length == 2) {
                    String key = spl[0].trim();
                    String value = spl[1].trim();
                    if (!key.equals("") && !value.equals("")) {
                        // Key and value are both lowercased, so lookups through getStyle must use
                        // lowercase keys. Case-sensitive values are stored lowercased as well.
                        this.styles.put(key.toLowerCase(), value.toLowerCase());
                    }
                }
            }
        }
    }

    public void putStyle(String key, String value) {
        styles.put(key, value);
    }

    public void putAllStyles(Map<String, String> map) {
        styles.putAll(map);
    }

    /**
     * Returns "" instead of null, so callers can compare or check the length without a null check.
     */
    public String getStyle(String key) {
        String res = styles.get(key);
        if (res == null) {
            return "";
        }
        return res;
    }

    public void putAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void putAllAttributes(Map<String, String> map) {
        attributes.putAll(map);
    }

    /**
     * Returns "" for a missing attribute, so the align and valign checks in paint need no null
     * check.
     */
    public String getAttribute(String key) {
        String res = attributes.get(key);
        if (res == null) {
            return "";
        }
        return res;
    }


    /**
     * Entweder diese Methode oder paintContent() überschreiben.
     *
     * Zeichnet das Element und anschließend seine Kinder. Ein Kind mit "br" beginnt eine neue Zeile.
     */
    public void paint(Graphics currGraphics, int startCol, int startRow, int maxWidth, int height) {
        // Padding berücksichtigen
        startCol += padding;
        // Padding is applied on both sides, so width and height shrink by twice the padding. With
        // padding 3 and maxWidth 100, children get 94.
        startRow += padding;
        maxWidth -= 2 * padding;
        height -= 2 * padding;

        // Ursprüngliche Position und Breite für Zeilenumbrüche merken
        int originalStartCol = startCol;
        int originalMaxWidth = maxWidth;
        String currAlign = getAttribute("align");
        String currValign = getAttribute("valign");

        //align right oder center -> Position zum Malen verschieben
        if (currAlign.equalsIgnoreCase("right") || currAlign.equalsIgnoreCase("center")) {
            // The shift uses the full box size, including children. With right alignment, maxWidth
            // 100 and a box 40 wide, drawing starts 60 further right. With center it starts 30
            // further right.
            FlaggedDimension currSize = getBoxSize(currGraphics.getFont());
            if (currAlign.equalsIgnoreCase("right")) {
                // Wie viel Platz ist über, nachdem wir gemalt haben?
                int diff = Math.max(0, maxWidth - currSize.getWidth());
                startCol = startCol + diff;
            } else if (currAlign.equalsIgnoreCase("center")) {
                // Wie viel Platz ist über, nachdem wir gemalt haben?
                int diff = Math.max(0, maxWidth - currSize.getWidth());
                startCol = startCol + diff / 2;
            }
        }
        // Taken before paintContent, so children are measured and painted with the inherited font
        // rather than the one a subclass sets for itself.
        Font originalFont = currGraphics.getFont();

        // Eigenen Inhalt zeichnen
        paintContent(currGraphics, startCol, startRow, maxWidth, height);

        // paintContent() darf die Font verstellen; sie wird hier wieder zurückgesetzt
        currGraphics.setFont(originalFont);

        // Kinder beginnen rechts neben dem eigenen Inhalt
        FlaggedDimension selfSize = measureSelf(currGraphics.getFont());
        // Own content and children share one row. Children start after the width of the element's
        // own content.
        startCol = startCol + selfSize.getWidth();
        maxWidth = maxWidth - selfSize.getWidth();

        // Zeilenhöhen bestimmen
        List<Integer> lineHeights = getLineHeights(currGraphics.getFont());

        // Gesamthöhe aller Zeilen (für valign middle)
        int totalHeight = 0;
        for (int currHeight : lineHeights) {
            totalHeight += currHeight;
        }

        int currentRow = startRow;
        int lineIndex = 0;
        // A child is identified as a line break by its tag name "br", not by isLineBreak().
        for (HtmlElement currHtmlElement : children) {
            // Jede Zeile malen, erst wenn eine neue Zeile startet, rücken wir die Row+Col weiter
            if (currHtmlElement.getTagName().equals("br")) {
                // ganz vorne
                maxWidth = originalMaxWidth;
                startCol = originalStartCol;

                // lineHeights contains one entry per "br" plus one for a trailing non-empty row,
                // so lineIndex stays in range for every child.
                currentRow = currentRow + lineHeights.get(lineIndex);
                lineIndex++;
            } else {
                FlaggedDimension currChildSize = currHtmlElement.getBoxSize(currGraphics.getFont());
                // Vertikal mittig ausrichten über einen Versatz der Zeile
                int adjust = 0;

                int currLineHeight = lineHeights.get(lineIndex);
                if (currValign.equalsIgnoreCase("middle")) {
                    // The offset centres the whole block of lines inside height. It is the same
                    // for every line. With height 50 and lines of 10 and 20, each line moves down
                    // by 10.
                    adjust = Math.max(0, (height - totalHeight) / 2);
                }
                currHtmlElement.paint(currGraphics, startCol, currentRow + adjust, maxWidth, currLineHeight);

                startCol = startCol + currChildSize.getWidth();
                maxWidth = maxWidth - currChildSize.getWidth();
            }
        }
    }

    /**
     * Ermittelt die Heights der einzelnen Zeilen (die durch Line-Breaks getrennt sind)
     *
     * @param currFont
     * @return Liste von Heights für jede Zeile
     */
    public List<Integer> getLineHeights(Font currFont) {
        // Rows with no measurable height fall back to the height of a space, so consecutive "br"
        // still advance by one text line.
        int defaultHeight = HTMLUtils.getSessionTextDimension(currFont, " ").getHeight(); // for empty lines
        List<Integer> res = new ArrayList<>();
        int currentMax = 0;
        boolean isRowDifferentEmpty = false;
        for (HtmlElement currHtmlElement : children) {
            if (currHtmlElement.getTagName().equals("br")) {
                res.add(currentMax > 0 ? currentMax : defaultHeight);
                currentMax = 0;
                isRowDifferentEmpty = false;
            } else {
                int childHeight = currHtmlElement.getBoxSize(currFont).getHeight();
                currentMax = Math.max(currentMax, childHeight);
                isRowDifferentEmpty = true;
            }
        }
        // A trailing row counts only if a non-"br" child follows the last "br". A final "br"
        // therefore adds no extra empty line.
        if (isRowDifferentEmpty) {
            res.add(currentMax > 0 ? currentMax : defaultHeight);
        }
        return res;
    }


    /**
     * Misst die Breite der breitesten Zeile (die Zeilen sind durch Line-Breaks getrennt) der Kinder (ohne die eigene Breite)
     */
    public WidthInfo measure(Font currFont) {
        // Zähle via getBoxSize() die Breite aller Kinder je Zeile
        int currentWidth = 0;
        int currentMaxWidth = 0;
        boolean hasWrapping = false; // wird gesetzt, sobald ein Kind eine markierte Größe liefert
        for (HtmlElement currHtmlElement : children) {
            if (currHtmlElement.getTagName().equals("br")) {
                currentMaxWidth = Math.max(currentMaxWidth, currentWidth);
                currentWidth = 0;
            } else {
                FlaggedDimension currSize = currHtmlElement.getBoxSize(currFont);
                currentWidth = currentWidth + currSize.getWidth();
                if (currSize.isFlagged()) {
                    hasWrapping = true;
                }
            }
        }
        int finalWidth = Math.max(currentMaxWidth, currentWidth);
        return new WidthInfo(finalWidth, hasWrapping);
    }

    /**
     * An inner class, not static, so every instance is bound to the HtmlElement that created it.
     */
    public class WidthInfo {

        public int width;
        public boolean wrapping;

        public WidthInfo(int width, boolean wrapping) {
            this.width = width;
            this.wrapping = wrapping;
        }
    }


    /**
     * Misst die Gesamtgröße des Tags inklusive seiner Kinder und des Paddings
     */
    public FlaggedDimension getBoxSize(Font currFont) {
        // Höhe des Tags selbst (im schlimmsten Fall Font-Höhe), Breite des Tags selbst
        // Alle Flags des Tags und der Children übernehmen
        FlaggedDimension selfSize = measureSelf(currFont);
        // Breite der breitesten Zeile der Kinder, Summe der Zeilenhöhen
        FlaggedDimension firstRowSize = getContentSize(currFont);
        // Own content and children sit side by side, so their widths add. The height is the larger
        // of the two. Padding is added on every side.
        int width = (2 * padding) + selfSize.getWidth() + firstRowSize.getWidth();
        int height = (2 * padding) + Math.max(selfSize.getHeight(), firstRowSize.getHeight());
        boolean flagged = firstRowSize.isFlagged() || selfSize.isFlagged();
        return new FlaggedDimension(width, height, flagged);
    }

    /**
     * Höhe und Breite der reinen Kinder summiert.
     */
    public FlaggedDimension getContentSize(Font currFont) {
        int currentHeight = 0;
        List<Integer> lineHeights = getLineHeights(currFont);
        WidthInfo widthInfo = measure(currFont);

        for (int i = 0; i < lineHeights.size(); i++) {
            currentHeight = currentHeight + lineHeights.get(i);
        }
        FlaggedDimension finalSize = new FlaggedDimension(widthInfo.width, currentHeight, widthInfo.wrapping);
        return finalSize;
    }

    @Override
    public String toString() {
        // Für alle Styles "Key : Value" mit ";" trennen
        StringBuilder styleString = new StringBuilder();
        for (Map.Entry<String, String> currEntry : styles.entrySet()) {
            if (styleString.length() > 0) {
                styleString.append("; ");
            }
            styleString.append(currEntry.getKey() + ":" + currEntry.getValue());
        }

        // Attribute mit Key="Value" für jeden Eintrag.
        // Wenn Styles vorliegen, überschreiben wir das eventuell gefundene Style-Attribut mit dem nun gebildeten String.
        Map<String, String> localAttributes = new HashMap<>(attributes);
        if (styleString.length() > 0) {
            // Styles built from the map replace any stored "style" attribute completely.
            localAttributes.remove("style");
            localAttributes.put("style", styleString.toString());
        }
        StringBuilder attributeString = new StringBuilder();
        for (Map.Entry<String, String> currEntry : localAttributes.entrySet()) {
            if (attributeString.length() > 0) {
                attributeString.append(" ");
            }
            attributeString.append(currEntry.getKey() + "=\"" + currEntry.getValue() + "\"");
        }

        StringBuilder childrenString = new StringBuilder();
        for (HtmlElement currElem : children) {
            childrenString.append(currElem.toString());
        }

        //    <div class='test' style="color:black;">TEST</div>
        StringBuilder res = new StringBuilder("<" + tagName);
        if (attributeString.length() > 0) {
            res.append(" ");
            res.append(attributeString);
        }
        res.append(">");
        res.append(childrenString);
        res.append("</" + tagName + ">");
        return res.toString();
    }

}
