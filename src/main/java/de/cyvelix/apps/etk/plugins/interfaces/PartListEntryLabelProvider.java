package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;

/**
 * Supplies an optional label for a parts list entry.
 */
public interface PartListEntryLabelProvider {

    /**
     * Liefert optionales Label für Partlist Entries.
     *
     * @param partListEntry
     * @return
     */
    String getLabel(EtkDataPartListEntry partListEntry);
}
