package de.cyvelix.util.alarm;

import de.cyvelix.util.progress.ProgressListener;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Base for alarm managers. A fire time holds at most one alarm, so callers shift to a free slot.
 */
public abstract class AlarmManager implements ProgressListener {

	/**
	 * Legt einen neuen {@link AlarmEntry} an, welcher zu der übergebenen Zeit ausgelöst werden
	 * soll. Sollte dieser Zeitpunkt bereits durch einen anderen Alarm belegt sein, wird der
	 * übergebene Zeitpunkt so verstellt, dass nach einem derzeit nicht belegten Zeitpunkt gesucht
	 * wird. Dies geschieht im Sekundentakt, bis ein Zeitpunkt gefunden wurde der derzeit nicht
	 * belegt ist. Die <i>fireTime</i> wird nur verstellt, wenn zu einem Zeitpunkt bereits ein
	 * entsprechender Alarm abgesetzt ist.
	 * @param name der Name des AlarmEntry
	 * @param fireTime der Zeitpunkt der zum auslösen des Alarms angelegt werden soll.
	 * @param options Optionale zusätzliche Daten für den Alarm
	 * @return Einen Schedulable welcher für den angelegten Alarm steht.
	 */
	public abstract Schedulable create(String name, Date fireTime, AlarmOptions options) throws AlarmException;


	/**
	 * Schedules at exactly the given time without checking slots; createAt calls it once a free
	 * slot is found.
	 */
	protected abstract Schedulable createInternal(String name, Date fireTime, AlarmOptions options) throws AlarmException;

	/**
	 * Liefert eine Liste mit allen derzeit gesetzten Alarmentry
	 */
	public abstract List<Schedulable> getEntries();

	/**
	 * Löscht alle geplanten {@link AlarmEntry}s
	 */
	public abstract void clear();

	/**
	 * Löscht alle {@link AlarmEntry}s und stoppt den internen Zeitverwaltungsthread.
	 */
	public abstract void stop();

	/**
	 * Prüft, ob der Zeitpunkt <i>fireTime</i> noch nicht durch einen anderen Alarm belegt ist.
	 */
	public static boolean isSlotFree(AlarmManager mgr, Calendar fireTime) {
		// Only identical milliseconds count as taken, so times one millisecond apart are different
		// slots.
		List<Schedulable> entries = mgr.getEntries();
		for (int i = 0; i < entries.size(); i++) {
			if (entries.get(i).getTriggerTime() == fireTime.getTimeInMillis()) {
				return false;
			}
		}
		return true;
	}


}
