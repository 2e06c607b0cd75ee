package de.cyvelix.util.alarm;

import java.util.Date;

/**
 * Alarm due at one fixed instant; sorting and equality in sorted sets use the fire time only.
 */
public class AlarmEntry implements Schedulable, Comparable {
	private String name;
	private AlarmTarget target;
	private long fireTime;

	/**
	 * @param name der Name des AlarmEntry
	 * @param fireTime der Zeitpunkt, zu dem der Alarm ausgelöst werden soll
	 * @param target das Ziel des Alarms
	 */
	public AlarmEntry(String name, Date fireTime, AlarmTarget target) {
		this.name = name;
		this.target = target;
		this.fireTime = fireTime.getTime();
	}

	@Override
	public long getTriggerTime() {
		return fireTime;
	}

	/**
	 * Vergleich zweier {@link AlarmEntry}s über den Zeitpunkt.
	 */
	@Override
	public int compareTo(Object o) {
		AlarmEntry other = (AlarmEntry)o;
		// Equal fire times compare as 0, so a TreeSet keeps only one of them.
		if (fireTime < other.fireTime) {
			return -1;
		} else if (fireTime > other.fireTime) {
			return 1;
		}
		return 0;
	}

	public void fire() {
		target.onAlarm(this);
	}

}
