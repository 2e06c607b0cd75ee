/*
 * Models an HTML element as a tree node and renders it as markup. Styles, attributes and event
 * handlers are held in three lazily created maps, and the children in a lazily created list; each
 * stays null until first written, and render, countNodes and the append methods test that null.
 * Subclasses fix the tag name and may override setAttribute, setStyle, appendOpenTag or
 * appendElement to change what is stored or printed. Rendering walks the tree depth first through
 * appendElement, appendOpenTag, appendChildren and appendCloseTag. One indentation buffer is
 * shared across the walk, and pretty printing grows and shrinks it by two spaces per level.
 */
package de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements;

import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.font.UiDefaults;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.PrintingStyle;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.EventHandlers;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.HtmlAttributes;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.Styles;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.markup.AllowedAttributes;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.markup.Doctype;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.j2ee.WebTextUtils;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Element2 {
    /**
     * Tag name written after the opening angle bracket; getChildrenByName also matches on it,
     * where text is the name TextNode children carry.
     */
    protected String name;
    protected Styles styles;
    protected HtmlAttributes attributes;
    protected EventHandlers properties;
    protected String tooltip;

    /**
     * When true, appendElement writes no closing tag, but the open tag still ends with a plain
     * angle bracket.
     */
    protected boolean selfClosing = false;

    /**
     * Null until the first addChild and set back to null when removeChild empties it, so null
     * means no children; appendElement relies on this to choose how the closing tag is indented.
     */
    private List<Element2> children;

    /**
     * Calls supportsUnselectable and setAttribute during construction, before any subclass field
     * is initialized, so overrides of those methods must not depend on subclass state.
     */
    public Element2(String thisName) {
        name = thisName;
        // nicht alle Elemente sollen das unselectable-Attribut bekommen
        if (supportsUnselectable()) {
            BrowserInfo info = BrowserInfo.getCurrent();
            // Without a current browser from BrowserInfo.getCurrent, no unselectable attribute is
            // added.
            if (info != null) {
                // unselectable nur für IE vor Version 10 und Opera setzen
                if ((info.isInternetExplorer() && (info.getVersionNumber() < 10.0)) || info.isOpera()) {
                    setAttribute("unselectable", "on");
                }
            }
        }
    }

    /**
     * Subclasses return false to opt out; the result must not depend on instance state because the
     * constructor reads it.
     */
    protected boolean supportsUnselectable() {
        return true;
    }

    public Element2(String thisName, boolean thisSelfClosing) {
        this(thisName);
        selfClosing = thisSelfClosing;
    }

    /**
     * The passed attributes replace the map that this(thisName) may already have filled with the
     * unselectable attribute; a null argument leaves that part unset.
     */
    public Element2(String thisName, boolean thisSelfClosing, Styles thisStyles, HtmlAttributes thisAttributes, EventHandlers thisProperties) {
        this(thisName, thisSelfClosing);
        styles = thisStyles;
        attributes = thisAttributes;
        properties = thisProperties;
    }

    public String getName() {
        return name;
    }

    /**
     * Null children are ignored; returns this so adds can be chained, e.g.
     * div.addChild(a).addChild(b) appends a, then b, to div.
     */
    public Element2 addChild(Element2 child) {
        if (child != null) {
            if (children == null) {
                children = new ArrayListEx<>();
            }
            children.add(child);
        }
        return this;
    }

    /**
     * Wraps the text in a TextNode, which escapes by default; a null text adds nothing.
     */
    public Element2 addText(String text) {
        if (text != null) {
            addChild(new TextNode(text));
        }
        return this;
    }

    /**
     * Looks only at direct children and returns a new list, empty when none match, so the caller
     * can change it without touching this element.
     */
    public List<Element2> getChildrenByName(String elementName) {
        List<Element2> selectedChildren = new ArrayList<>();
        if (children != null) {
            for (Element2 cur : children) {
                if (cur.name.equals(elementName)) {
                    selectedChildren.add(cur);
                }
            }
        }
        return selectedChildren;
    }

    /**
     * Liefert das Kind an der Stelle index.
     * <p>
     * Zum Überspringen von Dummy-Containern {@link #getChildSkippingDummies(int, boolean)} benutzen
     */
    public Element2 getChild(int index) {
        // With no child list at all, any index fails here; otherwise the list's own get decides
        // about an index out of range.
        if (children == null) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return children.get(index);
    }

    /**
     * Liefert das Kind an der Stelle index; ist es ein Dummy-Container, wird in dessen Kind an derselben Stelle abgestiegen.
     */
    public Element2 getChildSkippingDummies(int index, boolean skipDummyContainerSpan) {
        // Uses the same index at every level: with index 1, if child 1 is a dummy span, that
        // span's own child 1 is taken, and so on until a non-dummy element is reached. When
        // skipDummyContainerSpan is false, child index is returned as is.
        Element2 element = getChild(index);
        while ((element != null) && skipDummyContainerSpan && element.isDummyContainer()) {
            element = element.getChildSkippingDummies(index, skipDummyContainerSpan);
        }
        return element;
    }

    public Element2 removeChild(int index) {
        // Returns null when there are no children; an index outside 0 to size-1 also yields null
        // and removes nothing.
        if (children == null) {
            return null;
        }
        Element2 retValue = null;
        if ((index >= 0) && (index < children.size())) {
            retValue = children.remove(index);
        }
        // Restores the rule that an empty child list is stored as null.
        if (children.size() == 0) {
            children = null;
        }
        return retValue;
    }

    public boolean isDummyContainer() {
        // True for any non-null value stored under dummyContainer, as set by Span(true).
        return hasAttribute("dummyContainer");
    }

    public int getChildCount() {
        return (children == null) ? 0 : children.size();
    }

    /**
     * Counts the element itself, one each for a styles map and an attributes map, one per event
     * handler entry, and every descendant recursively. Example: a div with styles, attributes and
     * two handlers, holding one text child with none of these, counts 1+1+1+2+1 = 6. The result
     * only sizes the render buffer.
     */
    public int countNodes() {
        int nodeCount = 1; // das Element selbst
        if (styles != null) {
            ++nodeCount; // das Styles-Attribut Element
        }
        if (attributes != null) {
            ++nodeCount; // das HtmlAttributes-Attribut Element
        }
        if (properties != null) {
            nodeCount = nodeCount + properties.size();   // die EventHandler-Attribut-Elemente
        }
        if (children != null) {
            for (Element2 child : children) {
                nodeCount = nodeCount + child.countNodes(); // alle Kind-Elemente inklusive ihrer Attribut-Elemente
            }
        }
        return nodeCount;
    }

    // BEGIN: Konvenienz Methoden fuer HTML Standard Attribute [

    public Element2 setAttribute(String key, String value) {
        // Creates the map on first use.
        if (attributes == null) {
            attributes = new HtmlAttributes();
        }
        // Under an HTML5 doctype, a debug message is logged whenever AllowedAttributes.isAllowed
        // returns true for this tag and key; the attribute is stored either way.
        if (Doctype.isHtml5()) {
            // ueber die aktuelle Liste der als deprecated geltenden Attribute, wird versucht, entsprechende Funde zu loggen.
            if (AllowedAttributes.isAllowed(getName(), key)) {
                Logger2.log(LogCategory.HTML, LogType.DEBUG, "Deprecated HTML Attribute: Tag: " + getName() + " Attribute: " + key);
            }
        }
        attributes.put(key, value);
        return this;
    }

    public Element2 setFlagAttribute(String key) {
        // Stores the key with a null value; how such an entry is printed is left to
        // HtmlAttributes.
        return setAttribute(key, null);
    }

    public String getAttribute(String key) {
        if (attributes != null) {
            return attributes.get(key);
        }
        return null;
    }

    public boolean hasAttribute(String key) {
        // True only when getAttribute returns non-null, so the result for a key stored by
        // setFlagAttribute depends on HtmlAttributes.get.
        return getAttribute(key) != null;
    }

    // ] END

    // BEGIN: Konvenienz Methoden fuer HTML Standard Styles [ --------------------------

    public Element2 setStyle(String key, String value) {
        // Creates the Styles map on first use; TableCell overrides this method to rewrite some
        // values.
        if (styles == null) {
            styles = new Styles();
        }
        styles.put(key, value);
        return this;
    }

    public Element2 removeStyle(String key) {
        // Does nothing when no style was ever set.
        if (styles != null) {
            styles.remove(key);
        }
        return this;
    }

    public Element2 setColorStyle(String key, Color value) {
        // Converts the colour with FrameworkUtils.colorToCss before storing it.
        return setStyle(key, FrameworkUtils.colorToCss(value));
    }

    public Element2 setThemeColorStyle(String key, DesignColor value) {
        // The design colour is resolved once, here; the stored CSS string does not follow later
        // design changes.
        return setStyle(key, FrameworkUtils.colorToCss(value.resolveColor()));
    }

    public Element2 setImageStyle(String key, ImageResource2 value) {
        // Wraps the resource URL as returned in url("..."), e.g. img/a.png gives url("img/a.png").
        return setStyle(key, "url(\"" + value.getUrl() + "\")");
    }

    public Element2 setDesignImageStyle(String key, DesignImage value) {
        return setImageStyle(key, value.resolveIcon());
    }

    public Element2 setIntStyle(String key, int i) {
        // Writes the bare number with no unit, e.g. 5 is stored as 5.
        return setStyle(key, "" + i);
    }

    public Element2 setOpacity(int opacityPct) {
        return setOpacityPercent((double)opacityPct);
    }

    public Element2 setOpacityPercent(double opacityPct) {
        // Writes one value in three forms: 50 gives alpha(opacity=50.0) for filter and -ms-filter,
        // because the double prints with a decimal point, and 0.5 for opacity, because it is
        // divided by 100.
        return setStyle("filter", "alpha(opacity=" + opacityPct +")")
                .setStyle("-ms-filter", "alpha(opacity=" + opacityPct +")")
                .setStyle("opacity", "" + opacityPct/100 );
    }
    // ] END --------------

    public Element2 setShadow(Styles.Shadow shadow) {
        // Entries with an empty value remove that style and the others set it, so applying a
        // shadow can clear properties an earlier shadow set.
        Map<String, String> shadowProperties = Styles.shadowFilters(shadow);
        Element2 retval = this;
        for (Map.Entry<String, String> property : shadowProperties.entrySet()) {
            if (property.getValue().isEmpty()) {
                retval = retval.removeStyle(property.getKey());
            } else {
                retval = retval.setStyle(property.getKey(), property.getValue());
            }
        }
        return retval;
    }

    public String getStyle3(String key) {
        if (styles != null) {
            return styles.get(key);
        }
        return null;
    }

    /**
     * Creates the handler map on first use; every property and script method below goes through
     * here.
     */
    protected EventHandlers ensureProperties() {
        if (properties == null)
            properties = new EventHandlers();
        return properties;
    }

    public Element2 addPropertyRaw(String key, String value) {
        // Passes false as the third argument of EventHandlers.put, where addPropertyRawReplace
        // passes true.
        ensureProperties().put(key, value, false);
        return this;
    }

    public Element2 addPropertyRawReplace(String key, String value) {
        ensureProperties().put(key, value, true);
        return this;
    }

    public Element2 addScriptAttribute(String key, String value) {
        // The three script methods call EventHandlers.merge with different flag pairs: (false,
        // true) here, (true, true) in the escaped variant and (false, false) in the plain one.
        ensureProperties().merge(key, value, false, true);
        return this;
    }

    public Element2 addScriptAttributeEscaped(String key, String value) {
        ensureProperties().merge(key, value, true, true);
        return this;
    }

    public Element2 addScriptAttributePlain(String key, String value) {
        ensureProperties().merge(key, value, false, false);
        return this;
    }

    /**
     * Setzt ein compname-Attribut, um im QFTest auf das entsprechende HTML-Element zugreifen zu können.
     */
    public Element2 setCompName(String value) {
        // Does nothing unless AppSettings.qfTestEnabled is set, so the attribute appears in the
        // markup only while that switch is on.
        if (AppSettings.qfTestEnabled) {
            setAttribute("compname", value);
        }
        return this;
    }

    /**
     * Setzt eine compclass, um im QFTest auf dieses HTML-Element zugreifen zu können (siehe {@link #setCompName(String)}).
     */
    public Element2 setCompClass(String compClass) {
        if (AppSettings.qfTestEnabled)
            setAttribute("compclass", compClass);
        return this;
    }

    public void appendOpenTag(StringBuilder buf, PrintingStyle printingStyle, StringBuilder indentBuf) {
        // Indentation goes before the open tag in pretty and standard style, but never in
        // transmission style.
        if ((indentBuf != null) && (printingStyle.equals(PrintingStyle.pretty) || printingStyle.equals(PrintingStyle.standard))) {
            buf.append(indentBuf);
        }
        buf.append("<");
        buf.append(name);
        // Styles, attributes and handlers are written in this fixed order, each only if its map
        // exists.
        if (styles != null) {
            styles.appendTo(buf, printingStyle);
        }
        if (attributes != null) {
            attributes.appendTo(buf);
        }
        if (properties != null) {
            properties.appendTo(buf);
        }
        // The tag always ends with a plain angle bracket, self-closing elements included.
        buf.append(">");
    }

    public void appendCloseTag(StringBuilder buf, PrintingStyle printingStyle, StringBuilder indentBuf) {
        // Only pretty style indents the closing tag; standard style keeps it right after the last
        // child.
        if ((indentBuf != null) && printingStyle.equals(PrintingStyle.pretty)) {
            buf.append(indentBuf);
        }
        buf.append("</");
        buf.append(name);
        buf.append(">");
    }

    public void appendElement(StringBuilder buf, PrintingStyle printingStyle, StringBuilder indentBuf) {
        // Transmission style empties a non-empty shared indent buffer so that no whitespace is
        // written.
        if ((indentBuf != null) && (indentBuf.length() > 0)) {
            if (printingStyle.equals(PrintingStyle.transmission)) {
                indentBuf.setLength(0);
            }
        }
        appendOpenTag(buf, printingStyle, indentBuf);
        appendChildren(buf, printingStyle, indentBuf);
        // Without children the close tag gets a null indent and follows the open tag directly,
        // e.g. <div></div> even in pretty style; with children it is indented to the element's own
        // level.
        if (children == null) {
          if (!selfClosing)
              appendCloseTag(buf, printingStyle, null); // kurze Variante (im standard und pretty printing)
        } else if (!selfClosing) {
          appendCloseTag(buf, printingStyle, indentBuf);
        }
    }

    /**
     * Pretty example from an empty buffer: a div with text hi renders <div>, newline, two spaces
     * and hi, newline, then </div>. Standard style adds no newlines and never changes the buffer,
     * giving <div>hi</div>.
     */
    private void appendChildren(StringBuilder buf, PrintingStyle printingStyle, StringBuilder indentBuf) {
        if (children != null) {
            if (printingStyle.equals(PrintingStyle.pretty)) {
                if (indentBuf != null) {
                    indentBuf.append("  ");
                }
                buf.append("\n");
            }
            for (Element2 child : children) {
                child.appendElement(buf, printingStyle, indentBuf);
                if (printingStyle.equals(PrintingStyle.pretty)) {
                    buf.append("\n");
                }
            }
            if ((indentBuf != null) && printingStyle.equals(PrintingStyle.pretty)) {
                // Removes exactly the two spaces added before the loop; without this, every
                // following sibling would be shifted one level deeper.
                indentBuf.setLength(indentBuf.length() - 2);
            }
        }
    }

    /**
     * Reserves 100 characters per node, capped at ten million; 50 nodes reserve 5000. A null
     * sharedIndentBuf turns indentation off.
     */
    public String render(PrintingStyle printingStyle, StringBuilder sharedIndentBuf) {
        int countNodes = countNodes();
        int minBufferSize = Math.min(10000000, countNodes * 100); // 10 MB max
        StringBuilder retBuf = new StringBuilder(minBufferSize);
        appendElement(retBuf, printingStyle, sharedIndentBuf);
        verifyBufferSize(minBufferSize, retBuf.length(), countNodes, "toString");
        return retBuf.toString();
    }

    @Override
    public String toString() {
        // Uses a fresh indent buffer on each call, so the output starts at column zero.
        return render(PrintingStyle.standard, new StringBuilder());
    }

    public String toTransmissionString() {
        return render(PrintingStyle.transmission, null);
    }

    public String toStringPretty() {
        return render(PrintingStyle.pretty, new StringBuilder());
    }

    /**
     * Renders only the children, without this element's own tags; the capacity estimate still
     * counts this element and its maps.
     */
    public String renderInner(PrintingStyle printingStyle, StringBuilder sharedIndentBuf) {
        int count = countNodes();
        int minBufferSize = Math.min(10000000, count * 100); // 10 MB max
        StringBuilder retBuf = new StringBuilder(minBufferSize);
        appendChildren(retBuf, printingStyle, sharedIndentBuf);
        verifyBufferSize(minBufferSize, retBuf.length(), count, "toInnerString");
        return retBuf.toString();
    }

    private void verifyBufferSize(int minBufferSize, int len, int count, String methodName) {
    }

    public String toInnerTransmissionString() {
        return renderInner(PrintingStyle.transmission, null);
    }

    public void setTooltip(String tip) {
        boolean hadTooltip = !StringUtil.allEmpty(tooltip);
        boolean newTooltip = !StringUtil.allEmpty(tip);
        // A null or empty tip adds nothing and leaves any handler added by an earlier call in
        // place.
        if (newTooltip) {
            String translated = Translator.translate(tip);
            // Measures the translated text in the default font and pads it by 6 width and 8
            // height: text measured at 100 by 14 gives 106 by 22, which is passed to
            // dwTooltip_delayShowTooltip with a delay of 250.
            GuiSize tipSize = HTMLUtils.getTextDimension(UiDefaults.getDefaultFont(), translated);
            tipSize.setHeight(tipSize.getHeight() + 8);
            tipSize.setWidth(tipSize.getWidth() + 6);
            // The text goes through WebTextUtils.cleanText because it sits inside a single-quoted
            // script string.
            addScriptAttribute("onmouseover", "dwTooltip_delayShowTooltip(event, '" + WebTextUtils.cleanText(translated) + "', 250, " + tipSize.getWidth() + ", " + tipSize.getHeight() + ", this" + ");");
        }
    }

    public void setFont(Font f) {
        // When isCustomFont accepts the font, setFont writes no font styles at all.
        if (!isCustomFont(f)) {
            setStyle("font-family", FrameworkUtils.getFontDescription(f));
            // A size of -1 leaves font-size and line-height unset.
            if (f.getSize() != -1) {
                setStyle("font-size", f.getSize() + "px");
                setStyle("line-height", f.getSize() + Doctype.getDoctypeVersion() + "px"); // genaue Höhe des Textes erreichen
            }

            BrowserInfo browser = BrowserInfo.getCurrent();
            // Style and weight are written only when there is no current browser, or when its
            // current font has a different style index.
            if (browser == null || (browser.getCurrentFont().getStyle() != DWFontStyle.fromFont(f).getIndex())) {
                switch (DWFontStyle.fromFont(f)) {

                    case PLAIN:
                        setStyle("font-style", "normal");
                        // PLAIN maps to weight 500 instead of normal when the application was
                        // started with Chromium.
                        setStyle("font-weight", AbstractApplication.isStartedWithChromium() ? "500" : "normal");
                        break;
                    case BOLD:
                        setStyle("font-style", "normal");
                        setStyle("font-weight", "bold");
                        break;
                    case ITALIC:
                        setStyle("font-style", "italic");
                        setStyle("font-weight", "normal");
                        break;
                    case BOLD_ITALIC:
                        setStyle("font-style", "italic");
                        setStyle("font-weight", "bold");
                        break;
                    case SEMI_BOLD:
                        setStyle("font-style", "normal");
                        setStyle("font-weight", "600");
                        break;
                    case SEMI_BOLD_ITALIC:
                        setStyle("font-style", "italic");
                        setStyle("font-weight", "600");
                        break;
                }
            }
        }
    }

    private boolean isCustomFont(final Font f) {
        // Returns true for UiDefaults instances and for a font equal to the current browser's
        // font; without browser info, only the UiDefaults check applies.
        if (f instanceof UiDefaults) {
            return true;
        }
        BrowserInfo browser = BrowserInfo.getCurrent();
        if (browser == null) {
            return false;
        }
        return browser.getCurrentFont().equals(f); // nur der für den Browser verwendete Standardfont ist zu ignorieren
    }

    /**
     * Vererbung von font-styles in der HTML-Darstellung
     */
    public Element2 inheritFontStyles() {
        // Sets all five font properties to inherit, overriding any values that setFont stored
        // earlier.
        setStyle("font-family", "inherit");
        setStyle("font-size", "inherit");
        setStyle("font-style", "inherit");
        setStyle("font-weight", "inherit");
        setStyle("line-height", "inherit");
        return this;
    }

}
