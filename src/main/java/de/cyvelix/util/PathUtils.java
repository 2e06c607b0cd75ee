/*
 * Forwards the absolute-path check to Utils.isAbsolutePath without change.
 */
package de.cyvelix.util;

/**
 * Hilfen für Dateipfade
 */
public class PathUtils {

    public static boolean isAbsolutePath(String path) {
        return Utils.isAbsolutePath(path);
    }
}
