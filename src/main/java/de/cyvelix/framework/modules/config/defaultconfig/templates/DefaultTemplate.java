/*
 * Abstract TemplateGenerator whose generateHtml returns whatever the subclass's buildHtml
 * produces. The protected helpers let a subclass assemble that HTML: createDocument,
 * createTableRow and textExpression forward to the inherited wrapInDocument, createValueRow and
 * pathExpression, and createTable returns a new Table on every call.
 */
package de.cyvelix.framework.modules.config.defaultconfig.templates;

import de.cyvelix.framework.modules.config.defaultconfig.htmltemplate.TemplateGenerator;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Table;

/**
 * Standard-Vorlage einer Richtlinien-Mail aus übersetzten Texten und Tabellenzeilen für Benutzerdaten.
 */
public abstract class DefaultTemplate extends TemplateGenerator {

    /**
     * Liefert das HTML der Vorlage
     */
    public abstract String buildHtml();

    @Override
    public String generateHtml() {
        return buildHtml();
    }

    protected Element2 createDocument(Element2 content) {
        return wrapInDocument(content);
    }

    protected Element2 createTable() {
        return new Table();
    }

    /**
     * Builds the row for one field of a template variable through the inherited createValueRow.
     */
    protected Element2 createTableRow(String variableName, String fieldName) {
        return createValueRow(variableName, fieldName);
    }

    protected String textExpression(String... names) {
        return pathExpression(names);
    }
}
