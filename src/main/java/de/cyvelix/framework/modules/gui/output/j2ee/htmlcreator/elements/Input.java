/*
 * Builds a self-closing input element with the given name, value and type attributes; it never
 * receives the unselectable attribute.
 */
package de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements;

public class Input extends Element2 {

    public Input() {
        super("input", true);
    }

    public Input(String name, String type) {
        this();
        setAttribute("name", name);
        setAttribute("type", type);
    }

    public Input(String name, String value, String type) {
        this();
        setAttribute("name", name);
        setAttribute("value", value);
        setAttribute("type", type);
    }

    public Input(String name, String value, String type, boolean checked) {
        this(name, value, type);
        if (checked) {
            // checked is stored with an empty value, as an HTML boolean attribute; false adds
            // nothing.
            setAttribute("checked", "");
        }
    }

    @Override
    protected boolean supportsUnselectable() {
        return false;
    }

}
