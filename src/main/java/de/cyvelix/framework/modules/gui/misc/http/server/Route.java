package de.cyvelix.framework.modules.gui.misc.http.server;

public class Route {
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
}
