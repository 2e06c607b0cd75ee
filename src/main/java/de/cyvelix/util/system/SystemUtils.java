/*
 * Static helpers that report platform details from JVM properties and the environment: separators,
 * whether the OS is Windows or Unix, native path conversion, the PATH directory holding a file,
 * and the program and home directories. The separator fields are read once at class load;
 * everything else is computed per call.
 */
package de.cyvelix.util.system;

import de.cyvelix.util.file.DWFile;

import java.io.File;

public class SystemUtils {

    public static String lineSeparator = System.getProperty("line.separator");

    public static String fileSeparator = System.getProperty("file.separator");

    /**
     * Takes the first character of the file separator, so the property must be non-empty when the
     * class loads.
     */
    public static char fileSeparatorChar = fileSeparator.charAt(0);


    /**
     * Windows is detected by its ';' path-list separator, and Unix below by ':'; on any other
     * value both return false.
     */
    public static boolean isWindows() {
        return File.pathSeparatorChar == ';';
    }


    public static boolean isUnix() {
        return File.pathSeparatorChar == ':';
    }


    public static String toNativePath(String str) {
        if (isWindows()) {
            // Only forward slashes are converted, e.g. "conf/app.ini" becomes "conf\app.ini"; on
            // Unix the reverse is done, and other systems get the string back unchanged.
            return str.replace('/', fileSeparatorChar);
        } else if (isUnix()) {
            return str.replace('\\', fileSeparatorChar);
        } else {
            return str;
        }
    }


    public static File findInPath(String aFileName) {
        for (String dirName : System.getenv("PATH").split(File.pathSeparator)) {
            File file = new File(dirName + File.separatorChar + aFileName);
            // An empty PATH entry is skipped because it would form a path starting at the
            // separator instead of a listed directory.
            if (dirName.length() > 0 && file.isFile()) {
                // Returns the directory that contains the file, not the file itself; null means no
                // PATH entry had it.
                return new File(dirName);
            }
        }
        return null;
    }


    public static String getExeDir() {
        if (isWindows()) {
            return System.getProperty("jet.exe.dir", "."); // Fallback: working directory
        } else {
            // Outside Windows the jet.exe.dir property is not consulted.
            return ".";
        }
    }


    public static void release(DWFile obj) {
        // Nothing to release
    }

    public static String getUserHome() {
        return System.getProperty("user.home");
    }

    public static final String FILE_SEPARATOR = System.getProperty("file.separator");
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * Programmverzeichnis, siehe {@link #getExeDir()}
     */
    public static String getAppDirectory() {
        return getExeDir();
    }
}
