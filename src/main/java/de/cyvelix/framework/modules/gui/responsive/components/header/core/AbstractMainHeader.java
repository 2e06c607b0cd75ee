package de.cyvelix.framework.modules.gui.responsive.components.header.core;

import de.cyvelix.framework.modules.gui.controls.misc.Bounds;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveComponent;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemEntry;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemList;
import de.cyvelix.framework.modules.gui.responsive.components.header.gui.ResponsiveMainHeader;
import de.cyvelix.framework.modules.gui.responsive.components.navigationmenu.NavigationMenu;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

/**
 * Abstract super class for the mobile and desktop variants of the main header.
 * Main responsibility is to set items for the menus and to return the action item which is associated with a key (in any variant).
 */
public abstract class AbstractMainHeader extends ResponsiveComponent {
    protected ImageResource2 mobileLogo;
    protected ImageResource2 tabletLogo;
    protected ImageResource2 desktopLogo;
    protected ActionItemList mainMenu;
    protected ActionItemList systemMenu;
    /**
     * Shared by getItemKey and findActionItem; subclasses append an entry for every item they add,
     * and clearItems empties it.
     */
    protected List<ActionItemEntry> actionItems = new ArrayList<>();

    protected AbstractMainHeader() {
    }

    /**
     * Sets logos for usage on different page widths.
     *
     * @param desktopLogo
     * @param tabletLogo
     * @param mobileLogo
     */
    public void setLogos(ImageResource2 desktopLogo, ImageResource2 tabletLogo, ImageResource2 mobileLogo) {
        this.desktopLogo = desktopLogo;
        this.tabletLogo = tabletLogo;
        this.mobileLogo = mobileLogo;
    }

    /**
     * Clears all items within the main header.
     */
    public void clearItems() {
        // mainMenu can stay null when no main menu was ever set, so it is only cleared when
        // present.
        if (mainMenu != null) {
            mainMenu.clear();
        }
        // After this, getItemKey returns "" and findActionItem returns null until items are added
        // again.
        actionItems.clear();
    }

    /**
     * Adds an item to the list of main menus.
     *
     * @param menuItem
     */
    public abstract void addMainMenuItem(NavigationMenu menuItem);

    /**
     * Adds an item to the list of system menus.
     * @param actionItem
     */
    public abstract void addSystemMenuItem(ActionItem actionItem);

    /**
     * Sets a system menu.
     *
     * @param systemMenu
     */
    public void setSystemMenu(ActionItemList systemMenu) {
        this.systemMenu = systemMenu;
    }

    /**
     * Maps the given spacing values to the possible location of horizontal spacing.
     *
     * @param spacings
     */
    public abstract void setSpacings(EnumMap<ResponsiveMainHeader.HeaderSpacingVariants, Integer> spacings);

    /**
     * Sets the colors for all actions of a button.
     *
     * @param colors
     */
    public abstract void setButtonColors(EnumMap<ResponsiveMainHeader.HeaderButtonActionColors, DesignColor> colors);

    /**
     * Returns the key given to an action item from the list of main or system menus.
     *
     * @param actionItem
     * @return key as a string value, or an empty string if the item is unknown
     */
    public String getItemKey(ActionItem actionItem) {
        // Matching is by identity, so an equal but distinct ActionItem instance is not found; the
        // first entry holding the instance wins.
        for (ActionItemEntry entry : actionItems) {
            if (entry.getActionItem() == actionItem) {
                return entry.getDisplayAlias();
            }
        }
        return "";
    }

    /**
     * Wie {@link #findActionItem}.
     */
    public ActionItem getActionItem(String key) {
        return findActionItem(key);
    }

    /**
     * Finds an {@link ActionItem} by key.
     * @param key
     * @return the action item, or null if none matches
     */
    public ActionItem findActionItem(String key) {
        // Keys are tried in full before any alias, so an exact key match always beats an alias
        // match, even from a later entry.
        for (ActionItemEntry entry : actionItems) {
            // A null key throws here only if the list has entries; with an empty list the method
            // returns null.
            if (entry.getDisplayAlias().equals(key)) {
                return entry.getActionItem();
            }
        }
        // fall back to matching the alias
        for (ActionItemEntry entry : actionItems) {
            // Reached only when no key matched; the first entry in insertion order whose alias
            // equals the key wins.
            if (entry.getAlias().equals(key)) {
                return entry.getActionItem();
            }
        }
        return null;
    }

    /**
     * Finds a control by its name.
     * @param control
     * @return
     */
    public abstract Bounds findControl(String control);
}
