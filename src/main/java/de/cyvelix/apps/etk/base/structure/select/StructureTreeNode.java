/*
 * Tree row that carries an EtkDataStructureEntry, identifies itself by the entry's text and
 * remembers whether it has children.
 */
package de.cyvelix.apps.etk.base.structure.select;

import de.cyvelix.apps.etk.base.project.structure.EtkDataStructureEntry;
import de.cyvelix.apps.etk.plugins.interfaces.Identifiable;
import de.cyvelix.framework.modules.gui.responsive.components.treetable.model.TreeNode2;

public class StructureTreeNode extends TreeNode2 implements Identifiable {

    private EtkDataStructureEntry entry = null;
    /**
     * Null until hasChildren first runs, then fixed for the life of the node, so later data
     * changes do not update the expander.
     */
    private Boolean cachedHasChildren;

    public void setEntry(EtkDataStructureEntry entry) {
        this.entry = entry;
    }

    public EtkDataStructureEntry getEntry() {
        return entry;
    }

    @Override
    public String getIdentifier() {
        if (entry != null) {
            return entry.getText();
        } else {
            // A row without an entry, such as the shared placeholder, identifies as an empty
            // string.
            return "";
        }
    }

    @Override
    public boolean hasChildren() {
        if (cachedHasChildren == null) {
            cachedHasChildren = super.hasChildren();
        }
        return cachedHasChildren;
    }

}
