/*
 * Serves HTTP requests from a ServerSocket: a background thread accepts connections and hands each
 * one to its own task. That task parses the request line, headers and query string, then
 * dispatches to the route whose path is the longest matching prefix. The port mode is fixed at
 * construction: -1 opens no socket, -2 binds the first free port from 4096 upward, and any other
 * value binds that port. The route map is shared between registration calls and request threads.
 * stop closes the socket, which ends the accept loop.
 */
package de.cyvelix.framework.modules.gui.misc.http.server;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionTask;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

class HttpListener {
	/**
	 * Set once the port mode has been applied; stop clears it, so a second stop does nothing.
	 */
	private boolean initialized = false;

	private String host;
	/**
	 * Keeps the mode value (-1, -2 or a port), while port holds the port actually in use, which is
	 * also -1 in application-port mode.
	 */
	private int requestedPort;
	private int port;
	private ServerSocket serverSocket;
	private ExecutionResult thread;

	/**
	 * Keys are sorted in descending order, and findRoute returns the first pattern that is a
	 * prefix of the uri. All matching patterns are prefixes of one another, so the longest comes
	 * first; for example, "/api/users/5" sees "/api/users" before "/api" before "/".
	 */
	private Map<String, Route> routes = Collections.synchronizedMap(new TreeMap<String, Route>(new Comparator() {
		@Override
		public int compare(Object o1, Object o2) {
			return compareStrings((String)o1, (String)o2);
		}

		public int compareStrings(String s1, String s2) {
			// Reverse order, so a longer path comes before a shorter path that is its prefix
			return s2.compareTo(s1);
		}
	}));

	public HttpListener(String host, int port) throws UnknownHostException, HttpServerException {
		this.host = host;
		this.requestedPort = port;
		initialize();
	}

	private void initialize() throws HttpServerException, UnknownHostException {
		if (initialized) {
			return;
		}
		// -1: requests are served by the application server, no own socket
		if (requestedPort == -1) {
			useApplicationPort();
		}
		else {
			final int portToUse;
			// -2: pick a free port
			if (requestedPort == -2) {
				portToUse = findFreePort();
			}
			else {
				portToUse = requestedPort;
			}
			openServerSocket(portToUse);
		}
		initialized = true;
	}

	private void useApplicationPort() {
		this.port = requestedPort;
	}

	private void openServerSocket(int portToUse) throws UnknownHostException, HttpServerException {
		port = portToUse;
		final InetAddress bindAddress = InetAddress.getByName(host);
		try {
			// The backlog of 4096 bounds the connections queued while the accept thread is busy.
			serverSocket = new ServerSocket(port, 4096, bindAddress);
		}
		catch (IOException e) {
			throw new HttpServerException("Error opening port: " + port + ", Message: " + e.getMessage());
		}
		Runnable runner = new Runnable() {
			@Override
			public void run() {
				// The loop ends once stop closes and clears the socket; any other per-connection
				// failure is logged, and accepting continues.
				while (serverSocket != null && !serverSocket.isClosed()) {
					try {
						final Socket clientSocket;
						try {
							clientSocket = serverSocket.accept();
						}
						catch (SocketException e) {
							// Expected when the server socket has been closed by stop()
							if (serverSocket == null || serverSocket.isClosed()) {
								return;
							}
							else {
								throw e;
							}
						}
						// Only schedules the work, so a slow request does not block further
						// accepts.
						handleConnection(clientSocket);
					}
					catch (IOException e) {
						if (HttpUtil.isClientAbort(e)) {
							Logger2.log(LogCategory.INTERNAL_WEBSERVER, LogType.DEBUG, "> Client aborted");
						}
						else {
							Logger2.logException(LogCategory.INTERNAL_WEBSERVER, LogType.ERROR, e);
						}
					}
				}
			}
		};
		thread = new ExecutionResult("Http Server Thread", 5, runner);
		thread.start();
	}

	private void handleConnection(Socket clientSocket) {
		ExecutionTask task = new ExecutionTask() {
			@Override
			public void run(ExecutionResult executionResult) {
				try {
					// Read request line
					InputStream socketInputStream = clientSocket.getInputStream();
					// The request line must be consumed before the headers because both come from
					// the same stream.
					String requestLine = HttpUtil.readLine(socketInputStream);
					String method = HttpUtil.parseRequestMethod(requestLine);

					if (!method.equals("GET") && !method.equals("PUT") && !method.equals("POST") && !method.equals("DELETE") && !method.equals(
							"OPTIONS") && !method.equals("HEAD")) {
						// Ignore unknown HTTP method
						return;
					}

					String uri = HttpUtil.parseRequestPath(requestLine);
					// This applies to the whole uri, query included: "/a/../b?t=1:2" becomes
					// "/a//b?t=12".
					uri = uri.replace("..", "");
					uri = uri.replace(":", "");
					if (!StringUtil.startsWithChar(uri, '/', false)) {
						uri = "/" + uri;
					}
					Logger2.log(LogCategory.INTERNAL_WEBSERVER, LogType.DEBUG, "> Got uri: " + uri);

					// After the headers, the stream sits at the body, which HttpRequest reads from
					// the same stream.
					Hashtable<String, String> map = HttpUtil.readHeaders(socketInputStream);
					Set<String> headerKeySet = map.keySet();
					for (String headerKey : headerKeySet) {
						String headerValue = map.get(headerKey);
						Logger2.log(LogCategory.INTERNAL_WEBSERVER, LogType.DEBUG, "> Got header: " + headerKey + " => " + headerValue);
					}
					RequestHeaders headers = new RequestHeaders(map);

					boolean postOrPut = method.equals("POST") || method.equals("PUT");

					String contentType = map.get("Content-Type");
					if (contentType == null && postOrPut) {
						// For POST or PUT without content type
						contentType = "application/octet-stream";
					}
					// The value -1 marks an absent Content-Length header.
					long contentLength = StringUtil.parseLongOrDefault(map.get("Content-Length"), -1);

					String baseUrl = "http://" + getHost() + ":" + getPort();
					String contextPath = "";
					HashMap<String, String[]> requestParameterMap = null;
					String queryString = StringUtil.substringAfter(uri, "?");
					if (!queryString.isEmpty()) {
						// Each pair splits at its first '=': "a=1&b&c=x=y" gives a=["1"], b=[] and
						// c=["x=y"]. A repeated key keeps only its last value, and the map stays
						// null when there is no query.
						final List<String> queryParameters = StringUtil.tokenize(queryString, "&", false, false);
						if (!queryParameters.isEmpty()) {
							requestParameterMap = new HashMap<>();
							for (String queryParameter : queryParameters) {
								final int indexEqual = queryParameter.indexOf('=');
								if (indexEqual >= 0) {
									final String value = queryParameter.substring(indexEqual + 1);
									final String key = queryParameter.substring(0, indexEqual);
									requestParameterMap.put(key, new String[] { value });
								}
								else {
									requestParameterMap.put(queryParameter, new String[0]);
								}
							}
						}
					}
					HttpRequest request = new HttpRequest(baseUrl, contextPath, uri, headers, socketInputStream, contentType, contentLength, method, requestParameterMap);
					OutputStream outputStream = clientSocket.getOutputStream();
					HttpResponse response = new HttpResponse(outputStream);
					// The uri still includes the query string, which does not affect prefix
					// matching; with no route, only finish is sent.
					Route route = findRoute(uri);
					if ("OPTIONS".equalsIgnoreCase(method)) {
						outputStream.write(HttpURLConnection.HTTP_FORBIDDEN);
					}
					else if (route != null) {
						route.getHandler().serve(request, response);
					}
					response.finish();
				}
				catch (IOException e) {
					if (HttpUtil.isClientAbort(e)) {
						Logger2.log(LogCategory.INTERNAL_WEBSERVER, LogType.DEBUG, "> Client aborted");
					}
					else {
						Logger2.logException(LogCategory.INTERNAL_WEBSERVER, LogType.ERROR, e);
					}
				}
				finally {
					try {
						// One request per connection: the socket is always closed afterwards,
						// whatever the outcome.
						clientSocket.close();
					}
					catch (IOException e) {
						// Ignore
					}
				}
			}
		};
		// Session2.getCurrent() is evaluated on the accept thread; without a session, the task
		// runs on a new thread with a null ExecutionResult.
		Session2 session2 = Session2.getCurrent();
		if (session2 != null) {
			session2.startDefaultThread(task);
		}
		else {
			Runnable r = new Runnable() {
				@Override
				public void run() {
					task.run(null);
				}
			};
			new ExecutionResult("HTTP Server Request", 5, r).start();
		}
	}

	/**
	 * Binds and closes each port from 4096 to 65534 and returns the first that binds; if 4096 is
	 * busy and 4097 is free, it returns 4097. Another process can take that port before
	 * openServerSocket binds it again.
	 */
	private int findFreePort() throws HttpServerException, UnknownHostException {
		final InetAddress bindAddress = InetAddress.getByName(host);
		int startPort = 4096;
		final int maxPort = 65535;
		for (int i = startPort; i < maxPort; i++) {
			ServerSocket socket = null;
			try {
				socket = new ServerSocket(i, 4096, bindAddress);
			}
			catch (IOException e) {
				continue;
			}
			finally {
				if (socket != null) {
					try {
						socket.close();
					}
					catch (IOException e) {
						// Ignore
					}
				}
			}
			// Found free port
			return i;
		}
		throw new HttpServerException("Could not find an open port");
	}

	void stop() {
		if (!initialized) {
			return;
		}
		if (requestedPort == -1) {
			// Do nothing for application port
			return;
		}

		// Closing the socket first makes the blocked accept throw SocketException, so the loop
		// exits before cancel and waitFor; initialized is reset even if closing fails.
		try {
			serverSocket.close();
			serverSocket = null;
			thread.cancel();
			thread.waitFor();
		}
		catch (IOException e) {
			return; // Ignore exception on shutdown
		}
		finally {
			initialized = false;
		}
	}

	void register(String pattern, boolean prefix, HttpCallback callback) {
		if (!StringUtil.startsWithChar(pattern, '/', false)) {
			pattern = "/" + pattern;
		}
		// A pattern that is already registered is replaced; the slash is added so keys match the
		// normalized uri in findRoute.
		routes.put(pattern, new Route(callback, prefix));
	}

	int unregister(String pattern) {
		if (!StringUtil.startsWithChar(pattern, '/', false)) {
			pattern = "/" + pattern;
		}
		routes.remove(pattern);
		// The remaining count lets callers see when no routes are left.
		return routes.size();
	}

	int unregisterPrefix(String prefix) {
		if (!StringUtil.startsWithChar(prefix, '/', false)) {
			prefix = "/" + prefix;
		}
		for (Iterator<String> iter = routes.keySet().iterator(); iter.hasNext(); ) {
			String pattern = iter.next();
			// This is plain string prefix removal, so "/api" removes "/api/users" and also
			// "/apiv2".
			if (StringUtil.startsWith(pattern, prefix, false)) {
				iter.remove();
			}
		}
		return routes.size();
	}

	Route findRoute(String uri) {
		if (!StringUtil.startsWithChar(uri, '/', false)) {
			uri = "/" + uri;
		}
		Set<String> patterns = routes.keySet();
		for (String pattern : patterns) {
			if (uri.startsWith(pattern)) {
				return routes.get(pattern);
			}
		}
		return null;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

}
