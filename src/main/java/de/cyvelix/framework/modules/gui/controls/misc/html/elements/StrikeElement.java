package de.cyvelix.framework.modules.gui.controls.misc.html.elements;

/**
 * Implementiert das "s"-Tag
 */
public class StrikeElement extends Span {

    public StrikeElement() {
        // Sets only the decoration. Font size and style stay unchanged.
        super("s");
        // TextContent draws line-through at half the ascent above the baseline.
        parseStyle("text-decoration:line-through");
    }
}
