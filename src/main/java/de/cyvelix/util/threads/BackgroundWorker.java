package de.cyvelix.util.threads;

import de.cyvelix.util.thread.ThreadUtils;

/**
 * Hilfen für Hintergrund-Threads
 */
public class BackgroundWorker {

    /**
     * @return <code>true</code> wenn der Thread beim Warten unterbrochen wurde
     */
    public static boolean sleep(long millis) {
        return ThreadUtils.sleep(millis);
    }

    /**
     * Same as the long variant: both delegate to ThreadUtils and return true when interrupted.
     */
    public static boolean sleep(int millis) {
        return ThreadUtils.sleep(millis);
    }
}
