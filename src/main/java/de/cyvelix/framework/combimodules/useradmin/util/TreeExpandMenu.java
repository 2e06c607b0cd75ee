/*
 * Builds a context menu for a tree table with two entries, one to collapse the whole tree and one
 * to expand it; createMenu is the entry point, and each item's listener calls back into the
 * private methods here.
 */
package de.cyvelix.framework.combimodules.useradmin.util;

import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;
import de.cyvelix.framework.modules.gui.controls.menu.MenuItem;
import de.cyvelix.framework.modules.gui.controls.table.GuiTreeTableNode;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.tree.TreeNode;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;

import java.util.List;

public class TreeExpandMenu {

    ContextMenu menu;
    Table treeTable;

    /**
     * Menu mit "Alles zuklappen" und "Alles aufklappen"
     */
    TreeExpandMenu(Table treeTable) {
        this.treeTable = treeTable;
        menu = new ContextMenu();
        MenuItem collapseAll = new MenuItem();
        collapseAll.setText("!!Alles zuklappen");
        collapseAll.addEventListener(new BaseEventListener("menuItemEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                collapseAll();
            }
        });
        menu.addChild2(collapseAll);
        MenuItem expandAll = new MenuItem();
        expandAll.setText("!!Alles aufklappen");
        expandAll.addEventListener(new BaseEventListener("menuItemEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                expandAll();
            }
        });
        menu.addChild2(expandAll);
    }

    private void collapseAll() {
        GuiTreeTableNode selectedNode = treeTable.getSelectedNode();
        // The selected node is deselected before collapsing, so no selection stays on a row that
        // becomes hidden.
        treeTable.deselectNode(selectedNode, true);
        List<GuiTreeTableNode> rootNodes = treeTable.getRootNodes();
        for (GuiTreeTableNode rootNode : rootNodes) {
            collapseNode(rootNode);
        }
    }

    /**
     * Children are collapsed before their parent, bottom up, and each call is told whether the
     * node's ancestors are still expanded.
     */
    private void collapseNode(TreeNode node) {
        if(node.getChildren() != null) {
            List<TreeNode> children = node.getChildren();
            for(TreeNode child : children) {
                collapseNode(child);
            }
        }
        boolean ancestorsExpanded = node.areAncestorsExpanded();
        node.fireExpandEvents(false, ancestorsExpanded);
    }

    private void expandAll() {
        List<GuiTreeTableNode> rootNodes = treeTable.getRootNodes();
        for (GuiTreeTableNode rootNode : rootNodes) {
            // Each root expands its own subtree in one recursive call.
            rootNode.fireExpandRecursive();
        }
    }

    public static ContextMenu createMenu(Table treeTable) {
       // The helper instance is kept alive only by the menu items' listeners, which refer back to
       // it.
       TreeExpandMenu expMenu = new TreeExpandMenu(treeTable) ;
       return expMenu.menu;
    }
}
