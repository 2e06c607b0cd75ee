/*
 * Tree node that wraps one chapter entry for the documentation chapter tree. A node with an entry
 * is a real chapter, while an entry-less node reports hasChildren() as true, which the owning view
 * uses to spot placeholder children. Loading children is handed back to the owning view's
 * expandNode, after which the node is flagged loaded so that expandNode skips it later. Chapter
 * paths are derived by walking parent links up to the root.
 */
package de.cyvelix.apps.etk.base.docu.chaptertree;

import de.cyvelix.apps.etk.base.docu.chapter.tree.ChapterNode;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.docu.ChapterKey;
import de.cyvelix.apps.etk.base.project.docu.EtkDataChapterEntry;
import de.cyvelix.apps.etk.base.relatedinfo.main.controller.RelatedInfoMainController;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.EtkRelatedInfoLocation;
import de.cyvelix.apps.etk.base.relatedinfo.note.NoteHelper;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.tree.TreeNode;

import java.util.ArrayList;
import java.util.List;

public class ChapterTreeNode extends TreeNode implements ChapterNode {

    private EtkDataChapterEntry entry;
    private boolean noteIcon;
    private String labelText;
    private boolean childrenLoaded;
    /**
     * View that builds this node's children in loadChildren; set once by the constructor.
     */
    DocuChapterTreeView owner;

    public ChapterTreeNode(DocuChapterTreeView owner, GuiLabel label) {
        super(label);
        this.labelText = label.getText();
        this.owner = owner;
    }

    public void setEntry(EtkDataChapterEntry entry) {
        this.entry = entry;
    }

    @Override
    public List<ChapterKey> getDocuments() {
        // Entry-less nodes give an empty list. Otherwise positions are prepended while climbing
        // parents, so a node C under B under root A yields [A, B, C].
        List<ChapterKey> set = new ArrayList<ChapterKey>();
        TreeNode node = this;
        if (hasChildren()) {
            return set;
        }
        while (node != null) {
            if (node instanceof ChapterTreeNode) {
                set.add(0, ((ChapterTreeNode)node).getEntry().getChapterPosition());
            }
            node = node.getParent3();
        }
        return set;
    }

    @Override
    public EtkDataChapterEntry getEntry() {
        return entry;
    }

    public boolean hasNotes2(EtkProject project, RelatedInfoMainController relatedInfo) {
        // Notes count only where related info is shown for the documentation location; otherwise
        // the result is false whatever the entry holds.
        if (NoteHelper.showRelatedInfo(project, relatedInfo, EtkRelatedInfoLocation.DOCUMENTATION)) {
            return getEntry().hasNotes();
        }
        return false;
    }

    public boolean isNoteIcon() {
        return noteIcon;
    }

    @Override
    public void setExpanded(boolean expanded) {
        // The expanded state is kept in the noteIcon flag, which refreshIcons reads to append the
        // update image.
        this.noteIcon = expanded;
    }

    @Override
    public String getText() {
        // Returns the text the label had at construction, so later label changes do not show here.
        return labelText;
    }

    @Override
    public boolean hasChildren() {
        return entry == null;
    }

    /**
     * Ob die Kindknoten bereits aus der Datenbank geladen wurden; expandNode lädt einen geladenen Knoten nicht erneut.
     */
    public boolean isLoaded() {
        return childrenLoaded;
    }

    /**
     * Merkt sich, ob die Kindknoten geladen sind. Mit refresh wird der Knoten neu gezeichnet, damit das
     * Aufklapp-Symbol zum neuen Zustand passt.
     */
    public void setChildrenLoaded(boolean loaded, boolean refresh) {
        this.childrenLoaded = loaded;
        if (refresh) {
            updateNodeHtml();
        }
    }

    @Override
    public void loadChildren() {
        // Loads synchronously (async false) before flagging the node loaded and redrawing it.
        owner.expandNode(this, false);
        setChildrenLoaded(true, true);
    }

    @Override
    public ChapterNode getParent() {
        return (ChapterTreeNode)getParent3();
    }

    @Override
    public List<ChapterNode> getChildren2() {
        List<ChapterNode> result = new ArrayList<>();
        for (TreeNode n : getChildren()) {
            result.add((ChapterNode)n);
        }
        return result;
    }

    @Override
    public String getIdentifier() {
        if (entry != null) {
            return entry.getAsId().getLfdnr();
        } else {
            return "";
        }
    }
}
