package de.cyvelix.framework.modules.gui.misc.http.server;

/**
 * Helpers of the HTTP server for its callers, see {@link HttpErrors}.
 */
public final class HttpServerUtils extends HttpErrors {

	/**
	 * Private, so the inherited helpers are reached only through the class name.
	 */
	private HttpServerUtils() {
	}
}
