package de.cyvelix.util.cron;

public class CronScheduler {
}
