package de.cyvelix.framework.modules.gui.controls.misc.html.elements;

/**
 * Implementiert das "h4"-Tag
 */
public class Heading4Element extends Span {

    public Heading4Element() {
        super("h4");
        // Classic HTML heading sizes, resolved by TextContent from the keyword table.
        parseStyle("font-weight:bold");
        // Lies between h3 (large) and h5 (small).
        parseStyle("font-size:medium");
    }
}
