/*
 * A tree node that carries an item key, a sheet and hotspot link, and a group flag, plus display
 * data and load and expansion state. The validity checks here decide which link calls the
 * controller makes for a node. The parent accessors cast the framework parent to this type, so a
 * parent of any other node type causes a ClassCastException. A null parent yields null.
 */
package de.cyvelix.apps.etk.base.edocu.mainview.forms;

import de.cyvelix.apps.etk.base.edocu.bmktree.TreeItem;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.tree.TreeNode;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

public class EDocuTreeNode extends TreeNode implements TreeItem, EDocuNode {

    /**
     * Both keys start as empty objects, so hasLinkId and hasItemId report false until the setters
     * assign real values. Setting null is also treated as absent.
     */
    private SheetHotspot linkId = new SheetHotspot();
    private ItemKey itemId = new ItemKey();
    /**
     * Backs isGroup and setGroup.
     */
    private boolean container;
    private String caption;
    private boolean isLoaded;
    private boolean expanded;
    /**
     * The controller's selectNode points this at the node that was actually selected.
     */
    private TreeNode underlyingNode;
    private ImageResource2 image;
    private String tooltip;

    public EDocuTreeNode(String label) {
        // The label is translated once, when the node is built; caption and tooltip are stored
        // separately.
        super(new GuiLabel(Translator.translate(label)));
    }

    @Override
    public boolean hasItemId() {
        // A null key and an invalid key both count as having no item id.
        return ((itemId != null) && itemId.isValid());
    }

    @Override
    public boolean hasLinkId() {
        return ((linkId != null) && linkId.isValid());
    }

    public void setItemId(ItemKey itemId) {
        this.itemId = itemId;
    }

    @Override
    public ItemKey getItemId() {
        return itemId;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public String getTooltip() {
        return tooltip;
    }

    @Override
    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public void setImage(ImageResource2 img) {
        image = img;
    }

    public ImageResource2 getImage() {
        return image;
    }

    @Override
    public boolean isGroup() {
        return container;
    }

    @Override
    public SheetHotspot getLinkId() {
        return linkId;
    }

    public void setGroup(boolean group) {
        this.container = group;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }

    public void setLinkId(SheetHotspot linkId) {
        this.linkId = linkId;
    }

    public TreeNode getUnderlyingNode() {
        return underlyingNode;
    }

    public void setUnderlyingNode(TreeNode underlyingNode) {
        this.underlyingNode = underlyingNode;
    }

    public EDocuTreeNode getTreeNode() {
        // All three parent accessors go through this cast of getParent3.
        return (EDocuTreeNode)super.getParent3();
    }

    public TreeNode getParentNode() {
        return getTreeNode();
    }

    @Override
    public TreeItem getParentItem() {
        return getTreeNode();
    }

}
