/*
 * Maps each lookup path string to its cached result entry.
 */
package de.cyvelix.framework.modules.d;

import java.util.HashMap;

public class XmlCache extends HashMap<String, CacheEntry> {

    public XmlCache() {
        super();
    }
}
