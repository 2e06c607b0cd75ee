/*
 * Builds a table; under an HTML5 doctype, cellpadding and cellspacing are stored as CSS instead of
 * attributes.
 */
package de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements;

import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.markup.Doctype;

public class Table extends Element2 {

    public Table() {
        super("table");
    }

    public Table(int cellPadding, int cellSpacing) {
        this();
        setAttribute("cellpadding", "" + cellPadding);
        setAttribute("cellspacing", "" + cellSpacing);
    }

    public Table(int cellPadding, int cellSpacing, String border) {
        this(cellPadding, cellSpacing);
        // border stays a real attribute even under HTML5.
        setAttribute("border", border);
    }

    @Override
    public Element2 setAttribute(String key, String value) {
        // HTML5 Deprecated Attributes General Rule:
        // Use The Style Attribute Instead
        if (Doctype.isHtml5()) {
            // Example under HTML5: Table(2, 4) gives padding 2, border-collapse separate and
            // border-spacing 4, with no unit added; a cellspacing of 0 or 0px gives collapse and
            // spacing 0. Other keys, and every key without HTML5, are stored as attributes.
            if (key.equals("cellpadding")) {
                setStyle("padding", value);
                return this;
            } else if (key.equals("cellspacing")) {
                if (value.equals("0") || value.equals("0px")) {
                    setStyle("border-collapse", "collapse");
                    setStyle("border-spacing", "0");
                } else {
                    setStyle("border-collapse", "separate");
                    setStyle("border-spacing", value);
                }
                return this;
            }
        }
        return super.setAttribute(key, value);
    }
}
