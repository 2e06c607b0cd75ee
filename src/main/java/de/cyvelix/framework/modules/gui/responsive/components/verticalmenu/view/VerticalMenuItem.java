/*
 * Draws one MenuItem as a row of an ItemList. The row is a clickable panel with a label and an
 * optional image on top, and a one-pixel divider panel below it. bindItem attaches the item,
 * registers the click listeners again because their options depend on the item's action, then sets
 * visibility, selection colors and enabled state. A click either moves the list's selection to
 * this item or runs the action directly, depending on clickEnabled. The hover listeners swap
 * colors and image styles based on isSelected, which combines the action's checked state with the
 * list's selected item.
 */
package de.cyvelix.framework.modules.gui.responsive.components.verticalmenu.view;

import de.cyvelix.framework.modules.config.defaultconfig.mainmenu.FontSetting;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.design.Design;
import de.cyvelix.framework.modules.gui.design.DesignCategory;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventListenerOptions;
import de.cyvelix.framework.modules.gui.layout.LayoutAbsolute;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.responsive.base.ItemView;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveItem;
import de.cyvelix.framework.modules.gui.responsive.components.verticalmenu.model.MenuItem;

import java.util.EnumSet;

public class VerticalMenuItem extends ItemView {

    /**
     * Null until bindItem; the isItem and isModelSelected checks then all return false.
     */
    private MenuItem item;
    private ItemList itemList;

    private GuiPanel panel;
    private GuiLabel label;
    private GuiImage image;
    private GuiPanel highlightPanel = null;
    private GuiPanel borderPanel;

    /**
     * Row height in pixels: the content panel takes itemSize - 1 and the divider takes 1, so 30
     * splits into 29 + 1.
     */
    private int itemSize;
    /**
     * True makes a click change the list selection; false makes it run the action's onClick
     * directly.
     */
    private boolean clickEnabled = true;
    /**
     * When false, a selected row is drawn with the normal colors instead of the selected ones.
     */
    private boolean hoverHighlight = true;


    /**
     * @param itemList Objekt, in dem das Menu enthalten ist
     */
    public VerticalMenuItem(ItemList itemList) {
        this(itemList, -1);
    }

    /**
     * @param itemList Objekt, in dem das Menu enthalten ist
     */
    public VerticalMenuItem(ItemList itemList, int itemSize) {
        // A negative size falls back to the row height from the AppContext. The one-argument
        // constructor always passes -1.
        if (itemSize < 0) {
            itemSize = AppContext.getInstance().getRowHeight();
        }
        this.itemSize = itemSize;
        setLayout(new LayoutBorder());

        this.itemList = itemList;

        panel = new GuiPanel(new LayoutAbsolute());
        panel.setCursor2(DWCursor.Hand);
        // Minimum and maximum are equal, which keeps the content panel at exactly itemSize - 1.
        panel.setMinimumHeight(itemSize - 1);
        panel.setMaximumHeight(itemSize - 1);

        label = new GuiLabel();
        label.setOverflowHidden(true);
        label.setCursor2(DWCursor.Hand);
        // Font settings apply only when the design has an entry for the vertical menu category;
        // otherwise the label keeps its defaults.
        FontSetting fontSetting = Design.getCurrent().getCategoryDesigns().get(DesignCategory.VERTICALMENU);
        if (fontSetting != null) {
            label.setFontName(fontSetting.getWebName());
            label.setFontStyle(fontSetting.getStyle());
            label.setFontSize(fontSetting.getSize());
        }
        // Centers the label text vertically; itemSize 30 and font size 12 give ceil(14.5 - 8) = 7.
        int top = (int)Math.ceil((itemSize - 1) / 2.0 - (label.getFontSize() / 1.5));
        panel.addWithConstraints(label, AppContext.getInstance().getGridUnit(), top, -1, -1, 0, 0);
        // No item is bound yet at this point, so the click listener uses the asynchronous options
        // until bindItem registers it again.
        registerClickListeners();
        registerHoverListeners();

        addNorth(panel);

        borderPanel = new GuiPanel();
        borderPanel.setMinimumHeight(1);
        addSouth(borderPanel);
    }

    /**
     * Images the first time an item has one: the panel is cleared and rebuilt with image then
     * label. Later calls only swap the image resource, and an item without an image removes an
     * existing one.
     */
    public void applySelectedState(boolean selected) {
        if (item.getImage() != null) {
            // The second image style marks the selected state and the first the normal one; the
            // hover listener uses the third.
            ImageResource2 imageResource = selected ? item.getImage().getSecondStyle() : item.getImage().getFirstStyle();
            if (image == null) {
                image = new GuiImage(imageResource);
                panel.removeAllChildren();
                layoutImage(panel);
                layoutLabel(panel);
            }
            else {
                image.setImage(imageResource);
            }
            image.setName("itemImage_" + (selected ? "selected_" : "") + item.getTitle());
        }
        else if (image != null) {
            image.removeFromParent();
            image = null;
        }

        label.setText(item.getTitle());
        label.setTooltip(item.getTooltip());

        // A selected row uses the selected colors only while hoverHighlight is on; otherwise it
        // looks like a normal enabled row. The divider color is the same in every case.
        if (selected) {
            if (getHoverHighlight()) {
                panel.setBackgroundColor(resolveColor(DesignColor.verticalMenuItemBackgroundSelected));
                label.setForegroundColor(resolveColor(DesignColor.verticalMenuItemForegroundSelected));
                borderPanel.setBackgroundColor(resolveColor(DesignColor.verticalMenuItemDivider));
            }
            else {
                panel.setBackgroundColor(resolveColor(DesignColor.verticalMenuItemBackground));
                label.setForegroundColor(resolveColor(DesignColor.verticalMenuItemForeground));
                borderPanel.setBackgroundColor(resolveColor(DesignColor.verticalMenuItemDivider));
            }
        }
        else {
            // Unselected rows show disabled colors when the action reports isEnabled false.
            if (isItemEnabled()) {
                panel.setBackgroundColor(resolveColor(DesignColor.verticalMenuItemBackground));
                label.setForegroundColor(resolveColor(DesignColor.verticalMenuItemForeground));
            }
            else {
                panel.setBackgroundColor(resolveColor(DesignColor.verticalMenuItemBackgroundDisabled));
                label.setForegroundColor(resolveColor(DesignColor.verticalMenuItemForegroundDisabled));
            }
            borderPanel.setBackgroundColor(resolveColor(DesignColor.verticalMenuItemDivider));
            if (highlightPanel != null) {
                highlightPanel.removeFromParent();
                highlightPanel = null;
            }
        }
    }

    /**
     * Needs image to be set, since the label starts after the image width plus a double grid unit
     * gap.
     */
    private void layoutLabel(GuiPanel target) {
        // The label starts after the image width plus a gap of the double grid unit.
        int top = (int)Math.ceil((itemSize - 1) / 2.0 - (label.getFontSize() / 1.5));
        target.addWithConstraints(label, image.getLayoutWidth() + AppContext.getInstance().getDoubleGridUnit(), top, -1, -1, 0, 0);
    }

    private void layoutImage(GuiPanel target) {
        // Centers the image vertically; itemSize 30 and image height 20 give ceil(14.5 - 10) = 5.
        int top = (int)Math.ceil((itemSize - 1) / 2.0 - (image.getLayoutHeight() / 2.0));
        target.addWithConstraints(image, AppContext.getInstance().getGridUnit(), top, -1, -1, 0, 0);
    }

    private void registerClickListeners() {
        // Old handlers are removed first because this runs in the constructor and again on every
        // bindItem, and would otherwise stack duplicate click handlers.
        panel.removeEventListeners("mouseClickedEvent");
        panel.removeEventListeners("mouseDoubleClickedEvent");

        // Asynchronous by default; actions that support double clicks switch the click listener to
        // NO_OPTIONS.
        EnumSet options = EventListenerOptions.ASYNCHRONOUS;
        if ((item != null) && (item.getAction() != null)) {
            if (item.getAction().isDoubleClickable()) {
                options = EventListenerOptions.NO_OPTIONS;
            }
        }

        panel.addEventListener(new BaseEventListener("mouseClickedEvent", options) {
            @Override
            public void handleEvent(ControlEvent event) {
                // With clicks enabled, a different selected item is deselected before this one is
                // selected. If this item is already selected nothing changes, and with no
                // selection this item is just selected.
                if (getClickEnabled()) {
                    MenuItem menuItem = itemList.getSelectedItem();
                    if (menuItem != null) {
                        if (menuItem != item) {
                            itemList.applySelection(menuItem, false, true);
                            itemList.applySelection(item, true, true);
                        }
                    }
                    else {
                        itemList.applySelection(item, true, true);
                    }
                }
                else {
                    // With clicks disabled, the action runs only while the list's events are
                    // active. The row is then redrawn because the action's checked or enabled
                    // state may have changed.
                    if ((item.getAction() != null) && (itemList.isEventsActive())) {
                        item.getAction().onClick(item);
                        applySelectedState(isSelected());
                    }
                }
            }
        });

        // Registered with default options, unlike the click listener.
        panel.addEventListener(new BaseEventListener("mouseDoubleClickedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                if ((item != null) && (item.getAction() != null)) {
                    item.getAction().onDoubleClick(item);
                }
            }
        });
    }

    private void registerHoverListeners() {
        panel.addEventListener(new BaseEventListener("mouseEnteredEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Selected rows keep their selected colors while hovered if hoverHighlight is on;
                // every other row, including selected rows without the highlight, gets the hover
                // colors.
                if (isSelected() && getHoverHighlight()) {
                    panel.setBackgroundColor(resolveColor(DesignColor.verticalMenuItemBackgroundSelected));
                    label.setForegroundColor(resolveColor(DesignColor.verticalMenuItemForegroundSelected));
                }
                else {
                    panel.setBackgroundColor(resolveColor(DesignColor.verticalMenuItemBackgroundHover));
                    label.setForegroundColor(resolveColor(DesignColor.verticalMenuItemForegroundHover));
                }
                if ((image != null) && (item.getImage() != null)) {
                    // Selected rows show the second image style on hover, others the third.
                    ImageResource2 imageResource = isSelected() ? item.getImage().getSecondStyle() : item.getImage().getThirdStyle();
                    image.setImage(imageResource);
                    image.setName("itemImage_" + (isSelected() ? "selected_" : "hover_") + item.getTitle());
                }
            }
        });

        panel.addEventListener(new BaseEventListener("mouseExitedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Restores the colors that applySelectedState uses for enabled rows.
                if (isSelected() && getHoverHighlight()) {
                    panel.setBackgroundColor(resolveColor(DesignColor.verticalMenuItemBackgroundSelected));
                    label.setForegroundColor(resolveColor(DesignColor.verticalMenuItemForegroundSelected));
                }
                else {
                    panel.setBackgroundColor(resolveColor(DesignColor.verticalMenuItemBackground));
                    label.setForegroundColor(resolveColor(DesignColor.verticalMenuItemForeground));
                }
                if ((image != null) && (item.getImage() != null)) {
                    ImageResource2 imageResource = isSelected() ? item.getImage().getSecondStyle() : item.getImage().getFirstStyle();
                    image.setImage(imageResource);
                    image.setName("itemImage_" + (isSelected() ? "selected_" : "") + item.getTitle());
                }
            }
        });
    }

    @Override
    public void bindItem(ResponsiveItem responsiveItem) {
        // The item must be set before registerClickListeners, since the listener options depend on
        // its action.
        item = (MenuItem)responsiveItem;
        registerClickListeners();
        setVisible(isItemVisible());
        applySelectedState(isSelected());
        setEnabled(isItemEnabled());
    }

    @Override
    public int getMeasuredHeight() {
        return itemSize;
    }

    @Override
    public int getItemHeight() {
        // Fixed to 1, independent of itemSize.
        return 1;
    }

    public boolean isItemVisible() {
        return ((item != null) && item.isVisible());
    }

    public boolean isItemEnabled() {
        // An unbound view is never enabled; a bound item is enabled without an action or when its
        // action reports isEnabled true.
        return ((item != null) && ((item.getAction() == null) || item.getAction().isEnabled()));
    }

    public boolean isModelSelected() {
        return (item != null) && (item.getAction() != null) && item.getAction().isChecked();
    }

    public boolean isSelected() {
        // The null check keeps an unbound view from counting as selected when the list also has no
        // selection, since null == null would be true.
        return isModelSelected() || ((itemList.getSelectedItem() != null) && (itemList.getSelectedItem() == item));
    }

    public boolean getClickEnabled() {
        return clickEnabled;
    }

    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    public boolean getHoverHighlight() {
        return hoverHighlight;
    }

    public void setHoverHighlight(boolean hoverHighlight) {
        this.hoverHighlight = hoverHighlight;
    }
}
