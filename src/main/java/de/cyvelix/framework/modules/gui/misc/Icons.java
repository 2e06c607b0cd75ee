package de.cyvelix.framework.modules.gui.misc;

import de.cyvelix.util.StringUtil;

import java.util.List;

/**
 * Liefert den Text einer Tabellenzelle bzw. eines Eintrags, nach dem sortiert und gesucht wird.
 * Zellen, deren Inhalt nur aus Bildern oder Controls besteht, verwenden eine der Konstanten ohne Text.
 */
@FunctionalInterface
public interface Icons {

    /**
     * Zelle ohne eigenen Text
     */
    Icons DEFAULT = () -> "";
    /**
     * Zelle ohne Icon und ohne Text
     */
    Icons NO_ICON = () -> "";
    /**
     * Zelle mit einem Label, dessen Text nicht sortiert wird
     */
    Icons labelIcon = () -> "";
    /**
     * Zelle mit dem Knoten-Icon eines Baums
     */
    Icons treeNodeIcon = () -> "";
    /**
     * Zelle mit einem Property-Editor
     */
    Icons PROPERTY_ICON = () -> "";

    /**
     * @return der Text; nie null
     */
    String getText();

    /**
     * Fügt die Texte aller Einträge mit Leerzeichen getrennt aneinander; leere Texte werden übersprungen.
     * Die Texte werden bei jedem Aufruf von {@link #getText()} neu gelesen.
     *
     * @param icons
     * @return
     */
    static Icons join(List<Icons> icons) {
        // The texts are read inside the lambda, so every getText() call shows the entries' current
        // texts. The list is captured as is, so later changes to it also show up.
        return () -> {
            StringBuilder sb = new StringBuilder();
            for (Icons icon : icons) {
                // Null entries yield no text and are passed to the same emptiness check as empty
                // texts.
                String text = (icon != null) ? icon.getText() : null;
                if (StringUtil.allNonEmpty(text)) {
                    // A space is added only after something was appended, so there is no leading
                    // separator; e.g. "a", "b" gives "a b".
                    if (sb.length() > 0) {
                        sb.append(" ");
                    }
                    sb.append(text);
                }
            }
            return sb.toString();
        };
    }

    /**
     * Fasst die Texte mehrerer Zellen zu einem zusammen, see {@link #join(List)}
     *
     * @param icons
     * @return
     */
    static Icons combine(List<Icons> icons) {
        // Delegates unchanged to join, so both give identical results.
        return join(icons);
    }
}
