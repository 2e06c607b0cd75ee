/*
 * Builds the HTML skeleton for the password-reset mail: a div with a fixed "Your Data:" heading
 * and a table. The table has four rows from the user group and one row for the token in the
 * pwForgotten group, and the result is rendered as pretty-printed text.
 */
package de.cyvelix.framework.combimodules.useradmin.config.pwforgotten;

import de.cyvelix.framework.combimodules.useradmin.misc.MailUserInfo;
import de.cyvelix.framework.modules.config.defaultconfig.templates.DefaultTemplateHtml;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Table;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.TextNode;

public class PwForgottenTokenHtml extends DefaultTemplateHtml {

    @Override
    public String createHtml() {
        Div div = buildDocument();
        return createDocument(div).toStringPretty();
    }

    private Div buildDocument() {
        Div div = new Div();
        Div header = new Div();
        // Unlike the rows, the heading is literal text with no template expression attached.
        header.addChild(new TextNode("Your Data:"));
        div.addChild(header);
        Table table = new Table();
        div.addChild(table);
        table.addChild(createRow("user", MailUserInfo.USERNAME.getFieldName()));
        table.addChild(createRow("user", MailUserInfo.FIRST_NAME.getFieldName()));
        table.addChild(createRow("user", MailUserInfo.LAST_NAME.getFieldName()));
        table.addChild(createRow("user", MailUserInfo.EMAIL.getFieldName()));
        // The token row is the only row outside the user group; its value comes from
        // PwForgottenTokenTemplate.
        table.addChild(createRow("pwForgotten", "token"));
        return div;
    }
}
