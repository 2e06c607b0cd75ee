package de.cyvelix.util.thread;

/**
 * Kurzform von {@link ThreadUtils}
 */
public class Misc {

    /**
     * Returns true if interrupted, and the interrupt flag stays set.
     */
    public static boolean sleep(long millis) {
        return ThreadUtils.sleep(millis);
    }
}
