package de.cyvelix.framework.modules.gui.misc;

/**
 * Texte für Tabellenzellen, deren Inhalt nur aus Controls besteht, see {@link Icons}.
 */
public final class GuiConstants {

    /**
     * Zelle mit einem ausgerichteten Control ohne eigenen Text
     */
    public static final Icons CELL_ALIGNMENT = () -> "";
    /**
     * Zelle mit einem Panel ohne eigenen Text
     */
    public static final Icons PANEL_STYLE = () -> "";

    /**
     * Holds only constants; the private constructor keeps the class from being instantiated.
     */
    private GuiConstants() {
    }
}
