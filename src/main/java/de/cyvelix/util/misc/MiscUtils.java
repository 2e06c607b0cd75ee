package de.cyvelix.util.misc;

import de.cyvelix.util.thread.ThreadUtils;

/**
 * Kurzformen für Größenangaben und Warten
 */
public class MiscUtils {

    /**
     * Dateigröße lesbar mit Einheit, siehe {@link CharsetCodec#formatByteCount(long)}
     */
    public static String formatFileSize(long bytes) {
        return CharsetCodec.formatByteCount(bytes);
    }

    /**
     * @return <code>true</code> wenn der Thread beim Warten unterbrochen wurde
     */
    public static boolean sleep(long millis) {
        // Delegates to ThreadUtils, not CharsetCodec.sleep, so waking and interrupt handling
        // follow that class.
        return ThreadUtils.sleep(millis);
    }

    public static boolean sleep(int millis) {
        return ThreadUtils.sleep(millis);
    }
}
