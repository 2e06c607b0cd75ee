package de.cyvelix.framework.modules.gui.controls.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventFactory;

import org.junit.jupiter.api.Test;

/**
 * Ein Doppelklick klappt einen Knoten über die Expand-Events auf, in denen ein Baum seine Kinder lädt: "Gesamte
 * Dokumentation" zeigte nach dem Doppelklick nur den Platzhalter "---" statt ihrer Kapitel.
 */
class GuiTreeDoubleClickLoadTest {

    @Test
    void aDoubleClickLoadsTheChildren() {
        GuiTree tree = new GuiTree();
        TreeNode node = new TreeNode("Gesamte Dokumentation");
        node.addChild(new TreeNode("---"));
        tree.addNode(node);
        // Only this treeWillExpandEvent listener puts "Pumps" in place, so finding it at index 0
        // proves that the double click went through the expand events.
        tree.addEventListener(new BaseEventListener("treeWillExpandEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                node.removeAllChildren();
                node.addChild(new TreeNode("Pumps"));
            }
        });
        // The double-click event below names no node (null), so it acts on the node selected here.
        tree.selectNode(node, false);

        tree.fireEvent2(EventFactory.createMouseDoubleClickedEvent(tree, tree.getUniqueId(), null));

        assertEquals("Pumps", node.getChild(0).getLabel().getText());
    }
}
