package de.cyvelix.util;

/**
 * Unterscheidung von Dateipfaden und URLs
 */
public class DWFileCoder {

    /**
     * <code>true</code> wenn <code>path</code> eine URL mit Host ist (siehe {@link Utils#isUrl(String)})
     */
    public static boolean isUrl(String path) {
        // Only delegates; the URL rule lives entirely in Utils.isUrl.
        return Utils.isUrl(path);
    }
}
