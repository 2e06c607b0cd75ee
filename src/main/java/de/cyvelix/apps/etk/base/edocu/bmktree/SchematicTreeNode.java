package de.cyvelix.apps.etk.base.edocu.bmktree;

import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuPositionElement;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuPositionNode;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.tree.TreeNode;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;

/**
 * Ein Standard Treenode
 */
public class SchematicTreeNode extends TreeNode implements IBmkTreeNode {


    private EDocuPositionElement position;
    private EDocuPositionNode keyDestNode;
    private EDocuPositionNode destSchematicNode;

    public SchematicTreeNode(AbstractGuiControl control) {
        super(control);
    }

    @Override
    public String getText() {
        return getLabelText();
    }

    @Override
    public void setText(String text) {
        ((GuiLabel)control).setText(text);
    }

    @Override
    public void link(IBmkTreeNode newChild) {
        // Accepts only SchematicTreeNode children; any other node type throws ClassCastException.
        addChild((SchematicTreeNode)newChild);
    }

    @Override
    public IBmkTreeNode getParentNode() {
        return (IBmkTreeNode)getParent();
    }

    @Override
    public IBmkTreeNode getChild(int i) {
        return (SchematicTreeNode)getChildAt(i);
    }

    @Override
    public EDocuPositionElement getElement() {
        // Null for nodes without a position, such as the root.
        return position;
    }

    @Override
    public EDocuPositionNode getStartNode() {
        return keyDestNode;
    }

    @Override
    public void setStartNode(EDocuPositionNode destNode) {
        this.keyDestNode = destNode;
    }

    @Override
    public void setEndNode(EDocuPositionNode destSchematicNode) {
        this.destSchematicNode = destSchematicNode;
    }

    @Override
    public int getChildCount() {
        return getChildNodeCount();
    }

    public void setPosition(EDocuPositionElement position) {
        this.position = position;

    }

    @Override
    public EDocuPositionNode getEndNode() {
        return destSchematicNode;
    }

    @Override
    public void setImage(ImageResource2 image) {
        // Each call replaces the icon control with a new GuiImage.
        setIconControl(new GuiImage(image));
    }

    @Override
    public String getIdentifier() {
        // The visible text serves as the identifier, so nodes with equal text share an identifier.
        return getText();
    }
}
