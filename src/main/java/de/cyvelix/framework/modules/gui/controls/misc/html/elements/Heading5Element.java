package de.cyvelix.framework.modules.gui.controls.misc.html.elements;

/**
 * Implementiert das "h5"-Tag
 */
public class Heading5Element extends Span {

    public Heading5Element() {
        super("h5");
        // Classic HTML heading sizes, resolved by TextContent from the keyword table.
        parseStyle("font-weight:bold");
        // Lies below h4 (medium) and above h6 (x-small).
        parseStyle("font-size:small");
    }
}
