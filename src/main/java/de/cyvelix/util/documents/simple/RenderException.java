/*
 * Checked exception for rendering failures, built from a message or cause.
 */
package de.cyvelix.util.documents.simple;

public class RenderException extends Exception {
  public RenderException(String s) {
    super(s);
  }

  public RenderException(Exception e) {
    super(e);
  }
}
