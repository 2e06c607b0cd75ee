package de.cyvelix.framework.modules.gui.session;

import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.TrackingFacade;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.TrackingEvent;
import de.cyvelix.framework.combimodules.useradmin.tracking.UserAdminTracker;
import de.cyvelix.framework.combimodules.useradmin.tracking.UserAdministrationEvent;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.cron.Cronjob;
import de.cyvelix.framework.modules.gui.misc.cron.CronjobManager;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.EventHelper;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;
import de.cyvelix.framework.modules.gui.output.listeners.SwingEventBinder;
import de.cyvelix.framework.modules.gui.output.j2ee.messagequeue.J2EEMessageQueue;
import de.cyvelix.framework.modules.plugins.PluginRegistry;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Diese Klasse dient dem Verwalten aller aktuellen Sessions
 */
public class SessionManager implements Serializable {

    /**
     * Singleton Instanz des Session Managers
     */
    private static final SessionManager instance = new SessionManager();

    /**
     * Zuordnung {@link Thread} zu {@link Session2}
     */
    private final ThreadSessionMap threadSessions = new ThreadSessionMap();
    /**
     * Map mit allen aktiven Sessions mit der SessionID als Key
     */
    private transient Map<String, Session2> sessionsById;
    /**
     * Map für die Zuordnung von Thread-IDs zu Sessions. Es werden weak Referenzen auf die Sessions verwendet.
     */
    private transient Map<Long, WeakReference<Session2>> threadSessionRefs;
    /**
     * Zuordnung einer Session zu ihren registrierten Threads
     */
    private transient Map<Session2, Set<Thread>> sessionThreads;

    /**
     * Maximal lizensierte Session-Anzahl
     */
    private int licensedSessionLimit = 0;

    /**
     * Höchste bislang gemeldete Anzahl parallel laufender Sessions
     */
    private int peakSessionCount = 0;

    /**
     * Automatischer Timeout einer Sitzung in Minuten
     */
    private int inactivityTimeoutMinutes = -1;

    /**
     * Der Timeout bezieht sich auf die Sitzungsanlage (<code>true</code>) oder auf den letzten Aufruf (<code>false</code>).
     * Dieser Wert ist per Default <code>false</code>.
     */
    private boolean timeoutFromCreation = false;

    /**
     * privater Konstruktor
     */
    private SessionManager() {
        // Only the thread-reference maps are wrapped as synchronized maps; every access to
        // sessionsById synchronizes on the map object itself instead.
        sessionsById = new HashMap<String, Session2>();
        threadSessionRefs = Collections.synchronizedMap(new HashMap<Long, WeakReference<Session2>>());
        sessionThreads = Collections.synchronizedMap(new HashMap<Session2, Set<Thread>>());
        // Cronjob zum Beenden von Sessions mit abgelaufenem Timeout registrieren
        Runnable runnable = () -> {
            // Session-Attribut, über das das Timeout pro Session übersteuert werden kann
            String knockoutSessionAttribute = PluginRegistry.getSessionTimeoutAttribute();
            // The sweep does work only when a global timeout is set or a per-session override
            // attribute is configured; with inactivityTimeoutMinutes <= 0 and no attribute, the
            // cron run does nothing.
            if ((inactivityTimeoutMinutes > 0) || !StringUtil.allEmpty(knockoutSessionAttribute)) {
                Set<Session2> sessionsToDestroy = new HashSet<Session2>();
                // Erst alle zu verwendenen Informationen aus threadSessionRefs kopieren, damit
                // wir nur sehr kurz auf der synchronisierten Map arbeiten müssen
                Set<Session2> allTimeoutSessions = new HashSet<Session2>();
                // Entries whose session has already been garbage collected are removed after the
                // loop, because removing them during iteration over entrySet would fail.
                Set<Long> keysToRemove = new HashSet<>();
                synchronized (threadSessionRefs) {
                    for (Map.Entry<Long, WeakReference<Session2>> entry : threadSessionRefs.entrySet()) {
                        // get() is called once for the check and again for the add, so the session
                        // could in theory be collected in between and a null could be added.
                        if (entry.getValue().get() != null) {
                            allTimeoutSessions.add(entry.getValue().get());
                        } else {
                            keysToRemove.add(entry.getKey());
                        }
                    }
                    // Verwaiste Einträge erst nach dem Durchlaufen der Map entfernen
                    for (Long key : keysToRemove) {
                        threadSessionRefs.remove(key);
                    }
                }
                Date nowDate = new Date();
                // Alle registrierten Sessions durchlaufen und Sessions mit abgelaufenem Timeout merken
                for (Session2 session : allTimeoutSessions) {
                    // A per-session Integer attribute replaces the global timeout even when it is
                    // smaller or zero, so a value of 0 or less turns the timeout off for that
                    // session.
                    int localTimeoutMinutes = inactivityTimeoutMinutes;
                    if (!StringUtil.allEmpty(knockoutSessionAttribute)) {
                        Integer knockoutTimeoutMinutes = (Integer)session.getAttribute(knockoutSessionAttribute);
                        if (knockoutTimeoutMinutes != null) {
                            localTimeoutMinutes = knockoutTimeoutMinutes;
                        }
                    }
                    if (localTimeoutMinutes > 0) {
                        // Timeout auf die Sitzung bezogen oder für die letzte Aktion?
                        boolean localTimeoutFromCreation = timeoutFromCreation;
                        // When an override attribute name is configured, a session without that
                        // attribute falls back to false rather than to the global
                        // timeoutFromCreation.
                        String knockoutTimeoutFromCreationAttribute = PluginRegistry.getTimeoutFromCreationAttribute();
                        if (!StringUtil.allEmpty(knockoutTimeoutFromCreationAttribute)) {
                            localTimeoutFromCreation = (boolean)session.getAttributeOrDefault(knockoutTimeoutFromCreationAttribute, false);
                        }
                        // Entweder vom Erstellungsdatum oder letzten Zugriff ausgehen
                        Date timeoutDate;
                        if (localTimeoutFromCreation) {
                            // Timeout von der Sessionanlage an, die evtl. schon mehr als x Minuten her ist
                            timeoutDate = new Date(session.getCreatedAt().getTime() + TimeUnit.MILLISECONDS.convert(localTimeoutMinutes, TimeUnit.MINUTES));
                        } else {
                            // session.getLastActivity() == letzter Zugriff auf die Session
                            timeoutDate = new Date(session.getLastActivity().getTime() + TimeUnit.MILLISECONDS.convert(localTimeoutMinutes, TimeUnit.MINUTES));
                        }
                        // The check uses "not after", so a session expires exactly at its deadline
                        // and not one tick later.
                        if (!timeoutDate.after(nowDate)) {
                            // Die Session hat ihren Timeout überschritten
                            if (!hasConfigurationWindow(session)) {
                                // Sessions below a configuration window are never destroyed by
                                // timeout. The application can also veto a destruction here,
                                // before the destroy step itself checks again.
                                if (AbstractApplication.getCurrentApplication().isSessionValid(session)) {
                                    sessionsToDestroy.add(session);
                                }
                            }
                        }
                    }
                }
                // Abgelaufene Sessions wegen Timeout zerstören
                for (Session2 session : sessionsToDestroy) {
                    // The sessions are destroyed outside the synchronized copy step, so disposal
                    // never holds the threadSessionRefs lock.
                    SessionManager.getInstance().disposeSession(session, true, false);
                }
            }
        };
        // The timeout sweep is registered once, when the singleton is created; the 0, 0, 30
        // arguments define when the "SessionsLastActivityCronjob" runs.
        CronjobManager.getInstance().addCronjob(new Cronjob("SessionsLastActivityCronjob", runnable,
                                                            0, 0, 30));
    }

    /**
     * This walks from the current window up through all its parent windows; a configuration window
     * anywhere in that chain counts.
     */
    private boolean hasConfigurationWindow(Session2 session) {
        GuiWindow winToCheck = session.getCurrentWindow();
        while (winToCheck != null) {
            if (ConfigurationWindow.isConfigurationWindow(winToCheck)) {
                return true;
            }
            winToCheck = winToCheck.getParentWindow();
        }
        return false;
    }

    /**
     * Liefert die Singleton Instanz des Session Managers
     *
     * @return Singleton Instanz
     */
    public static SessionManager getInstance() {
        return instance;
    }

    /**
     * Erzeugt eine neue Session mit der übergebenen Session-Id und dem Standard SessionType
     *
     * @param sessionId Eindeutige Session-Id
     * @return Neue erzeugte Session
     * @throws SessionLimitException
     */
    public Session2 createStandardSession(String sessionId) throws SessionLimitException {
        // Standard sessions bind the calling thread to the new session right away.
        return createSession(sessionId, SessionType.STANDARD, true);
    }

    /**
     * Erzeugt eine neue Session mit der übergebenen Session-Id und dem übergebenen SessionType
     *
     * @param sessionId       Eindeutige Session-Id
     * @param sessionType     gibt an um welchen Typ der Session es sich handelt
     * @param addCurrentThred ein boolean, das bestimmt, ob der CurrentThread hinzugefügt werden soll
     * @return Neue erzeugte Session
     */
    public Session2 createSession(String sessionId, SessionType sessionType, boolean addCurrentThred) throws SessionLimitException {
        // The session of the Swing event binder takes priority: creating a session with its id
        // returns the existing one and does not check the limit.
        if ((SwingEventBinder.getSession() != null) && SwingEventBinder.getSession().getId().equals(sessionId)) {
            return SwingEventBinder.getSession();
        }
        Logger2.log(LogCategory.SESSION, LogType.DEBUG, "CREATING SESSION: " + sessionId + " (session type: " + sessionType.name() + ")", false);
        synchronized (sessionsById) {
            int currentSessionCount;

            // Only session types that count toward the limit add the new session to the count; the
            // others are checked against the current count as it is.
            if (sessionType.isUserSession()) {
                currentSessionCount = countActiveSessions() + 1;
            } else {
                currentSessionCount = countActiveSessions();
            }

            // This throws before anything is stored, so a rejected session leaves no trace apart
            // from the debug log.
            checkAndRecordSessionCount(currentSessionCount);

            Session2 session = new Session2(sessionId, sessionType);
            // An existing session with the same id is replaced in the map without being disposed.
            this.sessionsById.put(sessionId, session);
            if (addCurrentThred) {
                registerThread(session, Thread.currentThread());
            }
            session.setActive(true);
            return session;
        }
    }

    /**
     * Ermittelt die Session Instanz, die sessionId
     *
     * @param sessionId Id einer angelegten Session
     * @return Session oder <code>null</code>, wenn keine angelegt
     */
    public Session2 getSession(String sessionId) {
        if ((SwingEventBinder.getSession() != null) && SwingEventBinder.getSession().getId().equals(sessionId)) {
            return SwingEventBinder.getSession();
        }
        synchronized (sessionsById) {
            return this.sessionsById.get(sessionId);
        }
    }

    /**
     * Zerstört die Session mit der übergebenen Id und alle ihre Child Sessions.
     *
     * @param sessionId Id der Parent-Session
     */
    public void destroySessionFamily(String sessionId) {
        for (String id : getSessionIds()) {
            // Child sessions are recognized by the id prefix parentId + "_", for example "abc_1"
            // and "abc_2" for parent "abc".
            if (id.equals(sessionId) || id.startsWith(sessionId + "_")) {
                Session2 session = getSession(id);
                if (session != null) {
                    forceDestroySession(session);
                }
            }
        }
    }

    /**
     * Erzwungenes Zerstören einer Session ohne Rückfrage, ob es erlaubt ist.
     *
     * @param session
     */
    public void forceDestroySession(Session2 session) {
        disposeSession(session, false, true);
    }

    /**
     * Zerstört eine Session, sofern die Application das erlaubt.
     *
     * @param session
     */
    public void destroySession(Session2 session) {
        disposeSession(session, false, false);
    }

    /**
     * Aufräumen einer Session.
     *
     * @param session
     */
    private void disposeSession(Session2 session, boolean isLogoutByTimeout, boolean isForcedLogout) {
        // Unless the logout is forced, the application may refuse; in that case the session stays
        // completely untouched.
        if (session == null) {
            return;
        }
        // Ohne erzwungenes Logout darf die Application das Zerstören der Session verhindern
        AbstractApplication app = AbstractApplication.getCurrentApplication();
        if ((app != null) && (!app.isSessionValid(session) && !isForcedLogout)) {
            Logger2.log(LogCategory.SESSION, LogType.DEBUG, "Destroying Session is not allowed");
            return;
        }
        String sessionId = session.getId();
        Logger2.log(LogCategory.SESSION, LogType.DEBUG, "DESTROYING SESSION: " + sessionId, false);
        String logoutReason = "USER";
        if(isLogoutByTimeout){
            logoutReason = "TIMEOUT";
        }
        // Statistics and logout tracking run only for counted sessions. The reported count is
        // taken before this session is removed from the map.
        if (session.getSessionType().isUserSession()) {
            if (Logger2.getInstance().isEnabled(LogCategory.SESSION_STATISTICS)) {
                String msg = "New amount of sessions: " + getInstance().countActiveSessions()
                        + ", Maximum amount of sessions since web-app restart: " + getInstance().getPeakSessionCount()
                        + ", Current memory usage: " + Utils.getMemoryUsageString();
                Logger2.log(LogCategory.SESSION_STATISTICS, LogType.DEBUG, msg, false);
            }
            // call generic tracker
            TrackingEvent event = TrackingEvent.SESSION_END;
            TrackingFacade.track(session.getId(), null, event, (new java.util.Date().getTime() - session.getCreatedAt().getTime()) / 1000, (new java.util.Date().getTime() - session.getLastActivity().getTime()) / 1000, logoutReason);
            // call useradmin tracker
            UserAdministrationEvent event2 = UserAdministrationEvent.LOGOUT;
            UserAdminTracker.sendEventForLoginUser(event2, new Object[]{ (new java.util.Date().getTime() - session.getCreatedAt().getTime()) / 1000, (new java.util.Date().getTime() - session.getLastActivity().getTime()) / 1000, logoutReason});
        }

        // Außerhalb von Swing den aktuellen Thread vorübergehend dieser Session zuordnen und eine bestehende
        // Zuordnung zu einer anderen Session merken
        WeakReference<Session2> tmpRef = null;
        long currentThreadId = Thread.currentThread().getId();
        // Outside Swing, the calling thread is bound to the session being destroyed for the length
        // of the dispose, so that listeners find that session as the current one. Any earlier
        // binding to a different session is kept in tmpRef so it can be restored at the end.
        if (!SwingOutputHandler.isSwingActive()) {
            List<String> logMessages = new ArrayList<>();
            synchronized (threadSessionRefs) {
                tmpRef = threadSessionRefs.get(currentThreadId);
                if (tmpRef != null) {
                    Session2 currentCallingSession = tmpRef.get();
                    if (currentCallingSession != null) {
                        if (currentCallingSession != session) {
                            logMessages.add("TEMPORARILY DEREGISTERING DURING DESTORY SESSION: " + currentThreadId + " for session: " + currentCallingSession.getId());
                        } else {
                            // Wenn wir das aktuelle Session Member deregistrieren, dann darf das nicht wiederhergestellt werden
                            tmpRef = null;
                        }
                    }
                }
                // Den aktuellen Thread der zu zerstörenden Session zuordnen
                logMessages.add("REGISTERING DURING DESTROY SESSION: " + currentThreadId + " for session: " + session.getId());
                threadSessionRefs.put(currentThreadId, new WeakReference<>(session));
            }
            // Logging außerhalb des synchronized Blocks
            for (String msg : logMessages) {
                Logger2.log(LogCategory.SESSION, LogType.DEBUG, msg, false);
            }
        }

        try {
            // Errors from the early inform event are logged and never stop the dispose; errors
            // from the later events are passed on to the caller.
            session.fireEvent(new ControlEvent("informOnDisposingEvent"));
        } catch (Throwable e) {
            Logger2.log(LogCategory.SESSION, LogType.ERROR, e);
        }

        // The session is marked inactive and removed from the map before the "disposingEvent"
        // listeners run.
        session.setActive(false);
        synchronized (this.sessionsById) {
            this.sessionsById.remove(session.getId());
        }
        // Event senden, dass die Session bald disposed wird
        session.fireEvent(new ControlEvent("disposingEvent"));

        session.prepareDisposal();

        // Für die Session des SwingEventBinders ist das Aufräumen hier beendet
        if ((SwingEventBinder.getSession() != null) && SwingEventBinder.getSession().getId().equals(session.getId())) {
            // The Swing binder session never registers threads, so its cleanup ends here and the
            // thread-reference bookkeeping below is skipped.
            session.finishDisposal();
            Logger2.log(LogCategory.SESSION, LogType.DEBUG, "DESTROYING SESSION FINISHED: " + session.getId(), false);
            return;
        }

        /* Message Queue entsperren */
        J2EEMessageQueue queue = (J2EEMessageQueue)session.getAttribute("session_j2ee_messagequeue");
        if (queue != null) {
            // The message queue is unlocked before finishDisposal, so threads waiting on the queue
            // can continue and end.
            queue.unlock();
        }

        session.finishDisposal();

        // Sämtliche Threads für die übergebene Session ermitteln:
        Thread[] threadArray = null;
        synchronized (sessionThreads) {
            Set<Thread> threadSet = sessionThreads.get(session);
            if (threadSet != null) {
                // A snapshot of the thread set is taken, because helper threads and the threads
                // being stopped may change the live set during shutdown.
                threadArray = threadSet.toArray(new Thread[threadSet.size()]);
            }
        }
        if (threadArray != null) {
            // Alle Threads außer dem aktuellen behandeln
            List<ExecutionResult> executionResults = new ArrayList<>(threadArray.length);
            for (final Thread threadToFinishForCurrentSession : threadArray) {
                try {
                    // The calling thread is skipped, since it cannot join or interrupt itself
                    // here.
                    if ((threadToFinishForCurrentSession != Thread.currentThread()) && (threadToFinishForCurrentSession != null)) {
                        Logger2.log(LogCategory.SESSION, LogType.DEBUG,
                                "Destroying thread: " + threadToFinishForCurrentSession.getName(), false);
                        ExecutionResult thread = new ExecutionResult("SessionManager Thread Shutdown Helper", 1, new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    boolean interrupted = EventHelper.isStaticConnectionThread(session, threadToFinishForCurrentSession);
                                    long start = System.currentTimeMillis();
                                    threadToFinishForCurrentSession.interrupt();
                                    if (interrupted) {
                                        Logger2.log(LogCategory.SESSION, LogType.DEBUG,
                                                "Static connection updater thread interrupted: "
                                                        + threadToFinishForCurrentSession.getName(), false);

                                    } else {
                                        // Warten, bis der Thread beendet ist oder nicht mehr zur Session gehört,
                                        // aber höchstens 100 x 100 ms
                                        for (int i = 0; i < 100; i++) {
                                            // The wait stops early once the thread ends or leaves
                                            // the session's thread set. The longest wait is 100 ×
                                            // 100 ms = 10 s per thread.
                                            threadToFinishForCurrentSession.join(100);
                                            if (threadToFinishForCurrentSession.isAlive()) {
                                                synchronized (sessionThreads) {
                                                    Set<Thread> threadSet = sessionThreads.get(session);
                                                    if ((threadSet != null) && threadSet.contains(threadToFinishForCurrentSession)) {
                                                        continue;
                                                    }
                                                }
                                            }
                                            break;
                                        }
                                        long end = System.currentTimeMillis();
                                        Logger2.log(LogCategory.SESSION, LogType.DEBUG,
                                                "Destroying thread finished: "
                                                        + threadToFinishForCurrentSession.getName()
                                                        + " (" + (end - start) + "ms)",
                                                false);
                                    }
                                } catch (Exception e) {
                                    /* ignore */
                                }
                            }
                        });
                        executionResults.add(thread);
                        thread.start();
                    }
                } catch (Throwable throwable) {
                    Logger2.getInstance().logException(throwable);
                }
            }
            // Warten, bis alle Helfer-Threads fertig sind
            for (ExecutionResult result : executionResults) {
                // All helper threads are joined before the session's thread mapping is removed, so
                // threads that are still ending keep their session until then.
                result.join();
            }
            synchronized (sessionThreads) {
                Set<Thread> threadSet = sessionThreads.remove(session);
                if (threadSet != null) {
                    // Die alten Thread-Session Zuordnungen löschen, wenn alle Threads beendet wurden
                    for (Thread threadInActiveSession : threadSet) {
                        threadSessions.removeThreadSession(threadInActiveSession);
                    }
                }
            }
        }

        // Alle Thread-Referenzen auf diese Session sowie verwaiste Referenzen entfernen
        List<String> logMessages = new ArrayList<>();
        synchronized (threadSessionRefs) {
            for (Iterator<Map.Entry<Long, WeakReference<Session2>>> iterator = threadSessionRefs.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<Long, WeakReference<Session2>> entry = iterator.next();
                Session2 referencedSession = entry.getValue().get();
                // Entries are matched by session id, not by identity, and entries whose weak
                // reference has been cleared are removed at the same time.
                if ((referencedSession == null) || referencedSession.getId().equals(session.getId())) {
                    String additionalInfo = "";
                    if (referencedSession != null) {
                        additionalInfo = " for session: " + referencedSession.getId();
                    }
                    logMessages.add("DEREGISTERING DURING DESTROY SESSION: " + entry.getKey() + additionalInfo);
                    iterator.remove();
                }
            }
            // Die vorübergehend entfernte Zuordnung des aktuellen Threads wiederherstellen
            if (tmpRef != null) {
                Session2 referencedSession = tmpRef.get();
                if (referencedSession != null) {
                    // Die Referenz für diesen Thread wieder herstellen!
                    logMessages.add("REGISTERING AGAIN FOR TEMPORARY DEREGISTRATION: " + currentThreadId + " for session: " + referencedSession.getId());
                    // Only a binding to a different session is restored; if tmpRef was cleared
                    // above because the thread already belonged to this session, the thread stays
                    // unbound.
                    threadSessionRefs.put(currentThreadId, tmpRef);
                } else {
                    threadSessionRefs.remove(currentThreadId);
                }
            }
        }
        // Logging außerhalb des synchronized Blocks
        for (String msg : logMessages) {
            Logger2.log(LogCategory.SESSION, LogType.DEBUG, msg, false);
        }
        // Wir senden ein onDispose
        session.fireEvent(new ControlEvent("disposeEvent"));
        Logger2.log(LogCategory.SESSION, LogType.DEBUG, "DESTROYING SESSION FINISHED: " + session.getId(), false);
    }

    /**
     * Ändert die übergebene Session Id
     *
     * @param oldSessionId Alte Session Id
     * @param newSessionId Neue Session Id
     */
    public void switchSessionId(String oldSessionId, String newSessionId) {
        LogCategory logCat = Logger2.getInstance().isEnabled(LogCategory.SESSION) ? LogCategory.SESSION : LogCategory.SESSION_SWITCH;
        Logger2.log(logCat, LogType.DEBUG, "SWITCHING SESSION FROM ID: " + oldSessionId + " to ID: " + newSessionId, false);
        Session2 session;
        synchronized (this.sessionsById) {
            // The session keeps the same object and is only moved to the new key; nothing happens
            // if the old id is not known.
            session = this.sessionsById.remove(oldSessionId);
            if (session != null) {
                session.setId(newSessionId);
                this.sessionsById.put(newSessionId, session);
            }
        }
        if (session != null) {
            session.addAllowedSessionId(oldSessionId);
        }
    }

    /**
     * Beendet alle Sessions, die aktuell ausgeführt werden
     */
    public void destroyAllSessions() {
        List<Session2> sessionList;
        synchronized (this.sessionsById) {
            sessionList = new ArrayList<>(this.sessionsById.values());
            // Vom aktuellen Thread die Zuordnung löschen
            threadSessionRefs.remove(Thread.currentThread().getId());
        }
        for (Session2 activeSession : sessionList) {
            try {
                // Den aktuellen Thread der Session zuordnen
                getInstance().registerThread(activeSession, Thread.currentThread());
                // destroySession is not forced, so sessions the application refuses stay alive,
                // but the maps are still cleared after the loop.
                destroySession(activeSession);
            } catch (Throwable e) {
                Logger2.log(LogCategory.SHUTDOWN, LogType.ERROR, e);
            }
        }
        synchronized (this.sessionsById) {
            this.sessionsById.clear();
        }
        sessionThreads.clear();
        threadSessionRefs.clear();
    }

    /**
     * Registriert einen Thread einer Session
     *
     * @param session Zu registrierende Session
     * @param thread  Zu registrierender Thread
     */
    public void registerThread(Session2 session, Thread thread) {
        registerThreadForSession(session, thread, true);
    }

    public ExecutionResult registerThreadForSession(Session2 session, Thread thread, boolean showWarning) {
        Logger2.log(LogCategory.SESSION, LogType.DEBUG, "REGISTERING: " + thread.getId() + " for session: " + session.getId(), false);
        if ((SwingEventBinder.getSession() != null) && SwingEventBinder.getSession().getId().equals(session.getId())) {
            // The Swing binder session is never entered into the thread maps.
            return null;
        }
        Session2 localSession;

        // put returns the thread's previous binding, which is used below to detect a thread that
        // is reused across sessions.
        WeakReference<Session2> referencedSession = threadSessionRefs.put(thread.getId(), new WeakReference<>(session));

        // Benutzte Threads jeweils der Session zuordnen.
        synchronized (sessionThreads) {
            Set<Thread> threadSet = sessionThreads.computeIfAbsent(session, b -> Collections.synchronizedSet(new HashSet<Thread>()));
            threadSet.add(thread);
        }
        threadSessions.setThreadSession(thread, session);
        if (referencedSession != null) {
            localSession = referencedSession.get();
            if ((localSession != null) && (localSession != session) && !localSession.isSessionType(SessionType.TEST)) {
                // A thread still bound to another active session is only logged. If the other
                // session is inactive, or the warning is switched off, the thread is taken away
                // from that session and its pending ExecutionResult is returned.
                if (showWarning && localSession.isActive()) {
                    Exception ex = new RuntimeException("Thread with ID " + thread.getId() + " is used in multiple sessions (" + localSession.getId() + " and " + session.getId() + ")");
                    Logger2.log(LogCategory.THREADS, LogType.ERROR, ex);
                } else {
                    unlinkThread(localSession, thread);
                    return localSession.unregisterThread(thread.getId());
                }
            }
        }
        return null;
    }

    /**
     * Deregistriert einen Thread einer Session
     *
     * @param session Session für die der Thread deregistriert werden soll
     * @param thread  Thread
     */
    public void deregisterThread(Session2 session, Thread thread) {
        if ((SwingEventBinder.getSession() != null) && SwingEventBinder.getSession().getId().equals(session.getId())) {
            Logger2.log(LogCategory.SESSION, LogType.DEBUG, "DEREGISTERING: " + thread.getId() + " for session: " + session.getId(), false);
            return;
        }

        // The session's thread set is changed only when a reference for the thread existed.
        if (threadSessionRefs.remove(thread.getId()) != null) {
            unlinkThread(session, thread);
        }
    }

    private void unlinkThread(Session2 session, Thread thread) {
        Logger2.log(LogCategory.SESSION, LogType.DEBUG, "DEREGISTERING: " + thread.getId() + " for session: " + session.getId(), false);
        synchronized (sessionThreads) {
            Set<Thread> threadSet = sessionThreads.get(session);
            if (threadSet != null) {
                threadSet.remove(thread);
                // Empty sets are removed so that sessionThreads does not keep a reference to
                // finished sessions.
                if (threadSet.isEmpty()) {
                    sessionThreads.remove(session);
                }
            }
        }
        threadSessions.removeThreadSession(thread);
    }

    /**
     * Ermittelt die Session des aktuellen Threads. Falls der Thread keiner Session zugeordnet wurde, wird <code>null</code>
     * geliefert.
     *
     * @return Session des aktuellen Threads
     */
    public Session2 getCurrentSession() {
        return findSessionForThread(Thread.currentThread());
    }

    /**
     * Ermittelt die Session des übergebenen Threads. Falls der Thread keiner Session zugeordnet wurde, wird <code>null</code>
     * geliefert.
     *
     * @return Session des übergebenen Threads
     */
    public Session2 findSessionForThread(Thread thread) {
        Session2 session = threadSessions.getSessionOfThread(thread);
        if (session != null) {
            return session;
        }
        // Gibt es genau eine Session, diese als Kandidat merken
        synchronized (this.sessionsById) {
            // A single existing session is kept as a fallback for threads that are not bound to
            // any session.
            if (this.sessionsById.size() == 1) {
                session = this.sessionsById.values().iterator().next();
            }
        }

        // Swing-Unterstützung
        if ((SwingEventBinder.getSession() != null) && (session != null)) {
            return SwingEventBinder.getSession();
        }
        // Wenn nicht gefunden, dann in den Thread-Referenzen suchen
        WeakReference<Session2> ref = threadSessionRefs.get(thread.getId());
        if (ref == null) {
            if (SwingEventBinder.getSession() != null) {
                return SwingEventBinder.getSession();
            }
            // In der Web-App die einzige vorhandene Session liefern
            if (AbstractApplication.isWebApp() && (session != null)) {
                return session;
            }
            return null;
        }
        session = ref.get();
        if (session == null) {
            Logger2.log(LogCategory.SESSION, LogType.DEBUG, "Weak reference for session is null for thread ID " + thread.getId(), false);
        }
        return session;
    }

    /**
     * Liefert alle registrierten Session-Ids
     *
     * @return Registrierte Session-Ids
     */
    public Set<String> getSessionIds() {
        synchronized (this.sessionsById) {
            return new HashSet<>(this.sessionsById.keySet());
        }
    }

    /**
     * Ermittelt die registrierten Threads für eine Session
     *
     * @param session Session
     * @return Registrierte Threads der Session
     */
    public Set<Thread> getSessionThreads(Session2 session) {
        // This throws a NullPointerException for a session that has no registered threads.
        return Collections.unmodifiableSet(sessionThreads.get(session));
    }

    public int getLicensedSessionLimit() {
        return licensedSessionLimit;
    }

    public void setLicensedSessionLimit(int licensedSessionLimit) {
        this.licensedSessionLimit = licensedSessionLimit;
    }

    public int getPeakSessionCount() {
        return peakSessionCount;
    }

    public void checkSessionLimit() throws SessionLimitException {
        checkAndRecordSessionCount(countActiveSessions());
    }

    private void checkAndRecordSessionCount(int currentSessionCount) throws SessionLimitException {
        // A limit of 0 means no limit. Example: with a limit of 5, a count of 6 throws, while a
        // count of 5 passes.
        if (licensedSessionLimit != 0 && currentSessionCount > licensedSessionLimit) {
            throw new SessionLimitException("Maximum licensed amount of concurrent sessions reached: " + licensedSessionLimit);
        }

        // The peak is raised only after the limit check passes, so rejected attempts never count
        // toward it.
        peakSessionCount = Math.max(peakSessionCount, currentSessionCount);
    }

    public int countActiveSessions() {
        int count = 0;

        synchronized (this.sessionsById) {
            for (Session2 session : this.sessionsById.values()) {
                if (session.getSessionType().isUserSession()) {
                    count++;
                }
            }
        }

        return count;
    }

    public Map<String, Session2> getSessionsById() {
        synchronized (this.sessionsById) {
            return new HashMap<>(this.sessionsById);
        }
    }

    /**
     * Automatischer Timeout einer Sitzung in Minuten
     *
     * @param inactivityTimeoutMinutes Timeout in Minuten
     */
    public void setInactivityTimeoutMinutes(final int inactivityTimeoutMinutes) {
        this.inactivityTimeoutMinutes = inactivityTimeoutMinutes;
    }

    /**
     * Wird als Standard für alle Sessions verwendet, sofern nicht über ein Knockout-Attribut diese Einstellungen übersteuert wurde.
     *
     * @return Der Timeout bezieht sich auf die Sitzungsanlage (<code>true</code>) oder auf den letzten Aufruf (<code>false</code>).
     */
    public boolean isTimeoutFromCreation() {
        return timeoutFromCreation;
    }
}
