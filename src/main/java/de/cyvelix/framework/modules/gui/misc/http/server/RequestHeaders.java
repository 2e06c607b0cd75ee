/*
 * Copies a header table under lowercased names so lookups match regardless of case; getHeader
 * lowercases the requested name the same way.
 */
package de.cyvelix.framework.modules.gui.misc.http.server;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class RequestHeaders {

	private Hashtable<String, String> headers = new Hashtable<>();

	public RequestHeaders(Hashtable<String, String> headers) {
		Set<String> keySet = headers.keySet();
		// Names differing only in case collapse to one entry; whichever the loop visits last wins.
		for (String key : keySet) {
			String value = headers.get(key);
			// HTTP Headers are case insensitive
			key = key.toLowerCase();
			this.headers.put(key, value);
		}

	}

	public String getHeader(String name) {
		// HTTP Headers are case insensitive
		name = name.toLowerCase();
		return headers.get(name);
	}

	public Iterator<String> getHeaderNames() {
		return headers.keySet().iterator();
	}

}
