package de.cyvelix.framework.combimodules.useradmin.imports.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Mapping zwischen symbolischem Namen in der Exportdatei und dem konkreten
 * Namen in der Systemumgebung.
 *
 */
public class NameMapping {

    private Map<String, String> mapping = new HashMap<>();

    /**
     * Liefert den internen Namen
     *
     * @param name
     * @return
     */
    public String lookup(String name) {
        // This returns null for an unknown name, which callers treat as no constant.
        return mapping.get(name);
    }

    /**
     * Trägt das Mapping ein
     *
     * @param key
     * @param name
     */
    public void put(String key, String name) {
        // A repeated key replaces the earlier mapping.
        mapping.put(key, name);
    }
}
