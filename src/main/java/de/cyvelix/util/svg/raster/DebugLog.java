/*
 * Writes debug text to standard output, prefixed "DEBUG: ", only while debugEnabled is true.
 */
package de.cyvelix.util.svg.raster;

public class DebugLog {

    private static int counter = 1;

    static boolean debugEnabled = false;


    public static void debug(String text) {
        if (debugEnabled) {
            System.out.println("DEBUG: "+text);
        }
    }

}
