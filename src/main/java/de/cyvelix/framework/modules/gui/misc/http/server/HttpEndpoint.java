package de.cyvelix.framework.modules.gui.misc.http.server;

/**
 * An endpoint found for a request path: the {@link HttpCallback} that serves it.
 */
public interface HttpEndpoint {

	HttpCallback getCallback();

	/**
	 * @return true, if the endpoint is served only after the session of the request is known
	 */
	boolean isServedAfterSession();
}
