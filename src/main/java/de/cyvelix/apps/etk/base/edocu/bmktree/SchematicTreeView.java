/*
 * Shows the schematic position hierarchy in a TreeTable, where each node loads its children on
 * demand through a ChildProvider. createNode attaches to every node a provider that builds the
 * child nodes from the node's start node. It also attaches a cached check that asks once whether
 * any children exist, without using them. onPositionChanged rebuilds the table from a new root and
 * reopens the main view's selection path, row clicks are forwarded to the inherited listeners, and
 * the context menu copies the selected node's text to the clipboard.
 */
package de.cyvelix.apps.etk.base.edocu.bmktree;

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
import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;
import de.cyvelix.framework.modules.gui.controls.menu.MenuItem;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventListenerOptions;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.responsive.components.treetable.table.TreeTable;
import de.cyvelix.framework.modules.gui.responsive.components.treetable.model.ChildProvider;
import de.cyvelix.framework.modules.gui.responsive.components.treetable.model.TreeNode2;
import de.cyvelix.framework.utils.FrameworkUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class SchematicTreeView extends EDocuTreeView {

    private TreeTable schematicTable;
    private GuiPanel panel;
    private ContextMenu contextMenu;
    private MenuItem copyMenuItem;

    public SchematicTreeView(SchematicState mainForm, BaseForm form, boolean schematicTreeRoot) {
        super(mainForm, form, schematicTreeRoot);
        initGui();
    }

    private void initGui() {
        createContextMenu();
        createTable();
        // The panel, not the table, is what getComponent returns; the table sits in its center.
        panel = new GuiPanel(new LayoutBorder());
        panel.addCenter(schematicTable);

        initRootPosition();
    }

    private void createContextMenu() {
        contextMenu = new ContextMenu();
        contextMenu.setName("contextTree");
        copyMenuItem = new MenuItem();
        copyMenuItem.setName("menuItemCopy");
        copyMenuItem.setText("!!Kopieren");
        copyMenuItem.setIcon(new ImageResource("imgDesignToClipboard"));
        copyMenuItem.addEventListener(new BaseEventListener("menuItemEvent", EventListenerOptions.NO_OPTIONS) {
            @Override
            public void handleEvent(ControlEvent event) {
                // Copies the selected node's label text, or an empty string when nothing is
                // selected.
                FrameworkUtils.copyToClipboard(getTitleText());
            }

        });
        contextMenu.addChild(copyMenuItem);
    }

    private void createTable() {
        schematicTable = new TreeTable();
        schematicTable.setConstraints(new BorderConstraints());
        schematicTable.setName("schematic_tree_form");
        schematicTable.setContextMenu(contextMenu);
        schematicTable.addEventListener(new BaseEventListener("tableRowClickedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // A row click is passed to the inherited listeners as the selection change.
                notifyListeners(event);
            }
        });
    }

    @Override
    public AbstractGuiControl getComponent() {
        return panel;
    }

    @Override
    protected String getTitleText() {
        IBmkTreeNode node = getCurrentNode();
        if (node != null) {
            // Uses the label text set in createNode, that is, the position's caption as computed
            // when the node was built.
            return node.getText();
        } else {
            return "";
        }
    }

    @Override
    public EDocuSchematicEntryId getSchematicEntryId() {
        // Only a selected node with a non-empty end node yields a target schematic entry; anything
        // else gives null.
        BmkTreeNode node = (BmkTreeNode)schematicTable.getFirstSelected();
        if ((node != null) && (node.getEndNode() != null) && !node.getEndNode().isEmpty()) {
            return new EDocuSchematicEntryId(node.getEndNode().getKey(), node.getEndNode().getVer());
        }
        return null;
    }

    @Override
    public EDocuPositionId getSelectedPosition() {
        return getNodePosition((BmkTreeNode)schematicTable.getFirstSelected());
    }

    @Override
    protected void clearTree() {
        schematicTable.clearSelection();
    }

    @Override
    protected void selectNode(IBmkTreeNode node, boolean clear) {
        schematicTable.selectItem((BmkTreeNode)node, true);
    }

    @Override
    protected void expandNode(IBmkTreeNode node, boolean expand) {
        ((BmkTreeNode)node).expand(true);
    }

    @Override
    protected IBmkTreeNode getCurrentNode() {
        return (BmkTreeNode)schematicTable.getFirstSelected();
    }

    @Override
    protected IBmkTreeNode getRootNode() {
        // onPositionChanged clears the table before adding the root, so item 0 is that root.
        return (BmkTreeNode)schematicTable.getItem(0);
    }

    @Override
    protected IBmkTreeNode createNode(EDocuPositionId positionId, IBmkTreeNode parent) {
        GuiLabel label = new GuiLabel();
        label.setText(positionId.getCaption2(getProject()));

        final BmkTreeNode node = new BmkTreeNode((BmkTreeNode)parent, label) {
            // -1 means not yet checked, 0 means no children and 1 means at least one. The first
            // hasChildren call fills it, so the child query runs once per node.
            int hasChildrenCache = -1;

            @Override
            public boolean hasChildren() {
                // Hier muss "loadChildItems" für dieses Kind aufgerufen werden, ohne die Kinder wirklich zu benutzen
                if (hasChildrenCache == -1) {
                    // Example: a node whose start node has three child positions caches 1 and
                    // reports true, while a node without start node gets an empty list and caches
                    // 0.
                    hasChildrenCache = loadChildItems(this, null, true).isEmpty() ? 0 : 1;
                }
                return hasChildrenCache > 0;
            }
        };
        // Node positions get a start node. Element positions get an element and, if their
        // structure entry lists target schematic attributes, an end node.
        if (positionId.isNode()) {
            node.setStartNode(new EDocuPositionNode(positionId.getKey(), positionId.getKeyVer()));
        } else {
            node.setElement(new EDocuPositionElement(positionId.getKey(), positionId.getKeyVer(),
                                                     positionId.getLfdNr()));
            EtkDataEStructEntry structEntry = EtkDataObjectFactory.getStructEntry(getProject(), node.getElement());
            if (!structEntry.getDestSchematicsAttributesList().isEmpty()) {
                node.setEndNode(new EDocuPositionNode(structEntry.getFieldValue("ES_DESTSCHEMAENTRY"),
                                                      structEntry.getFieldValue("ES_DESTSCHEMAENTRYVER")));
            }
        }


        // loadChildren builds the real children with the table's execution context and noLoading
        // false.
        node.setProvider(new ChildProvider() {

            @Override
            public List<TreeNode2> loadChildren(ExecutionResult context) {
                // The raw cast lets the IBmkTreeNode list pass as TreeNode2 children; it
                // relies on every created node being a BmkTreeNode.
                return (List)loadChildItems(node, context, false);
            }

            @Override
            public boolean hasChildren() {
                // Uses the node's cached child check instead of the default full load.
                return node.isExpandable() && node.hasChildren();
            }
        });
        return node;
    }

    /**
     * Nodes without start node get a new empty list. Otherwise createChildNodes builds the
     * children of the start node's key and version, with context and noLoading passed through.
     */
    private List<IBmkTreeNode> loadChildItems(final BmkTreeNode node, final ExecutionResult context, boolean noLoading) {
        if (node.getStartNode() == null) {
            return new ArrayList<>();
        } else {
            return createChildNodes(node, node.getStartNode().getKey(), node.getStartNode().getVer(), context,
                                    noLoading);
        }
    }

    @Override
    protected void onPositionChanged(EDocuPositionId posistionId) {
        try {
            schematicTable.setBackgroundColor(Color.orange);

            // Old items are cleared before the new root is added, so the table holds a single
            // root.
            schematicTable.clearItems(false);

            BmkTreeNode rootNode = (BmkTreeNode)createNodeForPosition(posistionId);

            schematicTable.addItem(rootNode);
            schematicTable.scrollToItem(rootNode);

            // The root starts collapsed; only the main view's stored selection path, if there is
            // one, is opened again.
            rootNode.collapse();
            List posPath = getMainView().getSelectionPath();
            if (posPath != null && !posPath.isEmpty()) {
                showPath(posPath, true);
            }

        } catch (Exception e) {
            // Any failure is logged as a GUI error and swallowed, so the table may stay empty or
            // only partly rebuilt.
            Logger2.log(LogCategory.GUI, LogType.ERROR, e);
        }
    }
}
