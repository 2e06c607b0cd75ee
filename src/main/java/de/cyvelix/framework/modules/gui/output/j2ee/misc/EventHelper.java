package de.cyvelix.framework.modules.gui.output.j2ee.misc;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpUtil;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.ServletUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Verwaltet statische Verbindungen pro Root-Window einer Session, die blockierend auf ein Signal warten und dieses
 * anschließend an den Client zurückschreiben.
 */
public class EventHelper {

    /**
     * Server-Thread, der die statische Verbindung bedient und auf ein Signal wartet.
     */
    private Thread thread;

    /**
     * Signal, das an den Client zurückgeschrieben wird.
     */
    private Character signal;

    /**
     * Konstruktor
     */
    private EventHelper() {
        // The waiting thread is captured here because its Thread object is the monitor that
        // serve() waits on and sendSignalToConnection() notifies.
        thread = Thread.currentThread();
        signal = null;
    }

    /**
     * Erzeugt eine {@link EventHelper}-Instanz für ein bestimmtes Root-Window, fügt sie zur Liste aller offenen
     * {@link EventHelper}-Instanzen der Session hinzu und wartet, bis ein Signal eingeht.
     * <p>
     * ACHTUNG: Diese Methode blockiert, solange noch kein Signal eingegangen ist!
     * </p>
     *
     * @param session          Session der statischen Verbindung
     * @param rootWindowId     ID des Root-Windows, für das die statische Verbindung gilt
     * @param getRequest       aktuelle Servlet-Anfrage
     * @param postResponse     aktuelle Servlet-Antwort
     */
    public static void serve(Session2 session, String rootWindowId, HttpServletRequest getRequest,
                             HttpServletResponse postResponse) {
        // Nothing is written to the response in Swing mode or for an inactive session, and no
        // connection is registered.
        if (SwingOutputHandler.isSwingActive() || !session.isActive()) {
            return;
        }
        logDebug("New static connection for root window " + rootWindowId);
        EventHelper eventHelper = new EventHelper();
        try {
            // The request body is closed before blocking, because the thread may hold this
            // connection for up to three minutes.
            ServletUtil.setHtmlNoCacheHeaders(postResponse);
            // Eingabestrom des Requests schließen
            getRequest.getInputStream().close();
            // Warten, bis der Benutzer auf der Client-Seite eine Antwort gibt
            Map<String, EventHelper> eventHelpers;
            // The session lock makes creating and storing the map atomic, so two concurrent
            // connections of one session share one map instead of each storing its own.
            synchronized (session) {
                eventHelpers = (Map<String, EventHelper>)session.getAttribute("STATIC_CONNECTION");
                if (eventHelpers == null) {
                    eventHelpers = new LinkedHashMap<>();
                    session.setAttribute("STATIC_CONNECTION", eventHelpers);
                }
                synchronized (eventHelpers) {
                    // There is one entry per root window, so a new connection for the same
                    // rootWindowId replaces the earlier helper in the map.
                    eventHelpers.put(rootWindowId, eventHelper);
                } // synchronized (eventHelpers)
                logDebug("Sleeping for root window " + rootWindowId + "...");
                logDebug("Number of static connections for this session: " + eventHelpers.size());
            }
            // The signal is re-checked after every wake-up, so a wake-up without a signal goes
            // back to waiting.
            while (eventHelper.signal == null) { // solange die Methode `sendSignal(Session2, String, char)` dafür sorgt!
                synchronized (Thread.currentThread()) {
                    if (eventHelper.signal != null) {
                        break;
                    }
                    try {
                        long waitSinceTs = System.currentTimeMillis();
                        // The wait is 3 * 60 * 1000 = 180000 ms. Waiting on the thread's own
                        // monitor matches the notifyAll in sendSignalToConnection().
                        Thread.currentThread().wait(3 * 60 * 1000); // max. 3 Minuten auf ein ausstehendes Ereignis warten
                        // The threshold is 179000 ms, one second below the wait time, so a
                        // timed-out wait counts even if the timer returns slightly early. A
                        // shorter wake-up without a signal keeps looping.
                        if ((eventHelper.signal == null) && (System.currentTimeMillis() - waitSinceTs >= 179 * 1000)) {
                            // Es wurde ein Timeout verursacht, weil zu lange keine Antwort vom User eingegangen ist!
                            eventHelper.signal = 'p'; // 'p'roblem -> Timeout
                        }
                    } catch (InterruptedException e) {
                        logDebug("Static connection thread interrupted for root window " + rootWindowId);
                        // An interrupt ends the wait with 'n', and that signal is still written
                        // back below.
                        eventHelper.signal = 'n'; // 'n'ein, Verarbeitung abgebrochen
                        break;
                    }
                }
            }
            // Signal an den Client zurückschreiben
            synchronized (session) {
                // The response is written while holding the session lock, so sendSignal() and
                // isStaticConnectionThread() see the entry until it is removed.
                try {
                    ServletOutputStream out = postResponse.getOutputStream();
                    logDebug("Writing back for root window " + rootWindowId + ": " + eventHelper.signal);
                    out.write(eventHelper.signal);
                    out.flush();
                    out.close();
                } finally {
                    // The entry is removed even when writing fails, so a dead connection never
                    // stays in the session map.
                    eventHelpers.remove(rootWindowId, eventHelper);
                    logDebug("Number of static connections for this session: " + eventHelpers.size());
                }
            } // synchronized (session)
        } catch (Throwable e) {
            // A client that closed the socket early is logged as a short debug message instead of
            // a full exception.
            if (HttpUtil.isClientAbort(e)) {
                Logger2.log(LogCategory.J2EE_AJAX, LogType.DEBUG, "browser closed response output stream socket prematurely.");
            } else {
                Logger2.logException(LogCategory.J2EE_AJAX, LogType.DEBUG, e);
            }
        } finally {
            logDebug("Static connection finished for root window " + rootWindowId);
        }
    }

    /**
     * Hilfsmethode, um festzustellen, ob der angegebene Thread eine statische Verbindung der Session bedient.
     *
     * @param session Session der statischen Verbindungen
     * @param thread  zu prüfender Thread
     * @return true, wenn der Thread zu einer statischen Verbindung dieser Session gehört
     */
    public static boolean isStaticConnectionThread(Session2 session, Thread thread) {
        if (SwingOutputHandler.isSwingActive()) {
            return false;
        }
        synchronized (session) {
            Map<String, EventHelper> eventHelpers = (Map<String, EventHelper>)session.getAttribute("STATIC_CONNECTION");
            if (eventHelpers != null) {
                synchronized (eventHelpers) {
                    // Threads are compared by identity against the thread captured in each
                    // helper's constructor.
                    return eventHelpers.values().stream().anyMatch(h -> h.thread == thread);
                }
            }
        }
        return false;
    }

    /**
     * Sendet das entsprechende Signal an denjenigen (oder an alle) statischen Reply-Thread, um ihn fortzusetzen.
     *
     * @param session      aktuelle Session mit den statischen Reply-Threads
     * @param rootWindowId ID eines bestimmten Root-Windows oder <i>null</i>, wenn alle statischen Connections dieser
     *                     Session gemeint sind.
     * @param signalChar   zu sendendes Signal: [<b>y</b>]es, [<b>n</b>]o, [<b>f</b>]ail or [<b>p</b>]roblem
     */
    private static void sendSignal(Session2 session, String rootWindowId, char signalChar) {
        synchronized (session) {
            Map<String, EventHelper> eventHelpers = (Map<String, EventHelper>)session.getAttribute("STATIC_CONNECTION");
            if (eventHelpers != null) {
                synchronized (eventHelpers) {
                    if (rootWindowId == null) {
                        // With a null rootWindowId, every connection of the session is signalled,
                        // iterating over a copy of the map.
                        Map<String, EventHelper> workingHelpers = new LinkedHashMap<>(eventHelpers);
                        for (Map.Entry<String, EventHelper> helper : workingHelpers.entrySet()) {
                            sendSignalToConnection(helper.getValue(), helper.getKey(), signalChar);
                        }
                    } else {
                        EventHelper eventHelper = eventHelpers.get(rootWindowId);
                        if (eventHelper != null) {
                            sendSignalToConnection(eventHelper, rootWindowId, signalChar);
                        }
                    }
                }
            }
        } // synchronized (session)
    }

    /**
     * Eine interne Hilfsmethode, um das entsprechende Signal an den spezifischen statischen Reply Thread zu senden und
     * die Threadausführung fortzusetzen.
     *
     * @param eventHelper  aktueller EventHelper zum Root-Window aus dem {@link #sendSignal(Session2, String, char)}
     *                     Aufruf
     * @param rootWindowId ID des Root-Windows
     * @param signalChar   zu sendendes Signal: [<b>y</b>]es, [<b>n</b>]o, [<b>f</b>]ail or [<b>p</b>]roblem
     */
    private static void sendSignalToConnection(EventHelper eventHelper, String rootWindowId, char signalChar) {
        String debugExt = (rootWindowId != null) ? " for root window " + rootWindowId : "";
        // The log line uses only the thread id, so it works for an empty rootWindowId as well.
        logDebug("Sending '" + signalChar + "' to static connection thread " + eventHelper.thread.getId() + debugExt);
        // Signal setzen und den wartenden Thread wecken
        eventHelper.signal = signalChar;
        // notifyAll requires owning the thread's monitor; without this block it throws
        // IllegalMonitorStateException.
        synchronized (eventHelper.thread) {
            eventHelper.thread.notifyAll();
        }
    }

    /**
     * Sendet der statischen Verbindung des angegebenen Root-Windows ein YES-Signal.
     *
     * @param session      Session der statischen Verbindung
     * @param rootWindowId ID des Root-Windows oder <i>null</i> für alle statischen Verbindungen der Session
     */
    public static void confirm(Session2 session, String rootWindowId) {
        if (SwingOutputHandler.isSwingActive()) {
            return;
        }
        if (session != null) {
            sendSignal(session, rootWindowId, 'y');
        }
    }

    /**
     * Wie {@link #confirm(Session2, String)} für alle statischen Threads dieser Session.
     *
     * @param session Session, in welcher alle Threads stehen
     */
    public static void confirmAll(Session2 session) {
        confirm(session, null);
    }

    /**
     * Sendet in der aktuellen Session ein YES-Signal an die statische Verbindung des Fensters, zu dem das angegebene
     * Control gehört.
     *
     * @param ctrl Control, dessen Fenster-ID verwendet wird; bei <i>null</i> wird eine leere ID verwendet
     */
    public static void confirmForControl(AbstractGuiControl ctrl) {
        if (SwingOutputHandler.isSwingActive()) {
            return;
        }
        Session2 session = Session2.getCurrent();
        // Static connections are only registered for server sessions, so other sessions are
        // skipped.
        if ((session != null) && (session.isServerSession())) { // nur Server-Session macht hier Sinn
            // A null control yields the empty ID, which is looked up like any other key and does
            // not mean "all connections".
            String ownerWindowId = (ctrl != null) ? ctrl.getOwnerWindowId() : "";
            sendSignal(session, ownerWindowId, 'y');
        }
    }

    /**
     * Sendet allen statischen Verbindungen der aktuellen Session ein YES-Signal.
     *
     * @see #confirm(Session2, String)
     */
    public static void confirmCurrent() {
        if (SwingOutputHandler.isSwingActive()) {
            return;
        }
        // Session2.getCurrent() may be null here; confirm() then does nothing.
        confirmAll(Session2.getCurrent());
    }

    /**
     * Sendet der statischen Verbindung des angegebenen Root-Windows ein NO-Signal.
     *
     * @param session      Session der statischen Verbindung
     * @param rootWindowId ID des Root-Windows oder <i>null</i> für alle statischen Verbindungen der Session
     */
    public static void reject(Session2 session, String rootWindowId) {
        if (SwingOutputHandler.isSwingActive()) {
            return;
        }
        if (session != null) {
            sendSignal(session, rootWindowId, 'n');
        }
    }

    /**
     * Sendet der statischen Verbindung des angegebenen Root-Windows ein FAIL-Signal.
     *
     * @param session      Session der statischen Verbindung
     * @param rootWindowId ID des Root-Windows oder <i>null</i> für alle statischen Verbindungen der Session
     */
    public static void fail(Session2 session, String rootWindowId) {
        if (SwingOutputHandler.isSwingActive()) {
            return;
        }
        if (session != null) {
            sendSignal(session, rootWindowId, 'f');
        }
    }

    /**
     * interne Hilfsmethode zum Loggen einer Debug-Meldung
     *
     * @param message Debug-Meldung
     */
    private static void logDebug(String message) {
        Logger2.log(LogCategory.J2EE_STATIC_CONNECTIONS, LogType.DEBUG, message);
    }


}
