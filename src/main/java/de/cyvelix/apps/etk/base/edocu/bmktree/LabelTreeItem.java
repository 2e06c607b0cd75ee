/*
 * Tree-table node whose only cell is a GuiLabel, passed in through the constructor; its text and
 * icon are read and written on that label. Tooltips are not stored: setTooltip ignores its
 * argument and getTooltip returns "". The node also carries an ItemKey set through setMainForm and
 * a visibility flag that stays true.
 */
package de.cyvelix.apps.etk.base.edocu.bmktree;

import de.cyvelix.apps.etk.base.edocu.mainview.forms.ItemKey;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.responsive.components.treetable.model.TreeNode2;

/**
 * Baumelement, welches nur eine Text/Bild-Zelle enthält
 */
public class LabelTreeItem extends TreeNode2 implements TreeItem {

    /**
     * Only stored and returned here; the shown code reads it nowhere else.
     */
    private ItemKey mainForm;
    private boolean visible = true;

    public LabelTreeItem(LabelTreeItem parentNode, GuiLabel label) {
        super(parentNode);
        addControl(label);
    }


    public ItemKey getMainForm() {
        return mainForm;
    }

    public void setMainForm(ItemKey mainForm) {
        this.mainForm = mainForm;
    }

    @Override
    public String getTooltip() {
        return "";
    }

    /**
     * The value is dropped, so getTooltip keeps returning "".
     */
    @Override
    public void setTooltip(String tooltip) {

    }

    public String getText() {
        // The cell component is the label added in the constructor.
        return ((GuiLabel)getCellComponent()).getText();
    }

    public void setText(String text) {
        ((GuiLabel)getCellComponent()).setText(text);
    }

    public void setImage(ImageResource2 image) {
        ((GuiLabel)getCellComponent()).setIcon2(image);
    }

    @Override
    public TreeItem getParentItem() {
        // The cast holds for the parents the constructor accepts, since LabelTreeItem implements
        // TreeItem.
        return (TreeItem)super.getParent();
    }

    public boolean isVisible() {
        // No code here changes the flag, so it stays true.
        return visible;
    }

}
