package de.cyvelix.util.scheduler;

import de.cyvelix.util.alarm.AlarmException;
import de.cyvelix.util.alarm.AlarmManager;
import de.cyvelix.util.alarm.AlarmOptions;
import de.cyvelix.util.alarm.Schedulable;
import de.cyvelix.util.progress.ProgressListener;

import java.util.Date;

/**
 * Plant Aufträge (z.B. Transfer-Wiederholungen) über einen {@link AlarmManager} ein; kann als Begleitung eines Transfers
 * ({@link ProgressListener}) dienen
 */
public class Scheduler implements ProgressListener {

    private final AlarmManager manager;

    public Scheduler(AlarmManager manager) {
        this.manager = manager;
    }

    public AlarmManager getManager() {
        return manager;
    }

    /**
     * Plant <code>job</code> unter dem Namen <code>name</code> für den Zeitpunkt <code>fireTime</code> ein (ist er
     * belegt, für die nächste freie Sekunde)
     */
    public void schedule(String name, Date fireTime, AlarmOptions job) throws SchedulerException {
        try {
            // The returned Schedulable is dropped; use create when the caller needs it.
            manager.create(name, fireTime, job);
        } catch (AlarmException e) {
            // Message and cause are kept, so the AlarmException stays reachable through getCause.
            throw new SchedulerException(e.getMessage(), e);
        }
    }

    @Override
    public Schedulable create(String name, Date fireTime, AlarmOptions options) throws AlarmException {
        // Unlike schedule, this passes AlarmException through unchanged, as the ProgressListener
        // signature declares.
        return manager.create(name, fireTime, options);
    }

    /**
     * Verwirft alle eingeplanten Aufträge
     */
    public void clear() {
        manager.clear();
    }

    /**
     * Verwirft alle Aufträge und beendet die Zeitverwaltung
     */
    public void shutdown() {
        // Acts on the manager itself, not only on this wrapper, so every other holder of the same
        // AlarmManager is affected.
        manager.stop();
    }
}
