package de.cyvelix.util.cache.diff;

import de.cyvelix.util.StringUtil;
import de.cyvelix.util.cache.PersistentCache;

/**
 * Compare two text contents to track changes.
 * This implementation works with very large lists and is able to spill the data to the hard disk.
 */
public class ChangeTracker {

    /**
     * After comparing, original holds the keys that were never compared. matched and changed hold
     * compared keys with equal or different values, and added holds keys absent from original.
     * Example: original a=1, b=2, c=3, then compare a=1, b=9, d=4 gives matched a=1, changed b=9,
     * added d=4, and original keeps c=3.
     */
    private PersistentCache original;
    private PersistentCache matched;
    private PersistentCache changed;
    private PersistentCache added;
    private boolean keepAdded = true;
    private boolean keepMatched = true;
    private boolean keepChanged = true;
    private boolean closed = false;


    public ChangeTracker() {
        original = new PersistentCache();
        matched = new PersistentCache();
        changed = new PersistentCache();
        added = new PersistentCache();
    }

    /**
     * Constructor to override default parameters for the internal PersistentCache
     * Entries beyond "maxMemoryEntries" are spilled to the hard disk.
     * This reduces the amount of necessary ram for larger lists.
     *
     * @param keyLength          length of a key (SQL varchar(n) syntax)
     * @param valueLength        length of a value (SQL varchar(n) syntax)
     * @param maxMemoryEntries   number of items to keep in ram before spilling to hard disks (= number of text values from *one* list)
     * @param keepAdded          when *true* collect all compared entries which were not in the first list to further process the set of additional entries
     * @param keepMatched        when *true* collect all compared entries when the text values match
     * @param keepChanged        when *true* collect all compared entries which were in the first list but the value differs
     */
    public ChangeTracker(int keyLength, int valueLength, int maxMemoryEntries, boolean keepAdded, boolean keepMatched, boolean keepChanged) {
        original = new PersistentCache(keyLength, valueLength, maxMemoryEntries);
        matched = new PersistentCache(keyLength, valueLength, maxMemoryEntries);
        changed = new PersistentCache(keyLength, valueLength, maxMemoryEntries);
        added = new PersistentCache(keyLength, valueLength, maxMemoryEntries);
        this.keepAdded = keepAdded;
        this.keepMatched = keepMatched;
        this.keepChanged = keepChanged;
    }

    /**
     * Constructor to override default parameters for the internal PersistentCache
     * Entries beyond "maxMemoryEntries" are spilled to the hard disk.
     * This reduces the amount of necessary ram for larger lists.
     *
     * @param maxMemoryEntries   number of items to keep in ram before spilling to hard disks (= number of text values from *one* list)
     * @param keepAdded   when *true* collect all compared entries which were not in the first list to further process the set of additional entries
     * @param keepMatched when *true* collect all compared entries when the text values match
     * @param keepChanged when *true* collect all compared entries which were in the first list but the value differs
     */
    public ChangeTracker(int maxMemoryEntries, boolean keepAdded, boolean keepMatched, boolean keepChanged) {
        // 2000 matches the default key and value lengths of PersistentCache.
        this(2000, 2000, maxMemoryEntries, keepAdded, keepMatched, keepChanged);
    }


    /**
     * Standard Constructor to change on which type of change entries are collected.
     *
     * @param keepAdded   when *true* collect all compared entries which were not in the first list to further process the set of additional entries
     * @param keepMatched when *true* collect all compared entries when the text values match
     * @param keepChanged when *true* collect all compared entries which were in the first list but the value differs
     */
    public ChangeTracker(boolean keepAdded, boolean keepMatched, boolean keepChanged) {
        this();
        this.keepAdded = keepAdded;
        this.keepMatched = keepMatched;
        this.keepChanged = keepChanged;
    }

    public void addOriginal(String key, String value) {
        // The check sees only entries already collected in matched, changed or added.
        if (matched.size() > 0 || changed.size() > 0 || added.size() > 0) {
            throw new RuntimeException(
                    "The content of the first list must be filled completely BEFORE the content of the second list is filled.");
        }
        original.put(key, value);
    }


    public void compare(String key, String value) {
        // Every key that is found gets removed from original, so a second compare of the same key
        // counts as added.
        String refValue = original.get(key);
        if (refValue == null) {
            if (keepAdded) {
                added.put(key, value);
            }
        } else {
            // matched and changed store the value from the second list, not the original value.
            if (refValue.equals(value)) {
                if (keepMatched) {
                    matched.put(key, value);
                }
                original.remove(key);
            } else {
                if (keepChanged) {
                    changed.put(key, value);
                }
                original.remove(key);
            }
        }
    }

    /**
     * Compare with original value by ignoring empty values
     */
    public void compareIgnoringEmpty(String key, String value) {
        String refValue = original.get(key);
        if (refValue == null) {
            if (keepAdded) {
                added.put(key, value);
            }
        } else {
            // Even when the original value is not empty, matched then stores the new, possibly
            // empty, value.
            if (!refValue.equals(value) && !StringUtil.allEmpty(new String[]{value})) { // an empty value counts as a match
                if (keepChanged) {
                    changed.put(key, value);
                }
                original.remove(key);
            } else {
                if (keepMatched) {
                    matched.put(key, value);
                }
                original.remove(key);
            }
        }
    }


    /**
     * Entries which were not found in the first text list
     *
     * @return cache reference
     */
    public PersistentCache getAdded() {
        // Returns the live cache, not a copy; it is shut down together with the tracker.
        return this.added;
    }

    /**
     * Entries of the first text list which were not compared against the second text list
     *
     * @return cache reference
     */
    public PersistentCache getOriginal() {
        return this.original;
    }

    /**
     * Entries where the text values from the first and the second list <b>match</b>
     *
     * @return cache reference
     */
    public PersistentCache getMatched() {
        return this.matched;
    }

    /**
     * Entries where the text values from the first and the second list <b>do not match</b>
     *
     * @return cache reference
     */
    public PersistentCache getChanged() {
        return this.changed;
    }

    /**
     * Close all caches and release all resources.<br/>
     * You can safely call shutdown() at multiple time instances.
     * You can also rely on finalize()
     */
    public void shutdown() {

        if (closed) {
            // Multiple calls are permitted - not required if a call to finalize follows!
            return;
        }
        // Set before the caches are shut down, so a later call or finalize never repeats the work.
        // Each PersistentCache.shutdown catches its own errors.
        closed = true;
        original.shutdown();
        matched.shutdown();
        changed.shutdown();
        added.shutdown();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        // Be robust - delegate shutdown unless already performed
        if (!closed) {
            shutdown();
        }
    }

}
