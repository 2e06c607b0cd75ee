/*
 * Holds one CSS declaration with an optional comment and writes it via appendTo, spaced according
 * to PrintingStyle.
 */
package de.cyvelix.framework.modules.gui.output.j2ee.csscreator;

import de.cyvelix.framework.modules.gui.output.j2ee.PrintingStyle;

public class CssProperty {
    private String key;
    private String value;
    private String comment;

    public CssProperty(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public CssProperty(String key, String value, String comment) {
        this.key = key;
        this.value = value;
        this.comment = comment;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void appendTo(StringBuilder builder, PrintingStyle printingStyle) {
        builder.append(key).append(':');
        if (printingStyle.equals(PrintingStyle.pretty)) {
            builder.append(' ');
        }
        builder.append(value).append(';');
        // A null or empty comment writes nothing, which is always the case with the two-argument
        // constructor.
        if (comment != null && !comment.equals("")) {
            if (printingStyle.equals(PrintingStyle.pretty)) {
                builder.append(" /* ").append(comment).append(" */");
            } else if (printingStyle.equals(PrintingStyle.standard)) {
                builder.append("/*").append(comment).append("*/");
            }

        }
    }


}
