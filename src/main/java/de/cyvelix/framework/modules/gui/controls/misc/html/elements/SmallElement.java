package de.cyvelix.framework.modules.gui.controls.misc.html.elements;

/**
 * Implementiert das "small"-Tag
 */
public class SmallElement extends Span {

    public SmallElement() {
        // For example, inside 20 px text, small gives 18 px.
        super("small");
        // "smaller" multiplies the inherited size by 0.9.
        parseStyle("font-size:smaller");
    }
}
