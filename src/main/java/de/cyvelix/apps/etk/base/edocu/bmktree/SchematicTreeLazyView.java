/*
 * Shows the schematic position hierarchy in a GuiTree whose children are loaded only when a node
 * is expanded. Every created node gets a "---" placeholder child so the tree draws an expander.
 * Expanding replaces the placeholder with real children via populateNode, and collapsing drops the
 * children and puts a placeholder back so the next expansion reloads them. After a level is
 * loaded, a deferred check removes placeholders from children whose start node has no ESTRUCT
 * record. Tree selection events are forwarded to the inherited listeners, and the selected node
 * yields the position, title and target schematic entry.
 */
package de.cyvelix.apps.etk.base.edocu.bmktree;

import de.cyvelix.apps.etk.base.edocu.ChangeListener2;
import de.cyvelix.apps.etk.base.edocu.mainview.forms.SchematicState;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.edocu.EDocuPositionId;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataEStructEntry;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuPositionElement;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuPositionNode;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicEntryId;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;
import de.cyvelix.framework.modules.gui.controls.menu.MenuItem;
import de.cyvelix.framework.modules.gui.controls.tree.GuiTree;
import de.cyvelix.framework.modules.gui.controls.tree.TreeNode;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventListenerOptions;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.misc.id.IdWithType;

import java.util.ArrayList;
import java.util.List;

/**
 * Schaltplan-Baum auf Basis der GuiTree-Komponente, dessen Unterpositionen erst beim Aufklappen geladen werden.
 */
public class SchematicTreeLazyView extends EDocuTreeView {

    /**
     * Holds the panel and its tree; the tree is the control returned by getComponent and the
     * target of every node operation in this view.
     */
    protected TreeContainer treeContainer;
    private ContextMenu contextMenu;
    /**
     * Assigned inside the TreeContainer constructor, together with contextMenu, so both stay null
     * until initTree has run.
     */
    private MenuItem copyMenuItem;


    public SchematicTreeLazyView(SchematicState mainGui, BaseForm form, boolean schematicTreeRoot) {
        super(mainGui, form, schematicTreeRoot);
        // Must run before initGui, which attaches a listener to copyMenuItem and names the tree;
        // both are only created by the TreeContainer constructor.
        initTree(null);
        initGui();
    }

    @Override
    public AbstractGuiControl getComponent() {
        return treeContainer.tree;
    }

    private void initGui() {
        initRootPosition();

        // Choosing the copy entry calls the inherited showTitleHelp; the listener options are
        // created with both flags false.
        copyMenuItem.addEventListener(new BaseEventListener("menuItemEvent",
                                                            EventListenerOptions.createOptions(false, false)) {
            @Override
            public void handleEvent(ControlEvent event) {
                showTitleHelp();
            }
        });
        treeContainer.tree.setName("schematic_tree_form");
    }

    /**
     * Builds one tree node per position. A node position becomes the start node whose key and
     * version later drive the child query in populateNode. An element position becomes the
     * element, and gets an end node read from ES_DESTSCHEMAENTRY and ES_DESTSCHEMAENTRYVER when
     * its structure entry lists target schematic attributes.
     */
    protected SchematicTreeNode createNode3(EDocuPositionId positionId, IBmkTreeNode parent) {
        GuiLabel label = new GuiLabel();
        label.setText(positionId.getCaption2(getProject()));
        SchematicTreeNode treeNode = new SchematicTreeNode(label);
        if (positionId.isNode()) {
            treeNode.setStartNode(new EDocuPositionNode(positionId.getKey(), positionId.getKeyVer()));
        } else {
            treeNode.setPosition(new EDocuPositionElement(positionId.getKey(), positionId.getKeyVer(),
                                                          positionId.getLfdNr()));
            EtkDataEStructEntry structEntry = EtkDataObjectFactory.getStructEntry(getProject(),
                                                                                  treeNode.getElement());
            if (!structEntry.getDestSchematicsAttributesList().isEmpty()) {
                treeNode.setEndNode(new EDocuPositionNode(structEntry.getFieldValue("ES_DESTSCHEMAENTRY"),
                                                          structEntry.getFieldValue("ES_DESTSCHEMAENTRYVER")));
            }
        }
        // Added to every node, leaf or not. hasOnlyPlaceholder recognises this child by having
        // neither element nor start node, so real children must carry one of the two.
        treeNode.addChild(new SchematicTreeNode(new GuiLabel("---")));
        return treeNode;
    }

    @Override
    protected void onPositionChanged(EDocuPositionId posistionId) {
        // The finally block resets the wait state, so an exception while rebuilding does not leave
        // the window blocked.
        GuiWindow.setGlobalWait(true);
        try {
            treeContainer.tree.clearNodes();
            // Old expand and collapse handlers are removed before new ones are added below, so
            // repeated position changes do not stack handlers that would load the same level
            // several times.
            treeContainer.tree.removeEventListeners("treeWillExpandEvent");
            treeContainer.tree.removeEventListeners("treeWillCollapseEvent");
            clearTree2();

            SchematicTreeNode rootNode = (SchematicTreeNode)createNodeForPosition(posistionId);
            treeContainer.tree.addEventListener(new BaseEventListener("treeWillExpandEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    // Each expansion goes through expandNode with true, so children are loaded in
                    // lazy mode.
                    SchematicTreeNode node = (SchematicTreeNode)event.getAttribute("affectedNode");
                    expandNode(node, true);
                }
            });
            treeContainer.tree.addEventListener(new BaseEventListener("treeWillCollapseEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    SchematicTreeNode node = (SchematicTreeNode)event.getAttribute("affectedNode");
                    // Kinder entfernen und wieder eine "dummy"-Node einhängen, damit beim nächsten "expand"
                    // die Unterpositionen neu geladen werden.
                    if (node.getChildCount() > 0) {
                        node.removeAllChildren();
                        node.addChild(new SchematicTreeNode(new GuiLabel("---")));
                    }

                }
            });
            treeContainer.tree.addNode(rootNode);
            rootNode.updateExpansion(true, false);

            treeContainer.tree.selectNode(rootNode, false);

        } finally {
            GuiWindow.setGlobalWait(false);
        }
    }

    /**
     * Replaces a node's children with freshly created ones. lazyMode only decides whether the
     * stale-placeholder check on the new children runs in a session thread or directly on this
     * call.
     */
    protected void populateNode(final SchematicTreeNode treeNode, boolean lazyMode) {
        if (hasOnlyPlaceholder(treeNode)) {
            TreeNode placeHolderKid = treeNode.getChild(0);
            if (placeHolderKid != null) {
                treeNode.removeChild(placeHolderKid);
            }
        }
        // Die alten Kinder werden entfernt, damit keine doppelten Kinder entstehen
        Object[] oldChildren = treeNode.getChildren().toArray();

        // The snapshot above is taken before createChildNodes runs, so any children it attaches
        // are not in that array; the removal loop below drops only the children that existed
        // before the reload.
        List<IBmkTreeNode> childList;
        if (treeNode.getStartNode() != null) {
            childList = createChildNodes(treeNode, treeNode.getStartNode().getKey(), treeNode.getStartNode().getVer(),
                                         null, false);
        } else {
            // A node without start node has nothing below it, so the list stays empty and the
            // placeholder check has nothing to do.
            childList = new ArrayList<IBmkTreeNode>();
        }

        // Walks the copied array, so removing children does not alter the collection being
        // iterated.
        for (Object node : oldChildren) {
            treeNode.removeChild((TreeNode)node);
        }

        if (lazyMode) {
            // Element positions are identified by their element and node positions by their start
            // node. The value becomes part of the named thread's key, together with the tree's
            // unique id.
            IdWithType elementId = treeNode.getElement() != null ? treeNode.getElement() : treeNode.getStartNode();
            Session2 session = Session2.get();
            // Without a session the check is skipped, and the new children keep their
            // placeholders.
            if (session != null) {
                String attribute = "loadEDocuTreeChildren_" + treeContainer.tree.getUniqueId() + '_' +
                                   elementId.toStringArray();
                session.startNamedThread(attribute, ctx -> removeStalePlaceholders(childList));
            }
        } else {
            removeStalePlaceholders(childList);
        }
    }

    @Override
    protected void expandNode(IBmkTreeNode node, boolean expand) {
        SchematicTreeNode treeNode = (SchematicTreeNode)node;
        // Leaf nodes are left untouched; any other node is repopulated with the given flag as lazy
        // mode.
        if (treeNode.isLeaf()) {
            return;
        }
        populateNode(treeNode, expand);
    }

    /**
     * Queues one UI task per new child. The task drops the child's placeholder when the child has
     * no start node, or when no ESTRUCT row matches start node values 1 and 2 under ES_KEY and
     * ES_KEYVER. Every entry must be a SchematicTreeNode, otherwise the cast fails.
     */
    private void removeStalePlaceholders(List<IBmkTreeNode> childList) {
        for (IBmkTreeNode nodeAsInterface : childList) {
            final SchematicTreeNode node = (SchematicTreeNode)nodeAsInterface;
            Session2.invokeLater(() -> {
                // Checked again inside the deferred task because the child may have been expanded
                // before the task runs; a child that already has real children is left alone.
                if (hasOnlyPlaceholder(node)) {
                    IdWithType startNode = node.getStartNode();
                    if ((startNode == null) || !getDb().recordExists("ESTRUCT",
                                                                     new String[]{ "ES_KEY", "ES_KEYVER" },
                                                                     new String[]{ startNode.getValue(1),
                                                                                   startNode.getValue(2) })) {
                        TreeNode placeHolderKid = node.getChild(0);
                        if (placeHolderKid != null) {
                            node.removeChild(placeHolderKid);
                        }
                    }
                }
            });
        }
    }

    private boolean hasOnlyPlaceholder(SchematicTreeNode treeNode) {
        // True only for exactly one child without element and start node. For example, a node
        // whose single child carries an element returns false, and so do nodes with zero or two
        // children.
        if (treeNode.getChildCount() != 1) {
            return false;
        }
        SchematicTreeNode placeHolderKid = treeNode.getChild(0);
        return (placeHolderKid.getElement() == null) && (placeHolderKid.getStartNode() == null);
    }

    protected void clearTree2() {
        treeContainer.tree.removeAllChildren();
    }

    @Override
    public EDocuSchematicEntryId getSchematicEntryId() {
        SchematicTreeNode node = (SchematicTreeNode)treeContainer.tree.getFirstSelectedNode();
        return getSchematicEntryId(node);
    }

    @Override
    public EDocuPositionId getSelectedPosition() {
        return getNodePosition((SchematicTreeNode)treeContainer.tree.getFirstSelectedNode());
    }

    @Override
    protected void clearTree() {
        treeContainer.tree.clearSelection();
    }

    @Override
    protected void selectNode(IBmkTreeNode node, boolean clear) {
        treeContainer.tree.selectNode((SchematicTreeNode)node, clear);
    }

    /**
     * Yields a target schematic only for a selected node with a non-empty end node, which
     * createNode3 sets just for elements whose structure entry lists target attributes. A null
     * node or a missing or empty end node gives null.
     */
    protected EDocuSchematicEntryId getSchematicEntryId(SchematicTreeNode selectedNode) {
        if ((selectedNode != null) && (selectedNode.getEndNode() != null) && (!selectedNode.getEndNode().isEmpty())) {
            return new EDocuSchematicEntryId(selectedNode.getEndNode().getKey(), selectedNode.getEndNode().getVer());
        }
        return null;
    }

    @Override
    public String getTitleText() {
        EDocuPositionId currentPosition = getSelectedPosition();
        if (currentPosition != null) {
            return currentPosition.getCaption2(getProject());
        } else {
            return "";
        }
    }

    @Override
    protected IBmkTreeNode getCurrentNode() {
        return (SchematicTreeNode)treeContainer.tree.getFirstSelectedNode();
    }

    @Override
    protected IBmkTreeNode getRootNode() {
        // Needs at least one root node; on an empty tree next() throws NoSuchElementException.
        return (SchematicTreeNode)treeContainer.tree.getRootNodes().iterator().next();
    }

    @Override
    public void addListener(ChangeListener2 listener) {
        listeners.add(listener);
    }

    protected void initTree(Translator translator) {
        treeContainer = new TreeContainer(translator);
        // The constructor passes null, so every control in the container has a null translator
        // applied.
        treeContainer.setDesignResolution(96);
    }

    @Override
    protected IBmkTreeNode createNode(EDocuPositionId positionId, IBmkTreeNode parent) {
        return createNode3(positionId, parent);
    }

    /**
     * Builds the context menu with its copy entry and the tree, and stores the menu and the item
     * in the outer view's fields while doing so. Selection changes in the tree are passed to the
     * outer view's notifyListeners.
     */
    private class TreeContainer extends GuiPanel {

        private GuiTree tree;

        private TreeContainer(Translator translator) {
            contextMenu = new ContextMenu();
            contextMenu.setName("contextTree");
            contextMenu.setDesignResolution(96);
            contextMenu.applyTranslator(translator);
            contextMenu.setScaleForResolution(true);
            copyMenuItem = new MenuItem();
            copyMenuItem.setName("menuItemCopy");
            copyMenuItem.setDesignResolution(96);
            copyMenuItem.applyTranslator(translator);
            copyMenuItem.setScaleForResolution(true);
            copyMenuItem.setText("!!Kopieren");
            copyMenuItem.setIcon(new ImageResource("imgDesignToClipboard"));
            contextMenu.addChild(copyMenuItem);
            contextMenu.setMenuName("contextTree");
            contextMenu.setParentControl(this);
            {
                applyTranslator(translator);
                setScaleForResolution(true);
                setLayout(new LayoutBorder());
                {
                    tree = new GuiTree();
                    tree.setName("tree");
                    tree.setDesignResolution(96);
                    tree.applyTranslator(translator);
                    tree.setScaleForResolution(true);
                    tree.setContextMenu(contextMenu);
                    tree.addEventListener(new BaseEventListener("treeSelectionEvent") {
                        @Override
                        public void handleEvent(ControlEvent event) {
                            SchematicTreeLazyView.this.notifyListeners(event);
                        }
                    });

                    BorderConstraints constraints = new BorderConstraints();
                    tree.setConstraints(constraints);
                    this.addChild(tree);
                }
            }
        }
    }
}
