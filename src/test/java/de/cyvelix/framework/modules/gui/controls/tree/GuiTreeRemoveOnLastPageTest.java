/*
 * Shows a paged tree with two root nodes in a window that has its own command buffer, and flushes
 * it. It then removes the last root, takes the tree out of the window and adds it again, so the
 * tree is drawn anew. The test passes if that redraw throws nothing; it has no assertion.
 */
package de.cyvelix.framework.modules.gui.controls.tree;

import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;

import org.junit.jupiter.api.Test;

/**
 * Ein Wurzelknoten wird von der letzten Seite eines seitenweise gezeigten Baums entfernt, auf der noch andere stehen:
 * das Seitenende blieb hinter dem letzten Knoten, und das nächste Zeichnen des Baums las über die Liste hinaus.
 */
class GuiTreeRemoveOnLastPageTest {

    @Test
    void theTreeIsDrawnAgainAfterARootLeftTheLastPage() {
        // The window creates one buffer along with itself, and every getHtmlWriter call returns
        // that same buffer, so the drawing commands have a fixed place to go.
        GuiWindow window = new GuiWindow() {
            private final BrowserCommandBuffer buffer = new BrowserCommandBuffer(this);

            @Override
            public BrowserCommandBuffer getHtmlWriter() {
                return buffer;
            }
        };
        GuiTree tree = new GuiTree();
        // A page size of 10 puts both roots on a single page, which is also the last page.
        tree.pageSize = 10;
        TreeNode valves = new TreeNode("Valve manuals");
        tree.addNode(new TreeNode("Pump manuals"));
        tree.addNode(valves);
        window.addChild2(tree);
        window.flush();

        tree.removeNode(valves);
        window.removeChild2(tree);
        window.addChild2(tree);
    }
}
