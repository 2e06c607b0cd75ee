package de.cyvelix.framework.modules.gui.responsive.components.verticalmenu.model;

import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.util.misc.id.Id;

/**
 * Eintrag eines {@link de.cyvelix.framework.modules.gui.responsive.components.verticalmenu.gui.VerticalMenu}; ein
 * {@link MenuItem} mit einem {@link VerticalMenuItemCallback} als Aktion.
 */
public class VerticalMenuItem extends MenuItem {

    public VerticalMenuItem(Id id, String title, String tooltip, VerticalMenuItemCallback callback, ImageSet image) {
        super(id, title, tooltip, callback, image);
    }

    /**
     * Die Aktion des Eintrags.
     */
    public VerticalMenuItemCallback getItemCallback() {
        // The constructor passes only a VerticalMenuItemCallback to MenuItem as the action, which
        // is what this cast relies on.
        return (VerticalMenuItemCallback)getAction();
    }
}
