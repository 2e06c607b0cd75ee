package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.mechanic.assemblytree.BaseNavigation;
import de.cyvelix.apps.etk.base.mechanic.assemblytree.NavigationHost;
import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;

/**
 * Hooks to start editing an element from a context menu and to update it afterwards.
 */
public interface ElementEditor {

    /**
     * Sets the currently selected element to edit
     *
     * @param selectedMenu
     * @param navigation
     */
    void editElement(ContextMenu selectedMenu, BaseNavigation navigation);

    /**
     * Updates the edited element
     *
     * @param selectedMenu
     * @param navigationHost
     */
    void updateElement(ContextMenu selectedMenu, NavigationHost navigationHost);

}
