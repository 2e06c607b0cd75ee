package de.cyvelix.framework.modules.gui.output.j2ee.jscreator;

import de.cyvelix.framework.modules.gui.output.j2ee.PrintingStyle;
import de.cyvelix.util.StringUtil;

/**
 * Ein JavaScriptPart besteht aus einem Statement, sowie einem Einrueckungsgrad.
 * <p>
 * Es wird nicht auf die korrekte Syntax geprüft.
 * </p>
 */
public class JavascriptStatement {

  /**
   * Der JavaScript code.
   */
  private String code;

  private String indent;

  private boolean hasComment;

  private String commentFreeCode;

  /**
   * Erzeugt ein Statement
   * <p>
   * Vor dem eigentlichen Code kann ein Einzug vorhanden sein, der automatisch uebernommen wird. Hinter dem Statement kann ein
   * Kommentar angegeben werden, der bei <code>transmission</code> nicht uebertragen wird.
   * </p>
   *
   * @param code
   */
  public JavascriptStatement(String code) {
    indent = "";
    hasComment = false;
    commentFreeCode = "";
    // Only leading spaces count as indent; a tab ends the scan.
    for (int i = 0; i < code.length(); i++) {
      if (code.charAt(i) != ' ') {
        break;
      }
      indent += " ";
    }
    // This is a simple scan, so strings, escapes and comments are only recognised as far as the
    // branches below handle them.
    boolean isStringApostroph = false, isStringQuote = false, wasSlash = false, wasBackslash = false, isString = false;
    for (int i = 0; i < code.length(); i++) {
      char c = code.charAt(i);
      commentFreeCode += c;
      if (c != '/') {
        wasSlash = false;
      }
      // An apostrophe inside a double-quoted string leaves the string state unchanged, and the
      // reverse holds too.
      if (c == '\'' && !isString) {
        isStringApostroph = true;
        isString = true;
      }
      else if (c == '\'' && isStringApostroph) {
        isStringApostroph = false;
        isString = false;
      }
      else if (c == '"' && !isString) {
        isStringQuote = true;
        isString = true;
      }
      else if (c == '"' && isStringQuote) {
        isStringQuote = false;
        isString = false;
      }
      else if (c == '\\' && isString) {
        wasBackslash = true;
      }
      else if (c == '/' && !isString) {
        // ein zweiter Slash ausserhalb eines Strings leitet einen Kommentar ein
        if (wasSlash) {
          hasComment = true;
          // Everything from the first "//" is cut; the loop already stopped at this point, so
          // later text is never scanned.
          commentFreeCode = StringUtil.substringBefore(commentFreeCode, "//");
          break;
        }
        else {
          wasSlash = true;
        }
      }
      else {
        wasBackslash = false;
      }
    }
    // The stored code keeps any comment; only commentFreeCode has it removed.
    this.code = code.trim();
  }

  /**
   * Schreibt das Statement inklusive dem eventuellen Einzug in <code>out</code>.
   *
   * @param out
   *          Eine Ausgabe.
   * @param mode
   *          Lesbarer Ausdruck, od. kompakt?
   */
  public void write(StringBuilder out, PrintingStyle mode) {
    String s;
    // Only transmission drops the comment; pretty and standard keep it.
    if (mode.equals(PrintingStyle.transmission) && hasComment) {
      s = commentFreeCode.trim();
    }
    else {
      s = code.trim();
    }
    // An empty or comment-only statement writes nothing at all, not even a separator.
    if (s.equals("")) {
      return;
    }
    // The indent is only written in pretty mode.
    if (mode.equals(PrintingStyle.pretty)) {
      out.append(indent);
    }
    out.append(s);
    if (mode.equals(PrintingStyle.transmission)) {
      // In transmission a semicolon is added unless the statement already ends in ';', '{' or '}',
      // because statements are joined without line breaks.
      if (!StringUtil.endsWithChar(s, ';', false) && !StringUtil.endsWithChar(s, '{', false) && !StringUtil.endsWithChar(s, '}', false)) {
        out.append(';');
      }
    }
    else if (hasComment || StringUtil.endsWithChar(s, ';', false) || StringUtil.endsWithChar(s, '{', false)
             || StringUtil.endsWithChar(s, '}', false)) {
    }
  }

}
