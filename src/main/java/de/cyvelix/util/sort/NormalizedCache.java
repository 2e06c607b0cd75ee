/*
 * Computes sort keys for strings and remembers each result in a map. When SortOptions are passed,
 * the options decide case handling and the key function, and the map is neither read nor written.
 * The constructor flag picks a synchronized map for use from several threads. getSortString and
 * normalizeCached both delegate to normalizeWith with no options.
 */
package de.cyvelix.util.sort;

import de.cyvelix.util.Utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class NormalizedCache {

    /**
     * Keys are "I" plus the input for ignore-case results and "S" plus the input otherwise, so
     * "abc" can hold both "Iabc" and "Sabc" entries. Entries are never removed.
     */
    private Map<String, String> cache;

    public NormalizedCache() {
        this(false);
    }

    public NormalizedCache(boolean multiThreaded) {
        if (multiThreaded) {
            cache = Collections.synchronizedMap(new HashMap<String, String>());
        } else {
            cache = new HashMap<>();
        }
    }

    public String normalizeCached(String toNormalize, boolean ignoreCase) {
        return normalizeWith(toNormalize, ignoreCase, null);
    }

    public String normalizeWith(String toNormalize, boolean ignoreCase, SortOptions options) {
        // When options are present, their ignore-case flag replaces the argument.
        ignoreCase = (options != null) ? options.isIgnoreCase() : ignoreCase;
        String res = (options != null) ? null
                : (ignoreCase ? cache.get("I"+toNormalize) : cache.get("S"+toNormalize));
        if (res == null) {
            // The options' key function is used only when it returns non-null; otherwise
            // Utils.toSortKey supplies the key.
            res = (options != null) && (options.toSortKey(toNormalize) != null) ?
                  options.toSortKey(toNormalize) : Utils.toSortKey(toNormalize);
            if (ignoreCase) {
                try {
                    // Any exception here, such as a null key, is printed and the key is returned
                    // unchanged.
                    res = res.toUpperCase();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Only results computed without options are stored, since options may map the same
            // string to a different key.
            if (options == null && ignoreCase) {
                cache.put("I"+toNormalize, res);
            } else if (options == null) {
                cache.put("S"+toNormalize, res);
            }
        }
        return res;
    }

    public String getSortString(String toNormalize, boolean ignoreCase) {
        return normalizeCached(toNormalize, ignoreCase);
    }
}
