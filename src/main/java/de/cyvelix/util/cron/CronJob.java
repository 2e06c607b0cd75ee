package de.cyvelix.util.cron;

/**
 * Auftrag, den ein {@link CronScheduler} zum geplanten Zeitpunkt ausführt
 */
public interface CronJob {

    void run(CronEvent cronEvent);
}
