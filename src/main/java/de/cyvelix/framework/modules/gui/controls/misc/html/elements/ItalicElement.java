/*
 * Represents the i tag as a span element whose parsed style is font-style italic.
 */
package de.cyvelix.framework.modules.gui.controls.misc.html.elements;

/**
 * Implementiert das "i"-Tag
 */
public class ItalicElement extends Span {

    public ItalicElement() {
        super("i");
        parseStyle("font-style:italic");
    }
}
