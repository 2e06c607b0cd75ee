/*
 * Shows the main menu as a full-size popup: a vertical toolbar of icon-only buttons on the west
 * and the content of the selected NavigationMenu in the centre, under a top panel. show ignores
 * its style and size arguments and rebuilds the toolbar from the menuItems list it was given. It
 * first works out which entry is selected, then wraps each entry's ActionItem in an adapter. The
 * adapters keep selection inside the popup: a click swaps the centre content (or closes the popup
 * when the entry has none), runs the original callback and marks that entry selected.
 */
package de.cyvelix.framework.modules.gui.responsive.components.header.gui;

import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.misc.Bounds;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.Styles;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCallback;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemList;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChange;
import de.cyvelix.framework.modules.gui.responsive.base.misc.UsageType;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupHeightMode;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupStyle;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupWidthMode;
import de.cyvelix.framework.modules.gui.responsive.base.popup.window.AbstractPopupWindow;
import de.cyvelix.framework.modules.gui.responsive.components.navigationmenu.NavigationMenu;
import de.cyvelix.framework.modules.gui.responsive.components.toolbar.gui.RToolbar;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.event.ControlEvent;

import java.util.EnumSet;
import java.util.List;

public class HeaderMenuPopup extends AbstractPopupWindow {
    /**
     * Set from the entries' own callbacks when show runs, afterwards only by the adapters'
     * execute; adapters report themselves selected by identity with it.
     */
    protected ActionItem selectedAction;
    /**
     * Kept between show calls, so if no entry is selected on a later show the previous content is
     * reused.
     */
    private AbstractGuiControl currentContent;
    /**
     * Same list object as the header's, so entries added there after construction appear on the
     * next show.
     */
    protected List<NavigationMenu> menuItems;
    private RToolbar toolbar;
    private GuiPanel contentPanel;

    public HeaderMenuPopup(List<NavigationMenu> menuItems) {
        this.contentPanel = new GuiPanel(new LayoutBorder());
        this.menuItems = menuItems;
    }

    @Override
    protected int getPopupOffset() {
        // No extra offset is applied when the popup is positioned.
        return 0;
    }

    @Override
    public void close() {
        // Closing only hides popupPanel, without calling the superclass close.
        popupPanel.setVisible(false);
    }

    // The passed styles and modes are ignored: this popup always uses the default styles at full size
    @Override
    public void show(Bounds boundsOfParent, EnumSet<PopupStyle> popupstyles, PopupWidthMode widthModeVertical, PopupHeightMode heightModeHorizontal) {
        setUsageType(UsageType.MAIN_MENU);
        // popupPanel must be initialised before anything is added to it below.
        initPopupPanel();
        GuiPanel panel = new GuiPanel();
        panel.setLayout(new LayoutBorder());
        GuiPanel top = createTopPanel();
        this.toolbar = new RToolbar(false, RToolbar.DIMINISH_MODE.MORE_BUTTON, UsageType.MAIN_MENU, "west", 65, 65);
        this.toolbar.setBackgroundDesignColor(DesignColor.toolbarBackgroundMainToolbar);
        toolbar.setHeaderColor(ResponsiveMainHeader.HeaderButtonActionColors.BUTTON_SELECTED_COLOR, DesignColor.transparent);
        toolbar.setHeaderColor(ResponsiveMainHeader.HeaderButtonActionColors.BUTTON_DISABLED_COLOR, DesignColor.transparent);
        toolbar.setHeaderColor(ResponsiveMainHeader.HeaderButtonActionColors.BUTTON_HOVER_COLOR, DesignColor.transparent);
        toolbar.setHeaderColor(ResponsiveMainHeader.HeaderButtonActionColors.BUTTON_SELECTED_TEXT_COLOR, DesignColor.toolbarForegroundSelectedMainToolbar);
        toolbar.setHeaderColor(ResponsiveMainHeader.HeaderButtonActionColors.BUTTON_DISABLED_TEXT_COLOR, DesignColor.toolbarForegroundDisabled);
        toolbar.setHeaderColor(ResponsiveMainHeader.HeaderButtonActionColors.BUTTON_HOVER_TEXT_COLOR, DesignColor.toolbarForegroundHover);
        toolbar.setHeaderColor(ResponsiveMainHeader.HeaderButtonActionColors.BUTTON_TEXT_COLOR, DesignColor.toolbarForeground);
        toolbar.setHeaderColor(ResponsiveMainHeader.HeaderButtonActionColors.HEADER_BACKGROUND_COLOR, DesignColor.toolbarBackgroundMainToolbar);
        // Runs before the toolbar is filled, so selectedAction is set when the adapters first
        // report isSelected and currentContent is non-null for the centre slot.
        resolveSelection();
        for (ActionItem action : buildActionList()) {
            toolbar.addActionItem(action).refresh();
        }
        toolbar.onStateChanged(EnumSet.of(StateChange.STATE_CHANGED));
        toolbar.setHeaderMode(true);
        panel.addChildBorderWest(toolbar);
        this.contentPanel.addChildBorderWest(panel);
        this.contentPanel.addChildBorderCenter(this.currentContent);
        this.contentPanel.setShadow(Styles.Shadow.MATERIAL_DESKTOP_DIALOG);
        popupPanel.addNorth(top);
        popupPanel.addChildBorderCenter(this.contentPanel);
        popupPanel.setBackgroundDesignColor(DesignColor.transparent);
        // This changes the caller's Bounds object itself before it is handed to the superclass
        // with full width and height.
        boundsOfParent.setHeight(0);
        super.show(boundsOfParent, PopupStyle.emptyStyles(), PopupWidthMode.FULL, PopupHeightMode.FULL);
    }

    private void resolveSelection() {
        // Every entry is checked, so with several selected the last one sets selectedAction, while
        // content comes from the last selected entry that has content. For example, if A has
        // content and B has none and both are selected, A's content is shown and B is
        // selectedAction.
        for (NavigationMenu menuItem : menuItems) {
            ActionItem item = menuItem.getActionItem();
            if (item.getCallback().isSelected()) {
                AbstractGuiControl menuContent = menuItem.getContent();
                if (menuContent != null) {
                    this.currentContent = menuContent;
                }
                selectedAction = item;
            }
        }
        if (this.currentContent == null) {
            this.currentContent = new GuiPanel();
        }
    }

    private ActionItemList buildActionList() {
        ActionItemList actionItemList = new ActionItemList();
        for (NavigationMenu navigationMenu : menuItems) {
            ActionItem originalItem = navigationMenu.getActionItem();
            // The adapter reuses the original images but returns empty text, so the buttons show
            // icons only; enabled and visible are delegated to the original item.
            ActionItemCallback actionAdapter = new ActionItemCallback(originalItem.getImages()) {
                @Override
                public void execute(ActionContext customEventSender, ControlEvent event) {
                    // Content is read at click time, not when the list was built.
                    if (navigationMenu.getContent() == null) {
                        // No content to show for this entry, so the popup is closed
                        HeaderMenuPopup.this.close();
                    } else {
                        // The old content is detached before the new one is put in the centre
                        // slot.
                        currentContent.removeFromParent();
                        currentContent = navigationMenu.getContent();
                        contentPanel.addChildBorderCenter(currentContent);
                        toolbar.onStateChanged(EnumSet.of(StateChange.STATE_CHANGED));
                    }
                    // Execute handler
                    originalItem.getCallback().execute(customEventSender, event);
                    // Marks this entry selected even when the popup was closed above; the state
                    // change then redraws the highlighted button.
                    selectedAction = originalItem;
                    toolbar.onStateChanged(EnumSet.of(StateChange.STATE_CHANGED));
                }

                @Override
                public boolean isEnabled() {
                    return originalItem.isEnabled();
                }

                @Override
                public boolean isSelected() {
                    // Identity comparison against the popup's own field, so the original
                    // callback's isSelected plays no part after show.
                    return selectedAction == originalItem;
                }

                @Override
                public boolean isVisible() {
                    return originalItem.isVisible();
                }

                @Override
                public String getText() {
                    return "";
                }
            };
            actionItemList.add(new ActionItem(originalItem.getAlias(), actionAdapter));
        }
        return actionItemList;
    }
}
