/*
 * Assembles the viewer's mechanic navigation menu in a fixed order: structure tree, favorites, an
 * optional print entry, the shared entries, then whatever the plugin API contributes. The list is
 * sorted by group at the end.
 */
package de.cyvelix.apps.etk.base.viewermain.forms.responsive.navigation.factory;

import de.cyvelix.apps.etk.base.mechanic.assemblytree.BaseNavigation;
import de.cyvelix.apps.etk.base.viewermain.forms.header.ViewerContext;
import de.cyvelix.apps.etk.base.viewermain.forms.panels.StructureNavigationMenu;
import de.cyvelix.apps.etk.base.viewermain.forms.navigation.favorites.FavoritesNavigationMenu;
import de.cyvelix.apps.etk.base.viewermain.forms.responsive.navigation.print.MechanicPrintItem;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.gui.responsive.components.navigationmenu.NavigationMenu;
import de.cyvelix.framework.modules.gui.responsive.components.navigationmenu.RNavigationMenuHierarchyGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory welche Menus für "Mechaniker" im Viewer aufbaut.
 */
public class MechanicNavigationFactory {
    public static List<NavigationMenu> buildMenu(BaseNavigation navigationForm, ViewerContext viewerContext) {
        List<NavigationMenu> navigationMenuList = new ArrayList<>();

        navigationMenuList.add(new StructureNavigationMenu(navigationForm.getComponent()));

        navigationMenuList.add(new FavoritesNavigationMenu(viewerContext.getHelper(), viewerContext.getMainView()));

        // A missing AllowPrint key counts as allowed. When the key is false, no print entry is
        // created at all, regardless of the visibility checks inside MechanicPrintItem.
        if (viewerContext.getProject().getConfig().getBoolean("VIEWER/Security/AllowPrint", true)) {
            navigationMenuList.add(new MechanicPrintItem(viewerContext));
        }

        navigationMenuList.addAll(CommonNavigationFactory.buildCommonItems(viewerContext));

        // Plugins receive the already filled list and the context. This call comes before the
        // sort, so any entries they add are sorted together with the rest.
        EtkPluginApi.buildNavigationMenu(navigationMenuList, viewerContext);

        // Die Menu-Atome korrekt in die Hierarchien einsortieren
        RNavigationMenuHierarchyGroup.sortByGroup(navigationMenuList);

        return navigationMenuList;
    }
}
