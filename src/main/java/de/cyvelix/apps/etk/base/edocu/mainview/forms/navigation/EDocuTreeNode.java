/*
 * Tree node for TreeNavigator carrying a structure row's key, sequence number, destination key and
 * sheet id, with the construction control as its label. TreeNavigator.createNode gives each node a
 * placeholder child, recognised by its empty key and destination key, so the node can be expanded
 * before its real children are loaded.
 */
package de.cyvelix.apps.etk.base.edocu.mainview.forms.navigation;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.tree.TreeNode;

class EDocuTreeNode extends TreeNode implements NavNode {
    private String key = "";
    private String lfdNr = "";
    private String destKey = "";
    private String sheet = "";


    public EDocuTreeNode(AbstractGuiControl control) {
        super(control);
    }


    /**
     * Requires the constructor's control to be a GuiLabel, as both constructions in TreeNavigator
     * pass.
     */
    @Override
    public void setLabelText(String labelText) {
        ((GuiLabel)getLabel()).setText(labelText);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLfdNr(String lfdNr) {
        this.lfdNr = lfdNr;
    }

    public String getDestKey() {
        return destKey;
    }

    public void setDestKey(String destKey) {
        this.destKey = destKey;
    }

    @Override
    public String getSheet() {
        return sheet;
    }

    public void setSheet(String sheet) {
        this.sheet = sheet;
    }

    /**
     * Only EDocuTreeNode children are accepted; any other NavNode fails the cast.
     */
    @Override
    public void addChild(NavNode newNode) {
        super.addChild((EDocuTreeNode)newNode);
    }

    /**
     * Like EDocuTableNode, no further children are loaded for this node: the empty child list makes
     * the tree show it as a leaf, and the node is redrawn.
     */
    @Override
    public void expandChildren() {
        ensureChildren();
        updateNodeHtml();
    }

}
