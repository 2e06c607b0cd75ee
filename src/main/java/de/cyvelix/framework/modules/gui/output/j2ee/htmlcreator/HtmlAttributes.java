/*
 * Holds HTML attributes as name-value pairs and writes them as name="value" text, escaping each
 * value with getHtmlText.
 */
package de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator;

import de.cyvelix.util.j2ee.WebTextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class HtmlAttributes {

    private Map<String, String> attributes;

    public HtmlAttributes() {
        // LinkedHashMap keeps attributes in insertion order when rendered.
        attributes = new LinkedHashMap<String, String>(2);
    }

    public HtmlAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }

    public void put(String attribute, String value) {
        attributes.put(attribute, value);
    }

    public String get(String attribute) {
        return attributes.get(attribute);
    }

    public void appendTo(StringBuilder target) {
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            target.append(" ");
            target.append(entry.getKey());
            String value = entry.getValue();
            // A null value writes the bare name, so put("disabled", null) gives " disabled".
            if (value != null) {
                target.append("=\"");
                target.append(WebTextUtils.getHtmlText(value));
                target.append("\"");
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        appendTo(sb);
        return sb.toString();
    }
}
