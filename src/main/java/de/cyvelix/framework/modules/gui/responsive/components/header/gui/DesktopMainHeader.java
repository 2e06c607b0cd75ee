/*
 * Builds the desktop main header: a grid-bag panel whose row 2 holds, from left to right, the
 * logo, the main-menu toolbar, a content panel, the system-menu toolbar and a hamburger popup,
 * with an optional menu bar and separator in rows 0 and 1 and a title label with a padding panel
 * along the bottom edge. Resize events on the header panel drive applyLogoForWidth, which picks
 * the logo and then redoes layoutContent, so a menu bar given to setContent only appears after the
 * next resize. Menu items added here go both into a toolbar and into the inherited actionItems
 * list, which is what the inherited key lookups search.
 */
package de.cyvelix.framework.modules.gui.responsive.components.header.gui;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.misc.font.UiDefaults;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.menu.MenuBar;
import de.cyvelix.framework.modules.gui.controls.misc.Bounds;
import de.cyvelix.framework.modules.gui.controls.misc.DWOrientation;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.Constraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemEntry;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemList;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChange;
import de.cyvelix.framework.modules.gui.responsive.base.misc.UsageType;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupStyle;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.header.core.AbstractMainHeader;
import de.cyvelix.framework.modules.gui.responsive.components.hamburger.HamburgerPopup;
import de.cyvelix.framework.modules.gui.responsive.components.hamburger.HamburgerStyle;
import de.cyvelix.framework.modules.gui.responsive.components.hamburger.RHamburgerButton;
import de.cyvelix.framework.modules.gui.responsive.components.navigationmenu.NavigationMenu;
import de.cyvelix.framework.modules.gui.responsive.components.toolbar.gui.RToolbar;

import java.util.EnumMap;
import java.util.EnumSet;

/**
 * Desktop variant of the main header.
 */
public class DesktopMainHeader extends AbstractMainHeader {

    private MenuBar content;
    private GuiSeparator separator;
    private GuiImage logoImage;
    private RToolbar mainToolbar;
    private GuiPanel contentPanel;
    private RToolbar functionToolbar;
    private GuiPanel headerPanel;
    private HamburgerPopup hamburger;
    private GuiPanel paddingPanel;
    private GuiLabel titleLabel;
    /**
     * Passed to both toolbars as their scrollable-buttons flag, both when items are added and in
     * setShrinkEnabled.
     */
    private boolean shrinkEnabled = true;
    /**
     * Whether layoutContent puts the separator line below the content row.
     */
    private boolean showDividers = true;
    /**
     * Starts as a private empty map but is replaced by whatever map setSpacings receives, so
     * setSpacing then writes into the caller's map.
     */
    private EnumMap<ResponsiveMainHeader.HeaderSpacingVariants, Integer> spacingValues;
    private EnumMap<ResponsiveMainHeader.HeaderButtonActionColors, DesignColor> buttonColors;

    /**
     * Null until the first resize, so the first call to applyLogoForWidth always assigns an image.
     */
    private CurrentLogo currentLogo;
    private enum CurrentLogo {
        TABLET_LOGO, DESKTOP_LOGO;
    }

    public DesktopMainHeader() {
        initialize();
    }

    private void initialize() {
        spacingValues = new EnumMap<>(ResponsiveMainHeader.HeaderSpacingVariants.class);
        buttonColors = new EnumMap<>(ResponsiveMainHeader.HeaderButtonActionColors.class);

        setLayout(new LayoutBorder());

        // Columns 0 to 4 of row 2 hold the fixed controls; rows 0 and 1 are left free for the menu
        // bar and separator placed by layoutContent.
        headerPanel = new GuiPanel(new LayoutGridBag());
        headerPanel.setBackgroundDesignColor(DesignColor.toolbarBackgroundMainToolbar);
        headerPanel.setConstraints(new BorderConstraints("center"));
        // The resize event's "newWidth" attribute decides which logo is shown and triggers a new
        // layout of the menu bar row.
        headerPanel.addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                applyLogoForWidth(event.getIntAttribute("newWidth"));
            }
        });
        addChild(headerPanel);

        GridBagConstraintsData logoConstraints = new GridBagConstraintsData(0, 2, 1, 1, 0, 0, "w", "n", 0, 20, 0, 0);
        logoImage = new GuiImage();
        // Stays hidden until applyLogoForWidth finds a non-null logo for the current width.
        logoImage.setVisible(false);
        logoImage.setConstraints(logoConstraints);
        headerPanel.addChild(logoImage);

        // This is the only row-2 control built with a nonzero sixth argument, the one that grows
        // with the header's width.
        GridBagConstraintsData mainMenuConstraints = new GridBagConstraintsData(1, 2, 1, 1, 1, 0, "w", "h", 0, 20, 0, 0);
        mainToolbar = new RToolbar(true, RToolbar.DIMINISH_MODE.MORE_BUTTON, UsageType.MAIN_MENU, "west");
        mainToolbar.setShowing(true);
        mainToolbar.setVisible(false);
        mainToolbar.setConstraints(mainMenuConstraints);
        headerPanel.addChild(mainToolbar);

        // Its last inset is the application spacing, which separates it from the system toolbar on
        // its right.
        GridBagConstraintsData contentConstraints = new GridBagConstraintsData(2, 2, 1, 1, 0, 0, "e", "n", 0, 0, 0, AppContext.getInstance().getSpacing());
        contentPanel = new GuiPanel();
        contentPanel.setConstraints(contentConstraints);
        headerPanel.addChild(contentPanel);

        GridBagConstraintsData functionMenuConstraints = new GridBagConstraintsData(3, 2, 1, 1, 0, 0, "e", "n", 0, 0, 0, 0);
        functionToolbar = new RToolbar(true, RToolbar.DIMINISH_MODE.NONE, UsageType.SYSTEM_MENU, "east");
        functionToolbar.setShowing(true);
        functionToolbar.setVisible(false);
        functionToolbar.setConstraints(functionMenuConstraints);
        headerPanel.addChild(functionToolbar);

        GridBagConstraintsData hamburgerConstraints = new GridBagConstraintsData(4, 2, 1, 1, 0, 0, "e", "n", 0, 0, 0, 0);
        // Created hidden and never made visible here; when it is visible, layoutContent widens the
        // content row by one column.
        hamburger = new HamburgerPopup(HamburgerStyle.SMALL, RHamburgerButton.Lighting.DARK,
                EnumSet.of(PopupStyle.RIGHT_ALIGN, PopupStyle.IGNORE_SELECTION_COLOR));
        hamburger.setShowing(true);
        hamburger.setVisible(false);
        hamburger.setUsageType(UsageType.SYSTEM_MENU);
        hamburger.setConstraints(hamburgerConstraints);
        headerPanel.addChild(hamburger);

        // Title label with a padding panel below it, placed below the header panel.
        GuiPanel titlePanel = new GuiPanel(new LayoutBorder());
        titleLabel = new GuiLabel();
        titleLabel.setVisible(false);
        titleLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.CENTER);
        // resolveDefaultColor turns the design color into a concrete color; the padding panel
        // below uses the same background so both look like one band.
        titleLabel.setBackgroundColor(resolveDefaultColor(DesignColor.headerMainDesktopTitleBackground));
        titleLabel.setForegroundColor(resolveDefaultColor(DesignColor.headerMainDesktopTitleForeground));
        titleLabel.setFontSize(UiDefaults.getInstance().getSize());
        titleLabel.setOverflowHidden(true);
        titlePanel.addChildBorderCenter(titleLabel);
        paddingPanel = new GuiPanel();
        paddingPanel.setBackgroundColor(resolveDefaultColor(DesignColor.headerMainDesktopTitleBackground));
        // Two pixels by default; setPaddingWidth changes this height.
        paddingPanel.setMinimumHeight(2);
        titlePanel.addChildBorderSouth(paddingPanel);
        addChildBorderSouth(titlePanel);
    }

    /**
     * Sets the content shown at the top of the header.
     *
     * @param content
     */
    public void setContent(MenuBar content) {
        // Only stores the bar; it is placed by layoutContent on the next resize.
        this.content = content;
    }

    /**
     * Removing the bar and the old separator before adding them again keeps repeated resizes from
     * adding duplicates.
     */
    private void layoutContent() {
        if (content != null) {
            headerPanel.removeChild(content);
            headerPanel.removeChild(separator);

            AppContext appContext = AppContext.getInstance();
            int headerPadding = appContext.getSpacing();

            // Caps the menu bar at 30 pixels of height.
            content.setMaximumHeight(30);

            // content and separator span all visible columns of the row below them
            int columnCount = 3;
            // The three always-present columns are 1 to 3; a visible logo extends the span left to
            // column 0 and a visible hamburger adds column 4. Example: logo shown and hamburger
            // hidden gives firstColumn 0 and columnCount 4.
            int firstColumn = 1;
            if (logoImage.isVisible()) {
                columnCount++;
                firstColumn = 0;
            }
            if (hamburger.isVisible()) {
                columnCount++;
            }

            headerPanel.addChildGridBag(content,
                    firstColumn, 0, columnCount, 1, 0, 0, "w", "h", 0, 0, 0, 0);

            // A new separator is made on each layout, and it takes the current showDividers flag
            // so a setShowDividers call made before the first layout still applies.
            separator = new GuiSeparator(DWOrientation.HORIZONTAL);
            separator.setMaximumHeight(2);
            separator.setVisible(showDividers);
            headerPanel.addChildGridBag(separator,
                    firstColumn, 1, columnCount, 1, 0, 0, "w", "h", 0, 0, appContext.getSpacing() - headerPadding, 0);
            headerPanel.setPaddingAll(headerPadding);
        }
    }

    // Shows the desktop logo above a width of 1000, the tablet logo otherwise.
    private void applyLogoForWidth(int width) {
        // Example: a width of 1000 selects the tablet logo and 1001 selects the desktop logo.
        final int currentWidth = width;
        CurrentLogo newCurrentLogo;

        if (currentWidth > 1000) {
            newCurrentLogo = CurrentLogo.DESKTOP_LOGO;
        } else {
            newCurrentLogo = CurrentLogo.TABLET_LOGO;
        }

        // The image is swapped only when the band changes; a missing logo for the chosen band
        // hides the image.
        if (newCurrentLogo != currentLogo) {
            this.currentLogo = newCurrentLogo;

            if (newCurrentLogo == CurrentLogo.DESKTOP_LOGO) {
                logoImage.setImage(desktopLogo);
                logoImage.setVisible(desktopLogo != null);
            }

            if (newCurrentLogo == CurrentLogo.TABLET_LOGO) {
                logoImage.setImage(tabletLogo);
                logoImage.setVisible(tabletLogo != null);
            }
        }
        // Runs on every resize, even without a logo change, because logo visibility decides the
        // column span of the menu bar row.
        layoutContent();
    }

    /**
     * Sets the desired padding for the dynamic title label.
     *
     * @param width
     */
    public void setPaddingWidth(int width) {
        paddingPanel.setMinimumHeight(width);
    }

    @Override
    public void clearItems() {
        // The base call empties the inherited key list and the main menu list; the system toolbar
        // keeps its items.
        super.clearItems();
        mainToolbar.setActionItems(mainMenu);
        // The main toolbar is hidden when there is no main menu list.
        mainToolbar.setVisible(mainMenu != null);
    }

    @Override
    public void addMainMenuItem(NavigationMenu menuItem) {
        ActionItem item = menuItem.getActionItem();
        ActionItemEntry actionItemEntry = new ActionItemEntry(item);
        // The display alias joins the item's alias with the toolbar's item count before the add.
        // Example: alias "home" added when the toolbar holds 2 items becomes "home_2". The two
        // toolbars count separately, so the same display alias can occur once in each.
        actionItemEntry.setDisplayAlias(item.getAlias() + "_" + mainToolbar.getActionItemCount());
        actionItems.add(actionItemEntry);

        mainToolbar.addActionItem(item);
        mainToolbar.setButtonsScrollable(shrinkEnabled);
        mainToolbar.getToolbarButton(item).refresh();
        // After adding, the new button and the whole toolbar are refreshed and the toolbar is made
        // visible.
        mainToolbar.onStateChanged(EnumSet.of(StateChange.STATE_CHANGED));
        mainToolbar.refresh();
        mainToolbar.setVisible(true);
    }

    @Override
    public void addSystemMenuItem(ActionItem actionItem) {
        ActionItemEntry actionItemEntry = new ActionItemEntry(actionItem);
        // Builds the display alias from the system toolbar's own item count, as addMainMenuItem
        // does for the main toolbar.
        actionItemEntry.setDisplayAlias(actionItem.getAlias() + "_" + functionToolbar.getActionItemCount());
        actionItems.add(actionItemEntry);

        functionToolbar.addActionItem(actionItem);
        functionToolbar.setButtonsScrollable(shrinkEnabled);
        functionToolbar.getToolbarButton(actionItem).refresh();
        functionToolbar.onStateChanged(EnumSet.of(StateChange.STATE_CHANGED));
        functionToolbar.refresh();
        functionToolbar.setVisible(true);
    }

    @Override
    public void setSystemMenu(ActionItemList systemMenu) {
        super.setSystemMenu(systemMenu);
        // Replaces the system toolbar's items with the given list and hides the toolbar when the
        // list is null.
        functionToolbar.setActionItems(systemMenu);
        functionToolbar.setVisible(systemMenu != null);
    }

    @Override
    public void setSpacings(EnumMap<ResponsiveMainHeader.HeaderSpacingVariants, Integer> spacingValues) {
        // Keeps the given map itself, with no copy and without applying any value; setSpacing
        // applies one variant at a time.
        this.spacingValues = spacingValues;
    }

    @Override
    public void setButtonColors(EnumMap<ResponsiveMainHeader.HeaderButtonActionColors, DesignColor> buttonColors) {
        // Keeps the given map itself without applying it; setButtonColor or applyButtonColors push
        // colors to the toolbars.
        this.buttonColors = buttonColors;
    }

    public void setSpacing(ResponsiveMainHeader.HeaderSpacingVariants spacingVariant, Integer value) {
        spacingValues.put(spacingVariant, value);
        applySpacing(spacingVariant);
    }

    private void applySpacing(ResponsiveMainHeader.HeaderSpacingVariants variant) {
        // NONE has no case, so it is stored but changes nothing.
        switch (variant) {
            case MAIN_TOOLBAR:
                mainToolbar.setButtonSpacing(getSpacing(variant));
                break;
            case FUNCTION_TOOLBAR:
                functionToolbar.setButtonSpacing(getSpacing(variant));
                break;
            case HEADER_PADDING:
                headerPanel.setPaddingAll(getSpacing(variant));
                break;
        }
    }

    public int getSpacing(ResponsiveMainHeader.HeaderSpacingVariants variant) {
        // Unboxes the stored value, so asking for a variant that was never put throws
        // NullPointerException.
        return spacingValues.get(variant);
    }

    public void setShrinkEnabled(boolean shrinkEnabled) {
        this.shrinkEnabled = shrinkEnabled;
        // Applied at once to both toolbars and remembered for items added later.
        mainToolbar.setButtonsScrollable(this.shrinkEnabled);
        functionToolbar.setButtonsScrollable(this.shrinkEnabled);
    }

    public void setButtonColor(ResponsiveMainHeader.HeaderButtonActionColors buttonAction, DesignColor color) {
        buttonColors.put(buttonAction, color);
        applyButtonColors(buttonAction);
    }

    /**
     * Updates the colors of all buttons for a single action.
     *
     * @param action
     */
    public void applyButtonColors(ResponsiveMainHeader.HeaderButtonActionColors action) {
        // Both toolbars get the same color for the action; an unset action passes null on.
        mainToolbar.setHeaderColor(action, buttonColors.get(action));
        functionToolbar.setHeaderColor(action, buttonColors.get(action));
    }

    /**
     * Blendet die Trennlinie unter der Inhaltszeile ein oder aus.
     */
    public void setShowDividers(boolean showDividers) {
        this.showDividers = showDividers;
        // The separator exists only after the first layoutContent; before that only the flag is
        // stored.
        if (separator != null) {
            separator.setVisible(showDividers);
        }
    }

    /**
     * Setzt den Abstand zwischen den Buttons beider Toolbars.
     */
    public void setButtonGap(int gap) {
        // Writes straight to both toolbars without touching spacingValues, so a later setSpacing
        // for a toolbar overrides it.
        mainToolbar.setButtonSpacing(gap);
        functionToolbar.setButtonSpacing(gap);
    }

    public GuiPanel getContentPanel() {
        return contentPanel;
    }

    public GuiPanel getPaddingPanel() {
        return paddingPanel;
    }

    @Override
    public Bounds findControl(String control) {
        // Searches the main toolbar first and falls back to the system toolbar when it returns
        // null.
        Bounds ret = mainToolbar.getBounds(control);
        if (ret == null) {
            ret = functionToolbar.getBounds(control);
        }
        return ret;
    }

    /**
     * Replaces the content panel with the given panel, keeping the constraints of the old one.
     */
    public void setContentPanel(GuiPanel contentPanel) {
        // A null panel is ignored; otherwise the new panel takes over the old panel's constraints
        // and so lands in the same grid cell.
        if (contentPanel != null) {
            Constraints contentPanelConstraints = this.contentPanel.getEffectiveConstraints();
            this.contentPanel.removeFromParent();
            contentPanel.setConstraints(contentPanelConstraints);
            this.contentPanel = contentPanel;
            headerPanel.addChild(this.contentPanel);
        }
    }
}
