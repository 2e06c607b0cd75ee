package de.cyvelix.framework.modules.gui.controls.misc.html.elements;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Maße von HTML-Texten, wie sie der Browser darstellt.
 */
public class HtmlTextMetrics {

    /**
     * Default top margins (in em) that browsers give the block elements a label text may start with.
     */
    private static final Map<String, String> leadingBlockMargins = new LinkedHashMap<>();

    static {
        leadingBlockMargins.put("p", "1");
        leadingBlockMargins.put("h1", "0.67");
        leadingBlockMargins.put("h2", "0.83");
        leadingBlockMargins.put("h3", "1");
        leadingBlockMargins.put("h4", "1.33");
        leadingBlockMargins.put("h5", "1.67");
        leadingBlockMargins.put("h6", "2.33");
    }

    private HtmlTextMetrics() {
    }

    /**
     * Liefert den oberen Außenabstand (in em), den der Browser dem ersten Element des Textes gibt, wenn
     * der Text (nach optionalem html- und body-Tag) mit einem Absatz oder einer Überschrift beginnt;
     * sonst null.
     *
     * @param htmlText der Text des Labels
     * @return Abstand in em oder null
     */
    public static String getTextOffset(String htmlText) {
        // null yields null, just like text that does not start with a paragraph or heading.
        if (htmlText == null) {
            return null;
        }
        // Lower-casing lets "<P>" match like "<p>". trim drops whitespace before the first tag.
        String text = htmlText.trim().toLowerCase(Locale.ROOT);
        // Order follows the nesting: html is stripped before body, so "<body><html><p>" is not
        // recognized.
        text = stripLeadingTag(text, "html");
        text = stripLeadingTag(text, "body");
        // Returns the stored string, e.g. "0.67" for text starting with "<h1>".
        for (Map.Entry<String, String> entry : leadingBlockMargins.entrySet()) {
            String tag = entry.getKey();
            // Requiring '>' or a space after the name keeps e.g. "<pre>" from matching "p".
            if (text.startsWith("<" + tag + ">") || text.startsWith("<" + tag + " ")) {
                return entry.getValue();
            }
        }
        return null;
    }

    private static String stripLeadingTag(String text, String tag) {
        if (text.startsWith("<" + tag + ">") || text.startsWith("<" + tag + " ")) {
            // The text starts with the matched tag, so the first '>' closes it and any attributes
            // are dropped with it.
            int end = text.indexOf('>');
            return text.substring(end + 1).trim();
        }
        return text;
    }
}
