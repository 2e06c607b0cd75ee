/*
 * Four navigation-entry groups in declaration order from FIRST to LAST; NavigationMenu puts
 * entries in LAST until setGroup changes that.
 */
package de.cyvelix.framework.modules.gui.responsive.components.navigationmenu;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public enum RNavigationMenuHierarchyGroup {
    FIRST, AFTER_FIRST, BEFORE_LAST, LAST;

    /**
     * Sorts in place; Collections.sort is stable, so entries in one group keep their order.
     */
    public static void sortByGroup(List<NavigationMenu> menuItems) {
        Collections.sort(menuItems, new Comparator<NavigationMenu>() {
            @Override
            public int compare(NavigationMenu c1, NavigationMenu c2) {
                int c1Idx = c1.getGroup().ordinal();
                int c2Idx = c2.getGroup().ordinal();
                return Integer.compare(c1Idx, c2Idx);
            }
        });
    }
}
