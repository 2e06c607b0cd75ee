/*
 * Lazily created singleton that runs a background cleaner for web service sessions. start stops
 * any earlier listener, then runs SessionCleaner on an ExecutionResult thread. Each pass checks
 * the tracked session ids, destroys web service sessions idle longer than the timeout and drops
 * ids whose session is gone, then sleeps. stop cancels and waits for the thread, destroys the web
 * service sessions still tracked and clears the id list.
 */
package de.cyvelix.framework.modules.gui.misc.webservice;

import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.util.misc.CharsetCodec;

import java.util.ArrayList;
import java.util.List;

/**
 * Listener für Webservice-Sessions, die nicht mehr aktiv sind und abgeschossen werden können.
 */
public class WebServiceSessionMonitor {

    private static final Object instanceLock = new Object();
    private static WebServiceSessionMonitor instance;


    private ExecutionResult listenerThread;
    /**
     * 600,000 ms, which is ten minutes; startWithTimeout replaces it, and the cleaner reads it
     * again on every pass.
     */
    private int sessionTimeoutMs = 10 * 60 * 1000;
    /**
     * Shared by the cleaner thread and stopListener; the cleaner loops over a copy so it can
     * remove ids during its own loop.
     */
    private List<String> sessionIds = new ArrayList<String>();

    private WebServiceSessionMonitor() {
    }

    /**
     * Checks instance again inside the lock so that two racing callers create only one monitor.
     */
    private static WebServiceSessionMonitor getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new WebServiceSessionMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * Startet den Listener mit dem gegebenen Timeout.
     *
     * @param timeoutMs Timeout für relevante Webservice-Sessions in Millisekunden.
     */
    public static void startWithTimeout(int timeoutMs) {
        // The timeout is set before start, so the new thread uses it from its first pass.
        getInstance().setSessionTimeout(timeoutMs);
        start();
    }

    /**
     * Startet den Listener.
     */
    public static void start() {
        getInstance().startListener();
    }

    /**
     * Stoppt den Listener manuell.
     */
    public static void stop() {
        getInstance().stopListener();
    }

    private void startListener() {
        // Restarting first stops the old thread, which also destroys the web service sessions it
        // was tracking.
        stopListener();

        Logger2.log(LogCategory.WEBSERVICE, LogType.DEBUG, "Starting webservice session listener ...");
        listenerThread = new ExecutionResult("Webservice Session Listener", 1, new SessionCleaner());
        listenerThread.start();
    }

    private void stopListener() {
        // With no running thread, only the reference is cleared and the tracked ids are left in
        // place.
        if ((listenerThread != null) && listenerThread.isRunning()) {
            Logger2.log(LogCategory.WEBSERVICE, LogType.DEBUG, "Stopping webservice session listener ...");
            listenerThread.cancelAndWait(true);

            // Alle Webservice-Sessions aufräumen
            for (String s : sessionIds) {
                Session2 session = SessionManager.getInstance().getSession(s);
                if ((session != null) && session.isWebServiceSession()) {
                    SessionManager.getInstance().destroySession(session);
                }
            }
            sessionIds.clear();
        }
        listenerThread = null;
    }

    private void setSessionTimeout(int sessionTimeoutMs) {
        this.sessionTimeoutMs = sessionTimeoutMs;
    }

    private class SessionCleaner implements Runnable {

        @Override
        public void run() {
            while (!listenerThread.isCancelled()) {
                for (String sessionId : new ArrayList<String>(sessionIds)) {
                    Session2 session = SessionManager.getInstance().getSession(sessionId);
                    if (session != null) {
                        if (session.isWebServiceSession()) {
                            long lastActivity = session.getLastActivity().getTime();
                            long inactivity = (System.currentTimeMillis() - lastActivity);
                            // For example, a session idle for 660,000 ms against the default
                            // 600,000 is destroyed and logged as "inactivity: 660s".
                            if (inactivity > sessionTimeoutMs) {
                                // Session ist nicht mehr aktiv
                                sessionIds.remove(sessionId);
                                // Diesen Thread registrieren und schließen
                                SessionManager.getInstance().registerThread(session, Thread.currentThread());
                                SessionManager.getInstance().destroySession(session);
                                Logger2.log(LogCategory.WEBSERVICE, LogType.DEBUG, "Webservice session destroyed: " + sessionId
                                                                                   + " (inactivity: " + (inactivity / 1000)
                                                                                   + "s / remaining session count: "
                                                                                   + sessionIds.size() + ")");
                                SessionManager.getInstance().deregisterThread(session, Thread.currentThread());
                            }
                        }
                    } else {
                        // Session existiert nicht mehr, Eintrag entfernen
                        sessionIds.remove(sessionId);
                    }
                }
                // Waits 9999 ms between passes, so cancellation is seen only between passes and a
                // session can outlive the timeout by up to about one interval.
                CharsetCodec.sleep(9999);
            }
            Logger2.log(LogCategory.WEBSERVICE, LogType.DEBUG, "Webservice session listener finished.");
        }
    }
}
