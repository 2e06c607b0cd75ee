/*
 * Builds a td cell and rewrites alignment attributes and transparent backgrounds to suit the
 * current doctype and browser.
 */
package de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements;

import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.markup.Doctype;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;

public class TableCell extends Element2 {

    public TableCell() {
        super("td");
    }

    public TableCell(String vAlign) {
        super("td");
        setAttribute("valign", vAlign);
    }

    public TableCell(String align, String vAlign) {
        super("td");
        setAttribute("align", align);
        setAttribute("valign", vAlign);
    }

    @Override
    public Element2 setStyle(String key, String value) {
        // transparenter Hintergrund wird hier per CSS-Expression vom Elternelement übernommen
        BrowserInfo info = BrowserInfo.getCurrent();
        // Applies only for IE7 and the exact value transparent: the value is replaced by a CSS
        // expression that copies the parent element's background colour. Other keys, values and
        // browsers pass through unchanged.
        if ((info != null) && info.isIE7() && key.equals("background-color") && value.equals("transparent")) {
            return super.setStyle(key, "expression(this.style.backgroundColor=this.parentElement.style.backgroundColor);");
        } else {
            return super.setStyle(key, value);
        }
    }

    @Override
    public Element2 setAttribute(String key, String value) {
        // HTML5 Deprecated Attributes General Rule:
        // Use The Style Attribute Instead
        if (Doctype.isHtml5()) {
            // Under HTML5, align becomes text-align and valign becomes vertical-align, e.g.
            // TableCell("left", "top") gives text-align left and vertical-align top. Other
            // attributes, and all of them without HTML5, are kept as real attributes.
            if (key.equals("align")) {
                setStyle("text-align", value);
                return this;
            } else if (key.equals("valign")) {
                setStyle("vertical-align", value);
                return this;
            }
        }
        return super.setAttribute(key, value);
    }

}
