/*
 * A single accordion entry's view, which the owning ItemListPanel creates and reuses. It has a
 * clickable header at the top, holding an optional icon and the translated title, and a one-pixel
 * divider at the bottom. While the entry is selected, its content panel sits in the center.
 * bindItem attaches an entry in the collapsed look. The owner calls updateSelection to expand or
 * collapse the cell, and the cell reports the height change back through owner.scrollOffset so the
 * list's scroll extent follows. The mouse listeners read the owner's selected item to choose
 * between the normal, hover and selected colours and icons.
 */
package de.cyvelix.framework.modules.gui.responsive.components.accordion.view;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ItemView;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveItem;
import de.cyvelix.framework.modules.gui.responsive.components.accordion.model.Item;

/**
 * Stellt die Darstellung eines {@link de.cyvelix.framework.modules.gui.responsive.components.accordion.model.Item} in der
 * {@link ItemListPanel} dar.
 */
public class ItemCell extends ItemView {

    /**
     * Read once when the class loads, and shared by every cell as the collapsed height. The header
     * is sized cellSize - 1 and the divider is 1, so together they fill exactly cellSize.
     */
    private static final int cellSize = AppContext.getInstance().getRowHeight();
    private ItemListPanel owner;
    private Item item;
    private GuiPanel panel;
    private GuiLabel label;
    private GuiImage image;
    /**
     * Null while collapsed. It holds the attached content panel only after updateSelection(true).
     */
    private GuiPanel content = null;

    public ItemCell(ItemListPanel owner) {
        setLayout(new LayoutBorder());
        this.owner = owner;
        panel = new GuiPanel(new LayoutGridBag());
        panel.setBackgroundColor(DesignColor.accordeonMenuItemBackground);
        panel.setCursor2(DWCursor.Hand);
        panel.setMinimumHeight(cellSize - 1);
        panel.setMaximumHeight(cellSize - 1);
        label = new GuiLabel();
        label.setCursor2(DWCursor.Hand);
        label.setForegroundColor(DesignColor.accordeonMenuItemForeground);
        label.setFontStyle(owner.getFontStyle());
        label.setFontSize(AppContext.getInstance().getSpacing());
        panel.addWithGridSpec(label, 1, 0, 1, 1, 100.0, 100.0, "w", "n", 0, AppContext.getInstance().getGridUnit(), 0, 0);
        panel.addEventListener(new BaseEventListener("mouseClickedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Clicking the entry that is already selected does nothing. Otherwise
                // selectItem(item, true) both selects the entry and scrolls to it.
                Item selITem = owner.getSelectedItem();
                if (selITem == null || (item != selITem)) {
                    owner.selectItem(item, true);
                }
            }
        });
        panel.addEventListener(new BaseEventListener("mouseEnteredEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // A selected cell keeps its selected colours on hover, so only unselected cells
                // show the hover colours.
                if (isSelected()) {
                    panel.setBackgroundColor(DesignColor.accordeonMenuItemBackgroundSelected);
                    label.setForegroundColor(DesignColor.accordeonMenuItemForegroundSelected);
                } else {
                    panel.setBackgroundColor(DesignColor.accordeonMenuItemBackgroundHover);
                    label.setForegroundColor(DesignColor.accordeonMenuItemForegroundHover);
                }

                // image exists only when the bound item has icons, because updateSelection creates
                // and removes it, so getIcons() is non-null here.
                if (image != null) {
                    ImageResource2 icon = isSelected() ? item.getIcons().getSecondStyle() : item.getIcons().getHoverStyle();
                    image.setImage(icon);
                }
            }
        });
        panel.addEventListener(new BaseEventListener("mouseExitedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                if (isSelected()) {
                    panel.setBackgroundColor(DesignColor.accordeonMenuItemBackgroundSelected);
                    label.setForegroundColor(DesignColor.accordeonMenuItemForegroundSelected);
                } else {
                    panel.setBackgroundColor(DesignColor.accordeonMenuItemBackground);
                    label.setForegroundColor(DesignColor.accordeonMenuItemForeground);
                }

                if (image != null) {
                    // Leaving the header restores the first icon style, unless the entry is
                    // selected.
                    ImageResource2 icon = isSelected() ? item.getIcons().getSecondStyle() : item.getIcons().getFirstStyle();
                    image.setImage(icon);
                }
            }
        });
        // The header goes north and the divider south, which leaves the center free for the
        // expanded content.
        addNorth(panel);
        GuiPanel guiPanel = new GuiPanel();
        guiPanel.setBackgroundColor(DesignColor.accordeonMenuItemDivider);
        guiPanel.setMinimumHeight(1);
        addSouth(guiPanel);
    }

    /**
     * Aktualisiert das Aussehen dieser {@link Item Zelle}, abhängig davon. ob sie in der Liste ausgewählt ist oder nicht
     */
    protected void updateSelection(boolean selected) {
        // The height is captured before anything changes, so the scroll adjustment can be worked
        // out as a difference afterwards.
        int oldHeight = getMeasuredHeight();
        // The icon is created lazily in grid column 0, left of the label in column 1. It is
        // removed when a rebound item has no icons, so a reused cell never keeps a stale icon.
        if (item.getIcons() != null) {
            ImageResource2 iconResource = selected ? item.getIcons().getSecondStyle() : item.getIcons().getFirstStyle();
            if (image == null) {
                image = new GuiImage(iconResource);
                panel.addWithGridSpec(image, 0, 0, 1, 1, 0.0, 0.0, "w", "n", 0, AppContext.getInstance().getGridUnit(), 0, 0);
            } else {
                image.setImage(iconResource);
            }
        } else if (image != null) {
            image.removeFromParent();
            image = null;
        }
        // The title is translated on every update, so a reused cell shows the new item's text.
        label.setText(Translator.translate2(item.getTitle()));
        if (selected) {
            panel.setBackgroundColor(DesignColor.accordeonMenuItemBackgroundSelected);
            label.setForegroundColor(DesignColor.accordeonMenuItemForegroundSelected);
            int heightDiff = 0;
            // When an older content panel is still attached, its measured height is subtracted
            // first and the panel is detached before the new one is fetched.
            if (content != null) {
                heightDiff -= getMeasuredHeight();
                content.removeFromParent();
            }
            // Item.getContent returns the cached panel when the item caches its content. Otherwise
            // it builds a fresh panel through its provider.
            content = item.getContent();
            // content is already set, so getMeasuredHeight includes the new panel's layout height.
            heightDiff += getMeasuredHeight();
            addCenter(content);
            // Only an attached cell changes the scroll extent. E.g. with no previous content,
            // cellSize 48 and content 200: heightDiff 248, minus oldHeight 48, grows by 200.
            if (parent != null) {
                owner.scrollOffset(0, heightDiff - oldHeight, true);
            }
        } else {
            panel.setBackgroundColor(DesignColor.accordeonMenuItemBackground);
            label.setForegroundColor(DesignColor.accordeonMenuItemForeground);
            // Collapsing shrinks the scroll extent by the removed content height. For example,
            // oldHeight 248 and newHeight 48 give scrollOffset(0, -200).
            if (content != null) {
                content.removeFromParent();
                content = null;
                if (parent != null) {
                    int newHeight = getMeasuredHeight();
                    owner.scrollOffset(0, -(oldHeight - newHeight), true);
                }
            }
        }
    }

    @Override
    public void bindItem(ResponsiveItem responsiveItem) {
        // The cast relies on the owner being a VirtualItemPanel of Item. Binding always resets the
        // cell to the collapsed look, and the owner re-expands the selected entry afterwards.
        item = (Item)responsiveItem;
        updateSelection(false);
    }

    @Override
    public int getMeasuredHeight() {
        // The cellSize header plus the height of any expanded content.
        int height = cellSize;
        if (content != null) {
            height += content.getLayoutHeight();
        }
        return height;
    }

    @Override
    public int getItemHeight() {
        return 1;
    }

    /**
     * Die Zellhöhe ist für alle Items gleich
     */
    public static int getCellHeight(Item item) {
        // The argument is ignored. The list uses this collapsed height for entries that have no
        // cell yet.
        return cellSize;
    }

    /**
     * Ist {@link Item dieses Item} aktuell ausgewählt
     */
    private boolean isSelected() {
        // Identity comparison, so an equal but distinct Item does not count as selected.
        return owner.getSelectedItem() != null && owner.getSelectedItem() == item;
    }

}
