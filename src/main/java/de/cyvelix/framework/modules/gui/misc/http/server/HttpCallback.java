package de.cyvelix.framework.modules.gui.misc.http.server;

import java.io.IOException;

/**
 * A {@link HttpCallback HttpCallback} object is registered for a path
 * at the {@link HttpServerRegistry HttpServerRegistry}. It is invoked
 * for HTTP requests whose URI starts with that path.
 */
public interface HttpCallback {
	/**
	 * Runs on a per-request thread. After it returns, the listener finishes the response and
	 * closes the socket.
	 */
	HttpCallbackResult serve(HttpRequest request, HttpResponse response) throws IOException;
}
