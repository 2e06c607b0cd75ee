package de.cyvelix.apps.etk.base.edocu.bmktree;

import de.cyvelix.apps.etk.base.edocu.mainview.forms.ItemKey;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.responsive.components.tree.model.RTreeRow;

/**
 * Baumelement, welches nur eine Text/Bild-Zelle enthält
 */
public class LabelTreeItem extends RTreeRow implements TreeItem {

    private ItemKey mainForm;
    /**
     * Never changed here, so isVisible always returns true.
     */
    private boolean visible = true;

    public LabelTreeItem(LabelTreeItem parentNode, GuiLabel label) {
        super(parentNode);
        addCell(label);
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

    @Override
    public void setTooltip(String tooltip) {

    }

    public String getText() {
        // The first cell holds the label added in the constructor.
        return getCells().get(0).getText5(false);
    }

    public void setText(String text) {
        ((GuiLabel)getCells().get(0).getCell().getControl()).setText(text);
    }

    public void setImage(ImageResource2 image) {
        ((GuiLabel)getCells().get(0).getCell().getControl()).setIcon2(image);
    }

    @Override
    public TreeItem getParentItem() {
        return (TreeItem)super.getParentRow();
    }

    public boolean isVisible() {
        return visible;
    }

}
