package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.search.model.ExtNavPartResultEntry;

/**
 * The level argument is passed along with each entry, so acceptance can depend on it.
 */
public interface NavResultFilter {

    /**
     * Schaut, ob ein ExtNavPartResultEntry abgelehnt oder akzeptiert wird.
     * @param part
     * @param level
     * @return
     */
    boolean accept(ExtNavPartResultEntry part, int level);
}
