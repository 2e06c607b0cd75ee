package de.cyvelix.framework.modules.gui.controls.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.cyvelix.apps.etk.base.edocu.mainview.forms.EDocuTreeNode;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;

import org.junit.jupiter.api.Test;

/**
 * Ein aufgeklappter Knoten rendert seine Kinder (Baugruppenbaum links der Stückliste): renderNode fragte das
 * überschreibbare isExpanded(), das die Knoten des Katalogs (PartListTreeNode, EDocuTreeNode) mit einem eigenen Feld
 * beantworten; der Wurzelknoten wurde aufgeklappt gezeichnet, aber ohne seine Kinder.
 */
class TreeNodeRenderTest {

    @Test
    void anExpandedNodeRendersItsChildren() {
        GuiTree tree = new GuiTree();
        TreeNode root = new EDocuTreeNode("Gesamter Katalog");
        root.addChild(new EDocuTreeNode("K-100"));
        tree.addNode(root);
        root.setExpanded(true, true);

        // The result should hold two entries, the root and its one child. An expanded root drawn
        // without its children would give 1.
        assertEquals(2, root.renderNode(tree.getUniqueId(), new PageScripts(), null).size());
    }
}
