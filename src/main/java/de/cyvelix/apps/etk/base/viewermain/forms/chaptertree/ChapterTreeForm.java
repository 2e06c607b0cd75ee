/*
 * Shows the chapter hierarchy in an RTree and loads children lazily through placeholder nodes.
 * selectChapter builds a root holding a single PlaceholderChapterNode and expands it at once.
 * expandNode replaces any lone placeholder with real child nodes, and each child gets a
 * placeholder of its own. Each node from createNode has its own TreeNodeHandler, whose callbacks
 * move the displayed root and push selections into the shared DocuFormState. applyPath follows a
 * ChapterKey list down from the topmost node and then shows and selects the deepest match.
 */
package de.cyvelix.apps.etk.base.viewermain.forms.chaptertree;

import de.cyvelix.apps.etk.base.docu.chapter.tree.ChapterNode;
import de.cyvelix.apps.etk.base.docu.responsive.DocuFormState;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.project.docu.ChapterKey;
import de.cyvelix.apps.etk.base.project.docu.DocumentHelper;
import de.cyvelix.apps.etk.base.project.docu.EtkDataChapterEntry;
import de.cyvelix.apps.etk.base.project.events.NullSenderEvent;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.responsive.components.tree.gui.RTree;
import de.cyvelix.framework.modules.gui.responsive.components.tree.model.TreeNode;
import de.cyvelix.framework.modules.gui.responsive.components.tree.model.TreeNodeHandler;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ChapterTreeForm extends de.cyvelix.apps.etk.base.docu.chaptertree.ChapterTreeForm {

    RTree chapterTree;

    public ChapterTreeForm(DocuFormState formState, BaseForm parentForm) {
        super(formState, parentForm);
        this.chapterTree = new RTree();
        this.chapterTree.setName("chapter_tree_form");
    }

    @Override
    public ChapterNode getRootNode() {
        // Always null here; applyPath finds its starting point through findTopNode instead.
        return null;
    }

    @Override
    protected void selectChapter(EtkDataChapterEntry chapterEntry) {
        if (chapterEntry == null) {
            // Dummy-Eintrag verwenden
            chapterEntry = DocumentHelper.createNoDocEntry(getDb(), getProject(), getConfig3());
        }
        ChapterTreeNode newRootNode = createNode(chapterEntry, chapterEntry.getText());
        // The placeholder marks the root as not yet loaded, so the expandNode call right after
        // replaces it with the first level of children before the root is handed to the tree.
        newRootNode.addChild(new PlaceholderChapterNode(this));
        expandNode(newRootNode);

        this.chapterTree.setRootNode(newRootNode);
        this.chapterTree.setSelectedNode(newRootNode, true);
    }

    @Override
    protected void reloadTree() {
    }

    @Override
    public void handleEvent(BaseEventListener eventListener) {
        this.chapterTree.addEventListener(eventListener);
    }

    @Override
    public EtkDataChapterEntry getSelectedEntry() {
        TreeNode selectedNode = this.chapterTree.getSelectedNode();
        if ((selectedNode != null) && (selectedNode instanceof ChapterTreeNode)) {
            return ((ChapterTreeNode)selectedNode).getEntry();
        }
        return null;
    }

    @Override
    protected ChapterNode createNode(EtkDataChapterEntry chapterEntry) {
        return createNode(chapterEntry, "");
    }

    @Override
    protected ChapterNode createMessageNode(String displayText) {
        return new PlaceholderChapterNode(this, displayText);
    }

    @Override
    public boolean isFilterEnabled() {
        TreeNode selectedNode = this.chapterTree.getSelectedNode();
        // Any child counts, including a lone placeholder, so a node that has not been expanded
        // still enables the filter; no selection gives false.
        if (selectedNode != null) {
            return !selectedNode.getChildren().isEmpty();
        }
        return false;
    }

    @Override
    public AbstractGuiControl getComponent() {
        return this.chapterTree;
    }

    @Override
    public List<ChapterKey> getPath() {
        // erzeuge Pfad basierend auf dem selektierten Knoten
        TreeNode selectedNode = this.chapterTree.getSelectedNode();
        if (selectedNode instanceof ChapterNode) {
            ChapterNode currentNode = (ChapterNode)selectedNode;
            return currentNode.getDocuments();
        }

        // Default: leerer Pfad
        List<ChapterKey> keys = new ArrayList<>();
        return keys;
    }

    @Override
    public void applyPath(List<ChapterKey> newPath, boolean animate) {
        // Wenn der Pfad bereits existiert, wird nichts neu geladen
        if (containsPath(newPath)) {
            return;
        }
        // beginne oben im Baum und versuche den uebergebenen Pfad zu verfolgen
        ChapterTreeNode topNode = (ChapterTreeNode)findTopNode();
        // findTopNode climbs above any inner node that showNode or a selection made the displayed
        // root, so matching always starts from the topmost node.
        ChapterTreeNode selectedNode = findDeepestMatch(newPath, topNode);
        showNode(selectedNode, animate);
    }

    /**
     * Gibt den tiefst-passenden Knoten zum uebergebenen Pfad zurueck, startend vom uebergebenen Knoten.
     *
     * @param newPath path to search for
     * @param topNode to start with
     * @return {@link ChapterTreeNode}
     */
    private ChapterTreeNode findDeepestMatch(List<ChapterKey> newPath, ChapterTreeNode topNode) {
        ChapterTreeNode currentNode = topNode;
        // selectedNode wird wahlweise auf den aktuellen Knoten gesetzt, wenn keine Unterelemente passen. Wenn doch, dann
        // bekommt selectedNode den Treffer des naechsten Filterschritts
        ChapterTreeNode selectedNode = topNode;

        // Example: for [A, B, C] with the top node at A, key A matches the top node itself. B and
        // C are then each found among the children of the previous match. A key with no matching
        // child leaves selectedNode at the last match, and the next key is tried among the same
        // children.
        for (ChapterKey nextKey : newPath) {
            // teste ob wir ggf. im aktuellen Knoten schon fertig sind
            if (nextKey.matches(currentNode.getEntry().getChapterPosition(), getProject())) {
                // Expanding before the next key is checked replaces a lone placeholder with real
                // children, so the child search reads nodes that carry chapter entries.
                expandNode(currentNode);
                selectedNode = currentNode;
            } else {
                // ansonsten suchen wir mit dem naechsten Schluessel nach einem passenden Kind
                for (int i = 0; i < currentNode.getChildren().size(); i++) {
                    ChapterTreeNode chapterNode = (ChapterTreeNode)currentNode.getChild(i);
                    ChapterKey chapterKey = chapterNode.getEntry().getChapterPosition();
                    if (chapterKey.matches(nextKey, getProject())) {
                        currentNode = chapterNode;
                        expandNode(currentNode);
                        selectedNode = currentNode;
                        break;
                    }
                }
            }
        }
        return selectedNode;
    }

    /**
     * Anzeige des uebergebenen Knotens sicherstellen
     *
     * @param node    destination to scroll to
     * @param animate if animation should be used
     */
    private void showNode(ChapterTreeNode node, boolean animate) {
        // stelle sicher dass der gefundene Knoten auch in der Baumrepraesentation sichtbar ist
        TreeNode parent = node.getParent2();
        // With a parent, the display is rooted one level up and the found node appears beneath it;
        // a node without a parent becomes the root itself.
        if (parent != null) {
            this.chapterTree.setRootNode(parent);
        } else {
            this.chapterTree.setRootNode(node);
        }

        // selektiere den aktuellen Knoten
        this.chapterTree.selectNode(node, true, animate);
    }

    /**
     * Die obersten Knoten suchen
     *
     * @return {@link TreeNode}
     */
    private TreeNode findTopNode() {
        // Needs a root set by selectChapter first; the loop follows getParent2 until it reaches a
        // node without a parent.
        TreeNode topNode = this.chapterTree.getRootNode();
        while (topNode.getParent2() != null) {
            TreeNode parent = topNode.getParent2();
            topNode = parent;
        }
        return topNode;
    }

    /**
     * Hilfsfunktion zum befuellen eines RTreeNode mit Text und Handler
     *
     * @param displayedText wenn nicht gesetzt, wird der Eintrags-Text angezeigt
     */
    private ChapterTreeNode createNode(EtkDataChapterEntry chapterEntry, String displayedText) {
        // Each node gets its own handler, whose callbacks capture this node's chapterEntry and
        // reach the form through ChapterTreeForm.this.
        TreeNodeHandler nodeHandler = new TreeNodeHandler(true) {
            @Override
            public void onNodeSelected(TreeNode node) {
                expandNode((ChapterTreeNode)node);
                // Selecting the node that is already the displayed root moves the display up to
                // its parent, and selecting any other node drills into it. Either way, the
                // displayed root is then selected.
                if (ChapterTreeForm.this.chapterTree.getRootNode() == node && node.getParent2() != null) {
                    ChapterTreeForm.this.chapterTree.setRootNode(node.getParent2());
                } else {
                    ChapterTreeForm.this.chapterTree.setRootNode(node);
                }
                ChapterTreeForm.this.chapterTree.setSelectedNode(ChapterTreeForm.this.chapterTree.getRootNode(), true);
            }

            @Override
            public void onNodeSelectedChanged(TreeNode node, boolean isSelected) {
                // Work happens only when the selection actually changes: the node is selected, the
                // path is read from the new selection, and a fresh node for this handler's
                // chapterEntry goes to updateChapterPosition.
                if (!Utils.equalsNullSafe(ChapterTreeForm.this.chapterTree.getSelectedNode(), node)) {
                    ChapterTreeForm.this.chapterTree.selectNode(node, isSelected, true);
                    List<ChapterKey> newPath = ChapterTreeForm.this.getPath();
                    ChapterNode currentNode = createNode(chapterEntry);
                    updateChapterPosition(currentNode, newPath);
                }

                // A deselection fires a NullSenderEvent on the project, whether or not the
                // selection changed above.
                if (!isSelected) {
                    ChapterTreeForm.this.getProject().fireEvent(new NullSenderEvent());
                }
            }

            @Override
            public boolean isNodeDisabled(TreeNode node) {
                if (Utils.equalsNullSafe(ChapterTreeForm.this.chapterTree.getSelectedNode(), node)) {
                    return true;
                }
                return false;
            }

            @Override
            public String getLabel() {
                return "AssyId:" + chapterEntry.getAsId().toString();
            }
        };

        // "---" is only the initial title; prepare replaces it with displayedText or, when that is
        // empty, with the entry's text.
        ChapterTreeNode newNode = new ChapterTreeNode(this, "---", nodeHandler) {

            @Override
            public void prepare() {
                if (StringUtil.allEmpty(displayedText)) {
                    setTitle(chapterEntry.getText());
                } else {
                    setTitle(displayedText);
                }

                boolean hasChildren = chapterEntry.getChildren().size() > 0;
                boolean onlyPlaceHolders = isPlaceholderOnly(this);
                // A chapter entry with no children loses its lone placeholder, so the leaf does
                // not look unloaded and expandNode finds nothing to replace.
                if (!hasChildren && onlyPlaceHolders) {
                    removeChild(getChild(0));
                }
            }
        };
        newNode.setChapterEntry(chapterEntry);
        return newNode;
    }


    void expandNode(ChapterTreeNode chapterNode) {
        // ist hier nur ein Platzhalter enthalten?
        if (isPlaceholderOnly(chapterNode)) {
            // A second call does nothing, because once real children are present isPlaceholderOnly
            // returns false.
            chapterNode.removeChild(chapterNode.getChild(0));
            List<ChapterNode> subEntries = buildChildNodes(chapterNode);
            // The loop casts every element to ChapterTreeNode, so all elements must be of that
            // type after addTableRows; message nodes qualify as PlaceholderChapterNode instances.
            EtkPluginApi.addTableRows(subEntries);
            for (ChapterNode subEntry : subEntries) {
                ChapterTreeNode childNode = (ChapterTreeNode)subEntry;
                chapterNode.addChild(childNode);

                // Each new child gets its own placeholder, so its children are built only when it
                // is expanded in turn.
                childNode.addChild(new PlaceholderChapterNode(this));
            }
        }
    }

    private void updateChapterPosition(ChapterNode chapterNode, List<ChapterKey> newPath) {
        ChapterKey currentPosition = chapterNode.getEntry().getChapterPosition();
        // Skips the refresh when the form state's current document already equals this chapter
        // position, so reselecting the shown chapter notifies nobody.
        if (!getFormState().getCurrentDocument().equals(currentPosition)) {
            getFormState().setSelectionPath(newPath);

            getFormState().refreshViews(this, false);
            notifyChapterSelected(chapterNode.getEntry());
        }
    }

    /**
     * Gibt zurueck, ob der RTreeNode genau einen Platzhalter als Kind hat.
     * Wenn ja, dann ist der Knoten noch nicht nachgeladen.
     *
     * @param chapterNode to check in
     * @return wenn das Element leer ist
     */
    private boolean isPlaceholderOnly(ChapterTreeNode chapterNode) {
        // A placeholder is recognised by hasChildren, which is true only for nodes without a
        // chapter entry, as with PlaceholderChapterNode. Zero or several children give false.
        if (chapterNode.getChildren().size() == 1) {
            if (((ChapterTreeNode)chapterNode.getChild(0)).hasChildren()) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }
}
