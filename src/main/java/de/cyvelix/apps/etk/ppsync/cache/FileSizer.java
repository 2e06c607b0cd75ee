/*
 * Counts how many bytes a file yields after the gzip cache decrypts and decompresses it, reading
 * the stream to its end in 4096-byte chunks. A null cache is replaced with a new encrypted one.
 * The cache is closed in finally, even one passed in by the caller. A file that cannot be opened,
 * or a read error, is rethrown as IOException.
 */
package de.cyvelix.apps.etk.ppsync.cache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FileSizer {
    public static int countBytes(File file, GzipStreamCache poorCache) throws IOException {
        int bytes;
        try {
            int count = 0;
            int l;
            if (poorCache == null) poorCache = new GzipStreamCache(true);
            InputStream in = poorCache.openFileStream(file);
            if (in == null) throw new IOException("Cannot open stream for " + file);
            byte[] buffer = new byte[4096];
            while ((l = in.read(buffer)) > 0) {
                count += l;
            }
            bytes = count;
        } catch (IOException e) {
            e.printStackTrace();
            bytes = -1;
            throw e;
        } finally {
            try {
                if (poorCache != null) poorCache.close();
            } catch (Exception e) {
            }
        }
        return bytes;
    }
}
