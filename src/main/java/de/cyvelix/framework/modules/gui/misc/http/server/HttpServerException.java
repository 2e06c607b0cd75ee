/*
 * Checked exception whose constructor only this package's classes can call.
 */
package de.cyvelix.framework.modules.gui.misc.http.server;

public class HttpServerException extends Exception {

	HttpServerException(String message) {
		super(message);
	}

}
