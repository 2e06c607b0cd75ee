package de.cyvelix.framework.modules.gui.misc.http.server;

/**
 * findRoute matches every pattern as a prefix; prefixMatch is only reported through the getters.
 */
public class Route implements HttpEndpoint {
	private HttpCallback handler;
	private boolean prefixMatch;

	public Route(HttpCallback handler, boolean prefixMatch) {
		this.handler = handler;
		this.prefixMatch = prefixMatch;
	}

	public HttpCallback getHandler() {
		return handler;
	}

	public boolean isPrefixMatch() {
		return prefixMatch;
	}

	@Override
	public HttpCallback getCallback() {
		return getHandler();
	}

	/**
	 * Routes registered with the flag set (prefix routes, and endpoints that need a session) are served once
	 * the session of the request is known.
	 */
	@Override
	public boolean isServedAfterSession() {
		return isPrefixMatch();
	}
}
