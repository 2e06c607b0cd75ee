/*
 * Builds the HTML skeleton for the user activation mail: a div holding a table with one row for
 * the user's name and one for the e-mail, both read from the userActivation variable group, then
 * renders it as pretty-printed text.
 */
package de.cyvelix.framework.combimodules.useradmin.config.activation;

import de.cyvelix.framework.modules.config.defaultconfig.templates.DefaultTemplateHtml;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;

public class ActivationHtml extends DefaultTemplateHtml {

    @Override
    public String createHtml() {
        Element2 div = buildDocument();
        return createDocument(div).toStringPretty();
    }

    private Element2 buildDocument() {
        Div div = new Div();
        Element2 table = createTable();
        div.addChild(table);
        table.addChild(createRow("userActivation", "name"));
        table.addChild(createRow("userActivation", "email"));
        return div;
    }
}
