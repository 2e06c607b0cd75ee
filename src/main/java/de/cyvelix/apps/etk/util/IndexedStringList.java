/*
 * Holds an ordered list of names whose positions serve as indices, plus a widest-width counter and
 * a creation time taken at construction; indexOf returns -1 for unknown names.
 */
package de.cyvelix.apps.etk.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Basisklasse für Bilderlisten
 */
public abstract class IndexedStringList {

    protected List<String> entries = null;
    protected int maxWidth = 0;
    protected long creationTime = 0;

    /**
     * Konstruktor
     */
    public IndexedStringList() {
        super();
        entries = new ArrayList<String>();
        maxWidth = 0;
        creationTime = System.currentTimeMillis();
    }

    public int indexOf(String filename) {
        return entries.indexOf(filename);
    }

}
