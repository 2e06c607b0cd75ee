/*
 * A span element named "big" that stores a font-size style of "larger".
 */
package de.cyvelix.framework.modules.gui.controls.misc.html.elements;

/**
 * Implementiert das "big"-Tag
 */
public class Big extends Span {

    public Big() {
        super("big");
        parseStyle("font-size:larger");
    }
}
