/*
 * Shows assemblies as a lazily loaded responsive tree that drills into one level at a time. Each
 * assembly node starts with a single RootTreeNode dummy child so it shows an expand marker;
 * loadChildren replaces that dummy with real child nodes and gives each of them a dummy in turn,
 * while prepare drops it when an assembly has no visible sub-assemblies. setSelectedNavPath walks
 * a PartsListEntries path down from the top node, loading children on the way, then selects the
 * last node found and notifies the navigation host and project. A context menu with a copy item, a
 * separator and plugin items adjusts the separator on every open.
 */
package de.cyvelix.apps.etk.base.mechanic.assemblytree;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.mechanic.navigation.ResponsiveTreeNode;
import de.cyvelix.apps.etk.base.mechanic.navigation.RootTreeNode;
import de.cyvelix.apps.etk.base.project.events.NullSenderEvent;
import de.cyvelix.apps.etk.base.project.events.RelatedInfoChanged;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;
import de.cyvelix.framework.modules.gui.controls.menu.MenuItem;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.responsive.components.tree.gui.RTree;
import de.cyvelix.framework.modules.gui.responsive.components.tree.model.TreeNode;
import de.cyvelix.framework.modules.gui.responsive.components.tree.model.TreeNodeHandler;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;

import java.util.Iterator;
import java.util.List;

public class AssemblyTreeForm2 extends BaseNavigation {

    /**
     * The single control of this view; getComponent and handleEvent expose it, so listeners added
     * by callers are registered on the tree.
     */
    private RTree treeView;
    private ContextMenu contextMenu;
    private MenuItem loadingIndicator;
    /**
     * Sits between the copy item and the plugin items; addContextMenuItems sets its visibility
     * each time the menu opens.
     */
    private GuiSeparator separator;

    public AssemblyTreeForm2(NavigationHost navigationHost, BaseForm parentForm) {
        super(navigationHost, parentForm);
        initComponents();
    }

    protected void initComponents() {
        treeView = new RTree();
        treeView.setName("assembly_tree_form");
        contextMenu = new ContextMenu();
        contextMenu.addEventListener(new BaseEventListener("openEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                addContextMenuItems(contextMenu);
            }
        });
        loadingIndicator = new MenuItem();
        // createCopyMenuItem is inherited; the item is added before the separator so it stays
        // above the plugin items.
        createCopyMenuItem(loadingIndicator);
        contextMenu.addChild2(loadingIndicator);
        separator = new GuiSeparator();
        separator.setVisible(false);
        contextMenu.addChild2(separator);
        // Plugin items follow the separator, which is the order addContextMenuItems relies on to
        // find them.
        EtkPluginApi.addNavigationMenuItems(contextMenu, this);

        treeView.setContextMenu(contextMenu);
    }

    @Override
    public AbstractGuiControl getComponent() {
        return treeView;
    }

    @Override
    public void handleEvent(final BaseEventListener listener) {
        treeView.addEventListener(listener);
    }

    @Override
    public PartsListEntries getSelectedNavPath() {
        TreeNode selectedNode = treeView.getSelectedNode();
        if (selectedNode instanceof NavNode) {
            return ((NavNode)selectedNode).getNavPath();
        }
        // Returns an empty path, not null, when nothing or a non-navigation node is selected.
        return new PartsListEntries();
    }

    @Override
    public void setSelectedNavPath(PartsListEntries newPath, boolean restoreFromHistory) {
        // Climbs from the tree's current root to the topmost ancestor, because the tree's root
        // node moves while drilling in and out.
        TreeNode currentNode = treeView.getRootNode();

        while (true) {
            if (currentNode.getParent2() == null) {
                break;
            }
            currentNode = currentNode.getParent2();
        }
        // The first call takes the top node's title, later calls the selected node's title. "---"
        // is the placeholder title that createAssemblyNode gives new nodes, so it is replaced by
        // the data assembly's heading for the new path.
        if (pathText.isEmpty()) {
            pathText = currentNode.getTitle();
        } else {
            pathText = getCurrentNode().getTitle();
        }
        if (pathText.equals("---") && (getDataAssembly() != null)) {
            pathText = getDataAssembly().getHeadingForAssemblyTree(-1, newPath);
        }
        boolean selectionFired = false;
        // The pseudo transaction is stopped in finally, so it ends on every return below. Those
        // early returns leave selectionFired false, so the finally block still pushes pathText to
        // the host and refreshes its views.
        startPseudoTransactionForActiveChangeSet(true);
        try {
            if (newPath.matches(getSelectedNavPath())) {
                return; // Dann ist der Zweig im Baum bereits ausgewählt.
            }

            // Bei ausgeblendeten Baugruppen den Pfad schrittweise kürzen und erneut mit der Selektion vergleichen
            if (hiddenAssemblyIds.contains(getNavigationHost().getAssembly().getAsId())) {
                // A copy is made so the caller's path is not shortened. The loop removes one
                // trailing element per hidden assembly id, for example 4 entries and 2 hidden ids
                // compare lengths 3 and 2. If the list has more hidden ids than path entries, the
                // loop stops once the copy is empty.
                PartsListEntries newPathTmp = new PartsListEntries(newPath);
                // hier ist wichtig, dass man die restlichen Pfadelemente nur von hinten wegnimmt
                for (int i = 0; (i < hiddenAssemblyIds.size()) && (newPathTmp.size() > 0); i++) {
                    newPathTmp.remove(newPathTmp.size() - 1);
                    if (newPathTmp.matches(getSelectedNavPath())) {
                        return; // Dann ist der Zweig im Baum bereits ausgewählt.
                    }
                }
            }

            TreeNode lastNode = currentNode;
            // A one-entry path counts as existing and selects the top node. For a path of three
            // entries, step 0 looks below the top node for a child matching entry 0 whose assembly
            // owns entry 1, and step 1 looks below it for a child matching entry 1 whose assembly
            // owns entry 2; the last entry only supplies that owner. A step that finds nothing
            // leaves currentNode unchanged, and the next step searches from the same node.
            boolean pathExists = newPath.size() == 1; // Bei einem ungültigen übergebenen Pfad soll nicht die bestehende Selektion gelöscht werden
            for (int i = 0; i < newPath.size(); i++) {
                PartListEntryId entryId = newPath.get(i);
                if (i + 1 < newPath.size()) { // Falls nicht das letzte Element
                    ResponsiveTreeNode newNode = findChildNode(currentNode, entryId, newPath.get(i + 1).getOwnerAssemblyId());
                    if (newNode != null) {
                        loadChildren(newNode);
                        lastNode = newNode;
                        currentNode = newNode;
                        pathExists = true;
                    }
                }
            }

            // A top node without a parent becomes the root itself.
            if (pathExists) {
                if (lastNode.getParent2() != null) {
                    treeView.setRootNode(lastNode.getParent2());  //Der Parent zum Aufklappen des Knotens
                } else {
                    treeView.setRootNode(lastNode);
                }
                treeView.selectNodeWithFlags(lastNode, true, restoreFromHistory, false);
                // The host is updated here only when the tree now has a NavNode selected;
                // otherwise the finally block refreshes the host with the older path text.
                NavNode newCurrent = getCurrentNode();
                if (newCurrent != null) {
                    selectionFired = true;
                    updateCurrentNode(newCurrent, getSelectedNavPath());
                    getProject().fireEvent(new RelatedInfoChanged(RelatedInfoChanged.ChangeType.ASSEMBLY_TREE_SELECTION));
                }
            }
        } finally {
            stopPseudoTransactionForActiveChangeSet();

            if (!selectionFired) {
                getNavigationHost().setPathText(pathText);
                getNavigationHost().refreshViews(this, false);
            }
        }
    }

    private ResponsiveTreeNode findChildNode(TreeNode currentNode, PartListEntryId entryId, AssemblyId ownerAsIdOfChild) {
        for (int j = 0; j < currentNode.getChildren().size(); j++) {
            if (currentNode.getChild(j) instanceof ResponsiveTreeNode) {
                ResponsiveTreeNode child = (ResponsiveTreeNode)currentNode.getChild(j);
                // A null owner id accepts a child of any assembly; otherwise the child's assembly
                // must equal the owner of the next path entry. The first match in child order
                // wins, and children that are not ResponsiveTreeNodes are skipped.
                if (((ownerAsIdOfChild == null) || (ownerAsIdOfChild.equals(child.getAssemblyId()))) && PartsListEntries.entriesEqual(entryId, child.getPartListEntryId())) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * Erzeugt den Wurzelknoten für die übergebene Baugruppe, ohne dabei Selektions-Events auszulösen.
     */
    @Override
    protected void showAssemblyHeading(AssemblyId rootId, String title, ImageResource2 icon) {
        List listeners = null;
        try {
            // Selection listeners stay off while the new root is built and selected, and the
            // finally block puts them back even if building fails.
            listeners = treeView.getEventDispatcher().takeListeners("treeSelectionEvent");
            ResponsiveTreeNode newRoot = createAssemblyNode(rootId, title);
            // The dummy is added first so that loadChildren sees exactly one RootTreeNode child
            // and replaces it with the real children.
            newRoot.addChild(new RootTreeNode(this));
            loadChildren(newRoot);
            treeView.setRootNode(newRoot);
            treeView.setSelectedNode(newRoot, true);
        } finally {
            if (listeners != null) {
                treeView.getEventDispatcher().addListeners(listeners);
            }
        }
    }

    public void updateNodeTitle(ResponsiveTreeNode node) {
        // An empty label falls back to the assembly's tree heading for the node's own path, with
        // -1 as first argument as in setSelectedNavPath.
        if (StringUtil.allEmpty(node.getLabelText())) {
            node.setTitle(node.getAssembly().getHeadingForAssemblyTree(-1, node.getNavPath()));
        } else {
            node.setTitle(node.getLabelText());
        }
    }

    public void loadChildren(ResponsiveTreeNode parentNode) {
        // Loading happens only while the node's sole child is the dummy, so a second call on a
        // loaded node does nothing. If buildChildNodes returns no nodes, the parent ends with no
        // children and stays that way.
        if (addConnector(parentNode)) {
            // Den "Dummy"-Knoten löschen, welcher dafür sorgt, dass ein Plus angezeigt wird, damit man den Baum ausklappen kann
            parentNode.removeChild(parentNode.getAssemblyChild(0));

            List<NavNode> newNodes = buildChildNodes(parentNode, EtkDataObjectFactory.getAssembly(getProject(), parentNode.getAssemblyId()));
            for (NavNode newNode : newNodes) {
                // Each built NavNode is cast to ResponsiveTreeNode and gets its own dummy child,
                // which its prepare or a later loadChildren removes.
                ResponsiveTreeNode newTreeNode = (ResponsiveTreeNode)newNode;
                parentNode.addChild(newTreeNode);
                newTreeNode.addChild(new RootTreeNode(this));
            }
        }
    }

    private boolean addConnector(ResponsiveTreeNode parentNode) {
        // True exactly when the node has one child and that child is a RootTreeNode, that is,
        // while its children are not loaded.
        if (parentNode.getChildCount() != 1) {
            return false;
        }
        if (parentNode.getAssemblyChild(0) instanceof RootTreeNode) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Erzeugt einen den Dokumentations-Baum abbildenden Knoten.
     */
    public ResponsiveTreeNode findAssemblyNode(AssemblyId assemblyId) {
        // A new node without title is built on each call; the existing tree is not searched.
        return createAssemblyNode(assemblyId, null);
    }

    @Override
    public NavNode createErrorNode(String label) {
        // Error nodes are RootTreeNodes, the same type that serves as the loading dummy.
        return new RootTreeNode(label, this);
    }

    private ResponsiveTreeNode createAssemblyNode(AssemblyId assemblyId, String title) {
        TreeNodeHandler treeNodeHandler = new TreeNodeHandler() {
            @Override
            public void onNodeSelected(TreeNode clickedNode) {
                // Children are loaded first so the new root has entries. Clicking the current root
                // moves one level up to its parent, clicking any other node makes it the root, so
                // the tree shows one drilled-in level at a time.
                loadChildren((ResponsiveTreeNode)clickedNode);
                if (treeView.getRootNode() == clickedNode) {
                    treeView.setRootNode(clickedNode.getParent2());
                } else {
                    treeView.setRootNode(clickedNode);
                }
                treeView.setSelectedNode(treeView.getRootNode(), false);
            }

            @Override
            public void onNodeSelectedChanged(TreeNode treeNode, boolean selected) {
                // The selection is passed to the tree only when it differs from the current one; a
                // fresh node for this handler's assembly then gets its title and becomes the
                // host's current node with the tree's selected path.
                if (!Utils.equalsNullSafe(treeView.getSelectedNode(), treeNode)) {
                    treeView.selectNode(treeNode, selected, true);

                    PartsListEntries requestedNavPath = getSelectedNavPath();
                    ResponsiveTreeNode requestedNode = findAssemblyNode(assemblyId);
                    updateNodeTitle(requestedNode);
                    updateCurrentNode(requestedNode, requestedNavPath);
                }
                // RelatedInfoChanged fires on every change, whether selected or not; a deselection
                // also fires a NullSenderEvent.
                getProject().fireEvent(new RelatedInfoChanged(RelatedInfoChanged.ChangeType.ASSEMBLY_TREE_SELECTION));
                if (!selected) {
                    getProject().fireEvent(new NullSenderEvent());
                }
            }

            @Override
            public boolean isNodeDisabled(TreeNode treeNode) {
                // The selected node is reported as disabled.
                return treeView.getSelectedNode() == treeNode;
            }

            @Override
            public String getLabel() {
                return "AssyId:" + assemblyId.toString();
            }
        };
        // Nodes start with the placeholder title "---", which prepare replaces through
        // updateNodeTitle.
        ResponsiveTreeNode newNode = new ResponsiveTreeNode("---", treeNodeHandler, this, title) {

            @Override
            public void prepare() {
                updateNodeTitle(this);
                boolean hasSubAssemblies = hasVisibleSubAssemblies(getAssembly());
                boolean addConnector = addConnector(this);
                // Den Dummy-Knoten löschen, wenn keine Untereinträge existieren
                if (!hasSubAssemblies && addConnector) {
                    removeChild(getAssemblyChild(0));
                }
            }
        };
        newNode.setAssemblyId(assemblyId);
        return newNode;
    }

    /**
     * Prüft, ob eine Baugruppe eine sichtbare Ebene im Baum besitzt. Im Prinzip wird dadurch geprüft, ob für diesen Knoten im
     * Baum ein Plus angezeigt werden muss.
     */
    private boolean hasVisibleSubAssemblies(EtkDataAssembly assembly) {
        // The test runs on the assembly that getLastHiddenSingleSubAssemblyOrThis returns for the
        // level configured under the assembly's level name, which may be the assembly itself.
        EtkDataAssembly lastSubAssembly = assembly.getLastHiddenSingleSubAssemblyOrThis(getProject().getProjectConfig().getPartList().findLevel(assembly.getEbeneName()));
        if (lastSubAssembly.hasSubAssemblies(true)) {
            return true;
        }
        return false;
    }

    @Override
    protected NavNode getCurrentNode() {
        // Null when nothing or a non-navigation node is selected.
        TreeNode selectedNode = treeView.getSelectedNode();
        if (selectedNode instanceof NavNode) {
            return (NavNode)selectedNode;
        }
        return null;
    }

    @Override
    protected NavNode resolveNode(Object nodeReference, boolean doLoadNodeSiblings) {
        // Steps backwards through previous siblings until it reaches a ResponsiveTreeNode,
        // skipping dummies and other node types; with doLoadNodeSiblings that node's children are
        // loaded before it is returned. The node passed in is never returned itself, and null
        // comes back once no earlier sibling is left.
        if (!(nodeReference instanceof TreeNode)) {
            return null;
        }
        TreeNode node = (TreeNode)nodeReference;
        while (node != null) {
            node = treeView.getPreviousSibling(node);
            if (node instanceof ResponsiveTreeNode) {
                if (doLoadNodeSiblings) {
                    loadChildren((ResponsiveTreeNode)node);
                }
                return (ResponsiveTreeNode)node;
            }
        }
        return null;
    }

    @Override
    protected NavNode findNode(Object nodeReference) {
        // Same walk as resolveNode, but forward through next siblings and without loading
        // children.
        if (!(nodeReference instanceof TreeNode)) {
            return null;
        }
        TreeNode node = (TreeNode)nodeReference;
        while (node != null) {
            node = treeView.getNextSibling(node);
            if (node instanceof ResponsiveTreeNode) {
                return (ResponsiveTreeNode)node;
            }
        }
        return null;
    }

    @Override
    protected void addContextMenuItems(ContextMenu popupMenu) {
        // The scan runs after super has adjusted the items. With copy item, separator, a hidden
        // plugin item and a visible plugin item, the first visible item after the separator is a
        // plugin item, so the separator is shown; if that item is another GuiSeparator or nothing
        // after it is visible, the separator stays hidden.
        super.addContextMenuItems(popupMenu);
        Iterator<AbstractGuiControl> iterator = popupMenu.getChildren().iterator();

        boolean afterSeparator = false;
        boolean needSeparator = false;
        while (iterator.hasNext()) {
            AbstractGuiControl nextChild = iterator.next();
            if (nextChild == separator) {
                afterSeparator = true;
            } else if (afterSeparator) {
                if (nextChild.isVisible()) {
                    if (!(nextChild instanceof GuiSeparator)) {
                        needSeparator = true;
                    }
                    break;
                }
            }
        }

        separator.setVisible(needSeparator);
    }

    @Override
    public NavNode createNode(AssemblyId startNodeId) {
        // Delegates to findAssemblyNode, so each call returns a new node.
        return findAssemblyNode(startNodeId);
    }
}
