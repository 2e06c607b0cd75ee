/*
 * IBmkTreeNode built on the framework TreeNode, so that EDocuTreeView can work on a plain GUI
 * tree. Each node carries its structure position, a start node (the key destination) and an end
 * node (the destination schematic), which EDocuTreeView fills from ESTRUCT rows. Text and icon go
 * through the node's label and images. Every child and parent is cast to this class or to
 * IBmkTreeNode, so a tree built from these nodes must contain only them.
 */
package de.cyvelix.apps.etk.base.edocu.bmktree;

import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuPositionElement;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuPositionNode;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.tree.TreeNode;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;

import java.util.ArrayList;
import java.util.List;

/**
 * Ein Standard Treenode
 */
public class SchematicTreeNode extends TreeNode implements IBmkTreeNode {


    /**
     * Null until setPosition is called; EDocuTreeView treats a node without an element as the root
     * when building paths.
     */
    private EDocuPositionElement position;
    private EDocuPositionNode keyDestNode;
    private EDocuPositionNode destSchematicNode;

    public SchematicTreeNode(AbstractGuiControl control) {
        super(control);
    }

    @Override
    public String getText() {
        return ((GuiLabel)getLabel()).getText();
    }

    @Override
    public void setText(String text) {
        ((GuiLabel)getLabel()).setText(text);
    }

    @Override
    public void link(IBmkTreeNode newChild) {
        // The cast throws ClassCastException for any other IBmkTreeNode type.
        addChild((SchematicTreeNode)newChild);
    }

    @Override
    public IBmkTreeNode getParentNode() {
        return (IBmkTreeNode)getParent3();
    }

    @Override
    public SchematicTreeNode getChild(int i) {
        return (SchematicTreeNode)super.getChild(i);
    }

    @Override
    public EDocuPositionElement getElement() {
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
        return super.getChildCount();
    }

    public void setPosition(EDocuPositionElement position) {
        // The only setter for the element returned by getElement.
        this.position = position;

    }

    @Override
    public EDocuPositionNode getEndNode() {
        return destSchematicNode;
    }

    @Override
    public void clear() {
        // De-Referenzieren: the child nodes are removed, so the subtree can be released.
        clearChildren();
    }

    @Override
    public void updateExpansion(boolean expandNode, boolean reloadContent) {
        // Like BmkTreeNode, the reload flag is ignored; the expand and collapse events let the lazy
        // view load the children.
        fireExpandEvents(expandNode, true);
    }

    @Override
    public void setImage(ImageResource2 image) {
        // All existing images are replaced by this single one.
        setImages(new ArrayList<>(List.of(new GuiImage(image))));
    }

    @Override
    public String getIdentifier() {
        // The displayed text serves as the identifier, so two nodes with the same text share an
        // identifier.
        return getText();
    }
}
