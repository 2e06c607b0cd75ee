/*
 * Builds the HTML skeleton for the mail that confirms a new password: a paragraph followed by a
 * table of four user rows. The paragraph's th:text attribute holds an expression for the
 * confirmation text of the pwForgotten group.
 */
package de.cyvelix.framework.combimodules.useradmin.config.pwforgotten;

import de.cyvelix.framework.combimodules.useradmin.misc.MailUserInfo;
import de.cyvelix.framework.modules.config.defaultconfig.templates.DefaultTemplateHtml;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Paragraph;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Table;

public class PwForgottenConfirmationHtml extends DefaultTemplateHtml {

    @Override
    public String createHtml() {
        Element2 div = buildDocument();
        return createDocument(div).toStringPretty();
    }

    private Element2 buildDocument() {
        Div div = new Div();
        Paragraph p = new Paragraph();
        // createExpression receives texts, pwForgotten and confirmation; confirmation is one of
        // the translation keys PwForgottenConfirmationTemplate puts under pwForgotten.
        p.setAttribute("th:text", createExpression("texts", "pwForgotten", "confirmation"));
        div.addChild(p);
        Table table = new Table();
        div.addChild(table);
        // Rows are added, and so appear, in the order username, first name, last name, e-mail,
        // with keys taken from MailUserInfo rather than literals.
        table.addChild(createRow("user", MailUserInfo.USERNAME.getFieldName()));
        table.addChild(createRow("user", MailUserInfo.FIRST_NAME.getFieldName()));
        table.addChild(createRow("user", MailUserInfo.LAST_NAME.getFieldName()));
        table.addChild(createRow("user", MailUserInfo.EMAIL.getFieldName()));
        return div;
    }
}
