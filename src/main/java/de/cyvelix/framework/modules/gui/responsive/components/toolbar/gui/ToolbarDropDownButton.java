/*
 * Extends ToolbarButton so that a mouse click opens a TreePopupMenu listing the items held in
 * popupItems. The popup is placed at the owner window's position plus the click's control position
 * and sized to this button's layout size. A new popup is built on every click. setPopupItems can
 * swap the list at any time, and the next click uses the new list.
 */
package de.cyvelix.framework.modules.gui.responsive.components.toolbar.gui;

import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.misc.Bounds;
import de.cyvelix.framework.modules.gui.controls.misc.ControlPosition;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemList;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCallback;
import de.cyvelix.framework.modules.gui.responsive.base.misc.UsageType;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupHeightMode;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupStyle;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupWidthMode;
import de.cyvelix.framework.modules.gui.responsive.components.treepopup.menu.TreePopupMenu;
import de.cyvelix.framework.modules.gui.responsive.components.toolbar.model.ToolbarButtonState;

import java.util.EnumSet;

/**
 * Responsive toolbar knopf
 */
public class ToolbarDropDownButton extends ToolbarButton {

    /**
     * Starts empty, so a click before setPopupItems shows a popup with no items.
     */
    private ActionItemList popupItems = new ActionItemList();

    /**
     * Shared default action for the one-argument-shorter constructor; its execute does nothing,
     * because the click listener below opens the menu.
     */
    private static ActionItem moreAction = new ActionItem("More", new ActionItemCallback("!!Mehr", new ImageSet(DesignImage.responsiveToolbarMoreButton, DesignImage.responsiveToolbarMoreButton, DesignImage.responsiveToolbarMoreButtonHover, null)) {
        @Override
        public void execute(ActionContext responsiveContext, ControlEvent event) {

        }
    });

    /**
     * Konstruktor
     */
    public ToolbarDropDownButton(boolean withIcon, UsageType usageType, int iconWidth, int iconHeight) {
        this(withIcon, usageType, iconWidth, iconHeight, moreAction);
    }

    /**
     * Konstruktor
     */
    public ToolbarDropDownButton(boolean withIcon, UsageType usageType, int iconWidth, int iconHeight, ActionItem actionItem) {
        // iconWidth and iconHeight fill ToolbarButton's insetTop and insetLeft slots, which
        // refresh() uses as the minimum height and width.
        super(new ToolbarButtonState(withIcon, actionItem, true), usageType, iconWidth, iconHeight);

        addEventListener(new BaseEventListener("mouseClickedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                AbstractGuiControl activatingControl = (AbstractGuiControl)event.getAttribute("actualActivatingControl");
                ControlPosition controlPosition = (ControlPosition)event.getAttribute("controlPosition");

                GuiWindow owner = activatingControl.findOwnerWindow();
                // Converts to screen coordinates, e.g. a window at (100, 50) and a control
                // position of (300, 10) anchor the popup at (400, 60).
                int xPos = owner.getPosition().getX() + controlPosition.getX();
                int yPos = owner.getPosition().getY() + controlPosition.getY();

                int width = getLayoutWidth();
                int height = getLayoutHeight();

                Bounds activatingControlBounds = new Bounds(xPos, yPos, width, height);
                TreePopupMenu popupMenu = new TreePopupMenu();
                popupMenu.setUsageType(ToolbarDropDownButton.this.usageType);
                // Reads the items at click time, so changes from setPopupItems show on the next
                // click.
                popupMenu.setItems(popupItems);
                popupMenu.show(activatingControlBounds, EnumSet.of(PopupStyle.RIGHT_ALIGN), PopupWidthMode.DROPDOWN, PopupHeightMode.CONTENT_DEPENDENT);
            }
        });
    }

    public void setPopupItems(ActionItemList popupItems) {
        // Stores the given list itself; the next click shows this list.
        this.popupItems = popupItems;
    }
}
