/*
 * Wraps a desktop header and a mobile header and shows one of them at a time, chosen by whether
 * the application context reports a desktop environment. Every setter loops over both headers so
 * that either can be shown later with the same logos, items, spacings and colors. The constructor
 * gives both headers the same spacing and color maps, registers with the theme manager and then
 * picks the first header; a window resize event later calls setDisplayVariant, which rebuilds the
 * children only when the variant changes.
 */
package de.cyvelix.framework.modules.gui.responsive.components.header.gui;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.app.DWDisplayVariant;
import de.cyvelix.framework.modules.gui.controls.misc.Bounds;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveComponent;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemList;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ResponsiveListener;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.header.core.AbstractMainHeader;
import de.cyvelix.framework.modules.gui.responsive.components.navigationmenu.NavigationMenu;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Facade for {@link HeaderContent} and {@link DesktopMainHeader}.
 * Shows the desktop or the mobile header depending on the current environment and passes all settings on to both.
 */
public class ResponsiveMainHeader extends ResponsiveComponent implements ResponsiveListener {

    public enum HeaderVariants {
        MOBILE, DESKTOP
    }

    /**
     * NONE is a valid key that the desktop header applies to nothing.
     */
    public enum HeaderSpacingVariants {
        HEADER_PADDING, MAIN_TOOLBAR, FUNCTION_TOOLBAR, NONE
    }

    public enum HeaderButtonActionColors {
        BUTTON_SELECTED_COLOR, BUTTON_HOVER_COLOR, BUTTON_DISABLED_COLOR, BUTTON_SELECTED_TEXT_COLOR, BUTTON_HOVER_TEXT_COLOR, BUTTON_DISABLED_TEXT_COLOR, BUTTON_TEXT_COLOR, HEADER_BACKGROUND_COLOR
    }

    private HeaderContent mobileHeader;
    private DesktopMainHeader desktopHeader;
    private AbstractMainHeader currentHeader;
    /**
     * Holds exactly the two headers made in the constructor, one per variant, and is what every
     * forwarding loop walks.
     */
    private Map<HeaderVariants, AbstractMainHeader> headersByVariant = new HashMap<>();
    private EnumMap<HeaderSpacingVariants, Integer> spacingValues = new EnumMap<>(HeaderSpacingVariants.class);
    private EnumMap<HeaderButtonActionColors, DesignColor> buttonColors = new EnumMap<>(HeaderButtonActionColors.class);
    private DWDisplayVariant displayVariant;

    public ResponsiveMainHeader() {
        setThemeKey(ThemeKey.header);
        desktopHeader = new DesktopMainHeader();
        headersByVariant.put(HeaderVariants.DESKTOP, desktopHeader);
        mobileHeader = new HeaderContent();
        headersByVariant.put(HeaderVariants.MOBILE, mobileHeader);
        ThemeManager.getInstance().register(this);
        // Both headers receive these two map instances, so the desktop header's setSpacing and
        // setButtonColor write into the maps held here.
        setSpacings(spacingValues);
        setButtonColors(buttonColors);
        initialize();
    }

    public void closeMenuPopup() {
        mobileHeader.closeMenuPopup();
    }

    /**
     * If the header content is shrunk or not.
     */
    public void setMobileShrinkEnabled(boolean shrinkEnabled) {
        // Passes the flag on as the mobile header's menu-open state.
        mobileHeader.setMenuOpen(shrinkEnabled);
    }

    /**
     * Sets the wished variant and updates the shown header if it changed.
     *
     * @param displayVariant
     */
    public void setDisplayVariant(DWDisplayVariant displayVariant) {
        // Compares on the argument, so a null variant throws; the first call compares against the
        // value read in initialize.
        if (!displayVariant.equals(this.displayVariant)) {
            this.displayVariant = displayVariant;
            updateHeaderForVariant();
        }
    }

    private void initialize() {
        setLayout(new LayoutBorder());
        displayVariant = AppContext.getInstance().getDisplayVariant();
        updateHeaderForVariant();
        addEventListener(new BaseEventListener("onAppWindowResizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Reads the application's current variant and resolves it against
                // getDisplayVariants, which accepts every variant.
                setDisplayVariant(DWDisplayVariant.resolveSupported(AppContext.getInstance().getDisplayVariant(), getDisplayVariants()));
            }
        });
    }

    private void updateHeaderForVariant() {
        // Clearing first leaves exactly one header as child.
        removeAllChildren();
        // The choice rests on the application context's desktop check, not on the stored
        // displayVariant; the variant only decides when this runs again.
        if (AppContext.getInstance().isDesktop()) {
            currentHeader = headersByVariant.get(HeaderVariants.DESKTOP);
            addChildNorth(currentHeader);
        } else {
            currentHeader = headersByVariant.get(HeaderVariants.MOBILE);
            addChildNorth(currentHeader);
        }
    }

    public void setLogos(ImageResource2 desktopLogo, ImageResource2 tabletLogo, ImageResource2 mobileLogo) {
        for (AbstractMainHeader abstractMainHeader : headersByVariant.values()) {
            abstractMainHeader.setLogos(desktopLogo, tabletLogo, mobileLogo);
        }
    }

    public void clearItems() {
        for (AbstractMainHeader abstractMainHeader : headersByVariant.values()) {
            abstractMainHeader.clearItems();
        }
    }

    public void addMainMenuItem(boolean desktopOnly, NavigationMenu item) {
        for (AbstractMainHeader abstractMainHeader : headersByVariant.values()) {
            // With desktopOnly set the mobile header is skipped; otherwise both headers receive
            // the item.
            if (!desktopOnly || abstractMainHeader instanceof DesktopMainHeader) {
                abstractMainHeader.addMainMenuItem(item);
            }
        }
    }


    public void addSystemMenuItem(boolean mobileOnly, ActionItem item) {
        for (AbstractMainHeader abstractMainHeader : headersByVariant.values()) {
            // With mobileOnly set only the mobile header receives the item; otherwise both do.
            if (!mobileOnly || abstractMainHeader instanceof HeaderContent) {
                abstractMainHeader.addSystemMenuItem(item);
            }
        }
    }

    public void resetSystemMenu() {
        for (AbstractMainHeader abstractMainHeader : headersByVariant.values()) {
            // Each header gets its own new empty list, so later changes to one header's system
            // menu do not reach the other.
            abstractMainHeader.setSystemMenu(new ActionItemList());
        }
    }

    public void setSpacings(EnumMap<HeaderSpacingVariants, Integer> spacings) {
        for (AbstractMainHeader abstractMainHeader : headersByVariant.values()) {
            abstractMainHeader.setSpacings(spacings);
        }
    }

    public void setButtonColors(EnumMap<HeaderButtonActionColors, DesignColor> buttonColors) {
        for (AbstractMainHeader abstractMainHeader : headersByVariant.values()) {
            abstractMainHeader.setButtonColors(buttonColors);
        }
    }

    public DesktopMainHeader getDesktopHeader() {
        return desktopHeader;
    }

    public HeaderContent getMobileHeader() {
        return mobileHeader;
    }

    @Override
    public EnumSet<DWDisplayVariant> getDisplayVariants() {
        return EnumSet.allOf(DWDisplayVariant.class);
    }

    public Bounds findControl(String control) {
        // Asks only the header currently shown, so controls of the hidden variant are not found.
        if (currentHeader != null) {
            return currentHeader.findControl(control);
        }
        return null;
    }
}
