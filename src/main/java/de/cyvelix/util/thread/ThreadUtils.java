package de.cyvelix.util.thread;

public class ThreadUtils {
}
