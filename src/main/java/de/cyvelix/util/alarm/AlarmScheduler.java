package de.cyvelix.util.alarm;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Runs due alarms on one low-priority daemon thread; all state is guarded by this object's
 * monitor.
 */
public class AlarmScheduler implements Runnable {

	private SortedSet<AlarmEntry> entries = new TreeSet<AlarmEntry>();
	/**
	 * Der Thread der intern für die Verwaltung der Alarmierung benutzt wird.
	 */
	private Thread thread = new Thread(this, "AlarmManager");
	/**
	 * Der Zeitpunkt der nächsten Alarmierung.
	 */
	private long nextFireTime;
	/**
	 * Zeigt an, ob dieser Scheduler gestoppt ist.
	 */
	private boolean stopped;

	public AlarmScheduler() {
		thread.setDaemon(true); //so dass das Programm auch beendet wird wenn kein Alarm mehr ausstehend ist
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}

	@Override
	public synchronized void run() {
		while (!stopped) {
			try {
				// A zero or negative time means nothing is pending, so wait until add or stop
				// notifies.
				if (nextFireTime <= 0) {
					wait();
				} else {
					long now = System.currentTimeMillis();
					long nextFire = (nextFireTime - now);
					if (nextFire > 0) {
						// wait releases the monitor, so add, clear and stop can run during the
						// sleep.
						wait(nextFire);
					}
				}
				// Fires up to one second early. Setting -1 first keeps a later wakeup from firing
				// again unless a new time was set.
				if (nextFireTime >= 0 && nextFireTime - System.currentTimeMillis() < 1000) {
					nextFireTime = -1; //Mache den nächsten Alarm ungültig
					fireNext();
				}
			} catch (InterruptedException e) {
				Logger2.logException(LogCategory.APPLICATION, LogType.DEBUG, e);
			}
		}
	}

	public synchronized void add(AlarmEntry entry) {
		entries.add(entry);
		// Only a new earliest entry changes the wake-up time. An entry with an already used time
		// is not added and causes no notify.
		if (entry == entries.first()) {
			nextFireTime = entry.getTriggerTime();
			notify();
		}
	}

	/**
	 * Liefert eine Kopie aller {@link AlarmEntry}s welche noch in diesem Scheduler
	 * geplant sind.
	 */
	public synchronized List<Schedulable> getEntries() {
		return new ArrayList<Schedulable>(entries);
	}

	/**
	 * Löscht alle anstehenden {@link AlarmEntry}s.
	 */
	public synchronized void clear() {
		entries.clear();
	}

	/**
	 * Stoppt den Verwaltungsthread dieses Schedulers.
	 */
	public synchronized void stop() {
		stopped = true;
		notify();
		clear();
	}

	private synchronized void fireNext() {
		if (!entries.isEmpty()) {
			AlarmEntry entry = entries.first();
			entries.remove(entry);
			try {
				entry.fire();
			} catch (Exception e) {
				Logger2.logException(LogCategory.APPLICATION, LogType.ERROR, e);
			}
			if (!entries.isEmpty()) {
				long firetime = entries.first().getTriggerTime();
				// Entries due within the next second fire now through recursion instead of another
				// wait.
				if (firetime - System.currentTimeMillis() < 1000) {
					fireNext();
				} else {
					nextFireTime = firetime;
					notify();
				}
			}
		}
	}
}
