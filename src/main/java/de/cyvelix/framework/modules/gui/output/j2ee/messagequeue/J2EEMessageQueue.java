package de.cyvelix.framework.modules.gui.output.j2ee.messagequeue;

import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.output.j2ee.messagequeue.messages.AppWaitingMessage;
import de.cyvelix.framework.modules.gui.output.j2ee.messagequeue.messages.Message2;
import de.cyvelix.util.misc.CharsetCodec;

import java.util.ArrayList;
import java.util.List;

/**
 * MessageQueue, welche den momentanen Zustand der Applikation über Nachrichten verwaltet.
 */
public class J2EEMessageQueue {

  /**
   * Volatile so that unlock and notifyLockingThread, which run outside the monitor, see the
   * current owner.
   */
  private volatile Thread lockingThread = null;

  private List<Message2> messages;

  public J2EEMessageQueue() {
    messages = new ArrayList<Message2>();
  }

  /**
   * Versucht, die MessageQueue zu sperren. Ist die MessageQueue noch in Nutzung, wird so lange gewartet, bis sie freigegeben wird.
   * <p>
   * Dauert das Warten laenger als 15 Minuten, wird der alte sperrende Thread verworfen. Wird der wartende Thread unterbrochen, wird
   * die Sperre aufgehoben, ohne sie zu uebernehmen.
   * </p>
   */
  public synchronized void lock() {
    Thread currentThread = Thread.currentThread();
    Logger2.log(LogCategory.MESSAGE_QUEUE, LogType.DEBUG, "trying to lock for thread: " + currentThread.getId());
    long waiting = System.currentTimeMillis();
    while (lockingThread != null) {
      // On interruption the lock is cleared, not taken, and the method returns without setting the
      // caller as owner.
      if (CharsetCodec.isInterruptedDuringSleep(50)) {
        lockingThread = null;
        return;
      }
      // 60 * 15 * 1000 = 900000 ms, which is 15 minutes since this call started waiting.
      if (System.currentTimeMillis() - waiting > 60 * 15 * 1000) { //nach 15min
        Logger2.log(LogCategory.GENERAL, LogType.ERROR, "J2EEMessageQueue.lock(): Cancelled old locking thread: " + ((lockingThread == null) ? "null" : lockingThread.getId()));
        lockingThread = null;
      }
    }
    lockingThread = currentThread;
    Logger2.log(LogCategory.MESSAGE_QUEUE, LogType.DEBUG, "lock for thread: " + currentThread.getId());
  }

  /**
   * Gibt die MessageQueue wieder frei.
   */
  public void unlock() {
    // Read once into a local variable so the log shows the same owner that is then cleared.
    Thread lockingThread = this.lockingThread;
    Logger2.log(LogCategory.MESSAGE_QUEUE, LogType.DEBUG, "unlock for locking thread: " + ((lockingThread == null) ? "null" : lockingThread.getId()));
    // Any thread can clear the lock; there is no check that the caller owns it.
    this.lockingThread = null;
  }

  /**
   * Fuegt eine neue Nachricht zur Queue hinzu.
   *
   * @param message
   */
  public void add(Message2 message) {
    // Synchronizes on the list itself, the same object getMonitor returns to outside callers.
    synchronized (getMonitor()) {
      Logger2.log(LogCategory.MESSAGE_QUEUE, LogType.DEBUG, "adds message: " + message);
      messages.add(message);
      log();
    }
  }

  public void notifyLockingThread() {
    // Read once so the null check and the synchronized block act on the same thread object.
    Thread lockingThread = this.lockingThread;
    Logger2.log(LogCategory.MESSAGE_QUEUE, LogType.DEBUG, "notify locking thread: " + ((lockingThread == null) ? "null" : lockingThread.getId()));
    if (lockingThread != null) {
      // notifyAll requires holding the monitor of the thread object it is called on.
      synchronized (lockingThread) {
        lockingThread.notifyAll();
      }
    }
  }

  /**
   * Entfernt die letzte Nachricht aus der Queue.
   *
   * @return null, wenn keine Nachricht vorhanden, sonst die entfernte letzte Nachricht.
   */
  public Message2 removeLast() {
    synchronized (getMonitor()) {
      if (messages.size() == 0) {
        return null;
      }
      Message2 m = messages.remove(messages.size() - 1);
      Logger2.log(LogCategory.MESSAGE_QUEUE, LogType.DEBUG, "removes last: " + m);
      log();
      return m;
    }
  }

  /**
   * Entfernt die neueste Nachricht des angegebenen Typs aus der Queue.
   *
   * @param type
   *          Der Typ
   * @return die entfernte Nachricht, sonst null
   */
  public Message2 removeLastOfType(String type) {
    Message2 result = null;
    synchronized (getMonitor()) {
      if (messages.size() == 0) {
        return null;
      }
      // Searches from the end so the newest matching message is removed.
      for (int i = messages.size() - 1; i >= 0; i--) {
        Message2 message = messages.get(i);
        if (message.getType().equals(type)) {
          result = message;
          messages.remove(i);
          break;
        }
      }
      if (result != null) {
        Logger2.log(LogCategory.MESSAGE_QUEUE, LogType.DEBUG, "removes last of type " + type + ": " + result);
      }
      else {
        Logger2.log(LogCategory.MESSAGE_QUEUE, LogType.DEBUG, "removes last of type " + type + " failed");
      }
      log();
      return result;
    }
  }

  /**
   * Entfernt alle Nachrichten des angegebenen Typs aus der Queue.
   *
   * @param type
   *          Der Typ
   * @return die Anzahl der entfernten Nachrichten
   */
  public int removeMessages(String type) {
    synchronized (getMonitor()) {
      int removed = 0;
      for (int i = messages.size() - 1; i >= 0; i--) {
        if (messages.get(i).getType().equals(type)) {
          messages.remove(i);
          removed++;
        }
      }
      Logger2.log(LogCategory.MESSAGE_QUEUE, LogType.DEBUG, "removes " + removed + " messages of type " + type);
      log();
      return removed;
    }
  }

  /**
   * Erlaubt allen wartenden Nachrichten zum angegebenen Fenster das Weiterlaufen und benachrichtigt den sperrenden Thread.
   *
   * @param window
   */
  public void releaseWindow(GuiWindow window) {
    synchronized (getMonitor()) {
      for (int i = 0; i < messages.size(); i++) {
        Message2 message = messages.get(i);
        if (message.getType().equals("appWaiting")) {
          // The cast relies on every message of type "appWaiting" being an AppWaitingMessage.
          AppWaitingMessage m = (AppWaitingMessage) message;
          // Windows are compared by identity, not equals.
          if (m.getWindow() == window) {
            m.allowRun();
            notifyLockingThread();
          }
        }
      }
    }
  }

  /**
   * Prueft in Abstaenden von 50 ms die letzte Nachricht der Queue.
   *
   * @return true, wenn keine Nachricht vorhanden ist oder die letzte Nachricht vom Typ appFinished oder appWaiting ist;
   *         false, wenn der Thread beim Warten unterbrochen wurde.
   */
  public boolean waitForApp() {
    // Polls without holding the monitor between checks, so new messages may arrive between the
    // sleeps.
    while (true) {
      Message2 m = peekLast();
      if (m == null) {
        return true;
      }
      if (m.getType().equals("appFinished")) {
        return true;
      }
      if (m.getType().equals("appWaiting")) {
        return true;
      }
      Logger2.log(LogCategory.MESSAGE_QUEUE, LogType.DEBUG, "sleeping: " + Thread.currentThread().getId());
      if (CharsetCodec.isInterruptedDuringSleep(50)) {
        Logger2.log(LogCategory.MESSAGE_QUEUE, LogType.DEBUG, "got interrupt: " + Thread.currentThread().getId());
        return false;
      }
    }
  }

  /**
   * Liest die letzte Nachricht, ohne diese zu entfernen.
   *
   * @return die letzte Nachricht, wenn es keine gibt, null
   */
  public Message2 peekLast() {
    synchronized (getMonitor()) {
      if (messages.size() > 0) {
        return messages.get(messages.size() - 1);
      }
      return null;
    }
  }

  @Override
  public String toString() {
    synchronized (getMonitor()) {
      StringBuilder sb = new StringBuilder("MQ: ");
      for (int i = 0; i < messages.size(); i++) {
        Message2 message = messages.get(i);
        if (i > 0) {
          sb.append(" - ");
        }
        sb.append(message);
      }
      return sb.toString();
    }
  }

  private void log() {
    Logger2.log(LogCategory.MESSAGE_QUEUE, LogType.DEBUG, toString());
  }

  /**
   * Gibt ein Objekt zurück, welches zum synchronisieren des Zugriffs auf die MessageQueue verwendet werden sollte.
   *
   * @return Das Objekt, sollte nicht null sein.
   */
  public Object getMonitor() {
    // The list itself is the monitor, so external synchronization and the methods here share one
    // lock.
    return messages;
  }

}
