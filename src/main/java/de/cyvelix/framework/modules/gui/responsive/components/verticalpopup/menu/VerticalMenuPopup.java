/*
 * Shows ActionItems as a vertical list of commands in a popup. show stores its layout arguments,
 * prepareContent creates the VerticalMenu and copies the height, icon and fill-width settings into
 * it, and createMenuItems turns each ActionItem into a VerticalMenuItem. Each item's callback
 * hides the popup when hideOnSelect is set and then delegates to the ActionItemCallback. The item
 * height, icon and fill-width setters also write into a menu that already exists. With
 * selectOnOpen, the first item reporting itself selected is selected again on each resize of the
 * menu's scroll area, with the menu's events switched off.
 */
package de.cyvelix.framework.modules.gui.responsive.components.verticalpopup.menu;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.misc.Bounds;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCallback;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemList;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupHeightMode;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupStyle;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupWidthMode;
import de.cyvelix.framework.modules.gui.responsive.base.popup.common.AbstractPopup;
import de.cyvelix.framework.modules.gui.responsive.components.verticalmenu.gui.VerticalMenu;
import de.cyvelix.framework.modules.gui.responsive.components.verticalmenu.model.VerticalMenuItem;
import de.cyvelix.framework.modules.gui.responsive.components.verticalmenu.model.VerticalMenuItemCallback;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.misc.id.Id;

import java.util.EnumSet;
import java.util.List;

/**
 * Menu für alle Anwendungsgfälle in denen eine vertikal stehende Liste von Kommandos auf einem Popup angezeigt werden soll.
 */
@SuppressWarnings({ "UnusedDeclaration", "Duplicates" })
public class VerticalMenuPopup extends AbstractPopup {

    // Read by createMenuItems, countItems and computeSize; setItems does not rebuild a menu that
    // already exists.
    private ActionItemList items = new ActionItemList();
    private int itemHeight = AppContext.getInstance().getRowHeight();
    private boolean hideOnSelect = true;
    private boolean itemsFillWidth = true;
    // When true and show finds a selected item, that item is selected again after resizes.
    private boolean selectOnOpen = false;
    private boolean showIcons = true;
    private VerticalMenu verticalMenu;
    private Bounds popupContent;
    private EnumSet<PopupStyle> styles;
    private PopupWidthMode widthMode;
    private PopupHeightMode heightMode;

    protected int countItems(boolean onlyVisible) {
        // Example: 5 items of which 2 report not visible give 3 when onlyVisible is true and 5
        // otherwise.
        if (onlyVisible) {
            int count = 0;
            for (ActionItem item : items) {
                if (item.isVisible()) {
                    count++;
                }
            }
            return count;
        } else {
            return items.size();
        }
    }

    public void setItems(ActionItemList items) {
        this.items = items;
    }

    public ActionItemList getItems3() {
        return items;
    }

    @Override
    public int getWidth2() {
        // Before show has created the menu, falls back to the panel's own layout width.
        if (verticalMenu != null) {
            return verticalMenu.getPreferredSize().getWidth();
        }
        return getLayoutWidth();
    }

    @Override
    public int getHeight2() {
        // Hidden items take no row: 3 visible items at row height 30 give 90.
        int visibleItemCount = countItems(true);
        return visibleItemCount * getItemHeight();
    }

    @Override
    protected int getExtraHeight() {
        return 2 * getItemHeight();
    }

    @Override
    public void show(Bounds popupContent, EnumSet<PopupStyle> styles, PopupWidthMode widthMode, PopupHeightMode heightMode) {
        this.popupContent = popupContent;
        this.styles = styles;
        this.widthMode = widthMode;
        this.heightMode = heightMode;
        // Must come first: it creates the menu that createMenuItems fills and addCenter places.
        prepareContent();
        final VerticalMenuItem selectedItem = createMenuItems();
        popupPanel.addCenter(verticalMenu);
        // The listener stays registered, so the selection is restored on every resize event, not
        // just the first.
        if (getSelectOnOpen() && (selectedItem != null)) {
            verticalMenu.getRootScroll().addEventListener(new BaseEventListener("onresizeEvent") {

                @Override
                public void handleEvent(ControlEvent c1) {
                    restoreSelection(selectedItem);
                }
            });
        }
        super.show(popupContent, styles, widthMode, heightMode);
    }

    /**
     * Legt das Menü der Einträge an; es übernimmt den in {@link AbstractPopup#prepareContent()} ermittelten Render-Modus.
     */
    @Override
    protected void prepareContent() {
        super.prepareContent();
        // A new menu is created on each call, so every show starts from a fresh menu.
        verticalMenu = new VerticalMenu(0);
        verticalMenu.setName(getName() + "_verticalMenu");
        verticalMenu.setRenderMode(renderMode);
        verticalMenu.setItemsFillWidth(getItemsFillWidth());
        verticalMenu.setShowIcons(getShowIcons());
        verticalMenu.setItemHeight(getItemHeight());
    }

    protected VerticalMenu getVerticalMenu() {
        return verticalMenu;
    }

    @SuppressWarnings("Duplicates")
    public synchronized VerticalMenuItem createMenuItems() {
        // Returns null and builds nothing before prepareContent has created a menu.
        if (verticalMenu == null) {
            return null;
        }
        List<VerticalMenuItem> verticalMenuItems = new ArrayListEx<VerticalMenuItem>();
        VerticalMenuItem selectedItem = null;
        for (final ActionItem actionItem : items) {
            final ActionItemCallback callback = actionItem.getCallback();
            // Adapts the ActionItem callback; with no callback, the item runs nothing, is enabled
            // and visible, and is neither selected nor selectable.
            final VerticalMenuItemCallback itemCallback = new VerticalMenuItemCallback() {

                @Override
                public void run(VerticalMenuItem menuItem) {
                    if (callback != null) {
                        callback.execute(menuItem, null);
                    }
                }

                @Override
                public boolean isEnabled() {
                    if (callback != null) {
                        return callback.isEnabled();
                    }
                    return true;
                }

                @Override
                public boolean isVisible() {
                    if (callback != null) {
                        return callback.isVisible();
                    }
                    return true;
                }

                @Override
                public boolean isSelected() {
                    if (callback != null) {
                        return callback.isSelected();
                    }
                    return false;
                }

                @Override
                public boolean isSelectable() {
                    if (callback != null) {
                        return callback.isSelectable();
                    }
                    return false;
                }
            };
            // The wrapper handed to the menu hides the popup first when hideOnSelect is set, then
            // runs the item; the state queries pass straight through.
            VerticalMenuItemCallback menuItemCallback = new VerticalMenuItemCallback() {

                @Override
                public void run(VerticalMenuItem menuItem) {
                    if (getHideOnSelect()) {
                        popupPanel.setVisible(false);
                    }
                    itemCallback.run(menuItem);
                }

                @Override
                public boolean isEnabled() {
                    return itemCallback.isEnabled();
                }

                @Override
                public boolean isVisible() {
                    return itemCallback.isVisible();
                }

                @Override
                public boolean isSelected() {
                    return itemCallback.isSelected();
                }

                @Override
                public boolean isSelectable() {
                    return itemCallback.isSelectable();
                }
            };
            // The id is the list position as a string, "0" for the first item; text, tooltip and
            // images come from the ActionItem as they are.
            VerticalMenuItem menuItem = new VerticalMenuItem(Id.fromStringArray(String.valueOf(verticalMenuItems.size())), actionItem.getText(), actionItem.getTooltip(),
                                                             menuItemCallback, actionItem.getImages());
            verticalMenuItems.add(menuItem);
            // Only the first item whose callback reports selected during the build is returned;
            // later selected items are ignored.
            if ((callback != null) && callback.isSelected() && (selectedItem == null)) {
                selectedItem = menuItem;
            }
        }
        // Replaces whatever the menu held before, then lays it out again.
        verticalMenu.clear();
        verticalMenu.setItems(verticalMenuItems);
        verticalMenu.updateLayout();
        return selectedItem;
    }

    @Override
    protected GuiSize computeSize(AbstractGuiControl control) {
        int borderWidth = 1;
        control.setBorder2(borderWidth, resolveDefaultColor(DesignColor.responsivePopupBorder));
        // Sets a border of width 1 in the popup border colour; the returned size is 2 by 1 when
        // there are items and 2 by 2 when the list is empty.
        return new GuiSize(2 * borderWidth, items.isEmpty() ? 2 * borderWidth : borderWidth);
    }

    private void restoreSelection(VerticalMenuItem selectedItem) {
        if (verticalMenu != null) {
            // The selection is made with the menu's events switched off; the finally block turns
            // them back on even if selectItem throws.
            verticalMenu.deactivateEvents();
            try {
                verticalMenu.selectItem(selectedItem);
            } finally {
                verticalMenu.activateEvents();
            }
        }
    }

    // Scans the built menu, skipping items without a callback, and selects again and returns the
    // first one reporting selected; returns null when none does or before show.
    public VerticalMenuItem findSelectedItem() {
        if (verticalMenu != null) {
            List<VerticalMenuItem> menuItems = (List)verticalMenu.getItems();
            for (VerticalMenuItem menuItem : menuItems) {
                if (menuItem.getItemCallback() == null) {
                    continue;
                }
                if (menuItem.getItemCallback().isSelected()) {
                    restoreSelection(menuItem);
                    return menuItem;
                }
            }
        }
        return null;
    }

    public void refreshSize() {
        if (verticalMenu != null) {
            verticalMenu.refreshSize();
            Bounds bounds = computeBounds(popupContent, styles, widthMode, heightMode);
            // Height is the smaller of the bounds height and the content height plus twice the
            // non-negative border: content 90 with border 1 gives 92, capped to 80 by a bounds
            // height of 80. The width is not changed here.
            popupPanel.setHeight(Math.min(bounds.getHeight(), verticalMenu.getContentSize().getHeight() + (2 * Math.max(0, verticalMenu.getBorderWidth()))));
            hoverWindow.setLocation(bounds.getX(), bounds.getY());
        }
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public void setItemHeight(int itemHeight) {
        // Also passed on at once when the menu already exists.
        this.itemHeight = itemHeight;
        if (verticalMenu != null) {
            verticalMenu.setItemHeight(itemHeight);
        }
    }

    public boolean getHideOnSelect() {
        return hideOnSelect;
    }

    public void setHideOnSelect(boolean hideOnSelect) {
        this.hideOnSelect = hideOnSelect;
    }

    public boolean getItemsFillWidth() {
        return itemsFillWidth;
    }

    public void setItemsFillWidth(boolean itemsFillWidth) {
        this.itemsFillWidth = itemsFillWidth;
        if (verticalMenu != null) {
            verticalMenu.setItemsFillWidth(itemsFillWidth);
        }
    }

    public boolean getSelectOnOpen() {
        return selectOnOpen;
    }

    public void setSelectOnOpen(boolean selectOnOpen) {
        // Setting the same value again does nothing; switching it on marks the currently selected
        // item of a built menu right away.
        if (this.selectOnOpen == selectOnOpen) {
            return;
        }
        this.selectOnOpen = selectOnOpen;
        if (selectOnOpen) {
            findSelectedItem();
        }
    }

    public boolean getShowIcons() {
        return showIcons;
    }

    public void setShowIcons(boolean showIconOnTheLeft) {
        // The flag is stored and, if the menu exists, passed on to it at once.
        this.showIcons = showIconOnTheLeft;
        if (verticalMenu != null) {
            verticalMenu.setShowIcons(showIconOnTheLeft);
        }
    }
}
