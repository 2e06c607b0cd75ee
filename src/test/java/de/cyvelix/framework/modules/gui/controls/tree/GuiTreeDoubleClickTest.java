package de.cyvelix.framework.modules.gui.controls.tree;

import static org.junit.jupiter.api.Assertions.assertFalse;

import de.cyvelix.apps.etk.base.edocu.mainview.forms.EDocuTreeNode;
import de.cyvelix.framework.modules.gui.event.EventFactory;

import org.junit.jupiter.api.Test;

/**
 * Ein Doppelklick schließt einen aufgeklappten Knoten des Katalogs (Baugruppenbaum): der Baum fragte das
 * überschreibbare isExpanded(), das PartListTreeNode und EDocuTreeNode mit einem eigenen Feld beantworten, und klappte
 * den Knoten darum nur immer wieder auf.
 */
class GuiTreeDoubleClickTest {

    @Test
    void aDoubleClickCollapsesAnExpandedNode() {
        GuiTree tree = new GuiTree();
        TreeNode node = new EDocuTreeNode("K-100");
        node.addChild(new EDocuTreeNode("K-200"));
        tree.addNode(node);
        // The node starts expanded, so the double click must collapse it.
        node.setExpanded(true, true);
        tree.selectNode(node, false);

        tree.fireEvent2(EventFactory.createMouseDoubleClickedEvent(tree, tree.getUniqueId(), null));

        // The base class field is read directly, because this subclass answers isExpanded() from a
        // field of its own.
        assertFalse(node.expanded);
    }
}
