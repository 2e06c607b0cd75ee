package de.cyvelix.framework.modules.gui.output.j2ee.messagequeue.messages;

/**
 * Nachricht, dass die Applikation beendet wurde, ggf. mit der dabei aufgetretenen Exception.
 */
public class AppFinishedMessage extends Message2 {

  /**
   * May be null when the application finished without an error.
   */
  private Throwable exception;

  private long threadId;

  public AppFinishedMessage(long threadId, Throwable exception) {
    // The type "appFinished" is the string waitForApp compares against.
    super("appFinished");
    this.threadId = threadId;
    this.exception = exception;
  }

  public Throwable getException() {
    return exception;
  }

  @Override
  public String toString() {
    return this.type + " (thread: " + threadId + " exception: " + exception + ")";
  }
}
