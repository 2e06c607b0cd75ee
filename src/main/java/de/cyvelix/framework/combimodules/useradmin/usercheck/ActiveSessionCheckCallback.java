/*
 * An HTTP heartbeat endpoint: every request whose "mode" parameter asks for it restarts a
 * 65-second countdown for the given user name, the current session, or both. If no further request
 * arrives before a countdown ends, the scheduled task logs the user out or destroys the session.
 * The pending tasks live in two static maps shared by all instances, so a later request can find
 * and cancel the task an earlier one scheduled. Each cycle runs cancel, then schedule, then the
 * task removes its own entry when it fires.
 */
package de.cyvelix.framework.combimodules.useradmin.usercheck;

import de.cyvelix.framework.combimodules.useradmin.login.UserLoginManager;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.misc.ContentTypes;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpCallback;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpCallbackResult;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpResponse;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.Session2;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ActiveSessionCheckCallback implements HttpCallback {

    /**
     * Each alias is matched against the "mode" request parameter; NONE, an unknown value or a
     * missing parameter matches neither branch in serve, so nothing is scheduled.
     */
    public enum SessionCheckMode {
        USER_ID("userId"),
        SESSION("session"),
        BOTH("both"),
        NONE("none");

        String alias;

        SessionCheckMode(String alias) {
            this.alias = alias;
        }

        public String getAlias() {
            return alias;
        }
    }

    /**
     * Each key holds only its latest pending task, because a new schedule overwrites the entry;
     * entries are removed only by the task itself when it runs.
     */
    static Map<String, Future<?>> userDisconnectTasks = new ConcurrentHashMap<>();
    static Map<Session2, Future<?>> sessionDestroyTasks = new ConcurrentHashMap<>();
    private final ScheduledExecutorService userScheduler = Executors.newScheduledThreadPool(10);
    private final ScheduledExecutorService sessionScheduler = Executors.newScheduledThreadPool(10);
    /**
     * A request at t=0 sets the deadline to t=65; another at t=30 cancels that task and moves the
     * deadline to t=95.
     */
    private final int disconnectDelaySeconds = 65; // Wartezeit in Sekunden, bevor Benutzer bzw. Session getrennt werden


    @Override
    public HttpCallbackResult serve(HttpRequest httpRequest, HttpResponse response) {
        response.setHeader("Content-Type", ContentTypes.withCharset("text/html", ContentTypes.Charset.UTF8));
        String mode = httpRequest.getParameter("mode");

        // The alias is the receiver of equals, so a null mode simply fails both tests instead of
        // throwing.
        if (SessionCheckMode.BOTH.getAlias().equals(mode) || SessionCheckMode.USER_ID.getAlias().equals(mode)) {
            // Verbindung des Benutzers prüfen
            String userName = httpRequest.getParameter("userId");
            if (userName != null) {
                Logger2.log(LogCategory.FRAMEWORK, LogType.DEBUG, String.format("Connected username: %s", userName));
                // The old task must be cancelled before its future is overwritten in the map;
                // otherwise it could no longer be reached and would still fire at its first
                // deadline.
                if (userDisconnectTasks.get(userName) != null) {
                    cancelUserDisconnect(userName);
                }
                scheduleUserDisconnect(userName);
            }
        }
        if (SessionCheckMode.BOTH.getAlias().equals(mode) || SessionCheckMode.SESSION.getAlias().equals(mode)) {
            // Inaktive Session prüfen
            Session2 session = Session2.getCurrentSession();
            if (session != null) {
                Logger2.log(LogCategory.FRAMEWORK, LogType.DEBUG, String.format("Session with Id \"%s\" is scheduled to be destroyed after closing browser tab", session.getId()));
                if (sessionDestroyTasks.get(session) != null) {
                    cancelSessionDestroy(session);
                }
                scheduleSessionDestroy(session);
            }
        }

        // The body stays empty; only the Content-Type header is set.
        return HttpCallbackResult.PROCESSING_FINISHED;
    }

    void cancelUserDisconnect(String userName) {
        // Passing false means a task that is already running is left to finish and is not
        // interrupted.
        userDisconnectTasks.get(userName).cancel(false);
    }

    void scheduleUserDisconnect(String userName) {
        // The lambda captures only the user name, so the sessions are looked up when the task
        // fires, not when it is scheduled.
        ScheduledFuture scheduledFuture = userScheduler.schedule(() -> {
            disconnectUser(userName);
        }, disconnectDelaySeconds, TimeUnit.SECONDS);
        userDisconnectTasks.put(userName, scheduledFuture);
    }

    void scheduleSessionDestroy(Session2 session) {
        ScheduledFuture future = sessionScheduler.schedule(() -> {
            destroySession(session);
        }, disconnectDelaySeconds, TimeUnit.SECONDS);
        sessionDestroyTasks.put(session, future);
    }

    void cancelSessionDestroy(Session2 session) {
        sessionDestroyTasks.get(session).cancel(false);
    }

    void disconnectUser(String userName) {
        Logger2.log(LogCategory.FRAMEWORK, LogType.DEBUG, String.format("Disconnecting username: %s", userName));
        long start = System.currentTimeMillis();
        Logger2.log(LogCategory.FRAMEWORK, LogType.DEBUG, String.format("Active user count: %d", UserLoginManager.getInstance().getSessionCount()));
        final Set<Session2> sessionSet = UserLoginManager.getInstance().getSessions(userName);
        // A null or empty set means the user has no login to end, so nothing happens except
        // removing the map entry.
        if (sessionSet != null && sessionSet.size() > 0) {
            // Session schließen
            AbstractApplication.getCurrentApplication().onSessionLogout(sessionSet.iterator().next());
            Logger2.log(LogCategory.FRAMEWORK, LogType.DEBUG, String.format("Active user count: %d", UserLoginManager.getInstance().getSessionCount()));
            Logger2.log(LogCategory.FRAMEWORK, LogType.DEBUG, String.format("Disconnecting username: %s, time elapsed: %d", userName, System.currentTimeMillis() - start));
        }
        // This line runs on both paths, so the entry disappears even when no session was found.
        userDisconnectTasks.remove(userName);
    }

    void destroySession(Session2 session) {
        // Both branches remove the map entry; only a session the application still reports as
        // valid is destroyed.
        if (AbstractApplication.getCurrentApplication().isSessionValid(session)) {
            Logger2.log(LogCategory.FRAMEWORK, LogType.DEBUG, String.format("Destroying session with Id: %s", session.getId()));
            SessionManager.getInstance().destroySession(session);
            sessionDestroyTasks.remove(session);
            Logger2.log(LogCategory.FRAMEWORK, LogType.DEBUG, String.format("New Consuming License session count: %d", SessionManager.getInstance().countActiveSessions()));
        } else {
            sessionDestroyTasks.remove(session);
            Logger2.log(LogCategory.FRAMEWORK, LogType.DEBUG, String.format("Destroying session with Id: %s is not allowed", session.getId()));
        }
    }

}
