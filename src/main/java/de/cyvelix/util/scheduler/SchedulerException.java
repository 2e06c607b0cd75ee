package de.cyvelix.util.scheduler;

public class SchedulerException {
}
