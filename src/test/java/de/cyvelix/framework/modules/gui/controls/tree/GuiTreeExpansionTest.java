package de.cyvelix.framework.modules.gui.controls.tree;

import static org.junit.jupiter.api.Assertions.assertTrue;

import de.cyvelix.framework.modules.gui.event.EventFactory;

import org.junit.jupiter.api.Test;

/**
 * Ein Knoten wird aufgeklappt (Kapitel der Dokumentation, Schaltplanauswahl): das Expansion-Event des Baums setzt den
 * Knoten aufgeklappt; es löste die Expand-Events des Knotens erneut aus, die wieder beim Baum ankamen, ohne Ende.
 */
class GuiTreeExpansionTest {

    @Test
    void theExpansionEventExpandsTheNode() {
        GuiTree tree = new GuiTree();
        TreeNode node = new TreeNode("Pump manuals");
        node.addChild(new TreeNode("Pump manual 4711"));
        tree.addNode(node);

        // The tree handles the event sent to it. The call must return, and the node must then be
        // expanded.
        tree.fireEvent2(EventFactory.createTreeExpansionEvent(tree, tree.getUniqueId(), node));

        assertTrue(node.isExpanded());
    }
}
