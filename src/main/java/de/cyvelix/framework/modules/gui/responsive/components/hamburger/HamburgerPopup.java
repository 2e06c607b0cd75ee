/*
 * Wraps an RHamburgerButton in a border layout and turns its clicks into a popup menu. On a click
 * that finds the button inactive, the click position is shifted by the owner window's position
 * into bounds the size of the button. Then either the registered click listener runs, or a new
 * TreePopupMenu filled from the parent provider or the local item list is shown at those bounds.
 * The button's active flag mirrors the open menu: it is set before showing and cleared by the
 * menu's closedEvent. Popup width and height modes come from the AppContext device type and the
 * button style.
 */
package de.cyvelix.framework.modules.gui.responsive.components.hamburger;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.app.DWDisplayVariant;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.misc.Bounds;
import de.cyvelix.framework.modules.gui.controls.misc.ControlPosition;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveComponent;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemList;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemListProvider;
import de.cyvelix.framework.modules.gui.responsive.base.misc.UsageType;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupHeightMode;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupStyle;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupWidthMode;
import de.cyvelix.framework.modules.gui.responsive.base.popup.window.AbstractPopupWindow;
import de.cyvelix.framework.modules.gui.responsive.components.treepopup.menu.TreePopupMenu;

import java.util.EnumSet;

public class HamburgerPopup extends ResponsiveComponent {

    private final RHamburgerButton hamburgerButton;
    protected ActionItemList actionItems; /* => null if nothing set */
    /**
     * When set, its items are used in place of actionItems, even if actionItems is non-null.
     */
    private  ActionItemListProvider parentProvider;
    private EnumSet<PopupStyle> popupStyles;
    /**
     * When set, a click calls it instead of opening the menu, and the button is not marked active.
     */
    private HamburgerClickListener clickListener;

    public HamburgerPopup() {
        // Defaults to a big, dark button with the styles from PopupStyle.emptyStyles().
        this(HamburgerStyle.BIG, RHamburgerButton.Lighting.DARK, PopupStyle.emptyStyles());
    }

    public HamburgerPopup(HamburgerStyle style, RHamburgerButton.Lighting lighting,
                          EnumSet<PopupStyle> popupStyles) {
        setBackgroundDesignColor(DesignColor.transparent);
        setLayout(new LayoutBorder());
        hamburgerButton = new RHamburgerButton(style, lighting);
        this.popupStyles = popupStyles;
        hamburgerButton.addEventListener(new BaseEventListener("mouseClickedEvent") {
            @Override
            public void handleEvent(ControlEvent control) {
                // The flag is read before showContextMenu() so that a click while the button is
                // already active, meaning its menu is open, does not open a second menu.
                boolean activeBefore = hamburgerButton.getActive();
                showContextMenu();
                if (!activeBefore) {
                    openPopupAt((ControlPosition)control.getAttribute("controlPosition"));
                }
            }
        });
        addCenter(hamburgerButton);
    }

    private void openPopupAt(ControlPosition pos) {
        GuiWindow ownerWindow = findOwnerWindow();
        // Adds the owner window's origin to the click position: a window at (100, 50) and a click
        // at (20, 10) give a popup anchored at (120, 60), sized like the button.
        int posX = ownerWindow.getPosition().getX() + pos.getX();
        int posY = ownerWindow.getPosition().getY() + pos.getY();
        int width = getButtonWidth();
        int height = getButtonHeight();
        Bounds initialFloatingWindowBounds = new Bounds(posX, posY, width, height);
        if (clickListener != null) {
            clickListener.click();
        } else {
            // Marked active before the menu is built; the closedEvent listener below resets it,
            // which is what lets the next click open the menu again.
            hamburgerButton.setActive(true);
            AbstractPopupWindow floatingWindow = createPopup();
            floatingWindow.setOwner(this);
            floatingWindow.addEventListener(new BaseEventListener("closedEvent") {
                @Override
                public void handleEvent(ControlEvent control) {
                    hamburgerButton.setActive(false);
                }
            });
            openPopup(floatingWindow, initialFloatingWindowBounds);
        }
    }

    /**
     * Public so a caller can show its own popup window with this component's style set and
     * computed size modes.
     */
    public void openPopup(AbstractPopupWindow popupWindow, Bounds initialFloatingWindowBounds) {
        popupWindow.show(initialFloatingWindowBounds, getPopupStyles(), getPopupWidthMode(), getPopupHeightMode());
    }

    /**
     * A new menu is built for each opening, so items changed after construction appear the next
     * time it opens.
     */
    public AbstractPopupWindow createPopup() {
        TreePopupMenu treePopupMenu = new TreePopupMenu();
        treePopupMenu.setItems(resolveActionItems());
        return treePopupMenu;
    }

    /**
     * Desktop or a horizontal tablet gets DESKTOP width; elsewhere a BIG button gets MOBILE_3_4
     * and a SMALL one MOBILE_SMALL. Protected so subclasses can change the choice.
     */
    protected PopupWidthMode getPopupWidthMode() {
        AppContext appContext = AppContext.getInstance();
        if (appContext.isDesktop() || appContext.getDisplayVariant() == DWDisplayVariant.TABLET_HORIZONTAL) {
            return PopupWidthMode.DESKTOP;
        } else {
            if (hamburgerButton.getStyle() == HamburgerStyle.BIG) {
                return PopupWidthMode.MOBILE_3_4;
            } else {
                return PopupWidthMode.MOBILE_SMALL;
            }
        }
    }

    /**
     * Unlike the width, a horizontal tablet is not treated as desktop here: off desktop a BIG
     * button gets FULL height, while desktop and SMALL get CONTENT_DEPENDENT.
     */
    private PopupHeightMode getPopupHeightMode() {
        if (AppContext.getInstance().isDesktop()) {
            return PopupHeightMode.CONTENT_DEPENDENT;
        } else {
            if (hamburgerButton.getStyle() == HamburgerStyle.BIG) {
                return PopupHeightMode.FULL;
            }
            return PopupHeightMode.CONTENT_DEPENDENT;
        }
    }

    public int getButtonWidth() {
        return hamburgerButton.getWidth();
    }

    public int getButtonHeight() {
        return hamburgerButton.getHeight();
    }

    /**
     * Returns the stored set itself, so changes made through it affect later popups.
     */
    public EnumSet<PopupStyle> getPopupStyles() {
        return popupStyles;
    }

    /**
     * Forwarded so the inner button follows the same usage type.
     */
    @Override
    public void setUsageType(UsageType usageType) {
        super.setUsageType(usageType);
        hamburgerButton.setUsageType(usageType);
    }

    public void setActionItems(ActionItemList actionItems) {
        this.actionItems = actionItems;
    }

    /**
     * The parent provider wins over the local list; a null from either becomes an empty list, so
     * the menu never receives null.
     */
    private ActionItemList resolveActionItems() {
        ActionItemList result;
        if (parentProvider != null) {
            result = parentProvider.getItems();
        } else {
            result = actionItems;
        }
        if (result == null) {
            result = new ActionItemList();
        }
        return result;
    }

    /**
     * Creates the list on the first add; after setActionItems, items go into the list that was
     * passed in.
     */
    public void addActionItem(ActionItem item) {
        if (actionItems == null) {
            actionItems = new ActionItemList();
        }
        actionItems.add(item);
    }
}
