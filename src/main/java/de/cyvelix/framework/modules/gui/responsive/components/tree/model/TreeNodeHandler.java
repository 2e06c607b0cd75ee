package de.cyvelix.framework.modules.gui.responsive.components.tree.model;

/**
 * Handler für Tree-Nodes.
 */
public abstract class TreeNodeHandler {

    /**
     * Fixed at construction; there is no setter.
     */
    private boolean selectable;

    /**
     * Darf dieser Node geklappt werden?
     */
    public boolean canCollapse(TreeNode treeNode) {
        // Default lets every node collapse; subclasses override to pin nodes open.
        return true;
    }

    /**
     * Dieser Tree-Node wurde im Tree angeklickt oder per Tastatur als active gesetzt.
     */
    public abstract void onNodeSelected(TreeNode current);


    /**
     * Wird bei der Auswahl des Nodes im Tree aufgerufen; {@code selected} ist der vom Aufrufer übergebene Wert.
     */
    public abstract void onNodeSelectedChanged(TreeNode current, boolean selected);

    /**
     * Soll dieser Node überhaupt angezeigt werden oder nicht?
     */
    public boolean acceptsNode(TreeNode treeNode) {
        // Default shows every node; TreeNode.isVisible delegates here when a handler is set.
        return true;
    }

    /**
     * Ist dieser Node "disabled"?
     */
    public boolean isNodeDisabled(TreeNode treeNode) {
        return false;
    }

    public TreeNodeHandler(final boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Default handlers are not selectable.
     */
    public TreeNodeHandler() {
        selectable = false;
    }

    public String getLabel() {
        return "";
    }

    public boolean isSelectable() {
        return selectable;
    }

}
