package de.cyvelix.framework.modules.gui.controls.tree;

import static org.junit.jupiter.api.Assertions.assertFalse;

import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;

import org.junit.jupiter.api.Test;

/**
 * Der Label eines Knotens unter einem zugeklappten Knoten ist nicht im Browser gezeichnet und schickt darum keine
 * Kommandos (Baugruppenbaum: ein Klick auf "K-100 (Pumpen)" setzte den Text des noch verborgenen Kinds "K-200 (Ventile)",
 * der Browser meldete "DOM element not found"; ebenso removeEvent der Tooltips beim Größenwechsel des Baums).
 */
class TreeHiddenNodeLabelTest {

    @Test
    void theLabelOfAHiddenNodeSendsNothing() {
        GuiWindow window = new GuiWindow() {
            private final BrowserCommandBuffer buffer = new BrowserCommandBuffer(this);

            @Override
            public BrowserCommandBuffer getHtmlWriter() {
                return buffer;
            }
        };
        GuiTree tree = new GuiTree();
        window.addChild2(tree);
        GuiLabel hiddenLabel = new GuiLabel("K-200");
        // The root is never expanded, so the child's label is not in the page after the flush.
        TreeNode root = new TreeNode(new GuiLabel("K-100"));
        root.addChild(new TreeNode(hiddenLabel));
        tree.addNode(root);
        // Draw the tree, then empty the buffer so that only the label changes below are checked.
        window.flush();
        window.getHtmlWriter().takeCommands();

        hiddenLabel.setText("K-200 (Ventile)");
        hiddenLabel.setTooltip("K-200 (Ventile)");
        // Neither the text change nor the tooltip change may send a command naming the hidden
        // label's id.
        assertFalse(String.join("\n", window.getHtmlWriter().takeCommands()).contains(hiddenLabel.getUniqueId()));
    }
}
