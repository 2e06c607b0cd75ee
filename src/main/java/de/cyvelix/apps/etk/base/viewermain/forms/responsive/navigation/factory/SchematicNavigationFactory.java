/*
 * Assembles the schematic view's navigation menu from the given structure tree control, an
 * optional print entry and the shared entries, then sorts the list by group.
 */
package de.cyvelix.apps.etk.base.viewermain.forms.responsive.navigation.factory;

import de.cyvelix.apps.etk.base.edocu.mainview.forms.EDocuSchematicForm2;
import de.cyvelix.apps.etk.base.viewermain.forms.panels.StructureNavigationMenu;
import de.cyvelix.apps.etk.base.viewermain.forms.responsive.navigation.print.SchematicPrintItem;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.responsive.components.navigationmenu.NavigationMenu;
import de.cyvelix.framework.modules.gui.responsive.components.navigationmenu.RNavigationMenuHierarchyGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Baut das Menü für die Plaview (EDocuSchematic) auf.
 */
public class SchematicNavigationFactory {

    public static List<NavigationMenu> buildMenu(EDocuSchematicForm2 schematicForm, AbstractGuiControl structureTree) {
        List<NavigationMenu> navigationMenuList = new ArrayList<>();
        navigationMenuList.add(new StructureNavigationMenu(structureTree));

        // The print entry is offered unless the project config sets VIEWER/Security/AllowPrint to
        // false; a missing key defaults to true.
        if (schematicForm.getProject().getConfig().getBoolean("VIEWER/Security/AllowPrint", true)) {
            navigationMenuList.add(new SchematicPrintItem(schematicForm));
        }

        // The shared entries go in before the sort, so they are placed by group together with the
        // view-specific ones.
        navigationMenuList.addAll(CommonNavigationFactory.buildCommonItems(schematicForm));

        // Die Menü-Atome korrekt in die Hierarchien einsortieren
        RNavigationMenuHierarchyGroup.sortByGroup(navigationMenuList);

        return navigationMenuList;
    }

}
