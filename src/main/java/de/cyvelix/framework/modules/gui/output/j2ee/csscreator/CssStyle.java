/*
 * Models one CSS rule: a selector string, an optional leading comment, a media type and an ordered
 * list of declarations, rendered by appendTo. Each adding method goes through
 * removePropertiesByKey first, so a key occurs at most once and re-adding it moves it to the end.
 * The convenience setters share keys: setOpacity and addRotation both write filter and -ms-filter,
 * so whichever runs last wins. CssCreator collects these rules and calls appendTo on each.
 */
package de.cyvelix.framework.modules.gui.output.j2ee.csscreator;

import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.output.j2ee.PrintingStyle;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.Styles;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CssStyle {

    public enum Media {
        all,
        print
    }

    private String          name;
    private String          comment;
    private Media           media;
    /**
     * Stays null until the first property is added; appendTo and removePropertiesByKey both handle
     * null.
     */
    private List<CssProperty> properties;

    public CssStyle(String name) {
        this(Media.all, name, null);
    }

    public CssStyle(String name, String comment) {
        this(Media.all, name, comment);
    }

    public CssStyle(Media media, String name) {
        this(media, name, null);
    }

    public CssStyle(Media media, String name, String comment) {
        this.media = media;
        this.name = name;
        this.comment = comment;
    }

    public CssStyle addProperty(String key, String value) {
        if (properties == null) {
            properties = new ArrayList<CssProperty>();
        }
        removePropertiesByKey(key);
        properties.add(new CssProperty(key, value));
        return this;
    }

    /**
     * add a color css-property with the color's name.
     *
     * @param key   key of the property
     * @param color adds the color's name as value
     * @return current object instance
     */
    public CssStyle addColorProperty(String key, DesignColor color) {
        return addProperty(key, color.getName());
    }

    /**
     * add a color css-property with the colors name and a comment.
     *
     * @param key     key of the property
     * @param color   adds the color's name as value
     * @param comment comment for the property
     * @return current object instance
     */
    public CssStyle addCommentedColorProperty(String key, DesignColor color, String comment) {
        return addCommentedProperty(key, color.getName(), comment);
    }

    public CssStyle addImageProperty(String key, DesignImage image) {
        // The browser resolves this path against the stylesheet's URL, two directories up, so the
        // image name must be relative to that folder.
        return addProperty(key, "url(\"../../" + image.getName() + "\")");
    }

    public CssStyle addIntProperty(String key, int value) {
        return addProperty(key, "" + value);
    }

    public CssStyle addCommentedProperty(String key, String value, String comment) {
        if (properties == null) {
            properties = new ArrayList<CssProperty>();
        }
        removePropertiesByKey(key);
        properties.add(new CssProperty(key, value, comment));
        return this;
    }

    /**
     * Applies the entries in array order with replace semantics, so a key repeated within one
     * array keeps only its last entry; the given CssProperty objects are added as they are,
     * comments included.
     */
    public CssStyle addProperties(CssProperty[] p) {
        if (properties == null) {
            properties = new ArrayList<CssProperty>();
        }
        for (CssProperty prop : p) {
            removePropertiesByKey(prop.getKey());
            properties.add(prop);
        }
        return this;
    }

    public CssStyle setOpacityInt(int opacityPercent) {
        return setOpacity((double)opacityPercent);
    }

    /**
     * The percent is concatenated as a double: 40 gives filter "alpha(opacity=40.0)", the same
     * -ms-filter, and opacity "0.4".
     */
    public CssStyle setOpacity(double opacityPercent) {
        return addProperty("filter", "alpha(opacity=" + opacityPercent + ")")
                .addProperty("-ms-filter", "alpha(opacity=" + opacityPercent + ")")
                .addProperty("opacity", "" + (opacityPercent / 100d));
    }

    /**
     * A map entry with an empty value removes that key and any other value sets it; copy stays
     * this same instance throughout, because addProperty returns this.
     */
    public CssStyle addShadow(Styles.Shadow shadow) {
        Map<String, String> filters = Styles.shadowFilters(shadow);
        CssStyle copy = this;
        for (Map.Entry<String, String> filterEntry : filters.entrySet()) {
            if (filterEntry.getValue().isEmpty()) {
                copy.removePropertiesByKey(filterEntry.getKey());
            } else {
                copy = copy.addProperty(filterEntry.getKey(), filterEntry.getValue());
            }
        }
        return copy;
    }

    /**
     * Integer division keeps only whole quarter turns for the filter variant: 90 gives rotation=1,
     * 270 gives 3, 45 gives 0, while the transform values keep the exact degree; the origin pair
     * goes to all four transform-origin keys.
     */
    private CssStyle addRotation(int rotationInDegree, String originHorizontal, String originVertical) {
        // Use internet explorer interpretation of the degree. (The degree and the rotation are multiplied by 90deg)
        int degree90 = rotationInDegree / 90;
        // add all the different transformers
        addProperty("filter", "progid:DXImageTransform.Microsoft.BasicImage(rotation=" + degree90 + ")")
                .addProperty("-ms-filter", "progid:DXImageTransform.Microsoft.BasicImage(rotation=" + degree90 + ")")
                .addProperty("-webkit-transform", "rotate(" + rotationInDegree +"deg)")
                .addProperty("-ms-transform", "rotate(" + rotationInDegree +"deg)")
                .addProperty("-moz-transform", "rotate(" + rotationInDegree +"deg)")
                .addProperty("transform", "rotate(" + rotationInDegree +"deg)")
                .addProperty("transform-origin", originHorizontal + " " + originVertical)
                .addProperty("-webkit-transform-origin", originHorizontal + " " + originVertical)
                .addProperty("-ms-transform-origin", originHorizontal + " " + originVertical)
                .addProperty("-moz-transform-origin", originHorizontal + " " + originVertical);
        return this;
    }

    /**
     * Replaces any earlier value of the five font keys on this rule with inherit.
     */
    public CssStyle inheritFontProperties() {
        addProperty("font-family", "inherit");
        addProperty("font-size", "inherit");
        addProperty("font-style", "inherit");
        addProperty("font-weight", "inherit");
        addProperty("line-height", "inherit");
        return this;
    }

    /**
     * overflow hidden is needed alongside text-overflow ellipsis, since the ellipsis shows only on
     * clipped content; white-space pre keeps the text on one line and also preserves its spaces.
     */
    public CssStyle setSingleLineEllipsis(){
        addProperty("overflow", "hidden")
                .addProperty("white-space", "pre")
                .addProperty("text-overflow", "ellipsis");
        return this;
    }

    /**
     * Rotates 90 degrees around the bottom-left corner and writes rotation=1 to the filter keys.
     */
    public CssStyle rotateQuarterTurn() {
        return addRotation(90, "left", "bottom");
    }

    /**
     * Removes every entry whose key matches exactly, case-sensitively, through the iterator so
     * that deleting while iterating raises no ConcurrentModificationException.
     */
    public void removePropertiesByKey(String key) {
        if (properties == null) {
            return;
        }
        for (Iterator<CssProperty> it = properties.iterator(); it.hasNext(); ) {
            CssProperty p = it.next();
            if (p.getKey().equals(key)) {
                it.remove();
            }
        }
    }

    public void appendTo(StringBuilder builder, PrintingStyle printingStyle) {
        // The comment goes before any @media wrapper and is dropped in styles other than pretty
        // and standard.
        if (comment != null && !comment.equals("")) {
            if (printingStyle.equals(PrintingStyle.pretty)) {
                builder.append("/* ").append(comment).append(" */\n");
            } else if (printingStyle.equals(PrintingStyle.standard)) {
                builder.append("/*").append(comment).append("*/\n");
            }
        }

        // Inside an @media block the selector and closing brace get two extra spaces, but only in
        // pretty and standard output.
        String indent = media.equals(Media.all) ? "" : "  ";
        if (!media.equals(Media.all)) {
            builder.append("@media ").append(media.toString());
            if (printingStyle.equals(PrintingStyle.pretty)) {
                builder.append(" {");
            } else {
                builder.append('{');
            }
            if (printingStyle.equals(PrintingStyle.pretty) || printingStyle.equals(PrintingStyle.standard)) {
                builder.append("\n").append(indent);
            }
        }

        builder.append(name);

        if (printingStyle.equals(PrintingStyle.pretty)) {
            builder.append(" {");
        } else {
            builder.append('{');
        }

        if (properties != null) {
            for (CssProperty prop : properties) {
                if (printingStyle.equals(PrintingStyle.pretty)) {
                    builder.append("\n").append("  ").append(indent);
                } else if (printingStyle.equals(PrintingStyle.standard)) {
                    builder.append("\n");
                }
                prop.appendTo(builder, printingStyle);
            }
        }

        if (printingStyle.equals(PrintingStyle.pretty) || printingStyle.equals(PrintingStyle.standard)) {
            builder.append("\n").append(indent).append("}");
        } else {
            builder.append('}');
        }

        if (!media.equals(Media.all)) {
            if (printingStyle.equals(PrintingStyle.pretty) || printingStyle.equals(PrintingStyle.standard)) {
                builder.append("\n}");
            } else {
                builder.append('}');
            }
        }
    }

    /**
     * Package-private accessor used by CssCreator.findStyle.
     */
    String getName() {
        return name;
    }
}
