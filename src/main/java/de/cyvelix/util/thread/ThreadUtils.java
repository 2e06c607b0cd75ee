package de.cyvelix.util.thread;

/**
 * Warten im aktuellen Thread
 */
public class ThreadUtils {

    /**
     * Wartet <code>millis</code> Millisekunden.
     *
     * @return <code>true</code> wenn der Thread dabei unterbrochen wurde (das Interrupt-Flag bleibt gesetzt)
     */
    public static boolean sleep(long millis) {
        try {
            // Negative values are clamped to 0, because Thread.sleep rejects them with
            // IllegalArgumentException.
            Thread.sleep(Math.max(0, millis));
            return false;
        } catch (InterruptedException e) {
            // Catching InterruptedException clears the flag, so it is set again here.
            Thread.currentThread().interrupt();
            return true;
        }
    }

    public static boolean sleep(int millis) {
        return sleep((long)millis);
    }

    public static boolean sleepInterruptible(long millis) {
        return sleep(millis);
    }
}
