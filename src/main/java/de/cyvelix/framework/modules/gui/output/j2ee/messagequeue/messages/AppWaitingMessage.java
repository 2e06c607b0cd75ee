/*
 * An appWaiting message that pairs a thread with a GuiWindow and carries a flag telling whether
 * the thread may continue. The flag starts false, and allowRun sets it to true; nothing in the
 * class sets it back to false.
 */
package de.cyvelix.framework.modules.gui.output.j2ee.messagequeue.messages;

import de.cyvelix.framework.modules.gui.controls.GuiWindow;

/**
 * Gibt an, dass die App wartet.
 * <p>
 * Ueber {@link #allowRun()} kann das Weiterlaufen erlaubt werden.
 * </p>
 */
public class AppWaitingMessage extends Message2 {

  private Thread thread;

  private GuiWindow window;

  /**
   * Volatile, so a thread polling isRunAllowed sees a true written by allowRun from another
   * thread.
   */
  private volatile boolean runAllowed;

  public AppWaitingMessage(Thread thread, GuiWindow window) {
    super("appWaiting");
    runAllowed = false;
    this.thread = thread;
    this.window = window;
  }

  public Thread getThread() {
    return thread;
  }

  public GuiWindow getWindow() {
    return window;
  }

  public void allowRun() {
    runAllowed = true;
  }

  public boolean isRunAllowed() {
    return runAllowed;
  }

  @Override
  public String toString() {
    return this.type + " (canRun: " + runAllowed + ", thread: " + thread.getId() + ")";
  }
}
