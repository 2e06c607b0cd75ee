package de.cyvelix.framework.modules.gui.misc;

import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Text einer Tabellenzelle, nach dem sortiert und gesucht wird, see {@link Icons}.
 */
@FunctionalInterface
public interface TextFormat extends Icons {

    /**
     * Zelle ohne eigenen Text
     */
    TextFormat EMPTY_VALUE = () -> "";

    /**
     * Fügt die Texte mit Leerzeichen getrennt aneinander; leere Texte werden übersprungen.
     *
     * @param texts
     * @return
     */
    static TextFormat join(List<String> texts) {
        // The list is copied up front, unlike Icons.join, so later changes to the caller's list do
        // not alter the joined text.
        List<String> copy = new ArrayList<>(texts);
        return () -> {
            StringBuilder sb = new StringBuilder();
            // Non-empty texts are separated by exactly one space with none leading, e.g. "a", "b"
            // gives "a b".
            for (String text : copy) {
                if (StringUtil.allNonEmpty(text)) {
                    if (sb.length() > 0) {
                        sb.append(" ");
                    }
                    sb.append(text);
                }
            }
            return sb.toString();
        };
    }
}
