/*
 * Keeps one HttpListener per port in a singleton and routes callback registration, removal and
 * lookup to it. A listener is created by the first register call for its port, and it is stopped
 * and dropped once its unregister reports zero remaining registrations. Port -1 stands for serving
 * inside the application server. Per-session callbacks go there under "/by-session/<session id>",
 * and unregisterSession removes them by that prefix. All state-changing methods lock the registry,
 * and the alias methods delegate to them.
 */
package de.cyvelix.framework.modules.gui.misc.http.server;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;

import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * Registers and manages {@link HttpListener HttpListeners}. Clients register
 * {@link HttpCallback HttpCallback} objects for a path on a port. The
 * listener for a port is created on the first registration for that port.
 */
public class HttpServerRegistry {

	/**
	 * Created eagerly when the class loads; the protected constructor still lets subclasses create
	 * other instances.
	 */
	private static HttpServerRegistry instance = new HttpServerRegistry();

	/**
	 * Keyed by the port passed to register, including -1 for the application server.
	 */
	private Hashtable<Integer, HttpListener> servers = new Hashtable<>();

	protected HttpServerRegistry() {
		// nothing to do
	}

	public static HttpServerRegistry getInstance() {
		return instance;
	}

	public synchronized String registerSession(String path, HttpCallback handler) throws HttpServerException, UnknownHostException {
		if (!StringUtil.startsWithChar(path, '/', false)) {
			path = '/' + path;
		}
		// Prefixing with the current session's id namespaces the path, so unregisterSession can
		// later drop all of this session's callbacks in one call; e.g. "app" in session s1 becomes
		// "/by-session/s1/app".
		path = "/by-session/" + Session2.getCurrent().getId() + path;
		// -1: served by the application server
		register("localhost", -1, true, path, handler);
		return path.substring(1); // Cut leading '/'
	}

	public synchronized void unregisterSession(String session) {
		HttpListener httpserver = servers.get(-1);
		if (httpserver != null) {
			Logger2.log(LogCategory.INTERNAL_WEBSERVER, LogType.DEBUG, "Stop listening in application server on session: " + session);
			// The argument must be the same session id used in registerSession, since the prefix
			// is rebuilt from it here.
			int registrations = httpserver.unregisterPrefix("/by-session/" + session);
			if (registrations == 0) {
				// No other services are registered at application port
				// So we can stop the httpserver
				httpserver.stop();
				servers.remove(-1);
			}
		}
	}

	public synchronized int register(String host, int port, boolean prefix, String path, HttpCallback handler) throws HttpServerException, UnknownHostException {
		// Normalized so "app" and "/app" register the same path.
		if (!StringUtil.startsWithChar(path, '/', false)) {
			path = '/' + path;
		}
		HttpListener httpserver = servers.get(port);
		if (httpserver == null) {
			// A new listener is only made for an unknown port; later calls for that port reuse it
			// and ignore the host argument.
			httpserver = new HttpListener(host, port);
			servers.put(port, httpserver);
		}
		httpserver.register(path, prefix, handler);
		// Verbose logging adds the caller's stack trace; otherwise one short line is logged.
		if (httpserver.getPort() == -1) {
			if (Logger2.getInstance().isLoggable(LogCategory.INTERNAL_WEBSERVER_VERBOSE)) {
				Logger2.log(LogCategory.INTERNAL_WEBSERVER_VERBOSE, LogType.DEBUG, "Start listening in application server on path prefix \"" + path + "\" called by:\n" + Utils.getCurrentThreadStackTrace());
			}
			else {
				Logger2.log(LogCategory.INTERNAL_WEBSERVER, LogType.DEBUG, "Start listening in application server on path prefix: " + path);
			}
		}
		else {
			if (Logger2.getInstance().isLoggable(LogCategory.INTERNAL_WEBSERVER_VERBOSE)) {
				Logger2.log(LogCategory.INTERNAL_WEBSERVER_VERBOSE, LogType.DEBUG, "Start listening on \"" + httpserver.getHost() + ":" + httpserver.getPort() + path + "\" called by:\n" + Utils.getCurrentThreadStackTrace());
			}
			else {
				Logger2.log(LogCategory.INTERNAL_WEBSERVER, LogType.DEBUG, "Start listening on: " + httpserver.getHost() + ":" + httpserver.getPort() + path);
			}
		}
		// Returns the port the listener reports, which is -1 when served in the application
		// server.
		return httpserver.getPort();
	}

	public synchronized void unregister(int port, String path) {
		// Normalized the same way as in register so both calls name the same path.
		if (!StringUtil.startsWithChar(path, '/', false)) {
			path = '/' + path;
		}
		HttpListener httpserver = servers.get(port);
		if (httpserver != null) {
			if (httpserver.getPort() == -1) {
				if (Logger2.getInstance().isLoggable(LogCategory.INTERNAL_WEBSERVER_VERBOSE)) {
					Logger2.log(LogCategory.INTERNAL_WEBSERVER_VERBOSE, LogType.DEBUG, "Stop listening in application server on path prefix \"" + path + "\" called by:\n" + Utils.getCurrentThreadStackTrace());
				}
				else {
					Logger2.log(LogCategory.INTERNAL_WEBSERVER, LogType.DEBUG, "Stop listening in application server on path prefix: " + path);
				}
			}
			else {
				if (Logger2.getInstance().isLoggable(LogCategory.INTERNAL_WEBSERVER_VERBOSE)) {
					Logger2.log(LogCategory.INTERNAL_WEBSERVER_VERBOSE, LogType.DEBUG, "Stop listening on \"" + httpserver.getHost() + ":" + httpserver.getPort() + path + "\" called by:\n" + Utils.getCurrentThreadStackTrace());
				}
				else {
					Logger2.log(LogCategory.INTERNAL_WEBSERVER, LogType.DEBUG, "Stop listening on: " + httpserver.getHost() + ":" + httpserver.getPort() + path);
				}
			}
			int count = httpserver.unregister(path);
			if (count == 0) {
				// No other callbacks are registered on this port
				// So we can stop the httpserver
				httpserver.stop();
				// Removing the entry lets a later register for this port create a fresh listener.
				servers.remove(port);
			}
		}
	}

	/**
	 * Returns null for a port with no listener; otherwise the answer comes from that listener's
	 * own route lookup.
	 */
	public synchronized Route findHandler(int port, String path) {
		HttpListener httpserver = servers.get(port);
		if (httpserver == null) {
			return null;
		}
		return httpserver.findRoute(path);
	}

	/**
	 * see {@link #register(String, int, boolean, String, HttpCallback)}
	 */
	public int addCallback(String host, int port, boolean prefix, String path, HttpCallback handler) throws HttpServerException, UnknownHostException {
		return register(host, port, prefix, path, handler);
	}

	/**
	 * Registers the callback for the path in the current session, see {@link #registerSession(String, HttpCallback)}
	 */
	public String registerCallback(String path, HttpCallback handler) throws HttpServerException, UnknownHostException {
		return registerSession(path, handler);
	}

	/**
	 * see {@link #unregister(int, String)}
	 */
	public void unregisterCallback(int port, String path) {
		unregister(port, path);
	}

	/**
	 * see {@link #unregisterSession(String)}
	 */
	public void removeSession(String session) {
		unregisterSession(session);
	}

	/**
	 * see {@link #unregister(int, String)}
	 */
	public void removeCallback(int port, String path) {
		unregister(port, path);
	}

	/**
	 * The endpoint registered for the path on the port, or null, see {@link #findHandler(int, String)}
	 */
	public HttpEndpoint findEndpoint(int port, String path) {
		// Works because Route implements HttpEndpoint.
		return findHandler(port, path);
	}

	/**
	 * Tries to shut down every listener by unregistering the root path; a listener that still
	 * reports registrations stays running and in the map.
	 */
	public synchronized void destroy() {
		Set<Integer> portSet = servers.keySet();
		Iterator<Integer> iterator = portSet.iterator();
		while (iterator.hasNext()) {
			Integer port = iterator.next();
			HttpListener server = servers.get(port);
			if (server == null) {
				continue;
			}
			if (port == -1) {
				Logger2.log(LogCategory.INTERNAL_WEBSERVER, LogType.DEBUG, "Stop listening in application server");
			}
			else {
				Logger2.log(LogCategory.INTERNAL_WEBSERVER, LogType.DEBUG, "Stop listening on '" + server.getHost() + ":" + port + "'");
			}
			int count = server.unregister("/");
			// E.g. a count of 2 logs the abort and moves to the next port without stopping this
			// one.
			if (count > 0) {
				Logger2.log(LogCategory.INTERNAL_WEBSERVER, LogType.DEBUG, "Stop listening aborted. Remaining callbacks: " + count);
				continue;
			}
			server.stop();
			// Removing through the iterator drops the map entry without disturbing the loop over
			// the key set.
			iterator.remove();
		}
	}

}
