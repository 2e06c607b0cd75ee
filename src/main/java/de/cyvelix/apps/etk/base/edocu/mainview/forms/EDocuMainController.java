/*
 * Builds and drives a view where the user picks a root item of the current schematic from a combo
 * box, sees that item's hierarchy in a tree, and sees the selected node's name, properties and
 * parts in tabs beside it. Combo changes, restored key triples and the item reset during loading
 * all go through selectItem. It resolves the top parent, rebuilds the tree only when the top item
 * changes, expands and selects the target node, and refreshes the details. The fields items,
 * currentKey and treeView are shared state. loadItems must fill items before combo indices mean
 * anything, and clearTree replaces treeView each time. Tree clicks and selections are passed to an
 * optional link handler.
 */
package de.cyvelix.apps.etk.base.edocu.mainview.forms;

import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.edocu.EDocuTextCache;
import de.cyvelix.apps.etk.base.project.edocu.EtkEDocuHelper;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuItemId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuLinkId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicId;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttribute;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.ButtonGroup2;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSplitPane;
import de.cyvelix.framework.modules.gui.controls.GuiTabbedPaneEntry;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.tree.TreeNode;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemUpdater;
import de.cyvelix.framework.utils.SortType;
import de.cyvelix.util.StringUtil;

import java.util.List;

public class EDocuMainController {

    /**
     * Supplies the project and the schematic that every lookup in this controller uses.
     */
    protected SchematicState context;
    /**
     * Is null until the first clearTree, and rebuildTree replaces it on every clearTree. Methods
     * that read the tree, such as getSelectedKeys, onRefresh and updateDetails, therefore assume
     * some selection or reset has already happened.
     */
    protected EDocuTreeLoader treeView;
    /**
     * Key of the top-level item the tree currently shows. selectItem compares the resolved top
     * parent against it to decide whether the tree must be rebuilt.
     */
    protected ItemKey currentKey;
    /**
     * Last schematic whose root items were loaded. loadItems reloads only when the current
     * schematic differs from this one or when a reload is forced. It is updated in place with
     * assign rather than replaced.
     */
    protected EDocuSchematicId schematicId;
    protected EDocuItemDataView itemDataView;
    protected EDocuDetailPartsPanel partsPanel;
    /**
     * Root items sorted by translated name. Index i here matches combo entry i, because the combo
     * is filled from this list in the same order; onItemChanged and selectRow rely on that.
     */
    protected DBDataObjectAttributesList items;
    /**
     * Optional handler. While it is null, openLink and activateSelection make no link calls.
     */
    protected EDocuLinkHandler linkListener;
    private ButtonGroup2 filetypeButtons;
    protected LayoutPanel layout;

    /**
     * A Layout class for combining the various controls and elements
     *
     */
    private class LayoutPanel extends de.cyvelix.framework.modules.gui.controls.GuiPanel {

        private de.cyvelix.framework.modules.gui.controls.GuiSplitPane splitPane;
        private de.cyvelix.framework.modules.gui.controls.GuiPanel itemsPanel;
        private de.cyvelix.framework.modules.gui.controls.GuiPanel bmkPanel;
        private de.cyvelix.framework.modules.gui.controls.GuiLabel titleLabel;
        private GuiComboBox<Object> itemsCombo;
        private de.cyvelix.framework.modules.gui.controls.ScrollPane treeScrollPane;
        private de.cyvelix.framework.modules.gui.controls.GuiLabel noBmkLabel;
        private de.cyvelix.framework.modules.gui.controls.GuiPanel itemInfoPanel;
        private de.cyvelix.framework.modules.gui.controls.GuiLabel itemNameLabel;
        private de.cyvelix.framework.modules.gui.controls.GuiTabbedPane detailTabs;
        private GuiTabbedPaneEntry partsTab;
        private de.cyvelix.framework.modules.gui.controls.ScrollPane partsScrollPane;
        private GuiTabbedPaneEntry propsTab;
        private de.cyvelix.framework.modules.gui.controls.ScrollPane propsScrollPane;
        /**
         * Konstruiert das Formular zusammen
         *
         */
        private LayoutPanel(Translator translator) {
            super();

            filetypeButtons = new ButtonGroup2();
            filetypeButtons.setName("buttongroupFiletypes");
            filetypeButtons.setDesignResolution(96);
            filetypeButtons.applyTranslator(translator);
            filetypeButtons.setScaleForResolution(true);
            filetypeButtons.setGroupName("buttongroupFiletypes");

            applyTranslator(translator);
            setScaleForResolution(true);
            setLayout(new de.cyvelix.framework.modules.gui.layout.LayoutBorder());

            splitPane = new GuiSplitPane();
            splitPane.setName("splitpane");
            splitPane.setDesignResolution(96);
            splitPane.applyTranslator(translator);
            splitPane.setScaleForResolution(true);
            splitPane.setMinimumWidth(10);
            splitPane.setMinimumHeight(10);
            splitPane.setHorizontal(false);
            splitPane.setDividerPosition(210);
            splitPane.setResizeWeight2(1.000000);
            {
                // "Items" Panel
                itemsPanel = new GuiPanel();
                // Grid-bag container: row 0 holds the title and combo panel, row 1 holds the tree
                // scroll pane.
                itemsPanel.setName("itemsPanel");
                itemsPanel.setDesignResolution(96);
                itemsPanel.applyTranslator(translator);
                itemsPanel.setScaleForResolution(true);
                itemsPanel.setMinimumWidth(10);
                itemsPanel.setMinimumHeight(10);
                LayoutGridBag bmkLayout = new LayoutGridBag();
                itemsPanel.setLayout(bmkLayout);

                {
                    // "BMK" Panel
                    bmkPanel = new GuiPanel();
                    bmkPanel.setName("panelBMK");
                    bmkPanel.setDesignResolution(96);
                    bmkPanel.applyTranslator(translator);
                    bmkPanel.setScaleForResolution(true);
                    bmkPanel.setMinimumWidth(10);
                    bmkPanel.setMinimumHeight(10);
                    LayoutBorder layoutPanelBMK = new LayoutBorder();
                    bmkPanel.setLayout(layoutPanelBMK);

                    titleLabel = new GuiLabel();
                    titleLabel.setName("titleLabel");
                    titleLabel.setDesignResolution(96);
                    titleLabel.applyTranslator(translator);
                    titleLabel.setScaleForResolution(true);
                    titleLabel.setMinimumWidth(10);
                    titleLabel.setMinimumHeight(10);
                    titleLabel.setText("!!Betriebsmittel:");
                    BorderConstraints layoutConstraintstitleLabel = new de.cyvelix.framework.modules.gui.gridbag.BorderConstraints();
                    layoutConstraintstitleLabel.setPosition("north");
                    titleLabel.setConstraints(layoutConstraintstitleLabel);
                    bmkPanel.addChild2(titleLabel);

                    itemsCombo = new GuiComboBox<>();
                    itemsCombo.setName("itemsCombobox");
                    itemsCombo.setDesignResolution(96);
                    itemsCombo.applyTranslator(translator);
                    itemsCombo.setScaleForResolution(true);
                    itemsCombo.setMinimumWidth(10);
                    itemsCombo.setMinimumHeight(10);
                    itemsCombo.addEventListener(new BaseEventListener("onChangeEvent") {

                        @Override
                        public void handleEvent(ControlEvent event) {
                            EDocuMainController.this.onItemChanged(event);
                        }
                    });
                    BorderConstraints layoutConstraintsitemsCombo = new de.cyvelix.framework.modules.gui.gridbag.BorderConstraints();
                    itemsCombo.setConstraints(layoutConstraintsitemsCombo);
                    bmkPanel.addChild2(itemsCombo);
                    // The combo panel sits in cell 0,0 with both weights 0, while the tree pane
                    // below sits in cell 0,1 with weights 100. Any spare height in the items panel
                    // therefore goes to the tree.
                    GridBagConstraintsData layoutConstraintsbmkPanel = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(0,
                                                                                                                                           0,
                                                                                                                                           1,
                                                                                                                                           1,
                                                                                                                                           0,
                                                                                                                                           0,
                                                                                                                                           "c",
                                                                                                                                           "h",
                                                                                                                                           0,
                                                                                                                                           6,
                                                                                                                                           6,
                                                                                                                                           6);
                    bmkPanel.setConstraints(layoutConstraintsbmkPanel);
                    itemsPanel.addChild2(bmkPanel);
                }
                // Starts out holding only noBmkLabel. selectItem later swaps this content between
                // that label and the tree, depending on whether the tree has root nodes.
                treeScrollPane = new de.cyvelix.framework.modules.gui.controls.ScrollPane();
                treeScrollPane.setName("treeViewScrollPane");
                treeScrollPane.setDesignResolution(96);
                treeScrollPane.applyTranslator(translator);
                treeScrollPane.setScaleForResolution(true);
                treeScrollPane.setMinimumWidth(10);
                treeScrollPane.setMinimumHeight(10);

                noBmkLabel = new GuiLabel();
                noBmkLabel.setName("noBMKSelectedLabel");
                noBmkLabel.setDesignResolution(96);
                noBmkLabel.applyTranslator(translator);
                noBmkLabel.setScaleForResolution(true);
                noBmkLabel.setMinimumWidth(10);
                noBmkLabel.setMinimumHeight(10);
                noBmkLabel.setBorderWidth(15);
                noBmkLabel.setText("!!Kein Betriebsmittel ausgewählt...");
                BorderConstraints layoutConstraintsnoBmkLabel = new de.cyvelix.framework.modules.gui.gridbag.BorderConstraints();
                noBmkLabel.setConstraints(layoutConstraintsnoBmkLabel);
                treeScrollPane.addChild2(noBmkLabel);

                GridBagConstraintsData layoutConstraintstreeScrollPane = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(0,
                                                                                                                                              1,
                                                                                                                                              1,
                                                                                                                                              1,
                                                                                                                                              100,
                                                                                                                                              100,
                                                                                                                                              "c",
                                                                                                                                              "b",
                                                                                                                                              0,
                                                                                                                                              0,
                                                                                                                                              0,
                                                                                                                                              0);
                treeScrollPane.setConstraints(layoutConstraintstreeScrollPane);
                itemsPanel.addChild2(treeScrollPane);
            }
            splitPane.addChild2(itemsPanel);

            {
                // Second child of the split pane: the item name label at the north edge, with the
                // detail tabs added below it.
                itemInfoPanel = new GuiPanel();
                itemInfoPanel.setName("itemInfoPanel");
                itemInfoPanel.setDesignResolution(96);
                itemInfoPanel.applyTranslator(translator);
                itemInfoPanel.setScaleForResolution(true);
                itemInfoPanel.setMinimumWidth(10);
                itemInfoPanel.setMinimumHeight(10);
                LayoutBorder layoutPanelBMKInfo = new de.cyvelix.framework.modules.gui.layout.LayoutBorder();
                itemInfoPanel.setLayout(layoutPanelBMKInfo);


                // showItemDetails sets this label's text, and clearDetails empties it.
                itemNameLabel = new GuiLabel();
                itemNameLabel.setName("itemNameLabel");
                itemNameLabel.setDesignResolution(96);
                itemNameLabel.applyTranslator(translator);
                itemNameLabel.setScaleForResolution(true);
                itemNameLabel.setMinimumWidth(10);
                itemNameLabel.setMinimumHeight(18);

                BorderConstraints layoutConstraintstitleLabel = new de.cyvelix.framework.modules.gui.gridbag.BorderConstraints();
                layoutConstraintstitleLabel.setPosition("north");
                itemNameLabel.setConstraints(layoutConstraintstitleLabel);
                itemInfoPanel.addChild2(itemNameLabel);

                detailTabs = new de.cyvelix.framework.modules.gui.controls.GuiTabbedPane();
                detailTabs.setName("detailInfoTabbedpane");
                detailTabs.setDesignResolution(96);
                detailTabs.applyTranslator(translator);
                detailTabs.setScaleForResolution(true);
                detailTabs.setMinimumWidth(10);
                detailTabs.setMinimumHeight(10);
                {
                    partsTab = new de.cyvelix.framework.modules.gui.controls.GuiTabbedPaneEntry();
                    partsTab.setName("partsTabbedpaneentry");
                    partsTab.setDesignResolution(96);
                    partsTab.applyTranslator(translator);
                    partsTab.setScaleForResolution(true);
                    partsTab.setMinimumWidth(10);
                    partsTab.setMinimumHeight(10);
                    partsTab.setTitle("!!Artikel");
                    {
                        // initPanels hands this pane to the parts panel.
                        partsScrollPane = new de.cyvelix.framework.modules.gui.controls.ScrollPane();
                        partsScrollPane.setName("partsScrollpane");
                        partsScrollPane.setDesignResolution(96);
                        partsScrollPane.applyTranslator(translator);
                        partsScrollPane.setScaleForResolution(true);
                        partsScrollPane.setMinimumWidth(10);
                        partsScrollPane.setMinimumHeight(10);
                        partsTab.addChild2(partsScrollPane);
                    }
                    detailTabs.addChild2(partsTab);

                    propsTab = new GuiTabbedPaneEntry();
                    propsTab.setName("propsTabbedpaneentry");
                    propsTab.setDesignResolution(96);
                    propsTab.applyTranslator(translator);
                    propsTab.setScaleForResolution(true);
                    propsTab.setMinimumWidth(10);
                    propsTab.setMinimumHeight(10);
                    propsTab.setTitle("!!Eigenschaften");
                    {
                        // initPanels hands this pane to the item data view.
                        propsScrollPane = new de.cyvelix.framework.modules.gui.controls.ScrollPane();
                        propsScrollPane.setName("propsScrollpane");
                        propsScrollPane.setDesignResolution(96);
                        propsScrollPane.applyTranslator(translator);
                        propsScrollPane.setScaleForResolution(true);
                        propsScrollPane.setMinimumWidth(10);
                        propsScrollPane.setMinimumHeight(10);
                        propsTab.addChild2(propsScrollPane);
                    }
                    detailTabs.addChild2(propsTab);
                }
                BorderConstraints layoutConstraintsTabs = new de.cyvelix.framework.modules.gui.gridbag.BorderConstraints();
                detailTabs.setConstraints(layoutConstraintsTabs);
                itemInfoPanel.addChild2(detailTabs);

                splitPane.addChild2(itemInfoPanel);
            }
            BorderConstraints layoutConstraintssplitPane = new de.cyvelix.framework.modules.gui.gridbag.BorderConstraints();
            splitPane.setConstraints(layoutConstraintssplitPane);
            addChild2(splitPane);
        }
    }

    /**
     * Builds the layout first and then the panels, because initPanels attaches its views to the
     * layout's scroll panes. The tree stays null until the first clearTree.
     */
    public EDocuMainController(SchematicState context) {
        this.context = context;
        // Starts with an empty schematic id, which loadItems compares against the current
        // schematic on its first call.
        schematicId = new EDocuSchematicId("", "");
        // The translator passed here is null; the same null reaches every applyTranslator call in
        // LayoutPanel.
        initLayout(null);
        initPanels();
    }

    /**
     * Removes the old tree's listeners and detaches the tree from the scroll pane before replacing
     * the loader, so the discarded tree no longer calls back into this controller. It then creates
     * a fresh loader and wires double-click, selection and click listeners onto its tree.
     */
    private void rebuildTree() {
        if (treeView != null) {
            treeView.getTree().removeEventListeners("mousePressedEvent");
            treeView.getTree().removeEventListeners("mouseDoubleClickedEvent");
            treeView.getTree().removeEventListeners("treeSelectionEvent");
            layout.treeScrollPane.removeChild2(treeView.getTree());
        }
        treeView = new EDocuTreeLoader(context);
        // A double click only opens the link of the node that is already selected.
        treeView.getTree()
                .addEventListener(new BaseEventListener("mouseDoubleClickedEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        openLink();
                    }
                });
        // Selection changes load the node, queue its expansion and forward the selection to the
        // link handler.
        treeView.getTree().addEventListener(new BaseEventListener("treeSelectionEvent") {

            @Override
            public void handleEvent(ControlEvent event) {
                onTreeSelectionChanged();
            }
        });
        // Klick auf einen Knoten selektiert diesen und öffnet seinen Link
        treeView.getTree().addEventListener(new BaseEventListener("mouseClickedEvent") {

            @Override
            public void handleEvent(ControlEvent event) {
                // The clicked control's attached object identifies the node; clicks on anything
                // other than an EDocuTreeNode are ignored.
                AbstractGuiControl receiver = (AbstractGuiControl)event.getAttribute("actualActivatingControl");
                if (receiver != null) {
                    Object o = receiver.getAttachedObject();
                    if (o instanceof EDocuTreeNode) {
                        EDocuTreeNode node = (EDocuTreeNode)o;
                        // The node must be selected before openLink runs, because openLink and
                        // onTreeSelectionChanged both read the tree's selected node rather than
                        // the clicked one.
                        treeView.getTree().selectNode(node, false);
                        openLink();
                        onTreeSelectionChanged();
                    }
                }
            }
        });
    }


    /**
     * Does nothing when no node is selected. Otherwise it loads the node's content, queues it for
     * expansion, and then lets activateSelection notify the link handler and refresh the details.
     */
    private void onTreeSelectionChanged() {
        EDocuTreeNode node = (EDocuTreeNode)treeView.getTree().getSelectedNode();
        if (node != null) {
            treeView.loadItemNode(node);
            treeView.addPendingExpansion(node);
            activateSelection();
        }
    }

    /**
     * Creates the property view and the parts panel and places them in the property and parts
     * tabs. It needs the layout to exist already.
     */
    private void initPanels() {
        itemDataView = new EDocuItemDataView(context);
        itemDataView.attachView(layout.propsScrollPane);
        partsPanel = new EDocuDetailPartsPanel(context);
        partsPanel.addConnector(layout.partsScrollPane);
    }

    /**
     * Enabling only re-enables the combo; nothing is reloaded. Disabling also clears the combo
     * selection and rebuilds an empty tree.
     */
    public void setActive(boolean enabled) {
        layout.itemsCombo.setEnabled(enabled);
        if (!enabled) {
            layout.itemsCombo.setSelectedIndex(-1);
            clearTree();
        }
    }

    /**
     * Clears the old loader if there is one and always builds a fresh loader. It resets currentKey
     * to an empty key, so the next selectItem with any valid top key takes the rebuild branch. It
     * then refreshes the details from the new tree's selection.
     */
    private void clearTree() {
        if (treeView != null) {
            treeView.clear();
        }
        rebuildTree();
        currentKey = new ItemKey();
        updateDetails();
    }

    /**
     * Bestimmt die Liste der Items in dem Schaltplan und reagiert, falls diese sich unterscheidet
     * oder nicht vorhanden ist
     *
     */
    public void loadItems(boolean force) {
        // Does nothing when the schematic has no id, or when the id equals the last loaded one and
        // force is false.
        EDocuSchematicId schemaId = getEdocuProject().getSchematicId();
        if (schemaId != null && (force || !schematicId.equals(schemaId))) {
            schematicId.assign(getEdocuProject().getSchematicId());

            layout.itemsCombo.clearItems();
            // A key with only the schema and version set, and empty type and id, is used to fetch
            // that schematic's root items.
            EDocuItemId accordItemId = new EDocuItemId(schemaId.getSchema(), schemaId.getVer(), "", "");
            items = EtkDataObjectFactory.getItem(context.getProject(), accordItemId).getRootItems();

            // Translate the item names
            for (DBDataObjectAttributes attrs : items) {
                // Replaces each name with its translation before sorting, so the combo order
                // follows the displayed text.
                DBDataObjectAttribute att = attrs.getField("EI_NAME");
                attrs.addField("EI_NAME", getEdocuProject().translate(att.getAsString()), DBActionOrigin.UNKNOWN);
            }
            items.sortByFields(new String[]{"EI_NAME"},
                    SortType.AUTOMATIC);

            // An empty key always ends in clearTree inside selectItem, because both of its
            // branches clear the tree for an invalid key. This resets the tree and details before
            // the combo is refilled.
            selectItem(new ItemKey(), false, "", "");
            // Events are paused so that adding entries cannot call onItemChanged. The finally
            // block turns them back on even if reading a field throws.
            layout.itemsCombo.deactivateEvents();
            try {
                for (DBDataObjectAttributes attrs : items) {
                    DBDataObjectAttribute att = attrs.getField("EI_NAME");
                    layout.itemsCombo.addTextItem(att.getAsString());
                }
            } finally {
                layout.itemsCombo.activateEvents();
            }
            // Leaves the combo without a selection. Any change event fired here reaches
            // onItemChanged with index -1, which it ignores.
            layout.itemsCombo.setSelectedIndex(-1);
        }

    }

    /**
     * Shows the global wait state for the whole operation and always clears it in the finally
     * block. The given key is first resolved to its top-level parent key.
     */
    public void selectItem(ItemKey rowKey, boolean selectParent, String sheet, String hotspot) {
        GuiWindow.setGlobalWait(true);
        try {
            ItemKey newRowKey = EtkEDocuHelper.findTopParentKey(getEdocuProject().getSchematicId(), rowKey, context.getProject());
            // Same top item as already shown: the tree is kept and only re-synced, unless the key
            // is invalid. For example, selecting a child whose top parent is the current item
            // skips the rebuild and only expands and selects the child.
            if (newRowKey.matches(currentKey)) {
                if (!rowKey.isValid()) {
                    clearTree();
                }
                selectRow(newRowKey);
            } else {
                // Different top item: clears the details and the tree, records the new top key,
                // syncs the combo, and adds the new top item's children to the tree.
                showItemDetails(new ItemKey());
                clearTree();
                currentKey = newRowKey;
                selectRow(newRowKey);

                treeView.addItemChildNodes(newRowKey, null);
            }

            // When the tree has no roots, the placeholder label is shown in place of the tree.
            if (treeView.getTree().getRootNodes().isEmpty()) {
                layout.treeScrollPane.removeAllChildren();
                layout.treeScrollPane.addChild2(layout.noBmkLabel);
            } else {
                treeView.attachTree(layout.treeScrollPane);
            }

            // Uses the original key, not the top key, so that a deep item can be expanded and
            // selected.
            expandAndSelect(rowKey, selectParent, sheet, hotspot);

            updateDetails();

            ActionItemUpdater.updateAll();
        } finally {
            GuiWindow.setGlobalWait(false);
        }
    }

    /**
     * Linear depth-first scan over every node. It returns the first node whose item key matches on
     * both type and id, or null when none does.
     */
    protected EDocuTreeNode findNodeByKey(ItemKey rowKey) {
        for (TreeNode node : treeView.getTree().getAllNodesDepthFirst()) {
            EDocuTreeNode n = (EDocuTreeNode)node;
            if (n.getItemId().matches(rowKey)) {
                return n;
            }
        }
        return null;
    }

    /**
     * When the key is not yet in the tree and a schematic id exists, it falls back to the item's
     * path. toSelect is passed on as null, so selectNode selects either a hotspot match or the
     * expanded node itself.
     */
    protected void expandAndSelect(ItemKey initialItem, boolean selectParent, String sheet, String hotspot) {
        EDocuTreeNode toSelect = null;
        EDocuTreeNode to_expand = findNodeByKey(initialItem);

        EDocuSchematicId schemaId = context.getSchematic().getSchematicId();
        if ((schemaId != null) && (to_expand == null)) {
            to_expand = findNodeInSchema(initialItem, to_expand, schemaId);
        }

        if (to_expand != null) {
            // A node without a child list gets a placeholder child so that it is at least shown as
            // expandable.
            if (to_expand.getChildren() == null) {
                to_expand.addChild(new EDocuTreeNode("dummy")); // show at least the "expandable" state with a childnode
            }
            to_expand.fireExpandEvents(true, false);
            selectNode(selectParent, sheet, hotspot, toSelect, to_expand);
        }
    }

    /**
     * Node selection. If selectParent is set, it first finds the first child that has a group
     * child, expands that child, and takes the child's last child as treeChild. It then looks for
     * a hotspot match among the grandchildren of to_expand. The node that ends up selected, the
     * match or to_expand, also becomes treeChild's underlying node.
     */
    private void selectNode(boolean selectParent, String sheet, String hotspot, EDocuTreeNode toSelect, EDocuTreeNode to_expand) {
        EDocuTreeNode treeChild = null;
        if (selectParent) {
            // Kind mit Gruppen-Unterknoten suchen
            EDocuTreeNode toExpandParent = findExpandableChild(to_expand);

            if (toExpandParent != null) {
                toExpandParent.fireExpandEvents(true, false);
                // letztes Kind dieses Knotens bestimmen
                if (toExpandParent.getChildren() != null) {
                    treeChild = (EDocuTreeNode)toExpandParent.getChild(toExpandParent.getChildren()
                                                                               .size() - 1);
                }
            }
        }

        // Navigation/Expansion auf das zu selektierende Kind
        if (!StringUtil.allEmpty(hotspot)) {
            // The search covers only the children of to_expand's children and compares sheet and
            // hotspot. When no match is found, the current toSelect is kept.
            EDocuTreeNode result = findDescendantNode(to_expand, sheet, hotspot);
            if (result != null) {
                toSelect = result;
            }
        }
        if (toSelect != null) {
            if (treeChild != null) {
                treeChild.setUnderlyingNode(toSelect);
            }
            treeView.getTree().selectNode(toSelect, true);
        } else {
            if (treeChild != null) {
                treeChild.setUnderlyingNode(to_expand);
            }
            treeView.getTree().selectNode(to_expand, true);
        }
    }

    /**
     * Queues every path entry already present in the tree for expansion. It returns the node for
     * the last path entry, or null if that node is not in the tree. For a path of top, mid and
     * leaf where leaf is not yet loaded, top and mid are queued but null is returned. An empty
     * path returns the passed value unchanged.
     */
    private EDocuTreeNode findNodeInSchema(ItemKey initialItem, EDocuTreeNode to_expand, EDocuSchematicId schemaId) {
        // Passes a copy that holds only type and id, so the helper never receives the caller's key
        // object.
        ItemKey initialItemID = new ItemKey(initialItem);
        List<ItemKey> rows = EtkEDocuHelper.getItemPath(context, schemaId, initialItemID);
        // Expansion auf das gefundene Element
        for (int i = 0; i < rows.size(); i++) {
            to_expand = findNodeByKey(rows.get(i));
            if (to_expand != null) {
                treeView.addPendingExpansion(to_expand);
            }
        }
        return to_expand;
    }

    /**
     * Checks only the direct children that carry a valid link id. It returns the first child whose
     * link is sameAs the given sheet and hotspot, or null.
     */
    protected EDocuTreeNode findChildNode(EDocuTreeNode node, String sheet, String hotspot) {
        if (node.getChildren() != null) {
            for (TreeNode child : node.getChildren()) {
                EDocuTreeNode treeNode = (EDocuTreeNode)child;
                if (treeNode.hasLinkId()) {
                    if (treeNode.getLinkId().sameAs(new SheetHotspot(sheet, hotspot))) {
                        return treeNode;
                    }
                }
            }
        }
        return null;
    }

    protected EDocuTreeNode findDescendantNode(EDocuTreeNode parent, String sheet, String hotspot) {
        if ((parent != null) && (parent.getChildren() != null)) {
            for (TreeNode child : parent.getChildren()) {
                EDocuTreeNode result = findChildNode((EDocuTreeNode)child, sheet, hotspot);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first direct child that itself has at least one group child. It returns null for
     * a null parent or when there are no children.
     */
    protected EDocuTreeNode findExpandableChild(EDocuTreeNode parent) {
        if ((parent != null) && (parent.getChildren() != null)) {
            for (TreeNode child : parent.getChildren()) {
                EDocuTreeNode node = (EDocuTreeNode)child;
                if (hasRootChild(node)) {
                    return node;
                }
            }
        }
        return null;
    }

    /**
     * True as soon as any direct child is a group node; false when there are no children.
     */
    protected boolean hasRootChild(EDocuTreeNode parent) {
        if (parent.getChildren() != null) {
            for (TreeNode child : parent.getChildren()) {
                if (((EDocuTreeNode)child).isGroup()) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Reagiert auf Änderungen in der Drop-down Combobox für die Items des BMK
     *
     * @param e Das Eventobjekt (wird nicht verwendet)
     */
    protected void onItemChanged(ControlEvent e) {
        // Only indices within the loaded items list lead to a selection.
        int selIndex = layout.itemsCombo.getSelectedIndex();
        if ((selIndex >= 0) && (selIndex < items.size())) {
            // The index refers straight into items, because the combo entries were added in the
            // order of that list.
            DBDataObjectAttributes attrs = items.get(selIndex);
            ItemKey rowKey = new ItemKey();
            rowKey.setType(attrs.getField("EI_ITEMTYPE").getAsString());
            rowKey.setId(attrs.getField("EI_ITEMID").getAsString());
            // Only type and id are carried over; sheet and hotspot stay empty, so no hotspot node
            // is searched for.
            selectItem(rowKey, false, "", "");
        }
    }

    /**
     * Finds the first loaded item whose type and id match and selects its combo index. It uses -1
     * when items is null or no entry matches, which leaves the combo without a selection.
     */
    protected void selectRow(ItemKey rowKey) {
        int selIndex = -1;
        if (items != null) {
            for (int i1 = 0; i1 < items.size(); i1++) {
                DBDataObjectAttributes attrs = items.get(i1);
                ItemKey key = new ItemKey();
                key.setType(attrs.getField("EI_ITEMTYPE").getAsString());
                key.setId(attrs.getField("EI_ITEMID").getAsString());
                if (rowKey.matches(key)) {
                    selIndex = i1;
                    break;
                }
            }
        }
        // The combo box is only touched when the index differs from its selected index.
        if (selIndex != layout.itemsCombo.getSelectedIndex()) {
            // Events are paused so that this programmatic change does not go back through
            // onItemChanged and selectItem.
            layout.itemsCombo.deactivateEvents();
            layout.itemsCombo.setSelectedIndex(selIndex);
            layout.itemsCombo.activateEvents();
        }
    }

    /**
     * Das Layout wird dem Container als einziges Kind zugewiesen.
     * Ist es dort bereits das einzige Kind, bleibt dies ohne Auswirkung
     */
    public void attachLayout(AbstractGuiControl container) {
        if ((container.getChildren()
                      .size() == 1) && (container.getChildren()
                                                 .get(0) == layout)) {
            return;
        }
        // Removes whatever else the container held and adds the layout centered as its only child.
        container.removeAllChildren();
        layout.setConstraints(new de.cyvelix.framework.modules.gui.gridbag.BorderConstraints(
                "center"));
        container.addChild2(layout);
    }

    /**
     * Ignores the reason and only queues a collapse for the current tree's nodes.
     */
    public void onRefresh(String reason) {
        clearNodes();
    }

    /**
     * Each node in the current tree is queued for collapse; no node is removed.
     */
    protected void clearNodes() {
        for (TreeNode node : treeView.getTree().getAllNodesDepthFirst()) {
            treeView.addPendingCollapse((EDocuTreeNode)node);
        }
    }

    /**
     * Reads the schematic from the context on every call, so each use picks up the context's
     * current schematic.
     */
    protected EDocuTextCache getEdocuProject() {
        return context.getSchematic();
    }

    protected void updateDetails() {
        // Details are shown only for a selected node with a valid item key. Nodes that carry only
        // a link, and an empty selection, clear the details.
        EDocuTreeNode node = (EDocuTreeNode)treeView.getTree().getSelectedNode();
        if (node != null && node.getItemId().isValid()) {
            showItemDetails(node.getItemId());
        } else {
            clearDetails();
        }
    }

    protected void clearDetails() {
        // The empty label and the empty item keys reset the name, the property view and the parts
        // panel together.
        layout.itemNameLabel.setText("");
        itemDataView.loadItemData(new ItemKey());
        partsPanel.setEntry(new ItemKey());
    }

    public void setLinkListener(EDocuLinkHandler edocuLinkHandler) {
        this.linkListener = edocuLinkHandler;
    }

    /**
     * Group nodes open their item with the second flag set to true. Other nodes can cause two
     * calls in a row: first the item key, with both flags false, then the sheet and hotspot, with
     * the last flag true. Item keys go into the last two slots of the link id, and sheet and
     * hotspot go into the first two.
     */
    protected void openLink() {
        if (linkListener == null) {
            return;
        }
        EDocuTreeNode node = (EDocuTreeNode)treeView.getTree().getSelectedNode();
        if (node != null) {
            if (node.isGroup()) {
                EDocuLinkId linkId = new EDocuLinkId("", "", node.getItemId()
                                                                  .getType(), node.getItemId()
                                                                                  .getId());
                linkListener.openLink(linkId, true, false);
            } else {
                if (node.hasItemId()) {
                    EDocuLinkId linkId = new EDocuLinkId("", "", node.getItemId()
                                                                      .getType(), node.getItemId()
                                                                                      .getId());
                    linkListener.openLink(linkId, false, false);
                }
                if (node.hasLinkId()) {
                    EDocuLinkId linkId = new EDocuLinkId(node.getLinkId()
                                                             .getSheet(), node.getLinkId()
                                                                              .getHotspotId(), "", "");
                    linkListener.openLink(linkId, false, true);
                }
            }
        }

    }

    /**
     * Follows the same group, item and link branching as openLink, but uses openDiagramLink and
     * openPartLink. The details and action items are refreshed even when no handler is set.
     */
    protected void activateSelection() {
        if (linkListener != null) {
            EDocuTreeNode node = (EDocuTreeNode)treeView.getTree().getSelectedNode();
            if (node != null) {
                if (node.isGroup()) {
                    linkListener.openDiagramLink(node.getItemId());
                } else {
                    if (node.hasItemId()) {
                        linkListener.openDiagramLink(node.getItemId());
                    }
                    if (node.hasLinkId()) {
                        linkListener.openPartLink(node.getLinkId());
                    }
                }
            }
        }
        updateDetails();
        ActionItemUpdater.updateAll();
    }

    /**
     * The name label uses the key as given. The property view and parts panel use the top item key
     * resolved from it.
     */
    protected void showItemDetails(ItemKey rowKey) {
        layout.itemNameLabel.setText(EtkEDocuHelper.getItemName(rowKey, context.getSchematic(),
                                                                  context.getProject()));
        ItemKey newRowKey = EtkEDocuHelper.getTopItemKey(rowKey, context);
        itemDataView.loadItemData(newRowKey);
        partsPanel.setEntry(newRowKey);
    }

    /**
     * Returns root type, root id and the selected node's key, in that order. All three are empty
     * strings when nothing is selected; the first root node supplies the first two entries.
     */
    public String[] getSelectedKeys() {
        String[] key = new String[]{"", "", ""};
        if (treeView.getTree().getSelectedNode() == null) {
            return key;
        }

        if (!treeView.getTree().getRootNodes().isEmpty()) {
            EDocuTreeNode treeNode = (EDocuTreeNode)treeView.getTree().getRootNodes().get(0);
            key[0] = treeNode.getItemId().getType();
            key[1] = (treeNode.getItemId().getId());

            if (treeView.getTree().getSelectedNode() != null) {
                EDocuTreeNode selectedNode = (EDocuTreeNode)treeView.getTree().getSelectedNode();
                key[2] = treeView.getNodeKey(selectedNode);
            }
        }
        return key;
    }

    /**
     * Reverses getSelectedKeys and expects at least three entries. Items reload only if the
     * schematic changed. After the root item is selected, the stored node is looked up by its key
     * string, selected and expanded. The details are refreshed again because the selection may
     * have moved after selectItem.
     */
    public void selectKeys(String[] keys) {
        loadItems(false);
        selectItem(new ItemKey(keys[0], keys[1]), false, "", "");

        String nodeKey = keys[2];
        if (!StringUtil.allEmpty(nodeKey)) {
            EDocuTreeNode node = treeView.findNodeByKey(nodeKey);
            if (node != null) {
                treeView.getTree().selectNode(node, true);
                node.fireExpandEvents(true, true);
            }
        }
        updateDetails();
    }

    /**
     * Called from the constructor before initPanels, which attaches views to this layout's panes.
     */
    protected void initLayout(Translator translator) {
        layout = new LayoutPanel(translator);
        layout.setDesignResolution(96);
    }
}
