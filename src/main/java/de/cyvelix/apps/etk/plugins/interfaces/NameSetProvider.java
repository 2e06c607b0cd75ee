package de.cyvelix.apps.etk.plugins.interfaces;

import java.util.Set;

/**
 * Returns the set of names currently stored.
 */
public interface NameSetProvider {

    /**
     * Returns the currently stored names set
     *
     * @return
     */
    Set<String> getNames();

}
