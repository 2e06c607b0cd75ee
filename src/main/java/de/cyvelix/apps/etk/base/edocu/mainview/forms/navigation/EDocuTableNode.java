/*
 * Table-row node for the table navigator. It holds a row's key, sequence number, destination key
 * and sheet id, and shows its title in a label cell. Children are never attached through addChild.
 * Instead, TableNavigator gives each row a provider that loads them, and expandChildren drops that
 * provider so the row gets none.
 */
package de.cyvelix.apps.etk.base.edocu.mainview.forms.navigation;

import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.responsive.components.treetable.model.ChildProvider;
import de.cyvelix.framework.modules.gui.responsive.components.treetable.model.TreeNode2;

public class EDocuTableNode extends TreeNode2 implements NavNode {


    private String key = "";
    private String lfdNr = "";
    private String destKey = "";
    private String sheet = "";

    public EDocuTableNode(EDocuTableNode parent, GuiLabel label) {
        super(parent);
        addLabelCell(label);
    }

    /**
     * Assumes cell 0 holds the GuiLabel that the constructor added, and rewrites that label's
     * text.
     */
    @Override
    public void setLabelText(String labelText) {
        ((GuiLabel)getCells().get(0).getCell().getControl()).setText(labelText);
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

    @Override
    public void addChild(NavNode newNode) {
        // children are supplied by the ChildrenProvider
    }


    @Override
    public void expandChildren() {
        // With the provider removed before refresh, no child rows can be loaded; loadChildNodes
        // uses this on the recursion marker node.
        setProvider((ChildProvider)null);
        refresh();
    }

}
