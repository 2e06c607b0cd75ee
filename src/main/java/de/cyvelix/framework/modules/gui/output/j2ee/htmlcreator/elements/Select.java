/*
 * Builds a select element, optionally with name, multiple flag, size and a list of Option
 * children.
 */
package de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements;

import java.util.List;

public class Select extends Element2 {

    public Select() {
        super("select");
    }

    public Select(String name, boolean multiple, int size) {
        super("select");
        setAttribute("name", name);
        if (multiple) {
            setAttribute("multiple", "");
        }
        // With this constructor size is always written, e.g. 0 is stored as size 0.
        setAttribute("size", "" + size);
    }

    public Select(String name, boolean multiple, int size, List<Option> options) {
        this(name, multiple, size);
        // options must not be null; null entries are skipped by addChild.
        for (Option option : options) {
            addChild(option);
        }
    }

}
