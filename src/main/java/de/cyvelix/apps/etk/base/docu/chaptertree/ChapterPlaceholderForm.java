/*
 * Chapter tree node that shows only a label: the one-argument form shows a fixed dash marker, and
 * the two-argument form shows the text the caller passes.
 */
package de.cyvelix.apps.etk.base.docu.chaptertree;

import de.cyvelix.framework.modules.gui.controls.GuiLabel;

/**
 * Platzhalter-Knoten mit einem Label
 */
public class ChapterPlaceholderForm extends ChapterTreeNode {

    ChapterPlaceholderForm(DocuChapterTreeView parent) {
        super(parent, new GuiLabel("---"));
    }

    ChapterPlaceholderForm(DocuChapterTreeView parent, final String label) {
        super(parent, new GuiLabel(label));
    }
}
