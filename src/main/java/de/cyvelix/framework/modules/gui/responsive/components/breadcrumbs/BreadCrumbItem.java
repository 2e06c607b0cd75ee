/*
 * Wraps one ActionItem as a breadcrumb entry: a label with the item's text, optionally followed by
 * the breadcrumb arrow, in a transparent grid-bag panel. RBreadCrumbs builds it and may then
 * change the font style, make it clickable or set the label's overflow, all on the label created
 * in the constructor.
 */
package de.cyvelix.framework.modules.gui.responsive.components.breadcrumbs;

import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;

class BreadCrumbItem extends GuiPanel {

    private ActionItem actionItem;
    private GuiLabel label;

    BreadCrumbItem(final ActionItem _actionItem, boolean showArrow) {
        super();
        actionItem = _actionItem;
        label = new GuiLabel(_actionItem.getText());
        setLayout(new LayoutGridBag(false));
        setBackgroundColor(DesignColor.transparent);
        // With an arrow, the arrow cell gets horizontal weight 1.0 and the label gets 0, so the
        // label keeps its natural width next to the arrow; without an arrow the label takes all
        // spare width.
        final double horzFillingLabel = showArrow ? 0 : 1;
        addWithGridSpec(label, 0, 0, 1, 1, horzFillingLabel, 0.0, "w", "h", 4, 0, 0, 0);
        if (showArrow) {
            addWithGridSpec(RBreadCrumbs.createArrowImage(), 1, 0, 1, 1, 1.0, 0.0, "w", "n", 0, 0, 0, 0);
        }
        setForegroundColor(DesignColor.clDesignBreadcrumbsLabelForegroundcolor);
        // Disabled items get no hover color, so they give no hover feedback.
        if (_actionItem.isEnabled()) {
            setHoverForegroundColor(DesignColor.clDesignBreadcrumbsLabelForegroundcolorHover);
        }
    }

    public void setFontStyle(DWFontStyle fontStyle) {
        label.setFontStyle(fontStyle);
    }

    public void makeClickable() {
        label.setCursor2(DWCursor.Hand);
        label.addEventListener(new BaseEventListener("mouseClickedEvent", actionItem.getListenerOptions()) {
            @Override
            public void handleEvent(ControlEvent event) {
                // The command gets null as its first argument and the click event as its second;
                // the listener options come from the action item.
                actionItem.getCommand().execute(null, event);
            }
        });
    }

    public void setLabelVisible(boolean labelVisible) {
        label.setOverflowHidden(labelVisible);
    }
}
