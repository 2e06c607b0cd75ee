/*
 * Stand-in for the Lucene transforming directory (org.apache.lucene.store.transform), which no
 * package registry serves. Written from its callers for this project; indexes written with it use
 * its own file format. Chains two store transformers.
 */
package org.apache.lucene.store.transform.algorithm;

import java.io.IOException;

/**
 * Applies two store transformers one after the other: first, then second.
 */
public class StorePipeTransformer implements StoreDataTransformer {

    private final StoreDataTransformer first;
    private final StoreDataTransformer second;

    public StorePipeTransformer(StoreDataTransformer first, StoreDataTransformer second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public byte[] transform(byte[] data) throws IOException {
        return second.transform(first.transform(data));
    }
}
