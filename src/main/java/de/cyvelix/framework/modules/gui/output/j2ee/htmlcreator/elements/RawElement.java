/*
 * Writes a given markup string as is and inserts the event handlers after its first word; the tag
 * name outer is never printed.
 */
package de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements;

import de.cyvelix.framework.modules.gui.output.j2ee.PrintingStyle;

/**
 * Element, das vorgegebenes Markup ausgibt und die Event-Handler vor dem ersten Leerzeichen einfügt
 */
public class RawElement extends Element2
{
    private String content;

    public RawElement(String content) {
        super("outer");
        this.content = content;
    }

    @Override
    public void appendElement(StringBuilder buf, PrintingStyle printingStyle, StringBuilder indentBuf) {
        if ((indentBuf != null) && printingStyle.equals(PrintingStyle.pretty)) {
            buf.append(indentBuf);
        }

        // content must contain a space: for "<img src=x>" the handlers go between "<img" and "
        // src=x>". Styles, attributes and children are not written.
        String firstPart = content.substring(0, content.indexOf(" "));
        String secondPart = content.substring(content.indexOf(" "));
        buf.append(firstPart);
        if (properties != null) {
            properties.appendTo(buf);
        }
        buf.append(secondPart);
    }

}
