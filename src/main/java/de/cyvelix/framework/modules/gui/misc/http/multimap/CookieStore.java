/*
 * Groups cookies by name in a locked map, keeping every cookie added under a name, and returns
 * them flattened into a new list.
 */
package de.cyvelix.framework.modules.gui.misc.http.multimap;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class CookieStore {
	private Map<String, List<Cookie2>> entries = new Hashtable<String, List<Cookie2>>(1);

	public synchronized void add(String name, String value) {
		List<Cookie2> list = entries.get(name);
		if (list == null) {
			list = new ArrayList<>(1);
			entries.put(name, list);
		}
		// Adding a name twice appends another cookie, nothing is replaced.
		list.add(new Cookie2(name, value));
	}

	public synchronized List<Cookie2> getAll() {
		List<Cookie2> ret = new ArrayList<>();
		// Names come out in Hashtable order, not insertion order.
		for (String key : entries.keySet()) {
			ret.addAll(entries.get(key));
		}
		return ret;
	}

	/**
	 * see {@link #add(String, String)}
	 */
	public void addCookie(String name, String value) {
		add(name, value);
	}

	/**
	 * see {@link #getAll()}
	 */
	public List<Cookie2> getCookies() {
		return getAll();
	}

}
