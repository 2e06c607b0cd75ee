/*
 * Runs one shared HTTP endpoint "/token" that receives OAuth redirects and passes each to the
 * callback registered under its state value. The endpoint and the state-to-callback map are
 * static, so every instance shares them: start creates the endpoint only when none exists, and
 * stop drops the registrations of all clients before shutting it down. A client registers a
 * callback under its state; the redirect then hands the code to handleCode at most once, and the
 * callback's closeWindow writes the browser reply inside a short-lived endpoint session.
 */
package de.cyvelix.util.msoauth;

import de.cyvelix.framework.modules.gui.misc.endpoint.SecureStartAuth;
import de.cyvelix.framework.modules.gui.misc.endpoint.ServiceEndpoint;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpCallbackResult;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpResponse;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionType;
import de.cyvelix.util.ServletUtil;
import de.cyvelix.util.StringUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Klasse, die einen gemeinsamen Endpunkt "/token" anlegt zum Empfangen der Rücksprünge mit dem Authorisierungscode
 * und diesen an die registrierten Callbacks weiterreicht.
 */
public class TokenCallbackServer {
    /**
     * Null while no endpoint runs; set by start and reset to null by stop.
     */
    private static ServiceEndpoint endpoint;
    /**
     * Maps each state value to its callback; registering again under the same state replaces the
     * earlier callback.
     */
    private static Map<String, AuthCodeCallback> callbacks = Collections.synchronizedMap(new HashMap<>());

    private LogCategory logger;

    public TokenCallbackServer(LogCategory logger) {
        this.logger = logger;
    }

    /**
     * Ensures that the callback endpoint was started.
     */
    public synchronized void start() {
        // A second client reuses the running endpoint instead of creating another one.
        if (endpoint != null) {
            return;
        }
        // start on /token endpoint
        endpoint = ServiceEndpoint.create("/token", true, (HttpRequest request, HttpResponse response) -> {
            logDebug(request.getRequestInfo());
            Properties parameters = ServletUtil.mapToProperties(request.getParameterMap());
            logDebug(parameters.toString());
            String state = parameters.getProperty("state");
            String code = parameters.getProperty("code");
            AuthCodeCallback callback;
            // Without a state nothing can be matched, so no callback is found and no closeWindow
            // reply is written.
            if (StringUtil.allNonEmpty(state)) {
                // Looked up before completeCallback removes the entry, so this local reference
                // still allows closeWindow afterwards; if the code is empty, the callback stays
                // registered and only closeWindow runs.
                callback = findCallback(state);
                if (StringUtil.allNonEmpty(code)) {
                    logDebug("Received code");
                    // handleCode runs synchronously in this request; in MSOauthClient it fetches
                    // the tokens and may call stop before the window reply is written.
                    completeCallback(state, code);
                }
            } else {
                callback = null;
            }
            runInSession(request, new SessionTask() {
                @Override
                public void execute(Session2 session) throws Throwable {
                    if (callback != null) {
                        callback.closeWindow(response);
                    }
                }

                @Override
                public void onError(Throwable t) {
                    Logger2.log(logger, LogType.ERROR, t.getMessage());
                }
            });
            return HttpCallbackResult.PROCESSING_FINISHED;
        });
        endpoint.start();
    }

    /**
     * Stops this service endpoint.
     */
    public synchronized void stop() {
        if (endpoint != null) {
            // Clears the callbacks of every client, not only those of this instance.
            callbacks.clear();
            endpoint.stop();
            endpoint = null;
        }
    }

    public void registerCallback(String state, AuthCodeCallback callback) {
        callbacks.put(state, callback);
    }

    private AuthCodeCallback findCallback(String state) {
        return callbacks.get(state);
    }

    private void completeCallback(String state, String code) {
        // Removing the entry makes each state single-use: a repeated redirect with the same state
        // logs an error instead of calling handleCode again.
        AuthCodeCallback callback = callbacks.remove(state);
        if (callback == null) {
            Logger2.log(logger, LogType.ERROR, "OAuth2: No callback found for state " + state);
        } else {
            callback.handleCode(code);
        }
    }

    protected void runInSession(HttpRequest request, SessionTask task) {
        // The task runs on its own thread with a newly opened ENDPOINT session; join blocks the
        // request handler until it finishes, so the reply is written before PROCESSING_FINISHED is
        // returned.
        ExecutionResult thread = new ExecutionResult("OAuth2 token session thread", 5, () -> {
            Session2 session = null;
            try {
                session = SecureStartAuth.openSession(SessionType.ENDPOINT);

                task.execute(session);
            } catch (Throwable t) {
                task.onError(t);
                return;
            } finally {
                // Session stays null if openSession threw, so only a session that was actually
                // opened is destroyed.
                if (session != null) {
                    SessionManager.getInstance().destroySession(session);
                }
            }
        });
        thread.start();
        thread.join();
    }

    private void logDebug(String message) {
        Logger2.log(logger, LogType.DEBUG, message);
    }

    /**
     * execute receives the open session; any Throwable from opening the session or from execute
     * goes to onError.
     */
    public interface SessionTask {
        void execute(Session2 session) throws Throwable;

        void onError(Throwable t);
    }
}
