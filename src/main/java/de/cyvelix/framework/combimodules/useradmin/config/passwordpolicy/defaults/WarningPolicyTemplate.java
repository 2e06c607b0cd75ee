/*
 * Produces the default warning markup. A header div is bound through th:text to the pwPolicy text
 * entry, and below it a table holds one row labelled user that refers to the username field of
 * MailUserInfo.
 */
package de.cyvelix.framework.combimodules.useradmin.config.passwordpolicy.defaults;

import de.cyvelix.framework.combimodules.useradmin.misc.MailUserInfo;
import de.cyvelix.framework.modules.config.defaultconfig.templates.DefaultTemplate;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;

public class WarningPolicyTemplate extends DefaultTemplate {

    @Override
    public String buildHtml() {
        return createDocument(buildHtmlTree()).toStringPretty();
    }

    private Element2 buildHtmlTree() {
        Div root = new Div();
        Div header = new Div();
        root.addChild(header);
        header.setAttribute("th:text", textExpression("texts", "pwPolicy", "text"));

        // The table is attached to root before its row is added, so root ends up with two
        // children: the header first, then the table.
        Element2 table = createTable();
        root.addChild(table);

        table.addChild(createTableRow("user", MailUserInfo.USERNAME.getFieldName()));
        return root;
    }
}
