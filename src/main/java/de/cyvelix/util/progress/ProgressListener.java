package de.cyvelix.util.progress;

import de.cyvelix.util.cron.CronScheduler;

/**
 * Begleitet einen Transfer (z.B. eine Mail): plant bei einem Fehlschlag die Wiederholungen ein, siehe
 * {@link CronScheduler}
 */
public class ProgressListener extends CronScheduler {

    private static ProgressListener defaultInstance;

    /**
     * Gemeinsame Instanz für Transfers ohne eigene Begleitung
     */
    public static synchronized ProgressListener getDefault() {
        if (defaultInstance == null) {
            defaultInstance = new ProgressListener();
        }
        return defaultInstance;
    }
}
