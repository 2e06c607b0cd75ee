/*
 * Forms a chain of history entries: each has a validity flag and an optional child, and validity,
 * equivalence and the text form all recurse down the chain. Subclasses add their data and describe
 * it through getAsString.
 */
package de.cyvelix.framework.modules.gui.controls.viewer.history;

/**
 * Basis-Klasse für alle History-Einträge
 */
public class HistoryEntry {

  private boolean valid;
  private HistoryEntry child;

  public boolean isValid() {
    // An entry counts as valid only if it and every child down the chain are valid; a valid root
    // with an invalid child gives false.
    boolean result = valid;
    if (child != null) {
      result &= child.isValid();
    }
    return result;
  }

  public void setValid(boolean valid) {
    this.valid = valid;
  }

  public HistoryEntry getChild() {
    return child;
  }

  public void setChild(HistoryEntry child) {
    this.child = child;
  }

  /**
   * other must not be null. Only validity and the exact class at each child level are compared,
   * not the fields of subclasses.
   */
  public boolean isEquivalent(HistoryEntry other) {
    if (isValid() != other.isValid()) {
      return false;
    }
    HistoryEntry otherChild = other.getChild();
    HistoryEntry myChild = getChild();
    if (myChild != null && otherChild != null) {
      if (myChild.getClass() != otherChild.getClass()) {
        return false;
      }
      return myChild.isEquivalent(otherChild);
    } else {
      if (myChild == null && otherChild != null) {
        return false;
      }
      if (myChild != null && otherChild == null) {
        return false;
      }
    }
    return true;
  }

  @Override
  public String toString() {
    // Example: a valid root with an invalid ViewState child prints `HistoryEntry{valid:true,
    // ViewState{valid:false}}`.
    String retval = getClass().getSimpleName() + "{" + "valid:" + valid;
    String asString = getAsString();
    if (!asString.isEmpty()) {
      retval += ", " + asString;
    }
    if (child != null) {
      retval += ", " + child.toString();
    }
    retval += "}";
    return retval;
  }

  /**
   * So viel wie möglich beschreiben, was der Eintrag enthält;
   * toString wird automatisch mit dem Klassennamen ausgegeben
   */
  protected String getAsString() {
    return "";
  }
}
