/*
 * Builds and shows the BMK tree of the main view's schematic in a tree table, filling it on a
 * session background thread while a loading label is shown. loadAsync runs refresh, which either
 * restores the cached root rows or reads the root items from the database, translates and sorts
 * them, and adds one row each on the GUI thread. Every row's children are loaded eagerly once to
 * decide whether it is a leaf, and again through an async ChildProvider when expanded. A latch
 * shared with selectKeys makes preselection wait for the load, and cancelLoad stops it through the
 * token held while loading.
 */
package de.cyvelix.apps.etk.base.edocu.bmktree;

import de.cyvelix.apps.etk.base.edocu.mainview.forms.ItemKey;
import de.cyvelix.apps.etk.base.edocu.mainview.forms.SchematicState;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.edocu.EtkEDocuHelper;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataEItem;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuItemId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicId;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttribute;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;
import de.cyvelix.framework.modules.gui.controls.menu.MenuItem;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventListenerOptions;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.treetable.model.ChildProvider;
import de.cyvelix.framework.modules.gui.responsive.components.treetable.model.TreeNode2;
import de.cyvelix.framework.modules.gui.responsive.components.treetable.table.TreeTable;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.framework.utils.SortType;
import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Darstellung BMK Baum
 */
public class SchematicBmkTreeForm extends BaseForm {

    private TreeTable tree;
    private GuiPanel rootPanel;

    private de.cyvelix.framework.modules.gui.controls.menu.ContextMenu contextMenu;
    private de.cyvelix.framework.modules.gui.controls.menu.MenuItem copyMenuItem;

    private SchematicState mainView;

    private GuiLabel loadingLabel;
    /**
     * Token of the running background load; loadAsync's thread sets it for the duration of refresh
     * and clears it afterwards, so cancelLoad only acts while a load runs.
     */
    private ExecutionResult cancelToken;
    /**
     * Counted down when the background load started by loadAsync has finished.
     */
    private volatile CountDownLatch loadDone = new CountDownLatch(0);

    public SchematicBmkTreeForm(SchematicState connector, BaseForm asyncParent) {
        super(connector, asyncParent);
        init(connector);
    }

    /**
     * Order matters: the context menu must exist before createTree attaches it, the tree before
     * the root panel takes it, and loadAsync comes last because refresh uses the tree, the panel
     * and the loading label.
     */
    protected void init(SchematicState mainView) {
        this.mainView = mainView;
        createContextMenu();
        createTree();
        rootPanel = new GuiPanel(new LayoutBorder());
        rootPanel.addChild(tree);

        loadingLabel = new GuiLabel("!!Laden...");
        loadingLabel.setBorderWidth(10);
        rootPanel.addNorth(loadingLabel);

        loadAsync();
    }

    protected void loadAsync() {
        // A new unreleased latch is published before the thread starts, so a selectKeys call right
        // after construction waits instead of expanding an empty tree.
        final CountDownLatch done = new CountDownLatch(1);
        loadDone = done;
        // The lambda parameter shadows the field of the same name; the field is assigned from it.
        Session2.startThreadInCurrentSession(cancelToken -> {
            // The token is cleared after refresh returns, including when refresh ends early, and
            // loadDone is counted down afterwards.
            this.cancelToken = cancelToken;
            try {
                refresh(true);
            } finally {
                this.cancelToken = null;
                done.countDown();
            }
        });
    }

    /**
     * Does nothing outside a session; with force false an empty schematic id is also skipped,
     * while loadAsync always forces. Any exception is only logged, which leaves the loading label
     * in place, and loadAsync still releases its latch.
     */
    protected void refresh(boolean force) {
        Session2 sessionThread = Session2.getCurrent();
        if (sessionThread == null) {
            return;
        }
        try {
            EDocuSchematicId schematicId = mainView.getSchematic().getSchematicId();
            if ((schematicId == null) || (!force && schematicId.isEmpty())) {
                return;
            }

            // A tree cached for this schematic is reset and reused; otherwise rows are built from
            // the database.
            if (TreeCache.isCachedFor(schematicId)) {
                resetTree(sessionThread);

            } else {
                loadRootNodes(schematicId, sessionThread);
            }

            // Removing the label and theming touch controls, so they run on the GUI thread.
            sessionThread.invokeThreadSafe(() -> {
                rootPanel.removeChild(loadingLabel);
                ThemeManager.getInstance().applyTheme(tree);
            });
            // After each refresh that gets this far, the cache holds the tree's current root rows
            // under this schematic id.
            TreeCache.store(schematicId, getRootNodes());
        } catch (Exception e) {
            Logger.log(LogCategory.DEFAULT, LogType.ERROR, e);
        }

    }

    /**
     * Zurücksetzen der expandierten/selektierten TreeNodes
     *
     * @param sessionThread
     */
    private void resetTree(Session2 sessionThread) {
        // Runs later on the GUI thread; cached rows are collapsed before they are put back, so the
        // reused tree shows only its root rows.
        Session2.invokeLater(() -> {
            for (TreeNode2 node : TreeCache.getItems()) {
                if (node.isExpanded()) {
                    node.collapse();
                }
            }
            tree.clearItems(false);
            for (TreeNode2 node : TreeCache.getItems()) {
                tree.addItem(node);
            }
        });
    }

    /**
     * Laden der Wurzeln, async.
     *
     * @param schematicId
     * @param sessionThread
     */
    private void loadRootNodes(EDocuSchematicId schematicId, Session2 sessionThread) {
        // The id carries only the schematic's schema and version; getRootItems of this item
        // supplies the top-level entries.
        EDocuItemId loadItemId = new EDocuItemId(schematicId.getSchema(), schematicId.getVer(), "", "");
        EtkDataEItem loadItem = EtkDataObjectFactory.getItem(mainView.getProject(), loadItemId);
        DBDataObjectAttributesList root = loadItem.getRootItems();
        for (DBDataObjectAttributes rootNode : root) {
            // Cancellation is checked per entry, and returning here leaves no rows added.
            if (cancelToken.isCancelled()) {
                return;
            }
            {
                // EI_NAME is replaced in place by its translation, so the sort below and the
                // labels built by createNode both use translated names.
                DBDataObjectAttribute attrib = rootNode.getField("EI_NAME");
                rootNode.addField("EI_NAME", mainView.getSchematic().translate(attrib.getAsString()),
                                  DBActionOrigin.UNKNOWN);
            }
        }
        root.sortByFields(new String[]{ "EI_NAME" }, SortType.AUTOMATIC);
        for (DBDataObjectAttributes rootNode : root) {
            if (cancelToken.isCancelled()) {
                return;
            }
            // Each row, with its whole subtree loaded, is built on this background thread and only
            // the add is passed to the GUI thread; a cancel between entries keeps the rows added
            // so far.
            final LabelTreeItem ti = (LabelTreeItem)createNode(rootNode, (TreeItem)null);
            sessionThread.invokeThreadSafe(() -> {
                tree.addItem(ti);
            });
        }
    }

    /** Render ein Label in ein {@link TreeItem} mit lazy loading. */
    protected TreeItem createNode(final DBDataObjectAttributes rootNode, TreeItem parent) {
        // The label text is the entry's EI_NAME, and the row's key is built from EI_ITEMTYPE and
        // EI_ITEMID.
        GuiLabel lbl = new GuiLabel();
        lbl.setText(rootNode.getField("EI_NAME").getAsString());
        final LabelTreeItem ti = new LabelTreeItem((LabelTreeItem)parent, lbl);
        String nodeType = rootNode.getFieldValue("EI_ITEMTYPE");
        String nodeId = rootNode.getFieldValue("EI_ITEMID");
        ti.setMainForm(new ItemKey(nodeType, nodeId));
        // Loading the children eagerly with no token is the only way to decide the leaf flag, and
        // it walks the whole subtree at once.
        // The leaf flag is the marked state of an async node (TreeNode2.isLeaf).
        List<TreeNode2> children = loadChildren(ti, (ExecutionResult)null);
        // A row is marked as a leaf exactly when the eager load found no children.
        ti.setMarked(children.isEmpty());
        // On expansion the provider reloads the children with the table's token, so the subtree is
        // read a second time; hasChildren follows the leaf flag set above.
        ti.setProvider(new ChildProvider() {
            @Override
            public boolean isAsync() {
                return true;
            }

            @Override
            public boolean hasChildren() {
                return !ti.isLeaf();
            }


            @Override
            public List<TreeNode2> loadChildren(ExecutionResult token) {
                return SchematicBmkTreeForm.this.loadChildren(ti, token);
            }

        });
        return ti;
    }

    /**
     * Returns an empty list, making the row a leaf, when the key is invalid or no item exists for
     * it. Otherwise it first refreshes the row's caption and then recurses through addChildNodes,
     * so one call walks the full subtree below the row; a null token never cancels.
     */
    private List<TreeNode2> loadChildren(final LabelTreeItem parent, ExecutionResult token) {
        ItemKey key = parent.getMainForm();
        if (key.isValid()) {
            EDocuSchematicId schematicId = getMainView().getSchematic().getSchematicId();
            EDocuItemId entryPoint = new EDocuItemId(schematicId.getSchema(), schematicId.getVer(), key.getType(),
                                                     key.getId());

            EtkDataEItem item = EtkDataObjectFactory.getItem(getProject(), entryPoint);
            DBDataObjectAttributes eitem = item.getItem();
            if (eitem != null) {
                updateCaption(parent, eitem);
                return addChildNodes(parent, token, item);
            }
        }
        return new ArrayList<TreeNode2>();
    }

    private List<TreeNode2> addChildNodes(final LabelTreeItem parent, ExecutionResult token, EtkDataEItem item) {
        List<TreeNode2> result = new ArrayList<TreeNode2>();
        DBDataObjectAttributesList rootItems = item.getRootItems();
        // Children are ordered by EI_SORT, not by name as the root rows are.
        rootItems.sortByFields(new String[]{ "EI_SORT" }, SortType.AUTOMATIC);
        for (DBDataObjectAttributes entry : rootItems) {
            // On cancel the children built so far are returned.
            if((token != null) && (token.isCancelled())) {
                return result;
            }
            // Entries that EtkEDocuHelper reports as having a colon caption get no row.
            if(!EtkEDocuHelper.hasColonCaption(entry)) {
                final LabelTreeItem lti = createChildNode(entry, parent);
                // createChildNode returns null for an invalid key or a missing item; such entries
                // are dropped.
                if (lti != null) {
                    List<TreeNode2> children = loadChildren(lti, token);
                    // Each child's leaf flag comes from its own recursive load.
                    lti.setMarked(children.isEmpty());
                    result.add(lti);
                }
            }
        }
        return result;
    }

    /**
     * An empty EI_NODECAPTION keeps the current text; otherwise the translated caption is written
     * only when it differs from it.
     */
    private void updateCaption(LabelTreeItem labelTreeItem, DBDataObjectAttributes itemAttributes) {
        String nodeCaption = itemAttributes.getField("EI_NODECAPTION").getAsString();
        if (!nodeCaption.isEmpty()) {
            nodeCaption = getMainView().getSchematic().translate(nodeCaption);
            if (!StringUtil.isEqual(labelTreeItem.getText(), nodeCaption)) {
                labelTreeItem.setText(nodeCaption);
            }
        }

    }

    /** Erzeugt einen Kindknoten als {@link LabelTreeItem}. */
    protected LabelTreeItem createChildNode(final DBDataObjectAttributes rootNode, final LabelTreeItem parent) {
        // The row starts with the text "..." and the BMK image; its final text is the translated
        // EI_NODECAPTION followed by the item text in parentheses when that text is non-empty, so
        // caption C and item text P give "C (P)". Returns null when the key is not valid or no
        // item is found.
        ItemKey key = new ItemKey();
        key.setType(rootNode.getField("EI_ITEMTYPE").getAsString());
        key.setId(rootNode.getField("EI_ITEMID").getAsString());
        if (key.isValid()) {
            EDocuSchematicId schematicId = getMainView().getSchematic().getSchematicId();
            EDocuItemId itemID = new EDocuItemId(schematicId.getSchema(), schematicId.getVer(), key.getType(),
                                                 key.getId());
            EtkDataEItem item = EtkDataObjectFactory.getItem(getMainView().getProject(), itemID);
            DBDataObjectAttributes dataObjectAttributes = item.getItem();

            if (dataObjectAttributes != null) {
                LabelTreeItem result = new LabelTreeItem(parent, new GuiLabel("..."));
                result.setMainForm(key);
                result.setImage(DefaultImages.RESPONSIVE_BMK.getImage());
                String nodeCaption = dataObjectAttributes.getField("EI_NODECAPTION").getAsString();
                String translatedNodeCaption = getMainView().getSchematic().translate(nodeCaption);
                String plmID = EtkEDocuHelper.getItemText(getProject(), getMainView().getSchematic(), key, true);
                if (StringUtil.allNonEmpty(new String[]{ plmID })) {
                    translatedNodeCaption = translatedNodeCaption + " (" + plmID + ")";
                }
                result.setText(translatedNodeCaption);
                return result;
            }
        }
        return null;
    }

    public SchematicState getMainView() {
        return (SchematicState)super.getConnector();
    }

    /**
     * Only the selected row's own text, or an empty string with no selection; this is what the
     * copy menu item puts on the clipboard.
     */
    public String getSelectedPath() {
        LabelTreeItem selectedNode = getSelectedNode();
        if (selectedNode == null) {
            return "";
        }
        return selectedNode.getText();
    }

    public LabelTreeItem getSelectedNode() {
        // With several rows selected, only the first counts.
        return (LabelTreeItem)tree.getFirstSelected();
    }

    private void createContextMenu() {
        this.contextMenu = new ContextMenu();
        this.contextMenu.setName("contextTree");

        this.copyMenuItem = new MenuItem();
        this.copyMenuItem.setName("menuItemCopy");
        this.copyMenuItem.setText("!!Kopieren");
        this.copyMenuItem.setIcon(new ImageResource("imgDesignToClipboard"));
        this.copyMenuItem.addEventListener(new BaseEventListener("menuItemEvent",
                                                                 EventListenerOptions.NO_OPTIONS) {
            @Override
            public void handleEvent(ControlEvent ce) {
                FrameworkUtils.copyToClipboard(SchematicBmkTreeForm.this.getSelectedPath());
            }
        });
        this.contextMenu.addChild(this.copyMenuItem);

    }

    private void createTree() {
        tree = new TreeTable();
        tree.setConstraints(new BorderConstraints());
        tree.setName("schematic_bmk_tree_form");
        tree.setContextMenu(contextMenu);

    }

    /**
     * Prüft, ob ein Knoten mit Typ und Id selektiert ist
     *
     * @return
     */
    public boolean isSelectionValid() {
        LabelTreeItem selected = getSelectedNode();
        if (selected != null) {
            // Valid means a row is selected and its key is present and has both type and id.
            return (selected.getMainForm() != null) && selected.getMainForm().hasTypeAndId();
        }
        return false;
    }

    /**
     * Liefert Liste von Itemkeys, welche zur aktuellen Selektion gehören
     *
     * @return
     */
    public List<ItemKey> getSelectionKeys() {
        // Walks from the selected row up through its parents and inserts each key at the front, so
        // the list is root-first: selecting C under B under A gives A, B, C. Each entry is a new
        // ItemKey with the row's type and id and its text as description; no selection gives an
        // empty list.
        List<ItemKey> currentSelectionKeys = new ArrayList<ItemKey>();
        LabelTreeItem current = getSelectedNode();
        while (current != null) {
            ItemKey currentKey = new ItemKey(current.getMainForm().getType(), current.getMainForm().getId());
            currentKey.setDescription(current.getText());
            currentSelectionKeys.add(0, currentKey);
            current = (LabelTreeItem)current.getParent();
        }
        return currentSelectionKeys;
    }


    /**
     * Selektiert die letzte Itemkey der übergebenen Liste innerhalb des Baumbontrols
     *
     * @param selection
     */
    public void selectKeys(List<ItemKey> selection) {
        // Without a session nothing happens. loadDone is read once, so a later loadAsync cannot
        // change which latch is awaited. A released latch expands at once on the calling thread;
        // otherwise a default thread waits for the load and passes expandKeys to the GUI thread,
        // and an interrupt restores the flag and drops the selection.
        Session2 thread = Session2.getCurrent();
        CountDownLatch done = loadDone;
        if (thread != null) {
            Runnable run = () -> expandKeys(selection);
            if (done.getCount() == 0) {
                run.run();
            } else {
                thread.startDefaultThread(cCanceled -> {
                    try {
                        done.await();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                    thread.invokeThreadSafe(run);
                });
            }
        }
    }

    /**
     * Expandiere alle Keys der übergebenen Liste.
     *
     * MUSS i GUI context laufen!!
     *
     * @param keys
     */
    private void expandKeys(List<ItemKey> keys) {
        // Matches keys level by level: the first key is searched among the root rows, each
        // following key among the children of the previous match. Each matched row is selected and
        // expanded, and the walk stops at the first key without a match; for keys A, B, X with no
        // X under B, only A and B are selected and expanded.
        List<TreeNode2> topNodes = getRootNodes();
        for (ItemKey key : keys) {
            TreeNode2 matchedNode = null;
            for (TreeNode2 node : topNodes) {
                if ((node instanceof LabelTreeItem)
                    && (((LabelTreeItem)node).getMainForm().matches(key))) {
                    matchedNode = node;
                    break;
                }
            }
            if (matchedNode != null) {
                tree.selectItem(matchedNode, true);
                matchedNode.expand(true);
                topNodes = matchedNode.getChildren();
            } else {
                break;
            }
        }
    }

    /**
     * Liefert die Wurzelknoten (die Zeilen ohne Elternknoten) des Baums.
     */
    private List<TreeNode2> getRootNodes() {
        // The table's items are filtered to rows without a parent, so any child rows among them
        // are left out.
        List<TreeNode2> rootNodes = new ArrayList<TreeNode2>();
        for (Object item : tree.getItems()) {
            if ((item instanceof TreeNode2) && (((TreeNode2)item).getParent() == null)) {
                rootNodes.add((TreeNode2)item);
            }
        }
        return rootNodes;
    }

    /**
     * Bricht ein laufendes Laden ab.
     */
    public void cancelLoad() {
        // Without a running load the token is null and this does nothing.
        if (cancelToken != null) {
            cancelToken.cancel();
        }
    }

    /**
     * The connector is the main view, taken from the base class as a SchematicState.
     */
    @Override
    public FormConnector getConnector() {
        return getMainView();
    }

    @Override
    public AbstractGuiControl getComponent() {
        return rootPanel;
    }
}
