/*
 * String list helpers: joining with a separator, optionally with a trailing one, and replacing a
 * list's contents.
 */
package de.cyvelix.apps.etk.util.delphi.paswrapper;

import java.util.List;

public class PasStrings {

    /**
     * The separator goes between elements, and with safe a trailing one is added for a non-empty
     * list: ["a","b"] with "," gives "a,b," instead of "a,b". An empty list gives "" either way.
     */
    public static String joinWithSeparator(List<String> lines, String separator, boolean safe) {
        String line = "";
        String text = "";
        int lineIndex = 0;
        for (lineIndex = 0; lineIndex < lines.size(); lineIndex++) {
            line = lines.get(lineIndex);
            if (lineIndex == 0) {
                text = line;
            } else {
                text = text + separator + lines.get(lineIndex);
            }
        }

        if (safe && lineIndex > 0) {
            text += separator;
        }

        return text;
    }

    public static String join(List<String> lines, String separator) {
        return joinWithSeparator(lines, separator, false);
    }

    public static String joinLines(List<String> lines) {
        String text = "";
        return join(lines, "\r\n");
    }

    /**
     * Clears destination first, so passing the same list as both arguments leaves it empty.
     */
    public static void replaceContents(List destination, List source) {
        destination.clear();
        destination.addAll(source);
    }
}
