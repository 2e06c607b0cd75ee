/*
 * Stand-in for the Lucene transforming directory (org.apache.lucene.store.transform), which no
 * package registry serves. Written from its callers for this project; indexes written with it use
 * its own file format. Compresses file contents with java.util.zip.Deflater.
 */
package org.apache.lucene.store.transform.algorithm.compress;

import org.apache.lucene.store.transform.algorithm.StoreDataTransformer;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

/**
 * Compresses the contents with the deflate algorithm (zlib format).
 */
public class DeflateDataTransformer implements StoreDataTransformer {

    private final int level;
    private final int strategy;

    /**
     * @param level    compression level, {@link Deflater#BEST_SPEED} .. {@link Deflater#BEST_COMPRESSION}
     * @param strategy {@link Deflater#DEFAULT_STRATEGY}, {@link Deflater#FILTERED} or {@link Deflater#HUFFMAN_ONLY}
     */
    public DeflateDataTransformer(int level, int strategy) {
        this.level = level;
        this.strategy = strategy;
    }

    @Override
    public byte[] transform(byte[] data) {
        Deflater deflater = new Deflater(level);
        try {
            deflater.setStrategy(strategy);
            deflater.setInput(data);
            deflater.finish();
            ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, data.length / 2));
            byte[] buffer = new byte[16384];
            while (!deflater.finished()) {
                int count = deflater.deflate(buffer);
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            deflater.end();
        }
    }
}
