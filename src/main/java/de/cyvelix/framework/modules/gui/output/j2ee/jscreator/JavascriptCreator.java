/*
 * Collects JavaScript statements and functions and writes them into one StringBuilder, statements
 * first and then functions. In pretty and standard mode each statement is followed by a newline,
 * and functions are separated by a blank line. In any other mode nothing is inserted between
 * items.
 */
package de.cyvelix.framework.modules.gui.output.j2ee.jscreator;

import de.cyvelix.framework.modules.gui.output.j2ee.PrintingStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Erzeugt Javascript-Code aus Statements und Funktionen.
 * <p>
 * Im {@link PrintingStyle transmission} werden keine Zeilenumbrüche zwischen Statements und Funktionen geschrieben.
 * </p>
 */
public class JavascriptCreator {

  private List<JavascriptStatement> statements;

  private List<JavascriptFunction> functions;

  public JavascriptCreator() {
    statements = new ArrayList<JavascriptStatement>();
    functions = new ArrayList<JavascriptFunction>();
  }

  public void write(StringBuilder out, PrintingStyle mode) {
    for (JavascriptStatement statement : statements) {
      statement.write(out, mode);
      if (mode.equals(PrintingStyle.pretty) || mode.equals(PrintingStyle.standard)) {
        out.append("\n");
      }
    }
    // Only pretty adds a blank line between the statement block and the functions, and only when
    // at least one statement exists.
    if (mode.equals(PrintingStyle.pretty) && statements.size() > 0) {
      out.append("\n");
    }
    for (int i = 0; i < functions.size(); i++) {
      functions.get(i).write(out, mode);
      // No separator follows the last function: with three functions, separators come after the
      // first and the second only.
      if (i < functions.size() - 1) {
        // out.length() counts everything already in the builder, including text written before
        // this call.
        if ((mode.equals(PrintingStyle.pretty) || mode.equals(PrintingStyle.standard)) && out.length() > 0) {
          out.append("\n\n");
        }
      }
    }
  }

}
