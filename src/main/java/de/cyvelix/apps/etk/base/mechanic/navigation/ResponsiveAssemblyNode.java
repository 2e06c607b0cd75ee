/*
 * Adapts a node of the responsive tree table model to the NavNode contract, with the same
 * assembly, entry and id fields as the classic tree node. Project and navigation host come from
 * the BaseNavigation passed to the constructor, and the title label is also added as a control of
 * the node. Parent lookup and path building skip ancestors that are not ResponsiveAssemblyNode
 * instances. A detached node yields an empty navigation path.
 */
package de.cyvelix.apps.etk.base.mechanic.navigation;

import de.cyvelix.apps.etk.base.mechanic.assemblytree.BaseNavigation;
import de.cyvelix.apps.etk.base.mechanic.assemblytree.NavNode;
import de.cyvelix.apps.etk.base.mechanic.assemblytree.NavigationHost;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.responsive.components.treetable.model.TreeNode2;

/**
 * Knoten im responsiven Strukturbaum
 */
public class ResponsiveAssemblyNode extends TreeNode2 implements NavNode {

    private AssemblyId assemblyId;
    private AssemblyId parentAssemblyId;
    private PartListEntryId entryId;
    private AssemblyId childAssemblyId;
    private GuiLabel label;
    private EtkProject project;
    /**
     * Navigationshost
     */
    private NavigationHost assemblyHolder;
    private boolean detached = false;

    public ResponsiveAssemblyNode(BaseNavigation navigation) {
        this.project = navigation.getProject();
        this.assemblyHolder = navigation.getNavigationHost();
    }

    public ResponsiveAssemblyNode(BaseNavigation navigation, String title) {
        this(navigation);
        this.label = new GuiLabel(title);
        addControl(label);
    }


    /**
     * Sets the assembly that getAssembly needs and registers the label as a control, as the titled
     * constructor also does.
     */
    public void setAssemblyAndLabel(AssemblyId assemblyId, GuiLabel label) {
        this.assemblyId = assemblyId;
        this.label = label;
        addControl(label);
    }

    @Override
    public AssemblyId getAssemblyId() {
        return assemblyId;
    }

    /**
     * Requires assemblyId to be set and the host to hold an assembly. An id match returns the
     * host's already loaded object instead of a new one from the factory.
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

    public GuiLabel getLabelControl() {
        return label;
    }

    /**
     * Uses the raw TreeNode2 parent, so a node under another TreeNode2 type is not a root, even if
     * getParent returns null for it.
     */
    @Override
    public boolean isRootNode() {
        return (super.getParent() == null);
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

    @Override
    public boolean hasChildren() {
        // Delegates to TreeNode2, so children of any TreeNode2 type count here.
        return super.hasChildren();
    }

    @Override
    public int indexOfChild(NavNode treeNode) {
        return indexOfChild((TreeNode2)treeNode);
    }

    @Override
    public NavNode getFirstChild() {
        // Takes index 0 without a type check, so the first child must be a NavNode.
        return (NavNode)getChild(0);
    }

    /**
     * Starts from the raw parent and walks up to the nearest ResponsiveAssemblyNode, returning
     * null at the top.
     */
    @Override
    public ResponsiveAssemblyNode getParent() {
        TreeNode2 node = super.getParent();
        while (node != null) {
            if (node instanceof ResponsiveAssemblyNode) {
                return (ResponsiveAssemblyNode)node;
            }
            node = node.getParent();
        }
        return null;
    }

    @Override
    public int getChildCount() {
        // Relies on getChildren returning a list, because size is called without a null check.
        return getChildren().size();
    }

    /**
     * Expands the node first, then returns the first ResponsiveAssemblyNode child in forward
     * order, or null.
     */
    @Override
    public NavNode getRootNode() {
        // Knoten aufklappen, bevor der erste Unterknoten gesucht wird
        expand(true);
        for (int i = 0; i < getChildCount(); i++) {
            if (getChild(i) instanceof ResponsiveAssemblyNode) {
                return (ResponsiveAssemblyNode)getChild(i);
            }
        }
        return null;
    }

    @Override
    public PartsListEntries getNavPath() {
        PartsListEntries nodePath = new PartsListEntries();
        Object node = this;
        // A detached node gets an empty path that does not even contain its own assembly.
        if (hasSubAssemblies()) {
            return nodePath;
        }
        if (node instanceof ResponsiveAssemblyNode) {
            nodePath.addAssembly(((ResponsiveAssemblyNode)node).getAssemblyId());
        }
        while (node != null) {
            if (node instanceof ResponsiveAssemblyNode) {
                ResponsiveAssemblyNode assemblyNode = (ResponsiveAssemblyNode)node;
                if (assemblyNode.getPartListEntryId() != null) {
                    nodePath.add(0, assemblyNode.getPartListEntryId());
                }
            }
            // Whenever node is not null it is a ResponsiveAssemblyNode, so this call dispatches to
            // the override above and the walk jumps straight between such ancestors. Each entry id
            // is inserted at index 0, which gives root-first order.
            node = ((TreeNode2)node).getParent();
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
