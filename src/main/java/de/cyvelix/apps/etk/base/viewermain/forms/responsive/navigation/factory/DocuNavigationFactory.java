/*
 * Assembles the document view's navigation menu from a structure entry for the chapter tree, an
 * optional print entry and the shared entries, then sorts the whole list by group.
 */
package de.cyvelix.apps.etk.base.viewermain.forms.responsive.navigation.factory;

import de.cyvelix.apps.etk.base.docu.chaptertree.ChapterTreeForm;
import de.cyvelix.apps.etk.base.docu.responsive.AbstractDocuForm;
import de.cyvelix.apps.etk.base.project.docu.DocumentHelper;
import de.cyvelix.apps.etk.base.viewermain.forms.panels.StructureNavigationMenu;
import de.cyvelix.apps.etk.base.viewermain.forms.responsive.navigation.print.DocuPrintItem;
import de.cyvelix.framework.modules.gui.responsive.components.navigationmenu.NavigationMenu;
import de.cyvelix.framework.modules.gui.responsive.components.navigationmenu.RNavigationMenuHierarchyGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Baut das Menu für die Dokumentenansicht auf.
 */
public class DocuNavigationFactory {

    public static List<NavigationMenu> buildMenu(ChapterTreeForm structure, AbstractDocuForm form) {
        List<NavigationMenu> navigationMenuList = new ArrayList<>();
        navigationMenuList.add(new StructureNavigationMenu(structure.getComponent()));

        // Printing here depends on the project config as read by DocumentHelper, not on the
        // VIEWER/Security/AllowPrint key that the other factories use.
        if (DocumentHelper.isDocumentPrintEnabled(form.getProject().getProjectConfig())) {
            navigationMenuList.add(new DocuPrintItem(form));
        }

        // The shared entries are appended before the call below, so they take part in the same
        // group sort as the view-specific ones.
        navigationMenuList.addAll(CommonNavigationFactory.buildCommonItems(form));

        // Die Menü-Atome korrekt in die Hierarchien einsortieren
        RNavigationMenuHierarchyGroup.sortByGroup(navigationMenuList);
        return navigationMenuList;
    }
}
