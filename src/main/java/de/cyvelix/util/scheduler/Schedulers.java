package de.cyvelix.util.scheduler;

public class Schedulers {
}
