/*
 * Collects CSS rules in insertion order and writes them into one StringBuilder. Callers add
 * CssStyle rules directly or through helpers that turn one request into several vendor-prefixed
 * rules or into CssRawContent blocks for @keyframes. appendStyles then calls each entry's own
 * appendTo with the chosen PrintingStyle. Output order equals insertion order, which matters
 * because later CSS rules of equal specificity win.
 */
package de.cyvelix.framework.modules.gui.output.j2ee.csscreator;

import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.output.j2ee.PrintingStyle;

import java.util.ArrayList;
import java.util.List;

public class CssCreator {

    /**
     * Ordered rule list; addStyle does no duplicate check, so the same name can occur several
     * times.
     */
    private List<CssStyle> styles;

    public CssCreator() {
        styles = new ArrayList<CssStyle>();
    }

    public CssCreator addStyle(CssStyle style) {
        styles.add(style);
        return this;
    }

    /**
     * Linear search that returns the first rule whose name equals the argument exactly, or null
     * when none matches.
     */
    public CssStyle findStyle(String name) {
        for (CssStyle style : styles) {
            if (style.getName().equals(name)) {
                return style;
            }
        }
        return null;
    }

    public void appendStyles(StringBuilder builder, PrintingStyle printingStyle) {
        for (CssStyle style : styles) {
            // The blank-line separator goes before a rule only when the builder already holds
            // text, including text written before this call, so the first rule in an empty builder
            // gets no leading newline; other printing styles join rules directly.
            if ((printingStyle.equals(PrintingStyle.pretty) || printingStyle.equals(PrintingStyle.standard)) && builder.length() > 0) {
                builder.append("\n\n");
            }
            style.appendTo(builder, printingStyle);
        }
    }

    /**
     * Writes three separate rules rather than one comma-joined selector, because a browser drops a
     * whole rule when any selector in its list is unknown; pass the class name without the dot,
     * e.g. "x" gives ".x::selection".
     */
    public void addSelectionStyle(String selector, DesignColor backgroundColor, DesignColor foregroundColor) {
        addStyle(new CssStyle("." + selector + "::selection")
                .addColorProperty("background-color", backgroundColor)
                .addColorProperty("color", foregroundColor)
        );
        addStyle(new CssStyle("." + selector + "::-moz-selection")
                .addColorProperty("background-color", backgroundColor)
                .addColorProperty("color", foregroundColor)
        );
        addStyle(new CssStyle("." + selector + "::-webkit-selection")
                .addColorProperty("background-color", backgroundColor)
                .addColorProperty("color", foregroundColor)
        );
    }

    public void addPlaceholderStyle(String selector, DesignColor foregroundColor) {
        addStyle(new CssStyle("." + selector + "::-moz-placeholder")
                .addColorProperty("color", foregroundColor)
        );
        addStyle(new CssStyle("." + selector + "::-webkit-input-placeholder")
                .addColorProperty("color", foregroundColor)
        );
        addStyle(new CssStyle("." + selector + ":-ms-input-placeholder")
                .addColorProperty("color", foregroundColor)
        );
    }

    public void addKeyframeAnimation(String name, String[] cssProperties, String[] startValues, String[] endValues) {
        StringBuilder builder = new StringBuilder("@keyframes " + name + " { ");
        builder.append(" 0% { ");
        for (int i = 0; i < cssProperties.length; i++) {
            builder.append(" " + cssProperties[i] + ": " + startValues[i] + "; ");
        }
        builder.append(" } ");
        builder.append(" 100% { ");
        for (int i = 0; i < cssProperties.length; i++) {
            builder.append(" " + cssProperties[i] + ": " + endValues[i] + "; ");
        }
        builder.append(" } ");
        builder.append("}");

        addStyle(new CssRawContent(builder.toString()));
    }

    /**
     * Adds the unprefixed block first, then the -webkit- one, as two separate raw entries.
     */
    public void addKeyframes(CssKeyframes keyframes) {
        addPrefixedKeyframes(keyframes, "");
        addPrefixedKeyframes(keyframes, "-webkit-");
    }

    /**
     * For prefix "-webkit-", name "f" and one 0% frame with opacity 0 this yields
     * "@-webkit-keyframes f {\n  0% {\n    opacity: 0;\n  }\n}\n"; frames and declarations keep
     * their insertion order.
     */
    private void addPrefixedKeyframes(CssKeyframes keyframes, String prefix) {
        StringBuilder keyframeRuleBuilder = new StringBuilder();
        keyframeRuleBuilder.append("@").append(prefix).append("keyframes ").append(keyframes.getName()).append(" {\n");
        for (CssKeyframe keyframe : keyframes.getFrames()) {
            keyframeRuleBuilder.append("  ").append(keyframe.getSelector()).append(" {\n");
            for (CssProperty declaration : keyframe.getDeclarations()) {
                // Property names are written as given; the prefix applies only to the at-rule.
                keyframeRuleBuilder.append("    ").append(declaration.getKey()).append(": ").append(declaration.getValue()).append(";\n");
            }
            keyframeRuleBuilder.append("  ").append("}\n");
        }
        keyframeRuleBuilder.append("}\n");

        addStyle(new CssRawContent(keyframeRuleBuilder.toString()));
    }

}
