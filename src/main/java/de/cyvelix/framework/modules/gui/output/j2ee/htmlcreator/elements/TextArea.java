/*
 * Builds an HTML textarea whose name attribute and text content come from the two-argument
 * constructor. Whatever mode the caller asks for, it always prints in standard style.
 */
package de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements;

import de.cyvelix.framework.modules.gui.output.j2ee.PrintingStyle;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;

/**
 * Ein Element, das eine Textarea erzeugt.
 */
public class TextArea extends Element2 {

  public TextArea() {
    super("textarea");
  }

  public TextArea(String name, String value) {
    this();
    BrowserInfo browserInfo = BrowserInfo.getInstance();
    // Because of operator grouping, this holds only when browser info exists and reports either
    // Internet Explorer below version 10 or Edge. For example, IE 9 or Edge gets unselectable=off,
    // and IE 11 gets nothing.
    if ((browserInfo != null) && (((browserInfo.isInternetExplorer()) && (browserInfo.getVersionNumber() < 10))) || (browserInfo != null) && browserInfo.isEdge()) {
      setAttribute("unselectable", "off");
    }
    setAttribute("name", name);
    addText(value);
  }

  /**
   * Die Textarea unterstützt das unselectable Attribut nicht.
   */
  @Override
  protected boolean supportsUnselectable() {
    return false;
  }

  @Override
  public void appendElement(StringBuilder out, PrintingStyle mode, StringBuilder indent) {
    // Drops the requested mode and passes standard to Element2.
    super.appendElement(out, PrintingStyle.standard, indent);
  }

}
