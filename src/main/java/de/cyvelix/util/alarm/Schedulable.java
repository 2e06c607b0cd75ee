package de.cyvelix.util.alarm;

/**
 * Common view of scheduled items as returned by getEntries.
 */
public interface Schedulable {

	/**
	 * Triggerzeitpunkt als Millisekunden seit 01.01.1970, 00:00 Uhr
	 */
	public long getTriggerTime();

}
