/*
 * Contract for a node in a chapter tree. It exposes the node's chapter entry, document keys,
 * display text, parent and children, and lets callers set its expanded state and call
 * loadChildren.
 */
package de.cyvelix.apps.etk.base.docu.chapter.tree;

import de.cyvelix.apps.etk.base.project.docu.ChapterKey;
import de.cyvelix.apps.etk.base.project.docu.EtkDataChapterEntry;
import de.cyvelix.apps.etk.plugins.interfaces.Identifiable;

import java.util.List;

public interface ChapterNode extends Identifiable {

    List<ChapterKey> getDocuments();

    EtkDataChapterEntry getEntry();

    void setExpanded(boolean expanded);

    String getText();

    ChapterNode getParent();

    List<ChapterNode> getChildren2();

    boolean hasChildren();

    void loadChildren();
}
