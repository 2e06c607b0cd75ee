/*
 * Caches values per config container under a key and an optional subKey, grouping each container's
 * entries in a WeakHashMap that holds the containers as weak keys. The first put for a container
 * registers a listener on it, so change events drop the affected entries. All public methods
 * synchronize on the cache.
 */
package de.cyvelix.framework.modules.config;

import de.cyvelix.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ValueCache<E> {
    /**
     * Counts live EntryGroups across all ValueCache instances; raised on creation, lowered on
     * finalization.
     */
    static int instanceCount = 0;

    private class Entry {
        public String key = "";
        public String context = null;
        public E value;
    }

    private class EntryGroup {
        EntryGroup() {
            ++instanceCount;
        }

        @Override
        protected void finalize() {
            --instanceCount;
        }

        List<Entry> entries = new ArrayList<>();
        ConfigListener listener;
    }

    private Map<ConfigContainer, EntryGroup> entriesByConfig = new WeakHashMap<>();

    public synchronized void clear() {
        entriesByConfig.clear();
    }

    public synchronized E get(ConfigContainer config, String key, String subKey) {

        EntryGroup entries = entriesByConfig.get(config);
        if (entries != null) {
            for (Entry entry : entries.entries) {
                if (entry != null && Utils.equalsNullSafe(subKey, entry.context) && entry.key.equals(key)) {
                    return entry.value;
                }
            }
        }
        // A stored null value cannot be told apart from a miss.
        return null;
    }


    public synchronized void put(ConfigContainer config, String key, String subKey, E value) {
        EntryGroup entries = entriesByConfig.get(config);
        if (entries == null) {
            entries = new EntryGroup();
            entries.listener = new ConfigListener() {
                @Override
                public void onConfigChanged(ConfigContainer config, String key) {
                    removeEntries(config, key);
                }
            };
            // Registered once per container, together with its new group.
            config.addListener(entries.listener);
            entriesByConfig.put(config, entries);
        }
        Entry newEntry = new Entry();
        newEntry.value = value;
        newEntry.key = key;
        newEntry.context = subKey;
        entries.entries.add(newEntry);
    }


    private synchronized void removeEntries(ConfigContainer config, String key) {
        EntryGroup entries = entriesByConfig.get(config);
        if (entries != null) {
            Iterator<Entry> it = entries.entries.iterator();
            while (it.hasNext()) {
                Entry e = it.next();
                String eKey = e.key;
                // Drops entries whose key is a prefix of the changed key: a change to a/b/c drops
                // entries for a/b and a/b/c, and an empty changed key drops all.
                if (key.equals("") || key.startsWith(eKey)) {
                    it.remove();
                }
            }
            // An empty group is unregistered, so the container stops notifying this cache.
            if (entries.entries.size() == 0) {
                config.removeListener(entries.listener);
                entriesByConfig.remove(config);
            }
        }
    }

}
