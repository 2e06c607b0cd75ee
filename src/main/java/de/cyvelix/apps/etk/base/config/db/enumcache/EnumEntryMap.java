/*
 * Entries of one enum, keyed by token. As a LinkedHashMap it keeps the order entries were added
 * in, and addEntry replaces an entry with the same token.
 */
package de.cyvelix.apps.etk.base.config.db.enumcache;

import java.util.LinkedHashMap;

public class EnumEntryMap extends LinkedHashMap<String, EnumEntry> {

    private String name;

    public EnumEntryMap () {
        name = "";
    }

    public EnumEntryMap (String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addEntry(EnumEntry entry) {
        put(entry.getToken(), entry);
    }

    public boolean containsToken(String token) {
        return containsKey(token);
    }

    public EnumEntry getEntry(String token) {
        return get(token);
    }

    public int entryCount() {
        return size();
    }
}
