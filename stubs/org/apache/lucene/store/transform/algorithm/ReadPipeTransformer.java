/*
 * Stand-in for the Lucene transforming directory (org.apache.lucene.store.transform), which no
 * package registry serves. Written from its callers for this project; indexes written with it use
 * its own file format. Chains two read transformers.
 */
package org.apache.lucene.store.transform.algorithm;

import java.io.IOException;

/**
 * Applies two read transformers one after the other: first, then second. It mirrors a
 * {@link StorePipeTransformer}, so the read steps come in the reverse order of the store steps.
 */
public class ReadPipeTransformer implements ReadDataTransformer {

    private final ReadDataTransformer first;
    private final ReadDataTransformer second;

    public ReadPipeTransformer(ReadDataTransformer first, ReadDataTransformer second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public byte[] transform(byte[] data) throws IOException {
        return second.transform(first.transform(data));
    }
}
