/*
 * Row type for ChapterTableForm's tree table: it wraps one chapter entry, shows it through a
 * GuiLabel cell, and answers the ChapterNode queries for path, parent, children and identifier. A
 * row without an entry reports hasChildren as true and yields an empty path, and the form relies
 * on this to skip such rows.
 */
package de.cyvelix.apps.etk.base.viewermain.forms.chaptertree;

import de.cyvelix.apps.etk.base.docu.chapter.tree.ChapterNode;
import de.cyvelix.apps.etk.base.project.docu.ChapterKey;
import de.cyvelix.apps.etk.base.project.docu.EtkDataChapterEntry;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.responsive.components.treetable.model.TreeNode2;

import java.util.ArrayList;
import java.util.List;

public class ChapterTableNode extends TreeNode2 implements ChapterNode {

    private EtkDataChapterEntry chapterEntry;
    private String displayText = "";
    private boolean pendingRefresh;
    ChapterTableForm tableForm;
    private GuiLabel label;

    public ChapterTableNode(ChapterTableForm tableForm) {
        this.tableForm = tableForm;
    }

    @Override
    public List<ChapterKey> getDocuments() {
        List<ChapterKey> paths = new ArrayList<>();
        // Platzhalter ohne Eintrag liefern einen leeren Pfad
        if (!hasChildren()) {
            TreeNode2 currentRow;
            // beginne mit diesem Element
            currentRow = this;
            while (currentRow != null) {
                if (currentRow instanceof ChapterTableNode) {
                    ChapterTableNode currentTreeNode = (ChapterTableNode)currentRow;
                    // Each ancestor is prepended at index 0, so a row C under B under root A
                    // yields [A, B, C]; ancestors of another row type are skipped.
                    paths.add(0, currentTreeNode.getEntry().getChapterPosition());
                }
                currentRow = currentRow.getParent();
            }
        }
        return paths;
    }

    @Override
    public void setExpanded(boolean isExpanded) {
        // Only records the requested state in pendingRefresh; the row itself is neither expanded
        // nor collapsed here.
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
        expand(false);
    }

    @Override
    public ChapterTableNode getParent() {
        // Assumes every parent row is a ChapterTableNode; any other TreeNode2 parent makes the
        // cast throw ClassCastException.
        return (ChapterTableNode)super.getParent();
    }

    @Override
    public List<ChapterNode> getChildren2() {
        List<ChapterNode> result = new ArrayList<>();
        List<TreeNode2> children = getChildren();
        for (TreeNode2 node: children) {
            result.add((ChapterNode)node);
        }
        return result;
    }

    public void setLabel(GuiLabel label) {
        this.label = label;
        addLabelCell(label);
    }

    public GuiLabel getLabel() {
        return label;
    }

    @Override
    public String getIdentifier() {
        // Rows without an entry identify as the empty string; all others use the Lfdnr of the
        // entry's id.
        if (this.chapterEntry != null) {
            return this.chapterEntry.getAsId().getLfdnr();
        }
        return "";
    }
}
