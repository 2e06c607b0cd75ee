/*
 * A span element named "b" that stores a bold font-weight style.
 */
package de.cyvelix.framework.modules.gui.controls.misc.html.elements;

/**
 * Implementiert das "b"-Tag
 */
public class Bold extends Span {

    public Bold() {
        super("b");
        parseStyle("font-weight:bold");
    }

}
