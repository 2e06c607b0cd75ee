/*
 * Shows an assembly's part-list hierarchy as a lazily loaded tree inside a scroll pane, with a
 * context menu for copying, related info, notes and favorites. Every assembly node starts with a
 * "---" placeholder child. Expanding a node calls loadChildNodes, which replaces the placeholder
 * with real child nodes and then fills labels and icons through loadRange and loadNodeContent.
 * Preview loading does the first 40 leaves at once and the rest on a named session thread.
 * Selecting a node without sub-assemblies updates the current node and fires RelatedInfoChanged.
 * showAssemblyHeading rebuilds the root while stopping old loader threads. The idle flag, treeKey
 * and the last scroll pane size are shared between the event handlers, the loader threads and the
 * tooltip calculation.
 */
package de.cyvelix.apps.etk.base.mechanic.assemblytree;

import de.cyvelix.apps.etk.base.config.partlist.EtkEbenenDaten;
import de.cyvelix.apps.etk.base.favorite.manager.FavoriteManager;
import de.cyvelix.apps.etk.base.favorite.edit.FavoriteProvider;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.mechanic.navigation.PartListTreeNode;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.docu.DocuLinkFinder;
import de.cyvelix.apps.etk.base.project.events.RelatedInfoChanged;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.apps.etk.base.relatedinfo.main.controller.RelatedInfoMainController;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.EtkRelatedInfoLocation;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoDisplayMode;
import de.cyvelix.apps.etk.base.relatedinfo.note.NoteHelper;
import de.cyvelix.apps.etk.base.updatemanager.model.UpdateManagerHelper;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.plugins.interfaces.TableMapper;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;
import de.cyvelix.framework.modules.gui.controls.menu.MenuItem;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.controls.tree.GuiTree;
import de.cyvelix.framework.modules.gui.controls.tree.TreeNode;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionTask;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.plugins.PluginRegistry2;
import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.misc.CharsetCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AssemblyTreeForm extends BaseNavigation {

    /**
     * Set to false just before a range of child nodes is loaded, and set back to true in
     * loadRange's finally block. registerCloseHandler polls this flag before it loads anything
     * itself.
     */
    private boolean idle = true;
    /**
     * Taken from the viewer form when there is one, otherwise created for the project.
     * loadChildNodes uses it to decide which child nodes are marked as expanded, and
     * loadNodeContent shows an update icon for those nodes.
     */
    private UpdateManagerHelper updateModel;
    /**
     * True only when a viewer form exists and the favorite manager is present and active. It
     * controls whether the favorites menu item and its separator are shown and updated.
     */
    private boolean favoritesEnabled = false;
    private FavoriteManager favoriteManager;
    /**
     * Last scroll pane width and height reported by an onresizeEvent. Both stay 0 until the first
     * resize, which affects the tooltip width check and the scrollbar check.
     */
    private int treeWidth = 0;
    private int treeHeight = 0;
    /**
     * Unique id of the tree taken on the last root rebuild. Loader threads carry the tree id in
     * their name, so this key is used to find and interrupt the ones that are still running.
     */
    private String treeKey;

    /**
     * The context menu and its items are created in TreeLayout.init. Their visibility is decided
     * later in setUpTreeListeners and updateFavoriteMenu.
     */
    private ContextMenu contextMenu;
    private MenuItem copyMenuItem;
    private GuiSeparator relatedInfoSeparator;
    private MenuItem relatedInfoMenuItem;
    private MenuItem notesMenuItem;
    private GuiSeparator favoritesSeparator;
    private MenuItem favoritesMenuItem;

    /**
     * Created by saveState. It must exist before setUpTreeListeners runs, because that method
     * dereferences treePanel.tree right away.
     */
    protected TreeLayout treePanel;

    /**
     * Inner panel that builds the whole control set. It assigns the context menu and its items to
     * the outer form's fields, and nests scroll pane, main panel and tree in border layouts.
     */
    private class TreeLayout extends GuiPanel {

        private ScrollPane scrollPane;
        private GuiPanel mainPanel;
        private GuiTree tree;

        private TreeLayout(Translator translator) {
            init(translator);
        }

        private void init(Translator translator) {
            contextMenu = new ContextMenu();
            contextMenu.setName("contextTree");
            contextMenu.setDesignResolution(96);
            contextMenu.applyTranslator(translator);
            contextMenu.setScaleForResolution(true);
            contextMenu.addEventListener(new BaseEventListener("openEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    // Runs every time the menu opens, so the favorites entry reflects the current
                    // favorite state before it is shown.
                    onContextOpen(event);
                }
            });
            copyMenuItem = new MenuItem();
            copyMenuItem.setName("menuItemCopy");
            copyMenuItem.setDesignResolution(96);
            copyMenuItem.applyTranslator(translator);
            copyMenuItem.setScaleForResolution(true);
            copyMenuItem.setText("!!Kopieren");
            copyMenuItem.setIcon(new ImageResource("imgDesignToClipboard"));
            contextMenu.addControl(copyMenuItem);
            relatedInfoSeparator = new GuiSeparator();
            relatedInfoSeparator.setName("separatorRelatedInfo");
            relatedInfoSeparator.setDesignResolution(96);
            relatedInfoSeparator.applyTranslator(translator);
            relatedInfoSeparator.setScaleForResolution(true);
            contextMenu.addControl(relatedInfoSeparator);
            relatedInfoMenuItem = new MenuItem();
            relatedInfoMenuItem.setName("menuitemRelatedInfo");
            relatedInfoMenuItem.setDesignResolution(96);
            relatedInfoMenuItem.applyTranslator(translator);
            relatedInfoMenuItem.setScaleForResolution(true);
            relatedInfoMenuItem.setMnemonicEnabled(true);
            relatedInfoMenuItem.setText("!!Zusatzinformationen");
            relatedInfoMenuItem.setIcon(new ImageResource("imgApp_javaviewer_RelatedInfo"));
            relatedInfoMenuItem.addEventListener(new BaseEventListener("menuItemEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onAddRelatedInfo(event);
                }
            });
            contextMenu.addControl(relatedInfoMenuItem);
            notesMenuItem = new MenuItem();
            notesMenuItem.setName("menuitemNotes");
            notesMenuItem.setDesignResolution(96);
            notesMenuItem.applyTranslator(translator);
            notesMenuItem.setScaleForResolution(true);
            notesMenuItem.setMnemonicEnabled(true);
            notesMenuItem.setText("!!Notizen bearbeiten");
            notesMenuItem.setIcon(new ImageResource("imgApp_javaviewer_NoteEdit"));
            notesMenuItem.addEventListener(new BaseEventListener("menuItemEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onEditNotes(event);
                }
            });
            contextMenu.addControl(notesMenuItem);
            favoritesSeparator = new GuiSeparator();
            favoritesSeparator.setName("separatorFavorites");
            favoritesSeparator.setDesignResolution(96);
            favoritesSeparator.applyTranslator(translator);
            favoritesSeparator.setScaleForResolution(true);
            contextMenu.addControl(favoritesSeparator);
            favoritesMenuItem = new MenuItem();
            favoritesMenuItem.setName("menuitemFavorites");
            favoritesMenuItem.setDesignResolution(96);
            favoritesMenuItem.applyTranslator(translator);
            favoritesMenuItem.setScaleForResolution(true);
            favoritesMenuItem.setMinimumWidth(10);
            favoritesMenuItem.setMinimumHeight(10);
            favoritesMenuItem.setMnemonicEnabled(true);
            favoritesMenuItem.setText("!!Favoriten erstellen");
            favoritesMenuItem.addEventListener(new BaseEventListener("menuItemEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onFavoriteToggle(event);
                }
            });
            contextMenu.addControl(favoritesMenuItem);
            contextMenu.setMenuName("contextTree");
            contextMenu.setParentControl(this);
            AssemblyTreeForm.this.contextMenu = contextMenu;
            applyTranslator(translator);
            setScaleForResolution(true);
            setMinimumWidth(50);
            setMinimumHeight(50);
            LayoutBorder layoutBorder3 = new LayoutBorder();
            this.setLayout(layoutBorder3);
            scrollPane = new ScrollPane();
            scrollPane.setName("mainScrollpane");
            scrollPane.setDesignResolution(96);
            scrollPane.applyTranslator(translator);
            scrollPane.setScaleForResolution(true);
            scrollPane.setMinimumWidth(10);
            scrollPane.setMinimumHeight(10);
            mainPanel = new GuiPanel();
            mainPanel.setName("mainPanel");
            mainPanel.setDesignResolution(96);
            mainPanel.applyTranslator(translator);
            mainPanel.setScaleForResolution(true);
            mainPanel.setMinimumWidth(10);
            mainPanel.setMinimumHeight(10);
            LayoutBorder layoutBorder6 = new LayoutBorder();
            mainPanel.setLayout(layoutBorder6);
            tree = new GuiTree();
            tree.setName("tree");
            tree.setDesignResolution(96);
            tree.applyTranslator(translator);
            tree.setScaleForResolution(true);
            tree.setMinimumWidth(50);
            tree.setMinimumHeight(50);
            tree.setContextMenu(contextMenu);
            BorderConstraints borderConstraints9 = new BorderConstraints();
            tree.setLayoutConstraints(borderConstraints9);
            mainPanel.addControl(tree);
            BorderConstraints borderConstraints7 = new BorderConstraints();
            mainPanel.setLayoutConstraints(borderConstraints7);
            scrollPane.addControl(mainPanel);
            BorderConstraints borderConstraints4 = new BorderConstraints();
            borderConstraints4.setPosition("south");
            scrollPane.setLayoutConstraints(borderConstraints4);
            this.addControl(scrollPane);

        }
    }

    /**
     * The favorite manager is fetched only when a viewer form exists. saveState must run before
     * setUpTreeListeners because the listeners are attached to controls that saveState creates.
     */
    public AssemblyTreeForm(NavigationHost host, BaseForm parent) {
        super(host, parent);
        if (getNavigationHost().getViewerForm() != null) {
            favoriteManager = getNavigationHost().getFavorites();
        }
        Translator translator = getTranslator();
        saveState(translator);
        setUpTreeListeners();
    }

    /**
     * Initiale Funktionen und Listener für GUI mit TreeControl
     */
    protected void setUpTreeListeners() {
        treePanel.tree.setName("assembly_tree_form");
        createCopyMenuItem(copyMenuItem);

        // RelatedInfos
        if (!(parent instanceof AssemblySelectionDialog)) { // kein SelectionDialog
            if (NoteHelper.showRelatedInfo(getProject(), getRelatedInfo(), EtkRelatedInfoLocation.PARTLIST)) {
                notesMenuItem.setVisible(true);
            } else {
                notesMenuItem.setVisible(false);
            }
            if (getProject().getRelatedInfoModel().hasEntry(getProject(), EtkRelatedInfoLocation.PARTLIST, true)) {
                relatedInfoMenuItem.setVisible(true);
                relatedInfoSeparator.setVisible(true);
            } else {
                relatedInfoMenuItem.setVisible(false);
                relatedInfoSeparator.setVisible(false);
            }
        } else {
            notesMenuItem.setVisible(false);
            relatedInfoMenuItem.setVisible(false);
            relatedInfoSeparator.setVisible(false);
        }
        // Plugins add their entries after the built-in items have been created and their
        // visibility has been set.
        EtkPluginApi.addNavigationMenuItems(contextMenu, this);
        // Without a viewer form favoritesEnabled keeps its false default, so the favorites entries
        // are hidden, and a fresh update helper is created for the project.
        if (getNavigationHost().getViewerForm() != null) {
            updateModel = getNavigationHost().getViewerForm().getUpdateModel();
            favoritesEnabled = (favoriteManager != null) && favoriteManager.isActive();
        } else {
            updateModel = new UpdateManagerHelper(getProject());
        }
        favoritesMenuItem.setVisible(favoritesEnabled);
        favoritesSeparator.setVisible(favoritesEnabled);

        // Listener für treeSelectionEvents
        treePanel.tree.addEventListener(new BaseEventListener("treeSelectionEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                TreeNode[] affectedNodes = (TreeNode[])event.getAttribute("affectedNodes");
                boolean[] selectionAdded = (boolean[])event.getAttribute("added");
                for (int i = 0; i < affectedNodes.length; i++) {
                    if (selectionAdded[i] && (affectedNodes[i] instanceof PartListTreeNode)) {
                        PartListTreeNode node = (PartListTreeNode)affectedNodes[i];
                        if (!node.hasSubAssemblies()) {
                            // The update runs inside a pseudo transaction with the global wait
                            // cursor. The finally block ends both even if updateCurrentNode or the
                            // event fails.
                            startPseudoTransactionForActiveChangeSet(true);
                            try {
                                GuiWindow.setGlobalWait(true);
                                hiddenAssemblyIds.clear();
                                PartsListEntries navPath = getSelectedNavPath();
                                updateCurrentNode(node, navPath);
                                getProject().fireEvent(new RelatedInfoChanged(RelatedInfoChanged.ChangeType.ASSEMBLY_TREE_SELECTION));
                            } finally {
                                stopPseudoTransactionForActiveChangeSet();
                                GuiWindow.setGlobalWait(false);
                            }
                            // Loading the node's whole subtree through selectNavPath is deferred
                            // with invokeLater, so it runs after the wait cursor has been cleared
                            // and this handler has returned.
                            Session2.invokeLater(() -> selectNavPath(node));
                            return;
                        }
                    }
                }
            }
        });

        // Listener, der Events beobachtet die vor dem Ausklappen eines Baumknotens ausgelöst werden.
        treePanel.tree.addEventListener(new BaseEventListener("treeWillExpandEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                TreeNode affectedNode = (TreeNode)event.getAttribute("affectedNode");
                if (affectedNode instanceof PartListTreeNode) {
                    loadChildNodes((PartListTreeNode)affectedNode, true);
                    onTreeEvent(event);
                }
            }
        });

        // Listener, der Events beobachtet die vor dem Einklappen eines Baumknotens ausgelöst werden.
        treePanel.tree.addEventListener(new BaseEventListener("treeWillCollapseEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                TreeNode affectedNode = (TreeNode)event.getAttribute("affectedNode");
                clearChildren(affectedNode);
                // Platzhalter-Kind wieder einfügen, damit der Knoten ausklappbar bleibt
                affectedNode.addChild(new TreeNode(new GuiLabel("---")));
            }
        });

        // Listener, der Events beobachtet die Größenänderung des ScrollPanes betreffend
        treePanel.scrollPane.addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onTreeEvent(event);
            }
        });
    }

    private void onContextOpen(ControlEvent event) {
        addContextMenuItems(contextMenu);
    }

    /**
     * Updates the favorites entry before the base class adds its own context menu items.
     */
    @Override
    protected void addContextMenuItems(ContextMenu contextMenu) {
        updateFavoriteMenu();
        super.addContextMenuItems(contextMenu);
    }

    /**
     * If the host is not a FavoriteProvider, the favorites entries are hidden. If it is a provider
     * but favorites are not enabled, nothing changes here. With an existing favorite the item
     * offers removal and is always enabled. Without one it offers creation and is enabled only if
     * the manager can save for this provider.
     */
    private void updateFavoriteMenu() {
        // nur Provider können Favoriten
        if (getNavigationHost() instanceof FavoriteProvider) {
            FavoriteProvider fp = (FavoriteProvider)getNavigationHost();
            if (favoritesEnabled && (favoriteManager != null)) {
                if (favoriteManager.getFavorite(fp) != null) {
                    favoritesMenuItem.setText(Translator.translate("!!Favoriten entfernen"));
                    favoritesMenuItem.setIcon(DefaultImages.ASSEMBLY_TREE_DELETE_FAVORITE_MENU_ITEM.resolveIcon());
                    favoritesMenuItem.setEnabled(true);
                } else {
                    favoritesMenuItem.setText(Translator.translate("!!Favoriten erstellen"));
                    favoritesMenuItem.setIcon(DefaultImages.ASSEMBLY_TREE_NEW_FAVORITE_MENU_ITEM.resolveIcon());
                    favoritesMenuItem.setEnabled(favoriteManager.canSave(fp));
                }
            }
        } else {
            favoritesMenuItem.setVisible(false);
            favoritesSeparator.setVisible(false);
        }
    }

    /**
     * favoriteManager is not null-checked here. The item is visible only when favoritesEnabled is
     * true, and that requires a non-null manager. An existing favorite is opened, otherwise the
     * manager's jumpTo is called. In both cases the host is told afterwards.
     */
    private void onFavoriteToggle(ControlEvent event) {
        // nur Provider können Favoriten
        if (getNavigationHost() instanceof FavoriteProvider) {
            FavoriteProvider fp = (FavoriteProvider)getNavigationHost();
            if (favoriteManager.getFavorite(fp) != null) {
                favoriteManager.openFavorite(fp);
            } else {
                favoriteManager.jumpTo(fp);
            }
            getNavigationHost().onFavoriteChanged();
        }
    }

    /**
     * The host embeds the scroll pane, which is the child of treePanel that holds the tree, rather
     * than the panel itself.
     */
    @Override
    public AbstractGuiControl getComponent() {
        return treePanel.scrollPane;
    }

    /**
     * Listeners registered through this form go straight to the tree control.
     */
    @Override
    public void handleEvent(BaseEventListener eventListener) {
        treePanel.tree.addEventListener(eventListener);
    }

    /**
     * The tree control's selection listeners are taken out while the root is rebuilt. That way,
     * selecting the new root in buildRootNode does not trigger the selection handler. The
     * listeners are put back in the finally block even if the build fails.
     */
    @Override
    protected void showAssemblyHeading(AssemblyId assemblyId, String text, ImageResource2 img) {
        List handlers = null;
        try {
            // möglicherweise noch mit dem alten treeKey laufende Task unterbrechen
            if (treeKey != null) {
                // Interruption happens before treeKey is overwritten, so loader threads named with
                // the previous key are the ones that get stopped.
                Set<Thread> set = SessionManager.getInstance().getSessionThreads(Session2.getCurrent());
                if (set != null) {
                    interruptChildLoaders(set);
                }
            }
            // Auswahl-Listener des Trees während des Neuaufbaus aussetzen
            treeKey = treePanel.tree.getUniqueId();
            // Uses the same lock as clearChildren, so a rebuild and a recursive clear never change
            // the tree nodes at the same time.
            synchronized (treePanel.tree) {
                handlers = treePanel.tree.getEventDispatcher().takeListeners("treeSelectionEvent");
                buildRootNode(assemblyId, text, img);
            }
        } finally {
            if (handlers != null) {
                treePanel.tree.getEventDispatcher().addListeners(handlers);
            }
        }
    }

    /**
     * Clears all nodes and adds one root assembly node. The root keeps its placeholder child so it
     * can be expanded, and it gets the given text and, if supplied, the image before it is
     * selected.
     */
    private void buildRootNode(AssemblyId assemblyId, String text, ImageResource2 img) {
        treePanel.tree.clearNodes();
        // wurzelknoten einfügen
        PartListTreeNode rootNode = createAssemblyNode(assemblyId);
        ((GuiLabel)rootNode.getControl()).setText(text);
        if (img != null) {
            rootNode.addImage(new GuiImage(img));
        }
        treePanel.tree.addNode(rootNode);
        treePanel.tree.selectNode(rootNode, true);
    }

    /**
     * Für den übergebenen Session2-<code>treeKey</code> werden alle Threads heruntergefahren, deren Name
     * <code>loadAssemblyTreeChildren_&lt;treeKey&gt;_</code> enthält.
     *
     * @param set Liste aller Threads
     */
    private void interruptChildLoaders(Set<Thread> set) {
        // Iterates over an array copy of the session's thread set. For treeKey "T1" it matches
        // threads named like loadAssemblyTreeChildren_T1_<variant>_<version>, as created in
        // loadChildNodes. Each match is interrupted and then joined for at most 1000 ms, so a
        // thread that does not stop still lets the loop go on.
        Thread[] threads = ArrayUtil.toArray(set, Thread.class);
        for (Thread t : threads) {
            if ((t == null) || (t.getName() == null)) {
                continue;
            }
            if (t.getName().contains("loadAssemblyTreeChildren_" + treeKey + "_")) {
                t.interrupt();
                try {
                    t.join(1000);
                } catch (InterruptedException e) {
                    // Ignore
                }
            }
        }
    }

    /**
     * Polls the idle flag every 50 ms, and gives up without loading if the sleep call returns
     * true. After that it loads all children of the start node synchronously, without preview
     * loading.
     */
    public void registerCloseHandler(NavNode navNodeStart) {
        // warten bis ein laufendes Nachladen der Knoten beendet ist
        while (!isIdle()) {
            if (CharsetCodec.sleepMillis(50)) {
                return;
            }
        }
        loadChildNodes(navNodeStart, false);
    }

    /**
     * Only PartListTreeNodes are handled. Nodes for which hasChildren reports true are left
     * unchanged. Child nodes are built only when the node holds just the placeholder. Otherwise
     * the leaf list stays empty and the range loads below have nothing to do.
     */
    private void loadChildNodes(NavNode navNodeStart, boolean previewLoading) {
        if (!(navNodeStart instanceof PartListTreeNode)) {
            return;
        }
        PartListTreeNode node = (PartListTreeNode)navNodeStart;
        if (node.hasChildren()) {
            return;
        }
        startPseudoTransactionForActiveChangeSet(true);
        try {
            List<PartListTreeNode> childrenNodesWithoutAssemblies = new ArrayListEx<>();
            if (isPlaceholderOnly(node)) {
                GuiWindow.setGlobalWait(true);
                try {
                    TreeNode childNode = node.getChild(0); // Dummy node
                    if (childNode != null) {
                        node.removeChild(childNode);
                    }
                    List<NavNode> children = buildChildNodes(node, node.getAssembly());
                    for (NavNode child : children) {
                        PartListTreeNode childNavNode = (PartListTreeNode)child;
                        // When an update is pending, each child's expanded flag comes from the
                        // update stamp of the parent node's part-list entry, not the child's own.
                        // So all children of one node get the same flag.
                        if (updateModel.isUpdateNeeded()) {
                            EtkDataPartListEntry entry = EtkDataObjectFactory.getPartListEntry(getProject(), node.getPartListEntryId());
                            boolean isExpanded = updateModel.hasUpdateStamp(entry);
                            childNavNode.setExpanded(isExpanded);
                        }
                        // Children with sub-assemblies are appended right away in build order, and
                        // leaves are appended afterwards. For built children A (leaf), B
                        // (sub-assembly), C (leaf) the tree shows B, A, C.
                        if (childNavNode.hasSubAssemblies()) {
                            node.addChild(childNavNode);
                        } else {
                            childrenNodesWithoutAssemblies.add(childNavNode);
                        }
                    }
                    // When any TableMapper plugin is active, leaf labels get their assembly
                    // heading right away. loadNodeContent sets the heading again later.
                    List<TableMapper> tableMappers = PluginRegistry2.getInstance().getActivePluginsOfTypeLinked(TableMapper.class);
                    if (tableMappers.size() > 0) {
                        for (PartListTreeNode partListTreeNode : childrenNodesWithoutAssemblies) {
                            String text = partListTreeNode.getAssembly().getHeadingForAssemblyTree(0, partListTreeNode.getNavPath());
                            ((GuiLabel)partListTreeNode.getControl()).setText(text);
                        }
                    }

                    // Knoten ohne Unterbaugruppen anhängen
                    for (PartListTreeNode partListTreeNodeWithoutAssembly : childrenNodesWithoutAssemblies) {
                        node.addChild(partListTreeNodeWithoutAssembly);
                    }

                } finally {
                    GuiWindow.setGlobalWait(false);
                }
            }
            idle = false;
            if (previewLoading) {
                // die ersten 40 Knoten sofort laden, die restlichen im Hintergrund
                if (loadRange(childrenNodesWithoutAssemblies, 0, Math.min(40, childrenNodesWithoutAssemblies.size())) &&
                    (childrenNodesWithoutAssemblies.size() > 40)) {
                    Session2 session = Session2.getCurrent();
                    if (session != null) {
                        session.startNamedThread("loadAssemblyTreeChildren_" +
                                         treePanel.tree.getUniqueId() + "_" + node.getAssemblyId().getKVari() + "_" + node.getAssemblyId().getKVer(), ctx -> loadRange(childrenNodesWithoutAssemblies, 40, childrenNodesWithoutAssemblies.size()));
                    }
                }
            } else {
                // Without preview loading, every leaf is loaded in the calling thread.
                loadRange(childrenNodesWithoutAssemblies, 0, childrenNodesWithoutAssemblies.size());
            }
        } finally {
            stopPseudoTransactionForActiveChangeSet();
        }
    }

    @Override
    public NavNode createNode(AssemblyId assemblyId) {
        PartListTreeNode treeNode = createAssemblyNode(assemblyId);
        return treeNode;
    }

    /**
     * The error node is detached and gets no placeholder child, so it cannot be expanded.
     */
    @Override
    public NavNode createErrorNode(String errorLabel) {
        PartListTreeNode treeNode = new PartListTreeNode(new GuiLabel(errorLabel), getProject(), this);
        treeNode.setDetached(true);
        return treeNode;
    }

    /**
     * Erstellt das DocuBg-Bild (Doku-Icon)
     *
     * @param node Baumknoten
     * @return Liste der Bilder
     */
    private List<GuiImage> createDocuImages(final PartListTreeNode node) {
        List<GuiImage> result = new ArrayList<>();
        if (getProject().getRelatedInfoModel().isVisible(getRelatedInfo(), EtkRelatedInfoLocation.PARTLIST, "VIEWER/MitDokuLink",
                                                            RelatedInfoDisplayMode.DEFAULT)) {
            if (getProject().getConfig().getBoolean("VIEWER/DokuBgButton", false)) {
                if (DocuLinkFinder.checkLinks(getProject(), node.getOwnerAssemblyId(), node.getAssembly().getPart().getAsId(), node.getDestinationAssemblyId())) {
                    GuiImage image = new GuiImage(DefaultImages.DOKU.resolveIcon());
                    image.setCursor(DWCursor.Hand);
                    image.addEventListener(new BaseEventListener("mouseReleasedEvent") {
                        @Override
                        public void handleEvent(ControlEvent event) {
                            // Knoten vor dem Öffnen der Zusatzinformationen auswählen
                            treePanel.tree.fireEvent(EventFactory.createTreeSelectionEvent(treePanel.tree, treePanel.tree.getUniqueId(), new TreeNode[]{ node },
                                                                                           new boolean[]{ true }));
                            // A synthetic selection event for the node has just been fired, so the
                            // node is selected before the dialog opens. The dialog is preset to
                            // the docu-link note, handed to the host, and disposed once forwarding
                            // returns.
                            RelatedInfoMainController dialog = createRelatedInfoDialog(node);
                            dialog.getModel().setNote("VIEWER/MitDokuLink");
                            getNavigationHost().forwardRelatedInfo(dialog);
                            dialog.dispose();
                        }
                    });
                    result.add(image);
                }
            }
        }
        return result;
    }

    /**
     * Fills the dialog model with the node's owner assembly, destination assembly, part and the
     * host's root assembly. With a null node the dialog gets no assembly entry.
     */
    private RelatedInfoMainController createRelatedInfoDialog(PartListTreeNode node) {
        RelatedInfoMainController dialog = new RelatedInfoMainController(getNavigationHost());
        AssemblyId rootAssemblyId = getNavigationHost().getRootAssemblyId();

        if (node != null) {
            final PartId partId = node.getAssembly().getPart().getAsId();
            final AssemblyId destinationAssemblyId = node.getDestinationAssemblyId();
            final AssemblyId ownerAssemblyId = node.getOwnerAssemblyId();
            dialog.getModel().setAssemblyEntry(ownerAssemblyId, destinationAssemblyId, partId, rootAssemblyId);
        }

        return dialog;
    }

    /**
     * Loads nodes from index from up to, but not including, to. It returns false as soon as the
     * session is cancelled or a node has no parent, for example after a collapse has cleared it.
     * It always resets idle to true at the end.
     */
    private boolean loadRange(List<? extends TreeNode> toBeLoaded, int from, int to) {
        try {
            startPseudoTransactionForActiveChangeSet(true);
            for (int i = from; i < to; i++) {
                if (Session2.isCurrentCancelled()) {
                    return false;
                }

                if (!loadNodeContent((PartListTreeNode)toBeLoaded.get(i))) {
                    return false;
                }
            }
            return true;
        } finally {
            stopPseudoTransactionForActiveChangeSet();
            idle = true;
        }
    }

    private boolean isIdle() {
        return idle;
    }

    /**
     * Returns false only for a node without a parent, and true when the node is already loaded.
     * The data the display needs is read first inside a pseudo transaction, and the UI change is
     * done afterwards by a task.
     */
    private boolean loadNodeContent(final PartListTreeNode node) {
        if (node.getParent() == null) {
            return false;
        }
        if (node.isLoaded()) {
            return true;
        }

        startPseudoTransactionForActiveChangeSet(true);
        boolean subAssemblies;
        final String headingForAssemblyTree;
        final List<GuiImage> docuImages;

        try {
            EtkDataAssembly assembly = node.getAssembly();
            headingForAssemblyTree = assembly.getHeadingForAssemblyTree(0, node.getNavPath());
            EtkEbenenDaten ebenenDaten = getProject().getProjectConfig().getPartList().findLevel(assembly.getEbeneName());
            String imagePath = ebenenDaten.getText();
            // The image list starts from the node's current images. Added to it are the level's
            // image, when the level text names an existing file, and the update icon when the node
            // is marked expanded.
            docuImages = new ArrayList<>(node.getImages());
            if ((imagePath != null) && !imagePath.isEmpty()) {
                final DWFile imageFile = DWFile.fromPath(imagePath);
                if (imageFile.isFile()) {
                    docuImages.add(new GuiImage(ImageResource2.fromFile(imageFile)));
                }
            }
            if (node.isExpanded()) {
                // Update-Kennzeichen anzeigen
                docuImages.add(new GuiImage(DefaultImages.UPDATE.resolveIcon()));
            }

            // When flag3 of the level is set, a chain of hidden single sub-assemblies is followed.
            // The sub-assembly check is then made on the last hidden assembly, or on this
            // assembly's entries if there is none. This decides whether the placeholder is kept.
            if (ebenenDaten.isFlag3()) {
                EtkDataAssembly lastHiddenSingleSubAssembly = assembly.getLastHiddenSingleSubAssemblyOrThis(ebenenDaten);
                if (lastHiddenSingleSubAssembly != assembly) {
                    subAssemblies = lastHiddenSingleSubAssembly.hasSubAssemblies(true);
                } else {
                    subAssemblies = !assembly.getSubAssemblyEntries(true).isEmpty();
                }
            } else {
                subAssemblies = assembly.hasSubAssemblies(true);
            }

        } finally {
            stopPseudoTransactionForActiveChangeSet();
        }

        // The task repeats the parent and loaded checks because it may run later on a session
        // thread, when the node could already be removed or loaded. It sets the images and the
        // heading with newlines turned into spaces. It drops the placeholder for leaves so they
        // show no expander, then marks the node loaded and updates its tooltip.
        ExecutionTask loadNodeContentTask = ctx ->
                Session2.getCurrent().runInSession(() -> {
                    if (node.getParent() == null) {
                        return;
                    }
                    if (node.isLoaded()) {
                        return;
                    }

                    List<GuiImage> images = new ArrayList<>(docuImages);
                    for (GuiImage image : createDocuImages(node)) {
                        images.add(image);
                    }
                    node.setImages(images);

                    ((GuiLabel)node.getControl()).setText(StringUtil.newlinesToSpaces(headingForAssemblyTree));

                    if (isPlaceholderOnly(node) && !subAssemblies) {
                        TreeNode childNode = node.getChild(0); // Dummy node
                        if (childNode != null) {
                            node.removeChild(childNode);
                        }
                    }
                    node.setLoaded(true);
                    node.refreshSwing();
                    setTooltipIfTruncated(node);
                });

        Session2 session = Session2.getCurrent();
        // The task runs on a background thread only when there is a session, the revisions helper
        // exists and is enabled, and the session has no active threads. Otherwise it runs right
        // here. Both paths return true.
        if ((session != null) && (getRevisionsHelper() != null) && getRevisionsHelper().isEnabled() && !(session.getActiveThreadCount() > 0)) {
            session.startDefaultThread(loadNodeContentTask);
            return true;
        } else {
            // Knoten synchron nachladen
            loadNodeContentTask.run(null);
            return true;
        }
    }

    /**
     * True only for exactly one child whose control is a label with the text "---", which is the
     * marker that createAssemblyNode and the collapse handler insert.
     */
    private boolean isPlaceholderOnly(TreeNode node) {
        if (node.getChildCount() != 1) {
            return false;
        }
        TreeNode childNode = node.getChild(0);
        if (!(childNode.getControl() instanceof AbstractGuiControl)) {
            return false;
        }
        if (!childNode.getControl().getType().equals("label")) {
            return false;
        }
        return ((GuiLabel)childNode.getControl()).getText().equals("---");
    }

    /**
     * After a change of viewer language, the root label is re-read in the new language before the
     * base class does its own work.
     */
    @Override
    public void setSecondState(BaseForm caller, boolean reloadAssembly) {
        if (getNavigationHost().isViewerLanguageChanged()) {
            refreshRootHeading();
        }
        super.setSecondState(caller, reloadAssembly);
    }

    /**
     * Expects an active assembly node to exist. The root heading is built from the root assembly
     * and the host's drawing.
     */
    public void refreshRootHeading() {
        final String headingForAssemblyTree = EtkDataObjectFactory.getAssembly(getProject(), getRootAssemblyId()).getHeadingForAssemblyTree(0, getNavigationHost().getDrawing());
        ((GuiLabel)getActiveAssemblyNode().getControl()).setText(headingForAssemblyTree);
        getActiveAssemblyNode().refreshSwing();
    }

    /**
     * Event types other than resize and will-expand are ignored. On will-expand the affected node
     * is cast to PartListTreeNode, which the expand listener has already checked.
     */
    public void onTreeEvent(ControlEvent event) {
        switch (event.getType()) {
            case "onresizeEvent":
                treeHeight = event.getIntAttribute("newHeight");
                treeWidth = event.getIntAttribute("newWidth");
                onResize();
                break;
            case "treeWillExpandEvent":
                PartListTreeNode affectedNode = (PartListTreeNode)event.getAttribute("affectedNode");
                onChildChanged(affectedNode);
                break;
        }
    }

    /**
     * Old tooltips are cleared first because setTooltipIfTruncated only sets tooltips and never
     * removes them. Without this, nodes that fit after widening would keep them.
     */
    private void onResize() {
        // hier werden die Tooltip für alle Knoten neu berechnet
        clearTooltips();
        applyTooltips(treePanel.tree.getAllNodesBreadthFirst());
    }

    private void onChildChanged(PartListTreeNode changedNode) {
        // hier werden die Tooltip nur für bestimmte neue Knoten berechnet
        applyTooltips(changedNode.getChildren());
    }

    private void applyTooltips(List<TreeNode> nodes) {
        for (TreeNode node : nodes) {
            setTooltipIfTruncated(node);
        }
    }

    /**
     * Required width is label width, plus one plus-icon width per tree level including the node
     * itself, plus the width of all images, plus the scrollbar width when one is shown. Example:
     * icon 16, two ancestors gives 48; with label 200, images 16 and scrollbar 15 the sum is 279,
     * so a treeWidth of 250 sets the tooltip. Before the first resize treeWidth is 0, so every
     * node with a positive required width gets one.
     */
    private void setTooltipIfTruncated(TreeNode node) {
        boolean isVisibleSb = hasVerticalScrollbar();
        int initialWidthPlus = DesignImage.TreePlusNotLastImage.resolveIcon().getWidth();
        int dWidthPlus = initialWidthPlus;
        int imgSum = 0;
        if (node.getImages() != null) {
            for (GuiImage img : node.getImages()) {
                imgSum += img.getImage().getWidth();
            }
        }
        int scrollbarW = 0;
        if (isVisibleSb) {
            scrollbarW = treePanel.scrollPane.getScrollbarWidth();
        }
        TreeNode parentNode = node;
        while (parentNode.getParent3() != null) {
            initialWidthPlus += dWidthPlus;
            parentNode = parentNode.getParent3();
        }
        GuiLabel label = (GuiLabel)node.getControl();
        int labelWidth = label.getLayoutWidth();
        // Breite vom Icon muss hier berücksichtigt werden!
        if (treeWidth < (labelWidth + initialWidthPlus + imgSum + scrollbarW)) {
            label.setTooltip(label.getText());
        }
    }

    /**
     * Stays false until both the recorded scroll pane height and the tree's layout height are
     * non-zero. After that it is true when the tree is taller than the scroll pane.
     */
    private boolean hasVerticalScrollbar() {
        boolean result = false;
        int treeHeightWithStructure = treePanel.tree.getLayoutHeight();
        if ((treeHeight != 0) && (treeHeightWithStructure != 0)) {
            result = treeHeightWithStructure > treeHeight;
        }
        return result;
    }

    private void clearTooltips() {
        for (TreeNode node : treePanel.tree.getAllNodesBreadthFirst()) {
            ((GuiLabel)node.getControl()).setTooltip("");
        }
    }

    /**
     * Removes grandchildren before the children themselves. Java monitors are reentrant, so the
     * recursive calls can take the tree lock again.
     */
    private void clearChildren(TreeNode node) {
        // Kinder rekursiv entfernen
        synchronized (treePanel.tree) {
            for (int i = 0; i < node.getChildCount(); i++) {
                clearChildren(node.getChild(i));
            }
            node.removeAllChildren();
        }
    }

    /**
     * The label shows "..." until loadNodeContent sets the heading. The placeholder child is what
     * makes the new node expandable.
     */
    private PartListTreeNode createAssemblyNode(AssemblyId assemblyId) {
        GuiLabel labelControl = new GuiLabel("...");
        labelControl.applyTranslator(getTranslator());
        PartListTreeNode result = new PartListTreeNode(labelControl, getProject(), this);
        result.setAssemblyAndLabel(assemblyId, labelControl);
        result.addChild(new TreeNode(new GuiLabel("---"))); // Baumknoten muss Kinder haben, sonst wird kein Icon und kein Ausklappen der Root Node angezeigt!
        return result;
    }

    /**
     * Returns an empty path when nothing is selected or the first selected node is not a NavNode.
     */
    @Override
    public PartsListEntries getSelectedNavPath() {
        TreeNode node = treePanel.tree.getFirstSelectedNode();
        if (node instanceof NavNode) {
            return ((NavNode)(node)).getNavPath();
        }
        return new PartsListEntries();
    }

    /**
     * pathText is first filled from the root title if it is empty, or else from the current node
     * when that node is a leaf. A return inside the try block still runs the finally block. Since
     * refreshingDone is then false, the host gets the path text and a view refresh there.
     */
    @Override
    public void setSelectedNavPath(final PartsListEntries newPath, boolean selectInTree) {
        PartListTreeNode activeAssemblyNode = getActiveAssemblyNode();
        if (pathText.isEmpty()) {
            if (activeAssemblyNode != null) {
                pathText = activeAssemblyNode.getTitle();
            }
        } else {
            PartListTreeNode currentNode = (PartListTreeNode)getCurrentNode();
            if ((currentNode != null) && !currentNode.hasSubAssemblies()) {
                pathText = currentNode.getTitle();
            }
        }
        if (activeAssemblyNode != null) {
            boolean refreshingDone = false;
            startPseudoTransactionForActiveChangeSet(true);
            try {
                loadChildNodes(activeAssemblyNode, true);
                activeAssemblyNode.setExpanded(true, true);
                if (newPath.matches(getSelectedNavPath())) {
                    return;
                }
                // ausgeblendete Unterbaugruppen am Ende des Pfads berücksichtigen
                if (hiddenAssemblyIds.contains(getNavigationHost().getAssembly().getAsId())) {
                    PartsListEntries checkNavPath = new PartsListEntries(newPath);
                    for (int i = 0; (i < hiddenAssemblyIds.size()) && (checkNavPath.size() > 0); i++) {
                        checkNavPath.remove(checkNavPath.size() - 1);
                        if (checkNavPath.matches(getSelectedNavPath())) {
                            return;
                        }
                    }
                }

                // Descends one level per path entry that has a successor, finding the child by
                // entry id and by the owner assembly of the next entry. For a path of three
                // entries, the first found child is expanded and the second only gets its content
                // loaded. If a child is not found, the next entry is searched under the same node.
                PartListTreeNode selectedNode = activeAssemblyNode;
                boolean selected = (newPath.size() == 1);
                for (int i = 0; i < newPath.size(); i++) {
                    PartListEntryId partListEntryId = newPath.get(i);
                    if (i + 1 < newPath.size()) {
                        AssemblyId assemblyId = newPath.get(i + 1).getOwnerAssemblyId();
                        PartListTreeNode childNode = findChildNode(activeAssemblyNode, partListEntryId, assemblyId);
                        if (childNode != null) {
                            if (i < newPath.size() - 2) {
                                loadChildNodes(childNode, true);
                                childNode.setExpanded(true, true);
                            } else {
                                loadNodeContent(childNode);
                            }
                            selectedNode = childNode;
                            activeAssemblyNode = childNode;
                            selected = true;
                        }
                    }
                }
                // A path of one entry selects the root. After the selection, updateCurrentNode
                // does the refresh, so refreshingDone stops the finally block from refreshing a
                // second time.
                if (selected) {
                    treePanel.tree.selectNode(selectedNode, selectInTree);
                    PartListTreeNode currentNode = (PartListTreeNode)getCurrentNode();
                    if (currentNode != null) {
                        refreshingDone = true;
                        updateCurrentNode(currentNode, getSelectedNavPath());
                    }
                }
            } finally {
                stopPseudoTransactionForActiveChangeSet();
                if (!refreshingDone) {
                    getNavigationHost().setPathText(pathText);
                    getNavigationHost().refreshViews(this, false);
                }
            }
        } else {
            getNavigationHost().setPathText(pathText);
            getNavigationHost().refreshViews(this, false);
        }
    }

    /**
     * Searches direct children only. A null assembly id matches any owner assembly, so only the
     * part-list entry id is compared.
     */
    private PartListTreeNode findChildNode(TreeNode startNode, PartListEntryId partListEntryId, AssemblyId assemblyId) {
        for (int i = 0; i < startNode.getChildCount(); i++) {
            if (startNode.getChild(i) instanceof PartListTreeNode) {
                PartListTreeNode treeNode = (PartListTreeNode)startNode.getChild(i);
                if (((assemblyId == null) || assemblyId.equals(treeNode.getAssemblyId()))
                    && PartsListEntries.entriesEqual(partListEntryId, treeNode.getPartListEntryId())) {
                    return treeNode;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first selected PartListTreeNode, or null when none is selected.
     */
    @Override
    protected NavNode getCurrentNode() {
        for (TreeNode node : treePanel.tree.getSelectedNodes()) {
            if (node instanceof PartListTreeNode) {
                return (PartListTreeNode)node;
            }
        }
        return null;
    }

    private void onAddRelatedInfo(ControlEvent event) {
        showRelatedInfo("", null);
    }

    /**
     * Opens the related info at the notes path configured for the part-list location.
     * onAddRelatedInfo above passes an empty path instead.
     */
    private void onEditNotes(ControlEvent event) {
        String relatedInfoPath = NoteHelper.getRelatedInfoPath(getConfig3(), EtkRelatedInfoLocation.PARTLIST);
        showRelatedInfo(relatedInfoPath, null);
    }

    /**
     * Starts at the previous sibling, not the given node itself, and keeps going backwards until
     * it meets a PartListTreeNode. Optionally that node's subtree is loaded through selectNavPath.
     * It returns null for non-tree input or when no such node comes before it.
     */
    protected PartListTreeNode findParentAssemblyNode(Object uiNode, boolean alsoSelectThisNode) {
        if (!(uiNode instanceof TreeNode)) {
            return null;
        }
        TreeNode treeNode = (TreeNode)uiNode;
        while (treeNode != null) {
            treeNode = treePanel.tree.getPreviousSibling(treeNode);
            if (treeNode instanceof PartListTreeNode) {
                if (alsoSelectThisNode) {
                    selectNavPath((PartListTreeNode)treeNode);
                }
                return (PartListTreeNode)treeNode;
            }
        }
        return null;
    }

    /**
     * Same walk as findParentAssemblyNode but forwards through next siblings, without any
     * selection.
     */
    @Override
    protected NavNode findNode(Object uiNode) {
        if (!(uiNode instanceof TreeNode)) {
            return null;
        }
        TreeNode treeNode = (TreeNode)uiNode;
        while (treeNode != null) {
            treeNode = treePanel.tree.getNextSibling(treeNode);
            if (treeNode instanceof PartListTreeNode) {
                return (PartListTreeNode)treeNode;
            }
        }
        return null;
    }

    /**
     * Ermittelt die aktive als oberstes im Baum angezeigte Baugruppe.
     *
     * @return der Wurzelknoten der Baugruppe oder <code>null</code>
     */
    private PartListTreeNode getActiveAssemblyNode() {
        for (TreeNode node : treePanel.tree.getRootNodes()) {
            if (node instanceof PartListTreeNode) {
                return (PartListTreeNode)node;
            }
        }
        return null;
    }

    /**
     * Recursively loads every descendant, without preview loading. A child whose assembly id
     * equals that of this node or of any ancestor has its children removed instead of being
     * followed, which stops the recursion. For a chain A, B, A, the inner A node ends up without
     * children.
     */
    private void selectNavPath(NavNode node) {
        PartListTreeNode partListTreeNode = (PartListTreeNode)node;
        if (!partListTreeNode.hasChildren()) {
            loadChildNodes(partListTreeNode, false);
        }
        for (int i = 0; i < partListTreeNode.getChildCount(); i++) {
            TreeNode child = partListTreeNode.getChild(i);
            if (!(child instanceof PartListTreeNode)) {
                continue;
            }
            PartListTreeNode partListTreeChild = (PartListTreeNode)child;
            boolean cycle = false;
            PartListTreeNode parent = partListTreeNode;
            while (parent != null) {
                if (parent.getAssemblyId().equals(partListTreeChild.getAssemblyId())) {
                    cycle = true;
                    break;
                } else {
                    parent = (PartListTreeNode)parent.getParent3();
                }
            }
            if (cycle) {
                // Zyklus => keine weiteren Kinder laden
                partListTreeChild.removeAllChildren();
            } else {
                selectNavPath(partListTreeChild);
            }
        }
    }

    /**
     * Builds the tree panel and, through TreeLayout.init, the context menu fields. The constructor
     * calls it before setUpTreeListeners.
     */
    protected void saveState(Translator translator) {
        treePanel = new TreeLayout(translator);
        treePanel.setDesignResolution(96);
    }

    /**
     * UI nodes are resolved to the nearest preceding assembly node, optionally loading that node's
     * subtree.
     */
    @Override
    protected NavNode resolveNode(Object uiNode, boolean alsoSelectThisNode) {
        return findParentAssemblyNode(uiNode, alsoSelectThisNode);
    }
}
