package de.cyvelix.framework.modules.gui.output.j2ee.messagequeue.messages;

/**
 * Nachricht, dass die Applikation laeuft; enthaelt die ID des wartenden Haupt-Threads.
 */
public class AppRunningMessage extends Message2 {

  private long waitingThreadId;

  public AppRunningMessage(long waitingThreadId) {
    // The type "appRunning" is neither finished nor waiting, so waitForApp keeps polling while it
    // is the last message.
    super("appRunning");
    this.waitingThreadId = waitingThreadId;
  }

  @Override
  public String toString() {
    return this.type + " (waitingMainThread: " + waitingThreadId + ")";
  }
}
