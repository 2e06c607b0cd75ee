/*
 * History entry holding a structure id, used as a filter that matches any structure when either
 * side is unset.
 */
package de.cyvelix.apps.etk.base.extnav.ui;

import de.cyvelix.apps.etk.base.project.structure.ids.StructureByVNodeId;
import de.cyvelix.framework.modules.gui.controls.viewer.history.HistoryEntry;

public class StructureFilterItem extends HistoryEntry {

    private StructureByVNodeId structure;

    public StructureByVNodeId getStructure() {
        return structure;
    }

    public void setStructure(StructureByVNodeId structure) {
        this.structure = structure;
    }

    /**
     * Returns true when either the stored or the given structure is null, so an unset filter
     * matches everything; otherwise the result comes from equals.
     */
    public boolean matchesStructure(StructureByVNodeId other) {
        if ((other == null) || (structure == null)) {
            return true;
        }
        return structure.equals(other);
    }
}
