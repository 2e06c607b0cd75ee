/*
 * Shows a database structure as a lazily loaded tree table and hands the entries the user picks to
 * a StructureEntryListener. showStructure clears the tree and fills it either with one block
 * record as root or with the child records of the given node. Each row is built by createNode,
 * which gets its label, icons and entry from StructureNodeFactory. Children are loaded on demand
 * by a ChildProvider that queries STRUKT for records under the node, drops catalogue nodes and
 * stops at cycles. A double click or the row's action button passes a selectable entry to the
 * listener, and a context menu copies the text of the last clicked row.
 */
package de.cyvelix.apps.etk.base.structure.select;

import de.cyvelix.apps.etk.base.db.EtkDbHelper;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.project.structure.EtkDataStructureEntry;
import de.cyvelix.apps.etk.base.project.structure.EtkStructureHelper;
import de.cyvelix.apps.etk.base.project.structure.ids.StructureByVNodeId;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;
import de.cyvelix.framework.modules.gui.controls.menu.MenuItem;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventListenerOptions;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.controls.table.RowData;
import de.cyvelix.framework.modules.gui.misc.Icons;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.ActionItemBuilder;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.ResponsiveTableBuilder;
import de.cyvelix.framework.modules.gui.responsive.components.treetable.model.ChildProvider;
import de.cyvelix.framework.modules.gui.responsive.components.treetable.model.TreeNode2;
import de.cyvelix.framework.modules.gui.responsive.components.treetable.table.TreeTable;
import de.cyvelix.framework.utils.FrameworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StructureTreeForm extends BaseForm {


    /**
     * Shared one-element list returned by checks that only need to know whether a child exists; no
     * row is ever built from it.
     */
    private static final List<StructureTreeNode> placeholderList = Collections.singletonList(new StructureTreeNode());
    /**
     * Text of the last clicked row. It stays empty until a row is clicked, so copying before then
     * puts an empty string on the clipboard.
     */
    private String selectedText = "";

    private TreeTable structureTree;
    /**
     * Field initializers run after the BaseForm constructor, so getProject is available here.
     */
    private StructureNodeFactory nodeFactory = new StructureNodeFactory(getProject());
    /**
     * Must be set before showStructure, because every node that is built calls isSelectable on it.
     */
    private StructureEntryListener listener;

    public StructureTreeForm(FormConnector dataConnector, BaseForm parentForm) {
        super(dataConnector, parentForm);
        // Also creates the tree table and its context menu, so getComponent returns null before
        // this runs.
        registerListeners();
    }

    private void registerListeners() {
        structureTree = new TreeTable();
        structureTree.setName("structure_tree_form");
        ResponsiveTableBuilder.configureFirstColumnGrow(structureTree);
        createContextMenu();
        // Both left and right clicks update the copied text, so the context menu copies the row
        // that was clicked.
        structureTree.addEventListener(new BaseEventListener("tableRowClickedEvent") {
            @Override
            public void handleEvent(ControlEvent c) {
                updateSelectedText();
            }
        });
        structureTree.addEventListener(new BaseEventListener("tableRowRightClickedEvent") {
            @Override
            public void handleEvent(ControlEvent c) {
                updateSelectedText();
            }
        });
        structureTree.addEventListener(new BaseEventListener("mouseDoubleClickedEvent") {
            @Override
            public void handleEvent(ControlEvent c) {
                StructureTreeNode selectedNode = (StructureTreeNode)structureTree.getSelectedRow();
                if (selectedNode != null) {
                    EtkDataStructureEntry dataStructureEntry = selectedNode.getEntry();
                    // A double click on a non-selectable entry does nothing.
                    if (listener.isSelectable(dataStructureEntry)) {
                        listener.onEntrySelected(dataStructureEntry);
                    }
                }
            }
        });
    }

    private void createContextMenu() {
        ContextMenu contextMenu = new ContextMenu();
        MenuItem menuItem = new MenuItem();
        menuItem.setText("!!Kopieren");
        menuItem.setIcon(DesignImage.ResponsiveCopy.resolveIcon());
        menuItem.addEventListener(new BaseEventListener("menuItemEvent", EventListenerOptions.createOptions(false, false)) {
            @Override
            public void handleEvent(ControlEvent c) {
                copyText(c);
            }
        });
        contextMenu.addChild2(menuItem);
        structureTree.setContextMenu(contextMenu);
    }

    private StructureTreeNode createNode(DBDataObjectAttributes attributes) {
        GuiLabel label = nodeFactory.createLabel(attributes, getTranslator());
        StructureTreeNode node = new StructureTreeNode();
        EtkDataStructureEntry dataStructureEntry = nodeFactory.createEntry(attributes);
        node.setEntry(dataStructureEntry);
        List<GuiImage> icons = nodeFactory.createIcons(attributes);
        GuiPanel panel = buildNodeContent(label, icons);
        // The label's HTML is supplied alongside the panel as the cell's text.
        node.addCell(panel, label::getHtml);
        // Adds the second cell after the content cell, so every row has two cells.
        configureNode(node, dataStructureEntry);
        node.setProvider(new ChildProvider() {

            @Override
            public List<TreeNode2> loadChildren(ExecutionResult result) {
                // A full load, which is filtered, sorted and checked for cycles.
                return loadChildrenOf(node, false);
            }

            @Override
            public boolean hasChildren() {
                // Uses check mode, which stops at the first non-catalogue record, so deciding
                // whether to show an expander builds no nodes.
                return !loadChildrenOf(node, true).isEmpty();
            }
        });
        return node;
    }

    private GuiPanel buildNodeContent(GuiLabel label, List<GuiImage> icons) {
        GuiPanel panel = new GuiPanel(new LayoutGridBag(true));
        for (GuiImage icon : icons) {
            // Each icon takes the next column from the current child count: with two icons, they
            // land in columns 0 and 1 and the label in column 2.
            panel.addChildGridBag(icon, panel.getChildren().size(), 0, 1, 1, 0d, 0d, "w", "n", 0, 0, 0, AppContext.getInstance().getSpacing());
        }
        // Only the label gets a weight of 1.0, so it takes the remaining width.
        panel.addChildGridBag(label, panel.getChildren().size(), 0, 1, 1, 1.0, 0.0, "w", "n", AppContext.getInstance().getSpacing(), 0, 0, 0);
        return panel;
    }

    private void configureNode(StructureTreeNode node, EtkDataStructureEntry dataStructureEntry) {
        // Selectable entries get a button that selects them. Others get an empty text cell so the
        // row still has its second cell.
        if (listener.isSelectable(dataStructureEntry)) {
            // add button
            addActionButton(node);
        } else {
            // remove content
            node.addTextCell("");
        }
    }

    private void addActionButton(StructureTreeNode node) {
        // Reads the node's entry when clicked, not when the button is built.
        Runnable onSelected = () -> listener.onEntrySelected(node.getEntry());
        GuiPanel panel = new GuiPanel();
        ResponsiveTableBuilder.applyPanelStyle(panel, false, true);
        ResponsiveTableBuilder.addActionItem(panel, new ActionItemBuilder().withImages(new ImageSet(DesignImage.responsiveTableGoLevelDown.resolveIcon())).withClickAction(onSelected).build());
        node.addCell(new RowData(panel, Icons.DEFAULT));
    }

    public void setListener(StructureEntryListener listener) {
        this.listener = listener;
    }

    public void showStructure(StructureByVNodeId structureByVKnotenId) {
        // Old rows are removed first. The record found by S_VKNOTEN and S_VVER then decides
        // whether the node itself or only its children are shown.
        structureTree.clearItems(true);
        EtkRecord retStRecord = getDb().getFirstRecord("STRUKT", new String[]{ "S_VKNOTEN", "S_VVER" },
                                                            new String[]{ structureByVKnotenId.getKnoten(), structureByVKnotenId.getVer() });
        // A missing record, or any type other than "B", leads to the children branch.
        boolean isBlock = retStRecord != null && retStRecord.getField("S_TYP").getAsString().equals("B");
        if (isBlock) {
            DBDataObjectAttributes attributes = DBDataObjectAttributes.getFromRecord(retStRecord, DBActionOrigin.FROM_DB);
            StructureTreeNode node = createNode(attributes);
            EtkDataStructureEntry dataStructureEntry = node.getEntry();
            // The entry is prepared with the requested node and version after createNode, so the
            // root row refers to the block id that was asked for.
            nodeFactory.prepareEntry(dataStructureEntry, structureByVKnotenId.getKnoten(), structureByVKnotenId.getVer(), isBlock);
            structureTree.addItem(node);
            // The block root starts collapsed; it is expanded below if it is the only root.
            node.collapse();
        } else {
            List<StructureTreeNode> nodes = loadChildNodes(structureByVKnotenId, null, false);
            for (StructureTreeNode node : nodes) {
                structureTree.addItem(node);
            }
        }
        List<StructureTreeNode> rootNodes = getRootNodes();
        // A single root is opened one level so its children show at once; with several roots, all
        // stay collapsed.
        if (rootNodes.size() == 1) {
            rootNodes.get(0).expand(false);
        }
        updateSelectedText();
    }

    public void clearTree() {
        structureTree.clearItems(true);
    }

    /**
     * Die Knoten der obersten Ebene (ohne Elternknoten), in Tabellenreihenfolge
     */
    private List<StructureTreeNode> getRootNodes() {
        List<StructureTreeNode> result = new ArrayList<>();
        for (Object row : structureTree.getItems()) {
            // Only rows without a parent count, so expanded children in the table list are
            // skipped.
            if (((TreeNode2)row).getParent() == null) {
                result.add((StructureTreeNode)row);
            }
        }
        return result;
    }

    /**
     * Der im Baum gewählte Knoten oder null.
     */
    protected StructureTreeNode getSelectedNode() {
        return (StructureTreeNode)structureTree.getSelectedRow();
    }

    private void updateSelectedText() {
        StructureTreeNode selectedNode = (StructureTreeNode)structureTree.getSelectedRow();
        if (selectedNode != null) {
            // With no selected row, the previous text is kept.
            selectedText = selectedNode.getEntry().getText();
        }
    }

    private List<TreeNode2> loadChildrenOf(StructureTreeNode node, boolean checkOnly) {
        List<StructureTreeNode> nodes = loadChildNodes(node.getEntry().getStructByVNodeId(), node, checkOnly);
        // Copied into a list of the base type that the provider must return.
        return new ArrayList<>(nodes);
    }

    private List<StructureTreeNode> loadChildNodes(StructureByVNodeId structureByVKnotenId, StructureTreeNode parentNode, boolean checkOnly) {
        // The records under a node are those whose S_KNOTEN and S_VER equal the given id.
        DBDataObjectAttributesList attributesList = getDbLayer().getAttributeListBasic("STRUKT", null, new String[]{ "S_KNOTEN", "S_VER" }, new String[]{ structureByVKnotenId.getKnoten(), structureByVKnotenId.getVer() });
        // The display filter and the sort apply only to full loads; a check sees the unfiltered
        // records.
        if (!checkOnly) {
            EtkDbHelper.applyDisplayFilter(getProject(), "STRUKT", attributesList);
            if (!EtkPluginApi.isTableMapperActive()) {
                // Sorting by S_SEQNR and then S_LFDNR is skipped while the table mapper plugin is
                // active.
                attributesList.sortBy(new String[]{ "S_SEQNR", "S_LFDNR" });
            }
        }
        List<StructureTreeNode> nodes = new ArrayList<>();
        for (DBDataObjectAttributes attributes : attributesList) {
            // Catalogue nodes never appear as rows in this tree.
            if (!EtkStructureHelper.isCatalogueNode(attributes)) {
                if (checkOnly) {
                    // The first non-catalogue record answers the check, and no node is created.
                    return placeholderList;
                }
                StructureTreeNode childNode = createNode(attributes);
                // If any child's id equals the id of its parent or of an ancestor, the whole level
                // is dropped and no children are shown, so a cycle in the data cannot be expanded
                // endlessly.
                if (isAncestor(parentNode, childNode.getEntry().getStructByVNodeId())) {
                    return new ArrayList<>();
                }
                nodes.add(childNode);
            }
        }
        // Plugins get the built rows before they are returned. This is not reached for checks or
        // cycles.
        EtkPluginApi.updateTableRows(nodes);
        return nodes;
    }

    private boolean isAncestor(StructureTreeNode tvi, StructureByVNodeId other) {
        if (tvi != null) {
            // The node itself counts, so a child that points back to its own parent is caught.
            if (tvi.getEntry().getStructByVNodeId().equals(other)) {
                return true;
            }
            return isAncestor((StructureTreeNode)tvi.getParent(), other);
        }
        return false;
    }

    private void copyText(ControlEvent controlEvent) {
        FrameworkUtils.copyToClipboard(selectedText);
    }

    @Override
    public AbstractGuiControl getComponent() {
        return structureTree;
    }
}
