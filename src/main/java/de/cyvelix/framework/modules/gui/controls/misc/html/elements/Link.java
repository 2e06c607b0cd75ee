/*
 * A span element named "a" that stores an underline text-decoration style.
 */
package de.cyvelix.framework.modules.gui.controls.misc.html.elements;

/**
 * Implementiert das "a"-Tag
 */
public class Link extends Span {

    public Link() {
        super("a");
        parseStyle("text-decoration:underline");
    }
}
