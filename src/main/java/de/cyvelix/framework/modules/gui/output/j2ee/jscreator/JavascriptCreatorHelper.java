package de.cyvelix.framework.modules.gui.output.j2ee.jscreator;

/**
 * Hilfsklasse zum Anpassen eines {@link JavascriptCreator}.
 */
public class JavascriptCreatorHelper {

  /**
   * Derzeit ohne Wirkung.
   *
   * @param creator
   */
  public static void init(JavascriptCreator creator) {
  }

}
