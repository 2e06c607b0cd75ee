package de.cyvelix.framework.modules.gui.output.j2ee.events;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.cyvelix.framework.modules.gui.controls.tree.GuiTree;
import de.cyvelix.framework.modules.gui.controls.tree.TreeNode;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;

import org.junit.jupiter.api.Test;

/**
 * Ein Klick auf das Aufklapp-Symbol eines Baumknotens löst zuerst das Will-Expand-Event aus, in dem ein Baum seine
 * Kinder lädt (Kapitelbaum der Dokumentation); der Knoten wurde ohne das Event aufgeklappt und zeigte nur seinen
 * Platzhalter "---".
 */
class TreeExpansionClickTest {

    @Test
    void theClickLoadsTheChildrenBeforeTheNodeExpands() {
        GuiTree tree = new GuiTree();
        TreeNode node = new TreeNode("Gesamte Dokumentation");
        // Placeholder child, as a tree shows before its children are loaded.
        node.addChild(new TreeNode("---"));
        tree.addNode(node);
        tree.addEventListener(new BaseEventListener("treeWillExpandEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                node.removeAllChildren();
                node.addChild(new TreeNode("Pumps"));
            }
        });

        // Only the expansion event is fired; the listener runs only if the will-expand event is
        // raised from it first.
        J2eeEventUtils.fireEvent(tree, node.getId(), "treeExpansionEvent", null, "");

        // Still "---" here means the node expanded without the will-expand event.
        assertEquals("Pumps", node.getChild(0).getLabel().getText());
    }
}
