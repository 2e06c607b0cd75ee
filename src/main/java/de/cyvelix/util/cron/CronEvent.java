package de.cyvelix.util.cron;

import java.util.Date;

/**
 * Angaben zur Ausführung eines {@link CronJob}: Name des Auftrags und geplanter Zeitpunkt
 */
public class CronEvent {

    private final String jobName;
    private final Date scheduledTime;

    public CronEvent(String jobName, Date scheduledTime) {
        this.jobName = jobName;
        this.scheduledTime = scheduledTime;
    }

    public String getJobName() {
        return jobName;
    }

    public Date getScheduledTime() {
        return scheduledTime;
    }
}
