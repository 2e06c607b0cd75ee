/*
 * Parses a small HTML subset into a tree of HtmlElement nodes, then sizes and paints that tree
 * with AWT. parse strips the HTML wrapper and hands the text to parseText, which walks it with the
 * shared position index. Characters outside tags become TextContent nodes via appendChar, and each
 * '<' goes to parseTag, which either opens a matching element through openElement or pops the
 * stack for a closing tag. elementStack holds the open elements above a RootElement; layout and
 * paint always start from that root, and layout keeps its last result per font until the next
 * parse.
 */
package de.cyvelix.framework.modules.gui.controls.misc.html;

import de.cyvelix.framework.modules.gui.controls.misc.html.elements.Big;
import de.cyvelix.framework.modules.gui.controls.misc.html.elements.Body;
import de.cyvelix.framework.modules.gui.controls.misc.html.elements.Bold;
import de.cyvelix.framework.modules.gui.controls.misc.html.elements.Button;
import de.cyvelix.framework.modules.gui.controls.misc.html.elements.Center;
import de.cyvelix.framework.modules.gui.controls.misc.html.elements.Div;
import de.cyvelix.framework.modules.gui.controls.misc.html.elements.FontTag;
import de.cyvelix.framework.modules.gui.controls.misc.html.elements.Heading1Element;
import de.cyvelix.framework.modules.gui.controls.misc.html.elements.Heading2Element;
import de.cyvelix.framework.modules.gui.controls.misc.html.elements.Heading3Element;
import de.cyvelix.framework.modules.gui.controls.misc.html.elements.Heading4Element;
import de.cyvelix.framework.modules.gui.controls.misc.html.elements.Heading5Element;
import de.cyvelix.framework.modules.gui.controls.misc.html.elements.Heading6Element;
import de.cyvelix.framework.modules.gui.controls.misc.html.elements.HtmlElement;
import de.cyvelix.framework.modules.gui.controls.misc.html.elements.ImageElement;
import de.cyvelix.framework.modules.gui.controls.misc.html.elements.ItalicElement;
import de.cyvelix.framework.modules.gui.controls.misc.html.elements.Link;
import de.cyvelix.framework.modules.gui.controls.misc.html.elements.LineBreak;
import de.cyvelix.framework.modules.gui.controls.misc.html.elements.NoBreakElement;
import de.cyvelix.framework.modules.gui.controls.misc.html.elements.ParagraphElement;
import de.cyvelix.framework.modules.gui.controls.misc.html.elements.RightElement;
import de.cyvelix.framework.modules.gui.controls.misc.html.elements.RootElement;
import de.cyvelix.framework.modules.gui.controls.misc.html.elements.SemiBoldElement;
import de.cyvelix.framework.modules.gui.controls.misc.html.elements.SmallElement;
import de.cyvelix.framework.modules.gui.controls.misc.html.elements.Span;
import de.cyvelix.framework.modules.gui.controls.misc.html.elements.StrikeElement;
import de.cyvelix.framework.modules.gui.controls.misc.html.elements.TextContent;
import de.cyvelix.framework.modules.gui.controls.misc.html.elements.Underline;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.utils.FlaggedDimension;
import de.cyvelix.util.j2ee.WebTextUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.font.TextAttribute;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class HtmlParser {

    /**
     * Index of the character being read; parseTag leaves it on the closing '>' (or at the end),
     * and parseText's increment then steps past it.
     */
    private int position;
    /**
     * Set false by any unrecognised tag name; parsing still continues, and only isValid, toString
     * and the log report it.
     */
    private boolean valid = true;

    /**
     * Cachet den letzten Layout-Schritt
     */
    private FlaggedDimension cachedLayout = null;
    /**
     * Key of the font cachedLayout was computed for; reset clears both, so a new parse never
     * returns a size from the previous text.
     */
    private String cachedFontKey = null;

    /**
     * Enthält alle offenen Elemente; das unterste Element ist das Wurzelelement
     */
    private Stack<HtmlElement> elementStack = new Stack<>();

    /**
     * Leaves elementStack empty, so until parse is given HTML, layout returns a zero size and
     * paint draws nothing.
     */
    public HtmlParser() {
    }

    public HtmlParser(String source) {
        this();
        parse(source, true);
    }

    public boolean isValid() {
        return valid;
    }

    public void parse(String source, boolean log) {
        // A source not taken as HTML returns before reset, so the tree, validity and cached layout
        // of an earlier parse stay as they were.
        if (!WebTextUtils.isHtml(source)) {
            return;
        }

        String strippedSource = WebTextUtils.stripHtmlWrapper(source);

        parseText(strippedSource);

        // The log flag only picks the level, error or debug; the message is written either way.
        if (!valid) {
            Logger2.log(LogCategory.GUI, log ? LogType.ERROR : LogType.DEBUG, "HtmlParser can't parse: " + strippedSource);
        }
    }

    private void reset() {
        cachedLayout = null;
        cachedFontKey = null;

        elementStack.clear();
        // The root goes in first, and closing tags stop popping before it, so index 0 stays the
        // root.
        elementStack.push(new RootElement());
        valid = true;
        position = 0;
    }

    private void parseText(String source) {
        reset();

        // Every '<' starts a tag, with no escaping; all other characters, including a stray '>',
        // go to appendChar one at a time.
        while (position < source.length()) {

            char current = source.charAt(position);

            if (current == '<') {
                position++;
                parseTag(source);
            }
            else {
                appendChar(current);
            }

            position++;
        }
    }

    /**
     * Geht davon aus, dass bis folgendes gelesen wurde (oder exklusive folgendem): '&lt;'
     */
    private void parseTag(String source) {
        // A three-state reader: tag name until the first space, then attribute names, then after
        // '=' a value; '>' ends the tag in any state, even inside quotes. For <font color="red">
        // it yields tagName font and the pair color=red.
        boolean readingTagName = true;
        boolean readingAttributeName = false;
        boolean readingAttributeValue = false;
        String key = "";
        String value = "";
        String tagName = "";
        Map<String, String> attributeMap = new HashMap<>();


        while (position < source.length()) {
            char latest = source.charAt(position);
            if (latest == '>') {
                break;
            }

            if (latest == ' ') {
                if (readingTagName) {
                    tagName = tagName.trim().toLowerCase();
                    readingTagName = false;
                    readingAttributeName = true;
                    key = "";
                }
                else if (readingAttributeValue) {
                    // Spaces are kept only inside a value; between attributes they are skipped.
                    value += latest;
                }
            }
            else if (latest == '=') {
                if (readingAttributeName) {
                    readingAttributeName = false;
                    readingAttributeValue = true;
                    value = "";

                    // öffnendes Anführungszeichen überspringen
                    if (matchesAhead(source, "\"")) {
                        // Skipping the quote here plus the loop's own increment lands on the
                        // value's first character, so the opening quote is not taken as the
                        // closing one.
                        position++;
                    }
                }
                else if (readingAttributeValue) {
                    value += latest;
                }
            }
            else if (latest == '\"') {
                if (readingAttributeValue) {
                    // Only a closing double quote commits a pair, so an unquoted value such as
                    // size=3 is collected but never stored; a repeated key overwrites the earlier
                    // value.
                    key = key.trim().toLowerCase();
                    value = value.trim();
                    attributeMap.put(key, value);
                    readingAttributeValue = false;
                    readingAttributeName = true;
                    key = "";
                }
            }
            else if (readingTagName) {
                tagName += latest;
                tagName = tagName.toLowerCase();
            }
            else if (readingAttributeName) {
                key += latest;
            }
            else if (readingAttributeValue) {
                value += latest;
            }

            position++;
        }

        // Pops until an element with the same name, ignoring case, has been removed, closing
        // everything opened above it; an unmatched name pops everything except the root.
        if (tagName.startsWith("/")) {
            // close tag
            String cTagName = tagName.substring(1);
            while (elementStack.size() > 1) {
                HtmlElement latest = elementStack.pop();
                if (latest.getName().equalsIgnoreCase(cTagName)) {
                    break;
                }
            }
        }
        else {
            // The tag name is everything before the first space, so <br/> reads as br/ and falls
            // to the invalid branch, while <br /> matches br.
            if (tagName.equals("img")) {
                openElement(new ImageElement(), attributeMap);
            }
            else if (tagName.equals("br")) {
                openElement(new LineBreak(), attributeMap);
            }
            else if (tagName.equals("nobr")) {
                openElement(new NoBreakElement(), attributeMap);
            }
            else if (tagName.equals("p")) {
                openElement(new ParagraphElement(), attributeMap);
            }
            else if (tagName.equals("b")) {
                openElement(new Bold(), attributeMap);
            }
            else if (tagName.equals("semib")) {
                openElement(new SemiBoldElement(), attributeMap);
            }
            else if (tagName.equals("i")) {
                openElement(new ItalicElement(), attributeMap);
            }
            else if (tagName.equals("h1")) {
                openElement(new Heading1Element(), attributeMap);
            }
            else if (tagName.equals("h2")) {
                openElement(new Heading2Element(), attributeMap);
            }
            else if (tagName.equals("h3")) {
                openElement(new Heading3Element(), attributeMap);
            }
            else if (tagName.equals("h4")) {
                openElement(new Heading4Element(), attributeMap);
            }
            else if (tagName.equals("h5")) {
                openElement(new Heading5Element(), attributeMap);
            }
            else if (tagName.equals("h6")) {
                openElement(new Heading6Element(), attributeMap);
            }
            else if (tagName.equals("font")) {
                openElement(new FontTag(), attributeMap);
            }
            else if (tagName.equals("u")) {
                openElement(new Underline(), attributeMap);
            }
            else if (tagName.equals("a")) {
                openElement(new Link(), attributeMap);
            }
            else if (tagName.equals("s")) {
                openElement(new StrikeElement(), attributeMap);
            }
            else if (tagName.equals("small")) {
                openElement(new SmallElement(), attributeMap);
            }
            else if (tagName.equals("big")) {
                openElement(new Big(), attributeMap);
            }
            else if (tagName.equals("span")) {
                openElement(new Span(), attributeMap);
            }
            else if (tagName.equals("body")) {
                openElement(new Body(), attributeMap);
            }
            else if (tagName.equals("html")) {
                // html wird ignoriert.
            }
            else if (tagName.equals("center")) {
                openElement(new Center(), attributeMap);
            }
            else if (tagName.equals("right")) {
                openElement(new RightElement(), attributeMap);
            }
            else if (tagName.equals("button")) {
                openElement(new Button(), attributeMap);
            }
            else if (tagName.equals("div")) {
                openElement(new Div(), attributeMap);
            }
            else {
                // No element is opened for an unknown tag, so text after it goes into the element
                // that was already on top.
                valid = false;
            }
        }
    }

    private void openElement(HtmlElement element, Map<String, String> attributeMap) {
        // Open text is closed first, so the new element becomes a sibling of that text under the
        // same parent rather than its child.
        if (elementStack.peek() instanceof TextContent) {
            elementStack.pop();
        }
        HtmlElement top = elementStack.peek();

        // Parent styles are copied before the element's own style attribute is parsed, so its own
        // declarations are applied last.
        element.putAllStyles(top.getStyles());

        String style = attributeMap.get("style");
        if (style != null) {
            element.parseStyle(style);
        }

        element.putAllAttributes(attributeMap);

        top.addChild(element);
        // Elements reporting isLineBreak are attached but not pushed, so they take no content and
        // need no closing tag.
        if (!element.isLineBreak()) {
            elementStack.push(element);
        }
    }

    /**
     * Liest Zeichen und baut daraus ein Textelement.
     */
    private void appendChar(char current) {
        HtmlElement top = elementStack.peek();

        // Consecutive characters grow one TextContent; the first character after any tag starts a
        // new one, which openElement pushes so the following characters land in it.
        if (top instanceof TextContent) {
            ((TextContent)top).appendChar(current);
            return;
        }
        openElement(new TextContent(current), new HashMap<String, String>(1));
    }

    /**
     * Prüft, ob pattern direkt hinter der aktuellen Position folgt, ohne die Position zu verändern.
     */
    private boolean matchesAhead(String source, String pattern) {
        // Comparison starts one past position, after the character being read; reaching the end of
        // the source counts as no match.
        int index = position + 1;

        for (int i = 0; i < pattern.length(); i++) {
            if (index >= source.length()) {
                return false;
            }
            if (source.charAt(index) != pattern.charAt(i)) {
                return false;
            }
            index++;
        }
        return true;
    }

    /**
     * Malt das Element.
     *
     * @param g Graphics, auf das gemalt wird
     */
    public void paint(Graphics g, Font font, Color textColor, int x, int y, int width, int height) {
        g.setFont(font);
        // An identity check: only the exact object resolveColor() returns is painted black; an
        // equal but distinct Color is used as given.
        if (textColor == DesignColor.defaultColor.resolveColor()) {
            g.setColor(Color.BLACK);
        }
        else {
            g.setColor(textColor);
        }

        if (elementStack.size() > 0) {
            // Das unterste Element des Stacks ist das Wurzelelement.
            HtmlElement container = elementStack.get(0);
            container.paint(g, x, y, width, height);
        }
    }

    /**
     * Layout-Schritt unter Berücksichtigung von Schriftarteigenschaften.
     * Das Ergebnis wird für die zuletzt verwendete Schriftart zwischengespeichert.
     */
    public FlaggedDimension layout(Font font) {
        if (elementStack.size() == 0) {
            return new FlaggedDimension(0, 0, false);
        }
        String fontKey = fontKey(font);
        // Fonts with the same name, size, weight and style reuse the cached result; other
        // attributes such as underline are not part of the key.
        if (cachedLayout != null && fontKey.equals(cachedFontKey)) {
            return cachedLayout.copy();
        }

        // Mittels cachedFontKey wird erkannt, ob sich die Schriftparameter geändert haben.
        FlaggedDimension layout = elementStack.get(0).getBoxSize(font);
        cachedLayout = layout.copy();
        cachedFontKey = fontKey;
        return layout.copy();
    }

    private String fontKey(Font font) {
        return font.getName() + "-" + font.getSize() + "-" + font.getAttributes().get(TextAttribute.WEIGHT) + "-" + font.getStyle();
    }

    @Override
    public String toString() {
        if (!valid) {
            // A failed parse reports this fixed text instead of the partial tree.
            return "Could not parse text!";
        }
        if (elementStack.size() > 0) {
            return elementStack.get(0).toString();
        }
        return "";
    }

    public Collection<HtmlElement> getElements() {
        // The view shows only the elements still open when parsing stopped, root first, and
        // follows later parses; closed elements are reached only as children of these.
        return Collections.unmodifiableCollection(elementStack);
    }
}
