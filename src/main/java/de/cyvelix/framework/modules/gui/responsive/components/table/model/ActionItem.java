/*
 * Immutable value object describing one action icon of a table row: its images, tooltip, click and
 * double-click callbacks, enabled flag, color style, grid position and alias. Its values are set
 * once through the constructor, usually via ActionItemBuilder.
 * ResponsiveTableBuilder.addActionItem passes every value except the position to the icon button
 * and uses the position as the button's grid column.
 */
package de.cyvelix.framework.modules.gui.responsive.components.table.model;

import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;

public class ActionItem {
    private ImageSet images;
    private String tooltip;
    private Runnable clickAction;
    private Runnable doubleClickAction;
    private boolean enabled;
    private DesignColor colorStyle;
    /**
     * Grid column of the icon in row 0 of the icon panel; items with equal positions share one
     * cell.
     */
    private int position;
    private String alias;

    public ActionItem(ImageSet images, String tooltip, Runnable clickAction, Runnable doubleClickAction, boolean enabled, DesignColor colorStyle, int position, String alias) {
        this.images = images;
        this.tooltip = tooltip;
        this.clickAction = clickAction;
        this.doubleClickAction = doubleClickAction;
        this.enabled = enabled;
        this.colorStyle = colorStyle;
        this.position = position;
        this.alias = alias;
    }

    public ImageSet getImages() {
        return images;
    }

    public String getTooltip() {
        return tooltip;
    }

    public Runnable getClickAction() {
        return clickAction;
    }

    public Runnable getDoubleClickAction() {
        return doubleClickAction;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public DesignColor getColorStyle() {
        return colorStyle;
    }

    public int getPosition() {
        return position;
    }

    public String getAlias() {
        return alias;
    }
}
