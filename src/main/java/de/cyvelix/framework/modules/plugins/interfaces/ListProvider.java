package de.cyvelix.framework.modules.plugins.interfaces;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides values for a property.
 */
public interface ListProvider {
    /**
     * Get the default entries of the list.
     *
     * @return default entries of the list, empty by default
     */
    default List<String> getDefaultEntries() {
        // Each call returns a new mutable list.
        return new ArrayList<>();
    }


    /**
     * Get the entries of the list.
     *
     * @return entries of the list
     */
    List<String> getEntries();

    /**
     * Get fallback values for the list.
     *
     * @return fallback list of entries, <tt>null</tt> by default.
     */
    default List<String> getFallbackEntries() {
        // Null, not an empty list, means no fallback is defined; callers must check for null.
        return null;
    }
}
