package de.cyvelix.framework.modules.config_fields;

import java.util.ArrayList;
import java.util.List;

/**
 * View of the {@link SelectionOptions} of a SELECT attribute for a selection list: entry i has the
 * internal name {@code getNames().get(i)} and the (untranslated) caption {@code getDescriptionKeys().get(i)}.
 * The stored value of the attribute is the index of the selected entry.
 */
public class FieldAttributeSelectDescription {

    private final SelectionOptions options;

    public FieldAttributeSelectDescription(SelectionOptions options) {
        this.options = options;
    }

    /**
     * Captions of the entries as translation keys
     */
    public List<String> getDescriptionKeys() {
        return options.getKeys();
    }

    /**
     * Internal names of the entries; enum values give their constant name
     */
    public List<String> getNames() {
        // A new list on each call, in the same index order as the options' values and keys.
        List<String> names = new ArrayList<>();
        for (Object value : options.getValues()) {
            // Enums use name(), so an overridden toString does not change the name; other values,
            // including null, use String.valueOf.
            names.add((value instanceof Enum) ? ((Enum<?>)value).name() : String.valueOf(value));
        }
        return names;
    }
}
