/*
 * Builds an iframe element whose border is drawn with CSS or an attribute, depending on the
 * doctype.
 */
package de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements;

import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.markup.Doctype;

public class IFrame extends Element2 {

    public IFrame() {
        super("iframe");
    }

    /**
     * True fuer "border" bedeutet ein sichtbarer Rahmen (1 Pixel)
     */
    public IFrame(String src, String name, boolean border) {
        super("iframe");
        setAttribute("src", src);
        if (name != null) {
            setAttribute("name", name);
        }
        // Under HTML5, true gives a 1px border width and false gives border none; otherwise the
        // frameborder attribute is 1 or 0. A null name is left out.
        if (Doctype.isHtml5()) {
            if (border)
                setStyle("border-width", "1px");
            else
                setStyle("border", "none");
        } else {
            setAttribute("frameborder", border ? "1" : "0");
        }
    }

}
