/*
 * Renders one TitledActionItem inside a horizontal ItemList as an optional icon plus a translated
 * title on a themed background. A click routes selection through parentList.updateSelection, and
 * mouse enter and exit swap colors and icon variants between the normal, hover and selected looks.
 * The cell stores no selection flag of its own: isSelected asks the parent list whether its
 * selected item is this cell's bound item. Because of this, a recycled cell gets the right look
 * when bindItem calls updateState. The icon control is created lazily and removed again when the
 * bound item has no icon.
 */
package de.cyvelix.framework.modules.gui.responsive.components.items.list;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.font.UiDefaults;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ItemView;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveItem;
import de.cyvelix.framework.modules.gui.responsive.components.items.actions.TitledActionItem;
import de.cyvelix.framework.utils.HTMLUtils;

public class ItemCell extends ItemView {

    /**
     * Equals the application's row height, and ItemList uses it as its own minimum height.
     */
    public static final int defaultSize = AppContext.getInstance().getRowHeight();

    /**
     * item is set only by bindItem, and the hover and state methods dereference it, so a cell must
     * be bound before it handles mouse events.
     */
    protected ItemList parentList;
    protected TitledActionItem item;

    protected GuiPanel background;
    protected GuiLabel titleLabel;
    protected GuiImage iconImage;

    public ItemCell(ItemList parentList) {
        setLayout(new LayoutBorder());
        this.parentList = parentList;
        background = new GuiPanel(new LayoutGridBag());
        background.setBackgroundDesignColor(DesignColor.horizontalMenuItemBackground);
        background.setCursor2(DWCursor.Hand);
        titleLabel = new GuiLabel();
        titleLabel.setCursor2(DWCursor.Hand);
        titleLabel.setForegroundColor(DesignColor.horizontalMenuItemForeground);
        titleLabel.setFontSize(AppContext.getInstance().getSpacing());
        // The title takes column 1 with large weights so it fills the remaining space, and column
        // 0 is left for the icon that updateState adds.
        background.addWithGridSpec(titleLabel, 1, 0, 1, 1, 100d, 100d, "w", "n", 0, AppContext.getInstance().getGridUnit(), 0, 0);

        background.addEventListener(new BaseEventListener("mouseClickedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // If another item is selected, it is deselected first and this item is then
                // selected. Clicking the item that is already selected does nothing, so its action
                // is not run again. If nothing is selected, this item is simply selected.
                TitledActionItem selectedItem = parentList.getSelectedItem();
                if (selectedItem != null) {
                    if (selectedItem != item) {
                        // Deselecting first reverts the previous cell's look and clears
                        // selectedItem before the new selection runs its action.
                        parentList.updateSelection(selectedItem, false, true);
                        parentList.updateSelection(item, true, true);
                    }
                } else {
                    parentList.updateSelection(item, true, true);
                }
            }
        });
        background.addEventListener(new BaseEventListener("mouseEnteredEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                showHover();
            }
        });
        background.addEventListener(new BaseEventListener("mouseExitedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                hideHover();
            }
        });
        addCenter(background);

        GuiPanel divider = new GuiPanel();
        divider.setBackgroundDesignColor(DesignColor.horizontalMenuItemDivider);
        divider.setMinimumHeight(1);
        addEast(divider);
    }

    /**
     * A selected cell keeps its selected colors and icon while hovered, and only unselected cells
     * switch to the hover variants.
     */
    protected void showHover() {
        if (isSelected()) {
            background.setBackgroundDesignColor(DesignColor.horizontalMenuItemBackgroundSelected);
            titleLabel.setForegroundColor(DesignColor.horizontalMenuItemForegroundSelected);
        } else {
            background.setBackgroundDesignColor(DesignColor.horizontalMenuItemBackgroundHover);
            titleLabel.setForegroundColor(DesignColor.horizontalMenuItemForegroundHover);
        }
        // iconImage exists only if the bound item had an icon at the last updateState, so
        // item.getIcon() is non-null here.
        if (iconImage != null) {
            ImageResource2 icon = isSelected() ? item.getIcon().getSelectedImage() : item.getIcon().getHoverImage();
            iconImage.setImage(icon);
        }
    }

    /**
     * Restores the look that showHover replaced: the selected variants if this item is selected,
     * otherwise the plain background, foreground and icon.
     */
    protected void hideHover() {
        if (isSelected()) {
            background.setBackgroundDesignColor(DesignColor.horizontalMenuItemBackgroundSelected);
            titleLabel.setForegroundColor(DesignColor.horizontalMenuItemForegroundSelected);
        } else {
            background.setBackgroundDesignColor(DesignColor.horizontalMenuItemBackground);
            titleLabel.setForegroundColor(DesignColor.horizontalMenuItemForeground);
        }
        if (iconImage != null) {
            ImageResource2 icon = isSelected() ? item.getIcon().getSelectedImage() : item.getIcon().getImage();
            iconImage.setImage(icon);
        }
    }

    /**
     * The state is passed in rather than read from isSelected(), because ItemList calls this while
     * changing selectedItem. For example, updateSelection(item, true, ...) assigns selectedItem
     * and then calls updateState(true).
     */
    protected void updateState(boolean isSelected) {
        // update icon
        if (item.getIcon() != null) {
            ImageResource2 iconImageResource = isSelected ? item.getIcon().getSelectedImage() : item.getIcon().getImage();
            if (iconImage == null) {
                // no iconImage existent, create a new one
                iconImage = new GuiImage(iconImageResource);
                // The icon goes in column 0 with zero weight, so it keeps its natural size to the
                // left of the title.
                background.addWithGridSpec(iconImage, 0, 0, 1, 1, 0d, 0d, "w", "n", 0, AppContext.getInstance().getGridUnit(), 0, 0);
            } else {
                // iconImage already exists, we simply set the corresponding pictureReference
                iconImage.setImage(iconImageResource);
            }
        } else {
            if (iconImage != null) {
                // there shouldn't be a iconImage at all,we remove an existing one  if necessary
                iconImage.removeFromParent();
                iconImage = null;
            }
        }

        // update title
        titleLabel.setText(Translator.translate(item.getTitle()));
        if (isSelected) {
            background.setBackgroundDesignColor(DesignColor.horizontalMenuItemBackgroundSelected);
            titleLabel.setForegroundColor(DesignColor.horizontalMenuItemForegroundSelected);
        } else {
            background.setBackgroundDesignColor(DesignColor.horizontalMenuItemBackground);
            titleLabel.setForegroundColor(DesignColor.horizontalMenuItemForeground);

        }
    }

    @Override
    public void bindItem(ResponsiveItem newItem) {
        // Only TitledActionItem is supported, and any other ResponsiveItem fails this cast with a
        // ClassCastException.
        item = (TitledActionItem) newItem;
        // A recycled cell may still show the previous item's icon, title and colors, so everything
        // is recomputed from the parent list's selection.
        updateState(isSelected());
    }

    @Override
    public int getMeasuredHeight() {
        return 0;
    }

    public int getPreferredWidth() {
        // The width is the label's layout width plus 40, with a floor of 100: a label 80 wide
        // gives 120, while a label 50 wide gives max(100, 90) = 100.
        return Math.max(100, titleLabel.getLayoutWidth() + 40);
    }

    @Override
    public int getItemHeight() {
        return 1;
    }

    /**
     * Same formula as getPreferredWidth, but based on measured text, so ItemList can size an item
     * that has no cell yet.
     */
    public static int measureWidth(TitledActionItem item) {
        return Math.max(100, HTMLUtils.getTextDimension(UiDefaults.getInstance(), Translator.translate(item.getTitle())).getWidth() + 40);
    }

    protected boolean isSelected() {
        // The null check stops an unbound cell, whose item is null, from counting as selected when
        // the list has no selection.
        return (parentList.getSelectedItem() != null) && (parentList.getSelectedItem() == item);
    }
}
