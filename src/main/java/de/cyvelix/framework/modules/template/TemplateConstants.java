/*
 * Holds comparison operators, including the HTML-escaped forms of < and >, the Thymeleaf
 * expression utility object names, and a helper that wraps a key as a variable expression.
 */
package de.cyvelix.framework.modules.template;

import java.util.Arrays;
import java.util.List;

/**
 * Contants and utility methods for the thymeleaf renderer.
 */
public class TemplateConstants {

  public static final List<String> comparisonOperators = Arrays.asList("==", "!=", "<", "<=", ">", ">=", "lt", "gt", "ge", "le", "not", "eq", "neq", "ne", "&gt;", "&lt;");
  public static final List<String> toolNames = Arrays.asList("#dates", "#calendars", "#numbers", "#strings", "#objects", "#bools", "#arrays", "#lists", "#sets",
                                                             "#maps", "#aggregates", "#messages", "#ids");

  /**
   * For the key user.email this returns ${user.email}; the key is neither escaped nor checked.
   */
  public static String toVariableExpression(String key) {
    return "${" + key + "}";
  }

}
