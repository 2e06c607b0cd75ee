package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.extnav.hierarchy.AbstractSearchForm2;
import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;

/**
 * Plugin hook for the context menu of the result table of a search form.
 */
public interface SearchResultMenuProvider {

    /**
     * Returns the context menu of the result table of the given search form.
     *
     * @param searchForm the search form whose result table gets the menu
     * @param menu       the menu built so far (by the form or by other plugins); null if there is none yet
     * @return the menu to use: the given one, extended by items of this plugin, or a new one; null for no menu
     */
    ContextMenu getResultContextMenu(AbstractSearchForm2 searchForm, ContextMenu menu);
}
