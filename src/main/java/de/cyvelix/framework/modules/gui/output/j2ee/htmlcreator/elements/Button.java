/*
 * Builds a button element whose type attribute is always button, optionally with name and value;
 * it never gets the unselectable attribute.
 */
package de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements;

public class Button extends Element2 {

    public Button() {
        // The false flag keeps a closing tag after any children.
        super("button", false);
        setAttribute("type", "button");
    }

    public Button(String name, String value) {
        this();
        setAttribute("name", name);
        setAttribute("value", value);
    }

    @Override
    protected boolean supportsUnselectable() {
        return false;
    }

    public Button(String name) {
        this();
        setAttribute("name", name);
    }

}
