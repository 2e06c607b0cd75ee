package de.cyvelix.util.runtime;

import de.cyvelix.util.misc.CharsetCodec;
import de.cyvelix.util.thread.ThreadUtils;

/**
 * Angaben und Hilfen zur Laufzeit
 */
public class RuntimeUtils {

    public static String formatBytes(long bytes) {
        return CharsetCodec.formatByteCount(bytes);
    }

    /**
     * @return <code>true</code> wenn der Thread beim Warten unterbrochen wurde
     */
    public static boolean sleep(long millis) {
        // No exception reaches the caller, so code that must stop on interruption has to check the
        // result.
        return ThreadUtils.sleep(millis);
    }
}
