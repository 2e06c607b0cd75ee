package de.cyvelix.framework.modules.gui.misc.http.multimap;

/**
 * A cookie or HTTP parameter: name, value and the max age in seconds (-1 = the browser's default,
 * i.e. until the browser is closed).
 */
public class Cookie2 {
	private final String key;
	private final String value;
	/**
	 * -1 is the default; setMaxAge takes any value without a check.
	 */
	private int maxAge = -1;

	public Cookie2(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public int getMaxAge() {
		return maxAge;
	}

	public void setMaxAge(int maxAge) {
		this.maxAge = maxAge;
	}

	/**
	 * The form of a "Cookie" request header entry, e.g. "name=value".
	 */
	@Override
	public String toString() {
		// The value is joined as it is, without encoding or quoting.
		return key + "=" + value;
	}
}
