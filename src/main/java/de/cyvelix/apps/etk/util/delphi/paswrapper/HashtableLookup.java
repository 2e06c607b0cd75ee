/*
 * Looks up a key in a string table and writes the mapped value into the holder only when the key
 * is present, returning whether it was.
 */
package de.cyvelix.apps.etk.util.delphi.paswrapper;

import de.cyvelix.framework.utils.ValueHolder;

import java.util.Hashtable;

public class HashtableLookup {
    public static boolean tryGetValue(Hashtable<String, String> map, String key, ValueHolder<String> value) {
        boolean gefunden = map.containsKey(key);
        if (!gefunden) {
            return false;
        } else {
            value.value = map.get(key);
            return true;
        }
    }
}
