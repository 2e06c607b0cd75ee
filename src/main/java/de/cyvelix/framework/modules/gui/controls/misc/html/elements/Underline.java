/*
 * A span element named "u" that stores an underline text-decoration style.
 */
package de.cyvelix.framework.modules.gui.controls.misc.html.elements;

/**
 * Implementiert das "u"-Tag
 */
public class Underline extends Span {

    public Underline() {
        super("u");
        parseStyle("text-decoration:underline");
    }
}
