/*
 * Abstract panel that displays one ResponsiveItem: subclasses attach the item through bindItem and
 * report its heights, while colors come from design colors resolved for the view's current usage
 * type.
 */
package de.cyvelix.framework.modules.gui.responsive.base;

import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ResponsiveUtils;
import de.cyvelix.framework.modules.gui.responsive.base.misc.UsageType;

import java.awt.Color;

/**
 * Ansicht für ein {@link ResponsiveItem}
 */
public abstract class ItemView extends GuiPanel {

    /**
     * Für welche Nutzung wird die View verwendet, Standard {@link UsageType#DEFAULT}.
     */
    protected UsageType usageType = UsageType.DEFAULT;

    public abstract void bindItem(ResponsiveItem item);

    public abstract int getMeasuredHeight();

    public abstract int getItemHeight();

    public void setUsageType(UsageType usageType) {
        this.usageType = usageType;
    }

    /**
     * Passes null as style color, so the result depends only on the design color and the usage
     * type set through setUsageType.
     */
    protected Color resolveColor(DesignColor designColor) {
        return ResponsiveUtils.getColor(null, designColor, usageType);
    }

    @Override
    public String getSwingClassName() {
        return getClassDisplayName();
    }
}
