/*
 * Represents a run of text inside an element; it prints only its content, escaped by default, and
 * no tags.
 */
package de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements;

import de.cyvelix.framework.modules.gui.output.j2ee.PrintingStyle;
import de.cyvelix.util.j2ee.WebTextUtils;

public class TextNode extends Element2 {

    private String content;
    private boolean escaped;

    public TextNode(String thisContent) {
        super("text");
        content = thisContent;
        escaped = true;
    }

    public TextNode setEscaped(boolean escaped) {
        this.escaped = escaped;
        return this;
    }

    @Override
    public void appendElement(StringBuilder buf, PrintingStyle printingStyle, StringBuilder indentBuf) {
        // Indented only in pretty style.
        if ((indentBuf != null) && printingStyle.equals(PrintingStyle.pretty)) {
            buf.append(indentBuf);
        }
        // After setEscaped(false) the content is written as is and may carry markup; by default it
        // first goes through WebTextUtils.getSafeText.
        if (escaped) {
            buf.append(WebTextUtils.getSafeText(content));
        } else {
            buf.append(content);
        }
    }

}
