/*
 * Adapts a node of the classic GUI tree to the NavNode navigation contract. Each node holds the
 * assembly it shows, an optional part list entry id and two further assembly ids, and it reads its
 * title from a label. Parent, child and path lookups only count PartListTreeNode instances and
 * skip any other TreeNode in the hierarchy. getAssembly reuses the navigation host's assembly when
 * the ids match. getNavPath walks up through getParent3 unless the node is detached.
 */
package de.cyvelix.apps.etk.base.mechanic.navigation;

import de.cyvelix.apps.etk.base.mechanic.assemblytree.AssemblyTreeForm;
import de.cyvelix.apps.etk.base.mechanic.assemblytree.NavNode;
import de.cyvelix.apps.etk.base.mechanic.assemblytree.NavigationHost;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.tree.TreeNode;

/**
 * Knoten im Strukturbaum
 */
public class PartListTreeNode extends TreeNode implements NavNode {

    private AssemblyId assemblyId;
    private AssemblyId parentAssemblyId;
    /**
     * Holds only this node's own entry; getNavPath collects it together with the entries of
     * PartListTreeNode ancestors.
     */
    private PartListEntryId entryId;
    private AssemblyId childAssemblyId;
    private GuiLabel label;
    private EtkProject project;
    /**
     * Knoten hat bereits geladen.
     */
    private boolean loaded;
    /**
     * Knoten ist aufgeklappt.
     */
    private boolean expanded;
    private boolean detached = false;
    /**
     * Navigationshost
     */
    private NavigationHost assemblyHolder;
    private AssemblyTreeForm loader;

    public PartListTreeNode(AbstractGuiControl treeNode, EtkProject project, AssemblyTreeForm loader) {
        super(treeNode);
        this.loader = loader;
        this.project = project;
        // The host is captured once here, and getAssembly compares against this instance instead
        // of asking the loader again.
        this.assemblyHolder = loader.getNavigationHost();
    }

    public void setAssemblyAndLabel(AssemblyId assemblyId, GuiLabel label) {
        this.assemblyId = assemblyId;
        this.label = label;
    }

    @Override
    public AssemblyId getAssemblyId() {
        return assemblyId;
    }

    /**
     * Requires assemblyId to be set through setAssemblyAndLabel and the host to hold an assembly,
     * since equals and getAsId are called on them. On an id match the host's already loaded object
     * is returned; otherwise the factory creates one for this node's id.
     */
    @Override
    public EtkDataAssembly getAssembly() {
        // Assembly der Navigation wiederverwenden, wenn es dieselbe ist
        if (assemblyId.equals(assemblyHolder.getAssembly().getAsId())) {
            return assemblyHolder.getAssembly();
        }
        return EtkDataObjectFactory.getAssembly(project, assemblyId);
    }

    @Override
    public String getTitle() {
        return label.getText();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    public AssemblyId getDestinationAssemblyId() {
        return parentAssemblyId;
    }

    @Override
    public void setDestinationAssemblyId(AssemblyId parentAssemblyId) {
        this.parentAssemblyId = parentAssemblyId;
    }

    @Override
    public PartListEntryId getPartListEntryId() {
        return entryId;
    }

    @Override
    public void addEntryId(PartListEntryId entryId) {
        this.entryId = entryId;
    }

    @Override
    public AssemblyId getOwnerAssemblyId() {
        return childAssemblyId;
    }

    @Override
    public void setOwnerAssemblyId(AssemblyId childAssemblyId) {
        this.childAssemblyId = childAssemblyId;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Only PartListTreeNode children count, so a node without a child list, or with children of
     * other TreeNode types only, reports false.
     */
    @Override
    public boolean hasChildren() {
        if (getChildren() == null) {
            return false;
        }
        for (TreeNode treeNode : getChildren()) {
            if (treeNode instanceof PartListTreeNode) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int indexOfChild(NavNode treeNode) {
        // The argument must be a TreeNode, as it is cast before the inherited lookup.
        return indexOfChild((TreeNode)treeNode);
    }

    /**
     * Returns the last PartListTreeNode child, not the first: with children [A, B], B is checked
     * first and returned. Returns null if no child qualifies.
     */
    @Override
    public NavNode getFirstChild() {
        // Suche vom letzten Kind rückwärts
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) instanceof PartListTreeNode) {
                return (NavNode)getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public NavNode getParent() {
        // Climbs via getParent3 and skips ancestors of other TreeNode types. The loop ends with
        // null once a parent is not a TreeNode, including when it is null.
        Object node = this;
        while (node instanceof TreeNode) {
            node = ((TreeNode)node).getParent3();
            if (node instanceof PartListTreeNode) {
                return (PartListTreeNode)node;
            }
        }
        return null;
    }

    /**
     * Calls loader.registerCloseHandler with this node before scanning, then returns the first
     * PartListTreeNode child in forward order, or null.
     */
    @Override
    public NavNode getRootNode() {
        // Kinder nachladen, bevor der erste Unterknoten gesucht wird
        loader.registerCloseHandler(this);
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof PartListTreeNode) {
                return (PartListTreeNode)getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public PartsListEntries getNavPath() {
        PartsListEntries nodePath = new PartsListEntries();
        Object node = this;
        // A detached node yields an empty path that does not even contain its own assembly.
        if (hasSubAssemblies()) {
            return nodePath;
        }
        if (node instanceof PartListTreeNode) {
            nodePath.addAssembly(((PartListTreeNode)node).getAssemblyId());
        }
        // The walk starts at this node, so its own entry is included. Inserting at index 0 puts
        // the topmost ancestor first: e3 (this), e2, e1 (grandparent) end up as e1, e2, e3.
        // Ancestors of other types add nothing.
        while (node != null) {
            if (node instanceof PartListTreeNode) {
                PartListTreeNode partListTreeNode = (PartListTreeNode)node;
                if (partListTreeNode.getPartListEntryId() != null) {
                    nodePath.add(0, partListTreeNode.getPartListEntryId());
                }
            }
            node = ((TreeNode)node).getParent3();
        }
        return nodePath;
    }

    @Override
    public boolean hasSubAssemblies() {
        return detached;
    }

    public void setDetached(boolean detached) {
        this.detached = detached;
    }
}
