/*
 * Wraps one or more strings; both constructors copy into a new ArrayList, so the holder's list can
 * be modified and is independent of the list passed in.
 */
package de.cyvelix.apps.etk.base.mechanic.view;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Wrapping-Element für einen oder mehrere Texte.
 *
 */
public class StringListHolder {

    private List<String> values;

    public StringListHolder(String value) {
        this (Collections.singletonList(value));
    }

    public StringListHolder(List<String> list) {
        this.values = new ArrayList<>(list);
    }

    public List<String> getValues() {
        return values;
    }
}
