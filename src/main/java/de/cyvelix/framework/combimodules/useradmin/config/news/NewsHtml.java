/*
 * Builds the HTML skeleton for the news mail: a div with a table holding a single row that shows
 * the message field of the news variable group, rendered as pretty-printed text.
 */
package de.cyvelix.framework.combimodules.useradmin.config.news;

import de.cyvelix.framework.modules.config.defaultconfig.templates.DefaultTemplateHtml;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;

public class NewsHtml extends DefaultTemplateHtml {

    @Override
    public String createHtml() {
        Element2 div = buildDocument();
        return createDocument(div).toStringPretty();
    }

    private Element2 buildDocument() {
        Div div = new Div();
        Element2 table = createTable();
        div.addChild(table);
        table.addChild(createRow("news", "message"));
        return div;
    }
}
