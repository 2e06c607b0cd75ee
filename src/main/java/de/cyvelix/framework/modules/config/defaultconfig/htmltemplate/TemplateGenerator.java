package de.cyvelix.framework.modules.config.defaultconfig.htmltemplate;

import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Html;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.TableCell;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.TableRow;

/**
 * Erzeugt den Inhalt einer Standard-Vorlage (Thymeleaf-HTML), die im {@link HtmlTemplateEditor} als Datei
 * angelegt werden kann.
 */
public abstract class TemplateGenerator {

    /**
     * Liefert das HTML der Vorlage
     */
    public abstract String generateHtml();

    /**
     * Liefert den Inhalt der Vorlagendatei
     */
    public String generate() {
        // The file content is exactly the generated HTML, with nothing added.
        return generateHtml();
    }

    /**
     * Thymeleaf-Ausdruck für ein Feld einer Variable, z.B. "${secret.image}"
     */
    protected static String templateVariable(String variableName, String fieldName) {
        // Names are joined with a dot and not escaped, so they must already be valid Thymeleaf
        // path parts.
        return thymeleafExpression(variableName + "." + fieldName);
    }

    /**
     * Thymeleaf-Ausdruck "${...}"
     */
    protected static String thymeleafExpression(String expression) {
        return "${" + expression + "}";
    }

    /**
     * Bettet den Inhalt in ein HTML-Dokument mit body ein
     */
    protected static Element2 wrapInDocument(Element2 content) {
        Html html = new Html();
        // The body is a plain element, and the content is its only child.
        Element2 body = new Element2("body");
        body.addChild(content);
        html.addChild(body);
        return html;
    }

    /**
     * Thymeleaf-Ausdruck für einen verschachtelten Wert, z.B. ("texts", "pwPolicy", "text") ergibt "${texts.pwPolicy.text}"
     */
    protected static String pathExpression(String... names) {
        // With no names, the result is "${}".
        return thymeleafExpression(String.join(".", names));
    }

    /**
     * Tabellenzeile mit dem Feldnamen und dem Wert des Feldes {@code fieldName} der Variable {@code variableName}
     */
    protected static Element2 createValueRow(String variableName, String fieldName) {
        TableRow row = new TableRow();
        TableCell label = new TableCell();
        // The label cell shows the raw field name as text. The value cell is filled by Thymeleaf,
        // e.g. ("user", "email") gives "${user.email}".
        label.addText(fieldName);
        row.addChild(label);
        TableCell value = new TableCell();
        value.setAttribute("th:text", templateVariable(variableName, fieldName));
        row.addChild(value);
        return row;
    }

}
