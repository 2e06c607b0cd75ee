/*
 * Builds an option element with optional text, selected flag and value.
 */
package de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements;

public class Option extends Element2 {

    public Option() {
        super("option");
    }

    public Option(String text) {
        super("option");
        addText(text);
    }

    public Option(String text, boolean selected) {
        this(text);
        if (selected) {
            // selected is stored with a null value, as a flag attribute; a null text adds no
            // child.
            setAttribute("selected", null);
        }
    }

    public Option(String text, String value, boolean selected) {
        this(text, selected);
        setAttribute("value", value);
    }

}
