package de.cyvelix.util.cron;

public interface CronJob {
}
