/*
 * History entry that remembers a chapter path as a list of chapter keys, so that two history
 * entries can be compared by the path they point at.
 */
package de.cyvelix.apps.etk.base.docu.chaptertree;

import de.cyvelix.apps.etk.base.project.docu.ChapterKey;
import de.cyvelix.framework.modules.gui.controls.viewer.history.HistoryEntry;

import java.util.List;

class ChapterPositionItem extends HistoryEntry {

    private List<ChapterKey> chapterPositions;

    @Override
    public boolean isEquivalent(HistoryEntry item) {
        if (!super.isEquivalent(item)) {
            return false;
        }
        List<ChapterKey> chapterPositionList = ((ChapterPositionItem)item).chapterPositions;
        // Expects item to be a ChapterPositionItem with its list set. Lists of unequal length
        // differ at once; otherwise keys are compared pairwise in order, so [A, B] and [B, A]
        // differ.
        if (chapterPositions.size() != chapterPositionList.size()) {
            return false;
        }
        int s = chapterPositions.size();
        for (int i = 0; i < s; i++) {
            if (!chapterPositions.get(i).equals(chapterPositionList.get(i))) {
                return false;
            }
        }
        return true;
    }

    public List<ChapterKey> getChapterPositions() {
        return chapterPositions;
    }

    public void setChapterPositions(List<ChapterKey> chapterPositions) {
        this.chapterPositions = chapterPositions;
    }
}
