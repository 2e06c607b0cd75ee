/*
 * Generates the markup of the two-factor mail as one HTML string. It contains an instruction text,
 * an image whose source is bound to the secret.image variable, and a labelled span bound to
 * secret.stext.
 */
package de.cyvelix.framework.combimodules.useradmin.login.twofactorauth;

import de.cyvelix.framework.modules.config.defaultconfig.htmltemplate.TemplateGenerator;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Html;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Image2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Span;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.TextNode;

public class TwoFactorMailTemplate extends TemplateGenerator {
    @Override
    public String generateHtml() {
        Html html = new Html();

        Element2 body = new Element2("body");

        Div textDiv = new Div();
        // Escaping is turned off so that the embedded <br> reaches the output as a line break
        // rather than as literal text.
        textDiv.addChild(new TextNode("Your authorisation data: <br> Use an authentication app like Sophos- or Google- authenticator to scan the QR code or enter the secret into the app manually.").setEscaped(false));
        body.addChild(textDiv);

        Div imageDiv = new Div();
        // th:src holds a template expression, not a URL. It is filled at render time with the QR
        // data URI supplied by TwoFactorMailModel.
        imageDiv.addChild(new Image2().setAttribute("th:src", templateVariable("secret", "image")));
        body.addChild(imageDiv);

        Span textPrefix = new Span();
        textPrefix.addText("Your authorisation secret: ");
        Element2 textS = new Span().setAttribute("th:text", templateVariable("secret", "stext"));

        body.addChild(textPrefix);
        body.addChild(textS);

        html.addChild(body);

        return html.toTransmissionString();
    }

}
