/*
 * Stand-in for the image canvas components (ach.*), which no package registry serves. Written from
 * the callers in this project; images are decoded through javax.imageio. Reading files given by URL.
 */
package ach.file;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Helpers for files given as parameters.
 */
public final class ParamUtil {

    private ParamUtil() {
    }

    /**
     * Reads the whole file at the URL into memory.
     *
     * @param url      the file
     * @param useCache allow a cached copy (true when the caller waits for the result at once)
     * @return the file contents
     */
    public static byte[] netFileToRam(URL url, boolean useCache) throws IOException {
        URLConnection connection = url.openConnection();
        connection.setUseCaches(useCache);
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }
}
