/*
 * Renders the user-creation form as pretty-printed HTML, with one row per userCreation field in
 * fixed order. The comment row is shown only conditionally, through a Thymeleaf th:if.
 */
package de.cyvelix.framework.combimodules.useradmin.config.usercreation;

import de.cyvelix.framework.modules.config.defaultconfig.htmltemplate.HtmlTemplate;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;

public class UserCreationTemplate extends HtmlTemplate {

    @Override
    public String render() {
        return wrapInDocument(buildForm()).toStringPretty();
    }

    private Element2 buildForm() {
        Element2 rootElement = createRootElement();
        // The property names used here are the same as the map keys set in UserCreationData.
        rootElement.addChild(createElement("userCreation", "userName"));
        rootElement.addChild(createElement("userCreation", "firstName"));
        rootElement.addChild(createElement("userCreation", "lastName"));
        rootElement.addChild(createElement("userCreation", "password"));
        rootElement.addChild(createElement("userCreation", "eMail"));
        Element2 commentRow = createElement("userCreation", "comment");
        // Kommentarzeile nur anzeigen, wenn ein Kommentar vorhanden ist
        commentRow.setAttribute("th:if", thymeleafExpression("not #strings.isEmpty(userCreation.comment)"));
        rootElement.addChild(commentRow);
        return rootElement;
    }
}
