/*
 * Marks unloaded children in ChapterTreeForm: it has no handler and never gets an entry, so
 * hasChildren returns true.
 */
package de.cyvelix.apps.etk.base.viewermain.forms.chaptertree;

public class PlaceholderChapterNode extends ChapterTreeNode {

    PlaceholderChapterNode(ChapterTreeForm container, String displayText) {
        super(container, displayText, null);
    }

    PlaceholderChapterNode(ChapterTreeForm container) {
        this(container, "---");
    }
}
