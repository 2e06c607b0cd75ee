/*
 * Keeps named parameters, each with a value and a kind, in lists grouped by a key. The
 * synchronized methods create a group's list on first access, so reading an unknown key also adds
 * an empty list, and setParameter inserts, updates or removes an entry by name.
 */
package de.cyvelix.apps.etk.base.session2;

import de.cyvelix.util.StringUtil;
import de.cyvelix.util.collections.list.ArrayListEx;

import java.util.HashMap;
import java.util.List;

public class ParameterStore {

    public static class Parameter2 {
        public String name;
        public String value;
        public int kind;

        Parameter2(String name, String value, int kind) {
            this.name = name;
            this.value = value;
            this.kind = kind;
        }
    }

    private HashMap<String, List<Parameter2>> entries = new HashMap<String, List<Parameter2>>();

    /**
     * Returns the stored list itself, so callers see later changes. A null key returns null, which
     * makes setParameter and clearParameters do nothing.
     */
    synchronized List<Parameter2> getOrCreateList(String key) {
        if (key == null) {
            return null;
        }
        List<Parameter2> list = entries.get(key);
        if (list == null) {
            list = new ArrayListEx<ParameterStore.Parameter2>();
            entries.put(key, list);
        }
        return list;
    }

    /**
     * A non-null value adds the entry or overwrites the value and kind of the entry with the same
     * name; null removes it. Because findParameter never matches an empty name, each call with an
     * empty name and a value appends a new entry.
     */
    synchronized void setParameter(String key, int kind, String name, String value) {
        List<Parameter2> list = getOrCreateList(key);
        if (list != null) {
            Parameter2 parameter2 = findParameter(key, name);
            if (parameter2 == null) {
                if (value != null) {
                    list.add(new Parameter2(name, value, kind));
                }
            } else {
                if (value != null) {
                    parameter2.value = value;
                    parameter2.kind = kind;
                } else {
                    list.remove(parameter2);
                }
            }
        }
    }

    synchronized void clearParameters(String key) {
        List<Parameter2> list = getOrCreateList(key);
        if (list != null) {
            list.clear();
        }
    }

    /**
     * Not synchronized itself; it is called only from setParameter, which already holds the lock.
     */
    private Parameter2 findParameter(String key, String name) {
        List<Parameter2> list = getOrCreateList(key);
        if (list != null) {
            if (StringUtil.allNonEmpty(name)) {
                for (Parameter2 parameter2 : list) {
                    if (name.equals(parameter2.name)) {
                        return parameter2;
                    }
                }
            }
        }
        return null;
    }

}
