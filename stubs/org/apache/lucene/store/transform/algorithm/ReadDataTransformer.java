/*
 * Stand-in for the Lucene transforming directory (org.apache.lucene.store.transform), which no
 * package registry serves. Written from its callers for this project; indexes written with it use
 * its own file format. Turns stored file contents back into plain data.
 */
package org.apache.lucene.store.transform.algorithm;

import java.io.IOException;

/**
 * Turns the stored form of an index file back into its plain contents; the counterpart of a
 * {@link StoreDataTransformer}.
 */
public interface ReadDataTransformer {

    /**
     * @param data the contents as stored
     * @return the plain contents
     */
    byte[] transform(byte[] data) throws IOException;
}
