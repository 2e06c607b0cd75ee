/*
 * Holds the choices of a selection as two parallel lists, where the key and the value at the same
 * index form one option.
 */
package de.cyvelix.framework.modules.config_fields;

import java.util.ArrayList;
import java.util.List;

public class SelectionOptions {
    /**
     * add appends to both lists, so their indexes stay aligned.
     */
    List<String> keys;
    List<Object> values;

    public SelectionOptions() {
        keys = new ArrayList<>();
        values = new ArrayList<>();
    }

    /**
     * The given lists are stored as passed, and a null list is replaced by an empty one.
     */
    public SelectionOptions(List<String> keys, List<Object> values) {
        this.keys = keys;
        this.values = values;
        if (this.values == null){
            this.values = new ArrayList<>();
        }
        if (this.keys == null){
            this.keys = new ArrayList<>();
        }
    }

    public void add(String key, Object value) {
        keys.add(key);
        values.add(value);
    }

    public List<String> getKeys() {
        return keys;
    }

    public List<Object> getValues() {
        return values;
    }

    /**
     * The default choice is always the first option.
     */
    public int getDefaultIndex() {
        return 0;
    }
}
