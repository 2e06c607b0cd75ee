package de.cyvelix.framework.modules.gui.controls.misc.html.elements;

/**
 * Implementiert das "h1"-Tag
 */
public class Heading1Element extends Span {

    public Heading1Element() {
        super("h1");
        // Classic HTML heading sizes, resolved by TextContent from the keyword table.
        parseStyle("font-weight:bold");
        // xx-large is the largest of the six heading sizes, one step above h2.
        parseStyle("font-size:xx-large");
    }
}
