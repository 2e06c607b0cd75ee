/*
 * Builds a div element rendered with a closing tag.
 */
package de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements;

public class Div extends Element2 {

    public Div() {
        super("div");
    }

}
