/*
 * Answers whether an attribute may appear on a given HTML tag, using a static table from tag name
 * to the attributes allowed on it. initAllowed builds the table on the first isAllowed call and
 * then sets the initialized flag, after which calls only read it. A tag missing from the table
 * allows no attribute. The entries are mostly presentation attributes such as align, bgcolor,
 * valign and width.
 */
package de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.markup;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AllowedAttributes {

    /**
     * Keys are lower-case tag names; each value lists the lower-case attribute names permitted on
     * that tag.
     */
    private static HashMap<String, List<String>> allowedAttributes;
    /**
     * Set true only as initAllowed's last step, after every list has been put.
     */
    private static boolean initialized = false;

    private static void initAllowed() {
        // A new map replaces any previous one, so calling this again rebuilds the whole table.
        allowedAttributes = new HashMap<String, List<String>>();

        // Each list is a CopyOnWriteArrayList filled from a fixed array; this class only calls
        // contains on it.
        allowedAttributes.put("td", new CopyOnWriteArrayList<String>(Arrays.asList("align", "valign", "abbr", "bgcolor", "char", "charoff", "height", "nowrap", "scope", "width")));
        allowedAttributes.put("iframe", new CopyOnWriteArrayList<String>(Arrays.asList("align", "frameborder", "longdesc", "marginheight", "marginwidth", "scrolling")));
        allowedAttributes.put("a", new CopyOnWriteArrayList<String>(Arrays.asList("charset", "coords", "section_name", "rev", "shape")));
        allowedAttributes.put("div", new CopyOnWriteArrayList<String>(Arrays.asList("align")));
        allowedAttributes.put("img", new CopyOnWriteArrayList<String>(Arrays.asList("align", "border", "hspace", "vspace", "name")));
        allowedAttributes.put("input", new CopyOnWriteArrayList<String>(Arrays.asList("align", "usemap")));
        allowedAttributes.put("p", new CopyOnWriteArrayList<String>(Arrays.asList("align")));
        allowedAttributes.put("table", new CopyOnWriteArrayList<String>(Arrays.asList("align", "bgcolor", "cellpadding", "cellspacing", "frame", "rules", "summary", "width")));
        allowedAttributes.put("tr", new CopyOnWriteArrayList<String>(Arrays.asList("align", "valign", "bgcolor", "char", "charoff")));
        allowedAttributes.put("link", new CopyOnWriteArrayList<String>(Arrays.asList("charset", "rev", "target")));
        allowedAttributes.put("head", new CopyOnWriteArrayList<String>(Arrays.asList("profile")));
        allowedAttributes.put("html", new CopyOnWriteArrayList<String>(Arrays.asList("version")));
        allowedAttributes.put("meta", new CopyOnWriteArrayList<String>(Arrays.asList("scheme")));
        allowedAttributes.put("object", new CopyOnWriteArrayList<String>(Arrays.asList("archive", "classid", "codebase", "codetype", "declare", "standby", "border", "hspace", "vspace")));
        allowedAttributes.put("param", new CopyOnWriteArrayList<String>(Arrays.asList("valuetype", "type")));
        allowedAttributes.put("th", new CopyOnWriteArrayList<String>(Arrays.asList("axis", "bgcolor", "char", "charoff", "height", "nowrap", "valign")));
        allowedAttributes.put("form", new CopyOnWriteArrayList<String>(Arrays.asList("accept")));
        allowedAttributes.put("caption", new CopyOnWriteArrayList<String>(Arrays.asList("align")));
        allowedAttributes.put("legend", new CopyOnWriteArrayList<String>(Arrays.asList("align")));
        allowedAttributes.put("hr", new CopyOnWriteArrayList<String>(Arrays.asList("align", "noshade", "size", "width")));
        // The six heading tags h1 to h6 each allow only align.
        allowedAttributes.put("h1", new CopyOnWriteArrayList<String>(Arrays.asList("align")));
        allowedAttributes.put("h2", new CopyOnWriteArrayList<String>(Arrays.asList("align")));
        allowedAttributes.put("h3", new CopyOnWriteArrayList<String>(Arrays.asList("align")));
        allowedAttributes.put("h4", new CopyOnWriteArrayList<String>(Arrays.asList("align")));
        allowedAttributes.put("h5", new CopyOnWriteArrayList<String>(Arrays.asList("align")));
        allowedAttributes.put("h6", new CopyOnWriteArrayList<String>(Arrays.asList("align")));
        allowedAttributes.put("col", new CopyOnWriteArrayList<String>(Arrays.asList("align", "char", "charoff", "valign")));
        allowedAttributes.put("colgroup", new CopyOnWriteArrayList<String>(Arrays.asList("align", "char", "charoff", "valign")));
        allowedAttributes.put("tbody", new CopyOnWriteArrayList<String>(Arrays.asList("align", "char", "charoff", "valign", "width")));
        allowedAttributes.put("tfoot", new CopyOnWriteArrayList<String>(Arrays.asList("align", "char", "charoff", "valign", "width")));
        allowedAttributes.put("thead", new CopyOnWriteArrayList<String>(Arrays.asList("align", "char,charoff", "valign", "width")));
        allowedAttributes.put("body", new CopyOnWriteArrayList<String>(Arrays.asList("alink", "vlink", "link", "text", "background", "bgcolor")));
        allowedAttributes.put("br", new CopyOnWriteArrayList<String>(Arrays.asList("clear")));
        allowedAttributes.put("dl", new CopyOnWriteArrayList<String>(Arrays.asList("compact")));
        allowedAttributes.put("ul", new CopyOnWriteArrayList<String>(Arrays.asList("compact", "type")));
        allowedAttributes.put("ol", new CopyOnWriteArrayList<String>(Arrays.asList("compact")));
        allowedAttributes.put("li", new CopyOnWriteArrayList<String>(Arrays.asList("type")));
        allowedAttributes.put("pre", new CopyOnWriteArrayList<String>(Arrays.asList("width")));

        initialized = true;
    }

    /**
     * Triggers the table build on first use, then answers with one map lookup and one list search.
     */
    public static boolean isAllowed(String tag, String attribute) {
        // Verzeichnis erst beim ersten Aufruf initialisieren
        if (!initialized) {
            initAllowed();
        }

        // The tag is looked up exactly as passed, so isAllowed("TD", "align") finds no list and
        // returns false.
        List<String> elements = allowedAttributes.get(tag);
        // Only the attribute is lower-cased: isAllowed("td", "ALIGN") returns true and
        // isAllowed("td", "class") false. When the tag is listed, attribute must not be null,
        // since toLowerCase is called on it.
        if (elements != null && elements.contains(attribute.toLowerCase())) {
            return true;
        }
        // Unknown tags and unlisted attributes both end here.
        return false;
    }
}
