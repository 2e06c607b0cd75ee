/*
 * One row of a tree table whose single cell is a GuiLabel: text and icon are read from and written
 * to that label, while the element and the start and end nodes are plain stored references.
 * Expansion and clearing delegate to the TreeNode2 base class.
 */
package de.cyvelix.apps.etk.base.edocu.bmktree;

import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuPositionElement;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuPositionNode;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.responsive.components.treetable.model.TreeNode2;

/**
 * Tatsächlicher BMK-Baum Eintrag mit Zugehörigkeiten
 */
class BmkTreeNode extends TreeNode2 implements IBmkTreeNode {

    private EDocuPositionElement element;
    private EDocuPositionNode startNode;
    private EDocuPositionNode endNode;

    private boolean expandable = true;

    /**
     * Erzeugt einen neuen Baumeintrag
     *
     * @param parent Elternknoten
     * @param label  Label
     */
    public BmkTreeNode(BmkTreeNode parent, GuiLabel label) {
        // The label becomes the row's cell control; getText, setText and setImage cast
        // getCellComponent back to GuiLabel, so the cell must stay this label.
        super(parent);
        addControl(label);
    }

    @Override
    public String getText() {
        return ((GuiLabel)getCellComponent()).getText();
    }

    @Override
    public void setText(String text) {
        ((GuiLabel)getCellComponent()).setText(text);
    }

    @Override
    public void link(IBmkTreeNode node) {

    }

    @Override
    public IBmkTreeNode getParentNode() {
        // Parents must themselves be BmkTreeNode rows, as must children in getChild; any other
        // type makes the cast throw.
        return (BmkTreeNode)getParent();
    }

    @Override
    public BmkTreeNode getChild(int index) {
        return (BmkTreeNode)super.getChild(index);
    }

    @Override
    public EDocuPositionElement getElement() {
        return element;
    }

    @Override
    public EDocuPositionNode getStartNode() {
        return startNode;
    }

    @Override
    public void setStartNode(EDocuPositionNode startNode) {
        this.startNode = startNode;
    }

    @Override
    public void setEndNode(EDocuPositionNode endNode) {
        this.endNode = endNode;
    }

    @Override
    public int getChildCount() {
        return getChildren().size();
    }

    @Override
    public void clear() {
        //De-Referenzieren
        setProvider(null);
        // The child provider is dropped before the child rows are removed so the node no longer
        // holds the provider and what it captures.
        collapse();
    }

    public void setElement(EDocuPositionElement element) {
        this.element = element;
    }

    @Override
    public EDocuPositionNode getEndNode() {
        return endNode;
    }

    @Override
    public void updateExpansion(boolean expandNode, boolean reloadContent) {
        // Only the expand flag decides between expand and collapse; the reload flag has no effect
        // here.
        if (expandNode) {
            expand(true);
        } else {
            collapse();
        }
    }

    @Override
    public void setImage(ImageResource2 image) {
        ((GuiLabel)getCellComponent()).setIcon(image);
    }

    public boolean isExpandable() {
        return expandable;
    }

    /**
     * The identifier is the display text, so two rows with the same text share an identifier and
     * renaming a row changes it.
     */
    @Override
    public String getIdentifier() {
        return getText();
    }

}
