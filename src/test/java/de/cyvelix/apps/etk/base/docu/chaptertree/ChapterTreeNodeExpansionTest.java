package de.cyvelix.apps.etk.base.docu.chaptertree;

import static org.junit.jupiter.api.Assertions.assertTrue;

import de.cyvelix.apps.etk.base.project.docu.EtkDataChapterEntry;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.tree.GuiTree;
import de.cyvelix.framework.modules.gui.controls.tree.TreeNode;

import org.junit.jupiter.api.Test;

/**
 * Ein Kapitel mit Kindern klappt im Kapitelbaum auf: der Baum fragte für Symbol und Aufklappen hasChildren(), das ein
 * Kapitelknoten (ChapterNode) mit "ist Platzhalter" beantwortet; jedes Kapitel galt als Blatt und blieb zu.
 */
class ChapterTreeNodeExpansionTest {

    @Test
    void aChapterWithChildrenExpands() {
        ChapterTreeNode chapter = new ChapterTreeNode(null, new GuiLabel("Gesamte Dokumentation"));
        // The entry makes the node a chapter and the added child gives it something to expand.
        chapter.setEntry(new EtkDataChapterEntry());
        chapter.addChild(new TreeNode("Pumps"));
        new GuiTree().addNode(chapter);

        chapter.setExpanded(true, true);

        // This holds only if the chapter node reports its child and is not treated as a leaf.
        assertTrue(chapter.isExpanded());
    }
}
