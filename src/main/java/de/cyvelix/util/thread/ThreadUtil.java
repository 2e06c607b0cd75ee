/*
 * Forwards both sleep overloads to ThreadUtils.sleep, which returns true when the wait was
 * interrupted.
 */
package de.cyvelix.util.thread;

/**
 * Kurzform von {@link ThreadUtils}
 */
public class ThreadUtil {

    public static boolean sleep(long millis) {
        return ThreadUtils.sleep(millis);
    }

    public static boolean sleep(int millis) {
        return ThreadUtils.sleep(millis);
    }
}
