/*
 * Fluent builder for ActionItem: each with-method stores one value and returns the same builder so
 * calls can be chained, and build passes the current values to the ActionItem constructor. The
 * builder keeps its state after build, so one builder can produce several items that differ only
 * in the values set between the calls.
 */
package de.cyvelix.framework.modules.gui.responsive.components.table.model;

import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;

public class ActionItemBuilder {
    private ImageSet images = null;
    private String tooltip = null;
    private Runnable clickAction = null;
    private Runnable doubleClickAction = null;
    /**
     * An item built without withEnabled is disabled.
     */
    private boolean enabled = false;
    private DesignColor colorStyle = null;
    /**
     * Without withPosition the item goes into grid column 0.
     */
    private int position = 0;
    private String alias = null;

    public ActionItemBuilder withImages(ImageSet images) {
        this.images = images;
        return this;
    }

    public ActionItemBuilder withTooltip(String tooltip) {
        this.tooltip = tooltip;
        return this;
    }

    public ActionItemBuilder withClickAction(Runnable clickAction) {
        this.clickAction = clickAction;
        return this;
    }

    public ActionItemBuilder withDoubleClickAction(Runnable doubleClickAction) {
        this.doubleClickAction = doubleClickAction;
        return this;
    }

    public ActionItemBuilder withEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public ActionItemBuilder withColorStyle(DesignColor colorStyle) {
        this.colorStyle = colorStyle;
        return this;
    }

    public ActionItemBuilder withPosition(int position) {
        this.position = position;
        return this;
    }

    public ActionItemBuilder withAlias(String alias) {
        this.alias = alias;
        return this;
    }

    /**
     * Fields never set arrive as null, false or 0, so the double-click action and alias stay null
     * unless given.
     */
    public ActionItem build() {
        return new ActionItem(images, tooltip, clickAction, doubleClickAction, enabled, colorStyle, position, alias);
    }
}
