/*
 * Represents an HTML table row by handing the tag name tr to Element2.
 */
package de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements;

/**
 * Erzeugt eine Tabellenzeile
 */
public class TableRow extends Element2 {

  public TableRow() {
    super("tr");
  }

}
