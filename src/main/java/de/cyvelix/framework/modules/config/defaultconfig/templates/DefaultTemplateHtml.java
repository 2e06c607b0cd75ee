/*
 * Abstract TemplateGenerator whose generateHtml returns the result of the subclass's createHtml.
 * Subclasses build that HTML with the protected helpers: createDocument, createRow and
 * createExpression delegate to the inherited wrapInDocument, createValueRow and pathExpression,
 * while createTable creates a fresh Table each time, so tables are never shared.
 */
package de.cyvelix.framework.modules.config.defaultconfig.templates;

import de.cyvelix.framework.modules.config.defaultconfig.htmltemplate.TemplateGenerator;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Table;

/**
 * Standard-HTML einer Mail-Vorlage, aufgebaut aus Tabellenzeilen für die Felder einer Template-Variable.
 */
public abstract class DefaultTemplateHtml extends TemplateGenerator {

    /**
     * Liefert das HTML der Vorlage
     */
    public abstract String createHtml();

    @Override
    public String generateHtml() {
        return createHtml();
    }

    protected Element2 createDocument(Element2 content) {
        return wrapInDocument(content);
    }

    protected Element2 createTable() {
        return new Table();
    }

    /**
     * One row per variable field, produced by the inherited createValueRow.
     */
    protected Element2 createRow(String variableName, String fieldName) {
        return createValueRow(variableName, fieldName);
    }

    protected String createExpression(String... names) {
        return pathExpression(names);
    }
}
