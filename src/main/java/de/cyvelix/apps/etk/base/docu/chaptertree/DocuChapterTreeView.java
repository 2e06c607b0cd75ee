/*
 * Shows documentation chapters as a lazily filled tree: every chapter node is created with a
 * placeholder child, and expanding a node swaps that placeholder for child nodes built from the
 * database. selectChapter rebuilds the tree around one root entry and installs the expand and
 * collapse listeners; collapsing drops the subtree and puts a placeholder back. Selecting a node
 * that has an entry makes its position the form state's current document and refreshes the other
 * views. Each node's icon list is assembled by refreshIcons, which does nothing unless notes are
 * enabled, and applyPath expands nodes one level at a time to reach a stored chapter path.
 */
package de.cyvelix.apps.etk.base.docu.chaptertree;

import de.cyvelix.apps.etk.base.docu.chapter.dialog.ChapterSelectionDialog;
import de.cyvelix.apps.etk.base.docu.chapter.tree.ChapterNode;
import de.cyvelix.apps.etk.base.docu.responsive.DocuFormState;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.project.docu.ChapterKey;
import de.cyvelix.apps.etk.base.project.docu.DocuChapterIcon;
import de.cyvelix.apps.etk.base.project.docu.DocumentHelper;
import de.cyvelix.apps.etk.base.project.docu.EtkDataChapterEntry;
import de.cyvelix.apps.etk.base.project.docu.ids.ChapterByVNodeId;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListIconOrder;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.EtkRelatedInfoLocation;
import de.cyvelix.apps.etk.base.relatedinfo.note.NoteHelper;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;
import de.cyvelix.framework.modules.gui.controls.menu.MenuItem;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.controls.tree.GuiTree;
import de.cyvelix.framework.modules.gui.controls.tree.TreeNode;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.event.EventListenerOptions;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionTask;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.FrameworkUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Kapitelbaum-Ansicht der Dokumentation.
 */
public class DocuChapterTreeView extends ChapterTreeForm {

    /**
     * Gates refreshIcons entirely: when false, this class never sets any node's image list, book
     * icons included.
     */
    boolean notesEnabled;
    private ContextMenu contextMenu;
    private MenuItem copyMenuItem;
    private GuiSeparator notesSeparator;
    private MenuItem notesMenuItem;
    /**
     * Holds the GuiTree; assigned by createLayout, whose TreePanel constructor also creates the
     * context menu fields above.
     */
    protected TreePanel treePanel;


    /**
     * The tree panel, context menu and menu items are built by createLayout before initComponents
     * runs, because initComponents attaches listeners to them; reversing the order would
     * dereference null fields.
     */
    public DocuChapterTreeView(DocuFormState formState, BaseForm parent, boolean notesEnabled) {
        super(formState, parent);
        // This call creates treePanel together with contextMenu, copyMenuItem,
        // notesSeparator and notesMenuItem; it passes a null translator.
        createLayout(null);
        this.notesEnabled = notesEnabled;
        initComponents();
    }

    protected void initComponents() {
        copyMenuItem.addEventListener(new BaseEventListener("menuItemEvent", EventListenerOptions.createOptions(false, false)) {
            @Override
            public void handleEvent(ControlEvent event) {
                copyToClipboard(event);
            }
        });
        treePanel.tree.setName("chapter_tree_form");
        treePanel.tree.addEventListener(new BaseEventListener("treeSelectionEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // affectedNodes and added are parallel arrays; added[i] is true when nodes[i]
                // joined the selection.
                TreeNode[] nodes = (TreeNode[])event.getAttribute("affectedNodes");
                boolean[] added = (boolean[])event.getAttribute("added");
                for (int i = 0; i < nodes.length; i++) {
                    if (added[i]) {
                        ChapterTreeNode node = (ChapterTreeNode)nodes[i];
                        // Only nodes with an entry name a document; entry-less placeholders are
                        // passed over.
                        if (!node.hasChildren()) {
                            ChapterKey chapterPosition = node.getEntry().getChapterPosition();
                            // Re-selecting the current document changes nothing, so views are
                            // refreshed only on a real change.
                            if (!getFormState().getCurrentDocument().equals(chapterPosition)) {
                                getFormState().setCurrentDocument(chapterPosition);
                                getFormState().refreshViews(DocuChapterTreeView.this, false);
                                notifyChapterSelected(node.getEntry());
                            }
                            // Stops at the first added node with an entry, even when its document
                            // was already current, so later nodes in the same event are ignored.
                            return;
                        }
                    }
                }
            }
        });

        // The notes entries stay hidden inside a ChapterSelectionDialog even when related info for
        // documentation is shown.
        boolean showNotes = NoteHelper.showRelatedInfo(getProject(), getRelatedInfo(), EtkRelatedInfoLocation.DOCUMENTATION) && !(parent instanceof ChapterSelectionDialog);
        notesSeparator.setVisible(showNotes);
        notesMenuItem.setVisible(showNotes);
    }

    @Override
    public AbstractGuiControl getComponent() {
        return treePanel;
    }

    @Override
    protected void selectChapter(EtkDataChapterEntry entry) {
        // Clearing nodes and dropping the previous expand and collapse listeners keeps repeated
        // calls from stacking handlers, since fresh ones are added below each time.
        treePanel.tree.clearNodes();
        treePanel.tree.removeEventListeners("treeWillExpandEvent");
        treePanel.tree.removeEventListeners("treeWillCollapseEvent");
        if (entry != null) {
            copyMenuItem.setEnabled(true);
            notesMenuItem.setEnabled(true);
        } else {
            // Ohne Kapitel wird ein Ersatzeintrag angezeigt
            entry = DocumentHelper.createNoDocEntry(getDb(), getProject(), getConfig3());
            copyMenuItem.setEnabled(false);
            notesMenuItem.setEnabled(false);
        }
        // The root comes with a placeholder child from createNode2, so it can be expanded like any
        // other node.
        ChapterTreeNode rootNode = createNode2(entry);
        treePanel.tree.addEventListener(new BaseEventListener("treeWillExpandEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                ChapterTreeNode node = (ChapterTreeNode)event.getAttribute("affectedNode");
                // User expansion runs with async true, so icon checks for the new children may be
                // deferred to a background thread.
                expandNode(node, true);
            }
        });
        treePanel.tree.addEventListener(new BaseEventListener("treeWillCollapseEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                ChapterTreeNode node = (ChapterTreeNode)event.getAttribute("affectedNode");
                // A node with children loses its whole subtree and regains a single placeholder,
                // which keeps it expandable. expandNode rebuilds the children only while the node
                // is not flagged loaded.
                if (node.getChildCount() > 0) {
                    clearChildren(node);
                    node.addChild(new ChapterPlaceholderForm(DocuChapterTreeView.this));
                }
                // The closed book is only a fallback: addIconImage prefers the entry's own icon
                // when it has one.
                refreshIcons(node, new GuiImage(DefaultImages.BOOK_CLOSE_WITH_LEAF.resolveIcon()));
            }
        });
        treePanel.tree.clearNodes();
        treePanel.tree.addNode(rootNode);
        treePanel.tree.selectNode(rootNode, true);
        // When the setting is false, every node is collapsed right after the root is
        // selected.
        if (!getConfig3().getBoolean("DATABASE/Doku/KapitelExpanded", true)) {
            treePanel.tree.resetNodeStates();
        }

        // A docu search plugin may return a start path, which is applied with selection; null
        // leaves the root selected.
        if (EtkPluginApi.isDocuSearchEnabled()) {
            List<ChapterKey> startPath = EtkPluginApi.searchDocuments(this, rootNode);
            if (startPath != null) {
                applyPath(startPath, true);
            }
        }
    }

    @Override
    protected void reloadTree() {
        // Notizen aller Knoten zurücksetzen und deren Icons neu aufbauen
        List<TreeNode> allNodes = new ArrayList<TreeNode>();
        // flatten gathers every node under each root into one list, so all loaded levels are
        // revisited.
        for (TreeNode subNode : treePanel.tree.getRootNodes()) {
            subNode.flatten(allNodes);
        }
        for (TreeNode node : allNodes) {
            ChapterTreeNode rootNode = (ChapterTreeNode)node;
            // Entry-less placeholders are skipped. refreshIcons with a null mark keeps each node's
            // current first image as its book icon.
            if (rootNode.getEntry() != null) {
                rootNode.getEntry().resetNotes();
                refreshIcons(rootNode, null);
            }
        }
    }

    /**
     * Lets callers attach their own listener straight to the underlying tree.
     */
    @Override
    public void handleEvent(BaseEventListener listener) {
        treePanel.tree.addEventListener(listener);
    }

    @Override
    public EtkDataChapterEntry getSelectedEntry() {
        // Yields null when nothing is selected, when the selected node is of another type, and for
        // a selected placeholder whose entry is null.
        TreeNode selectedNode = treePanel.tree.getFirstSelectedNode();
        if ((selectedNode == null) || !(selectedNode instanceof ChapterTreeNode)) {
            return null;
        } else {
            ChapterTreeNode currentNode = (ChapterTreeNode)selectedNode;
            return currentNode.getEntry();
        }
    }

    @Override
    protected ChapterNode createNode(EtkDataChapterEntry entry) {
        return createNode2(entry);
    }

    @Override
    protected ChapterNode createMessageNode(String msg) {
        // Message nodes are placeholder nodes carrying the given text.
        return new ChapterPlaceholderForm(this, msg);
    }

    @Override
    public boolean isFilterEnabled() {
        // True only when the first selected node has at least one child. A node that was never
        // expanded, or was collapsed, still holds its placeholder, so it counts as well.
        ChapterTreeNode node = (ChapterTreeNode)treePanel.tree.getFirstSelectedNode();
        if (node != null) {
            return ((node.getChildren() != null) && !node.getChildren().isEmpty());
        }
        return false;
    }

    @Override
    public void applyPath(List<ChapterKey> historyPath, boolean select) {
        // When containsPath reports the path, nothing is expanded or selected.
        if (containsPath(historyPath)) {
            return;
        }
        // Needs the root built by selectChapter. The root's children are loaded synchronously and
        // flagged loaded before the path walk.
        ChapterTreeNode rootNode = (ChapterTreeNode)treePanel.tree.getRootNodes().iterator().next();
        expandNode(rootNode, false);
        rootNode.setChildrenLoaded(true, true);
        // If no key matches, findChildNode returns the root, so the root is what gets selected.
        TreeNode node = findChildNode(historyPath, rootNode);
        treePanel.tree.selectNode(node, select);
    }

    @Override
    public ChapterNode getRootNode() {
        if (!treePanel.tree.getRootNodes().isEmpty()) {
            return (ChapterTreeNode)treePanel.tree.getRootNodes().get(0);
        } else {
            return null;
        }
    }

    /**
     * Ermittelt die {@link TreeNode} für die angegebene Kapitelposition ausgehends vom Wurzelknoten. Alle zur Bestimmung notwendigen Knoten werden
     * expandiert.
     *
     * @param sourcePositions Zu findende Kapitelposition
     * @param parentNode      Wurzelknoten
     * @return Gefundene Kapitel (oder der Wurzelknoten, wenn die Kapitelposition nicht gefunden wurde)
     */
    private TreeNode findChildNode(List<ChapterKey> sourcePositions, ChapterTreeNode parentNode) {
        ChapterTreeNode result = parentNode;
        // Each key either matches the current parent itself, which is then expanded in place, or
        // is looked up among the parent's children; a matching child is expanded and becomes the
        // new parent. Example: path [R, A, B] from root R expands R, then A, then B and returns B;
        // if A is absent, B is looked up among R's children instead.
        for (ChapterKey sourcePosition : sourcePositions) {
            if (sourcePosition.matches(parentNode.getEntry().getChapterPosition(), getProject())) {
                expandNode(parentNode, false);
                parentNode.setChildrenLoaded(true, true);
                result = parentNode;
            } else {
                for (int i = 0; i < parentNode.getChildren().size(); i++) {
                    ChapterTreeNode chapterForm = (ChapterTreeNode)parentNode.getChildAt(i);
                    // Placeholders have no entry to compare, so they are skipped.
                    if ((chapterForm instanceof ChapterPlaceholderForm)) {
                        continue;
                    }
                    if (chapterForm.getEntry().getChapterPosition().matches(sourcePosition, getProject())) {
                        expandNode(chapterForm, false);
                        chapterForm.setChildrenLoaded(true, true);
                        result = chapterForm;
                        parentNode = chapterForm;
                        break;
                    }
                }
            }
        }
        // The result is the deepest node matched; keys that match nothing leave it unchanged.
        return result;
    }

    /**
     * Builds the image list in a fixed order: book icon, plugin icons, notes icon, update marker.
     * The book icon must stay first, because a null markIcon later reuses getImages().get(0) as
     * the book icon.
     */
    protected void refreshIcons(ChapterTreeNode chapterTreeForm, GuiImage markIcon) {
        if (!notesEnabled) {
            return;
        }
        List<GuiImage> images = new ArrayList<GuiImage>();
        addIconImage(images, chapterTreeForm, markIcon);
        addPluginIcons(images, chapterTreeForm);
        if (chapterTreeForm.hasNotes2(getProject(), getRelatedInfo())) {
            addNotesIcon(images, chapterTreeForm);
        }
        // isNoteIcon carries the node's expanded flag, set through setExpanded.
        if (chapterTreeForm.isNoteIcon()) {
            images.add(new GuiImage(DefaultImages.UPDATE.resolveIcon()));
        }
        chapterTreeForm.setImages(images);
    }

    /**
     * Picks the first image. With a mark icon, the entry's own icon wins if it has one and the
     * mark icon is the fallback. With null, the node's current first image is kept, so the node
     * must already hold images.
     */
    private void addIconImage(List<GuiImage> images, ChapterTreeNode chapterTreeForm, GuiImage markIcon) {
        if (markIcon != null) {
            ImageResource2 icon = chapterTreeForm.getEntry().getIcon(false, getTreeIconText(), getTreeIconEnum());
            if (icon != null) {
                markIcon = new GuiImage(icon);
            }
        }
        if (markIcon == null) {
            markIcon = chapterTreeForm.getImages().get(0);
        }
        if (markIcon != null) {
            images.add(markIcon);
        }
    }

    private void addPluginIcons(List<GuiImage> images, final ChapterTreeNode chapterTreeForm) {
        List<DocuChapterIcon> entries = EtkPluginApi.getDocuChapterIcons(getFormState(), chapterTreeForm.getEntry());
        for (final DocuChapterIcon icon : entries) {
            // Null icons from the plugin list are skipped.
            if (icon != null) {
                GuiImage guiIcon = new GuiImage(icon.getIcon());
                guiIcon.setCursor2(icon.getCursor());
                guiIcon.addEventListener(new BaseEventListener("mouseReleasedEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        // Button values 0 and 1 both pass, and only callback-type icons run; other
                        // icon types ignore clicks.
                        if (event.getIntAttribute("mouseButton") <= 1) { // Linksklick
                            if (icon.getIconType() == PartsListIconOrder.PartsListIconType.itPluginCallback) {
                                icon.execute(chapterTreeForm.getEntry(), getFormState().getCurrentDocument());
                            }
                        }
                    }
                });
                images.add(guiIcon);
            }
        }
    }

    private void addNotesIcon(List<GuiImage> images, final TreeNode node) {
        GuiImage notes = new GuiImage(DefaultImages.NOTE.resolveIcon());
        notes.setCursor2(DWCursor.Hand);
        notes.setTooltip("!!Notizen bearbeiten");
        images.add(notes);

        notes.addEventListener(new BaseEventListener("mouseReleasedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // A synthetic selection event for this node runs the tree's selection handlers
                // first, so the current document can follow the clicked node before its notes are
                // opened.
                treePanel.tree.fireEvent2(EventFactory.createTreeSelectionEvent(treePanel.tree, treePanel.tree.getUniqueId(),
                                                                                new TreeNode[]{ node },
                                                                                new boolean[]{ true }));

                // Notes open for whatever node the tree reports as first selected.
                ChapterTreeNode currentNode = (ChapterTreeNode)treePanel.tree.getFirstSelectedNode();
                if (currentNode != null) {
                    addRelatedInfo(currentNode.getEntry());
                }
            }
        });
    }

    /**
     * Removes bottom-up: each child's subtree is emptied before this node drops all its children.
     */
    private void clearChildren(TreeNode node) {
        for (int i = 0; i < node.getChildCount(); i++) {
            TreeNode child = node.getChildAt(i);
            clearChildren(child);
        }
        node.removeAllChildren();
    }

    /**
     * Prüft, ob der übergebene Knoten genau einen Kindknoten ohne Kapiteleintrag (Platzhalter) besitzt.
     *
     * @param node der zu prüfende Knoten
     * @return {@code true}, wenn der einzige Kindknoten keinen Kapiteleintrag hat
     */
    private boolean isSingleEmptyChild(ChapterTreeNode node) {
        if (node.getChildCount() != 1) {
            return false;
        }
        ChapterTreeNode chapterNode = (ChapterTreeNode)node.getChildAt(0);
        return chapterNode.hasChildren();
    }

    private void updateNodeIcons(List<ChapterTreeNode> changedNodes) {
        for (final ChapterTreeNode node : changedNodes) {
            // Each node is handled in its own task queued with Session2.invokeLater rather than
            // immediately.
            Session2.invokeLater(() -> {
                // Only nodes still holding just their placeholder are checked; nodes already
                // expanded are left as they are.
                if (isSingleEmptyChild(node)) {
                    ChapterByVNodeId id = node.getEntry().getChapterByVNodeId();
                    // When no KAPITEL row matches the id's language, number and version, the
                    // placeholder is removed and the leaf icon is set, so the node has nothing
                    // left to expand. Otherwise the placeholder stays and the icons are refreshed
                    // with the current book icon.
                    if (!getDb().recordExists("KAPITEL", new String[]{ "K_SPRACH", "K_KNOTEN", "K_KNVER" }, new String[]{
                            id.getLanguage(), id.getNr(), id.getVer()
                    })) {
                        TreeNode subChild = node.getChildAt(0);
                        if (subChild != null) {
                            node.removeChild(subChild);
                        }
                        refreshIcons(node, new GuiImage(DefaultImages.BOOK_LEAF.resolveIcon()));
                    } else {
                        refreshIcons(node, null);
                    }
                }
            });
        }
    }

    /**
     * Returns at once for nodes flagged loaded. Children are built only when the node still holds
     * just its placeholder. The pseudo transaction opened here is closed in finally, even if
     * building throws.
     */
    void expandNode(ChapterTreeNode node, boolean async) {
        if (node.isLoaded()) {
            return;
        }
        startPseudoTransactionForActiveChangeSet(true);
        try {
            List<ChapterTreeNode> changedNodes = new ArrayList<ChapterTreeNode>();
            if (isSingleEmptyChild(node)) {
                TreeNode subChild = node.getChildAt(0);
                if (subChild != null) {
                    node.removeChild(subChild);
                }
                refreshIcons(node, new GuiImage(DefaultImages.BOOK_OPEN_WITH_LEAF.resolveIcon()));
                for (ChapterNode chapterNode : buildChildNodes(node)) {
                    ChapterTreeNode chapterForm = (ChapterTreeNode)chapterNode;
                    applyStamp(chapterForm);
                    // Entry-less results are added at once. Chapter nodes are collected so plugins
                    // can see them in addTableRows before they are appended, which places
                    // entry-less results ahead of chapters.
                    if (chapterForm.hasChildren()) {
                        node.addChild(chapterForm);
                    } else {
                        changedNodes.add(chapterForm);
                    }
                }

                EtkPluginApi.addTableRows(changedNodes);

                for (ChapterTreeNode changedNode : changedNodes) {
                    node.addChild(changedNode);
                }
            }

            // The direct path is taken when async is false or the node has no entry, since the
            // background branch needs the entry's id for the thread name. Either way,
            // updateNodeIcons defers each node to invokeLater.
            if (!async || node.hasChildren()) {
                updateNodeIcons(changedNodes);
            } else {
                ChapterByVNodeId id = node.getEntry().getChapterByVNodeId();
                Session2 session = Session2.getCurrentSession();
                // Without a current session no thread starts, and the new children keep their
                // initial icons.
                if (session != null) {
                    session.startNamedNormalThread("loadChapterTreeChildren_" + treePanel.tree.getUniqueId() + "_" + id.getLanguage() + "_" + id.getNr() + "_" + id.getVer(),
                                        new ExecutionTask() {
                                            @Override
                                            public void run(ExecutionResult result) {
                                                updateNodeIcons(changedNodes);
                                            }
                                        });
                }
            }
        } finally {
            stopPseudoTransactionForActiveChangeSet();
        }
    }

    /**
     * Builds a chapter node. An empty K_VKNOTEN gives the leaf icon and anything else the closed
     * book. A true K_FETT raises the label's font style index by one, for example from 0 to 1.
     */
    private ChapterTreeNode createNode2(EtkDataChapterEntry entry) {
        GuiLabel label = new GuiLabel();
        label.setText(entry.getText());
        GuiImage img;
        if (entry.getFieldValue("K_VKNOTEN").isEmpty()) {
            img = new GuiImage(DefaultImages.BOOK_LEAF.resolveIcon());
        } else {
            img = new GuiImage(DefaultImages.BOOK_CLOSE_WITH_LEAF.resolveIcon());
        }
        if (entry.getFieldValueAsBoolean("K_FETT")) {
            label.setFontStyleByIndex(label.getFont().getStyle() + 1);
        }
        ChapterTreeNode chapterForm = new ChapterTreeNode(this, label);
        chapterForm.setEntry(entry);
        refreshIcons(chapterForm, img);
        // Every node, leaf icon or not, starts with a placeholder child. For nodes built during
        // expansion, updateNodeIcons later drops it once the KAPITEL lookup finds nothing.
        chapterForm.addChild(new ChapterPlaceholderForm(this));
        return chapterForm;
    }

    @Override
    public List<ChapterKey> getPath() {
        // A LinkedList keeps the repeated insertions at index 0 cheap. Positions are prepended
        // while climbing, so the list runs root first, and an empty selection gives an empty list.
        List<ChapterKey> result = new LinkedList<ChapterKey>();
        Set<TreeNode> selectedNodeSet = treePanel.tree.getSelectedNodes();
        if (selectedNodeSet.size() > 0) {
            // With several nodes selected, only the set's first element in iteration order is
            // used.
            for (TreeNode node = selectedNodeSet.iterator().next(); node != null; node = node.getParent3()) {
                if (node instanceof ChapterTreeNode) {
                    result.add(0, ((ChapterTreeNode)node).getEntry().getChapterPosition());
                }
            }
        }
        return result;
    }

    /**
     * Copies the chapter title; the event itself is not read.
     */
    private void copyToClipboard(ControlEvent event) {
        FrameworkUtils.copyToClipboard(getChapterTitle());
    }

    protected void createLayout(Translator translator) {
        treePanel = new TreePanel(translator);
        treePanel.setDesignResolution(96);
    }

    /**
     * Inner panel that fills the outer view's menu fields and holds the tree, which is placed with
     * border constraints.
     */
    private class TreePanel extends GuiPanel {

        private GuiTree tree;

        private TreePanel(Translator translator) {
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
            copyMenuItem.setIcon2(new ImageResource("imgDesignToClipboard"));
            contextMenu.addChild2(copyMenuItem);
            notesSeparator = new GuiSeparator();
            notesSeparator.setName("menuitemNotesSeparator");
            notesSeparator.setDesignResolution(96);
            notesSeparator.applyTranslator(translator);
            notesSeparator.setScaleForResolution(true);
            contextMenu.addChild2(notesSeparator);
            notesMenuItem = new MenuItem();
            notesMenuItem.setName("menuitemNotes");
            notesMenuItem.setDesignResolution(96);
            notesMenuItem.applyTranslator(translator);
            notesMenuItem.setScaleForResolution(true);
            notesMenuItem.setMinimumWidth(20);
            notesMenuItem.setMinimumHeight(20);
            notesMenuItem.setMnemonicEnabled(true);
            notesMenuItem.setText("!!Notizen bearbeiten");
            notesMenuItem.setIcon2(new ImageResource("imgApp_javaviewer_NoteEdit"));
            notesMenuItem.addEventListener(new BaseEventListener("menuItemEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    // treePanel is read only when the item fires, after createLayout has assigned
                    // it; inside this constructor it is not yet assigned.
                    ChapterTreeNode currentNode = (ChapterTreeNode)treePanel.tree.getFirstSelectedNode();
                    if (currentNode != null) {
                        addRelatedInfo(currentNode.getEntry());
                    }
                }
            });
            contextMenu.addChild2(notesMenuItem);
            contextMenu.setMenuName("contextTree");
            // The menu is tied to this panel as its parent and is attached to the tree as its
            // context menu further down.
            contextMenu.setParentControl(this);
            applyTranslator(translator);
            setScaleForResolution(true);
            setLayout(new LayoutBorder());
            tree = new GuiTree();
            tree.setName("tree");
            tree.setDesignResolution(96);
            tree.applyTranslator(translator);
            tree.setScaleForResolution(true);
            tree.setContextMenu(contextMenu);
            BorderConstraints constraints = new BorderConstraints();
            tree.setConstraints(constraints);
            addChild2(tree);
        }
    }
}
