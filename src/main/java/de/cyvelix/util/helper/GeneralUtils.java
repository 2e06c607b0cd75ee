package de.cyvelix.util.helper;

import de.cyvelix.util.misc.CharsetCodec;
import de.cyvelix.util.thread.ThreadUtils;

import java.awt.Dimension;

/**
 * Allgemeine Hilfen
 */
public class GeneralUtils {

    /**
     * @return <code>true</code> wenn der Thread beim Warten unterbrochen wurde
     */
    public static boolean sleep(long millis) {
        // An interruption is reported through the return value, not as an exception.
        return ThreadUtils.sleep(millis);
    }

    /**
     * Maße, mit denen ein Bild in maxWidth x maxHeight passt, ohne es zu vergrößern
     */
    public static Dimension getScaledDimension(int width, int height, int maxWidth, int maxHeight) {
        return CharsetCodec.fitDimension(width, height, maxWidth, maxHeight);
    }
}
