package de.cyvelix.apps.etk.plugins.interfaces;

import java.util.Set;

/**
 * Supplies field names that callers leave out.
 */
public interface ExcludedFieldSource {

    /**
     * Returns a set of fields which should be excluded.
     *
     * @return
     */
    Set<String> getExcludedFields();

}
