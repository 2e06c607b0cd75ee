/*
 * Tree node for ChapterTreeForm: it holds one chapter entry and answers the ChapterNode queries
 * for path, parent, children and identifier. A node without an entry, such as a
 * PlaceholderChapterNode, reports hasChildren as true and returns an empty path. loadChildren
 * hands expansion back to the owning form's expandNode.
 */
package de.cyvelix.apps.etk.base.viewermain.forms.chaptertree;

import de.cyvelix.apps.etk.base.docu.chapter.tree.ChapterNode;
import de.cyvelix.apps.etk.base.project.docu.ChapterKey;
import de.cyvelix.apps.etk.base.project.docu.EtkDataChapterEntry;
import de.cyvelix.framework.modules.gui.responsive.components.tree.model.TreeNode;
import de.cyvelix.framework.modules.gui.responsive.components.tree.model.TreeNodeHandler;

import java.util.ArrayList;
import java.util.List;

public class ChapterTreeNode extends TreeNode implements ChapterNode {

    private EtkDataChapterEntry chapterEntry;
    private String displayText = "";
    private boolean pendingRefresh;

    ChapterTreeForm treeForm;

    public ChapterTreeNode(ChapterTreeForm treeForm, String text, TreeNodeHandler nodeHandler) {
        super(text, nodeHandler);
        this.treeForm = treeForm;
    }

    @Override
    public List<ChapterKey> getDocuments() {
        List<ChapterKey> paths = new ArrayList<>();
        // Platzhalter ohne Eintrag liefern einen leeren Pfad
        if (!hasChildren()) {
            TreeNode currentNode;
            // beginne mit diesem Element
            currentNode = this;
            while (currentNode != null) {
                if (currentNode instanceof ChapterTreeNode) {
                    ChapterTreeNode currentTreeNode = (ChapterTreeNode)currentNode;
                    // Positions are prepended while walking up getParent2, so a node C below B
                    // below A yields [A, B, C].
                    paths.add(0, currentTreeNode.getEntry().getChapterPosition());
                }
                currentNode = currentNode.getParent2();
            }
        }
        return paths;
    }

    @Override
    public void setExpanded(boolean isExpanded) {
        // Stores the flag only; the actual expansion is done by the form's expandNode.
        this.pendingRefresh = isExpanded;
    }

    @Override
    public EtkDataChapterEntry getEntry() {
        return this.chapterEntry;
    }

    public void setChapterEntry(EtkDataChapterEntry entry) {
        this.chapterEntry = entry;
    }

    @Override
    public String getText() {
        return this.displayText;
    }

    @Override
    public boolean hasChildren() {
        return this.chapterEntry == null;
    }

    @Override
    public void loadChildren() {
        this.treeForm.expandNode(this);
    }

    @Override
    public ChapterNode getParent() {
        // Assumes the parent is a ChapterTreeNode; a different TreeNode parent makes the cast
        // throw ClassCastException.
        return (ChapterTreeNode)getParent2();
    }

    @Override
    public List<ChapterNode> getChildren2() {
        List<ChapterNode> result = new ArrayList<>();
        List<TreeNode> children = getChildren();
        for (TreeNode node: children) {
            // Every child must be a ChapterNode; placeholders qualify because they are
            // ChapterTreeNode subclasses.
            result.add((ChapterNode)node);
        }
        return result;
    }

    @Override
    public String getIdentifier() {
        if (this.chapterEntry != null) {
            // Nodes without an entry return the empty string.
            return this.chapterEntry.getAsId().getLfdnr();
        }
        return "";
    }
}
