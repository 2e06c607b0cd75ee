/*
 * Static shortcuts that pass their arguments unchanged to StringUtil, so null, empty and separator
 * handling is whatever StringUtil does.
 */
package de.cyvelix.util;

import java.util.Collection;

/**
 * Kurzformen für Prüfungen und Verknüpfungen von Strings; die Arbeit erledigt {@link StringUtil}.
 */
public class StringHelper {

    public static boolean allEmpty(String... strings) {
        return StringUtil.allEmpty(strings);
    }

    public static boolean allNonEmpty(String... strings) {
        return StringUtil.allNonEmpty(strings);
    }

    public static String join(String separator, String... values) {
        return StringUtil.join(separator, values);
    }

    /**
     * The separator comes last here, unlike join above, matching the collection overload of
     * StringUtil.join that it calls.
     */
    public static String joinCollection(Collection<String> values, String separator) {
        return StringUtil.join(values, separator);
    }
}
