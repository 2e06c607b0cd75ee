/*
 * Queues alarms on one AlarmScheduler shared by all instances and built on the first constructor
 * call. create turns the date into a Calendar for createAt, which finds a free slot and then calls
 * createInternal to build and queue the entry.
 */
package de.cyvelix.util.alarm;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DefaultAlarmManager extends AlarmManager {

	private static AlarmScheduler scheduler;

	DefaultAlarmManager() {
		if (scheduler == null) {
			scheduler = new AlarmScheduler();
		}
	}

	@Override
	public Schedulable create(String name, Date fireTime, AlarmOptions options) throws AlarmException {
		Calendar cal = Calendar.getInstance();
		cal.setTime(fireTime);
		return createAt(this, name, cal, options);
	}

	@Override
	protected Schedulable createInternal(String name, Date fireTime, AlarmOptions options) throws AlarmException {
		try {
			// The cast requires options to implement AlarmTarget.
			AlarmEntry entry = new AlarmEntry(name, fireTime, (AlarmTarget)options);
			scheduler.add(entry);
			return entry;
		} catch (AlarmRuntimeException e) {
			throw new AlarmException(e.getMessage());
		}
	}

	@Override
	public List<Schedulable> getEntries() {
		return scheduler.getEntries();
	}

	@Override
	public void clear() {
		try {
			scheduler.clear();
		} catch (Exception e) {
		}
	}

	@Override
	public void stop() {
		try {
			scheduler.stop();
		} catch (Exception e) {
		}
	}

	public static Schedulable createAt(AlarmManager mgr, String name, Calendar time, AlarmOptions options) throws AlarmException {
		// Moves the caller's Calendar forward one second at a time until no entry has that exact
		// millisecond; with entries at 10:00:00 and 10:00:01, a request for 10:00:00 ends at
		// 10:00:02.
		while (!isSlotFree(mgr, time)) {
			time.add(Calendar.SECOND, 1);
		}
		return mgr.createInternal(name, time.getTime(), options);
	}

}
