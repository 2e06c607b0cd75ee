package de.cyvelix.framework.modules.gui.responsive.components.actionmenu;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;

import java.util.ArrayList;
import java.util.List;

/**
 * ActionItemMenu is a GuiPanel that displays a list of {@link ActionItem}s as cells in its interior. The class
 * manages spacing and sizing to fill the menu's width.
 * <p>
 * ActionItemMenu automatically arranges the cells horizontally and vertically. It's possible to use a scrollpane
 * so that it scrolls the contents vertically ({@link #setFitContent(boolean)}).
 * <p>
 * The sizing of the items can be controlled ({@link #ActionItemMenu(boolean, boolean)}).
 */
public class ActionItemMenu extends GuiPanel {

    private ActionItemList list;
    private boolean compact;
    private boolean stacked;
    private boolean scaleImages = true;
    private AbstractGuiControl cachedView = null;

    public ActionItemMenu() {
        this(true, false);
    }

    /**
     * @param compact -> an item without an image uses its full height for the text
     * @param stacked -> if no item has an image, the items are reduced to the height of their text
     */
    public ActionItemMenu(boolean compact, boolean stacked) {
        this.compact = compact;
        this.stacked = stacked;
        setLayout(new LayoutGridBag(false));
        setBackgroundDesignColor(DesignColor.transparent);
        list = new ActionItemList();
        // The list spans the full width (weight 1.0, horizontal fill) but takes no extra height.
        addWithGridSpec(list, 0, 1, 1, 1, 1.0, 0.0, "c", "h", 0, 0, 0, 0);
    }

    /**
     * Views are built anew on each call, so settings like scaleImages and headerRow must be set
     * before calling this.
     */
    public void setItems(List<ActionItem> items) {
        list.setItems(createItems(items));
    }

    public void setScaleImages(boolean scaleImages) {
        this.scaleImages = scaleImages;
    }

    /**
     * The stacked decision is made once for the whole list, so either every tile is reduced to its
     * text height or none is.
     */
    private List<ActionItemComponent> createItems(List<ActionItem> items) {
        List<ActionItemComponent> result = new ArrayList<>();
        boolean isStacked = isStacked(items);
        for (ActionItem item : items) {
            ActionItemView view = new ActionItemView(item, compact, isStacked);
            view.setScaleImages(scaleImages);
            result.add(view);
        }
        return result;
    }

    /**
     * Stacking only applies when no item has an image; a single image keeps every tile at full
     * height.
     */
    private boolean isStacked(List<ActionItem> items) {
        return stacked && !hasAnyImage(items);
    }

    private boolean hasAnyImage(List<ActionItem> items) {
        for (ActionItem item : items) {
            if (item.getImages() != null && item.getImages().getImage() != null) {
                return true;
            }
        }
        return false;
    }

    public void setFitContent(boolean fitContent) {
        list.setFitContent(fitContent);
    }

    public void setTheme(ThemeKey themeKey) {
        list.addThemeStyles(themeKey);
    }

    public ActionItemList getList() {
        return list;
    }

    /**
     * Call this method before {@link #setItems(List)}: if set, the first item fills the first row on its own; with
     * exactly two items, each item fills its own row.
     *
     * @param headerRow whether the first item is placed as a header row
     */
    public void setHeaderRow(boolean headerRow) {
        list.setHeaderRow(headerRow);
    }
}
