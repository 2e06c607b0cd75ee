package de.cyvelix.framework.utils;

import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * LinkedHashMap für Strings, die optional eindeutige Schlüssel und/oder Werte erzwingt.
 */
public class UniqueStringMap extends LinkedHashMap {


    public UniqueStringMap() {
        super();
    }

    public UniqueStringMap(final boolean ukeys, final boolean uvalues) {
        super();
        uniqueKeys = ukeys;
        uniqueValues = uvalues;
    }

    /**
     * Fügt ein (key, value)-Paar ein und prüft je nach Einstellung auf doppelte Schlüssel bzw. Werte.
     *
     * @throws RuntimeException bei einem doppelten Schlüssel bzw. Wert
     */
    public synchronized String putUnique(String key, String value) throws RuntimeException {
        // Both checks run before the insert, so a rejected pair leaves the map unchanged.
        if (uniqueKeys && containsKey(key))
            throw new RuntimeException(
                    "HashtableStringString.put(): duplicate key " + "\"" + key + "\"" + " encountered");

        // containsValue scans every value, so each put with uniqueValues costs linear time.
        if (uniqueValues && containsValue(value))
            throw new RuntimeException(
                    "HashtableStringString.put(): duplicate value " + "\"" + value + "\"" + " encountered");

        // Non-String values in the map would throw a ClassCastException here.
        return (String)super.put(key, value);
    }

    /**
     * Prüft, ob alle Werte zu Schlüsseln, die mit dem Präfix beginnen, voneinander verschieden sind.
     */
    public boolean hasUniqueValuesFor(String prefix) {
        ArrayList<String> valueList = new ArrayList<String>();

        Enumeration enu = keys();
        int i = 0;
        while (enu.hasMoreElements()) {
            String key = (String)enu.nextElement();
            // The prefix match passes false to StringUtil.startsWith; the values are compared with
            // equals.
            if (StringUtil.startsWith(key, prefix, false)) {
                if (valueList.contains(this.get(key))) {
                    return false;
                } else {
                    valueList.add((String)this.get(key));
                }
            }
            i++;
        }
        return true;
    }

    /**
     * Attribut: muss der key eindeutig sein.
     */
    private boolean uniqueKeys = false;

    /**
     * Attribut: muss der Wert uniqe sein.
     */
    private boolean uniqueValues = false;

    /**
     * Prüft, ob der Wert in der Map enthalten ist (wie containsValue).
     *
     * @param value a value to search for
     */
    public boolean contains(String value) {
        return super.containsValue((Object)value);
    }

    /**
     * Liefert die Schlüssel als Enumeration.
     */
    public Enumeration<String> keys() {
        // Iterates over the live key set; changing the map while enumerating fails in the same way
        // as the iterator.
        return new Enumeration()
        {
            private Iterator<String> keyIterator = keySet().iterator();

            public boolean hasMoreElements() {
                return keyIterator.hasNext();
            }

            public String nextKey() {
                return keyIterator.next();
            }

            public Object nextElement() {
                return nextKey();
            }

        };
    }

    // put() prüft immer über putUnique()
    @Override
    public Object put(Object key, Object value) {
        return putUnique((String)key, (String)value);
    }
}
