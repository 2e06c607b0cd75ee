/*
 * Keeps one navigation history per session and moves through it on back and forward requests. Each
 * instance is stored in the session under `session_history` and registers with the
 * StateChangeNotifier. Every state change defers a capture that asks the weakly held listener to
 * fill a new entry; the entry then replaces the current one if equivalent, otherwise forward
 * entries are dropped and it is appended. goBack and goForward shift currentIndex and later hand
 * the selected entry's child back to the listener, with recording switched off so the restore is
 * not captured again.
 */
package de.cyvelix.framework.modules.gui.controls.viewer.history;

import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChange;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChangeListener;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChangeNotifier;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.collections.lists.ExtendedArrayList;

import java.lang.ref.WeakReference;
import java.util.EnumSet;
import java.util.List;

/**
 * Verwaltet die History von HistoryEntries und triggert den Wechsel zwischen den einzelnen Einträgen
 */
public class HistoryManager implements StateChangeListener {

  /**
   * Held weakly so the manager does not keep the viewer alive; once it is collected, capture and
   * restore do nothing.
   */
  private WeakReference<HistoryListener> listenerRef;
  /**
   * Index of the entry shown now; -1 means the history is empty.
   */
  private int currentIndex = -1;
  private List<HistoryEntry> history = new ExtendedArrayList<>();
  private boolean enabled = true;

  private HistoryManager(HistoryListener viewer) {
    this.listenerRef = new WeakReference<>(viewer);
    StateChangeNotifier.getInstance().addListener(this);
  }

  /**
   * Factory um eine neue  HistoryManager-Instanz zu generieren.
   * Die neue Instanz wird in der Session gespeichert und der beobachteter Viewer wird im Konstruktor gespeichert.
   * Ein eventuell vorher vorhandener HistoryManager wird zudem entfernt
   *
   * @param viewer Zu überwachender Viewer
   */
  public static HistoryManager createInstance(HistoryListener viewer) {
    // Alten HistoryManager entfernen
    HistoryManager old = getCurrent();
    // The previous manager is cleared and unregistered so it stops recording; the new one
    // registers itself in its constructor.
    if (old != null) {
      old.reset();
      StateChangeNotifier.getInstance().removeListener(old);
    }
    HistoryManager newManager = new HistoryManager(viewer);
    // Replaces the previous manager in the current session, which must exist here.
    Session2.getCurrent().setAttribute("session_history", newManager);
    return newManager;
  }

  public static HistoryManager getCurrent() {
    Session2 session = Session2.getCurrent();
    if (session == null) {
      return null;
    }
    return (HistoryManager)session.getAttribute("session_history");
  }

  public void reset() {
    synchronized (this) {
      currentIndex = -1;
      history.clear();
    }
  }

  @Override
  public void onStateChange(EnumSet<StateChange> states) {
    Session2 session = Session2.getCurrent();
    if (session == null) {
      return;
    }

    // Capture is deferred with invokeThreadSafe. Note that synchronized(this) below locks the Runnable,
    // not the manager.
    session.invokeThreadSafe(new Runnable() {
      @Override
      public void run() {
        boolean changed = false;
        synchronized (this) {
          if (!enabled) {
            return;
          }

          HistoryEntry newEntry = new HistoryEntry();
          HistoryListener viewer = listenerRef.get();
          if (viewer == null) {
            return;
          }

          // aktuellen Zustand des Viewers speichern
          viewer.captureState(newEntry);
          // A new entry starts invalid, so the listener must mark it valid during captureState or
          // nothing is recorded.
          if (newEntry.isValid()) {
            boolean equals = false;
            if (currentIndex >= 0) {
              // gspeicherter Zustand ist identisch
              equals = newEntry.isEquivalent(history.get(currentIndex));
            }

            // Example: with [A, B, C] and currentIndex 1, an entry equivalent to B replaces B and
            // keeps C; otherwise C is removed and the entry appended, giving [A, B, X] with index
            // 2.
            if (currentIndex >= 0 && equals) {
              // Replace
              Logger2.log(LogCategory.HISTORY, LogType.DEBUG, "Replace: " + history.get(currentIndex) + "\n\t => " + newEntry);

              history.set(currentIndex, newEntry);
            } else {
              // Remove vorwärts
              while (currentIndex < history.size() - 1) {
                Logger2.log(LogCategory.HISTORY, LogType.DEBUG, "Remove: " + history.get(history.size() - 1));
                history.remove(history.size() - 1);
                changed = true;
              }

              // Neuer Eintrag
              if (history.isEmpty() || !equals) {
                Logger2.log(LogCategory.HISTORY, LogType.DEBUG, "Add: " + newEntry);
                addEntry(newEntry);
                changed = true;
              }
            }
          }
        }

        // The browser history is pushed only when entries were removed or added, not on a plain
        // replace.
        if (changed) {
          if (session.getMainWindow() != null && (session.getMainWindow().getHtmlWriter() != null)) {
            session.getMainWindow().getHtmlWriter().executeJavascript("dwFrameworkPushBrowserHistoryState();");
          }
        }
      }
    });
  }

  /**
   * Schaltet die Aufzeichnung neuer Einträge ein oder aus.
   */
  public static synchronized void setEnabled(boolean enabled) {
    // Static and applied to the session's current manager, not to a particular instance.
    HistoryManager current = getCurrent();
    if (current != null)
      current.enabled = enabled;
  }

  private void addEntry(HistoryEntry entry) {
    synchronized (this) {
      history.add(entry);
      currentIndex = history.size() - 1;
    }
  }

  private void restoreCurrentState() {
    final HistoryEntry entry;
    final HistoryListener listener;

    synchronized (this) {
      // Recording is off while restoring so state changes caused by the restore are not captured;
      // it is turned back on after restoreState, or at once when there is nothing to restore.
      setEnabled(false);
      listener = listenerRef.get();
      if (listener != null && currentIndex >= 0) {
        // The listener receives the child of the stored root entry, not the root itself.
        entry = history.get(currentIndex).getChild();
      } else {
        entry = null;
      }
    }

    if (listener != null && entry != null) {
      // Restore runs later via Session2.invokeLater; the finally block re-enables recording even
      // if restoreState throws.
      Session2.invokeLater(() -> {
        try {
          listener.restoreState(entry);
        } finally {
          setEnabled(true);
        }
      });
    } else {
      synchronized (this) {
        setEnabled(true);
      }
    }
  }

  public boolean goBack() {
    // Ist ein Fenster offen, wird nur dieses geschlossen
    boolean changed = closeWindow();
    synchronized (this) {
      if (!changed) {
        // canGoBack needs currentIndex above 0, so the first entry is never left backwards.
        if (canGoBack()) {
          changed = true;
          currentIndex--;
        }
      }
    }

    if (changed) {
      restoreCurrentState();
      return true;
    }
    return false;
  }

  /**
   * True only when a session exists and its topmost window is the current window, that is, no
   * dialog is open above it.
   */
  public boolean canNavigate() {
    Session2 session = Session2.getCurrent();
    if (session != null) {
      GuiWindow currentWindow = session.getTopmostWindow();
      if (currentWindow == null) {
        return false;
      }
      return currentWindow == session.getCurrentWindow();
    }
    return false;
  }

  public boolean closeWindow() {
    Session2 session = Session2.getCurrent();
    if (session != null) {
      GuiWindow currentWindow = session.getTopmostWindow();
      // Only a window above the current one is cancelled and hidden; the browser history is pushed
      // before it closes.
      if ((currentWindow != null) && (currentWindow != session.getCurrentWindow())) {
        if (currentWindow.getHtmlWriter() != null) {
          currentWindow.getHtmlWriter().executeJavascript("dwFrameworkPushBrowserHistoryState();");
        }
        currentWindow.setModalResult(ModalResult.CANCEL);
        currentWindow.setVisible(false);
        return true;
      }
    }
    return false;
  }

  public boolean goForward() {
    Session2 session = Session2.getCurrent();
    if (session != null) {
      //Im Dialog-Fall gar nicht nutzen!!!
      if ((session.getTopmostWindow() != session.getCurrentWindow())) {
        return false;
      }
      boolean changed = false;
      synchronized (this) {
        if (canGoForward()) {
          changed = true;
          currentIndex++;
        }
      }
      if (changed) {
        restoreCurrentState();
        return true;
      }
    }
    return false;
  }

  public boolean canGoBack() {
    // With one entry (index 0) or an empty list (index -1) this is false.
    return currentIndex > 0;
  }

  public boolean canGoForward() {
    // With an empty list -1 < -1 is false; after stepping back from the last entry it becomes
    // true.
    return currentIndex < history.size() - 1;
  }

}
