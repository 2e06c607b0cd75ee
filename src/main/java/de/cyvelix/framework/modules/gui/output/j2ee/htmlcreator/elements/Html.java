/*
 * Builds the root html element and can print a doctype string in front of its open tag.
 */
package de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements;

import de.cyvelix.framework.modules.gui.output.j2ee.PrintingStyle;

public class Html extends Element2 {

    private String doctype = null;

    public Html(){
        super("html");
    }

    public Html(String doctype) {
        this();
        this.doctype = doctype;
    }

    @Override
    protected boolean supportsUnselectable() {
        return false;
    }

    @Override
    public void appendOpenTag(StringBuilder buf, PrintingStyle printingStyle, StringBuilder indentBuf) {
        // A null or empty doctype prints nothing; otherwise the doctype and a newline come first,
        // indented like the open tag in pretty and standard style.
        if ((doctype != null) && (!doctype.equals(""))) {
            if ((indentBuf != null) && (printingStyle.equals(PrintingStyle.pretty) || printingStyle.equals(PrintingStyle.standard))) {
                buf.append(indentBuf);
            }
            buf.append(doctype);
            buf.append("\n");
        }
        super.appendOpenTag(buf, printingStyle, indentBuf);
    }

}
