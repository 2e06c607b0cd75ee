package de.cyvelix.util.scheduler;

import de.cyvelix.util.cron.CronScheduler;

/**
 * Scheduler für wiederholte Transfers, siehe {@link CronScheduler}
 */
public class Scheduler extends CronScheduler {
}
