/*
 * Checks that a schematic tree node returns a linked child by index. A root node holding a label
 * is linked to one child, and getChild(0) must return that very object.
 */
package de.cyvelix.apps.etk.base.edocu.bmktree;

import static org.junit.jupiter.api.Assertions.assertSame;

import de.cyvelix.framework.modules.gui.controls.GuiLabel;

import org.junit.jupiter.api.Test;

/**
 * Schaltplanauswahl: der Baum der Schaltpläne liest die Kinder seiner Knoten (getChild lief über
 * TreeNode.getChildAt wieder in getChild, ein StackOverflowError beim Öffnen der Auswahl).
 */
class SchematicTreeNodeTest {

    @Test
    void aNodeGivesItsChild() {
        SchematicTreeNode root = new SchematicTreeNode(new GuiLabel("0"));
        SchematicTreeNode child = new SchematicTreeNode(new GuiLabel("Pump wiring"));
        root.link(child);

        // assertSame, so a copy or a new node wrapping the same label would fail.
        assertSame(child, root.getChild(0));
    }
}
