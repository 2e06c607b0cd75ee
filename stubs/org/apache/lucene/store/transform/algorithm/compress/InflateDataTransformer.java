/*
 * Stand-in for the Lucene transforming directory (org.apache.lucene.store.transform), which no
 * package registry serves. Written from its callers for this project; indexes written with it use
 * its own file format. Decompresses file contents with java.util.zip.Inflater.
 */
package org.apache.lucene.store.transform.algorithm.compress;

import org.apache.lucene.store.transform.algorithm.ReadDataTransformer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Decompresses contents written by {@link DeflateDataTransformer}.
 */
public class InflateDataTransformer implements ReadDataTransformer {

    public InflateDataTransformer() {
    }

    @Override
    public byte[] transform(byte[] data) throws IOException {
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(data);
            ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, data.length * 3));
            byte[] buffer = new byte[16384];
            while (!inflater.finished()) {
                int count = inflater.inflate(buffer);
                if ((count == 0) && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new IOException("Compressed index data is truncated");
                }
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } catch (DataFormatException e) {
            throw new IOException("Compressed index data is damaged", e);
        } finally {
            inflater.end();
        }
    }
}
