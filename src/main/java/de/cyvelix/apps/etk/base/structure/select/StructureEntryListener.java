package de.cyvelix.apps.etk.base.structure.select;

import de.cyvelix.apps.etk.base.project.structure.EtkDataStructureEntry;

/**
 * Callback for a structure tree, deciding which entries may be chosen and receiving the chosen
 * one.
 */
public interface StructureEntryListener {

    /**
     * The entry has been selected, e.g. user made a double click on it
     */
    void onEntrySelected(EtkDataStructureEntry entry);

    /**
     * Determine if a given {@link EtkDataStructureEntry} can be selected or not
     */
    boolean isSelectable(EtkDataStructureEntry entry);
}
