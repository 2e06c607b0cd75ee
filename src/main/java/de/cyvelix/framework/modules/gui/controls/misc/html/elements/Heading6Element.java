package de.cyvelix.framework.modules.gui.controls.misc.html.elements;

/**
 * Implementiert das "h6"-Tag
 */
public class Heading6Element extends Span {

    public Heading6Element() {
        super("h6");
        // Classic HTML heading sizes, resolved by TextContent from the keyword table.
        parseStyle("font-weight:bold");
        // Smallest of the six headings, one step below h5 (small).
        parseStyle("font-size:x-small");
    }
}
