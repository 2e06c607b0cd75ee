package de.cyvelix.framework.modules.gui.misc;

import java.util.ArrayList;
import java.util.List;

/**
 * Liefert den Text einer Tabellenzelle, nach dem sortiert und gesucht wird, see {@link Icons}.
 */
@FunctionalInterface
public interface TextValueProvider extends Icons {

    /**
     * Fügt die Texte aller Einträge mit Leerzeichen getrennt aneinander, see {@link Icons#join(List)}
     *
     * @param providers
     * @return
     */
    static TextValueProvider join(List<TextValueProvider> providers) {
        // The copy only widens the element type to Icons. The joined lambda still reads each
        // provider's text anew on every call.
        Icons joined = Icons.join(new ArrayList<Icons>(providers));
        // Adapts the Icons result to TextValueProvider through a method reference.
        return joined::getText;
    }
}
