/*
 * Checked exception with a message; createInternal rethrows AlarmRuntimeException failures as this
 * type.
 */
package de.cyvelix.util.alarm;

public class AlarmException extends Exception {

	public AlarmException(String message) {
		super(message);
	}
}
