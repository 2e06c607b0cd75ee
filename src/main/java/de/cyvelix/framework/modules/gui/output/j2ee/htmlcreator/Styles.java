/*
 * Collects CSS declarations for an element and renders them as one inline style attribute, and
 * separately builds the declarations for a drop shadow. put and remove edit the property map that
 * appendTo reads; appendTo joins entries with semicolons, spaced only in pretty style, and escapes
 * each value with getSafeText unless it is a width or height flagged raw. shadowFilters returns a
 * new map on each call and touches no instance state.
 */
package de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator;

import de.cyvelix.framework.modules.gui.output.j2ee.PrintingStyle;
import de.cyvelix.util.j2ee.WebTextUtils;

import java.util.HashMap;
import java.util.Map;

public class Styles {

    public enum Shadow {
        NONE, SMALL, BIG, MATERIAL_CARD, MATERIAL_SMALL, MATERIAL_BUTTON, MATERIAL_DESKTOP_DIALOG, MATERIAL_MOBILE_TITLE
    }

    public enum BorderStyle {
        SOLID, DOTTED, DASHED, DOUBLE;

        public String getName() {
            return toString().toLowerCase();
        }
    }

    private Map<String, String> properties;
    /**
     * When true, the width value is written unescaped; every put of width resets it to false, and
     * heightIsRaw works the same way for height.
     */
    private boolean widthIsRaw = false;
    private boolean heightIsRaw = false;

    public Styles() {
        properties = new HashMap<String, String>(2);
    }

    /**
     * Stores the given map itself; both raw flags start false.
     */
    public Styles(Map<String, String> properties) {
        this.properties = properties;
    }

    public void put(String key, String value) {
        properties.put(key, value);
        if (key.equals("width")) {
            widthIsRaw = false;
        }
        if (key.equals("height")) {
            heightIsRaw = false;
        }
    }

    public void remove(String key) {
        properties.remove(key);
    }

    public String get(String key) {
        return properties.get(key);
    }

    public void appendTo(StringBuilder target, PrintingStyle style) {
        // An empty map writes nothing, not even an empty style attribute.
        if (!properties.isEmpty()) {
            boolean first = true;
            target.append(" style=\"");
            // With the default HashMap the declaration order in the output is unspecified.
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (first) {
                    first = false;
                } else {
                    if (style.equals(PrintingStyle.pretty)) {
                        target.append("; ");
                    } else {
                        target.append(';');
                    }
                }
                target.append(key);
                target.append(":");
                // && binds tighter than ||, so this reads as (width and widthIsRaw) or (height and
                // heightIsRaw).
                if (key.equals("width") && widthIsRaw || key.equals("height") && heightIsRaw) {
                    target.append(value);
                } else {
                    target.append(WebTextUtils.getSafeText(value));
                }
            }
            target.append("\"");
        }
    }

    public static Map<String, String> shadowFilters(Shadow shadow) {
        Map<String, String> result = new HashMap<String, String>();
        // NONE maps all five properties to empty strings instead of leaving them out, so the
        // result always holds the same five keys.
        if (shadow == Shadow.NONE) {
            result.put("filter", "");
            result.put("-ms-filter", "");
            result.put("-moz-box-shadow", "");
            result.put("-webkit-box-shadow", "");
            result.put("box-shadow", "");
        } else {
            String shadowColor = "rgba(0,0,0,0)";
            String boxShadow = "none";
            // Only SMALL and BIG set a strength; the material cases keep 0, which yields
            // Strength=0 in the filter text.
            int strength = 0;
            switch (shadow) {
                case SMALL:
                    strength = 2;
                    shadowColor = "#777777";
                    boxShadow = "2px 2px 2px #777777";
                    break;
                case BIG:
                    strength = 10;
                    shadowColor = "rgba(0,0,0,0.30)";
                    boxShadow = "0px 19px 38px 0px rgba(0,0,0,0.30)";
                    break;
                case MATERIAL_CARD:
                    shadowColor = "rgba(0,0,0,0.3)";
                    boxShadow = "0 1px 2px rgba(0,0,0,0.30)";
                    break;
                case MATERIAL_BUTTON:
                    shadowColor = "rgba(0,0,0,0.24)";
                    boxShadow = "0 2px 2px rgba(0,0,0,0.24)";
                    break;
                case MATERIAL_DESKTOP_DIALOG:
                    shadowColor = "rgba(0,0,0,0.24)";
                    boxShadow = "0 19px 38px rgba(0,0,0,0.24)";
                    break;
                case MATERIAL_MOBILE_TITLE:
                    shadowColor = "rgba(0,0,0,0.24)";
                    boxShadow = "0 2px 2px rgba(0,0,0,0.24)";
                    break;
                case MATERIAL_SMALL:
                    shadowColor = "rgba(0,0,0,0.12)";
                    boxShadow = "0 1px 3px rgba(0,0,0,0.12), 0 0px 2px rgba(0,0,0,0.24)";
                    break;
            }
            // The filter strength is twice the case strength: SMALL gives Strength=4, BIG
            // Strength=20. filter and -ms-filter get identical text, and the three box-shadow
            // properties all get the same boxShadow value.
            result.put("filter", "progid:DXImageTransform.Microsoft.Shadow(color='" + shadowColor + "', Direction=135, Strength=" + (2 * strength) + ")");
            result.put("-ms-filter", "progid:DXImageTransform.Microsoft.Shadow(color='" + shadowColor + "', Direction=135, Strength=" + (2 * strength) + ")");
            result.put("-moz-box-shadow", boxShadow);
            result.put("-webkit-box-shadow", boxShadow);
            result.put("box-shadow", boxShadow);
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Renders in pretty style, so entries are separated by "; ".
        appendTo(sb, PrintingStyle.pretty);
        return sb.toString();
    }
}
