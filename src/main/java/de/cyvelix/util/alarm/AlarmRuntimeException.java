/*
 * Unchecked exception without message, caught by createInternal and rethrown as AlarmException.
 */
package de.cyvelix.util.alarm;

public class AlarmRuntimeException extends RuntimeException {
}
