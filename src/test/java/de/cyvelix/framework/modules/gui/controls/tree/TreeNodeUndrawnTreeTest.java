package de.cyvelix.framework.modules.gui.controls.tree;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import org.junit.jupiter.api.Test;

/**
 * Ein Knoten, dessen Baum noch nicht im Browser gezeichnet ist, hat keinen Key für sein Expansions-Icon, und
 * updateNodeHtml tut nichts (Dokumentation: das Kapitel-Wurzelverzeichnis wurde beim Aufbau des Hauptfensters
 * geladen, bevor der Baum gezeichnet war; NullPointerException, "wr" is null).
 */
class TreeNodeUndrawnTreeTest {

    @Test
    void updateNodeHtmlOfAnUndrawnTreeDoesNothing() {
        // The tree is never added to a window or flushed, so the node has no key for its expansion
        // icon yet.
        GuiTree tree = new GuiTree();
        TreeNode node = new TreeNode("Pumps");
        tree.addNode(node);

        assertDoesNotThrow(node::updateNodeHtml);
    }
}
