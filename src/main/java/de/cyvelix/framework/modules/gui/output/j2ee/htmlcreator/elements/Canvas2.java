/*
 * Builds an empty canvas element rendered with a closing tag.
 */
package de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements;

public class Canvas2 extends Element2 {

    public Canvas2() {
        super("canvas");
    }
}
