package de.cyvelix.framework.modules.gui.misc.http.server;

/**
 * Name under which callers reach the {@link HttpServerRegistry}: {@code HttpServerManager.getInstance()} is
 * {@link HttpServerRegistry#getInstance()}. No instance of this class is created.
 */
public final class HttpServerManager extends HttpServerRegistry {

	/**
	 * Private, so the class serves only as a name for reaching getInstance.
	 */
	private HttpServerManager() {
	}
}
