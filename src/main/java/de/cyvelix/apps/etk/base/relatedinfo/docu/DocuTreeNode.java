/*
 * A tree node for the documentation tree that also carries the linked document and its DocuInfo,
 * which the docu form reads to check for a file name and to open the document.
 */
package de.cyvelix.apps.etk.base.relatedinfo.docu;

import de.cyvelix.apps.etk.base.project.docu.DocuInfo;
import de.cyvelix.apps.etk.base.project.docu.EtkDataDocument;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.tree.TreeNode;

public class DocuTreeNode extends TreeNode {


    EtkDataDocument document;
    DocuInfo docInfo;


    /**
     * Leaves document and docInfo null, so callers of getDocument or getDocInfo must not assume
     * they are set.
     */
    public DocuTreeNode() {
    }

    public DocuTreeNode(String label, GuiImage image, EtkDataDocument document, DocuInfo docInfo) {
        super(new GuiLabel(label), image);
        this.document = document;
        this.docInfo = docInfo;
    }

    public EtkDataDocument getDocument() {
        return document;
    }

    public DocuInfo getDocInfo() {
        return docInfo;
    }
}
