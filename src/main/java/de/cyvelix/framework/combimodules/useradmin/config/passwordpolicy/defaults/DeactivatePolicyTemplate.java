/*
 * Produces the default deactivation markup: a single div whose Thymeleaf th:text attribute points
 * at the pwPolicy text entry. At render time the div therefore shows only the translated lock
 * message.
 */
package de.cyvelix.framework.combimodules.useradmin.config.passwordpolicy.defaults;

import de.cyvelix.framework.modules.config.defaultconfig.templates.DefaultTemplate;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;

public class DeactivatePolicyTemplate  extends DefaultTemplate {

    @Override
    public String buildHtml() {
        return createDocument(buildHtmlTree()).toStringPretty();
    }

    private Element2 buildHtmlTree() {
        Div root = new Div();
        root.setAttribute("th:text", textExpression("texts", "pwPolicy", "text"));
        return root;
    }

}
