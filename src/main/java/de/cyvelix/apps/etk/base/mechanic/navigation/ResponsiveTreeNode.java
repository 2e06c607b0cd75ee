/*
 * Adapts a node of the responsive tree model to the NavNode contract for its owning form, which
 * supplies the project, the navigation host and child loading. Children are read through
 * getAssemblyChild, which checks the index against the list size and casts to ResponsiveTreeNode;
 * the inherited getChild is routed through it as well. Parent lookup walks getParent2 and skips
 * other node types. The label string passed to the constructor is only returned by getLabelText,
 * not by getLabel.
 */
package de.cyvelix.apps.etk.base.mechanic.navigation;

import de.cyvelix.apps.etk.base.mechanic.assemblytree.NavNode;
import de.cyvelix.apps.etk.base.mechanic.assemblytree.AssemblyTreeForm2;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.framework.modules.gui.responsive.components.tree.model.TreeNode;
import de.cyvelix.framework.modules.gui.responsive.components.tree.model.TreeNodeHandler;

/**
 * Baumknoten für den responsiven Navigationsbaum
 */
public class ResponsiveTreeNode extends TreeNode implements NavNode {

    private AssemblyId assemblyId;
    private AssemblyId childAssemblyId;
    private AssemblyId parentAssemblyId;
    private PartListEntryId entryId;
    /**
     * Queried on every getAssembly and getRootNode call, so this node caches neither the host nor
     * the project.
     */
    private AssemblyTreeForm2 owner;
    private boolean detached = false;
    /**
     * Separate from the title: getLabel returns the title, not this field.
     */
    private String label = null;

    public ResponsiveTreeNode(String title, TreeNodeHandler handler, AssemblyTreeForm2 owner, String label) {
        super(title, handler);
        this.owner = owner;
        this.label = label;
    }

    public String getLabelText() {
        return label;
    }

    public void setAssemblyId(AssemblyId assemblyId) {
        this.assemblyId = assemblyId;
    }

    @Override
    public AssemblyId getAssemblyId() {
        return assemblyId;
    }

    /**
     * Requires assemblyId to be set. On an id match the host's loaded assembly is reused;
     * otherwise the factory loads one for the owner's project.
     */
    @Override
    public EtkDataAssembly getAssembly() {
        // Assembly der Navigation wiederverwenden, wenn es dieselbe ist
        if (assemblyId.equals(owner.getNavigationHost().getAssembly().getAsId())) {
            return owner.getNavigationHost().getAssembly();
        }
        return EtkDataObjectFactory.getAssembly(owner.getProject(), assemblyId);
    }

    @Override
    public boolean hasChildren() {
        if (getChildren() == null) {
            return false;
        }
        for (TreeNode treeNode : getChildren()) {
            if (treeNode instanceof ResponsiveTreeNode) {
                return true;
            }
        }
        return false;
    }

    public ResponsiveTreeNode getAssemblyChild(int index) {
        // Returns null for an index at or past the end, e.g. index 2 with two children. The
        // element is cast without a type check.
        if ((getChildren() != null) && (getChildren().size() > index)) {
            return (ResponsiveTreeNode)getChildren().get(index);
        }
        return null;
    }

    @Override
    public int getChildCount() {
        if (getChildren() != null) {
            return getChildren().size();
        } else {
            return 0;
        }
    }

    @Override
    public int indexOfChild(NavNode treeNode) {
        // The argument must be a TreeNode of this model, because it is cast before indexOf.
        return indexOf((TreeNode)treeNode);
    }

    /**
     * Because getAssemblyChild returns the element for every index in range, this returns the last
     * non-null child, or null if there is none.
     */
    @Override
    public NavNode getFirstChild() {
        // Suche vom letzten Kind rückwärts
        for (int i = getChildCount() - 1; i >= 0; i--) {
            ResponsiveTreeNode partListTreeNode = getAssemblyChild(i);
            if (partListTreeNode instanceof ResponsiveTreeNode) {
                return partListTreeNode;
            }
        }
        return null;
    }

    /**
     * Climbs via getParent2 and skips ancestors of other types. Ends with null once the parent is
     * not a TreeNode.
     */
    @Override
    public NavNode getParent() {
        Object node = this;
        while (node instanceof TreeNode) {
            node = ((TreeNode)node).getParent2();
            if (node instanceof ResponsiveTreeNode) {
                return (ResponsiveTreeNode)node;
            }
        }
        return null;
    }

    /**
     * Asks the owner to load this node's children first, then returns the first non-null child,
     * normally the one at index 0.
     */
    @Override
    public NavNode getRootNode() {
        // Kinder nachladen, bevor der erste Unterknoten gesucht wird
        owner.loadChildren(this);
        for (int i = 0; i < getChildCount(); i++) {
            ResponsiveTreeNode node = getAssemblyChild(i);
            if (node instanceof ResponsiveTreeNode) {
                return node;

            }
        }
        return null;
    }

    @Override
    public PartsListEntries getNavPath() {
        PartsListEntries nodePath = new PartsListEntries();
        Object node = this;
        // The node's own assembly is added first and there is no detached check, so a RootTreeNode
        // still gets a path.
        nodePath.addAssembly(((ResponsiveTreeNode)node).getAssemblyId());
        while (node != null) {
            if (node instanceof ResponsiveTreeNode) {
                ResponsiveTreeNode partListTreeNode = (ResponsiveTreeNode)node;
                if (partListTreeNode.getPartListEntryId() != null) {
                    nodePath.add(0, partListTreeNode.getPartListEntryId());
                }
            }
            // Inserting each entry at index 0 while climbing from this node gives root-first
            // order: e3 (this), e2, e1 (grandparent) become e1, e2, e3.
            node = ((TreeNode)node).getParent2();
        }
        return nodePath;
    }

    @Override
    public String getLabel() {
        return getTitle();
    }

    @Override
    public boolean isRootNode() {
        return (getParent2() == null);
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

    @Override
    public AssemblyId getDestinationAssemblyId() {
        return parentAssemblyId;
    }

    @Override
    public void setDestinationAssemblyId(AssemblyId parentAssemblyId) {
        this.parentAssemblyId = parentAssemblyId;
    }

    @Override
    public boolean hasSubAssemblies() {
        return detached;
    }

    public void setDetached(boolean detached) {
        this.detached = detached;
    }

    @Override
    public TreeNode getChild(int i) {
        // Routing the inherited getChild through getAssemblyChild makes indexes past the end
        // return null.
        return getAssemblyChild(i);
    }
}
