package de.cyvelix.util.cron;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Führt benannte Aufträge einmalig zu einem Zeitpunkt aus. Ein Auftrag mit einem schon eingeplanten Namen ersetzt
 * den früheren. Die Ausführung läuft in einem eigenen Hintergrund-Thread.
 */
public class CronScheduler {

    private static CronScheduler instance;

    private final ScheduledExecutorService executor;
    private final Map<String, ScheduledFuture<?>> scheduledJobs = new HashMap<>();

    public CronScheduler() {
        executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, "CronScheduler");
            thread.setDaemon(true);
            return thread;
        });
    }

    /**
     * Gemeinsamer Scheduler der Anwendung
     */
    public static synchronized CronScheduler getInstance() {
        if (instance == null) {
            instance = new CronScheduler();
        }
        return instance;
    }

    /**
     * Plant <code>job</code> unter dem Namen <code>name</code> für den Zeitpunkt <code>time</code> ein; ein vergangener
     * Zeitpunkt führt den Auftrag sofort aus
     */
    public synchronized void schedule(final String name, final Date time, final CronJob job) {
        ScheduledFuture<?> previous = scheduledJobs.remove(name);
        if (previous != null) {
            previous.cancel(false);
        }
        long delay = Math.max(0, time.getTime() - System.currentTimeMillis());
        ScheduledFuture<?> future = executor.schedule(() -> {
            synchronized (CronScheduler.this) {
                scheduledJobs.remove(name);
            }
            job.run(new CronEvent(name, time));
        }, delay, TimeUnit.MILLISECONDS);
        scheduledJobs.put(name, future);
    }

    /**
     * Verwirft alle noch nicht ausgeführten Aufträge
     */
    public synchronized void clear() {
        for (ScheduledFuture<?> future : scheduledJobs.values()) {
            future.cancel(false);
        }
        scheduledJobs.clear();
    }

    /**
     * Verwirft alle Aufträge und beendet den Hintergrund-Thread
     */
    public synchronized void shutdown() {
        clear();
        executor.shutdownNow();
    }

    public synchronized int getJobCount() {
        return scheduledJobs.size();
    }
}
