package de.cyvelix.framework.modules.gui.controls.misc.html.elements;

/**
 * Implementiert das "h3"-Tag
 */
public class Heading3Element extends Span {

    public Heading3Element() {
        super("h3");
        // Classic HTML heading sizes, resolved by TextContent from the keyword table.
        parseStyle("font-weight:bold");
        // Lies between h2 (x-large) and h4 (medium).
        parseStyle("font-size:large");
    }
}
