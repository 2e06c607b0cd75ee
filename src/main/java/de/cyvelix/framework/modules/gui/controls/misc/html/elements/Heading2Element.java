package de.cyvelix.framework.modules.gui.controls.misc.html.elements;

/**
 * Implementiert das "h2"-Tag
 */
public class Heading2Element extends Span {

    public Heading2Element() {
        super("h2");
        // Classic HTML heading sizes, resolved by TextContent from the keyword table.
        parseStyle("font-weight:bold");
        // One step below h1 (xx-large) and one above h3 (large).
        parseStyle("font-size:x-large");
    }
}
