package de.cyvelix.framework.modules.gui.misc.http.server;

import java.util.Hashtable;

/**
 * The headers of a request handed to a callback, see {@link RequestHeaders}.
 */
public class HttpHeaders extends RequestHeaders {

	/**
	 * All header lookups are inherited from RequestHeaders; this class adds no behaviour of its
	 * own.
	 */
	public HttpHeaders(Hashtable<String, String> headers) {
		super(headers);
	}
}
