/*
 * Stand-in for the Lucene transforming directory (org.apache.lucene.store.transform), which no
 * package registry serves. Written from its callers for this project; indexes written with it use
 * its own file format. A directory that stores every file deflate-compressed.
 */
package org.apache.lucene.store.transform;

import org.apache.lucene.store.Directory;
import org.apache.lucene.store.transform.algorithm.compress.DeflateDataTransformer;
import org.apache.lucene.store.transform.algorithm.compress.InflateDataTransformer;

import java.util.zip.Deflater;

/**
 * A {@link TransformedDirectory} that only compresses its files.
 */
public class CompressedIndexDirectory extends TransformedDirectory {

    public CompressedIndexDirectory(Directory base) {
        super(base, new DeflateDataTransformer(Deflater.BEST_SPEED, Deflater.DEFAULT_STRATEGY), new InflateDataTransformer());
    }
}
