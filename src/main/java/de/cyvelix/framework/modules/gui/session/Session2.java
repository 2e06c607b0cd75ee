package de.cyvelix.framework.modules.gui.session;

import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.WindowContext;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventListeners;
import de.cyvelix.framework.modules.gui.misc.http.multimap.Cookie2;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionTask;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.startparameter.CommandLineParameters;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.EventHelper;
import de.cyvelix.util.Utils;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.misc.CharsetCodec;
import de.cyvelix.util.j2ee.cookie.ServletUtils;
import de.cyvelix.util.refmap.WeakValueMap;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.http.Cookie;
import javax.swing.SwingUtilities;

/**
 * Session mit Attributen, Threads, Fenstern und Locks.
 */
public class Session2 implements Serializable {

    private String id;
    private Map<String, Object> attributes;
    private volatile AtomicInteger activeThreadCount = new AtomicInteger(0);
    private volatile AtomicInteger pendingInvokeCount = new AtomicInteger(0);
    private Map<String, WeakReference<ExecutionResult>> namedThreads = new HashMap<String, WeakReference<ExecutionResult>>();
    private Map<Long, ExecutionResult> threadsById = new WeakValueMap<>();
    private final SessionLocks threadLocks = new SessionLocks();
    /**
     * Je Thread die Aktivität, die {@link #setModalBlocking(boolean)} mit {@code false} unterbrochen hat
     */
    private final transient ThreadLocal<SessionActivity> nonBlockingActivity = new ThreadLocal<SessionActivity>();
    private volatile boolean invokeDirect = true;
    private EventListeners eventDispatcher = new EventListeners();
    private List<Runnable> pendingTasks = new LinkedList<>();
    private boolean draining = false;
    private SessionType sessionType;
    private volatile Date lastActivity;
    private Date createdAt;
    private List<Cookie2> httpParams;
    private HashMap<String, Cookie2> httpParamMap; //verarbeitete HttpParams
    private SessionWindows windowManager = new SessionWindows();
    private volatile boolean active;
    private volatile boolean ready = true;
    private volatile boolean closing;
    private BaseEventListener subWindowClosedListener;

    private Set<String> allowedSessionIds = Collections.emptySet();
    /**
     * Laufende Nummer der Sessions seit dem Start der Web-App
     */
    private static final AtomicInteger sessionCounter = new AtomicInteger(0);
    private final int sessionNumber = sessionCounter.incrementAndGet();
    /**
     * Gesetzt, sobald ein Fenster der Session in einem eigenen Browserfenster (neue Verbindung) geöffnet wurde
     */
    private volatile boolean newConnection;
    /**
     * Benutzereinstellungen, die die Anwendung gesetzt hat; null = Session-Attribute
     */
    private volatile UserSettings userSettings;

    /**
     * Session anlegen
     *
     * @param id          Id der Session
     * @param sessionType Typ der Session (User, Server usw)
     */
    Session2(String id, SessionType sessionType) {
        this.id = id;
        // Each single get, put and remove is synchronized on the map.
        attributes = Collections.synchronizedMap(new HashMap<String, Object>());
        this.sessionType = sessionType;
        this.createdAt = new Date();
        // Last activity starts as the same Date instance as createdAt.
        this.lastActivity = createdAt;
    }


    /**
     * Diese Methode schließt alle über dem aktuellen Fenster geöffneten Fenster
     */
    public boolean closeModalWindows() {
        // Walks from the topmost modal window up through its parents, cancelling and hiding each
        // one. It stops below the current window, which stays open. Returns false when no modal
        // child is open.
        GuiWindow curWindow = getCurrentWindow();
        GuiWindow window = getTopmostWindow();
        if (window != curWindow) {
            while (window != null) {
                GuiWindow parent = window.getParentWindow();
                if (parent == curWindow) { //beim aktuellen Fenster aufhören
                    parent = null;
                }
                window.setModalResult(ModalResult.CANCEL);
                window.setVisible(false);
                window = parent;
            }
            return true;
        }
        return false;
    }

    public GuiWindow getTopmostWindow() {
        // Follows the chain of modal children down to the last one. With no modal child open the
        // primary window itself is the topmost one.
        GuiWindow curWindow = getCurrentWindow();
        GuiWindow parent = curWindow.getModalChildWindow();
        GuiWindow ret = curWindow;
        while (parent != null) {
            if (parent.getModalChildWindow() == null) {
                ret = parent;
                break;
            }
            parent = parent.getModalChildWindow();
        }
        return ret;
    }


    void setId(String id) {
        this.id = id;
    }

    public void addEventListener(BaseEventListener de) {
        eventDispatcher.addListener(de);
    }

    public void removeEventListener(BaseEventListener de) {
        eventDispatcher.removeListener(de);
    }

    public boolean hasEventListeners(String eventName) {
        return !eventDispatcher.copyListeners(eventName).isEmpty();
    }

    public void fireEvent(ControlEvent event) {
        // Dispatches to a copy, so listeners may add or remove listeners while the event is being
        // handled.
        List<BaseEventListener> listeners = eventDispatcher.copyListeners(event.getType());
        for (BaseEventListener de : listeners) {
            de.handleEvent(event);
        }
    }

    /**
     * Liefert die Id der Session
     *
     * @return Die Id
     */
    public String getId() {
        return id;
    }

    /**
     * Liefert ein Session-Attribut
     *
     * @param name Name des Attributes
     * @return Das Attributsobjekt oder null, wenn nicht vorhanden
     */
    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    /**
     * Liefert den Attributwert oder einen Defaultwert,
     * wenn das Attribut nicht oder auf null gesetzt ist
     *
     * @param name         Attributname
     * @param defaultValue Defaultwert
     */
    public <T> T getAttributeOrDefault(String name, T defaultValue) {
        // A stored null counts as absent here, although hasAttribute still returns true for that
        // name.
        Object value = attributes.get(name);
        if (value == null) {
            return defaultValue;
        } else {
            // Unchecked cast: a value of the wrong type fails with ClassCastException where the
            // caller uses the result.
            return (T)value;
        }
    }

    /**
     * Prüft, ob ein bestimmtes Attribut an der Session gesetzt ist
     *
     * @param name Name des Attributes
     * @return true, wenn das Attribut an der Session gesetzt, ansonsten false
     */
    public boolean hasAttribute(String name) {
        return attributes.containsKey(name);
    }

    /**
     * Attribut für die Session setzen
     *
     * @param name  Name des Attributes
     * @param value Das Objekt
     */
    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    /**
     * Attribut aus der Session entfernen
     *
     * @param name Name des Attributes
     * @return Das zuvor gespeicherte Attributobjekt oder null
     */
    public Object removeAttribute(String name) {
        return attributes.remove(name);
    }

    /**
     * Liefert alle Attributnamen an der Session
     *
     * @return Iterator über alle Attributnamen-Strings
     */
    public Iterator<String> getAttributeNames() {
        return attributes.keySet().iterator();
    }

    /**
     * Startet einen Thread mit normaler Priorität
     *
     * @param name       Optionaler Name des Threads
     * @param countInSet Flag, ob der Thread bei den aktiven Threads der Session mitgezählt wird
     * @param task       Aufgabe, die ausgeführt werden soll
     */
    public ExecutionResult startThread(String name, boolean countInSet, ExecutionTask task) {
        return createAndStartThread(name, task, countInSet, 5, true);
    }

    /**
     * Startet einen Thread ohne Namen mit normaler Priorität.
     *
     * @param task Aufgabe, die ausgeführt werden soll
     */
    public ExecutionResult startDefaultThread(ExecutionTask task) {
        return createAndStartThread(null, task, true, 5, true);
    }

    public ExecutionResult startThreadWithFlag(boolean isSession, ExecutionTask task) {
        return createAndStartThread(null, task, true, 5, isSession);
    }

    /**
     * Startet einen Thread ohne Namen mit hoher Priorität.
     *
     * @param task Aufgabe, die ausgeführt werden soll
     */
    public ExecutionResult startHighPriorityThread(ExecutionTask task) {
        return createAndStartThread(null, task, true, 10, true);
    }

    /**
     * Startet einen Thread ohne Namen mit geringer Priorität.
     *
     * @param task Aufgabe, die ausgeführt werden soll
     */
    public ExecutionResult startLowPriorityThread(ExecutionTask task) {
        return createAndStartThread(null, task, true, 1, true);
    }

    /**
     * Startet einen Thread mit Namen und niedriger Priorität,
     * der nicht bei den aktiven Threads der Session mitgezählt wird
     */
    public ExecutionResult startNamedThread(String name, ExecutionTask task) {
        return createAndStartThread(name, task, false, 1, true);
    }

    /**
     * Startet einen Thread mit Namen und normaler Priorität
     */
    public ExecutionResult startNamedNormalThread(String name, ExecutionTask task) {
        return createAndStartThread(name, task, true, 5, true);
    }

    /**
     * Startet einen Thread mit Namen und hoher Priorität
     */
    public ExecutionResult startNamedHighThread(String name, ExecutionTask task) {
        return createAndStartThread(name, task, true, 10, true);
    }

    /**
     * Startet einen Thread ohne Namen und hoher Priorität
     */
    public ExecutionResult startUncountedThread(ExecutionTask task) {
        return createAndStartThread(null, task, false, 10, true);
    }

    /**
     * Startet einen Thread mit Namen und geringer Priorität
     */
    public ExecutionResult startNamedLowThread(String name, ExecutionTask task) {
        return createAndStartThread(name, task, true, 1, true);
    }

    /**
     * Wrapper für erzeugen und starten von Threads.
     * Das Beenden des Threads deregistriert ihn vom SessionManager und von dieser Session.
     *
     * @param name       Optionaler Name des Threads
     * @param task       Aufgabenstellung
     * @param countInSet Flag, ob der Thread mitgezählt werden soll
     * @param priority   Priorität des Threads
     * @param session    Wenn false, wird der Thread ausdrücklich nicht als Daemon-Thread gestartet
     * @return ExecutionResult des gestarteten Threads
     */
    private ExecutionResult createAndStartThread(String name, ExecutionTask task, boolean countInSet, int priority, boolean session) {
        // Bestehenden Thread abbrechen - Vermeidung von mehreren gleichnamigen Threads
        cancelNamedThread(name);
        Session2 session2 = this;
        // The public starters pass priority 1, 5 or 10, which match Thread.MIN_PRIORITY,
        // NORM_PRIORITY and MAX_PRIORITY.
        ExecutionResult executionResult = new ExecutionResult(null, priority, null);
        executionResult.createThread(() -> {
            try {
                // The thread is registered from inside the new thread, so SessionManager ties
                // Thread.currentThread there to this session.
                SessionManager.getInstance().registerThread(session2, Thread.currentThread());
                task.run(executionResult);
            } catch (Throwable e) {
                // Any Throwable from the task is logged and not rethrown, so the cleanup in
                // finally always runs.
                Logger2.getInstance().handleException(e);
            } finally {
                // Only threads counted at start are decremented here, so countInSet must match the
                // increment further down.
                if (countInSet) {
                    activeThreadCount.addAndGet(-1);
                }
                SessionManager.getInstance().deregisterThread(session2, Thread.currentThread());
                // Uses the session monitor like every other access to threadsById, so this removal
                // cannot interleave with registration or with the snapshot taken in
                // cancelAllThreads.
                synchronized (session2) {
                    threadsById.remove(Thread.currentThread().getId());
                }
            }
        });
        // Kein Daemon-Thread, wenn der Thread nicht als Session-Thread gestartet wird
        if (!session) {
            executionResult.getThread().setDaemon(false);
        }
        // Null and empty names both give an empty thread name and no entry in namedThreads.
        String threadName = "";
        if ((name != null) && !name.equals("")) {
            threadName = name;
        }
        executionResult.setName(threadName);
        Logger2.log(LogCategory.THREADS, LogType.DEBUG, "Thread " + Thread.currentThread().getId() + " (" + Thread.currentThread().getName() + ") starts child thread " + executionResult.getThread().getId() + (threadName.isEmpty() ? "" : ": " + threadName));
        if ((name != null) && !name.isEmpty()) {
            WeakReference<ExecutionResult> weakDWThread = new WeakReference<>(executionResult);
            synchronized (this) {
                // Keys are copied to an array so entries can be removed during the loop. Stale
                // entries, whose result is gone or finished, are pruned before the new name is
                // stored. A live entry with the same name is replaced, and its thread was already
                // cancelled at the start of this method.
                String[] keys = namedThreads.keySet().toArray(new String[namedThreads.size()]);
                for (String key : keys) {
                    WeakReference<ExecutionResult> namedWeakDWThread = namedThreads.get(key);
                    if (namedWeakDWThread != null) {
                        ExecutionResult namedExecutionResult = namedWeakDWThread.get();
                        if ((namedExecutionResult == null) || (namedExecutionResult.isFinished())) {
                            namedThreads.remove(key);
                        }
                    }
                }
                namedThreads.put(name, weakDWThread);
                threadsById.put(executionResult.getThread().getId(), executionResult);
            }
        } else {
            synchronized (this) {
                threadsById.put(executionResult.getThread().getId(), executionResult);
            }
        }
        // The thread is counted before start, so the decrement in its finally block can never run
        // before the increment, and the count never drops below zero.
        if (countInSet) {
            activeThreadCount.addAndGet(1);
        }
        executionResult.start();
        return executionResult;
    }

    /**
     * Bricht einen Hintergrundthread ab.
     *
     * @param name Der Name des Hintergrundthreads
     */
    public void cancelNamedThread(String name) {
        // A null or empty name does nothing.
        if ((name != null) && (!name.equals(""))) {
            WeakReference<ExecutionResult> weakDWThread;
            // Only the lookup needs the monitor, and cancel runs outside it.
            synchronized (this) {
                weakDWThread = namedThreads.get(name);
            }
            if (weakDWThread != null) {
                // The handle is held weakly, so once it has been collected there is nothing to
                // cancel.
                ExecutionResult executionResult = weakDWThread.get();
                if (executionResult != null) {
                    executionResult.cancel();
                }
            }
        }
    }

    /**
     * Bricht alle Hintergrundthreads ab
     */
    void cancelAllThreads() {
        Set<ExecutionResult> executionResults;
        // Only the snapshot is taken under the session monitor. Cancelling happens outside it
        // because finishing threads lock the session to remove themselves, and waiting while
        // holding the monitor would block them.
        synchronized (this) {
            executionResults = new HashSet<>(threadsById.values());
        }
        for (ExecutionResult executionResult : executionResults) {
            // The calling thread is skipped so it never waits for its own end.
            if ((executionResult != null) && (executionResult.getThread() != Thread.currentThread())) {
                executionResult.cancelAndWait(false);
            }
        }
        // The second pass goes over the same snapshot and calls cancel on every handle except the
        // current thread's.
        for (ExecutionResult executionResult : executionResults) {
            if ((executionResult != null) && (executionResult.getThread() != Thread.currentThread())) {
                executionResult.cancel();
            }
        }
    }

    /**
     * Liefert die Anzahl aktiven Threads, die an der Session angemeldet sind.
     *
     * @return Anzahl
     */
    public int getActiveThreadCount() {
        return activeThreadCount.intValue();
    }

    public void registerThread(ExecutionResult executionResult) {
        synchronized (this) {
            // A handle under the same thread id is replaced.
            threadsById.put(executionResult.getThread().getId(), executionResult);
        }
    }

    public ExecutionResult unregisterThread(long threadId) {
        synchronized (this) {
            return threadsById.remove(threadId);
        }
    }


    public static Session2 getCurrent() {
        SessionManager sessionManager = SessionManager.getInstance();
        if (sessionManager != null) {
            return sessionManager.getCurrentSession();
        }
        return null;
    }

    /**
     * Kurzform von {@link #getCurrent()}: die Session des ausführenden Threads oder null.
     */
    public static Session2 get() {
        return getCurrent();
    }

    /**
     * Gleichbedeutend mit {@link #getCurrent()}.
     */
    public static Session2 getCurrentSession() {
        return getCurrent();
    }

    /**
     * Gleichbedeutend mit {@link #getCurrent()}.
     */
    public static Session2 getInstance() {
        return getCurrent();
    }

    /**
     * Gleichbedeutend mit {@link #getCurrent()}.
     */
    public static Session2 current() {
        return getCurrent();
    }


    /**
     * Prüft, ob der Threadhandle der aktuellen Session gecancelt hat.
     * Ohne Threadhandle wird geprüft, ob der aktuelle Thread unterbrochen wurde.
     *
     * @return True, wenn der aktuelle Thread gecancelt hat
     */
    public static boolean isCurrentCancelled() {
        // With no session or no thread handle, the interrupt flag is read without being cleared.
        Session2 session = Session2.getCurrent();
        if (session != null) {
            ExecutionResult threadHandle = session.getCurrentThreadHandle();
            if (threadHandle != null) {
                return threadHandle.isCancelled();
            }
        }
        return Thread.currentThread().isInterrupted();
    }

    /**
     * Prüft, ob der Threadhandle der aktuellen Session gecancelt wurde.
     * Ohne Threadhandle wird geprüft, ob der aktuelle Thread unterbrochen wurde.
     *
     * @return True, wenn der aktuelle Thread gecancelt wurde
     */
    public static boolean isCurrentInterrupted() {
        // Differs from isCurrentCancelled only in asking the handle isCancelRequested instead of
        // isCancelled.
        Session2 session = Session2.getCurrent();
        if (session != null) {
            ExecutionResult threadHandle = session.getCurrentThreadHandle();
            if (threadHandle != null) {
                return threadHandle.isCancelRequested();
            }
        }
        return Thread.currentThread().isInterrupted();
    }

    /**
     * Gibt die Id der Session zurück.
     */
    @Override
    public String toString() {
        return id;
    }

    /**
     * Liefert den Threadhandle des aktuellen Threads in dieser Session (oder null, wenn kein Handle angelegt wurde).
     */
    public ExecutionResult getCurrentThreadHandle() {
        // Null when the current thread has no handle in this session.
        synchronized (this) {
            return threadsById.get(Thread.currentThread().getId());
        }
    }

    public GuiWindow getMainWindow() {
        return windowManager.getCurrentWindow();
    }

    /**
     * Liefert das Wurzelfenster, das der Browser gerade zeigt (gesetzt über {@link #setActiveWindow}), oder null.
     */
    public GuiWindow getRootWindow() {
        return windowManager.getCurrentWindow();
    }

    /**
     * Liefert das aktuell angezeigte Fenster der Session oder null.
     */
    public GuiWindow getActiveWindow() {
        return windowManager.getCurrentWindow();
    }

    /**
     * Setzt das aktuell angezeigte Fenster der Session.
     *
     * @param window das angezeigte Fenster oder null
     */
    public void setActiveWindow(GuiWindow window) {
        windowManager.setCurrentWindow(window);
    }

    /**
     * Registriert ein Fenster
     */
    public void registerWindow(GuiWindow window) {
        windowManager.setCurrentWindow(window);
    }

    /**
     * Liefert den WindowContext zum übergebenen Fenster oder legt einen neuen an.
     * Der neue WindowContext wird als primär markiert, solange kein primärer Eintrag gefunden wurde.
     *
     * @return WindowContext
     */
    public synchronized WindowContext getOrCreateWindowEntry(GuiWindow window) {
        // The new entry is primary only when the loop meets no primary entry. The loop stops at
        // the first primary entry it finds and returns an existing match only if that match comes
        // before it.
        boolean isPrimary = true;
        for (WindowContext windowCtx : windowManager.getWindowEntries()) {
            if (windowCtx.getWindow() == window) {
                return windowCtx;
            }
            if (windowCtx.isFlagA()) {
                isPrimary = false;
                break;
            }
        }
        WindowContext newWindowCtx = new WindowContext(window, isPrimary, false);
        windowManager.putWindowEntry(newWindowCtx);
        return newWindowCtx;
    }

    public synchronized void clearSessionWindows(String sessionId) {
        EventHelper.reject(this, sessionId);
        windowManager.removeWindowEntry(sessionId);
    }

    public GuiWindow getCurrentWindow() {
        return windowManager.getPrimaryWindow();
    }

    public void openWindow(GuiWindow window) {
        if (J2eeOutput.isHmiJ2ee() && StartParameters.getBooleanProperty("dw_exemode", false)
                && AbstractApplication.isStartedWithChromium()) {
            // The listener is created once and reused, so the same instance can be removed from
            // the old primary window and added to the new one.
            if (subWindowClosedListener == null) {
                subWindowClosedListener = new BaseEventListener("subWindowClosedEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        if (AbstractApplication.getCurrentApplication().isStarted()) {
                            GuiWindow mainWindow = windowManager.getPrimaryWindow();
                            // Exits the application when the closed window is the primary one or
                            // when no primary window is left.
                            if ((mainWindow == null) || (Utils.equalsNullSafe(event.getControlName(), mainWindow.getWindowId()))) {
                                AbstractApplication.getCurrentApplication().exit();
                            }
                        }
                    }
                };
            }
            // The listener is removed from the previous primary window first, so only the current
            // primary window carries it.
            if (windowManager.getPrimaryWindow() != null) {
                windowManager.getPrimaryWindow().removeEventListener(subWindowClosedListener);
            }
            if (window != null) {
                window.addEventListener(subWindowClosedListener);
            }
        }
        windowManager.setPrimaryWindow(window);
    }

    /**
     * Holt sich aus der SessionWindows map ein WindowContext für die übergebene Session und gibt es zurück
     *
     * @return WindowContext
     */
    public synchronized WindowContext getWindowEntry(String sessionId) {
        return windowManager.findWindowEntry(sessionId);
    }

    public void unregisterWindow(GuiWindow window) {
        windowManager.setSecondaryWindow(window);
    }

    public synchronized Collection<WindowContext> getWindowEntries() {
        return windowManager.getWindowEntries();
    }

    public boolean hasWindows() {
        return windowManager.isWindowFlag();
    }

    public void setWindowManagerFlag(boolean windowFlag) {
        windowManager.setWindowFlag(windowFlag);
    }

    /**
     * Richtet eine neu angelegte Session für die Ausgabe ein, nachdem ihre Startattribute gesetzt wurden: die Session
     * zeigt Fenster an oder nicht ({@link #hasWindows()}), fehlende Ausgabe-Attribute erhalten die Standardwerte des
     * Servlets, und der Zeitpunkt der letzten Tätigkeit beginnt jetzt. Es werden keine Locks geholt, da der anlegende
     * Thread danach endet.
     *
     * @param withWindows true, wenn die Session Fenster anzeigt (Browser-Session)
     * @return false, wenn die Session bereits abgebaut wird oder nicht mehr aktiv ist; dann wird nichts eingerichtet
     */
    public boolean initialize(boolean withWindows) {
        if (closing || !active) {
            return false;
        }
        setWindowManagerFlag(withWindows);
        // GuiWindow reads this attribute as String; the servlet's default when no start parameter "htmlparent" is given
        attributes.putIfAbsent("session_j2ee_html_with_parent_window", "false");
        touchLastActivity();
        return true;
    }

    /**
     * Liefert die laufende Nummer dieser Session (in Reihenfolge der Anlage, beginnend bei 1).
     */
    public int getSessionNumber() {
        return sessionNumber;
    }

    /**
     * Merkt, dass ein Fenster dieser Session über eine eigene Browserverbindung (neues Browserfenster/-tab)
     * angezeigt wird. Ab dann müssen Kommandos für Fremdfenster beim aktiven Fenster angemeldet werden.
     */
    public void setNewConnection(boolean newConnection) {
        this.newConnection = newConnection;
    }

    /**
     * @return true, wenn die Session Fenster in mehreren Browserfenstern (eigenen Verbindungen) anzeigt
     */
    public boolean isMultiWindowEnabled() {
        return newConnection;
    }

    /**
     * Das übergebene Fenster wird geschlossen: war es das aktive Fenster der Session, wird das nächste noch
     * registrierte andere Fenster aktiv (oder keines, wenn keines mehr übrig ist).
     *
     * @param closingWindow das Fenster, das geschlossen wird
     */
    public synchronized void setActiveFromWindow(GuiWindow closingWindow) {
        if (windowManager.getCurrentWindow() != closingWindow) {
            return;
        }
        GuiWindow nextWindow = null;
        for (WindowContext windowCtx : windowManager.getWindowEntries()) {
            GuiWindow window = windowCtx.getWindow();
            if ((window != null) && (window != closingWindow)) {
                nextWindow = window;
                break;
            }
        }
        windowManager.setCurrentWindow(nextWindow);
    }

    public AbstractApplication getApplication() {
        return (AbstractApplication)getAttribute("session_application");
    }

    /**
     * Führt das Runnable direkt aus (J2EE oder EDT) oder plant es auf dem EDT ein
     *
     * @param runnable Runnable-Objekt
     * @return false, wenn das Runnable weder ausgeführt noch eingeplant wurde
     */
    public boolean invokeLaterIfPossible(final Runnable runnable) {
        // Under J2EE, or on the EDT itself, the runnable runs synchronously in the caller's thread
        // under the session locks. False means the locks could not be taken because of an
        // interrupt.
        if (J2eeOutput.isJ2eeActive()) {
            pendingInvokeCount.addAndGet(1);
            return runAndRelease(runnable);
        } else {
            if (SwingUtilities.isEventDispatchThread()) {
                pendingInvokeCount.addAndGet(1);
                return runAndRelease(runnable);
            } else {
                // A cancelled calling thread schedules nothing.
                final ExecutionResult executionResult = getCurrentThreadHandle();
                if ((executionResult != null) && (executionResult.isCancelled())) {
                    return false;
                }
                // Back-pressure for the EDT: while more than 5 runnables are pending, the caller
                // sleeps for count × 10 ms and then checks again. For example, 8 pending gives 80
                // ms. An interrupt during the sleep returns false, and nothing is scheduled.
                while (pendingInvokeCount.get() > 5) {
                    // Wenn der EDT zu sehr überlastet ist, dann kommt der Thread hier nicht weiter
                    // Wird das Warten unterbrochen, wird abgebrochen
                    if (CharsetCodec.sleepAndCheckInterrupted(pendingInvokeCount.longValue() * 10)) {
                        return false;
                    }
                }
                // Incremented before posting. Every path must then decrement exactly once, either
                // in the cancelled branch below or in the finally block of runAndRelease.
                pendingInvokeCount.addAndGet(1);
                SwingUtilities.invokeLater(() -> {
                    // The handle is checked again on the EDT, because the thread may have been
                    // cancelled after posting.
                    if ((executionResult != null) && (executionResult.isCancelled())) {
                        pendingInvokeCount.addAndGet(-1);
                        return;
                    }
                    try {
                        runWhenAllowed(runnable);
                    } catch (Throwable e) {
                        Logger2.getInstance().handleException(e);
                    }
                });
                return true;
            }
        }
    }

    public static void invokeLater(final Runnable runnable) {
        // With no current session the runnable is dropped, and the scheduling result is ignored.
        Session2 session2 = Session2.getCurrent();
        if (session2 != null) {
            session2.invokeLaterIfPossible(runnable);
        }
    }

    /**
     * Methode erzeugt einen CyveLix-Thread in der aktuellen Session. Wird keine Session gefunden, erfolgt eine Null-Antwort.
     *
     * @param executionTask Aufgabenstellung für den Thread
     * @return CyveLix-Thread, der gestartet wurde
     */
    public static ExecutionResult startThreadInCurrentSession(ExecutionTask executionTask) {
        Session2 session2 = Session2.getCurrent();
        if (session2 != null) {
            return session2.startDefaultThread(executionTask);
        }
        return null;
    }

    public static ExecutionResult startThreadForRunnable(Runnable runnable) {
        Session2 session = Session2.getCurrent();
        if (session != null) {
            return session.invokeThreadSafeInNewThread(runnable);
        }
        return null;
    }

    /**
     * Methode sorgt dafür, dass das Runnable auf dem EDT gestartet wird. Ist dies nicht möglich, so wird das Runnable sofort im aktuellen Thread ausgeführt.
     *
     * @param runnable Runnable-Objekt
     */
    public void invokeOrRun(Runnable runnable) {
        // When scheduling fails (cancelled thread, interrupt, or locks not taken), the runnable
        // runs in the current thread without the session locks.
        if (!invokeLaterIfPossible(runnable)) {
            runnable.run();
        }
    }

    /**
     * Führt das Runnable threadsicher in dieser Session aus. Gehört der aktuelle Thread zu einer anderen Session,
     * wird dafür ein neuer CyveLix-Thread gestartet und auf ihn gewartet.
     *
     * @param runnable Runnable-Objekt
     */
    public void invokeThreadSafeAsync(final Runnable runnable) {
        // Called from another session's thread, this blocks until a helper thread in this session
        // has called invokeLaterIfPossible. Outside J2EE and the EDT that call only posts the
        // runnable, so it may not have run yet when this returns.
        if (SessionManager.getInstance().getCurrentSession() != this) {
            ExecutionResult executionResult = startDefaultThread(executionResult1 -> Session2.this.invokeLaterIfPossible(runnable));
            executionResult.setName("Calling invokeThreadSafe() for session " + getId());
            executionResult.waitFor();
        } else {
            invokeLaterIfPossible(runnable);
        }
    }

    /**
     * Führt das Runnable threadsicher in dieser Session aus, siehe {@link #invokeThreadSafeAsync(Runnable)}.
     *
     * @param runnable Runnable-Objekt
     */
    public void invokeThreadSafe(final Runnable runnable) {
        invokeThreadSafeAsync(runnable);
    }

    /**
     * Startet einen neuen CyveLix-Thread, der das Runnable threadsicher in dieser Session ausführt.
     *
     * @param runnable Runnable-Objekt
     * @return CyveLix-Thread, der gestartet wurde
     */
    public ExecutionResult invokeThreadSafeInNewThread(final Runnable runnable) {
        // Returns without waiting, so the runnable may still be pending when the caller continues.
        ExecutionResult executionResult = startDefaultThread(executionResult1 -> Session2.this.invokeLaterIfPossible(runnable));
        executionResult.setName("Calling invokeThreadSafe() in created thread for session " + getId());
        return executionResult;
    }

    /**
     * Führt das Runnable aus, wenn direktes Ausführen erlaubt ist, sonst wird es erneut auf dem EDT eingeplant.
     *
     * @param runnable Runnable-Objekt
     */
    private void runWhenAllowed(final Runnable runnable) {
        // While invokeDirect is false, the runnable is posted to the end of the EDT queue again
        // and again. Its pending count stays taken until it finally runs.
        if (invokeDirect) {
            runAndRelease(runnable);
        } else {
            SwingUtilities.invokeLater(() -> runWhenAllowed(runnable));
        }
    }

    /**
     * Führt das Runnable aus, wenn die Locks der Session geholt werden konnten, und gibt diese danach wieder frei.
     *
     * @param runnable Runnable-Objekt
     * @return Wurde die Methode ausgeführt?
     */
    private boolean runAndRelease(Runnable runnable) {
        boolean locksAquired = false;
        try {
            if (tryAcquire()) {
                locksAquired = true;
                runnable.run();
                return true;
            } else {
                return false;
            }
        } finally {
            // Decremented on every path, also when the locks were not acquired, to balance the
            // increment done by the caller.
            pendingInvokeCount.addAndGet(-1);
            // Locks are released only when this call acquired them, so a failed attempt never
            // unlocks holds the thread had before.
            if (locksAquired) {
                releaseLocks();
            }
        }
    }

    public void releaseLocks() {
        boolean mainLockWasReleased = false;
        boolean secondaryLockWasReleased = false;
        threadLocks.releaseLocks();
    }

    /**
     * Versucht, die gemeinsam benutzten Locks von dieser Session zu holen
     *
     * @return True, wenn es erfolgreich war, ansonsten false
     */
    public boolean tryAcquire() {
        return acquire(false);
    }

    /**
     * Versucht, die gemeinsam benutzten Locks von dieser Session zu holen
     *
     * @param immediate Wenn true, wird zusätzlich das priorisierte Lock geholt
     * @return True, wenn es erfolgreich war, ansonsten false
     */
    public boolean acquire(boolean immediate) {
        try {
            threadLocks.lockForAccess(immediate);
            return true;
        } catch (InterruptedException e) {
            // The interrupt flag is restored so callers further up still see the interrupt. False
            // tells them no lock is held.
            Thread.currentThread().interrupt();
        }
        return false;
    }

    /**
     * Prüft, ob das Hauptlock der Session vom aktuellen Thread gehalten wird.
     *
     * @return True, wenn gelockt, ansonsten false
     */
    public boolean isMainLockHeld() {
        return threadLocks.isMainLockHeldByCurrentThread();
    }

    /**
     * Prüft, ob das Sekundärlock der Session vom aktuellen Thread gehalten wird.
     *
     * @return True, wenn gelockt, ansonsten false
     */
    public boolean isSecondaryLockHeld() {
        return threadLocks.isSecondaryLockHeldByCurrentThread();
    }


    /**
     * Legt fest, ob eingeplante Runnables direkt ausgeführt werden dürfen.
     */
    public void setInvokeDirect(boolean useInvokeDirect) {
        invokeDirect = useInvokeDirect;


    }

    /**
     * Liefert true, wenn diese Session eine Serversession ist
     *
     * @return true für Serversession
     */
    public boolean isServerSession() {
        return sessionType.isGuiSession();
    }

    /**
     * Liefert den Typ der Session
     *
     * @return Session-Typ
     */
    public SessionType getSessionType() {
        return sessionType;
    }

    public boolean isJ2eeSession() {
        return sessionType.isUserSession();
    }

    /**
     * Liefert true, wenn diese session eine WebService-Session ist
     *
     * @return true für WebService-Session
     */
    public boolean isWebServiceSession() {
        return isSessionType(SessionType.WEBSERVICE);
    }

    /**
     * Prüft, ob die Session vom übergebenen Typ ist
     *
     * @return true wenn Session von diesem Typ, sonst false
     */
    public boolean isSessionType(SessionType sessionType) {
        return this.sessionType == sessionType;
    }

    /**
     * Liefert die Startparameter dieser Session; sind keine vorhanden, werden leere angelegt
     *
     * @return Startparameter
     */
    public StartParameters getStartParameters() {
        StartParameters startParameters = (StartParameters)getAttribute("session_start_parameters");
        // The parameters are created once and stored, so later calls return the same instance.
        if (startParameters == null) {
            startParameters = new CommandLineParameters(new String[0]);
            setAttribute("session_start_parameters", startParameters);
        }
        return startParameters;
    }

    /**
     * Erzeugt einen Locking-State, der alle aktuell geholten Locks an der Session merkt und diese gegebenenfalls auch wieder holen kann.
     *
     * @return Der erzeugte Lockingstate
     */
    public LockState createLockState() {
        return threadLocks.createLockState();
    }

    /**
     * Liefert ein neues Aktivitätsobjekt für den aktuellen Thread, mit dem dieser seine Arbeit an der Session während
     * einer Wartezeit unterbrechen kann (siehe {@link SessionActivity}). Jeder wartende Thread braucht sein eigenes.
     *
     * @return Aktivität des aktuellen Threads an dieser Session
     */
    public SessionActivity getActivity() {
        return new SessionActivity(this);
    }

    /**
     * Legt fest, ob der aktuelle Thread die Session während eines modalen Wartens blockiert. Mit {@code false} wird
     * seine Arbeit an der Session unterbrochen (siehe {@link SessionActivity#pause()}): die Locks, die er hält, werden
     * freigegeben, damit die Anfragen an die Session (z.B. aus einem modalen Wartedialog) in anderen Threads laufen
     * können. Mit {@code true} holt er sie wieder. Beide Aufrufe müssen im selben Thread erfolgen; wiederholte Aufrufe
     * mit demselben Wert bewirken nichts.
     *
     * @param modalBlocking {@code false}, um die Locks des Threads freizugeben, {@code true}, um sie wieder zu holen
     */
    public void setModalBlocking(boolean modalBlocking) {
        if (modalBlocking) {
            SessionActivity activity = nonBlockingActivity.get();
            if (activity != null) {
                nonBlockingActivity.remove();
                activity.resume();
            }
        } else if (nonBlockingActivity.get() == null) {
            SessionActivity activity = getActivity();
            activity.pause();
            nonBlockingActivity.set(activity);
        }
    }

    /**
     * Setzt die Benutzereinstellungen der Session (von der Anwendung, sobald der Benutzer bekannt ist).
     *
     * @param userSettings die Einstellungen; null, um wieder die Session-Attribute zu verwenden
     */
    public void setUserSettings(UserSettings userSettings) {
        this.userSettings = userSettings;
    }

    /**
     * Liefert die Benutzereinstellungen der Session. Hat die Anwendung keine gesetzt, werden die Werte aus den
     * gleichnamigen Session-Attributen gelesen (Boolean, Integer bzw. String), sonst gilt der übergebene Standardwert.
     *
     * @return die Benutzereinstellungen, nie null
     */
    public UserSettings getUserSettings() {
        if (userSettings != null) {
            return userSettings;
        }
        return new UserSettings() {
            @Override
            public boolean getBoolean(String name, boolean standardValue) {
                Object value = getAttribute(name);
                return (value instanceof Boolean) ? (Boolean)value : standardValue;
            }

            @Override
            public int getInt(String name, int standardValue) {
                Object value = getAttribute(name);
                return (value instanceof Integer) ? (Integer)value : standardValue;
            }

            @Override
            public String getString(String name, String standardValue) {
                Object value = getAttribute(name);
                return (value instanceof String) ? (String)value : standardValue;
            }
        };
    }

    /**
     * Führt alle anstehenden Aufgaben aus, sofern dies nicht bereits geschieht.
     */
    public void runPendingTasks() {
        // The flag stops a task from draining the queue again by calling this method, which the
        // monitor alone would not do because it is reentrant for the same thread. Another thread
        // that sees the flag set returns at once instead of waiting.
        if (!draining) {
            synchronized (pendingTasks) {
                try {
                    draining = true;
                    while (!pendingTasks.isEmpty()) {
                        pendingTasks.remove(0).run();
                    }
                } finally {
                    // Reset in finally so an exception from a task does not leave draining set.
                    // The remaining tasks stay queued.
                    draining = false;
                }
            }
        }
    }


    /**
     * Liefert den Zeitpunkt der letzten Tätigkeit an der Session.
     * Der Zeitpunkt kann durch touchLastActivity gesetzt werden.
     *
     * @return Zeitpunkt der letzten Tätigkeit an der Session
     * @see #touchLastActivity
     */
    public Date getLastActivity() {
        return this.lastActivity;
    }

    /**
     * Setzt den letzten Aktivitätszeitpunkt auf jetzt
     */
    public void touchLastActivity() {
        this.lastActivity = new Date();
        this.fireEvent(new ControlEvent("onLastActivityTimestampChanged"));
    }

    /**
     * Wrapper für addHttpParamWithExpiry wenn das Cookie keine Lebensdauer benötigt.
     */
    public void addHttpParam(String key, String value) {
        addHttpParamWithExpiry(key, value, -1);
    }

    /**
     * Erstellt einen neuen HttpParam (Cookie)
     *
     * @param key    Der Name des Cookies
     * @param value  Der Wert des Cookies
     * @param maxage Das Gültigkeitsalter des Cookies. -1 == keine maximale Lebensdauer
     */
    public void addHttpParamWithExpiry(String key, String value, int maxage) {
        Cookie2 httpParam = new Cookie2(key, value);
        // -1 keeps the cookie's default max age. Any other value, including 0, is set.
        if (maxage != -1)
            httpParam.setMaxAge(maxage);
        // The list is created on the first add, so getHttpParams returns null until then.
        if (httpParams == null)
            httpParams = new ArrayList<>();
        httpParams.add(httpParam);
    }

    /**
     * Liefert alle hinterlegten Httpparams
     *
     * @return Httpparams als liste
     */
    public List<Cookie2> getHttpParams() {
        return this.httpParams;
    }


    public HashMap<String, Cookie2> getHttpParamMap() {
        return this.httpParamMap;
    }

    /**
     * Verschiebt alle httpParams in die httpParamMap
     */
    public void moveHttpParamsToMap() {
        // The httpParams list must exist, so addHttpParam must have been called before. Cookies
        // with the same key replace earlier ones in the map, and the list is emptied afterwards.
        if (this.httpParamMap == null)
            this.httpParamMap = new HashMap<>();
        for (Cookie2 cookie : this.httpParams) {
            this.httpParamMap.put(cookie.getKey(), cookie);
        }
        this.httpParams.clear();
    }

    /**
     * Holt sich bei der übergebenen Id eines Cookies diesen value aus der Session.
     * Wird kein Parameter gefunden, so wird der Wert aus den Cookies der Startparameter geholt.
     *
     * @param cookiename Id des gesuchten Cookies
     * @return Value des gesuchten Cookies oder leer
     */
    public String getHttpParamValue(String cookiename) {
        // Eigentliche Sessioncookies aus den Parametern holen
        String httpParamValue = "";
        // Lookup order is the unprocessed params (first match wins), then the processed map, then
        // the cookies of the start parameters. An empty value counts as not found and falls
        // through to the next source.
        if (getHttpParams() != null) {
            for (Cookie2 param : getHttpParams()) {
                if (param.getKey().equals(cookiename)) {
                    httpParamValue = param.getValue();
                    break;
                }
            }
        }

        if (httpParamValue.isEmpty()) {
            if (getHttpParamMap() != null) {
                for (String key : getHttpParamMap().keySet()) {
                    if (key.equals(cookiename)) {
                        httpParamValue = getHttpParamMap().get(key).getValue();
                    }
                }
            }
        }


        // Ist kein Webcookie gesetzt, so wird das SessionCookie verwendet
        if (httpParamValue.isEmpty()) {
            Cookie[] cookies = ServletUtils.getCookies(getStartParameters());
            try {
                httpParamValue = ServletUtils.getCookieValue(cookiename, cookies);
            } catch (UnsupportedEncodingException e) {
                // On a decoding error the value stays empty.
                Logger2.logException(LogCategory.APPLICATION, LogType.DEBUG, e);
            }
        }
        return httpParamValue;
    }

    /**
     * Liefert den Zeitpunkt, an dem diese Session angelegt wurde.
     */
    public Date getCreatedAt() {
        return createdAt;
    }

    public boolean isMaintenanceFinished() {
        return Utils.equalsNullSafe(getAttribute("session_j2ee_maintenance_finished"), Boolean.TRUE);
    }

    public boolean isActive() {
        return active;
    }

    void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Markiert den Start der Session als abgeschlossen. Die Session ist von ihrer Erzeugung an bereit (Fenster
     * dürfen schon während des Starts modal angezeigt werden, etwa die Katalogauswahl oder das Admin-Tool), bis ihr
     * Abbau beginnt.
     */
    public void finishStart() {
        ready = true;
        touchLastActivity();
    }

    /**
     * @return true, solange die Session nicht abgebaut wird
     */
    public boolean isReady() {
        return ready;
    }

    /**
     * Bereitet den Abbau der Session vor: sie gilt ab jetzt nicht mehr als bereit. Auch beim Stoppen der Anwendung
     * aufgerufen, damit Anfragen bis zum Abbau nur noch das Hauptfenster erhalten.
     */
    public void prepareDisposal() {
        ready = false;
        closing = true;
    }

    /**
     * @return true, sobald der Abbau der Session begonnen hat
     */
    public boolean isClosing() {
        return closing;
    }

    /**
     * Schließt den Abbau der Session ab: noch eingeplante Runnables werden verworfen und die Locks freigegeben.
     */
    void finishDisposal() {
        ready = false;
        synchronized (pendingTasks) {
            pendingTasks.clear();
        }
        releaseLocks();
    }

    /**
     * @return true für eine Session mit Benutzer und GUI-Unterstützung (Dialoge dürfen angezeigt werden)
     */
    public boolean isInteractive() {
        return sessionType.isUserSession() && sessionType.isGuiSession();
    }

    /**
     * @return true, wenn in dieser Session Dialoge angezeigt werden dürfen (aktive Session mit GUI-Unterstützung)
     */
    public boolean isDialogAllowed() {
        return isActive() && sessionType.isGuiSession();
    }

    /**
     * Liefert die Client-Browser-Informationen
     *
     * @return Browser-Informations-Tupel
     */
    public BrowserInfo getBrowserInfo() {
        return (BrowserInfo)getAttribute("session_j2ee_browserinfo");
    }

    public void hideOtherWindows() {
        GuiWindow mainWindow = getCurrentWindow();
        // Iterates over a copy of the entries, so the loop is not affected if hiding a window
        // changes them.
        for (WindowContext windowContext : new ArrayListEx<WindowContext>(getWindowEntries())) {
            GuiWindow window = windowContext.getWindow();
            if (window != mainWindow) {
                window.setVisible(false);
            }
        }
    }

    public void showMainWindowOnly() {
        Session2 session = Session2.getCurrent();
        if (session != null) {
            GuiWindow mainWindow = session.getCurrentWindow();
            if (mainWindow != null) {
                mainWindow.setWindowActive(true);
            }
            hideOtherWindows();
        }
    }

    /**
     * Wechselt für den übergebenen Block in die angegebene Session.
     * Dieser Block wird 1:1 im aktuellen Thread ausgeführt.
     *
     * @param block Auszuführender Block
     */
    public void runInSession(Runnable block) {
        SessionManager sessionManager = SessionManager.getInstance();
        Session2 oldSession = sessionManager.getCurrentSession();
        if (oldSession != this) {
            //Session-Wechsel nur, wenn sich die Sessions unterscheiden
            Thread currentThread = Thread.currentThread();
            // The returned handle is the thread's previous handle. It is registered again with the
            // old session after the block, so cancel checks there keep working.
            ExecutionResult oldThreadHandle = sessionManager.registerThreadForSession(this, currentThread, false);
            try {
                block.run();
            } finally {
                if (oldSession != null) {
                    sessionManager.registerThreadForSession(oldSession, currentThread, false);
                    if (oldThreadHandle != null) {
                        oldSession.registerThread(oldThreadHandle);
                    }
                } else {
                    // With no previous session, the thread is left in no session after the block.
                    sessionManager.deregisterThread(this, currentThread);
                }
            }
        } else {
            block.run();
        }
    }

    /**
     * Führt den Block nacheinander in jeder registrierten Session aus (siehe {@link #runInSession(Runnable)}),
     * jeweils im aktuellen Thread. Ein Fehler in einer Session wird protokolliert und die übrigen Sessions laufen weiter.
     *
     * @param block Auszuführender Block
     */
    public static void runInAllSessions(Runnable block) {
        for (Session2 session : SessionManager.getInstance().getSessionsById().values()) {
            try {
                session.runInSession(block);
            } catch (RuntimeException e) {
                Logger2.log(LogCategory.SESSION, LogType.ERROR, e);
            }
        }
    }

    /**
     * Wechselt für den übergebenen Block in einen neuen Thread in der angegebenen
     * Session
     *
     * @param session Session, in der der Block ausgeführt werden soll
     * @param block   Auszuführender Block
     */
    public void runInSessionThread(Session2 session, Runnable block) {
        // Starts an uncounted helper thread in this session, which in turn starts a thread in the
        // target session. This method waits for neither.
        ExecutionResult euexecutionResult = this.startUncountedThread(new ExecutionTask() {
            @Override
            public void run(ExecutionResult executionResult) {
                session.invokeThreadSafeInNewThread(block);
            }
        });
        SessionManager.getInstance().deregisterThread(this, euexecutionResult.getThread());

    }

    /**
     * Erlaubt eine weitere Session-Id für diese Session
     */
    public void addAllowedSessionId(String allowedSessionId) {
        // The initial set is the immutable empty set, so it is replaced by a mutable copy before
        // adding.
        allowedSessionIds = new HashSet<>(allowedSessionIds);
        allowedSessionIds.add(allowedSessionId);
    }

    public boolean isAllowedSessionId(String id) {
        // id must not be null. The session's own id is always allowed.
        return id.equals(this.id) || allowedSessionIds.contains(id);
    }

    public void copyAttributesFrom(Session2 sourceSession, String... excludeList) {
        // Excluded keys are skipped, and every other key overwrites the value in this session.
        Set<String> excludeSet = new HashSet<>();
        if (Utils.isNotEmptyArray(excludeList)) {
            excludeSet.addAll(Arrays.asList(excludeList));
        }
        Iterator<String> sourceAttrKeysIterator = sourceSession.getAttributeNames();
        while (sourceAttrKeysIterator.hasNext()) {
            String key = sourceAttrKeysIterator.next();
            if (!excludeSet.contains(key)) {
                this.setAttribute(key, sourceSession.getAttribute(key));
            }
        }
    }

}
