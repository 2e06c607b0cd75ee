package de.cyvelix.apps.etk.base.db.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Merkt sich zu jeder Baugruppe (K_VARI, K_VER) den Namen ihrer Stücklistenebene (K_EBENE), damit
 * er nur einmal aus der Datenbank gelesen werden muss.
 */
public class EbeneNameCache {

    /**
     * All access goes through the synchronized methods, so one instance can be shared between
     * threads.
     */
    private final Map<String, String> ebeneNames = new HashMap<>();

    private static String makeKey(String kVari, String kVer) {
        // TAB cannot occur in the key values, so "A"+"BC" and "AB"+"C" stay apart.
        return kVari + '\t' + kVer;
    }

    /**
     * @return den gemerkten Ebenennamen oder null, wenn für die Baugruppe noch keiner gemerkt ist
     */
    public synchronized String getCachedEbene(String kVari, String kVer) {
        return ebeneNames.get(makeKey(kVari, kVer));
    }

    public synchronized void putCachedEbene(String kVari, String kVer, String ebeneName) {
        // A later put for the same assembly replaces the earlier name. A null name is stored as
        // well and reads back exactly like a missing entry.
        ebeneNames.put(makeKey(kVari, kVer), ebeneName);
    }

    public synchronized void clear() {
        ebeneNames.clear();
    }
}
