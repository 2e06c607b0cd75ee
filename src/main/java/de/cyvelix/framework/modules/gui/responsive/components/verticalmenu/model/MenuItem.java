/*
 * Model entry of a vertical menu holding a title, an optional tooltip and image, and an action.
 * Visibility is delegated to the action, so an entry without an action is always visible.
 */
package de.cyvelix.framework.modules.gui.responsive.components.verticalmenu.model;

import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveItem;
import de.cyvelix.util.misc.id.Id;

public class MenuItem extends ResponsiveItem {

    private String title;
    private String tooltip;
    private ImageSet image;
    private MenuItemAction action;

    /**
     * Ein Eintrag im Vertikalen Menu
     *
     * @param title         Der Titel
     * @param action        Die Aktion des Eintrags
     */
    public MenuItem(String title, MenuItemAction action) {
        // Passes a null id on to the superclass constructor.
        this(null, title, action);
    }

    public MenuItem(Id id, String title, MenuItemAction action) {
        super(id);
        this.title = title;
        this.action = action;
    }

    /**
     * Adds tooltip and image on top of the three-argument constructor.
     */
    public MenuItem(Id id, String title, String tooltip, MenuItemAction action, ImageSet image) {
        this(id, title, action);
        this.tooltip = tooltip;
        this.image = image;
    }

    public ImageSet getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getTooltip() {
        return tooltip;
    }

    public MenuItemAction getAction() {
        return action;
    }

    public void onDetach() {

    }

    @Override
    public boolean isVisible() {
        // A null action counts as visible; otherwise the action decides.
        return ((action == null) || action.isVisible());
    }
}
