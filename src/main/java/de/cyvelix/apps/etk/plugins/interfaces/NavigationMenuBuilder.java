package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.framework.modules.gui.responsive.components.navigationmenu.NavigationMenu;

import java.util.List;

/**
 * Adds entries to the given list in place. The method returns nothing.
 */
public interface NavigationMenuBuilder {

    /**
     * Ergänzt die übergebene Liste um Menüeinträge für die Navigation
     *
     * @param items
     * @param baseForm
     */
    void buildMenu(List<NavigationMenu> items, BaseForm baseForm);
}
