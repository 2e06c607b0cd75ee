/*
 * Callback that receives the chapter entry when a chapter is selected.
 */
package de.cyvelix.apps.etk.base.docu.chapter.dialog;

import de.cyvelix.apps.etk.base.project.docu.EtkDataChapterEntry;

/**
 * Interface für Kapitelelemente
 */
public interface ChapterSelectionListener {

    void chapterSelected(EtkDataChapterEntry entry);
}
