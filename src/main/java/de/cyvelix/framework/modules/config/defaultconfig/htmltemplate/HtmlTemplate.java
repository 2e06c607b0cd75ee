package de.cyvelix.framework.modules.config.defaultconfig.htmltemplate;

import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;

/**
 * Standard-Vorlage, die aus einzelnen Zeilen für die Felder einer Template-Variable besteht.
 */
public abstract class HtmlTemplate extends TemplateGenerator {

    /**
     * Liefert das HTML der Vorlage
     */
    public abstract String render();

    @Override
    public String generateHtml() {
        // Subclasses implement only render; generateHtml and generate return its result unchanged.
        return render();
    }

    protected Element2 createRootElement() {
        return new Div();
    }

    /**
     * Zeile, die den Wert des Feldes {@code fieldName} der Variable {@code variableName} anzeigt
     */
    protected Element2 createElement(String variableName, String fieldName) {
        Element2 row = new Div();
        // Thymeleaf replaces the div content with the value when rendering. For example, ("user",
        // "email") gives th:text="${user.email}".
        row.setAttribute("th:text", templateVariable(variableName, fieldName));
        return row;
    }
}
