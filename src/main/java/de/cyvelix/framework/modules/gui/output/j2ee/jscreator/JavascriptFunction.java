package de.cyvelix.framework.modules.gui.output.j2ee.jscreator;

import de.cyvelix.framework.modules.gui.output.j2ee.PrintingStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Eine JavascriptFunktion.
 * <p>
 * Sie besteht aus einem optionalen Kommentar sowie aus Javascriptstatements.
 * </p>
 */
public class JavascriptFunction {

  /**
   * Name der Funktion
   */
  private String name;

  /**
   * Kommentar der Funktion
   */
  private String comment;

  /**
   * Nothing shown fills this list, so write emits an empty body while it stays empty.
   */
  private List<JavascriptStatement> statements = new ArrayList<JavascriptStatement>();

  /**
   * Erzeugt ohne Kommentar eine neue <code>JavascriptFunction</code>.
   *
   * @param name
   *          Name der Funktion
   */
  public JavascriptFunction(String name) {
    this.name = name;
  }

  /**
   * Erzeugt mit Kommentar eine neue <code>JavascriptFunction</code>.
   *
   * @param comment
   *          Kommentar der Funktion
   * @param name
   *          Name der Funktion
   */
  public JavascriptFunction(String comment, String name) {
    this.name = name;
    this.comment = comment;
  }

  /**
   * Schreibt die Funktion in <code>out</code>. Die Formatierung hängt von <code>mode</code> ab.
   *
   * @param out
   * @param mode
   */
  public void write(StringBuilder out, PrintingStyle mode) {
    // An empty comment is treated like no comment.
    if (comment != null && !comment.equals("")) {
      // Transmission never writes the comment.
      if (mode.equals(PrintingStyle.pretty)) {
        out.append("/* ");
        out.append(comment);
        out.append(" */\n");
      }
      else if (mode.equals(PrintingStyle.standard)) {
        out.append("/*");
        out.append(comment);
        out.append("*/\n");
      }
    }
    out.append("function ");
    // The name is written as given, so it must already contain the parameter list, for example
    // "f()".
    out.append(name);
    if (mode.equals(PrintingStyle.pretty)) {
      out.append(" {");
    }
    else {
      out.append('{');
    }
    for (JavascriptStatement statement : statements) {
      if (mode.equals(PrintingStyle.pretty)) {
        out.append("\n  ");
      }
      else if (mode.equals(PrintingStyle.standard)) {
        out.append("\n");
      }
      statement.write(out, mode);
    }
    // In pretty and standard the closing brace gets its own line; transmission keeps everything on
    // one line.
    if (mode.equals(PrintingStyle.pretty) || mode.equals(PrintingStyle.standard)) {
      out.append("\n}");
    }
    else {
      out.append('}');
    }
  }

}
