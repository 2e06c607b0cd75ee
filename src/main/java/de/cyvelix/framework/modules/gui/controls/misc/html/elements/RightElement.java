package de.cyvelix.framework.modules.gui.controls.misc.html.elements;

/**
 * Implementiert das "right"-Tag
 */
public class RightElement extends Span {

    public RightElement() {
        // Adds no style. The alignment comes solely from the align attribute.
        super("right");
        // Uses the align attribute, like Center, so paint moves the box to the right edge.
        putAttribute("align", "right");
    }
}
