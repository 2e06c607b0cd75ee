package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.docu.chaptertree.ChapterTreeForm;
import de.cyvelix.apps.etk.base.docu.chaptertree.ChapterTreeNode;
import de.cyvelix.apps.etk.base.project.docu.ChapterKey;

import java.util.List;

/**
 * Plugin hook for searching documents from the chapter tree.
 */
public interface DocuSearchProvider {

    /**
     * Liefert die Information, ob die Suche in Nachlesedokumenten zur Verfügung steht
     *
     * @return
     */
    boolean isSearchEnabled();

    /**
     * Liefert Dokumente zum ausgewählten Knoten zurück
     *
     * @param chapterTreeForm
     * @param selectedNode
     * @return List<ChapterKey>
     */
    List<ChapterKey> searchDocuments(ChapterTreeForm chapterTreeForm, ChapterTreeNode selectedNode);
}
