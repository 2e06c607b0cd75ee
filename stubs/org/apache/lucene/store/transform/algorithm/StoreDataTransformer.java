/*
 * Stand-in for the Lucene transforming directory (org.apache.lucene.store.transform), which no
 * package registry serves. Written from its callers for this project; indexes written with it use
 * its own file format. Transforms the contents of a file before it is stored.
 */
package org.apache.lucene.store.transform.algorithm;

import java.io.IOException;

/**
 * Turns the plain contents of an index file into the form in which it is stored.
 */
public interface StoreDataTransformer {

    /**
     * @param data the plain contents
     * @return the contents as stored
     */
    byte[] transform(byte[] data) throws IOException;
}
