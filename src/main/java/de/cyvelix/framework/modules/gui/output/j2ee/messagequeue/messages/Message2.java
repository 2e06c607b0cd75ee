package de.cyvelix.framework.modules.gui.output.j2ee.messagequeue.messages;

/**
 * Basisklasse der Nachrichten in der {@link de.cyvelix.framework.modules.gui.output.j2ee.messagequeue.J2EEMessageQueue}.
 * Nachrichten werden ueber ihren Typ ("appRunning", "appWaiting", "appFinished") unterschieden.
 */
public abstract class Message2 {

  /**
   * The field is not final, so subclasses may change it. toString returns it as is, including
   * null.
   */
  protected String type;

  protected Message2(String type) {
    this.type = type;
  }

  public String getType() {
    return type;
  }

  @Override
  public String toString() {
    return type;
  }
}
