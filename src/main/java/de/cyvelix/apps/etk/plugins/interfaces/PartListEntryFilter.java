package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;

/**
 * Returns true when a parts list entry is included.
 */
public interface PartListEntryFilter {

    /**
     * Liefert true, wenn partlistEntry Eintrag matched
     *
     * @param partListEntry
     * @return
     */
    boolean isIncluded(EtkDataPartListEntry partListEntry);
}
