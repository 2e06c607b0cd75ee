package de.cyvelix.framework.modules.gui.misc.http.server;

/**
 * Result returned by a {@link HttpCallback} after serving a request.
 */
public enum HttpCallbackResult {
	/**
	 * HttpListener does not branch on this value; it finishes the response whatever serve returns.
	 */
	PROCESSING_FINISHED, CONTINUE_PROCESSING
}
