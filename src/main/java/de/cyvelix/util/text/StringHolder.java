/*
 * Mutable wrapper around one public String field, also readable through getValue.
 */
package de.cyvelix.util.text;

public class StringHolder {
	public String value = "";

	public String getValue() {
		return value;
	}
}
