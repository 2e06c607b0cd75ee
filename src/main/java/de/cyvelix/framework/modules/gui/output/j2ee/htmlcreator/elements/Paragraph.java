package de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements;

/**
 * A p element with default settings.
 */
public class Paragraph extends Element2 {

    public Paragraph() {
        super("p");
    }

}
