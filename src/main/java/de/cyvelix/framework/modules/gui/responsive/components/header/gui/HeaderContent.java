/*
 * Builds a one-row grid header: main-menu hamburger, logo, title, a stretching spacer, the system
 * toolbar and a small hamburger, with a thin coloured strip in a second row beneath them. The
 * hamburgers, logo, title and toolbar start hidden, and most of them become visible only once a
 * setter or add method gives them content. Main-menu items go both into the big hamburger and into
 * a list of NavigationMenu entries. When menuOpen is set, opening the hamburger builds a
 * HeaderMenuPopup over that same list instead of the default popup, and keeps a reference to it so
 * closeMenuPopup can hide it.
 */
package de.cyvelix.framework.modules.gui.responsive.components.header.gui;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.misc.Bounds;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.gridbag.Constraints;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemList;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChange;
import de.cyvelix.framework.modules.gui.responsive.base.misc.UsageType;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupStyle;
import de.cyvelix.framework.modules.gui.responsive.base.popup.window.AbstractPopupWindow;
import de.cyvelix.framework.modules.gui.responsive.components.hamburger.HamburgerPopup;
import de.cyvelix.framework.modules.gui.responsive.components.hamburger.HamburgerStyle;
import de.cyvelix.framework.modules.gui.responsive.components.hamburger.RHamburgerButton;
import de.cyvelix.framework.modules.gui.responsive.components.header.core.AbstractMainHeader;
import de.cyvelix.framework.modules.gui.responsive.components.navigationmenu.NavigationMenu;
import de.cyvelix.framework.modules.gui.responsive.components.toolbar.gui.RToolbar;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;

public class HeaderContent extends AbstractMainHeader {

    /**
     * Read when the popup is created, so changing it affects only the next popup, not one already
     * shown.
     */
    private boolean menuOpen; // If set, the big hamburger opens a HeaderMenuPopup
    private GuiImage logoImage;
    private HamburgerPopup bigHamburger;
    private RToolbar systemToolbar;
    private HamburgerPopup smallHamburger;
    private GuiPanel spacerPanel; // Panel, which is grow when needded
    private GuiLabel titleLabel;
    GuiPanel headerBackground;
    /**
     * The same list object is handed to every HeaderMenuPopup, so clearing or adding here is also
     * seen by a popup created earlier.
     */
    private List<NavigationMenu> menuItems = new ArrayList<>(); // We need to hold a reference to our menu items, otherwise we can't handle them in the popupMenu
    /**
     * Stays null until the big hamburger has created a popup while menuOpen was set; only the most
     * recent popup is kept.
     */
    private HeaderMenuPopup menuPopup; // Internal reference, only for handling the visual impact

    public HeaderContent() {
        initComponents();
    }

    private void initComponents() {
        setLayout(new LayoutGridBag());
        setBackgroundDesignColor(DesignColor.toolbarBackgroundMainToolbar);
        // Column 1, row 0: the logo sits right of the big hamburger, which takes column 0.
        GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 0, 0);
        logoImage = new GuiImage();
        logoImage.setVisible(false);
        logoImage.setConstraints(gridBagConstraintsData);
        logoImage.setPaddingRight(AppContext.getInstance().getSpacing());
        addChild(logoImage);
        gridBagConstraintsData = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 6, 0);
        // createPopup checks menuOpen at the moment it is called and returns either the full-size
        // menu popup or the hamburger's default popup.
        bigHamburger = new HamburgerPopup(HamburgerStyle.BIG, RHamburgerButton.Lighting.DARK, PopupStyle.emptyStyles()) {
            @Override
            public AbstractPopupWindow createPopup() {
                if (HeaderContent.this.isMenuOpen()) {
                    HeaderContent.this.menuPopup = new HeaderMenuPopup(HeaderContent.this.menuItems);
                    return HeaderContent.this.menuPopup;
                }
                return super.createPopup();
            }
        };
        bigHamburger.setHeaderMode(true);
        bigHamburger.setVisible(false);
        bigHamburger.setUsageType(UsageType.MAIN_MENU);
        bigHamburger.setConstraints(gridBagConstraintsData);
        addChild(bigHamburger);
        gridBagConstraintsData = new GridBagConstraintsData(2, 0, 1, 1, 0.0, 0.0, "w", "h", 0, 0, 0, 0);
        titleLabel = new GuiLabel();
        titleLabel.setVisible(false);
        titleLabel.setConstraints(gridBagConstraintsData);
        titleLabel.setPaddingLeft(AppContext.getInstance().getSpacing());
        titleLabel.setPaddingRight(AppContext.getInstance().getSpacing());
        titleLabel.setFontSize(AppContext.getInstance().getDoubleGridUnit());
        titleLabel.setOverflowHidden(true);
        addChild(titleLabel);
        // Column 4 puts the system toolbar right of the spacer; its colours are fixed here because
        // setButtonColors ignores its input.
        gridBagConstraintsData = new GridBagConstraintsData(4, 0, 1, 1, 0, 0, "e", "h", 0, 0, 0, 0);
        systemToolbar = new RToolbar(false, RToolbar.DIMINISH_MODE.NONE, UsageType.SYSTEM_MENU, "east");
        systemToolbar.setHeaderColor(ResponsiveMainHeader.HeaderButtonActionColors.BUTTON_SELECTED_COLOR, DesignColor.transparent);
        systemToolbar.setHeaderColor(ResponsiveMainHeader.HeaderButtonActionColors.BUTTON_DISABLED_COLOR, DesignColor.transparent);
        systemToolbar.setHeaderColor(ResponsiveMainHeader.HeaderButtonActionColors.BUTTON_HOVER_COLOR, DesignColor.transparent);
        systemToolbar.setHeaderColor(ResponsiveMainHeader.HeaderButtonActionColors.BUTTON_SELECTED_TEXT_COLOR, DesignColor.toolbarForegroundSelectedMainToolbar);
        systemToolbar.setHeaderColor(ResponsiveMainHeader.HeaderButtonActionColors.BUTTON_DISABLED_TEXT_COLOR, DesignColor.toolbarForegroundDisabled);
        systemToolbar.setHeaderColor(ResponsiveMainHeader.HeaderButtonActionColors.BUTTON_HOVER_TEXT_COLOR, DesignColor.toolbarForegroundHover);
        systemToolbar.setHeaderColor(ResponsiveMainHeader.HeaderButtonActionColors.BUTTON_TEXT_COLOR, DesignColor.toolbarForeground);
        systemToolbar.setHeaderColor(ResponsiveMainHeader.HeaderButtonActionColors.HEADER_BACKGROUND_COLOR, DesignColor.toolbarBackgroundMainToolbar);
        systemToolbar.setHeaderMode(true);
        systemToolbar.setVisible(false);
        systemToolbar.setConstraints(gridBagConstraintsData);
        addChild(systemToolbar);

        gridBagConstraintsData = new GridBagConstraintsData(5, 0, 1, 1, 0.0, 0.0, "e", "n", 0, 0, 0, 0);

        smallHamburger = new HamburgerPopup(HamburgerStyle.SMALL, RHamburgerButton.Lighting.DARK, EnumSet.of(PopupStyle.RIGHT_ALIGN, PopupStyle.IGNORE_SELECTION_COLOR));
        smallHamburger.setHeaderMode(true);
        smallHamburger.setVisible(false);
        smallHamburger.setUsageType(UsageType.SYSTEM_MENU);
        smallHamburger.setConstraints(gridBagConstraintsData);
        addChild(smallHamburger);

        // Row 1 spans five columns beneath the others, so the strip acts as a bottom border whose
        // thickness is its minimum height: 2 by default, changed through setBorderWidth.
        gridBagConstraintsData = new GridBagConstraintsData(0, 1, 5, 1, 0, 0, "w", "h", 0, 0, 0, 0);
        headerBackground = new GuiPanel();
        headerBackground.setMinimumHeight(2);
        headerBackground.setBackgroundColor(resolveDefaultColor(DesignColor.headerMainMobileBottomBorder));
        headerBackground.setConstraints(gridBagConstraintsData);
        addChild(headerBackground);

        // Column 3 is the only cell given a horizontal weight (1), so it takes all spare width and
        // pushes the toolbar and small hamburger to the right.
        gridBagConstraintsData = new GridBagConstraintsData(3, 0, 1, 1, 1, 0, "w", "h", 0, 0, 0, 0);
        spacerPanel = new GuiPanel();
        spacerPanel.setConstraints(gridBagConstraintsData);
        addChild(spacerPanel);

    }

    public void closeMenuPopup () {
        // Does nothing until a menu popup has been created; close on the popup only hides its
        // panel.
        if (menuPopup != null) {
            menuPopup.close();
        }
    }

    public boolean isMenuOpen () {
        return menuOpen;
    }

    public void setMenuOpen (boolean menuOpen) {
        this.menuOpen = menuOpen;
    }

    public void setBorderWidth(int borderWidth) {
        headerBackground.setMinimumHeight(borderWidth);
    }

    @Override
    public void setLogos(ImageResource2 topLogo, ImageResource2 middleLogo, ImageResource2 footLogo) {
        super.setLogos(topLogo, middleLogo, footLogo);
        ImageResource2 originalImage2 = null;
        if (footLogo != null) {
            // Only the foot logo is shown, as a 32 by 32 PNG variant; the top and middle logos go
            // only to the superclass.
            originalImage2 = footLogo.getVariant("image/png", "subtype_unknown", 32, 32);
        }
        logoImage.setImage(originalImage2);
        // A missing foot logo or a missing variant hides the image.
        logoImage.setVisible(originalImage2 != null);
    }

    @Override
    public void clearItems() {
        super.clearItems();
        // Clearing the shared list also empties the list of any popup already built from it.
        menuItems.clear();
        bigHamburger.setActionItems(mainMenu);
        // The hamburger stays shown only if the inherited mainMenu is non-null after the
        // superclass has cleared.
        bigHamburger.setVisible(mainMenu != null);
    }

    @Override
    public void addMainMenuItem(NavigationMenu actionItem) {
        // Each call appends to both the hamburger and menuItems, keeping the two in the same
        // order; the state-change event makes the hamburger pick up the new entry before it is
        // shown.
        bigHamburger.addActionItem(actionItem.getActionItem());
        menuItems.add(actionItem);
        bigHamburger.onStateChanged(EnumSet.of(StateChange.STATE_CHANGED));
        bigHamburger.setVisible(true);
    }

    @Override
    public void addSystemMenuItem(ActionItem actionItem) {
        // The new item is refreshed first, then the toolbar is told its state changed and is
        // refreshed as a whole so the added button is laid out.
        systemToolbar.addActionItem(actionItem).refresh();
        systemToolbar.onStateChanged(EnumSet.of(StateChange.STATE_CHANGED));
        systemToolbar.refresh();
        systemToolbar.setVisible(true);
    }

    @Override
    public void setSystemMenu(ActionItemList itemList) {
        super.setSystemMenu(itemList);
        // Replaces the toolbar's items; a null list hides the toolbar.
        systemToolbar.setActionItems(itemList);
        systemToolbar.setVisible(itemList != null);
    }

    @Override
    public void setSpacings(EnumMap<ResponsiveMainHeader.HeaderSpacingVariants, Integer> enumIntegerEnumMap) {
        // spacings are ignored here
    }

    @Override
    public void setButtonColors(EnumMap<ResponsiveMainHeader.HeaderButtonActionColors, DesignColor> enumIntegerEnumMap) {
        // colors are ignored here
    }

    /**
     * Setzt den Abstand zwischen den Buttons der Systemtoolbar.
     */
    public void setButtonGap(int gap) {
        systemToolbar.setButtonSpacing(gap);
    }

    public GuiPanel getHeaderBackground() {
        return headerBackground;
    }

    @Override
    public Bounds findControl(String alias) {
        // Only system toolbar buttons are found by alias; the hamburgers, logo and title are not
        // searched.
        return systemToolbar.getBounds(alias);
    }

    public void setSpacerPanel(GuiPanel panel) {
        // A null panel is ignored and the current spacer stays.
        if (panel != null) {
            // The new panel takes over the old spacer's constraints, so it lands in column 3 with
            // the stretching weight; the old one is removed first so the cell does not end up with
            // both.
            Constraints reusedConstraints = this.spacerPanel.getEffectiveConstraints();
            this.spacerPanel.removeFromParent();
            panel.setConstraints(reusedConstraints);
            this.spacerPanel = panel;
            addChild(this.spacerPanel);
        }
    }
}
