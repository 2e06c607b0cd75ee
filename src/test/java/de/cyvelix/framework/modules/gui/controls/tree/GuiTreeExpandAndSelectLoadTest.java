package de.cyvelix.framework.modules.gui.controls.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;

import org.junit.jupiter.api.Test;

/**
 * Ein Knoten, der ausgewählt und dabei aufgeklappt wird, klappt über die Expand-Events auf, in denen ein Baum seine
 * Kinder lädt: unter dem ersten Blatt eines Schaltplans blieb der Platzhalter "---" stehen.
 */
class GuiTreeExpandAndSelectLoadTest {

    @Test
    void expandAndSelectLoadsTheChildren() {
        GuiTree tree = new GuiTree();
        TreeNode node = new TreeNode("Pump circuit - overview");
        node.addChild(new TreeNode("---"));
        tree.addNode(node);
        // The listener empties the node. Zero children afterwards prove that expandAndSelect fired
        // the tree's expand event instead of only setting the node's state.
        tree.addEventListener(new BaseEventListener("treeWillExpandEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                node.removeAllChildren();
            }
        });

        tree.expandAndSelect(node);

        assertEquals(0, node.getChildCount());
    }
}
